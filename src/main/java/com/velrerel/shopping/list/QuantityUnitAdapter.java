/*
 * Spinner adapter that shows quantity units by full name in alphabetical order. The closed view is
 * right-aligned, and the skinned drop-down is padded and gives the spinner's current selection a
 * highlight background. The constructor sorts the caller's list in place, so every position used
 * by getView, getDropDownView and getSpinnerPosition refers to that sorted order. setDefaultItem
 * selects the unit whose ID equals DefaultItemID by finding its position through
 * getSpinnerPosition.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.QuantityUnit;

import java.util.Collections;
import java.util.List;

public class QuantityUnitAdapter extends ArrayAdapter<QuantityUnit> {
    private List<QuantityUnit> originItems;
    private final int viewResourceId;
    private LayoutInflater inflater;
    private int mDropDownleft;
    private Spinner owner;
    public static long DefaultItemID = 6L;

    public QuantityUnitAdapter(Context context, int viewResourceId, List<QuantityUnit> originItems, final Spinner owner) {
        super(context, viewResourceId, originItems);
        this.originItems = originItems;
        this.viewResourceId = viewResourceId;
        this.inflater = LayoutInflater.from(context);
        // Left padding for drop-down text, read once from resources.
        mDropDownleft = (int)context.getResources().getDimension(R.dimen.addTextLeftPadding);
        this.owner = owner;
        // Sorting after super keeps the adapter and originItems on the same list, so positions
        // passed in by the spinner match originItems indexes.
        Collections.sort(originItems, new QuantityUnitComparator());
    }

    public void setDefaultItem(){
        owner.setSelection(getSpinnerPosition(DefaultItemID));
    }

    @Override
    public View getView(int position, View conertView, ViewGroup parent) {
        if(conertView == null){
            conertView = inflater.inflate(viewResourceId, parent, false);
        }
        TextView textView = (TextView) conertView.findViewById(R.id.ProductAdapterItemText);
        textView.setTextColor(Utils.getSkin(getContext()).getItemTextColor());
        textView.setText(originItems.get(position).getFullName());
        // The cast requires the item layout's root to be a RelativeLayout.
        RelativeLayout l = (RelativeLayout) conertView;
        l.setGravity(Gravity.RIGHT);
        return conertView;
    }

    @Override
    public View getDropDownView(int position, View conertView, ViewGroup parent) {
        // Each row gets a fresh view instead of the recycled one, so the highlight background set
        // below for the selected row never carries over to another row.
        View view = inflater.inflate(viewResourceId, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.ProductAdapterItemText);

        textView.setTextColor(Utils.getSkin(getContext()).getAddNewItemTextColor());
        textView.setPadding(mDropDownleft,0,0,0);
        textView.setText(originItems.get(position).getFullName());
        if (owner.getSelectedItemPosition() == position) {
            view.setBackgroundColor(Utils.getSkin(getContext()).getAddProductFieldBgColor());
        }
        return view;
    }


    /**
     * Linear search by ID that returns -1 when no unit matches.
     */
    public int getSpinnerPosition(long id){
        for (int i = 0; i< originItems.size(); i++){
            if (originItems.get(i).getID() == id)
                return i;
        }
        return -1;
    }
}

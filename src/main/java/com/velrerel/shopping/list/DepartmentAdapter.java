/*
 * Feeds the department list to a DepartmentSpinner. It sorts the caller's list in place by name
 * and keeps that list as its backing data. getView draws the closed spinner row in the skin's item
 * text colour when the parent is a DepartmentSpinner, and otherwise falls back to getDropDownView,
 * which is also what the spinner's popup ListView receives. Drop-down rows are indented, and the
 * row matching the owner spinner's selection gets the field background. addItem re-sorts the list
 * and recomputes the uncategorized index, so positions stay consistent.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Department;

import java.util.Collections;
import java.util.List;

class DepartmentAdapter extends ArrayAdapter<Department>
{
    /**
     * The caller's own list, also passed to ArrayAdapter, so sorting and adding here change that
     * list.
     */
    private List<Department> originItems;
    private LayoutInflater inflater;
    private final int viewResourceId;
    private int mDropDownleft;
    private final Spinner owner;
    /**
     * Position of the department whose order equals Department.UncategorizedDepartmentOrder, or -1
     * if there is none. It is recomputed after every sort.
     */
    private int uncategorizedIndex;

    DepartmentAdapter(Context context, int resource, List<Department> list, Spinner spinner)
    {
        super(context, resource, list);

        originItems = list;

        viewResourceId = resource;
        inflater = LayoutInflater.from(context);
        mDropDownleft = (int)context.getResources().getDimension(R.dimen.addTextLeftPadding);

        // Sorting before the index search makes uncategorizedIndex refer to sorted positions.
        Collections.sort(list, new DepartmentComparator());

        owner = spinner;
        uncategorizedIndex = findUncategorizedIndex();
    }

    private int findUncategorizedIndex() {
        for(int i=0; i<originItems.size(); i++){
            Department item = originItems.get(i);
            if (item.getOrder() == Department.UncategorizedDepartmentOrder)
                return i;
        }
        return -1;
    }

    @Override
    public Department getItem(int position) {
        return originItems.get(position);
    }

    @Override
    public int getPosition(Department item) {
        // Uses Department.equals, so an object equal to a listed department is found; returns -1
        // when absent.
        return originItems.indexOf(item);
    }

    @Override
    public int getCount() {
        return originItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (parent instanceof DepartmentSpinner)
        {
            View itemView = convertView;

            if(itemView == null){
                // Closed-view rows are recycled when possible, while drop-down rows below are
                // always inflated fresh.
                itemView = inflater.inflate(viewResourceId, parent, false);
            }

            TextView text = (TextView) itemView.findViewById(R.id.ProductAdapterItemText);
            text.setText(originItems.get(position).getName());
            text.setTextColor(Utils.getSkin(getContext()).getItemTextColor());

            return itemView;
        }

        return getDropDownView(position, convertView, parent);
    }

    @Override
    public View getDropDownView (final int position, View convertView, ViewGroup parent)
    {
        View itemView = inflater.inflate(viewResourceId, parent, false);
        TextView text = (TextView) itemView.findViewById(R.id.ProductAdapterItemText);
        text.setTextColor(Utils.getSkin(getContext()).getAddNewItemTextColor());
        text.setText(originItems.get(position).getName());
        text.setPadding(mDropDownleft, 0, 0, 0);
        // Checked per row, so only the selected position gets the highlight; because rows are
        // inflated fresh, other rows keep the layout background.
        if (owner.getSelectedItemPosition() == position)
            itemView.setBackgroundColor(Utils.getSkin(getContext()).getAddProductFieldBgColor());
        return itemView;
    }

    /**
     * Linear search by database ID that returns the sorted position, or -1 when no department has
     * that ID.
     */
    int getSpinnerPosition(long aID){
        for (int i=0; i< originItems.size(); i++){
            Department item = originItems.get(i);
            if (item.getID() == aID)
                return i;
        }
        return -1;
    }

    int getUncategorizedIndex(){
        return uncategorizedIndex;
    }

    public void addItem(Department department) {
        originItems.add(department);
        Collections.sort(originItems, new DepartmentComparator());
        uncategorizedIndex = findUncategorizedIndex();
        notifyDataSetChanged();
    }
}

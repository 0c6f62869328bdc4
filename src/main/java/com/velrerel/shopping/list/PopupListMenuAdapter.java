/*
 * Renders popup menu entries in the current skin's colours. Each row shows the item's name in the
 * action bar button colour. Its background is the action bar colour, switching to the price layout
 * colour while the row is pressed.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class PopupListMenuAdapter extends ArrayAdapter<PopupListMenuItem>
{
    private final Skin mSkin;
    private final int mResourceId;
    private final LayoutInflater mInflater;

    public PopupListMenuAdapter(Context context, int textViewResourceId, ArrayList<PopupListMenuItem> items)
    {
        super(context, textViewResourceId, items);
        // The skin is read once at construction, so rows built later keep these colours even if
        // the setting changes.
        mSkin = Utils.getSkin(context);
        mResourceId = textViewResourceId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated on each call with attachToRoot false, leaving the list view to attach
        // it.
        View v = mInflater.inflate(mResourceId, parent, false);
        TextView name = (TextView)v.findViewById(R.id.list_popup_item_textView);
        name.setTextColor(mSkin.getActionBarButtonColor());

        PopupListMenuItem item = this.getItem(position);
        // A null item keeps the layout's default text.
        if (item != null)
            name.setText(item.Name);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(mSkin.getPriceLayoutBackgroundColor()));

        // The wildcard matches every state, so it is added last. StateListDrawable uses the first
        // state that matches, so adding it first would hide the pressed colour.
        states.addState(StateSet.WILD_CARD, new ColorDrawable(mSkin.getActionBarBackgroundColor()));

        v.setBackground(states);
        return v;
    }
}

/*
 * Screen that lists old user lists from the database and lets the user restore them one at a time
 * or clear them all. onCreate sets the layout, styles the header and list with skin colors, adds a
 * footer, and then attaches an UndoListAdapter. That adapter calls back into closeActivity when
 * its last list is restored. The result is set to canceled at the start, and both a back press and
 * closeActivity play the same slide animation.
 */
package com.velrerel.shopping.list;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UndoListsActivity extends AppCompatActivity
{

    private UndoListAdapter mAdapter;
    private ListView mListView;
   /**
    * Padding in pixels, taken from the same millimetre value the adapter uses, so the footer
    * button matches the row buttons.
    */
   private int buttonPadding;
    private final static float FooterButtonRadius = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_undo_lists);
        mListView = (ListView) findViewById(R.id.UndolistView);
        // This is computed before setStyle and fillList, since setFooter reads it for the footer
        // button's padding.
        buttonPadding = (int)Utils.mmToPixels(this, UndoListAdapter.ButtonPadding_mm);

        setStyle();

        fillList();

        // RESULT_CANCELED with an empty intent is set up front, so the caller receives that result
        // on any later exit.
        createExitResult();
        Utils.ga_SendEvent(this, "ListsRecycleBin", "On Screen", "");
    }

    private void createExitResult()
    {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
    }

    private void fillList()
    {
        // The footer is added before setAdapter, because on older Android versions ListView
        // accepts footers only before an adapter is set.
        setFooter();
        mAdapter = new UndoListAdapter(this, R.layout.undo_list_item, Utils.getDBAdapter(this).getOldLists());
        mListView.setAdapter(mAdapter);
    }

    private void setFooter()
    {
        View v = getLayoutInflater().inflate(R.layout.undo_list_footer, mListView, false);
        v.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
        Button b = (Button) v.findViewById(R.id.UndoListFooterButton);
        b.setBackground(getFooterButtonDrawable());
        b.setTextColor(Utils.getSkin(this).getRestoreListTextColor());
        b.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The whole collection is emptied through the adapter, and then the screen closes.
                mAdapter.finalClear();
                closeActivity();
            }
        });
        b.setPadding(buttonPadding * 2, buttonPadding, buttonPadding * 2, buttonPadding);

        TextView textView = (TextView)v.findViewById(R.id.UndoListFooterTextView);
        textView.setTextColor(Utils.getSkin(this).getAddNewItemTextColor());
        // Passing false for isSelectable keeps the footer row from acting as a selectable list
        // item, while its button still handles taps.
        mListView.addFooterView(v, null, false);
    }

    private Drawable getFooterButtonDrawable()
    {
        // The radii are in pixels, an x and y value for each of the four corners, which makes this
        // button rounded unlike the square row buttons.
        float[] r=new float[]{FooterButtonRadius,FooterButtonRadius,FooterButtonRadius,FooterButtonRadius,FooterButtonRadius,FooterButtonRadius,FooterButtonRadius,FooterButtonRadius};
        RoundRectShape rr=new RoundRectShape(r,null,null);
        ShapeDrawable normalDr = new ShapeDrawable(rr);
        normalDr.getPaint().setColor(Utils.getSkin(this).getRestoreButtonColor());

        ShapeDrawable pressedDr  = new ShapeDrawable(rr);
        pressedDr.getPaint().setColor(Utils.getSkin(this).getRestoreButtonPressedColor());

        StateListDrawable res = new StateListDrawable();
        // The pressed entry is added first; the wildcard matches every state and would hide it
        // otherwise.
        res.addState(new int[] { android.R.attr.state_pressed }, pressedDr);
        res.addState(StateSet.WILD_CARD, normalDr);

        return res;
    }

    private void setStyle()
    {
        LinearLayout mainlayout = (LinearLayout)findViewById(R.id.UndoActivityRootLayout);
        mainlayout.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
        RelativeLayout header = (RelativeLayout)findViewById(R.id.UndoListsHeader);
        header.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        // Tapping anywhere on the header, including its back image, closes the screen.
        header.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                closeActivity();
            }
        });
        TextView text = (TextView)header.findViewById(R.id.UndoListsHeaderTextView);
        int headerTextColor = Utils.getSkin(this).getHeaderTextColor();
        text.setTextColor(headerTextColor);
        ((ImageView)header.findViewById(R.id.UndoHeaderBackImageView)).setColorFilter(headerTextColor);

        DrawHelper.setFilteredSelector(header, Utils.getSkin(this).getHeaderSelectorColor(), false);
        mListView.setBackgroundColor(Utils.getSkin(this).getBackgroundColor());
    }

    private void onChangeActivity()
    {
        // This overrides the transition of the leaving activity, and it only takes effect right
        // after finish or the back press.
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        onChangeActivity();
    }

    /**
     * This is public so that UndoListAdapter can close the screen when its last list is restored.
     */
    public void closeActivity()
    {
        finish();
        onChangeActivity();
    }
}

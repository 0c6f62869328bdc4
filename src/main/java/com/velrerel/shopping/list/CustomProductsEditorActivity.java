/*
 * Shows the stored custom products in a touch list, where each row can be renamed in place or
 * swiped left to remove it. onCreate first styles the screen from the current skin.
 * createAdapterItems then turns each database product into a list item coloured by its department,
 * and setCustomProducts binds those items to the list. The activity is its own item-view listener:
 * onStartEdit records the row being edited, and while that row is set, back presses and touches
 * outside it end the edit instead of doing their usual job. onStopEdit writes the typed name to
 * both the product and the row data, and a left swipe marks the product removed and rebuilds the
 * adapter.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;

import java.util.List;

public class CustomProductsEditorActivity extends AppCompatActivity implements IItemViewListener
{
    private TouchListView mListView;
    private DBAdapter mDbAdapter;
    private ListAdapter mListAdapter;
    /**
     * Row currently in edit mode, or null when none is. onStartEdit sets it and onStopEdit clears
     * it, and it decides whether back presses and outside touches end an edit.
     */
    private ItemView mCurrentEditableView;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.custom_products_editor_activity);
        setStyle();
        mListView = (TouchListView) findViewById(R.id.TouchListView);
        mDbAdapter = Utils.getDBAdapter(this);
        // Must come after findViewById, because setCustomProducts attaches its adapter to
        // mListView.
        setCustomProducts();
        Utils.ga_SendEvent(this, "CustomProductsEditor", "On Screen", "");
    }

    private void setCustomProducts() {
        ListItemCollection items = createAdapterItems();
        // Replaces any previous adapter, which is why this method is also used to refresh the
        // whole list after a deletion.
        mListAdapter = new ListAdapter(this, this, R.layout.custom_item, items, OrderListType.ALPHABET);
        mListView.setAdapter(mListAdapter);
    }

    private ListItemCollection createAdapterItems() {
        List<CustomProduct> products = mDbAdapter.getCustomProducts();

        ListItemCollection items = new ListItemCollection();
        for(CustomProduct product : products)
        {
            CustomProductItem listItem = new CustomProductItem(product);
            ItemInfo prodData = listItem.getData();

            prodData.setName(product.getName());

            // The department colour is stored as RGB and given full opacity (alpha 255) here. A
            // product whose department ID matches no department is drawn gray.
            Department department = Utils.getDBAdapter(this).getDepartment(product.getDepartmentID());
            if (department != null)
                prodData.setBgColor(Utils.ConvertRgbToArgb(department.getColor(), 255));
            else
                prodData.setBgColor(Color.GRAY);

            // The row ID is the product ID, which deleteCustomProduct later uses to look the
            // product up again.
            listItem.setID(product.getID());
            items.add(listItem);
        }
        return items;
    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);

        RelativeLayout header = (RelativeLayout) findViewById(R.id.CustomEditorHeader);
        header.setBackgroundColor(skin.getHeaderBackgroundColor());
        // Tapping the header acts as a back button: it closes the screen and plays the same
        // slide-down transition as onBackPressed.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                onChangeActivity();
            }
        });
        // Passing false leaves the touch unconsumed, so the click listener above still fires while
        // the pressed tint shows.
        DrawHelper.setFilteredSelector(header, skin.getHeaderSelectorColor(),false);

        LinearLayout content = (LinearLayout) findViewById(R.id.CustomEditorLayout);
        content.setBackgroundColor(skin.getBackgroundColor());

        int color = skin.getHeaderTextColor();
        TextView text = (TextView) findViewById(R.id.CustomEditorHeaderTextView);
        text.setTextColor(color);
        ImageView headerImageView = (ImageView) header.findViewById(R.id.CustomEditorHeaderBackImageView);
        headerImageView.setColorFilter(color);
    }

    private void onChangeActivity() {
        // Runs right after finish or super.onBackPressed so that it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    /**
     * Null rows are ignored. If the database still holds the product, it is flagged removed and
     * its product override is deleted; the row is dropped from the adapter either way.
     */
    private void deleteCustomProduct(ListItemBase aListItem)
    {
        if (aListItem == null)
            return;

        CustomProduct product = mDbAdapter.getCustomProduct(aListItem.getID());
        if (product != null)
        {
            product.setIsRemoved(true);

            // also delete the product override for this product
            Utils.getDBAdapter(this).deleteProductOverride(product.getID());
        }

        mListAdapter.deleteItem(aListItem);
    }

    @Override
    public void onBackPressed() {
        // While a row is being edited, back only ends the edit and keeps the screen open.
        if (mCurrentEditableView != null){
            onStopEdit(mCurrentEditableView);
        }
        else {
            super.onBackPressed();
            onChangeActivity();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // When nothing is being edited, or the touch lands inside the edited row, the event goes
        // through normal dispatch.
        if (mCurrentEditableView != null) {
            float x = ev.getX();
            float y = ev.getY();
            // if touched outside current edit item
            if (!Utils.inView(mCurrentEditableView, x, y)) {
                if (mCurrentEditableView != null)
                    onStopEdit(mCurrentEditableView);

                // consume outside event then edit mode
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onStartEdit(final ItemView aItemView) {
        // Rows are not focusable outside edit mode, so focus is enabled and requested before the
        // keyboard is asked to attach to this row.
        aItemView.setCursorVisible(true);
        aItemView.setFocusable(true);
        aItemView.setFocusableInTouchMode(true);
        aItemView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(aItemView, InputMethodManager.SHOW_IMPLICIT);
        // Places the cursor after the last character, for example at 5 for a five-letter name.
        int pos = aItemView.getText().length();
        aItemView.setSelection(pos);
        aItemView.setActionState(ActionState.Edit);
        mCurrentEditableView = aItemView;
    }

    @Override
    public void onStopEdit(final ItemView aItemView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(aItemView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The text is stored exactly as typed, including when it is empty.
        String name = aItemView.getText().toString();

        CustomProductItem item = (CustomProductItem) aItemView.getItem();
        // Both the product object and the row data get the new name, so the product holds it and
        // the list draws it.
        item.getSource().setName(name);
        item.getData().setName(name);

        aItemView.invalidate();

        // Cleared at once, so touches and back presses behave normally during the delay below.
        mCurrentEditableView = null;

        //delay set back background
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later on a handler created on the main thread. The row keeps its
                // edit look briefly, then drops focus and restores its background.
                aItemView.setActionState(ActionState.None);
                aItemView.setFocusable(false);
                aItemView.setFocusableInTouchMode(false);
                aItemView.clearFocus();
                aItemView.setInicialBackground();
                aItemView.invalidate();
            }
        }, 300);
    }

    @Override
    public boolean onTouchClick(ItemView aItemView) {
        return false;
    }

    @Override
    public void onSwipeRightComplete(ItemView aItemView) {
        // Nothing special to do
    }

    @Override
    public void onSwipeLeftComplete(ItemView aItemView) {
        deleteCustomProduct(aItemView.getItem());

        // The adapter is rebuilt from the database on a later pass of the message loop, after this
        // swipe callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setCustomProducts();
            }
        });
    }
}

/*
 * Lists, adds, edits and removes custom departments. onCreate colours the header and background
 * from the current Skin, makes the floating button open editDepartment for a new department, and
 * fills a TouchListView with one CustomCategoryItem per stored custom department. A left swipe
 * asks for confirmation, deletes the department, reassigns its elements to department ID 999 and
 * rebuilds the list. onStartEdit opens the same dialog for an existing row. While
 * mCurrentEditableView is set, Back or a touch outside that row only ends the edit.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velrerel.shopping.list.DataBase.CustomDepartment;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.Element;

import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

public class CustomCategoriesEditorActivity extends AppCompatActivity implements IItemViewListener, OnDepartmentEditListener {
    /**
     * Assigned in onCreate. It is used to read the rows and to look up a department before
     * deleting it.
     */
    private DBAdapter mDbAdapter;
    private TouchListView mListView;
    /**
     * Replaced by a new adapter on every setCustomCategories call.
     */
    private ListAdapter mListAdapter;
    /**
     * The row whose edit dialog was opened, or null. It is set by onStartEdit and cleared by
     * onStopEdit and by both edit-listener callbacks.
     */
    private ItemView mCurrentEditableView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_categories_editor_activity);
        setStyle();

        this.setFab();

        mListView = (TouchListView)findViewById(R.id.TouchListView);
        // Must be assigned before setCustomCategories, because createAdapterItems reads from it.
        mDbAdapter = Utils.getDBAdapter(this);

        setCustomCategories();

        Utils.ga_SendEvent(this, "CustomDepartmentEditor", "On Screen", "");
    }

    /**
     * A null department tells editDepartment to create a new one. This activity receives the done
     * and cancel callbacks.
     */
    private void setFab(){
        FloatingActionButton fab = findViewById(R.id.fab);
        setFabBackground(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomCategoriesEditorActivity.editDepartment(CustomCategoriesEditorActivity.this, null,
                        CustomCategoriesEditorActivity.this);
            }
        });
    }

    private void setFabBackground(FloatingActionButton fab) {
        Skin skin = Utils.getSkin(this);
        ColorStateList colorStateList = ColorStateList.valueOf(skin.getHeaderBackgroundColor());
        fab.setBackgroundTintList(colorStateList);
    }

    /**
     * Every call re-reads all custom departments and installs a new adapter, so edits and
     * deletions appear by rebuilding the list rather than by updating single rows.
     */
    private void setCustomCategories(){
        ListItemCollection items = createAdapterItems();

        mListAdapter = new ListAdapter(this, this, R.layout.custom_dep_item, items, OrderListType.ALPHABET);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Copies each department's name, its colour converted with alpha 255, and its ID into the row.
     * onStartEdit and deleteCustomDepartment later use the source or the ID to reach the stored
     * department.
     */
    private ListItemCollection createAdapterItems(){
        List<CustomDepartment> source = mDbAdapter.getCustomDepartments();
        ListItemCollection listAdapterItems = new ListItemCollection();
        for (CustomDepartment department : source){
            CustomCategoryItem item = new CustomCategoryItem(department);
            ItemInfo data = item.getData();
            data.setName(department.getName());
            data.setBgColor(Utils.ConvertRgbToArgb(department.getColor(), 255));
            item.setID(department.getID());
            listAdapterItems.add(item);
        }
        return listAdapterItems;
    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);
        RelativeLayout actionBarLayout = (RelativeLayout)findViewById(R.id.CustomCategoryEditorHeader);
        actionBarLayout.setBackgroundColor(skin.getHeaderBackgroundColor());
        // finish() comes first and the transition override follows it, so the move-down animation
        // applies to this closing screen.
        actionBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomCategoriesEditorActivity.this.finish();
                CustomCategoriesEditorActivity.this.onChangeActivity();
            }
        });
        DrawHelper.setFilteredSelector(actionBarLayout, skin.getHeaderSelectorColor(), false);
        LinearLayout layoutBg = (LinearLayout)this.findViewById(R.id.CustomCategoryEditorLayout);
        layoutBg.setBackgroundColor(skin.getBackgroundColor());

        int textColor = skin.getHeaderTextColor();

        TextView headerText = (TextView)findViewById(R.id.CustomCategoryEditorHeaderTextView);
        headerText.setTextColor(textColor);

        ImageView headerBackIcon = (ImageView)actionBarLayout.findViewById(R.id.CustomCategoryEditorHeaderBackImageView);
        headerBackIcon.setColorFilter(textColor);
    }

    /**
     * Always calls overridePendingTransition, whatever the API level.
     */
    private void onChangeActivity() {
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    /**
     * A null item is ignored. If the department is still stored, it is flagged removed, deleted by
     * ID and its elements reassigned. The row is removed from the adapter even when the lookup
     * returns null.
     */
    private void deleteCustomDepartment(ListItemBase item){
        if (item == null)
            return;

        CustomDepartment deletedCustomDepartment = mDbAdapter.getCustomDepartment(item.getID());
        if (deletedCustomDepartment != null){
            deletedCustomDepartment.setIsRemoved(true);
            Utils.getDBAdapter(this).deleteCustomDepartment(deletedCustomDepartment.getID());
            resetElementDepartment(deletedCustomDepartment);
        }
        mListAdapter.deleteItem(item);
    }

    /**
     * Checks every element and gives department ID 999 to each one that points at the deleted
     * department's ID, then calls Utils.ReloadLists with the base context.
     */
    private void resetElementDepartment(CustomDepartment department) {
        DBAdapter adapter = Utils.getDBAdapter(this);
        List<Element> elements = adapter.getElements();

        for (Element element : elements) {
            if (element.getDepartmentID() == department.getID())
                element.setDepartmentID(999L);
        }

        Utils.ReloadLists(getBaseContext());
    }

    /**
     * Confirmation after a left swipe. Yes deletes the department and posts setCustomCategories to
     * the current thread's queue, so the rebuild runs after this click handler returns. No, Back
     * or an outside touch slides the row back.
     */
    private void removeDepartment(final ItemView itemView){
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.edit_custom_category_remove_title);
        adb.setMessage(R.string.edit_custom_category_remove_message);
        adb.setCancelable(true);
        adb.setPositiveButton(R.string.main_activity_dialog_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCustomDepartment(itemView.getItem());

                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run()
                    {
                        setCustomCategories();
                    }
                });

                // cancel() also fires the cancel listener set below, so animatedReset runs on this
                // row as well.
                dialog.cancel();
            }
        });

        adb.setNegativeButton(R.string.main_activity_dialog_negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemView.animatedReset();
                dialog.cancel();
            }
        });

        // Back or a touch outside also returns the swiped row to its resting position.
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                itemView.animatedReset();
            }
        });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();
    }

    /**
     * The picker starts from the box's current colour, or gray when the background is not a
     * ColorDrawable. OK writes the chosen colour into the box, where the edit dialog reads it on
     * confirm, and Cancel leaves the box unchanged.
     */
    private static void showColorPicker(AppCompatActivity activity, final View colorBox) {
        int selectedColor =
                ((colorBox.getBackground() instanceof ColorDrawable ?
                        ((ColorDrawable) colorBox.getBackground()).getColor() : Color.GRAY));
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(activity
                , selectedColor
                , true
                , new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                colorBox.setBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });

        colorPickerDialog.show();
    }

    /**
     * A null department means add: the box starts gray and the name starts empty. Otherwise both
     * fields are pre-filled and the cursor is placed after the name. departmentEditListener, if
     * non-null, hears about the OK and Cancel buttons only. Back or an outside touch closes the
     * dialog without calling either listener method.
     */
    static void editDepartment(final AppCompatActivity activity, final CustomDepartment department,
                                       final OnDepartmentEditListener departmentEditListener){
        final boolean isNew = department == null;

        LayoutInflater li = activity.getLayoutInflater();
        View promptsView = li.inflate(R.layout.add_department_dialog, null);
        final View colorBox = promptsView.findViewById(R.id.color_box);
        final EditText categoryName = (EditText)promptsView.findViewById(R.id.categoryName);
        Utils.disableFirstSpaceInput(categoryName);
        if (isNew)
            colorBox.setBackgroundColor(Color.GRAY);
        else{
            // The rows draw the stored colour with full alpha, so the box and the picker start
            // from it opaque too.
            colorBox.setBackgroundColor(Utils.ConvertRgbToArgb(department.getColor(), 255));
            categoryName.setText(department.getName());
            categoryName.setSelection(department.getName().length());
        }

        categoryName.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(department == null ? R.string.add_custom_category_dialog_title : R.string.edit_custom_category_dialog_title);

        // A one-slot array lets the click listener store the newly created department. For an edit
        // it keeps the department that was passed in.
        final CustomDepartment[] resDepartment = new CustomDepartment[1];
        resDepartment[0] = department;

        builder
            .setPositiveButton(R.string.add_custom_category_ok_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // An empty name skips saving, but the listener is still called. For a
                            // new department it then receives null.
                            if (!isNew){
                                if (!TextUtils.isEmpty(categoryName.getText())) {
                                    department.setName(categoryName.getText().toString());
                                    // The box's colour was always set through setBackgroundColor,
                                    // so its background is a ColorDrawable and this cast holds.
                                    department.setColor(((ColorDrawable) colorBox.getBackground()).getColor());
                                    TotebagApplication.getInstance().getDBAdapter().updateCustomDepartment(department);
                                }
                            } else {
                                if (!TextUtils.isEmpty(categoryName.getText())) {
                                    resDepartment[0] = new CustomDepartment(TotebagApplication.getInstance().getDBAdapter(), -1, categoryName.getText().toString(), ((ColorDrawable) colorBox.getBackground()).getColor(), 0, 0);
                                    TotebagApplication.getInstance().getDBAdapter().addCustomDepartment(resDepartment[0]);
                                }
                            }
                            if (departmentEditListener != null)
                                departmentEditListener.onDoneDepartmentEdited(resDepartment[0], isNew);

                            dialog.dismiss();
                        }
                    }
            )
            .setNegativeButton(R.string.add_custom_category_cancel_button,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            if (departmentEditListener != null)
                                departmentEditListener.onCancelDepartmentEdited();
                        }
            });

        colorBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker(activity, colorBox);
            }
        });

        builder.setView(promptsView);
        AlertDialog alertDialog = builder.create();
        // The keyboard is asked to open with the dialog, because the name field already has focus.
        Window window = alertDialog.getWindow();
        if (window != null)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();
    }

    /**
     * While a row is being edited, Back only ends the edit by clearing the marker and hiding the
     * keyboard. Otherwise the activity finishes with the move-down transition.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentEditableView != null){
            onStopEdit(mCurrentEditableView);
            return;
        }

        super.onBackPressed();
        this.onChangeActivity();
    }

    /**
     * A touch outside the edited row ends the edit and is consumed, so the views under it never
     * receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mCurrentEditableView != null){
            if (!Utils.inView(mCurrentEditableView, event.getX(), event.getY())){
                onStopEdit(mCurrentEditableView);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A left swipe on a row leads to the removal dialog.
     */
    @Override
    public void onSwipeLeftComplete(ItemView itemView) {
        removeDepartment(itemView);
    }

    @Override
    public void onSwipeRightComplete(ItemView itemView) {

    }

    @Override
    public boolean onTouchClick(ItemView itemView) {
        return false;
    }

    /**
     * The cast holds only for rows built by createAdapterItems, which are CustomCategoryItem
     * objects.
     */
    @Override
    public void onStartEdit(ItemView itemView) {
        mCurrentEditableView = itemView;
        CustomCategoryItem item = (CustomCategoryItem)itemView.getItem();
        CustomCategoriesEditorActivity.editDepartment(this, item.getSource(), this);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
     */
    @Override
    public void onStopEdit(ItemView itemView) {
        mCurrentEditableView = null;
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(itemView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Ignores both arguments and reloads every row, including when an empty name meant nothing was
     * saved.
     */
    @Override
    public void onDoneDepartmentEdited(Department department, boolean isNew) {
        mCurrentEditableView = null;
        this.setCustomCategories();
    }

    /**
     * No reload here, because cancelling saves nothing.
     */
    @Override
    public void onCancelDepartmentEdited() {
        mCurrentEditableView = null;
    }
}

/*
 * Spinner that replaces the standard dropdown with its own PopupWindow on every click. The popup,
 * as wide as the spinner, lists the spinner's adapter in a ListView, scrolls to the current
 * selection, and sets the selection when a row is tapped. An add button in the popup plays a short
 * fade and then opens the department editor. When the editor returns a department, it is added to
 * the DepartmentAdapter and selected, which requires the adapter to be a DepartmentAdapter and the
 * context to be an AppCompatActivity.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.velrerel.shopping.list.DataBase.Department;

public class DepartmentSpinner extends AppCompatSpinner
{
    /**
     * Set each time a popup is built, and read by the scroll runnable after layout.
     */
    private ListView listView;

    public DepartmentSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DepartmentSpinner(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        // A new popup is built on every click, so it always reflects the current adapter and
        // selection. Returning true marks the click as handled.
        createPopup().showAsDropDown(this);

        return true;
    }

    private PopupWindow createPopup(){

        final PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(this.getWidth());

        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The popup never needs the keyboard, so it is not laid out around the input method.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setBackgroundDrawable(getPopupBackground());

        View popupView = inflate(getContext(), R.layout.departmentpopup_layout, null);

        listView = (ListView) popupView.findViewById(R.id.department_popup_list);
        // This is the spinner's own adapter; because the parent here is a ListView,
        // DepartmentAdapter.getView takes its drop-down branch.
        listView.setAdapter((BaseAdapter)getAdapter());
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses the popup, then moves the spinner to the tapped position, which can
                // notify the spinner's selection listeners.
                popupWindow.dismiss();
                setSelection(position);
            }
        });
        // Posted so the scroll runs after the list has been attached and laid out.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(getSelectedItemPosition());
            }
        });

        RelativeLayout addButton = (RelativeLayout) popupView.findViewById(R.id.add_new_department_button);
        addButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view) {

                // Dims the button from full to 70% opacity over 50 ms as press feedback; the
                // editor opens only when the fade ends.
                Animation animation = new AlphaAnimation(1.0f, 0.7f);
                animation.setDuration(50);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showDepartmentEditor(popupWindow);
                    }
                });
                view.startAnimation(animation);
            }
        });

        applyPopupStyle(addButton);

        popupWindow.setContentView(popupView);

        return popupWindow;
    }

    //Helper method
    private void applyPopupStyle(View aAddNewButton) {
        Skin skin = Utils.getSkin(getContext());
        // Set skin
        aAddNewButton.setBackgroundColor(skin.getAddNewItemTextColor());
        TextView addTextView = (TextView) aAddNewButton.findViewById(R.id.department_popup_list_textview);
        addTextView.setTextColor(skin.getItemTextColor());
        ImageView departmentAddIcon = (ImageView) aAddNewButton.findViewById(R.id.addDepartmentIcon);
        departmentAddIcon.getDrawable().setColorFilter(skin.getItemTextColor(), PorterDuff.Mode.SRC_ATOP);
    }

    private void showDepartmentEditor(final PopupWindow popupWindow) {
        OnDepartmentEditListener listener = new OnDepartmentEditListener()
        {
            @Override
            public void onDoneDepartmentEdited(Department department, boolean instantAdded)
            {
                // A null department means nothing was created, and the popup then stays open.
                if (department != null) {
                    DepartmentAdapter adapter = (DepartmentAdapter) getAdapter();
                    adapter.addItem(department);
                    // The position is looked up after addItem has re-sorted, so it points at the
                    // new department's sorted slot.
                    int pos = adapter.getPosition(department);
                    setSelection(pos);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            }

            @Override
            public void onCancelDepartmentEdited() {
            }
        };

        // This cast throws unless the spinner's context is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity)getContext();

        // The result comes back only through the listener above.
        CustomCategoriesEditorActivity.editDepartment(activity, null, listener);
    }
}

/*
 * A row view for custom departments. A long press calls onStartEdit and the popup menu has no
 * items. Both overrides match CustomProductItemView, so this view swipes left only and takes its
 * colour from the item data.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class CustomDepartmentView extends CustomProductItemView {
    public CustomDepartmentView(Context context) {
        super(context);
    }

    public CustomDepartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDepartmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void OnTouchLongClick() {
        onStartEdit();
    }

    @Override
    protected ArrayList<PopupListMenuItem> createPopupItems() {
        return new ArrayList<>();
    }
}

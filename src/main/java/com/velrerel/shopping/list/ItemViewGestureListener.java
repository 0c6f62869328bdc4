/*
 * Adapts GestureDetector callbacks to an ITouchableItem, forwarding single taps, double taps and
 * long presses and returning the item's handled flag.
 */
package com.velrerel.shopping.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ItemViewGestureListener extends GestureDetector.SimpleOnGestureListener{

    private final ITouchableItem touchableItem;

    public ItemViewGestureListener(ITouchableItem touchableItem) {
        this.touchableItem = touchableItem;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return touchableItem.onDoubleTap();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        touchableItem.onTouchLongClick();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return  touchableItem.onTouchClick();
    }

    /**
     * Returning false leaves ACTION_DOWN unconsumed, so ItemView's own drag tracking still
     * receives it.
     */
    public boolean onDown(MotionEvent event) {
            return false;
    }
}

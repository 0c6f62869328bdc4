/*
 * Gesture callbacks that ItemViewGestureListener forwards from a GestureDetector.
 */
package com.velrerel.shopping.list;

public interface ITouchableItem {
    boolean onDoubleTap();

    void onTouchLongClick();

    boolean onTouchClick();
}

/*
 * Gives list animations the last touch point and the list view, and receives the end of the exit
 * animation.
 */
package com.velrerel.shopping.list;

import android.graphics.PointF;

public interface IShoppingListAnimatorProvider {

    PointF getLastTouchPos();
    void onEndGoOutAnimation();

    TouchListView getListView();
}

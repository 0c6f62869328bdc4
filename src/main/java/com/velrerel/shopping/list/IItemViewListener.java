package com.velrerel.shopping.list;

/**
 * Receives taps, completed swipes and edit start or stop from item views.
 */
public interface IItemViewListener {
    boolean onTouchClick(ItemView itemClick);

	void onSwipeLeftComplete(ItemView itemClick);
	void onSwipeRightComplete(ItemView onSwipeRightComplete);

    void onStopEdit(ItemView stopedView);

	void onStartEdit(ItemView startedView);
}

/*
 * Receives ItemView taps, completed left or right swipes, and edit start and stop; each call
 * happens only if a listener is set.
 */
package com.velrerel.shopping.list;

public interface IItemViewListener {
    boolean onTouchClick(ItemView itemView);

	void onSwipeLeftComplete(ItemView itemView);
	void onSwipeRightComplete(ItemView itemView);

    void onStopEdit(ItemView stopedView);

	void onStartEdit(ItemView startedView);
}

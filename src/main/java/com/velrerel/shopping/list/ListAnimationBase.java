/*
 * Shared base for list animations. It captures the list view's parent RelativeLayout and the
 * provider's last touch point, and moves that layout vertically by rewriting its top margin.
 * Subclasses implement start and can record the current margins with saveInicialPos before moving.
 */
package com.velrerel.shopping.list;

import android.graphics.PointF;
import android.widget.RelativeLayout;

abstract class ListAnimationBase
{
    static final int TranslateDuration = 200;
	static final int AlphaDuration = 200;

	protected RelativeLayout targetLayout;
	protected PointF fromPos;
	protected PointF inicialPos = new PointF();

	protected IShoppingListAnimatorProvider provider;

	public abstract void start();

	protected ListAnimationBase(IShoppingListAnimatorProvider provider)
	{
		targetLayout = (RelativeLayout) provider.getListView().getParent();
		fromPos = provider.getLastTouchPos();
		this.provider = provider;
	}

	protected void setLayoutPos(PointF pos)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
		lp.setMargins(0, (int) pos.y, 0, 0);

		targetLayout.setLayoutParams(lp);
	}

	protected void saveInicialPos()
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
		inicialPos.set(lp.leftMargin, lp.topMargin);
	}
}

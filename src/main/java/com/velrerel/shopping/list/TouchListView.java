/*
 * List view that watches its own child views: when a RootItemView is attached as a child and a
 * Content has been set, it calls performEdit on that child with true. The removal callback does
 * nothing.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class TouchListView extends ListView implements ViewGroup.OnHierarchyChangeListener {
	private Content mContent;

	public Content getContent() {
		return mContent;
	}

	public void setContent(Content content) {
		mContent = content;
	}

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Init(context);
	}
	
	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		Init(context);
	}

	public TouchListView(Context context) {
		super(context);
		
		Init(context);
	}

	/**
	 * Registers this view as its own hierarchy listener, which replaces any hierarchy listener set
	 * on it before.
	 */
	void Init(Context context) {
		setOnHierarchyChangeListener(this);
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Children added before setContent is called are skipped and are not revisited later.
		if (child instanceof RootItemView && getContent() != null) {
			getContent().performEdit(child, true);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

}

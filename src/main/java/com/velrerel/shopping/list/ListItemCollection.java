/*
 * A list that tells each item when it enters or leaves. Additions call the item's
 * onInsertComplete, and removals, including clear, call its onRemoveComplete. It wraps an
 * ArrayList behind the List interface, so adapters and sorting can use it directly.
 */
package com.velrerel.shopping.list;

import java.util.AbstractList;
import java.util.ArrayList;

public class ListItemCollection extends AbstractList<ListItemBase>
{
	private final ArrayList<ListItemBase> mInnerList = new ArrayList<>();
	
	private void onInsertComplete(ListItemBase item, boolean isSuccess)
	{
		item.onInsertComplete(isSuccess);
	}

	private void onRemoveComplete(ListItemBase item)
	{
		item.onRemoveComplete();
	}
	
	public ListItemBase get(int index) 
	{
		return mInnerList.get(index);
	}
	
	public int size()
	{
		return mInnerList.size();
	}

	public boolean add(ListItemBase item)
	{
		return addInternal(item, true);
	}
	
	/**
	 * Inserting at an index always reports success, so the item's onDataChanged runs.
	 */
	public void add(int index, ListItemBase item)
	{
		mInnerList.add(index, item);
		onInsertComplete(item, true);
	}
	
	public ListItemBase remove(int index)
	{
		ListItemBase item = mInnerList.remove(index);
		onRemoveComplete(item);
		return item;
	}

	public boolean remove(ListItemBase item)
	{
		boolean res = mInnerList.remove(item);
		onRemoveComplete(item);
		return res;
	}

	public void clear()
	{
		for(int i = 0; i < mInnerList.size(); i++)
		{
			ListItemBase item = mInnerList.get(i);
			onRemoveComplete(item);
		}

		mInnerList.clear();
	}
	
	public ListItemBase set(int index, ListItemBase item)
	{
		// Replacing an element in place fires neither the insert callback nor the remove callback.
		return mInnerList.set(index, item);
	}
	
	// Special methods
	
	public boolean add(ListItem item, boolean calculatePrice)
	{
		// calculatePrice is passed on as the success flag, so false adds the item without
		// triggering onDataChanged.
		return addInternal(item, calculatePrice);
	}

	private boolean addInternal(ListItemBase item, boolean isSuccess)
	{
		if(mInnerList.add(item))
		{
			onInsertComplete(item, isSuccess);
			return true;
		}

		return false;
	}

}

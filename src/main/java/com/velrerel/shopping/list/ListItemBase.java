/*
 * Common state for every list entry: its ItemInfo data, parent item, database id, bound view and
 * an updated flag. The item registers itself as its data's change listener, so changes to ItemInfo
 * call back into onDataChanged, which subclasses override.
 */
package com.velrerel.shopping.list;

import android.view.View;

public abstract class ListItemBase implements IDataChangedListener
{
	private ListItemBase mParent = null;
	/**
	 * -1 marks an item that has not been given an id yet.
	 */
	private long mID = -1;
	private ItemView mItemView;
	protected ItemInfo mData;
	private boolean mIsUpdated;
	
	protected ListItemBase()
	{
		ItemInfo data = new ItemInfo(this);
		// Uses setDataInternal rather than setData, so no onDataChanged notification fires from
		// the constructor.
		setDataInternal(data);
	}

	public void setView(ItemView view)
	{
		mItemView = view;
	}

	public ItemView getView()
	{
		return mItemView;
	}

	public ItemInfo getData()
	{
		// Lazily create the data if it is missing
		if(mData == null)
		{
			mData = new ItemInfo(this);
		}

		return mData;
	}

	public void setData(ItemInfo data)
	{
		setDataInternal(data);
		onDataChanged();
	}
	
	protected void setDataInternal(ItemInfo data)
	{
		mData = data;
		data.setDataChangedListener(this);
	}

	@Override
	public void onDataChanged()
	{
	}

	public void onInsertComplete(boolean isSuccess)
	{
		if(isSuccess)
			onDataChanged();
	}

	public void onRemoveComplete()
	{
		// Can be overriden
	}
	
	public boolean isComplete()
	{
		return getData().isCompleted();
	}
	
	public void setComplete(boolean isComplete)
	{
		getData().setCompleted(isComplete);
	}
	
	public ListItemBase getParent()
	{
		return mParent;
	}
	
	public void setParent(ListItemBase parent)
	{
		this.mParent = parent;
	}
	
	public void setIsUpdated(boolean isUpdated)
	{
		// Only a real change of the flag redraws the bound view, so repeated calls with the same
		// value do nothing.
		if(mIsUpdated != isUpdated)
		{
			mIsUpdated = isUpdated;
			if(getView() != null) getView().invalidate(); 
		}
		
	}

	public boolean isUpdated()
	{
		return mIsUpdated;
	}

	public void setID(long id)
	{
		mID = id;
	}

	public long getID()
	{
		return mID;
	}
	
	public int getNestedItemsCount()
	{
		return 0;
	}

	public void updateServerID(String id)
	{
	}
	
	@Override
	public String toString() 
	{
		return mData != null ? mData.getName() : "";
	}

}

/*
 * A user-made product carrying sync state: a server ID plus create and last revision numbers.
 * Writes go through updateDataBase, which normally stamps the next sync revision and registers the
 * product with the adapter before saving the row. lockRevision and unlockRevision bracket writes
 * that must keep the revision as set, and they are called in the order lock, write, unlock.
 */
package com.velrerel.shopping.list.DataBase;

public class CustomProduct extends ProductBase implements ISyncObject
{
	// Каждый ID продукта в этой таблице должен быть больше максимально возможного ID продукта в таблице предустановленных продуктов
	public static final long CUSTOM_PRODUCT_ID_OFFSET = 100000;
	
	private String mServerID;
	private long mCreateRev;
	private long mLastRev;
	/**
	 * While true, updateDataBase writes the row as it is, without restamping LastRev or
	 * registering for sync.
	 */
	private boolean mRevLooker;

	public CustomProduct(DBAdapter dbAdapter, long rowId, long departmentId, long metricUnitID, long imperialUnitID, String name, String comment, String serverID, Boolean isRemoved, long createRev, long lastRev) 
	{
		super(dbAdapter, rowId, departmentId, metricUnitID, imperialUnitID, name, comment, isRemoved);
		
		mServerID  = serverID;
		mCreateRev = createRev;
		mLastRev   = lastRev;
		mRevLooker = false;
	}
	
	public CustomProduct(DBAdapter dbAdapter, long rowId, long departmentId, long metricUnitID, long imperialUnitID, String name, String comment)
	{
		this(dbAdapter, rowId, departmentId, metricUnitID, imperialUnitID, name, comment, "", false, 0, 0);
		// A new product gets both revisions one past the current sync revision, e.g. a current
		// revision of 7 gives 8 for each. This constructor needs a non-null adapter.
		mCreateRev = mLastRev = dbAdapter.getCurrentSyncRev() + 1;
	}
	
	public void lockRevision()
	{
		mRevLooker = true;
	}
	
	public void unlockRevision()
	{
		mRevLooker = false;
	}
	
	@Override
	protected void updateDataBase() 
	{
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null)
		{
			// This branch stamps the next revision, so a locked write keeps whatever LastRev
			// already holds.
			if (!mRevLooker)
			{
				mLastRev = dbAdapter.getCurrentSyncRev() + 1;
				
				// Регистрируем объект для синхронизации
				dbAdapter.saveSyncObject(this);
			}
			
			dbAdapter.updateCustomProduct(this);
		}
	}
	
	@Override
	public void increaseRevision()
	{
		DBAdapter dbAdapter = getDBAdapter();
		if (dbAdapter != null)
		{
			// Stamps and saves like updateDataBase but does not call saveSyncObject.
			mLastRev = dbAdapter.getCurrentSyncRev() + 1;
			dbAdapter.updateCustomProduct(this);
		}
	}
	
	public long getCreateRev()
	{
		return mCreateRev;
	}
	
	public long getLastRev()
	{
		return mLastRev;
	}

	public void setLastRev(long value)
	{
		if (value != mLastRev)
		{
			mLastRev = value;

			// Without the lock, updateDataBase would overwrite the value just set with the next
			// sync revision.
			lockRevision();
			updateDataBase();
			unlockRevision();
			
		}
	}

	@Override
	public String getServerID() 
	{ 
		return mServerID; 
	}
	
	public void setServerID(String value) 
	{ 
		if(mServerID != value)
		{
			mServerID = value;
			
			lockRevision();
			updateDataBase();
			unlockRevision();
					
		}
	}
	
	public long getIdWithOffset()
	{
		// Example: row ID 5 gives 100005.
		return getID() + CUSTOM_PRODUCT_ID_OFFSET;
	}
	
	@Override
	public boolean isCustom()
	{
		return true;
	}
}

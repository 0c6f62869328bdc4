/*
 * Holds the row ID and the DBAdapter shared by each persisted type; subclasses shown skip database
 * writes when the adapter is null.
 */
package com.velrerel.shopping.list.DataBase;

public class DatabaseObject
{
    private long mID;
    private DBAdapter mDBAdapter;

    public DatabaseObject(DBAdapter dbAdapter, long itemId)
    {
        mID = itemId;
        mDBAdapter = dbAdapter;
    }

    protected DBAdapter getDBAdapter() { return mDBAdapter; }

    public long getID() { return mID; }
    public void setID(long value) { mID = value; }
}

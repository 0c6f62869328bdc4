/*
 * Holds one culture row's name, comment, flag and removed state, built from a cursor by
 * CulturesTable. Name, comment and flag are fixed after construction; the removed state is the
 * only one that can change, and the change goes to DBAdapter.updateCulture unless the adapter is
 * null.
 */
package com.velrerel.shopping.list.DataBase;

/**
 * A culture row. The removed flag is written back only through setIsRemoved.
 */
public class Culture extends DatabaseObject
{
    private String mName;
    private String mComment;
    private int mFlag;
    private boolean mIsRemoved;

    public Culture(DBAdapter dbAdapter, long rowID, String name, String comment, int flag, boolean isRemoved)
    {
        super(dbAdapter, rowID);
        mName      = name;
        mComment   = comment;
        mFlag      = flag;
        mIsRemoved = isRemoved;
    }

    void updateDataBase()
    {
        DBAdapter dbAdapter = getDBAdapter();
        if (dbAdapter != null)
            dbAdapter.updateCulture(this);
    }

    public String getName()    { return mName; }
    public String getComment() { return mComment; }
    public int    getFlag()    { return mFlag; }

    public boolean getIsRemoved() { return mIsRemoved; }
    public void setIsRemoved(boolean value)
    {
        // Equal values return early, so setting the current value causes no database write.
        if (value != mIsRemoved)
        {
            mIsRemoved = value;
            updateDataBase();
        }
    }
}

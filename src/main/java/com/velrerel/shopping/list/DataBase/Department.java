/*
 * Represents one department, which may sit under a parent, as read from DepartmentsTable. The
 * parent is fetched through the adapter on first use and cached, and both getColor and
 * getRootDepartment go through it. getName prefers the localized name, while the stored name is
 * kept separately for writing back. updateDataBase is the only write path, and CustomDepartment
 * overrides it.
 */
package com.velrerel.shopping.list.DataBase;

import android.graphics.Color;

public class Department extends DatabaseObject
{
    public static final int UncategorizedDepartmentID    = 1;
    public static final int UncategorizedDepartmentColor = Color.GRAY;
    public static final int UncategorizedDepartmentOrder = 999;

    private String mName;
    private String mLocalizedName;
    /**
     * Protected so tables and subclasses can reach the department's own color, which getColor
     * replaces with the parent's when there is one.
     */
    protected int  mColor;
    private long   mParentID;
    private int    mOrder;
    private Department mParent;
    private boolean mIsRemoved;

    public Department(DBAdapter dbAdapter, long rowID, String name, int color, long parentID, int order, String localizedName, boolean isRemoved)
    {
        super(dbAdapter, rowID);

        mName           = name;
        mColor          = color;
        mParentID       = parentID;
        mOrder          = order;
        mLocalizedName  = localizedName;
        mIsRemoved      = isRemoved;
    }

    /**
     * Loads only for a positive parent ID and a non-null adapter. A null result is not cached, so
     * the next call asks again.
     */
    private Department getParent()
    {
        DBAdapter dbAdapter = getDBAdapter();

        if (mParent == null && mParentID > 0 && dbAdapter != null)
        {
            mParent = dbAdapter.getDepartment(mParentID);
        }

        return mParent;
    }

    protected void updateDataBase()
    {
        DBAdapter dbAdapter = getDBAdapter();
        if (dbAdapter != null)
            dbAdapter.updateDepartment(this);
    }

    protected void setNameCore(String name) { mName = name; }
    protected String getNameCore() { return mName; }
    public String getName()
    {
        if (mLocalizedName != null)
            return mLocalizedName;
        return mName;
    }

    public int getColor()
    {
        // Recurses up the chain, so the topmost ancestor's color wins, e.g. a red child under a
        // blue department that has no parent returns blue.
        Department parent = getParent();
        if (parent != null)
            return parent.getColor();
        return mColor;
    }

    public long getParentID() { return mParentID; }

    public boolean getIsRemoved() { return mIsRemoved; }
    public void setIsRemoved(boolean value)
    {
        // Equal values return early, so there is no write without a change.
        if (value != mIsRemoved)
        {
            mIsRemoved = value;
            updateDataBase();
        }
    }

    /**
     * Returns the loaded parent, or this department when none loads.
     */
    public Department getRootDepartment()
    {
        Department parent = getParent();
        if (parent != null)
            return parent;
        return this;
    }

    public int getOrder() { return mOrder; }
}

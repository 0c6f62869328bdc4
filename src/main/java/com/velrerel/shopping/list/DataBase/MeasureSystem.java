/*
 * Holds a measure system with its stored name, flag, optional localized name and removed flag.
 * setIsRemoved writes through the adapter's updateMeasureSystem only when the flag changes.
 */
package com.velrerel.shopping.list.DataBase;

public class MeasureSystem  extends DatabaseObject {

    private String mName;
    private int mFlag;
    private boolean mIsRemoved;
    private String mLocalizedName;

    public MeasureSystem(DBAdapter adapter, long id, String name, int flag, String localizedName, boolean isRemoved) {
        super(adapter, id);
        mName = name;
        mFlag = flag;
        mLocalizedName = localizedName;
        mIsRemoved = isRemoved;
    }

    void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            adapter.updateMeasureSystem(this);
        }
    }

    /**
     * Prefers the localized name. getNameCore gives the stored name, which MeasureSystemsTable
     * writes back.
     */
    public String getName() {
        if (mLocalizedName != null) {
            return mLocalizedName;
        }
        return mName;
    }
    String getNameCore() { return mName; }
    public int getFlag() { return mFlag;}

    public boolean getIsRemoved() {return mIsRemoved;}

    public void setIsRemoved(boolean isRemoved) {
        if (isRemoved != mIsRemoved ) {
            mIsRemoved = isRemoved;
            updateDataBase();
        }
    }

}

/*
 * Holds one quantity unit in memory, with both stored and localized short and full names. The
 * public name getters prefer the localized text, and the Core getters expose the stored text that
 * QuantityUnitsTable writes back. Changing the removed flag saves the unit through the adapter at
 * once.
 */
package com.velrerel.shopping.list.DataBase;

public class QuantityUnit extends DatabaseObject {
    private String mShortName;
    private String mFullName;
    private int mMeasureSystems;
    private boolean mIsRemoved;
    private String mLocalizedFullName;
    private String mLocalizedShortName;

    public QuantityUnit(DBAdapter adapter, long ID, String shortName, String fullName, int measureSystems, String localizedShortName, String localizedFullName, boolean isRemoved) {
        super(adapter, ID);

        mShortName = shortName;
        mFullName = fullName;
        mMeasureSystems = measureSystems;
        mLocalizedFullName = localizedFullName;
        mLocalizedShortName = localizedShortName;
        mIsRemoved = isRemoved;
    }

    /**
     * Without an adapter the change stays in memory only.
     */
    void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            adapter.updateQuantityUnit(this);
        }
    }

    public String getShortName() {
        return mLocalizedShortName != null ? mLocalizedShortName : mShortName;
    }

    public String getFullName() {
        return mLocalizedFullName != null ? mLocalizedFullName : mFullName;
    }

    String getShortNameCore() { return mShortName; }

    String getFullNameCore() { return mFullName; }

    public int getMeasureSystems() {
        return mMeasureSystems;
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public void setIsRemoved(boolean value) {
        // An unchanged value skips the write, so repeating the same call costs no database update.
        if (value != mIsRemoved) {
            mIsRemoved = value;
            updateDataBase();
        }
    }
}

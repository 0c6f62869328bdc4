/*
 * Holds one row of the localization table: a string value and an integer value for a localizable
 * pair ID and culture ID, linked to an element ID. Values are fixed at construction, and since
 * there is no setter the removed flag is always false.
 */
package com.velrerel.shopping.list.DataBase;

class LocalizationItem extends DatabaseObject {

    private long mLocalizablePairID;
    private long mCultureID;
    private String mStringValue;
    private int mIntValue;
    private long mElementID;
    private boolean mIsRemoved;

    public LocalizationItem(DBAdapter adapter, long id, long localizableID, long cultureID, String stringValue,
                            int intValue, long elementID) {
        super(adapter, id);
        mLocalizablePairID = localizableID;
        mCultureID = cultureID;
        mStringValue = stringValue;
        mIntValue = intValue;
        mElementID = elementID;
        mIsRemoved = false;
    }

    public long getLocalizablePairID() { return mLocalizablePairID;}
    public long getCutureID() { return mCultureID;}

    public String getStringValue() { return mStringValue;}
    public int getIntValue() { return mIntValue;}

    public long getElementID() { return mElementID;}

    public boolean getIsRemoved() {return mIsRemoved;}

}

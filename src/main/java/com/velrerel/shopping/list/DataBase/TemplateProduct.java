/*
 * Product template that adds a cultures value and a localized name to ProductBase. getName prefers
 * the localized name, while getNameCore returns the stored one used when saving. updateDataBase
 * writes through the adapter only when one is set.
 */
package com.velrerel.shopping.list.DataBase;

public class TemplateProduct extends ProductBase {
    private int mCultures;
    private String mLocalizedName;


    public TemplateProduct(DBAdapter adapter, long id, long departmentId, long metricUnitId, long imperialUnitId, String name, String comment, int cultures, String localizedName, Boolean isRemoved) {
        super(adapter, id, departmentId, metricUnitId, imperialUnitId, name, comment, isRemoved);
        mCultures = cultures;
        mLocalizedName = localizedName;
    }

    @Override
    protected void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            adapter.updateProduct(this);
        }
    }

    @Override
    public String getName() {
        return mLocalizedName != null ? mLocalizedName : super.getName();
    }

    /**
     * Calls the base getName directly, skipping this class's localized override.
     */
    String getNameCore() {
        return super.getName();
    }

    public int getCultures() {
        return mCultures;
    }
}

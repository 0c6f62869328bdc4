/*
 * Base for products: holds the department, metric and imperial unit IDs, name, comment and removed
 * flag. Persistence is left to subclasses through updateDataBase, which each setter calls only
 * when its value changes. The department is fetched lazily from the adapter and reported as its
 * root, which getColor uses for the product's color.
 */
package com.velrerel.shopping.list.DataBase;

import android.graphics.Color;
import android.text.TextUtils;

public abstract class ProductBase extends DatabaseObject {
    private Boolean mIsRemoved;
    private long mDepartmentID;
    private long mMetricUnitID;
    private long mImperialUnitID;
    private String mName;
    private String mComment;

    private Department mDepartment;

    public ProductBase(DBAdapter adapter, long id, long departmentID, long metricUnitID, long imperUnitID,
                       String name, String comment, Boolean isRemoved) {
        super(adapter, id);
        mDepartmentID = departmentID;
        mMetricUnitID = metricUnitID;
        mImperialUnitID = imperUnitID;
        mName = name;
        mComment = comment;
        mIsRemoved = isRemoved;
        mDepartment = null;
    }

    public Department getDepartment() {
        // A department ID of zero or less skips the lookup, so the result is null and getColor
        // falls back to transparent.
        if (mDepartment == null && mDepartmentID > 0) {
            mDepartment = getDBAdapter().getDepartment(mDepartmentID);
        }
        // Returns the root department, not the one the ID names, so a product in a sub-department
        // takes its root's color.
        return mDepartment != null ? mDepartment.getRootDepartment() : null;
    }

    public int getColor() {
        Department department = getDepartment();
        return department != null ? department.getColor() : Color.TRANSPARENT;
    }

    public long getDepartmentID() {
        return mDepartmentID;
    }

    public void setDepartmentID(long departID) {
        if (departID != mDepartmentID) {
            mDepartmentID = departID;
            updateDataBase();
        }
    }

    public long getMeasureUnitID() {
        // Picks the unit for the measure system the adapter currently reports: the metric unit ID
        // when metric, the imperial one otherwise.
        return getDBAdapter().isMetricMeasureSystem() ? mMetricUnitID : mImperialUnitID;
    }

    public long getMetricUnitID() {
        return mMetricUnitID;
    }

    public void setMetricUnitID(long unitID) {
        if (unitID != mMetricUnitID) {
            mMetricUnitID = unitID;
            updateDataBase();
        }
    }

    public long getImperialUnitID() {
        return mImperialUnitID;
    }

    public void setImperialUnitID(long unitID) {
        if (unitID != mImperialUnitID) {
            mImperialUnitID = unitID;
            updateDataBase();
        }
    }

    public String getName() {return mName;}

    public void setName(String name) {
        if (!TextUtils.equals(name, mName)) {
            mName = name;
            updateDataBase();
        }
    }

    public String getServerID() {return "";}

    public String getComment() {return mComment;}

    public void setComment(String comment) {
        if (comment != mComment) {
            mComment = comment;
            updateDataBase();
        }
    }

    public boolean getIsRemoved() {return mIsRemoved;}

    public void setIsRemoved(boolean isRemoved) {
        if ( isRemoved != mIsRemoved ) {
            mIsRemoved = isRemoved;
            updateDataBase();
        }
    }

    /**
     * Default for non-custom products; subclasses can override it.
     */
    public boolean isCustom() { return false;}

    protected abstract void updateDataBase();

}

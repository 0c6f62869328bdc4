/*
 * Holds fixed per-product values for department, quantity unit, price and removed flag; it has no
 * setters and does no database writes of its own.
 */
package com.velrerel.shopping.list.DataBase;

public class ProductOverride extends DatabaseObject {

    private Boolean mIsRemoved;
    private long mDepartmentID;
    private long mQuantityUnitID;
    private double mPrice;

    public ProductOverride(DBAdapter adapter, long id, long departmentID, long quantityID, double price, Boolean isRemoved) {
        super(adapter, id);
        mDepartmentID = departmentID;
        mQuantityUnitID = quantityID;
        mIsRemoved = isRemoved;
        mPrice = price;
    }

    public long getDepartmentID() {
        return mDepartmentID;
    }
    public long getQuantityUnitID() {
        return mQuantityUnitID;
    }
    public Boolean getIsRemoved() {
        return mIsRemoved;
    }
    public double getPrice() {
        return mPrice;
    }

}

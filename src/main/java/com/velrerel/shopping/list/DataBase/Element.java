/*
 * Models one line of a shopping list (product, quantity, unit, price, comment, and bought and
 * removed flags) and keeps it in step with the database and sync revisions. Each setter changes
 * its field only when the new value differs, then calls updateDataBase. That method stamps
 * mLastRev with the adapter's current sync revision plus one, records the element through
 * saveSyncObject and writes it with updateElement. lockRevision and unlockRevision bracket writes
 * that must not bump the revision, as setServerID does. The linked product, department and list
 * are fetched lazily from the adapter and cached until the matching ID setter clears them.
 */
package com.velrerel.shopping.list.DataBase;

import android.graphics.Color;
import android.text.TextUtils;

public class Element  extends DatabaseObject implements ISyncObject {
    private long mCreateRev;
    private long mLastRev;
    private String mServerID;

    private long mProductID;
    private long mListID;

    private String mComment;
    private double mPrice;
    private double mQuantity;
    private long mQuantityUnitID;

    private boolean mIsBought;
    private boolean mIsRemoved;

    private long mDepartmentID;

    /**
     * While true, updateDataBase still writes the row but leaves mLastRev unchanged and skips
     * saveSyncObject.
     */
    private boolean mRevLooker;

    private UserList mUserList;
    private ProductBase mProduct;
    private Department mDepartment;

    /**
     * Constructor for a new element. It delegates with zero revisions, then sets both revisions to
     * the adapter's current sync revision plus one, so with a current revision of 7 the element is
     * created and last changed at 8.
     */
    public Element(DBAdapter adapter, long id, long productID, long departmentID, long listID, String comment, long quantityUnitID,
                   double quantity, boolean isBought, double price) {
        this(adapter, id, "", productID, departmentID, listID, comment, quantityUnitID, quantity, isBought, 0, 0, false, price);
        mLastRev = adapter.getCurrentSyncRev() + 1;
        mCreateRev = mLastRev;
    }

    public Element(DBAdapter adapter, long id, String serverID, long productID, long departmentID, long listID, String comment, long quantityUnitID,
                   double quantity, boolean isBought, long createRev, long lastRev, boolean isRemoved, double price) {
        super(adapter, id);
        mServerID = serverID;
        mDepartmentID = departmentID;
        mProductID = productID;
        mListID = listID;
        mComment = comment;
        mQuantityUnitID = quantityUnitID;
        mQuantity = quantity;
        mIsBought = isBought;
        mProduct = null;

        mCreateRev = createRev;
        mLastRev = lastRev;
        mIsRemoved = isRemoved;
        mRevLooker = false;
        mPrice = price;
    }

    public void lockRevision() {
        mRevLooker = true;
    }

    public void unlockRevision() {
        mRevLooker = false;
    }

    /**
     * Bumps mLastRev and writes the row without calling saveSyncObject, and it ignores the
     * revision lock.
     */
    public void increaseRevision() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            mLastRev = adapter.getCurrentSyncRev() + 1;
            adapter.updateElement(this);
        }
    }

    private void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            if (!mRevLooker) {
                mLastRev = adapter.getCurrentSyncRev() + 1;
                adapter.saveSyncObject(this);
            }
            // Runs whether or not the revision is locked, so locked changes still reach the
            // database.
            adapter.updateElement(this);
        }
    }

    public void setLastRev(long lastRev) {mLastRev = lastRev;}

    public String getServerID() {return mServerID;}

    public void setServerID(String serverID) {
        if (mServerID != serverID) {
            mServerID = serverID;
            // The server ID is stored without marking the element as changed for the next sync.
            lockRevision();
            updateDataBase();
            unlockRevision();
        }
    }

    public long getProductID() {
        return mProductID;
    }

    public void setProductID(long productID) {
        if (productID != mProductID) {
            mProductID = productID;
            mProduct = null;
            updateDataBase();
        }
    }

    public ProductBase getProduct() {
        if (mProduct == null) {
            // custom products are stored with an ID offset of 100000
            if ( mProductID > CustomProduct.CUSTOM_PRODUCT_ID_OFFSET) {
                // Stored IDs above the offset map back to custom product IDs:
                // setCustomProductID(5) stores the offset plus 5, and this subtraction fetches
                // custom product 5. An ID exactly equal to the offset is looked up as a regular
                // product.
                mProduct = getDBAdapter().getCustomProduct(mProductID - CustomProduct.CUSTOM_PRODUCT_ID_OFFSET);
            } else {
                mProduct = getDBAdapter().getProduct(mProductID);
            }
        }
        return mProduct;
    }

    public void setCustomProductID(long prodID) {
        prodID += CustomProduct.CUSTOM_PRODUCT_ID_OFFSET;
        if (prodID != mProductID) {
            mProductID = prodID;
            mProduct = null;
            updateDataBase();
        }
    }

    public long getListID() {
        return mListID;
    }

    public String getListServerID() {
        // Cached on first use and never cleared, since the list ID has no setter.
        if (mUserList == null) {
            mUserList = getDBAdapter().getList(mListID);
        }
        return mUserList.getServerID();
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String comment) {
        if (!TextUtils.equals(comment, mComment)) {
            mComment = comment;
            updateDataBase();
        }
    }

    public Boolean getIsBought() {
        return mIsBought;
    }

    public void setIsBought(boolean isBought) {
        if (mIsBought != isBought) {
            mIsBought = isBought;
            updateDataBase();
        }
    }

    public long getQuantityUnitID() {
        return mQuantityUnitID;
    }

    public void setQuantityUnitID(long unitID) {
        if (mQuantityUnitID != unitID) {
            mQuantityUnitID = unitID;
            updateDataBase();
        }
    }

    public double getQuantity() {
        return mQuantity;
    }

    public void setQuantity(double quantity) {
        // Exact comparison of doubles, so any different value counts as a change and bumps the
        // revision; setPrice works the same way.
        if (mQuantity != quantity) {
            mQuantity = quantity;
            updateDataBase();
        }
    }

    public long getCreateRev() {return mCreateRev;}

    public long getLastRev() {return mLastRev;}

    public boolean getIsRemoved() {return mIsRemoved;}

    public void setIsRemoved(boolean isRemoved) {
        if (isRemoved != mIsRemoved) {
            mIsRemoved = isRemoved;
            updateDataBase();
        }
    }

    public int getColor() {
        Department department = getDepartment();
        // Elements with no department, or whose department the adapter does not return, are shown
        // gray.
        return department != null ? department.getColor() : Color.GRAY;
    }

    /**
     * Unlike ProductBase.getDepartment, this fetches for any ID and returns the department itself
     * rather than its root.
     */
    public Department getDepartment() {
        if (mDepartment == null) {
            mDepartment = getDBAdapter().getDepartment(mDepartmentID);
        }
        return mDepartment;
    }

    public long getDepartmentID() {
        return mDepartmentID;
    }

    public void setDepartmentID(long newDepID) {
        if (newDepID != mDepartmentID) {
            mDepartmentID = newDepID;
            mDepartment = null;
            updateDataBase();
        }
    }

    /**
     * Sort key comes from the department, with the uncategorized order when none is found.
     */
    public int getOrder() {
        Department department = getDepartment();
        if (department != null) {
            return department.getOrder();
        }
        return Department.UncategorizedDepartmentOrder;
    }

    public String toString() {
        ProductBase prod = getProduct();
        if (prod != null) {
            return prod.getName();
        }
        return "incorrect product ID";
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        if ( mPrice != price ) {
            mPrice = price;
            updateDataBase();
        }
    }
}

/*
 * Mirrors a shopping list entry into a database Element. When an insert finishes under a
 * ShopingList parent, onInsertComplete looks up or creates the Element, adds it to the parent's
 * UserList and takes its ID. Later data changes are copied onto that Element field by field, and
 * removal drops it from the list's elements. Setting the updated flag to true also marks the
 * parent as updated.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;

class Product extends ListItem {
    /**
     * Public flag that every setComplete call sets to true; nothing in this class clears it.
     */
    public boolean isInsertAnimationNeeded;
    /**
     * Database row backing this item; while it is null, onDataChanged and updateServerID do
     * nothing.
     */
    private Element mElement;

    public Product(Content content) {
        super(content);
    }

    public void setComplete(boolean isComplete) {
        super.setComplete(isComplete);
        this.isInsertAnimationNeeded = true;
    }

    public void updateElement(Element element) {
        this.mElement = element;
        // Rebuilds the item's data from the element first, then marks it updated so the parent is
        // flagged too.
        setDataInternal(ShopingList.convertToData(getContent(), element, null));
        setIsUpdated(true);
    }

    public void onInsertComplete(boolean result) {
        ListItemBase itemBase = getParent();
        if (itemBase instanceof ShopingList) {
            UserList userList = ((ShopingList) itemBase).getDBList();
            ItemInfo itemInfo = getData();
            DBAdapter dbAdapter = getDBAdapter();
            if (!(dbAdapter == null || userList == null)) {
                // Looks up by the current ID first, so a repeated insert callback reuses the
                // stored row instead of creating another.
                this.mElement = dbAdapter.getElement(getID());
                if (this.mElement == null) {
                    // Not yet stored: create a new database element for this item
                    this.mElement = new Element(getContent().getDBAdapter(), -1L, itemInfo.getProductID(), itemInfo.getCustomID(), userList.getID(), itemInfo.getComment(), itemInfo.getQuantityUnitId(), itemInfo.getQuantity(), itemInfo.isCompleted(), itemInfo.getPrice());
                    userList.getElements().add(this.mElement);
                    // Taking the new element's ID keeps later getElement(getID()) lookups pointing
                    // at this row.
                    setID(this.mElement.getID());
                }
            }
        }
        // Runs whether or not the database step above happened.
        super.onInsertComplete(result);
    }

    public void onDataChanged() {
        if (this.mElement != null) {
            updateDBElement();
        }
    }

    private void updateDBElement() {
        DBAdapter dbAdapter = getDBAdapter();
        if (dbAdapter != null) {
            // Refetches by ID so edits land on the adapter's current instance; if the lookup
            // fails, the old reference is kept.
            Element element = dbAdapter.getElement(this.mElement.getID());
            if (element != null) {
                this.mElement = element;
            }
        }
        this.mElement.setIsBought(this.mData.isCompleted());
        this.mElement.setComment(this.mData.getComment());
        this.mElement.setQuantity(this.mData.getQuantity());
        this.mElement.setProductID(this.mData.getProductID());
        this.mElement.setQuantityUnitID(this.mData.getQuantityUnitId());
        this.mElement.setDepartmentID(this.mData.getDepartmentID());
        this.mElement.setPrice(this.mData.getPrice());
    }

    /**
     * Requires the parent to be a ShopingList with a database list.
     */
    public void onRemoveComplete() {
        ((ShopingList) getParent()).getDBList().getElements().remove(this.mElement);
    }

    public void setIsUpdated(boolean value) {
        super.setIsUpdated(value);
        ListItemBase parent = getParent();
        // Only a true value propagates; clearing the flag leaves the parent's flag untouched.
        if (parent != null && value) {
            parent.setIsUpdated(true);
        }
    }

    public void updateServerID(String id) {
        Element element = this.mElement;
        if (element != null) {
            element.setServerID(id);
        }
    }
}

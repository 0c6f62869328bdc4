/*
 * Merges product records downloaded from the server into the local custom-product table. Each add
 * call advances the inherited date via incraseDate and looks the product up by its server object
 * ID. It then inserts a missing product or rewrites a stored one whose fields differ. Every
 * inserted or changed product is collected in mUpdatedItems for the caller; unchanged ones are
 * skipped.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProductsLoadResult extends LoadResult {

    /**
     * Products inserted or changed by add, in call order; created empty and only appended to.
     */
    List<CustomProduct> mUpdatedItems = new ArrayList<>();

    public ProductsLoadResult (Date date) {
        // The date is handed to LoadResult, which incraseDate then moves forward.
        super(date);
    }

    public List<CustomProduct> getUpdatedItems() {
        return mUpdatedItems;
    }



    @Override
    public void add(ParseObject item, DBAdapter dbAdapter) {
        // Each item's server update time is passed on, whether or not it changes anything locally.
        incraseDate(item.getUpdatedAt());
        CustomProduct existingItem = getCustomProduct(dbAdapter, item);

        // A product is matched only by server object ID. A missing one is inserted with local ID
        // -1, and the list receives the record re-read from the database rather than the unsaved
        // object.
        if (existingItem == null) {
            CustomProduct newItem = createProduct(item, dbAdapter);
            dbAdapter.addCustomProduct(newItem, true);
            mUpdatedItems.add(getCustomProduct(dbAdapter, item));
        }
        else {
            // Existing products are written only when at least one field differs, so an unchanged
            // download leaves no trace in mUpdatedItems.
            if (hasUpdates(existingItem, item)) {
                updateProduct(existingItem, item, dbAdapter.getCurrentSyncRev());
                mUpdatedItems.add(existingItem);
            }
        }
    }

    private CustomProduct getCustomProduct(DBAdapter dbAdapter, ParseObject item) {
        return  dbAdapter.getCustomProductByServerID(item.getObjectId());
    }


    private CustomProduct createProduct(ParseObject item, DBAdapter dbAdapter) {

        long departmentID = item.getLong("DepartmentID");
        long metricUnitID = item.getLong("MetricUnitID");
        long imperialID = item.getLong("ImperialUnitID");
        String name = item.getString("Name");
        String comment = item.getString("Comment");
        String serverID = item.getObjectId();
        boolean isRemoved = item.getBoolean("IsRemoved");
        // The same current sync revision is used for both revision arguments of the new product.
        long syncRev = dbAdapter.getCurrentSyncRev();

        return  new CustomProduct(dbAdapter, -1L, departmentID, metricUnitID,
                                    imperialID, name, comment, serverID, isRemoved,
                                    syncRev, dbAdapter.getCurrentSyncRev());
    }

    private void updateProduct(CustomProduct itemToUpdate, ParseObject newData, long syncRev) {
        // All field setters sit between lockRevision and unlockRevision; new fields must be set
        // inside that pair.
        itemToUpdate.lockRevision();
        itemToUpdate.setDepartmentID(newData.getLong("DepartmentID"));
        itemToUpdate.setMetricUnitID(newData.getLong("MetricUnitID"));
        itemToUpdate.setImperialUnitID(newData.getLong("ImperialUnitID"));
        itemToUpdate.setName(newData.getString("Name"));
        itemToUpdate.setComment(newData.getString("Comment"));
        itemToUpdate.setServerID(newData.getObjectId());
        itemToUpdate.setIsRemoved(newData.getBoolean("IsRemoved"));
        itemToUpdate.unlockRevision();


    }

    /**
     * Compares every synced field and returns at the first difference; numbers and flags use !=,
     * text uses compareTo.
     */
    private boolean hasUpdates(CustomProduct existingItem, ParseObject item) {
        if (existingItem.getDepartmentID() != item.getLong("DepartmentID"))
            return true;
        if (existingItem.getMetricUnitID() != item.getLong("MetricUnitID"))
            return true;
        if (existingItem.getImperialUnitID() != item.getLong("ImperialUnitID"))
            return true;
        if (existingItem.getName().compareTo(item.getString("Name")) != 0)
            return true;
        if (existingItem.getComment().compareTo(item.getString("Comment")) != 0)
            return true;
        if (existingItem.getServerID().compareTo(item.getObjectId()) != 0)
            return true;
        if (existingItem.getIsRemoved() != item.getBoolean("IsRemoved"))
            return true;
        return false;

    }

}

/*
 * Applies downloaded Element server objects to the local database. For each object, add advances
 * the max date and looks up the local element by server ID. It inserts a new element, or updates
 * the existing one when any compared field differs, and records the affected element in
 * mUpdatedItems. A custom product is resolved through its server ID to getIdWithOffset; otherwise
 * ProductID is used as stored. The element's list is found by its server ID, so that list must
 * already exist locally before its elements are added.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ElementsLoadResult extends LoadResult {
    List<Element> mUpdatedItems = new ArrayList<Element>();

    public ElementsLoadResult( Date maxDate ) {
        super(maxDate);
    }

    public List<Element> getUpdatedItems() {
        return mUpdatedItems;
    }

    @Override
    public void add( ParseObject item, DBAdapter dbAdapter ) {
        incraseDate( item.getUpdatedAt() );
        Element elementByServerID = dbAdapter.getElementByServerID( item.getObjectId() );
        if( elementByServerID == null ){
            Element element = createElement( item, dbAdapter );
            dbAdapter.addElement( element, true);
            // The element is read back by server ID, so the recorded item is the stored row rather
            // than the object built with ID -1.
            mUpdatedItems.add( dbAdapter.getElementByServerID( item.getObjectId() ) );
        }
        else{
            // An existing element that matches the server copy is left alone and is not reported
            // as updated.
            if( hasUpdates( dbAdapter, elementByServerID, item ) ){
                updateElement( dbAdapter, elementByServerID, item, dbAdapter.getCurrentSyncRev() );
                mUpdatedItems.add( elementByServerID );
            }
        }
    }

    private Element createElement( ParseObject item, DBAdapter dbAdapter ) {
        String listServerID = item.getString("ListID");
        long productID = item.getLong("ProductID");

        boolean isCustomProduct = item.getBoolean("IsCustomProduct");
        String customProductServerID = item.getString("CustomProductID");
        // When IsCustomProduct is set, a local custom product with that server ID has to exist,
        // because its getIdWithOffset is read directly.
        long newProductID = isCustomProduct ? dbAdapter.getCustomProductByServerID( customProductServerID ).getIdWithOffset() : productID;

        long deparmentID = item.getLong( "DepartmentID" );
        long quanityUnitID = item.getLong( "QuantityUnitID");
        String comment = item.getString( "Comment" );
        double quanity = item.getDouble( "Quantity" );
        boolean bought = item.getBoolean( "IsBought");
        boolean isRemoved = item.getBoolean( "IsRemoved" );
        double price = item.getDouble( "Price" );
        String serverID = item.getObjectId();

        // The current sync revision is passed for both revision arguments, so a newly inserted
        // element carries the revision of this sync.
        return new Element( dbAdapter, -1, serverID, newProductID, deparmentID,
                             dbAdapter.getListByServerID( listServerID ).getID(), comment, quanityUnitID, quanity,
                             bought, dbAdapter.getCurrentSyncRev(), dbAdapter.getCurrentSyncRev(), isRemoved, price );
    }

    private void updateElement( DBAdapter dbAdapter, Element element,ParseObject item, long rev ) {
        long productID = item.getLong("ProductID");

        boolean isCustomProduct = item.getBoolean("IsCustomProduct");
        String customProductServerID = item.getString("CustomProductID");
        long newProductID = isCustomProduct ? dbAdapter.getCustomProductByServerID( customProductServerID ).getIdWithOffset() : productID;

        // Every setter call runs between lockRevision and unlockRevision, which bracket the whole
        // group of field changes.
        element.lockRevision();

        element.setProductID( newProductID );
        element.setDepartmentID(item.getLong("DepartmentID"));
        element.setQuantityUnitID(item.getLong("QuantityUnitID"));
        element.setComment(item.getString("Comment"));
        element.setQuantity(item.getDouble("Quantity"));
        element.setPrice(item.getDouble("Price"));
        element.setIsBought(item.getBoolean("IsBought"));
        element.setIsRemoved(item.getBoolean("IsRemoved"));

        element.unlockRevision();

    }

    /**
     * Compares field by field and returns true at the first difference. The product is compared by
     * the ID of the resolved product, custom or standard. Quantity and price are compared as exact
     * doubles, so 1.0 and 1.0000001 count as different. The local comment must be non-null for
     * compareTo to run.
     */
    private boolean hasUpdates( DBAdapter dbAdapter, Element element, ParseObject item ) {
        long productID = item.getLong("ProductID");

        boolean isCustomProduct = item.getBoolean("IsCustomProduct");
        String customProductServerID = item.getString("CustomProductID");
        ProductBase product = isCustomProduct ? dbAdapter.getCustomProductByServerID( customProductServerID ) : dbAdapter.getProduct( productID );

        if(element.getProduct().getID() != product.getID())
            return true;

        if(element.getDepartmentID() != item.getLong("DepartmentID"))
            return true;

        if( element.getQuantityUnitID() != item.getLong("QuantityUnitID"))
            return true;

        if( element.getQuantity() != item.getDouble("Quantity") )
            return true;

        if( element.getPrice() != item.getDouble("Price") )
            return true;

        if( element.getComment().compareTo(item.getString("Comment")) != 0 )
            return true;

        if( element.getIsBought().booleanValue() != item.getBoolean("IsBought") )
            return true;

        if( element.getIsRemoved() != item.getBoolean("IsRemoved") )
            return true;

        return false;
    }
}

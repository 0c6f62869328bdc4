/*
 * Model of one shopping list that holds product items and is linked to a database UserList.
 * setDBList adopts the record's ID and builds a Product for each stored element through addProduct
 * and convertToData. Completion, the nested count and the price totals are all derived from the
 * child items. A data change refreshes the record from the database and copies the name into it,
 * and removal marks the record recycled.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ElementCollection;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.UserList;

class ShopingList extends ListItem{

    private final ListItemCollection mItems = new ListItemCollection();
    private UserList mDBList;
    private boolean mEditNeeded;

    public ShopingList(Content content) {
        super(content);
    }

    public ListItemCollection getItems() {
        return mItems;
    }

    @Override
    public int getNestedItemsCount() {
        // Bought items are not counted, so the row badge shows what is left to buy.
        return getUncompletedItemsCount();
    }

    @Override
    public boolean isComplete() {
        // A list with no items counts as complete, because its uncompleted count is zero.
        return getUncompletedItemsCount() == 0;
    }

    private int getUncompletedItemsCount() {
        int count = 0;
        for (ListItemBase productItem : getItems()) {
            if (!productItem.getData().isCompleted())
                count++;
        }
        return count;
    }

    @Override
    public void setComplete(boolean completed) {
        // Marks every product bought or not bought, regardless of its current state.
        for (ListItemBase item : getItems())
            item.getData().setCompleted(completed);
    }

    @Override
    public PriceResult calcPriceResult() {
        PriceResult result = new PriceResult();
        for (ListItemBase item : getItems()) {
            // Each child must be a ListItem; totals and in-cart amounts are summed across all
            // children.
            PriceResult pr = ((ListItem)item).calcPriceResult();
            result.Total += pr.Total;
            result.InCart += pr.InCart;
        }
        return result;
    }

    @Override
    public void onRemoveComplete() {
        if(mDBList != null)
            mDBList.setIsRecycled(true);
    }

    public boolean isEditNeeded() {
        return mEditNeeded;
    }

    public void setEditNeeded(boolean value) {
        mEditNeeded = value;
    }

    public void addChild(Product child, boolean animaited){
        if(null != child)
            mItems.add(child, animaited);
    }

    public void setDBList(UserList list) {
        mDBList = list;

        // Passing null only clears the link, and the ID and already loaded items stay as they
        // were.
        if(null != mDBList) {
            setID(mDBList.getID());
            // readElements adds the stored elements with isUpdated false and animated true.
            readElements();
        }
    }

    private void readElements() {
        ElementCollection elements = mDBList.getElements();
        if(elements != null)
            for (Element element : elements)
                addProduct(element, false, true);
    }

    public void updateServerID(String serverID) {
        if (mDBList != null )
            mDBList.setServerID(serverID);
    }

    public void addProduct(Element element, boolean isUpdated, boolean animated) {
        Content content = getContent();
        Product product = new Product(content);
        product.setParent(this);
        product.setData(convertToData(content, element, product));
        product.setID(element.getID());
        // An updated product also marks this list updated, so the list row shows it too.
        if (isUpdated) {
            setIsUpdated(true);
            product.setIsUpdated(true);
        }
        addChild(product, animated);
    }

    public static ItemInfo convertToData(Content content, Element element, Product product) {
        ItemInfo data = new ItemInfo(product);
        ProductBase productBase = element.getProduct();
        // Without a product record, the name is left unset.
        if (productBase != null) {
            data.setName(productBase.getName());
        }
        data.setProductID(element.getProductID());
        data.setQuantity(element.getQuantity());
        data.setComment(element.getComment());
        data.setCompleted(element.getIsBought());
        data.setDepartmentID(element.getDepartmentID());
        data.setOrder(element.getOrder());
        // The stored color is RGB and is given alpha 255 to become opaque ARGB.
        data.setBgColor(Utils.ConvertRgbToArgb(element.getColor(), 255));
        data.setQuantityUnitId(element.getQuantityUnitID());
        data.setPrice(element.getPrice());
        // Only the unit's short name is copied, and an unknown unit ID leaves it unset.
        QuantityUnit quantityUnit = content.getDBAdapter().getQuantityUnit(element.getQuantityUnitID());
        if (null != quantityUnit)
            data.setQuantityUnit(quantityUnit.getShortName());
        return data;
    }

    public UserList getDBList() {
        return mDBList;
    }

    @Override
    public void onDataChanged() {
        if (mDBList == null)
            return;
        updateDBList();

    }

    private void updateDBList() {
        DBAdapter dbAdapter = getDBAdapter();
        if(dbAdapter != null) {
            // Re-reads the record by ID so the latest stored version is the one renamed; if the
            // adapter or the record is missing, the current instance is kept.
            UserList dbList = dbAdapter.getList(mDBList.getID());
            if (dbList != null)
                mDBList = dbList;

        }
        mDBList.setName(getData().getName());
    }

    public void removeBoughtItems(){
        int i = 0;
        // i advances only when nothing is removed, because removing index i shifts the next item
        // into that slot; e.g. for complete, complete, open it removes at 0 twice, then steps past
        // the open item.
        while (i < mItems.size()) {
            if (mItems.get(i).isComplete()) {
                mItems.remove(i);
            } else
                i++;
        }
    }

    public void setListIndex(int index) {
        if(mDBList != null)
            mDBList.setListIndex(index);
    }

}

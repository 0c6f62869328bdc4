/*
 * Keeps deleted items in an ordered list. getLast returns the most recently registered item, and
 * moveToEndQueue sends an item to the front so it comes out last. The busy flag is only stored
 * here for callers to read.
 */
package com.velrerel.shopping.list;

import java.util.ArrayList;

public class UndoProductManager
{

    /*
     * application queue of deleted products
     */
    private final ArrayList<ListItemBase> deletedItems = new ArrayList<ListItemBase>();
    private boolean isBusy;

    public UndoProductManager()
    {

    }

    public boolean isContainsItems()
    {
        return this.deletedItems.size() >0 ? true : false;
    }

    public void unRegisterDeleteItem(ListItemBase item)
    {
        deletedItems.remove(item);
    }

    public void registerDeleteItem(ListItemBase item)
    {
        deletedItems.add(item);
    }

    public void reset()
    {
        deletedItems.clear();
    }

    public ListItemBase getLast()
    {
        // On an empty list the index is -1 and null is returned.
        int index = deletedItems.size() - 1;
        ListItemBase item = null;
        if (index >= 0)
        {
            item = deletedItems.get(index);
        }
        return item;
    }

    public void moveToEndQueue(ListItemBase item)
    {
        // Only the first equal entry is removed before the item is inserted at index 0.
        unRegisterDeleteItem(item);
        deletedItems.add(0, item);
    }

    public boolean isBusy()
    {
        return this.isBusy;
    }

    public void setBusy(boolean value)
    {
        this.isBusy = value;
    }

}

/*
 * A list of user lists that keeps the database in step with membership. Adding a list whose ID is
 * negative inserts it through the adapter. Removing a list flips its recycled flag, which saves
 * it. The removedElements flag chosen at construction sets the direction: a collection built with
 * false marks removed entries as recycled, and one built with true marks them as not recycled.
 * finalClear instead marks every list removed.
 */
package com.velrerel.shopping.list.DataBase;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class UserListCollection extends AbstractList<UserList> {
    ArrayList<UserList> mInnerList;
    DBAdapter mDBAdapter;
    boolean mRemovedElements;

    public UserListCollection(DBAdapter dbAdapter, boolean removedElements) {
        mDBAdapter = dbAdapter;
        mInnerList = new ArrayList<UserList>();
        mRemovedElements = removedElements;
    }

    private void onRemoveComplete(UserList userList) {
        if (userList != null) {
            userList.setIsRecycled(!mRemovedElements);
        }
    }

    private void onInsertComplete(UserList userList) {
        // Only lists with a negative ID are inserted. Lists that already carry an ID, such as
        // those loaded from the database, are added to memory alone.
        if (userList != null && userList.getID() < 0) {
            mDBAdapter.addUserList(userList);
        }
    }

    @Override
    public UserList get(int index) {
        return mInnerList.get(index);
    }

    @Override
    public int size() {
        return mInnerList.size();
    }

    @Override
    public boolean add(UserList object) {
        if (mInnerList.add(object)) {
            onInsertComplete(object);
            return true;
        }
        return false;
    }

    @Override
    public void add(int index, UserList element) {
        mInnerList.add(index, element);
        onInsertComplete(element);
    }

    @Override
    public boolean addAll(int index, Collection<? extends UserList> c) {
        // The insert hook runs for each item only after the whole batch is in the inner list.
        if (mInnerList.addAll(index, c)) {
            for (UserList userList : c) {
                onInsertComplete(userList);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends UserList> c) {
        if (mInnerList.addAll(c)) {
            for (UserList userList : c) {
                onInsertComplete(userList);
            }
            return true;
        }
        return false;
    }

    @Override
    public UserList remove(int index) {
        UserList userList = mInnerList.remove(index);
        onRemoveComplete(userList);
        return userList;
    }

    public boolean remove(UserList o) {
        boolean result = mInnerList.remove(o);
        onRemoveComplete(o);
        return result;
    }

    @Override
    public void clear() {
        // Each list gets the removal hook before the inner list is emptied, so each one is saved
        // with its new recycled flag.
        for (int index = 0; index < mInnerList.size(); index += 1) {
            onRemoveComplete(mInnerList.get(index));
        }
        mInnerList.clear();
    }

    public void finalClear() {
        for (int index = 0; index < mInnerList.size(); index += 1) {
            UserList userList = mInnerList.get(index);
            // Sets the removed flag, which saves each list, instead of changing the recycled flag.
            userList.setIsRemoved(true);
        }
        mInnerList.clear();
    }

    public void sort() {
        // Uses UserList.compareTo, so lists end up ordered by name.
        Collections.sort(mInnerList);
    }
}

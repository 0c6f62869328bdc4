/*
 * A user's shopping list, holding its elements, recycled and removed flags, display order and sync
 * data (server ID plus creation and last revision numbers). Each setter that changes a value
 * writes the list through the adapter. Name and flag changes also raise the last revision to one
 * past the adapter's current sync revision and record the list as a sync object. Server ID and
 * list index changes use the lock pair, so they save the row without raising the revision.
 */
package com.velrerel.shopping.list.DataBase;

import android.text.TextUtils;

public class UserList extends DatabaseObject implements Comparable<UserList>, ISyncObject {
    private String mName;
    private boolean mIsRecycled;
    private boolean mIsRemoved;
    private ElementCollection mElements;
    private long mCreateRev;
    private long mLastRev;
    private String mServerID;
    /**
     * While true, updateDataBase saves the row without raising mLastRev or recording a sync
     * object.
     */
    private boolean mRevLooker;

    private int mListIndex;

    public UserList(DBAdapter adapter, long id, String name, boolean isRecycled, String serverID, long createRev, long rev, boolean isRemoved, int listIndex) {
        super(adapter, id);

        mName = name;
        mIsRemoved = isRemoved;
        mIsRecycled = isRecycled;

        mCreateRev = createRev;
        mLastRev = rev;

        // With no adapter the elements stay null. A positive ID loads the stored elements, and any
        // other ID starts an empty collection.
        if (adapter != null) {
            mElements = id > 0 ? adapter.getElements(id) : new ElementCollection(adapter);
        }

        mServerID = serverID;
        mRevLooker = false;

        mListIndex = listIndex;
    }

    public UserList(DBAdapter adapter, long id, String name, boolean isRecycled, boolean isRemoved, int listIndex) {
        this(adapter, id, name, isRecycled, "", 0, 0, isRemoved, listIndex);
        // A new list gets both revisions set to one past the current sync revision; for example, a
        // current revision of 41 gives 42. This constructor needs a non-null adapter, unlike the
        // main one.
        mCreateRev = mLastRev = adapter.getCurrentSyncRev() + 1;
    }

    public void lockRevision() {
        mRevLooker = true;
    }

    public void unlockRevision() {
        mRevLooker = false;
    }

    @Override
    public void increaseRevision() {
        // Raises the last revision and saves regardless of the lock, but records no sync object.
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            mLastRev = adapter.getCurrentSyncRev() + 1;
            adapter.updateUserList(this);
        }
    }

    private void updateDataBase() {
        DBAdapter adapter = getDBAdapter();
        if (adapter != null) {
            // Locked updates keep mLastRev unchanged and skip saveSyncObject.
            if (!mRevLooker) {
                mLastRev = adapter.getCurrentSyncRev() + 1;
                adapter.saveSyncObject(this);
            }
            adapter.updateUserList(this);
        }
    }

    public void setLastRev(long rev) {
        mLastRev = rev;
    }

    public String getName() {
        return mName;
    }

    public long getCreateRev() {
        return mCreateRev;
    }

    public long getLastRev() {
        return mLastRev;
    }

    public void setName(String value) {
        if (!TextUtils.equals(value, mName)) {
            mName = value;
            updateDataBase();
        }
    }

    public boolean getIsRecycled() {
        return mIsRecycled;
    }

    public void setIsRecycled(boolean value) {
        if (value != mIsRecycled) {
            mIsRecycled = value;
            updateDataBase();
        }
    }

    public boolean getIsRemoved() {
        return mIsRemoved;
    }

    public void setIsRemoved(boolean value) {
        if (value != mIsRemoved) {
            mIsRemoved = value;
            updateDataBase();
        }
    }

    public String getServerID() {
        return mServerID;
    }

    public void setServerID(String serverID) {
        if (mServerID != serverID) {
            mServerID = serverID;

            // The lock stops a server ID assignment from raising the revision.
            lockRevision();
            updateDataBase();
            unlockRevision();
        }
    }

    public int getListIndex() {
        return mListIndex;
    }

    public void setListIndex(int value) {
        if (value != mListIndex) {
            mListIndex = value;

            lockRevision();
            updateDataBase();
            unlockRevision();
        }
    }

    public ElementCollection getElements() {
        return mElements;
    }

    public Element getElement(long ID) {
        // Linear scan that returns null when no element has that ID.
        for (Element element : mElements) {
            if (element.getID() == ID) {
                return element;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    //region Comparable
    @Override
    public int compareTo(UserList other) {
        // Orders by name, so both lists need non-null names.
        return getName().compareTo(other.getName());
    }
    //endregion
}

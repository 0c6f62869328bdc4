/*
 * Uploads user lists that are new or changed since the sync revision as List objects. After a
 * successful save, it writes each returned object id back to its local list and reports the local
 * ID and server ID pairs to the listener under SyncUpdateType.List. The lists loaded in getObjects
 * are kept in mLists for that write-back.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

class SaveListsSyncTask extends SaveSyncTask {
    private List<UserList> mLists;

    static List<ParseObject> toParseObjects(List<UserList> lists) {
        List<ParseObject> newObjects = new ArrayList<>();
        ParseUser user = ParseUser.getCurrentUser();
        String userServerID = user.getObjectId();
        for (UserList list : lists) {
            ParseObject object = new ParseObject("List");

            // A list with an empty server ID is created on the server; any other list updates its
            // existing object.
            if (list.getServerID().compareTo("") != 0) {
                object.setObjectId(list.getServerID());
            }

            object.put("Name", list.getName());
            object.put("UserID", userServerID);
            object.put("IsRecycled", list.getIsRecycled());
            object.put("IsRemoved", list.getIsRemoved());
            newObjects.add(object);
        }

        return newObjects;
    }

    public SaveListsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
        super(listener, dbAdapter, syncRevision);
    }

    @Override
    protected List<ParseObject> getObjects() {
        mLists = getDBAdapter().getNewAndUpdatedLists(getSyncRevision());
        return toParseObjects(mLists);
    }

    @Override
    protected void onComplited(List<ParseObject> objects) {
        List<UpdateSyncData> updatedLists = new ArrayList<UpdateSyncData>();

        // Pairs by position, relying on toParseObjects producing one object per list in the same
        // order.
        for (int i = 0; i < objects.size(); ++i) {
            String serverID = objects.get(i).getObjectId();

            UserList userList = mLists.get(i);
            long id = userList.getID();
            userList.setServerID(serverID);

            updatedLists.add(new UpdateSyncData(id, serverID));
        }

        if (mListener != null) {
            mListener.onUpdateServerID(SyncUpdateType.List, updatedLists);
        }
    }
}

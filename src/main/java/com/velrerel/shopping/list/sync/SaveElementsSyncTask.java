/*
 * Uploads list elements changed since the sync revision as Element objects, then records the
 * server ids they were given. getObjects keeps the loaded elements in mElements. onComplited,
 * which the base class calls after a successful save, then pairs each saved object with its
 * element by position and reports the local-to-server id pairs to the listener.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

class SaveElementsSyncTask extends SaveSyncTask {
    private List<Element> mElements;

    /**
     * Builds one object per element, in list order. An element that already has a server ID keeps
     * it, so the save updates that object; an empty ID makes the server create a new one.
     */
    static List<ParseObject> toParseObjects(List<Element> elements) {
        List<ParseObject> newObjects = new ArrayList<>();
        ParseUser user = ParseUser.getCurrentUser();
        String userServerID = user.getObjectId();
        for (Element element : elements) {
            ParseObject object = new ParseObject("Element");

            if (element.getServerID().compareTo("") != 0) {
                object.setObjectId(element.getServerID());
            }

            object.put("UserID", userServerID);
            object.put("ListID", element.getListServerID());
            object.put("ProductID", element.getProductID());
            object.put("IsCustomProduct", element.getProduct().isCustom());
            object.put("CustomProductID", element.getProduct().getServerID());
            object.put("DepartmentID", element.getDepartmentID());
            object.put("QuantityUnitID", element.getQuantityUnitID());
            object.put("Comment", element.getComment());
            object.put("Quantity", element.getQuantity());
            object.put("IsBought", element.getIsBought());
            object.put("IsRemoved", element.getIsRemoved());
            object.put("Price", element.getPrice());
            newObjects.add(object);
        }

        return newObjects;
    }

    public SaveElementsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
        super(listener, dbAdapter, syncRevision);
    }

    @Override
    protected List<ParseObject> getObjects() {
        mElements = getDBAdapter().getUpdatedElements(getSyncRevision());
        return toParseObjects(mElements);
    }

    @Override
    protected void onComplited(List<ParseObject> objects) {
        List<UpdateSyncData> updatedElements = new ArrayList<UpdateSyncData>();

        // Index i in objects matches index i in mElements because toParseObjects keeps the order.
        for (int i = 0; i < objects.size(); ++i) {
            String serverID = objects.get(i).getObjectId();
            mElements.get(i).setServerID(serverID);
            updatedElements.add(new UpdateSyncData(mElements.get(i).getID(), serverID));
        }

        if (mListener != null) {
            mListener.onUpdateServerID(SyncUpdateType.Product, updatedElements);
        }
    }
}

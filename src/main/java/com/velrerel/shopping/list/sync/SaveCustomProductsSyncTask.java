/*
 * Uploads custom products that are new or changed locally. First it reads the current user's
 * products created on the server since the last sync, so a local product with the same name reuses
 * that server object. execute pages through that query 500 rows at a time and collects the rows in
 * mNewObjects. When a page comes back short, executeInternal loads the local products for the sync
 * revision, converts them and saves them in one batch. On success the assigned object ids are
 * copied back onto the local products by position; any query or save error ends the task with
 * Failure.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class SaveCustomProductsSyncTask extends SaveSyncTask {
    private List<ParseObject> mObjects;
    private List<ParseObject> mNewObjects = new ArrayList<>();
    private List<CustomProduct> mProducts;
    /**
     * Offset for the next page; loadNewProducts resets it to zero and clears mNewObjects at the
     * start of each run.
     */
    private int mSkipCount = 0;
    private Date mLastSyncTime;

    /**
     * Returns the object id of the first server object whose Name equals productName exactly, or
     * an empty string when there is no match or the list is null.
     */
    private static String getServerID(String productName, List<ParseObject> objects) {
        if (objects != null) {
            for (ParseObject object: objects) {
                if (productName.compareTo(object.getString("Name")) == 0) {
                    return object.getObjectId();
                }
            }
        }
        return "";
    }

    private static List<ParseObject> toParseObjects(List<CustomProduct> products, List<ParseObject> objects) {
        List<ParseObject> newObjects = new ArrayList<>();
        ParseUser user = ParseUser.getCurrentUser();
        // Without a current user the result is empty, so nothing is saved and onComplited copies
        // no ids.
        if (user != null) {
            String userServerID = user.getObjectId();
            for (CustomProduct product : products) {
                ParseObject object = new ParseObject("Product");

                if (product.getServerID().compareTo("") != 0) {
                    object.setObjectId(product.getServerID());
                }

                // A name match on the server overrides the locally stored server ID because it is
                // applied second. For example, if the server has 'Milk' with id X, local 'Milk' is
                // saved as an update to X.
                String productServerID = getServerID(product.getName(), objects);

                if (productServerID.compareTo("") != 0) {
                    object.setObjectId(productServerID);
                }

                object.put("UserID", userServerID);
                object.put("DepartmentID", product.getDepartmentID());
                object.put("MetricUnitID", product.getMetricUnitID());
                object.put("ImperialUnitID", product.getImperialUnitID());
                object.put("Name", product.getName());
                object.put("Comment", product.getComment());
                object.put("IsRemoved", product.getIsRemoved());
                newObjects.add(object);
            }
        }

        return newObjects;
    }

    public SaveCustomProductsSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision, Date lastSyncTime) {
        super(listener, dbAdapter, syncRevision);
        mLastSyncTime = lastSyncTime;
    }

    @Override
    protected List<ParseObject> getObjects() {
        mProducts = getDBAdapter().getNewAndUpdatedCustomProducts(getSyncRevision());
        return toParseObjects(mProducts, mNewObjects);
    }

    /**
     * Relies on objects matching mProducts in count and order, which holds because toParseObjects
     * adds one object per product in list order when a user is logged in.
     */
    @Override
    protected void onComplited(List<ParseObject> objects) {
        for (int i = 0; i < objects.size(); ++i) {
            mProducts.get(i).setServerID(objects.get(i).getObjectId());
        }
    }
    @Override
    public void execute() {
        loadNewProducts();
    }

    private void executeInternal() {
        mObjects = getObjects();
        ParseObject.saveAllInBackground(
                mObjects,
                new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            onComplited(mObjects);
                            raiseOnCompleted(SyncTaskResult.Success);
                        } else {
                            raiseOnCompleted(SyncTaskResult.Failure);
                        }
                    }
                }
        );
    }

    private void loadNewProducts() {
        mNewObjects.clear();
        mSkipCount = 0;

        ParseQuery<ParseObject> query = createProductQuery();
        query.findInBackground(getAllObjects());
    }

    private ParseQuery<ParseObject> createProductQuery() {
        // With no logged-in user the query matches no user's products, and toParseObjects saves nothing.
        ParseUser currentUser = ParseUser.getCurrentUser();
        String currentUserID = currentUser != null ? currentUser.getObjectId() : null;
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Product");
        query.whereEqualTo("UserID", currentUserID);
        // Only products created after the last sync time are fetched, so older server products are
        // never name-matched.
        query.whereGreaterThan("createdAt", mLastSyncTime);
        // Page size; getAllObjects compares each page's length with this same 500 to decide
        // whether to fetch another.
        query.setLimit(500);

        return query;
    }

    /**
     * Each call builds a fresh callback. With 1200 matching products, the pages at skip 0 and 500
     * return 500 each and the page at skip 1000 returns 200. executeInternal then runs with all
     * 1200 rows in mNewObjects.
     */
    FindCallback<ParseObject> getAllObjects() {
        return new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    mNewObjects.addAll(objects);

                    // A full page means more products may remain on the server
                    if (objects.size() == 500) {
                        mSkipCount += 500;
                        ParseQuery<ParseObject> query = createProductQuery();
                        query.setSkip(mSkipCount);
                        query.findInBackground(getAllObjects());
                    } else {
                        executeInternal();
                    }
                } else {
                    raiseOnCompleted(SyncTaskResult.Failure);
                }
            }
        };
    }
}

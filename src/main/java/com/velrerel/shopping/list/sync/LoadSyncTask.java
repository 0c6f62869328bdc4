/*
 * Downloads every object of one server class that the current user owns and that was updated after
 * the last sync time. It pages through the results, then reports Success or Failure through
 * raiseOnCompleted. The fetched objects stay in mObjects until saveToBD is called. saveToBD feeds
 * each object into a subclass-made LoadResult seeded with the last sync time, so its max date ends
 * up as the newest updatedAt among them, or the old time if nothing arrived. execute resets the
 * buffer and skip count, so the task can run again.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class LoadSyncTask extends SyncTask {
    private String mClassName;
    private Date mLastSyncTime;
    private List<ParseObject> mObjects = new ArrayList<ParseObject>();
    private int mSkipCount = 0;
    protected boolean mUpdateInternal = false;


    public LoadSyncTask( ISyncTaskListener syncTaskListener, String className, Date maxDate ) {
        super(syncTaskListener);

        mClassName = className;
        mLastSyncTime = maxDate;
    }

    /**
     * Returns the flag and clears it, so a second call returns false until the flag is set again.
     */
    public boolean getAndResetUpdateInternal() {
        boolean res = mUpdateInternal;
        mUpdateInternal = false;

        return res;
    }

    @Override
    public void execute() {
        mObjects.clear();
        mSkipCount = 0;

        ParseQuery<ParseObject> query = createQuery();
        query.findInBackground(getAllObjects());
    }

    private ParseQuery<ParseObject> createQuery() {
        // A user must be logged in, because the current user's object ID filters the query.
        String userID = ParseUser.getCurrentUser().getObjectId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery(mClassName);
        query.whereEqualTo("UserID", userID);
        // The comparison is strictly greater, so objects stamped exactly at the last sync time are
        // not fetched again.
        query.whereGreaterThan( "updatedAt", mLastSyncTime );
        query.setLimit(500);
        return query;
    }

    FindCallback<ParseObject> getAllObjects() {
        return new FindCallback<ParseObject>() {
            public void done(List<ParseObject> itemList, ParseException e) {
                if (e == null) {
                    mObjects.addAll( itemList );
                    // a full page means more objects may follow
                    if( itemList.size() == 500 ){
                        // Each further page builds a fresh query with the accumulated skip. For
                        // example, 1200 objects arrive as 500 (skip 0), 500 (skip 500) and 200
                        // (skip 1000), and then Success is reported.
                        mSkipCount += 500;
                        ParseQuery<ParseObject> query = createQuery();
                        query.setSkip(mSkipCount);
                        query.findInBackground( getAllObjects() );
                    }
                    else{
                        raiseOnCompleted(SyncTaskResult.Success);
                    }
                } else {
                    raiseOnCompleted(SyncTaskResult.Failure);
                }
            }
        };
    }

    /**
     * Call this only after a Success result, since it works from whatever objects have been
     * collected so far.
     */
    public LoadResult saveToBD( DBAdapter dbAdapter ){
        LoadResult res = createResult( mLastSyncTime );

        for( ParseObject item : mObjects ){
            res.add( item, dbAdapter );
        }

        return res;
    }

    protected abstract LoadResult createResult( Date maxDate );
}

/*
 * Base for tasks that save a batch to the server. execute asks the subclass for the objects and
 * saves them all in the background. On success the subclass copies the results back before Success
 * is reported; on error only Failure is reported.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.List;

abstract class SaveSyncTask extends SyncTask {
    private DBAdapter mDBAdapter;
    private long mSyncRevision;
    private List<ParseObject> mObjects;

    public SaveSyncTask(ISyncTaskListener listener, DBAdapter dbAdapter, long syncRevision) {
        super(listener);
        mDBAdapter = dbAdapter;
        mSyncRevision = syncRevision;
    }

    protected DBAdapter getDBAdapter() {
        return mDBAdapter;
    }

    protected long getSyncRevision() {
        return mSyncRevision;
    }

    /**
     * Called first in execute; subclasses load their rows here and keep them for onComplited.
     */
    protected abstract List<ParseObject> getObjects();
    protected abstract void onComplited(List<ParseObject> objects);
    
    @Override
    public void execute() {
        mObjects = getObjects();
        ParseObject.saveAllInBackground(
                mObjects,
                new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (e == null) {
                            // Runs before the completion report, so the listener sees the local
                            // server IDs already updated. It is skipped on failure, which leaves
                            // those IDs unchanged.
                            onComplited(mObjects);
                            raiseOnCompleted(SyncTaskResult.Success);
                        } else {
                            raiseOnCompleted(SyncTaskResult.Failure);
                        }
                    }
                }
        );
    }
}

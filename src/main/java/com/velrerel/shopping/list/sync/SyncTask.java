/*
 * Base for sync steps: execute does the work and raiseOnCompleted passes the outcome to the
 * listener given at construction.
 */
package com.velrerel.shopping.list.sync;

abstract class SyncTask {
    protected ISyncTaskListener mListener;

    public SyncTask(ISyncTaskListener listener) {
        mListener = listener;
    }

    public abstract void execute();
    protected void raiseOnCompleted(SyncTaskResult syncTaskResult) {
        mListener.onCompleted(syncTaskResult);
    }
}

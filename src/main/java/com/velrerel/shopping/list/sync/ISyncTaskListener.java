/*
 * Receives a sync task's final result and batches of server ID updates.
 */
package com.velrerel.shopping.list.sync;

import java.util.List;

interface ISyncTaskListener {
    void onCompleted( SyncTaskResult syncTaskResult );
    void onUpdateServerID(SyncUpdateType updateType, List<UpdateSyncData> itemList );
}

/*
 * Loads the current user's changed "List" server objects and applies them through a
 * ListsLoadResult.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedListsSyncTask extends LoadSyncTask {

    public LoadNewAndUpdatedListsSyncTask( ISyncTaskListener syncTaskListener, Date maxDate ) {
        super(syncTaskListener, "List",  maxDate);
    }

    @Override
    protected LoadResult createResult( Date maxDate ) {
        return new ListsLoadResult( maxDate );
    }
}

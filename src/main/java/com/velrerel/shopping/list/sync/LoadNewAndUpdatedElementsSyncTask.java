/*
 * Loads the current user's changed "Element" server objects and applies them through an
 * ElementsLoadResult.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedElementsSyncTask extends LoadSyncTask {

    public LoadNewAndUpdatedElementsSyncTask( ISyncTaskListener syncTaskListener, Date maxDate ) {
        super( syncTaskListener, "Element", maxDate);
    }

    @Override
    protected LoadResult createResult( Date maxDate ) {
        return new ElementsLoadResult( maxDate );
    }

}

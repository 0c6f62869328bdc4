/*
 * Loads the current user's changed "Product" server objects and applies them through a
 * ProductsLoadResult.
 */
package com.velrerel.shopping.list.sync;

import java.util.Date;

class LoadNewAndUpdatedCustomProductsSyncTask extends LoadSyncTask {

    public LoadNewAndUpdatedCustomProductsSyncTask( ISyncTaskListener syncTaskListener, Date maxDate ) {
        super(syncTaskListener, "Product",  maxDate);
    }

    @Override
    protected LoadResult createResult( Date maxDate ) {
        return new ProductsLoadResult( maxDate );
    }
}

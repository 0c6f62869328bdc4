/*
 * Base for applying downloaded objects to the database while tracking the newest updatedAt seen,
 * starting from the given date.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.parse.ParseObject;

import java.util.Date;

abstract class LoadResult {
    Date mMaxDate;

    public LoadResult( Date maxDate ) {
        mMaxDate = maxDate;
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    public abstract void add( ParseObject item, DBAdapter dbAdapter );

    /**
     * Keeps the later date; an equal or older date leaves mMaxDate unchanged.
     */
    protected void incraseDate( Date date ) {
        if( date.compareTo( mMaxDate ) > 0 )
            mMaxDate = date;
    }

}

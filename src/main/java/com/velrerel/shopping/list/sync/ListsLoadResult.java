/*
 * Applies downloaded List server objects to the local database. For each object, add advances the
 * max date and looks up the local list by server ID. It inserts a new UserList, or rewrites the
 * name, recycled flag and removed flag when any of them differs, and collects each affected list
 * in mUpdatedItems. The caller later reads these through getUpdatedItems.
 */
package com.velrerel.shopping.list.sync;

import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ListsLoadResult extends LoadResult {
    List<UserList> mUpdatedItems = new ArrayList<UserList>();

    public ListsLoadResult( Date maxDate ) {
        super(maxDate);
    }

    public List<UserList> getUpdatedItems() {
        return mUpdatedItems;
    }

    @Override
    public void add( ParseObject item, DBAdapter dbAdapter ) {
        incraseDate( item.getUpdatedAt() );
        UserList listByServerID = dbAdapter.getListByServerID( item.getObjectId() );
        if( listByServerID == null ){
            UserList list = createList( item, dbAdapter);
            dbAdapter.addUserList(list, true);
            // The list is read back by server ID, so the collected item is the stored row rather
            // than the object built here with ID -1.
            mUpdatedItems.add(dbAdapter.getListByServerID(item.getObjectId()));
        }
        else{
            if( hasUpdates( listByServerID, item ) ){
                updateList( listByServerID, item, dbAdapter.getCurrentSyncRev() );
                mUpdatedItems.add( listByServerID );
            }
        }
    }

    private UserList createList( ParseObject item, DBAdapter dbAdapter ) {
        String name = item.getString("Name");
        boolean isRecycled = item.getBoolean("IsRecycled");
        boolean isRemoved = item.getBoolean("IsRemoved");
        String serverID = item.getObjectId();

        // The current sync revision fills both revision arguments, and the last argument is 0.
        return new UserList( dbAdapter, -1, name, isRecycled, serverID, dbAdapter.getCurrentSyncRev(), dbAdapter.getCurrentSyncRev(), isRemoved, 0 );
    }

    private void updateList( UserList listByServerID, ParseObject item, long rev ) {
        // The three setters run between lockRevision and unlockRevision as one group.
        listByServerID.lockRevision();

        listByServerID.setName( item.getString( "Name" ) );
        listByServerID.setIsRecycled( item.getBoolean( "IsRecycled" ));
        listByServerID.setIsRemoved( item.getBoolean( "IsRemoved") );

        listByServerID.unlockRevision();
    }

    /**
     * Returns true at the first field that differs. The name comparison needs a non-null local
     * name, and an identical name with both flags equal yields false.
     */
    private boolean hasUpdates( UserList listByServerID, ParseObject item ) {
        if( listByServerID.getName().compareTo( item.getString( "Name" ) ) != 0 )
            return true;

        if( listByServerID.getIsRecycled() != item.getBoolean( "IsRecycled" ) )
            return true;

        if( listByServerID.getIsRemoved() != item.getBoolean( "IsRemoved" ) )
            return true;

        return false;
    }
}

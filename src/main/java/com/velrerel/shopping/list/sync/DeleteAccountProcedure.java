/*
 * Deletes a user account on the Parse server together with every row of the List, Element and
 * Product classes whose UserID matches that user. Start puts the user into mObjectsToDelete and
 * queues one query per class. The queries run one at a time: each one pages through its results
 * 500 at a time, adding them to mObjectsToDelete, and then onReadCompleted polls the next query.
 * Once the queue is empty, deleteAll removes everything in one batch and calls OnFinish or OnError
 * on the listener. A failed read ends the chain with OnError and deletes nothing.
 */
package com.velrerel.shopping.list.sync;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class DeleteAccountProcedure {

    private final ParseUser mUser;
    private final IDeleteAccountListener mDeleteAccountListener;
    private final List<ParseObject> mObjectsToDelete = new ArrayList<ParseObject>();
    /**
     * Holds the queries that have not started yet; they are drained in the order they were added.
     */
    private ArrayDeque<ParseQuery<ParseObject>> mQueries = new ArrayDeque<ParseQuery<ParseObject>>();

    public DeleteAccountProcedure(ParseUser user, IDeleteAccountListener deleteAccountListener ) {
        mUser = user;
        mDeleteAccountListener = deleteAccountListener;
    }

    private ParseQuery<ParseObject> createGetAllQuery( String userID, String className){
        ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(className);
        query.whereEqualTo("UserID", userID );
        query.setLimit( 500 );
        return query;
    }

    private FindCallback<ParseObject> getAllObjects( final ParseQuery<ParseObject> query ) {
        return new FindCallback<ParseObject>() {
            public void done(List<ParseObject> itemList, ParseException e) {
                if (e == null) {

                    mObjectsToDelete.addAll( itemList );

                    // A page that is exactly full may also be the last one, and then the next
                    // request comes back empty. For example, 1000 rows are read as pages of 500,
                    // 500 and 0.
                    if( itemList.size() == 500 ){
                        query.setSkip( query.getSkip() + 500 );
                        query.findInBackground( getAllObjects(query));
                    }
                    else{
                        onReadCompleted( SyncTaskResult.Success, e );
                    }
                } else {
                   onReadCompleted( SyncTaskResult.Failure, e );
                }
            }
        };
    }


    /**
     * Returns false when no query is left, which tells onReadCompleted that reading has finished.
     */
    private boolean processQueque() {
        ParseQuery<ParseObject> query = mQueries.poll();
        if( query != null ){
            query.findInBackground(getAllObjects(query) );
        }

        return query != null;
    }


    private void onReadCompleted( SyncTaskResult syncTaskResult, ParseException e ) {
        if( syncTaskResult == SyncTaskResult.Success ){
            if( !processQueque() ){
                deleteAll();
            }
        }
        else{
            mDeleteAccountListener.OnError( e );
        }
    }

    private void deleteAll() {
        ParseObject.deleteAllInBackground( mObjectsToDelete, new DeleteCallback() {
            @Override
            public void done( ParseException e ) {
                if( e == null ){
                    mDeleteAccountListener.OnFinish();
                }
                else{
                    mDeleteAccountListener.OnError(e);
                }
            }
        });

    }

    public void Start() {
        // Both collections are emptied first, so Start can run again on the same instance without
        // deleting stale objects twice.
        mObjectsToDelete.clear();
        mQueries.clear();

        // The user object itself goes into the same batch delete as its data.
        mObjectsToDelete.add( mUser );
        mQueries.add( createGetAllQuery( mUser.getObjectId(), "List") );
        mQueries.add( createGetAllQuery( mUser.getObjectId(), "Element" ) );
        mQueries.add( createGetAllQuery( mUser.getObjectId(), "Product" ) );

        processQueque();
    }

 }

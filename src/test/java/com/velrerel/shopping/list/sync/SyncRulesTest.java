/*
 * These tests drive SynchronizationManager end to end against the in-memory Parse classes. Each
 * test signs a user up, seeds service objects, then logs in or syncs and checks the local
 * DBAdapter and the sync time and revision that Utils reads. Parse work and its callbacks are
 * posted to the main looper, so every step that reaches the service is followed by idle() before
 * asserting. signUp must run before list() or named(), which read mUserId.
 */
package com.velrerel.shopping.list.sync;

import static com.velrerel.shopping.list.AccountSyncTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseUser;
import com.velrerel.shopping.list.AccountSyncTest;
import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The rules the sync rests on, through SynchronizationManager against the service stand-in:
 * paging by 500, the updatedAt watermark, the sync revision and the server ids written back.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest
{
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SynchronizationManager mManager = SyncUtils.getSynchronizationManager(mApp);
    private final DBAdapter mDB = Utils.getDBAdapter(mApp);
    /**
     * Set by signUp and null until it runs.
     */
    private LogInInfo mInfo;
    private String mUserId;

    @Test
    public void moreThanAPageOf500ComesDownAndIsDeletedWithTheAccount()
    {
        signUp();
        List<ParseObject> lists = new ArrayList<ParseObject>();
        // 501 is one more than a page of 500, so logIn has to fetch a second page to bring every
        // list down.
        for (int i = 0; i < 501; ++i)
        {
            lists.add(list("List " + i));
        }
        ParseObject.saveAllInBackground(lists, null);
        idle();

        mManager.logIn(mInfo);
        idle();
        assertTrue(PreferencesHelper.isLogined(mApp));
        assertEquals(501, mDB.getLists().size());

        // A one-element array lets the anonymous Runnable set a flag the test reads afterwards; it
        // stays false if deleteAccount never calls back.
        final boolean[] done = {false};
        mManager.deleteAccount(mInfo, new Runnable()
        {
            @Override
            public void run()
            {
                done[0] = true;
            }
        });
        idle();
        assertTrue(done[0]);
        // Deleting the account removes both the user's lists and the user record from the service.
        assertEquals(0, find("List", "UserID", mUserId).size());
        assertEquals(0, find("_User", "username", mInfo.getName()).size());
    }

    @Test
    public void onlyChangesGoUpAndOnlyNewerObjectsComeDown()
    {
        signUp();
        ParseObject remote = list("From the web");
        ParseObject.saveAllInBackground(Arrays.asList(remote), null);
        idle();

        mManager.logIn(mInfo);
        idle();
        ParseObject a = named("From the web");
        // After login the watermark equals the newest updatedAt seen, and the revision starts at
        // 1.
        assertEquals(a.getUpdatedAt().getTime(), Utils.getCurrentSyncTime(mApp));
        assertEquals(1, Utils.getCurrentSyncRevision(mApp));
        // The service's object id is written back to the local row.
        assertEquals(remote.getObjectId(), mDB.getLists().get(0).getServerID());

        // a new local list goes up and gets its server id; the unchanged one is not saved again
        UserList mine = new UserList(mDB, -1, "Mine", false, false, 1);
        mDB.addUserList(mine);
        sync();
        ParseObject b = named("Mine");
        assertEquals(b.getObjectId(), mDB.getList(mine.getID()).getServerID());
        // Every save sets a fresh, strictly larger updatedAt, so an unchanged updatedAt proves the
        // existing list was not saved again.
        assertEquals(a.getUpdatedAt(), named("From the web").getUpdatedAt());
        assertEquals(b.getUpdatedAt().getTime(), Utils.getCurrentSyncTime(mApp));
        assertEquals(2, Utils.getCurrentSyncRevision(mApp));

        // nothing changed: nothing goes up, the watermark stays
        sync();
        assertEquals(b.getUpdatedAt(), named("Mine").getUpdatedAt());
        assertEquals(b.getUpdatedAt().getTime(), Utils.getCurrentSyncTime(mApp));
        // The revision rises by one per sync even when nothing moves.
        assertEquals(3, Utils.getCurrentSyncRevision(mApp));

        // a list renamed while a sync runs goes up with the next one
        mManager.sync(mInfo);
        // Runs main-looper tasks one at a time until the manager reports busy, so the rename below
        // lands in the middle of a sync.
        while (!mManager.isBusy())
        {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        mDB.getList(mine.getID()).setName("Renamed");
        // This finishes the running sync (revision 4) without sending the rename; the next sync
        // does.
        idle();
        assertEquals(4, Utils.getCurrentSyncRevision(mApp));
        sync();
        // The row keeps its server id, so the rename updated the existing object rather than
        // creating another.
        assertEquals(mDB.getList(mine.getID()).getServerID(), named("Renamed").getObjectId());

        // a save the service refuses ends the sync with time and revision as they were
        long time = Utils.getCurrentSyncTime(mApp);
        UserList lost = new UserList(mDB, -1, "Lost", false, "gone", 0, 0, false, 2);
        mDB.addUserList(lost);
        lost.setName("Lost!");
        sync();
        assertEquals(5, Utils.getCurrentSyncRevision(mApp));
        // The failed sync still raises the revision to 5, but the watermark keeps the value read
        // before it, and isBusy false shows the failure ended the sync.
        assertEquals(time, Utils.getCurrentSyncTime(mApp));
        assertFalse(mManager.isBusy());
    }

    @Test
    public void aCustomProductOfTheSameNameTakesTheServiceOneOver()
    {
        signUp();
        ParseObject jam = new ParseObject("Product");
        jam.put("UserID", mUserId);
        jam.put("Name", "Jam");
        jam.put("Comment", "");
        ParseObject.saveAllInBackground(Arrays.asList(jam), null);
        idle();
        // The local product shares the name "Jam" with the service one. After login, only one
        // Product exists, carrying the local comment, and the local row takes the service object's
        // id.
        CustomProduct mine = new CustomProduct(mDB, -1L, 1, 1, 1, "Jam", "sweet");
        mDB.addCustomProduct(mine);

        mManager.logIn(mInfo);
        idle();
        List<ParseObject> products = find("Product", "UserID", mUserId);
        assertEquals(1, products.size());
        assertEquals("sweet", products.get(0).getString("Comment"));
        assertEquals(jam.getObjectId(), mDB.getCustomProduct("Jam").getServerID());
    }

    @Test
    public void customProductsGoUpWithNoUserLoggedInSaveNothing()
    {
        // With no logged-in user, the task still reports Success exactly once, yet no Product
        // reaches the service.
        ParseUser.logOut();
        mDB.addCustomProduct(new CustomProduct(mDB, -1L, 1, 1, 1, "Honey", ""));
        final List<SyncTaskResult> results = new ArrayList<SyncTaskResult>();
        new SaveCustomProductsSyncTask(new ISyncTaskListener()
        {
            public void onCompleted(SyncTaskResult syncTaskResult)
            {
                results.add(syncTaskResult);
            }

            public void onUpdateServerID(SyncUpdateType updateType, List<UpdateSyncData> itemList)
            {
            }
        }, mDB, 0, new Date(0)).execute();
        idle();
        assertEquals(Arrays.asList(SyncTaskResult.Success), results);
        assertEquals(0, find("Product", "Name", "Honey").size());
    }

    @Test
    public void aStartWithAStoredLoginSyncsAtOnce()
    {
        signUp();
        // No idle here: the queued save runs ahead of the work onCreate posts, because the single
        // idle below drains the main looper in order.
        ParseObject.saveAllInBackground(Arrays.asList(list("Kept")), null);
        PreferencesHelper.saveLogInInfo(mApp, mInfo);
        // the app's process starts again, with the login stored
        mApp.onCreate();
        idle();
        assertEquals("Kept", Utils.getDBAdapter(mApp).getLists().get(0).getName());
    }

    private void signUp()
    {
        mInfo = new LogInInfo(AccountSyncTest.signUp(), "secret");
        // The user id is read back from the service's _User record with that username.
        mUserId = find("_User", "username", mInfo.getName()).get(0).getObjectId();
    }

    private ParseObject list(String name)
    {
        ParseObject list = new ParseObject("List");
        list.put("UserID", mUserId);
        list.put("Name", name);
        list.put("IsRecycled", false);
        list.put("IsRemoved", false);
        return list;
    }

    /** The user's list of that name on the service. */
    private ParseObject named(String name)
    {
        for (ParseObject list : find("List", "UserID", mUserId))
        {
            if (name.equals(list.getString("Name")))
            {
                return list;
            }
        }
        // An AssertionError makes a missing list fail the test at this point.
        throw new AssertionError("no list " + name);
    }

    private void sync()
    {
        mManager.sync(mInfo);
        idle();
    }

    private static void idle()
    {
        // Runs every task that is due, without advancing the clock the way StartTest's idleFor
        // does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

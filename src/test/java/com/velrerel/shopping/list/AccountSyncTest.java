/*
 * Drives the account screens and the list sync end to end through the app's own views under
 * Robolectric: registration, log-in and log-out, password recovery, account deletion, and lists
 * that upload, vanish at log-out and come back down. Each test makes its own service user from
 * newName, so usernames never clash between tests. The helpers type into fields, click buttons,
 * call idle and read the latest dialog's message, so every test reads as the steps a user takes.
 * Service state is checked directly with find, which queries a class by one key.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.StartTest.idle;
import static com.velrerel.shopping.list.StartTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.sync.LoginActivity;
import com.velrerel.shopping.list.sync.PasswordRecoveryActivity;
import com.velrerel.shopping.list.sync.RegisterUserActivity;
import com.velrerel.shopping.list.sync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs 14 and 15, run from the lists screen as a user does: the account screens against the
 * in-memory stand-in of the sync service, and lists that go up and come back down.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest
{
    /**
     * Static, so it keeps counting across the tests of one run; newName joins it with a time-based
     * suffix.
     */
    private static int sUsers = 0;

    @Test
    public void registerChecksFieldsSignsUpAndRefusesATakenName() throws Exception
    {
        // A fresh name rather than signUp, because signing up through the register screen is what
        // this test checks.
        String name = newName();
        Activity main = StartTest.launch();
        LoginActivity login = openLogin(main);
        login.findViewById(R.id.textView1).performClick();
        // The intent is peeked before follow so it can later be answered with receiveResult, which
        // is how the login screen learns the registration succeeded.
        Intent toRegister = shadowOf(login).peekNextStartedActivity();
        RegisterUserActivity register = follow(login, RegisterUserActivity.class);

        // Each failing attempt differs from the valid one in a single field ("bad name" has a
        // space, "abc" is short, "mail.com" has no @), so the message pins down which check
        // refused it.
        assertEquals(main.getString(R.string.register_user_activity_login_not_valid_message),
                register(register, "bad name", "secret", name + "@mail.com"));
        assertEquals(main.getString(R.string.register_user_activity_password_not_valid_message),
                register(register, name, "abc", name + "@mail.com"));
        assertEquals(main.getString(R.string.register_user_activity_email_not_valid_message),
                register(register, name, "secret", "mail.com"));
        assertEquals(main.getString(R.string.register_user_activity_successfully_registration),
                register(register, name, "secret", name + "@mail.com"));
        // OK saves the credentials and closes both screens
        confirm();
        assertTrue(register.isFinishing());
        assertTrue(PreferencesHelper.isLogined(main));
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        // The result is handed back by hand; only after the Registration_OK code does the login
        // screen finish.
        shadowOf(login).receiveResult(toRegister, RegisterUserActivity.Registration_OK, null);
        assertTrue(login.isFinishing());

        // A second register screen with the same name: the service still holds that user, so
        // sign-up is refused and the screen stays open.
        RegisterUserActivity again = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        assertEquals(main.getString(R.string.register_user_activity_error_username_taken),
                register(again, name, "other1", newName() + "@mail.com"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logInWithWrongThenRightCredentialsAndLogOut() throws Exception
    {
        // signUp leaves the service logged out, so the app starts with no session and must log in
        // itself.
        String name = signUp();
        Activity main = StartTest.launch();
        LoginActivity login = openLogin(main);

        // A wrong password is answered with the user-not-found message and nothing is saved as
        // logged in.
        assertEquals(main.getString(R.string.register_user_activity_user_not_found), logIn(login, name, "wrong1"));
        assertFalse(PreferencesHelper.isLogined(main));
        // Success shows as a finished screen, for which logIn returns null instead of a message.
        logIn(login, name, "secret");
        assertTrue(login.isFinishing());
        assertTrue(PreferencesHelper.isLogined(main));

        // a list of this user, then the login screen again: it shows who is logged in
        Utils.getDBAdapter(main).addUserList(new UserList(Utils.getDBAdapter(main), -1, "Mine", false, false, 0));
        // Opened again while logged in, the screen hides the name field and turns its button into
        // log-out.
        login = openLogin(main);
        assertEquals(View.VISIBLE, login.findViewById(R.id.LoggedInfo).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.LoginLoginEditView).getVisibility());
        assertEquals(main.getString(R.string.login_activity_current_login_name, name),
                ((TextView) login.findViewById(R.id.LoggedInfoMessage)).getText().toString());
        assertEquals(main.getString(R.string.login_activity_logout_button_text),
                ((TextView) login.findViewById(R.id.LoginButton)).getText().toString());

        // The same button now logs out; the list added above must leave both the database and the
        // shown list, as SynchronizationManager.logOut clears user data.
        login.findViewById(R.id.LoginButton).performClick();
        idle();
        assertFalse(PreferencesHelper.isLogined(main));
        assertEquals(null, ParseUser.getCurrentUser());
        assertEquals(0, Utils.getDBAdapter(main).getLists().size());
        assertEquals(View.VISIBLE, login.findViewById(R.id.LoginLoginEditView).getVisibility());
        assertEquals(new ArrayList<String>(), shownLists(main));
    }

    @Test
    public void passwordRecoveryAnswersUnknownAndKnownAddresses() throws Exception
    {
        String name = signUp();
        Activity main = StartTest.launch();
        LoginActivity login = openLogin(main);
        // textView2 on the login screen leads to password recovery.
        login.findViewById(R.id.textView2).performClick();
        PasswordRecoveryActivity recovery = follow(login, PasswordRecoveryActivity.class);

        // The "nobody_" prefix makes an address no user has, answered as not found; the user's own
        // address gets the success message.
        assertEquals(main.getString(R.string.register_user_activity_email_not_found),
                recover(recovery, "nobody_" + name + "@mail.com"));
        assertEquals(main.getString(R.string.password_recovery_activity_successfully),
                recover(recovery, name + "@mail.com"));
    }

    @Test
    public void deleteAccountRemovesTheUserAndAllItsObjects() throws Exception
    {
        String name = signUp();
        // The user's objectId is what the objects below store in their UserID field.
        String userId = find("_User", "username", name).get(0).getObjectId();
        List<ParseObject> objects = new ArrayList<ParseObject>();
        // One object per class, so deletion must reach lists, elements and products alike.
        for (String className : new String[] {"List", "Element", "Product"})
        {
            ParseObject object = new ParseObject(className);
            object.put("UserID", userId);
            objects.add(object);
        }
        ParseObject.saveAllInBackground(objects, null);
        // Logged out before the app starts, so deleteAccount has to log in with the typed
        // credentials itself.
        ParseUser.logOut();
        idle();

        Activity main = StartTest.launch();
        LoginActivity login = openLogin(main);
        // Credentials are typed but the log-in button is not pressed; textView3 asks to delete the
        // account for these credentials, and confirm accepts its dialog.
        type(login, R.id.LoginLoginEditView, name);
        type(login, R.id.LoginPassEditView, "secret");
        login.findViewById(R.id.textView3).performClick();
        confirm();

        assertEquals(main.getString(R.string.delete_account_done_message), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        for (String className : new String[] {"List", "Element", "Product"})
        {
            // The class name is the assertion message, so a failure tells which class kept
            // objects.
            assertEquals(className, 0, find(className, "UserID", userId).size());
        }
        // With the user deleted, the same credentials are now refused.
        assertEquals(main.getString(R.string.register_user_activity_user_not_found),
                logIn(openLogin(main), name, "secret"));
    }

    @Test
    public void aLoggedInUserDeletesTheAccountFromTheAccountScreen() throws Exception
    {
        String name = signUp();
        Activity main = StartTest.launch();
        logIn(openLogin(main), name, "secret");
        LoginActivity login = openLogin(main);
        // Here the account screen is in its logged-in state; delete still works, and afterwards
        // the app is no longer logged in and the service has no such user.
        login.findViewById(R.id.textView3).performClick();
        confirm();

        assertEquals(main.getString(R.string.delete_account_done_message), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferencesHelper.isLogined(main));
        assertEquals(0, find("_User", "username", name).size());
    }


    @Test
    public void listsGoUpAndComeBackAfterLoggingOutAndIn() throws Exception
    {
        String name = signUp();
        Activity main = StartTest.launch();
        logIn(openLogin(main), name, "secret");
        // Three products over two lists give the three Element objects below; only "Grandma's jam"
        // becomes a Product object, as the count of one shows.
        addList(main, "Week", "Milk", "Grandma's jam");
        addList(main, "Party", "Bread");

        // SyncService, as MainActivity started it: its first tick uploads
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The upload runs from the service's timer, so waitFor polls instead of reading once.
        String userId = find("_User", "username", name).get(0).getObjectId();
        waitFor("List", userId, 2);
        // The service is destroyed before the checks so no later tick changes what is read.
        service.destroy();
        DBAdapter db = Utils.getDBAdapter(main);
        assertEquals(3, find("Element", "UserID", userId).size());
        assertEquals(1, find("Product", "UserID", userId).size());
        // Every uploaded list and element has a server id stored back locally.
        for (UserList list : db.getLists())
        {
            assertFalse(list.getServerID().isEmpty());
            for (Element element : list.getElements())
            {
                assertFalse(element.getServerID().isEmpty());
            }
        }
        assertFalse(db.getCustomProduct("Grandma's jam").getServerID().isEmpty());

        LoginActivity login = openLogin(main);
        // Logging out clears the lists and the custom product, so the data below can only come
        // back from the service.
        login.findViewById(R.id.LoginButton).performClick();
        idle();
        assertEquals(0, db.getLists().size());
        assertEquals(null, db.getCustomProduct("Grandma's jam"));
        assertEquals(new ArrayList<String>(), shownLists(main));

        // the sync at login brings everything back
        logIn(openLogin(main), name, "secret");
        // storedLists sorts lists and products, so the order things are downloaded in does not
        // matter.
        assertEquals(Arrays.asList("Party: Bread", "Week: Grandma's jam, Milk"), storedLists(db));
        assertEquals(storedLists(db), shownLists(main));
        assertNotNull(db.getCustomProduct("Grandma's jam"));

        // a list renamed on the service comes down with the next tick
        for (ParseObject list : find("List", "UserID", userId))
        {
            // The rename is made on the service directly, as another device would, and saved
            // without a callback.
            if ("Week".equals(list.getString("Name")))
            {
                list.put("Name", "Weekend");
                ParseObject.saveAllInBackground(Arrays.asList(list), null);
            }
        }
        // A new service whose first tick loads changes since the last sync time.
        service = Robolectric.buildService(SyncService.class, new Intent(main, SyncService.class)).create().startCommand(0, 1);
        // Polls up to 100 times at 50 ms, about five seconds, idling so the sync's main-thread
        // steps can run.
        for (int i = 0; i < 100 && !storedLists(db).contains("Weekend: Grandma's jam, Milk"); ++i)
        {
            Thread.sleep(50);
            idle();
        }
        service.destroy();
        // The renamed list replaces the old one rather than adding a second copy.
        assertEquals(Arrays.asList("Party: Bread", "Weekend: Grandma's jam, Milk"), storedLists(db));
        assertEquals(storedLists(db), shownLists(main));
    }

    // --- helpers ---

    static String newName()
    {
        // The counter keeps names apart within a run; base-36 nanoTime keeps them apart across
        // runs against the same service data.
        return "user" + (++sUsers) + "_" + Long.toString(System.nanoTime(), 36);
    }

    /** A user of the service that the app has not seen, logged out again. */
    public static String signUp()
    {
        String name = newName();
        // Signs up through the service library, not the app, so the app holds no credentials for
        // this user.
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword("secret");
        user.setEmail(name + "@mail.com");
        user.signUpInBackground(null);
        idle();
        // Leaves no current user, so each test starts logged out; every caller uses the password
        // "secret".
        ParseUser.logOut();
        return name;
    }

    static LoginActivity openLogin(Activity main)
    {
        // The main screen's login button opens the login screen, which follow returns.
        main.findViewById(R.id.mainLoginButton).performClick();
        return follow(main, LoginActivity.class);
    }

    static void confirm()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run after clicking OK so the dialog's action and any answers it triggers are done before
        // the caller checks.
        idle();
    }

    static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The message of the dialog shown last. */
    static String message()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or closed dialog fails here instead of returning the text of an older dialog.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String register(RegisterUserActivity screen, String name, String password, String email)
    {
        type(screen, R.id.RegLoginEditView, name);
        type(screen, R.id.RegPassEditView, password);
        type(screen, R.id.RegEmailEditView, email);
        screen.findViewById(R.id.RegisterButton).performClick();
        idle();
        return message();
    }

    static String logIn(LoginActivity screen, String name, String password)
    {
        type(screen, R.id.LoginLoginEditView, name);
        type(screen, R.id.LoginPassEditView, password);
        screen.findViewById(R.id.LoginButton).performClick();
        idle();
        // null means the screen closed after success; otherwise the error dialog's text.
        return screen.isFinishing() ? null : message();
    }

    static String recover(PasswordRecoveryActivity screen, String email)
    {
        type(screen, R.id.PasswordRecoveryEmailEditView, email);
        screen.findViewById(R.id.PasswordRecoveryButton).performClick();
        idle();
        return message();
    }


    /** A new list through the main screen's add-list row, with products from the add-product screen. */
    static void addList(Activity main, String name, String... products)
    {
        // With no list open, the add header adds a new list row in edit mode.
        main.findViewById(R.id.AddItemHeader).performClick();
        idle();
        idle();
        ViewGroup rows = main.findViewById(R.id.TouchListView);
        RootItemView row = null;
        // Finds that row by its edit-needed flag; if several match, the last one wins.
        for (int i = 0; i < rows.getChildCount(); ++i)
        {
            if (rows.getChildAt(i) instanceof RootItemView && ((ShopingList) ((RootItemView) rows.getChildAt(i)).getItem()).isEditNeeded())
            {
                row = (RootItemView) rows.getChildAt(i);
            }
        }
        row.setText(name);
        // The DONE action commits the name; afterwards the add header opens the add-product screen
        // for this list.
        row.onEditorAction(row, EditorInfo.IME_ACTION_DONE, null);
        idle();
        for (String product : products)
        {
            main.findViewById(R.id.AddItemHeader).performClick();
            // Peeked before follow so the form's result can be delivered back to the main screen
            // below.
            Intent toForm = shadowOf(main).peekNextStartedActivity();
            AddProductActivity form = follow(main, AddProductActivity.class);
            type(form, R.id.ProductName, product);
            form.findViewById(R.id.DoneImageView).performClick();
            idle();
            // The form's result code and intent are passed on by hand, as Robolectric does not
            // route them between activities.
            shadowOf(main).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
            idle();
        }
        // Back leaves the open list, so the next addList starts from the lists again.
        main.onBackPressed();
        idle();
    }

    /** "list: products" of the stored lists, sorted. */
    static List<String> storedLists(DBAdapter db)
    {
        List<String> result = new ArrayList<String>();
        for (UserList list : db.getLists())
        {
            List<String> products = new ArrayList<String>();
            for (Element element : list.getElements())
            {
                products.add(element.getProduct().getName());
            }
            // One "name: a, b" line per list with its products sorted, so the result compares as
            // plain strings.
            result.add(list.getName() + ": " + String.join(", ", sorted(products)));
        }
        return sorted(result);
    }

    static List<String> sorted(List<String> items)
    {
        // Sorts in place and returns the same list.
        Collections.sort(items);
        return items;
    }

    static void waitFor(String className, String userId, int count) throws InterruptedException
    {
        // At most 100 polls of 50 ms; the final check wants the exact count, so too many objects
        // fail as well.
        for (int i = 0; i < 100 && find(className, "UserID", userId).size() < count; ++i)
        {
            Thread.sleep(50);
        }
        assertEquals(count, find(className, "UserID", userId).size());
    }

    static List<String> shownLists(Activity main)
    {
        ListView list = main.findViewById(R.id.TouchListView);
        List<String> names = new ArrayList<String>();
        // The adapter of a ListView with headers counts the header rows too, so the loop starts
        // after them.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); ++i)
        {
            List<String> products = new ArrayList<String>();
            for (ListItemBase product : ((ShopingList) list.getAdapter().getItem(i)).getItems())
            {
                products.add(product.toString());
            }
            // A list item's toString is its name, matching the format of storedLists.
            names.add(list.getAdapter().getItem(i) + ": " + String.join(", ", sorted(products)));
        }
        return sorted(names);
    }

    public static List<ParseObject> find(String className, String key, String value)
    {
        final List<ParseObject> found = new ArrayList<ParseObject>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
        query.whereEqualTo(key, value);
        // Raises the query's default result cap so large result sets are not cut short.
        query.setLimit(1000);
        query.findInBackground(new com.parse.FindCallback<ParseObject>()
        {
            public void done(List<ParseObject> objects, com.parse.ParseException e)
            {
                found.addAll(objects);
            }
        });
        // The results arrive through the callback, so idle runs before the list is returned.
        idle();
        return found;
    }
}

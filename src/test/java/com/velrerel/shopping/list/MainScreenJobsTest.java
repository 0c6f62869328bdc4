/*
 * Drives the app's main screen through Robolectric as a user would, touching rows and buttons and
 * then checking both the visible rows and the rows in the app's SQLite file. Each test sets the
 * shared field main from StartTest.launch before any helper runs, because every helper reads its
 * views from it. Gestures are built from MotionEvents, and each one is followed by idle, which
 * advances the main looper so that animations, delayed posts and dialogs settle. Forms opened from
 * main are built as separate activities, and closeForm hands their result back. The last two tests
 * call model classes directly, with no screen involved.
 */
package com.velrerel.shopping.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseObject;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.sync.SyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 2-5 and 8 of the main screen, each run from the start by touching the screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest
{
    /**
     * The activity under test, replaced by each test's launch; rows, text, query and the form
     * helpers all read from it.
     */
    private Activity main;

    @Test
    public void listsAreAddedOpenedRenamedMovedAndRemoved() throws Exception
    {
        // The shared prefix of these tests: create a list by the header row, check that it opened,
        // then return to the lists screen by the header.
        main = StartTest.launch();
        addList("Groceries");
        // a newly named list opens at once; the header leads back
        assertEquals("Groceries", text(R.id.headerTextView));
        main.findViewById(R.id.HeaderLayout).performClick();
        idle(2000);
        addList("Party");
        main.findViewById(R.id.HeaderLayout).performClick();
        idle(2000);
        // The newest list is placed first, both on screen and in ListIndex order.
        assertEquals("[Party, Groceries]", rowNames().toString());
        assertEquals("[Party, Groceries]", query("SELECT Name FROM Lists ORDER BY ListIndex").toString());

        // open one by a tap, go back by the header
        tap(row("Groceries"));
        assertEquals("Groceries", text(R.id.headerTextView));
        main.findViewById(R.id.HeaderLayout).performClick();
        idle(2000);
        // Back on the lists screen the header shows the screen title instead of a list name.
        assertEquals(main.getString(R.string.main_activity_header), text(R.id.headerTextView));

        // rename and move through the popup menu
        popupChoose(row("Party"), main.getString(R.string.list_popup_menu_rename));
        // Choosing Rename turns the row into an editor, so its text is replaced and committed with
        // the Done action, just as a keyboard would do it.
        ItemView edited = row("Party");
        edited.setText("Picnic");
        edited.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(2000);
        // Moving Groceries up puts it above Picnic, and the ListIndex column follows the same
        // order.
        popupChoose(row("Groceries"), main.getString(R.string.list_popup_menu_up));
        assertEquals("[Groceries, Picnic]", rowNames().toString());
        assertEquals("[Groceries, Picnic]", query("SELECT Name FROM Lists WHERE IsRecycled = 0 ORDER BY ListIndex").toString());

        // remove one by a swipe to the left and the confirm dialog
        swipe(row("Picnic"), -0.25f);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Groceries]", rowNames().toString());
        // A left swipe only marks the list as recycled; its row stays in Lists with IsRecycled set
        // to 1.
        assertEquals("[Picnic]", query("SELECT Name FROM Lists WHERE IsRecycled = 1").toString());
    }


    @Test
    public void productsAreAddedEditedBoughtDeletedAndRestored() throws Exception
    {
        // The accelerometer must be registered before launch so that the screen's shake listener
        // finds one to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        main = StartTest.launch();
        addList("Week");

        // a name from the catalogue, picked from its suggestions, then one of the user's own
        Activity form = openAddProductForm();
        AutoCompleteTextView name = form.findViewById(R.id.ProductName);
        name.requestFocus();
        name.setText("Mil");
        // the catalogue is filtered on the filter's own thread
        for (int i = 0; i < 50 && name.getAdapter().getCount() != 1; i++)
        {
            Thread.sleep(20);
            idle(10);
        }
        // Exactly one catalogue entry matches "Mil"; the loop waits about a second of real time
        // for it, letting the looper run between sleeps.
        assertEquals("Milk", ((ProductBase) name.getAdapter().getItem(0)).getName());
        // Robolectric leaves a started activity's window visibility GONE, so the drop-down that a
        // phone opens here is opened by hand
        name.showDropDown();
        idle(100);
        ListView suggestions = findList(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView());
        // Picking the suggestion writes the catalogue name into the field, which is what links the
        // element to the catalogue's Milk.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        assertEquals("Milk", name.getText().toString());
        ((TextView) form.findViewById(R.id.QuantityEditText)).setText("2");
        ((TextView) form.findViewById(R.id.PriceEditText)).setText("1.5");
        ((TextView) form.findViewById(R.id.CommentEditText)).setText("skim");
        // Add saves the product and keeps the form open, so the same form then takes Glue.
        form.findViewById(R.id.AddItemImageView).performClick();
        idle(2000);
        name.setText("Glue");
        ((TextView) form.findViewById(R.id.QuantityEditText)).setText("3");
        Spinner units = form.findViewById(R.id.QuantityUnitsSpinner);
        units.setSelection(position(units, "pack"));
        form.findViewById(R.id.DepartmentList).performClick();
        ListView departments = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.department_popup_list);
        // The department popup lists Department items, and position() finds Household by its name.
        departments.performItemClick(null, position(departments, "Household"), 0);
        ((TextView) form.findViewById(R.id.PriceEditText)).setText("2");
        form.findViewById(R.id.DoneImageView).performClick();
        closeForm(form);

        assertEquals("[Milk, Glue]", rowNames().toString());
        // Each row reads name, department, quantity, price, comment, bought: Glue was put in
        // Household and shows 8; Milk costs 2 × 1.5 = 3.0, Glue 3 × 2 = 6.0.
        assertEquals("[Milk 3 2.0 1.5 skim 0, Glue 8 3.0 2.0  0]", elements().toString());
        // The total is 3 + 6 = 9.00; nothing is bought yet, so the cart is 0.00.
        assertEquals("$9.00 / $0.00", text(R.id.MainTotalPriceTextView) + " / " + text(R.id.MainCartPriceTextView));

        // an empty name is refused: Done and Add are disabled
        form = openAddProductForm();
        assertTrue(!form.findViewById(R.id.DoneImageView).isEnabled() && !form.findViewById(R.id.AddItemImageView).isEnabled());
        // Backing out still finishes the form, and closeForm delivers its result; the element
        // count stays at 2.
        form.onBackPressed();
        closeForm(form);
        assertEquals(2, elements().size());

        // edit one: hold it, change the quantity
        longPress(row("Glue"));
        // A long press starts the edit form for Glue; it is built from that started intent, so it
        // opens with Glue's saved values.
        form = Robolectric.buildActivity(AddProductActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        assertEquals("3", text(form, R.id.QuantityEditText));
        ((TextView) form.findViewById(R.id.QuantityEditText)).setText("4");
        form.findViewById(R.id.DoneImageView).performClick();
        closeForm(form);
        // Only the quantity changed, from 3.0 to 4.0; the price and department are kept.
        assertEquals("[Milk 3 2.0 1.5 skim 0, Glue 8 4.0 2.0  0]", elements().toString());

        // mark one bought: it goes below the others and its price moves into the cart
        swipe(row("Milk"), 0.25f);
        assertEquals("[Glue, Milk]", rowNames().toString());
        // The total still counts bought products: 3 + 4 × 2 = 11.00, and the cart now holds Milk's
        // 3.00.
        assertEquals("$11.00 / $3.00", text(R.id.MainTotalPriceTextView) + " / " + text(R.id.MainCartPriceTextView));
        assertEquals("[Milk 3 2.0 1.5 skim 1, Glue 8 4.0 2.0  0]", elements().toString());

        // delete one by a swipe, then shake: the restore dialog brings it back; the back key cannot
        // dismiss it unanswered (that left the undo busy, so later shakes did nothing)
        swipe(row("Glue"), -0.25f);
        assertEquals("[Milk]", rowNames().toString());
        assertEquals("[Milk 3 2.0 1.5 skim 1]", elements().toString());
        shake(sensors);
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(500);
        // The positive answer brings Glue back with all its values, and it is placed above the
        // bought Milk.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Glue, Milk]", rowNames().toString());
        assertEquals("[Milk 3 2.0 1.5 skim 1, Glue 8 4.0 2.0  0]", elements().toString());

        // remove the bought products from the action bar
        main.findViewById(R.id.ActionBarButton_3).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Glue]", rowNames().toString());
        assertEquals("[Glue 8 4.0 2.0  0]", elements().toString());

        // complete the list and uncomplete it from the lists screen (swipes to the right)
        main.findViewById(R.id.HeaderLayout).performClick();
        idle(2000);
        // A right swipe on a list row completes the list, which marks every element of it as
        // bought; a second right swipe clears that again.
        swipe(row("Week"), 0.25f);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Glue 8 4.0 2.0  1]", elements().toString());
        swipe(row("Week"), 0.25f);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Glue 8 4.0 2.0  0]", elements().toString());
    }

    @Test
    public void sendUndoListsAndWidget() throws Exception
    {
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The widget is created before launch so that the app's updates reach it from the start.
        int widget = shadowOf(widgets).createWidget(ListWidgetProvider.class, R.layout.widget_layout);
        main = StartTest.launch();
        addList("Trip");
        Activity form = openAddProductForm();
        ((TextView) form.findViewById(R.id.ProductName)).setText("Bread");
        ((TextView) form.findViewById(R.id.CommentEditText)).setText("rye");
        // Bread gets no quantity, so its line in the sent text below carries no quantity part.
        form.findViewById(R.id.AddItemImageView).performClick();
        ((TextView) form.findViewById(R.id.ProductName)).setText("Water");
        ((TextView) form.findViewById(R.id.QuantityEditText)).setText("2");
        form.findViewById(R.id.DoneImageView).performClick();
        closeForm(form);

        // send: the e-mail button starts a send intent with the list's text
        main.findViewById(R.id.ActionBarButton_1).performClick();
        // The button starts a chooser; the send intent itself travels inside it as EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Trip", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text puts a department heading first, then numbered products, a comment in
        // parentheses on its own line and the quantity after a dash.
        assertEquals("Uncategorised\n\n      1. Bread\n          (rye)\n      2. Water – 2 doz",
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // widget: the count of products not yet bought
        TextView count = shadowOf(widgets).getViewFor(widget).findViewById(R.id.WidgetCountTextView);
        assertEquals("2", count.getText().toString());
        swipe(row("Water"), 0.25f);
        count = shadowOf(widgets).getViewFor(widget).findViewById(R.id.WidgetCountTextView);
        // Marking Water bought drops the widget's count from 2 to 1, which shows the widget counts
        // only products not yet bought.
        assertEquals("1", count.getText().toString());

        // undo lists: a removed list is restored, then another one is emptied from the bin
        main.findViewById(R.id.HeaderLayout).performClick();
        idle(2000);
        swipe(row("Trip"), -0.25f);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Once its list is removed, the widget hides the count instead of showing zero.
        assertEquals(View.INVISIBLE, shadowOf(widgets).getViewFor(widget).findViewById(R.id.WidgetCountTextView).getVisibility());
        Activity bin = openUndoLists();
        assertEquals("Trip", text(bin, R.id.UndoListItemTextView));
        // The row's button restores Trip into the lists screen.
        bin.findViewById(R.id.UndoListItemButton).performClick();
        closeUndoLists(bin);
        assertEquals("[Trip]", rowNames().toString());
        swipe(row("Trip"), -0.25f);
        answer(DialogInterface.BUTTON_POSITIVE);
        bin = openUndoLists();
        // The footer button empties the bin, so Trip ends with both flags set: recycled and
        // removed.
        bin.findViewById(R.id.UndoListFooterButton).performClick();
        closeUndoLists(bin);
        assertEquals("[]", rowNames().toString());
        assertEquals("[1 1]", query("SELECT IsRecycled || ' ' || IsRemoved FROM Lists").toString());

        // the widget's tap opens the app through the SplashScreenActivity alias
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.WidgetIconView).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.velrerel.shopping.list.SplashScreenActivity", open.getComponent().getClassName());
        ActivityInfo target = main.getPackageManager().getActivityInfo(open.getComponent(), 0);
        assertEquals(MainActivity.class.getName(), target.targetActivity);
    }

    @Test
    public void aListRecycledOnTheServiceWhileOpenLeavesTheScreen() throws Exception
    {
        // Signs up on the service, logs in and creates two lists; the sync pass that follows
        // uploads them, and waitFor holds until the service has both.
        String name = AccountSyncTest.signUp();
        main = StartTest.launch();
        AccountSyncTest.logIn(AccountSyncTest.openLogin(main), name, "secret");
        AccountSyncTest.addList(main, "Week", "Milk");
        AccountSyncTest.addList(main, "Party", "Bread");
        String userId = AccountSyncTest.find("_User", "username", name).get(0).getObjectId();
        // startCommand runs one sync pass; the service is destroyed afterwards so the next pass
        // starts fresh.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, new Intent(main, SyncService.class)).create().startCommand(0, 1);
        AccountSyncTest.waitFor("List", userId, 2);
        service.destroy();

        // the user is inside "Week" when another phone moves it to the recycle bin
        tap(row("Week"));
        for (ParseObject list : AccountSyncTest.find("List", "UserID", userId))
            if ("Week".equals(list.getString("Name")))
            {
                list.put("IsRecycled", true);
                // The change is made only on the service; the local database learns of it only
                // through the next sync pass.
                ParseObject.saveAllInBackground(Arrays.asList(list), null);
            }
        service = Robolectric.buildService(SyncService.class, new Intent(main, SyncService.class)).create().startCommand(0, 1);
        // Polls for up to 100 rounds of 50 ms until the sync writes the recycled flag locally,
        // then gives the screen time to react.
        for (int i = 0; i < 100 && query("SELECT Name FROM Lists WHERE IsRecycled = 1").isEmpty(); i++)
        {
            Thread.sleep(50);
            idle(100);
        }
        idle(2000);
        service.destroy();
        // The open list was recycled, so the screen falls back to the lists view, where only Party
        // remains.
        assertEquals(main.getString(R.string.main_activity_header), text(R.id.headerTextView));
        assertEquals("[Party]", rowNames().toString());
    }

    /**
     * The lists screen's first action-bar button starts the bin; the bin's list is laid out by
     * hand at 480 by 800 so its rows exist before they are read.
     */
    private Activity openUndoLists()
    {
        main.findViewById(R.id.ActionBarButton_1).performClick();
        Activity bin = Robolectric.buildActivity(UndoListsActivity.class, shadowOf(main).peekNextStartedActivity()).setup().get();
        idle(500);
        ((ListView) bin.findViewById(R.id.UndolistView)).layout(0, 0, 480, 800);
        return bin;
    }

    private void closeUndoLists(Activity bin)
    {
        closeForm(bin);
    }

    /**
     * Sends one strong reading, of magnitude about 37 against gravity's 9.8, and then a resting
     * one, 500 ms apart, which the screen takes as a shake.
     */
    private void shake(SensorManager sensors)
    {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {30, 20, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(500);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {0, 0, 9.8f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        idle(500);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the header row inside a list starts the add-product form, which is built from that
     * intent.
     */
    private Activity openAddProductForm()
    {
        main.findViewById(R.id.AddItemHeader).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // windowFocusChanged(true) marks the form focused, as it would be once it shows on a
        // phone.
        Activity form = Robolectric.buildActivity(AddProductActivity.class, intent).setup().windowFocusChanged(true).get();
        idle(500);
        return form;
    }

    /**
     * Must follow the form's finish: the form was built apart from main, so its result reaches
     * main only through receiveResult, using main's next started-for-result intent.
     */
    private void closeForm(Activity form)
    {
        idle(500);
        assertTrue(form.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle(2000);
    }

    /**
     * Finds an adapter entry by its displayed text, using the name for a Department and the short
     * name for any other item, which is cast to QuantityUnit.
     */
    private static int position(AdapterView<?> view, String text)
    {
        for (int i = 0; i < view.getAdapter().getCount(); i++)
        {
            Object item = view.getAdapter().getItem(i);
            if (text.equals(item instanceof Department ? ((Department) item).getName() : ((QuantityUnit) item).getShortName()))
                return i;
        }
        // An absent entry fails the test and names the text that was missing.
        throw new AssertionError("no " + text);
    }

    /** Each product of the database's lists: name, department, quantity, price, comment, bought. */
    private List<String> elements()
    {
        // The element's ProductID is tried against both Products and CustomProducts, the latter
        // matched on ProductID minus 100000; COALESCE takes whichever name matched, and removed
        // elements are skipped.
        return query("SELECT COALESCE(p.Name, c.Name) || ' ' || e.DepartmentID || ' ' || e.Quantity || ' ' || e.Price || ' ' || e.Comment || ' ' || e.IsBought"
                + " FROM Elements e LEFT JOIN Products p ON p.ID = e.ProductID LEFT JOIN CustomProducts c ON c.ID = e.ProductID - 100000"
                + " WHERE e.IsRemoved = 0 ORDER BY e.ID");
    }

    @Test
    public void pricesDepartmentOrderAndUndoQueue()
    {
        // A model-only check: the list and its products are built with no context and no database.
        ShopingList list = new ShopingList(null);
        Product milk = product(list, "Milk", 2, 1.5, 2, false);
        Product salt = product(list, "Salt", 0, 0.5, 7, true);
        Product glue = product(list, "Glue", 3, 2, 7, false);
        Product apples = product(list, "Apples", 1, 0, 7, false);

        // a quantity of 0 counts the price once; only bought products are in the cart
        PriceResult prices = list.calcPriceResult();
        assertEquals(9.5, prices.Total, 1e-9);
        assertEquals(0.5, prices.InCart, 1e-9);
        // department order first, names within a department, bought ones last
        list.getItems().sort(new DepartmentItemComparator());
        // Milk's order 2 comes before order 7; within order 7, Apples comes before Glue by name,
        // and the bought Salt comes last.
        assertEquals("[Milk, Apples, Glue, Salt]", list.getItems().toString());
        assertEquals(3, list.getNestedItemsCount());

        // the undo queue offers the last deletion first; a declined one goes to the back
        UndoProductManager undo = new UndoProductManager();
        undo.registerDeleteItem(milk);
        undo.registerDeleteItem(glue);
        assertEquals(glue, undo.getLast());
        // Moving Glue to the end of the queue makes Milk the next offer; after Milk is
        // unregistered, only Glue is left.
        undo.moveToEndQueue(glue);
        assertEquals(milk, undo.getLast());
        undo.unRegisterDeleteItem(milk);
        assertEquals(glue, undo.getLast());
        // reset clears the queue, after which getLast gives null.
        undo.reset();
        assertTrue(!undo.isContainsItems() && undo.getLast() == null);
    }

    @Test
    public void editorDoneKeysAndTheRgbPartOfAColour()
    {
        // a 9 key ends no edit; enter does
        assertTrue(!Utils.CheckEditorDoneAction(EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_9)));
        assertTrue(Utils.CheckEditorDoneAction(EditorInfo.IME_NULL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        // the RGB part drops only the alpha, and takes it back whole
        assertEquals(0x112233, Utils.ConvertArgbToRgb(0xFF112233));
        assertEquals(0xFF112233, Utils.ConvertRgbToArgb(Utils.ConvertArgbToRgb(0xFF112233), 255));
        // a colour stored with its alpha is drawn opaque, not with alpha 0xFE
        assertEquals(0xFF112233, Utils.ConvertRgbToArgb(0xFF112233, 255));
    }

    /**
     * The arguments are name, quantity, price, order and bought; the product is appended to the
     * list's items and returned so that later checks can use it.
     */
    private static Product product(ShopingList list, String name, double quantity, double price, int order, boolean bought)
    {
        Product product = new Product(null);
        product.getData().setName(name);
        product.getData().setQuantity(quantity);
        product.getData().setPrice(price);
        product.getData().setOrder(order);
        product.getData().setCompleted(bought);
        list.getItems().add(product);
        return product;
    }

    // ---- the user's hands ----

    private void idle(long ms)
    {
        // Advances the main looper's clock by ms and runs every task due by then; it does not pass
        // real time for other threads.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private String text(int id)
    {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * On the lists screen the header row inserts an empty row at the top; it is named and
     * committed as a keyboard's Done would do.
     */
    private void addList(String name)
    {
        main.findViewById(R.id.AddItemHeader).performClick();
        idle(1500);
        ItemView fresh = rows().get(0);
        fresh.setText(name);
        fresh.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(2000);
    }

    /**
     * Measures and lays out the list at its own current size, so that rows reflect the adapter
     * after each change; only ItemView children are returned.
     */
    private List<ItemView> rows()
    {
        ViewGroup list = main.findViewById(R.id.TouchListView);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<ItemView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof ItemView)
                rows.add((ItemView) list.getChildAt(i));
        return rows;
    }

    private List<String> rowNames()
    {
        List<String> names = new ArrayList<>();
        for (ItemView row : rows())
            names.add(row.getText().toString());
        return names;
    }

    private ItemView row(String name)
    {
        for (ItemView row : rows())
            if (row.getText().toString().equals(name))
                return row;
        // The failure lists the rows that were present, which helps when a name changed.
        throw new AssertionError("no row " + name + " in " + rowNames());
    }

    /**
     * Every event of one gesture shares the same down time, so the view reads them as one gesture;
     * the event time is the current uptime.
     */
    private static MotionEvent event(long down, int action, float x, float y)
    {
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private void tap(View v)
    {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 20, 10));
        idle(50);
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 20, 10));
        // The 2000 ms after the tap lets the tapped list open and its header settle.
        idle(2000);
    }

    private void longPress(View v)
    {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 20, 10));
        // Holding for 1000 ms lets the view's long-press callback fire before the finger lifts.
        idle(1000);
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 20, 10));
        idle(100);
    }

    /** A horizontal swipe by the given part of the row's width (right is positive). */
    private void swipe(View v, float part)
    {
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, 10));
        for (int step = 1; step <= 5; step++)
        {
            idle(10);
            v.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + v.getWidth() * part * step / 5, 10));
        }
        v.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + v.getWidth() * part, 10));
        idle(500);
    }

    /**
     * A long press opens the row's popup menu; the entry is found by its PopupListMenuItem name
     * and clicked.
     */
    private void popupChoose(View row, String entry)
    {
        longPress(row);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (entry.equals(((PopupListMenuItem) items.getAdapter().getItem(i)).Name))
            {
                items.performItemClick(null, i, i);
                idle(2000);
                return;
            }
        throw new AssertionError("no entry " + entry);
    }

    /**
     * Depth-first search that returns the first ListView inside v, or null when there is none.
     */
    private static ListView findList(View v)
    {
        if (v instanceof ListView)
            return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The dialog must already be showing, so an answer never goes to a dialog that is already
     * closed.
     */
    private void answer(int button)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        idle(2000);
    }

    private List<String> query(String sql, String... args)
    {
        return query(main, sql, args);
    }

    /** Every column of every row that the query finds in the app's database file, in order. */
    static List<String> query(Activity activity, String sql, String... args)
    {
        List<String> result = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("lists.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery(sql, args))
        {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++)
                    result.add(c.getString(i));
        }
        return result;
    }
}

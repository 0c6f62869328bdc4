/*
 * Drives the settings screen and the two editors it opens through the same taps a user makes,
 * under Robolectric, and checks the results on the main screen, on the add-product screen and in
 * the database. The framework does not start activities here: follow builds each next activity
 * from the last intent its parent started. The static started field keeps that intent so that
 * addProduct can hand the add screen's result back to main. Helpers lay list rows out at a fixed
 * size before reading them, because a list that has not been laid out has no child views.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.StartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velrerel.shopping.list.DataBase.CustomDepartment;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Department;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.ProductBase;
import com.velrerel.shopping.list.DataBase.QuantityUnit;
import com.velrerel.shopping.list.DataBase.UserList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Settings (jobs 10-12), reached from the main screen's action-bar settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
    // ---- job 10: list preferences and show prices ----

    @Test
    public void themeRecoloursTheMainScreen() throws Exception
    {
        // Each test starts from a fresh app with one list, so row 0 of the main list is that list.
        Activity main = mainWithList();
        PreferencesActivity settings = openSettings(main);
        ListPreference theme = (ListPreference) settings.findPreference("ThemeType");
        // The theme entries are compared in the order the dialog shows them.
        assertEquals(Arrays.asList("Orange", "Blue", "Green", "Pink", "Dark"), Arrays.asList(theme.getEntries()));

        // choose taps the entry in the preference's dialog. The main screen is checked right away,
        // with no Back in between.
        choose(settings, "ThemeType", "Dark");

        Skin skin = Utils.getSkin(main);
        assertTrue(skin instanceof DarkSkin);
        // The header's and row 0's ColorDrawable colours must equal the skin's; row 0 uses the
        // odd-row colour.
        assertEquals(skin.getHeaderBackgroundColor(), color(main.findViewById(R.id.HeaderLayout)));
        assertEquals(skin.getOddItemBgColor(), color(row(main.findViewById(R.id.TouchListView), 0)));
        // the settings screen rebuilds itself in the new skin
        assertEquals(skin.getHeaderBackgroundColor(), color(settings.findViewById(R.id.PreferensesHeader)));
    }

    @Test
    public void measureSystemChangesTheUnitsOfTheAddProductScreen() throws Exception
    {
        Activity main = mainWithList();
        PreferencesActivity settings = openSettings(main);
        assertEquals(Arrays.asList("Auto", "English"), entries(settings, "CultureID"));
        assertEquals(Arrays.asList("Auto", "Imperial", "Metric"), entries(settings, "MeasureSystemID"));
        // Under Auto with English, the add screen's units include lb.
        assertTrue(shortNames(addProductScreen(main, true)).contains("lb"));

        choose(settings, "MeasureSystemID", "Metric");

        // A new add screen is opened after Metric, so its unit list is built afresh and holds kg
        // but not lb.
        List<String> units = shortNames(addProductScreen(main, true));
        assertTrue(units.contains("kg"));
        assertFalse(units.contains("lb"));
    }

    @Test
    public void currencyFormatsPricesAndShowPricesOffHidesThePriceBar() throws Exception
    {
        Activity main = mainWithList();
        // A price of 2.5 gives the total something to format.
        addProduct(main, "Apples", "2.5");
        PreferencesActivity settings = openSettings(main);
        assertEquals(Arrays.asList("Auto", "$", "€", "£"), entries(settings, getString(R.string.pref_currency_button_key)));

        choose(settings, getString(R.string.pref_currency_button_key), "€");
        // With € chosen, the total shows two decimals with the symbol after. Main is read without
        // any Back.
        assertEquals("2.50 €", ((TextView) main.findViewById(R.id.MainTotalPriceTextView)).getText().toString());

        // Tapping the show-price row flips it. The price bar is checked after backTo has restarted
        // and resumed main.
        clickPreference(settings, getString(R.string.pref_show_price_key));
        backTo(main, settings);
        assertEquals(View.GONE, main.findViewById(R.id.MainPriceLayout).getVisibility());
    }

    // ---- job 11: custom products editor ----

    @Test
    public void customProductsEditorRenamesAndRemovesAProductAddedOnTheAddProductScreen() throws Exception
    {
        Activity main = mainWithList();
        // The product is typed on the add-product screen with no price, and the editor then lists
        // it as row 0.
        CustomProductsEditorActivity editor = customProductsEditorWith(main, "Quinoa");
        ItemView row = (ItemView) row(editor.findViewById(R.id.TouchListView), 0);
        assertEquals("Quinoa", row.getItem().getData().getName());

        // A long press starts editing the row's text in place, and Back ends the edit and saves
        // it.
        longPress(row);
        row.setText("Red quinoa");
        editor.onBackPressed();
        // Renaming replaces the custom product: a lookup by the old name finds nothing, and the
        // new name reaches the add screen's suggestions.
        assertNull(db().getCustomProduct("Quinoa"));
        assertTrue(suggestions(main).contains("Red quinoa"));

        // A left drag of a quarter of the row's width flags the product as removed rather than
        // deleting it. It leaves the suggestions, and the editor's list becomes empty.
        swipeLeft(row(editor.findViewById(R.id.TouchListView), 0));
        assertTrue(db().getCustomProduct("Red quinoa").getIsRemoved());
        assertFalse(suggestions(main).contains("Red quinoa"));
        assertEquals(0, ((ListView) editor.findViewById(R.id.TouchListView)).getAdapter().getCount());
    }

    @Test
    public void customProductRowKeepsFocusWhenTheLongPressIsLetGo() throws Exception
    {
        Activity main = mainWithList();
        CustomProductsEditorActivity editor = customProductsEditorWith(main, "Quinoa");
        ItemView row = (ItemView) row(editor.findViewById(R.id.TouchListView), 0);

        // the first edit, then a second one after Back has ended the first
        for (int edit = 0; edit < 2; edit++)
        {
            // Each pass starts a new edit on the same row view, so focus must be handled correctly
            // both times.
            longPress(row);
            // the finger lifts: the system puts the window back in touch mode
            row.getViewRootImpl().touchModeChanged(true);
            idle();
            // The row must keep focus even though the window is in touch mode, and Back then
            // clears the focus.
            assertTrue(row.isInTouchMode());
            assertTrue(row.isFocused());
            editor.onBackPressed();
            idle();
            assertFalse(row.isFocused());
        }
    }

    /**
     * Adds the product on the add screen, opens settings and taps the product-editor row. It
     * returns the editor built from the intent that row started.
     */
    private CustomProductsEditorActivity customProductsEditorWith(Activity main, String product) throws Exception
    {
        addProduct(main, product, "");
        return (CustomProductsEditorActivity) openEditor(openSettings(main), getString(R.string.custom_product_editor_pref_button_key));
    }

    private CustomCategoriesEditorActivity customCategoriesEditor(Activity main) throws Exception
    {
        return (CustomCategoriesEditorActivity) openEditor(openSettings(main), getString(R.string.custom_category_editor_pref_button_key));
    }

    // ---- job 12: custom categories editor ----

    @Test
    public void customCategoriesEditorAddsEditsAndRemovesACategory() throws Exception
    {
        Activity main = mainWithList();
        CustomCategoriesEditorActivity editor = customCategoriesEditor(main);

        // An alpha of FF with red 20, green 40 and blue 60 is stored as Color.rgb(0x20, 0x40,
        // 0x60), the opaque ARGB value FF204060.
        addCategory(editor, "Pets", 0xFF, 0x20, 0x40, 0x60);
        CustomDepartment pets = customDepartment("Pets");
        assertEquals(Color.rgb(0x20, 0x40, 0x60), pets.getColor());
        // The new category appears in the add screen's department spinner.
        assertTrue(departmentNames(addProductScreen(main, true)).contains("Pets"));

        addProduct(main, "Cat food", "", "Pets");
        // A product added with Pets selected is stored with the Pets ID.
        assertEquals(pets.getID(), elementNamed("Cat food").getDepartmentID());

        longPress(row(editor.findViewById(R.id.TouchListView), 0));
        // The long press opens the edit dialog, which the shadow then reports as the latest
        // dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.categoryName)).setText("Animals");
        click(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Animals", db().getCustomDepartment(pets.getID()).getName());

        // The left swipe asks for confirmation, and its positive button deletes the category, so a
        // lookup by its ID returns null.
        swipeLeft(row(editor.findViewById(R.id.TouchListView), 0));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(db().getCustomDepartment(pets.getID()));
        assertFalse(departmentNames(addProductScreen(main, true)).contains("Animals"));
        // the code moves them out of the removed category to no category: reopened, the product
        // shows Uncategorised
        assertEquals(Department.UncategorizedDepartmentOrder, elementNamed("Cat food").getOrder());
        ((ItemView) row(main.findViewById(R.id.TouchListView), 0)).onTouchClick();
        // The list is opened; a long press on its row 0 then opens the product's screen, which is
        // followed from main.
        idle();
        longPress(row(main.findViewById(R.id.TouchListView), 0));
        Spinner departments = follow(main).findViewById(R.id.DepartmentList);
        // The spinner's selected Department is the uncategorised one.
        assertEquals("Uncategorised", ((Department) departments.getSelectedItem()).getName());
    }

    @Test
    public void categoryEditDialogShowsTheColourOpaqueAsTheRowDoes() throws Exception
    {
        Activity main = mainWithList();
        CustomCategoriesEditorActivity editor = customCategoriesEditor(main);
        // picked with the alpha bar at 0: the row still draws it opaque
        addCategory(editor, "Sea", 0x00, 0x20, 0x40, 0x60);
        View row = row(editor.findViewById(R.id.TouchListView), 0);
        // The row's background equals opaque rgb 20, 40, 60 even though alpha 0 was picked.
        assertEquals(Color.rgb(0x20, 0x40, 0x60), color(row));

        longPress(row);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The dialog's colour box must match the row's colour exactly, alpha included.
        assertEquals(color(row), color(edit.findViewById(R.id.color_box)));
        // the picker starts from the box's colour
        edit.findViewById(R.id.color_box).performClick();
        idle();
        // The picker opened from the box starts with its A bar at 0xFF.
        assertEquals(0xFF, channel(ShadowAlertDialog.getLatestAlertDialog(), "A").getProgress());
    }

    // ---- rules these rest on ----

    @Test
    public void autoFollowsTheLanguageForUnitsAndTheLocaleForTheCurrency() throws Exception
    {
        Activity main = mainWithList();
        addProduct(main, "Bananas", "3");
        PreferencesActivity settings = openSettings(main);
        choose(settings, "MeasureSystemID", "Metric");
        choose(settings, getString(R.string.pref_currency_button_key), "£");
        // With Metric and £ chosen, the total shows the symbol first: £3.00.
        assertEquals("£3.00", ((TextView) main.findViewById(R.id.MainTotalPriceTextView)).getText().toString());

        // Both settings are put back to Auto.
        choose(settings, "MeasureSystemID", "Auto");
        choose(settings, getString(R.string.pref_currency_button_key), "Auto");

        // English (culture 1) means imperial units; no currency row means the locale's currency
        assertTrue(shortNames(addProductScreen(main, true)).contains("lb"));
        // Under Auto the currency follows the JVM's default locale. The expected text is therefore
        // built the same way, not fixed.
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(3),
                ((TextView) main.findViewById(R.id.MainTotalPriceTextView)).getText().toString());
    }

    @Test
    public void categoryDialogRefusesAnEmptyNameAndThePickerCancelKeepsTheColour() throws Exception
    {
        Activity main = mainWithList();
        CustomCategoriesEditorActivity editor = customCategoriesEditor(main);
        // The count taken first lets each add be measured by difference.
        int before = db().getCustomDepartments().size();

        editor.findViewById(R.id.fab).performClick();
        // Positive with the name field left empty adds nothing.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(before, db().getCustomDepartments().size());

        editor.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.categoryName)).setText("Garden");
        // Cancelling the picker leaves the box at its starting grey.
        pickColour(add, 0x10, 0x80, 0x10, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Color.GRAY, color(add.findViewById(R.id.color_box)));
        click(add, DialogInterface.BUTTON_POSITIVE);
        CustomDepartment garden = customDepartment("Garden");
        // The category is saved with that grey.
        assertEquals(Color.GRAY, garden.getColor());

        // editing with the name emptied leaves the category as it was
        longPress(row(editor.findViewById(R.id.TouchListView), 0));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.categoryName)).setText("");
        // The name is emptied and a new colour is confirmed in the picker. Positive then saves
        // neither, so both the name and the colour stay as they were.
        pickColour(edit, 0x10, 0x80, 0x10, DialogInterface.BUTTON_POSITIVE);
        click(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Garden", db().getCustomDepartment(garden.getID()).getName());
        assertEquals(Color.GRAY, db().getCustomDepartment(garden.getID()).getColor());
    }

    // ---- helpers: the user's steps ----

    static DBAdapter db()
    {
        // Reached from the application rather than an activity, so it needs no screen.
        return Utils.getDBAdapter(RuntimeEnvironment.getApplication());
    }

    static String getString(int id)
    {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the app with one list in the database (the lists screen's own part is not tested here). */
    static Activity mainWithList() throws Exception
    {
        // The list is written before StartTest.launch so the main screen loads it at start.
        db().addUserList(new UserList(db(), -1, "Week", false, false, 0));
        return StartTest.launch();
    }

    static PreferencesActivity openSettings(Activity main)
    {
        // ActionBarButton_3 opens settings, and follow builds the PreferencesActivity from the
        // intent it started.
        main.findViewById(R.id.ActionBarButton_3).performClick();
        return (PreferencesActivity) follow(main);
    }

    /** Opens the first list and taps its add-product row; with back, returns to the lists after. */
    static AddProductActivity addProductScreen(Activity main, boolean back)
    {
        ((ItemView) row(main.findViewById(R.id.TouchListView), 0)).onTouchClick();
        // The list opens after the tap, and idle() runs first. The header row then starts the add
        // screen.
        idle();
        main.findViewById(R.id.AddItemHeader).performClick();
        AddProductActivity screen = (AddProductActivity) follow(main);
        // With back set, main returns to the lists while the built screen stays available for
        // reading its adapters.
        if (back)
        {
            main.onBackPressed();
            idle();
        }
        return screen;
    }

    /** Adds a product to the first list on the add-product screen (Done) and returns to the lists. */
    static void addProduct(Activity main, String name, String price)
    {
        addProduct(main, name, price, null);
    }

    static void addProduct(Activity main, String name, String price, String department)
    {
        AddProductActivity screen = addProductScreen(main, false);
        ((EditText) screen.findViewById(R.id.ProductName)).setText(name);
        ((EditText) screen.findViewById(R.id.PriceEditText)).setText(price);
        // Pending main-thread work from the typing runs before the department is set and Done is
        // tapped.
        idle();
        if (department != null)
            ((Spinner) screen.findViewById(R.id.DepartmentList)).setSelection(departmentNames(screen).indexOf(department));
        screen.findViewById(R.id.DoneImageView).performClick();
        idle();
        // Robolectric does not deliver results on its own. The add screen's code and intent are
        // therefore passed to main against the intent that follow saved in started.
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Back then leaves the opened list for the lists screen.
        main.onBackPressed();
        idle();
    }

    /**
     * Holds the last intent that follow read, so that addProduct can match the result to it.
     */
    private static Intent started;

    /** Builds the activity that the given one started last, as Android would. */
    static Activity follow(Activity from)
    {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reads the
        // next one.
        Intent intent = started = shadowOf(from).getNextStartedActivity();
        Activity next;
        try
        {
            // setup() takes the activity named in the intent through create, start and resume.
            next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        }
        catch (ClassNotFoundException e)
        {
            // A class name that fails to load fails the test as an assertion.
            throw new AssertionError(e);
        }
        idle();
        return next;
    }

    static View row(ListView list, int index)
    {
        // Without the layout animation, children are placed at once. Measuring and laying out at
        // 320 × 470 makes the list create its visible rows.
        list.setLayoutAnimation(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        // Children count header views and start at the first visible position. With one header and
        // first visible position 0, item 2 is child 3.
        return list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
    }

    /** Returns to the main screen from the settings screen: Back, then main comes to the front. */
    static void backTo(Activity main, Activity settings)
    {
        // Back finishes settings, but main is not brought back on its own. Restart, start and
        // resume are therefore called on it in Android's order.
        settings.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
    }

    static List<String> entries(PreferencesActivity settings, String key)
    {
        List<String> result = new ArrayList<>();
        for (CharSequence entry : ((ListPreference) settings.findPreference(key)).getEntries())
            result.add(entry.toString());
        return result;
    }

    /** Taps the preference's row on the settings screen. */
    static Preference clickPreference(PreferencesActivity settings, String key)
    {
        ListView list = settings.getListView();
        Preference preference = settings.findPreference(key);
        int position = 0;
        // The adapter position is found by identity with the preference object.
        while (list.getAdapter().getItem(position) != preference)
            position++;
        // performItemClick goes through the list's item-click path, as a tap on the row would.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
        return preference;
    }

    static Activity openEditor(PreferencesActivity settings, String key)
    {
        clickPreference(settings, key);
        // follow reads the intent that settings started, not main.
        return follow(settings);
    }

    /** Opens the list preference's dialog and taps the entry. */
    static void choose(PreferencesActivity settings, String key, String entry)
    {
        ListPreference preference = (ListPreference) clickPreference(settings, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow clicks the entry at its index among the preference's entries, in the alert
        // dialog that the tap opened.
        shadowOf(dialog).clickOnItem(Arrays.asList(preference.getEntries()).indexOf(entry));
        idle();
    }

    /** Taps the colour box of a category dialog, sets the picker's R, G, B bars, and taps a button. */
    static void pickColour(Dialog categoryDialog, int r, int g, int b, int button)
    {
        // Alpha defaults to 0xFF, which is fully opaque.
        pickColour(categoryDialog, 0xFF, r, g, b, button);
    }

    /** As above, with the picker's A (alpha) bar too. */
    static void pickColour(Dialog categoryDialog, int a, int r, int g, int b, int button)
    {
        categoryDialog.findViewById(R.id.color_box).performClick();
        idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The values line up with A, R, G and B, and each bar is found by its one-letter content
        // description.
        int[] values = {a, r, g, b};
        for (int i = 0; i < 4; i++)
            channel(picker, "ARGB".substring(i, i + 1)).setProgress(values[i]);
        // Positive keeps the picked colour; negative leaves the box unchanged.
        click(picker, button);
    }

    /** The picker's bar of one channel, A, R, G or B. */
    static SeekBar channel(AlertDialog picker, String name)
    {
        ArrayList<View> bar = new ArrayList<>();
        // Finds views whose content description holds the letter; the first match is taken.
        picker.getWindow().getDecorView().findViewsWithText(bar, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (SeekBar) bar.get(0);
    }

    /** Adds a category through the editor's add button, its dialog and the colour picker. */
    private static void addCategory(Activity editor, String name, int a, int r, int g, int b)
    {
        // The add button opens the category dialog. The colour is set and kept with the picker's
        // positive button, and the dialog's positive button then saves.
        editor.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.categoryName)).setText(name);
        pickColour(add, a, r, g, b, DialogInterface.BUTTON_POSITIVE);
        click(add, DialogInterface.BUTTON_POSITIVE);
    }

    static void click(Dialog dialog, int button)
    {
        // Both framework and AndroidX alert dialogs appear here. Each has getButton, but under a
        // different type.
        if (dialog instanceof AlertDialog)
            ((AlertDialog) dialog).getButton(button).performClick();
        else
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        idle();
    }

    /** A long press on a row, through the row's own gesture detector. */
    static void longPress(View row)
    {
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at 20, 10 inside the row, with no up. The press is left to
        // the row's detector, and idle() follows.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 10, 0));
        idle();
    }

    /** Drags a row left by a quarter of its width and lets go. */
    static void swipeLeft(View row)
    {
        long now = SystemClock.uptimeMillis();
        // The drag starts 20 px from the right edge and moves left a quarter of the width in four
        // 10 ms steps. For a 320 px row: x = 300, each step is 20 px, and it ends at 220.
        float x = row.getWidth() - 20;
        float dx = row.getWidth() * 0.25f;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 4; step++)
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x - dx * step / 4, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - dx, 10, 0));
        idle();
    }

    static List<String> suggestions(Activity main)
    {
        // Suggestions are read from the product field's adapter on a fresh add screen, as
        // ProductBase items.
        Adapter adapter = ((AutoCompleteTextView) addProductScreen(main, true).findViewById(R.id.ProductName)).getAdapter();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            result.add(((ProductBase) adapter.getItem(i)).getName());
        return result;
    }

    static List<String> shortNames(AddProductActivity screen)
    {
        Adapter adapter = ((Spinner) screen.findViewById(R.id.QuantityUnitsSpinner)).getAdapter();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            result.add(((QuantityUnit) adapter.getItem(i)).getShortName());
        return result;
    }

    static List<String> departmentNames(AddProductActivity screen)
    {
        Adapter adapter = ((Spinner) screen.findViewById(R.id.DepartmentList)).getAdapter();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            result.add(((Department) adapter.getItem(i)).getName());
        return result;
    }

    static CustomDepartment customDepartment(String name)
    {
        // Returns the first department whose name matches exactly, or null.
        for (CustomDepartment department : db().getCustomDepartments())
            if (department.getName().equals(name))
                return department;
        return null;
    }

    static Element elementNamed(String name)
    {
        // Elements are matched by their toString value.
        for (Element element : db().getElements())
            if (name.equals(element.toString()))
                return element;
        return null;
    }

    static int color(View view)
    {
        // The background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // ---- the preset departments, units and measure systems under another language ----

    @Test
    public void presetsRemovedAndPutBackUnderAnotherLanguageKeepTheirStoredNames() throws Exception
    {
        Activity main = mainWithList();
        // a second language, as a fuller seed has it: its names differ from the stored ones
        android.database.sqlite.SQLiteDatabase data = android.database.sqlite.SQLiteDatabase.openDatabase(
                main.getDatabasePath("lists.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Raw SQL on lists.db bypasses the adapter, and the connection is closed before the
        // screens read.
        data.execSQL("INSERT INTO Cultures VALUES (2, 'fr', 'Français', 2, 0)");
        data.execSQL("INSERT INTO Localization (LocalizablePairID, CultureID, StringValue, IntValue, ElementID, IsRemoved) "
                + "VALUES (1, 2, 'Boulangerie', 0, 5, 0), (2, 2, 'kilogramme', 0, 7, 0), (3, 2, 'kilo', 0, 7, 0), "
                + "(5, 2, 'Impérial', 0, 1, 0), (5, 2, 'Métrique', 0, 2, 0)");
        data.close();
        PreferencesActivity settings = openSettings(main);
        // With Français chosen, the department and unit spinners show the localised names.
        choose(settings, "CultureID", "Français");
        AddProductActivity screen = addProductScreen(main, true);
        assertTrue(departmentNames(screen).contains("Boulangerie"));
        assertTrue(shortNames(screen).contains("kilo"));

        db().getDepartment(5).setIsRemoved(true);
        db().getQuantityUnit(7).setIsRemoved(true);
        db().getMeasureSystem(1).setIsRemoved(true);
        // Removing them while Français is chosen changes only the IsRemoved flags. The stored
        // English names stay, and the three flags sum to 3.
        assertEquals(Arrays.asList("Bakery", "kg", "kilogram", "Imperial", "3"), MainScreenJobsTest.query(main, "SELECT d.Name, q.ShortName, "
                + "q.FullName, m.Name, d.IsRemoved + q.IsRemoved + m.IsRemoved FROM Departments d, QuantityUnits q, MeasureSystems m "
                + "WHERE d.ID = 5 AND q.ID = 7 AND m.ID = 1"));

        // loaded again, they know they are removed, so putting them back is written
        db().getDepartment(5).setIsRemoved(false);
        db().getQuantityUnit(7).setIsRemoved(false);
        db().getMeasureSystem(1).setIsRemoved(false);
        // Each item is fetched again, so the false value is written and the flags sum to 0.
        assertEquals(Arrays.asList("0"), MainScreenJobsTest.query(main, "SELECT d.IsRemoved + q.IsRemoved + m.IsRemoved "
                + "FROM Departments d, QuantityUnits q, MeasureSystems m WHERE d.ID = 5 AND q.ID = 7 AND m.ID = 1"));
        choose(settings, "CultureID", "English");
        // Back in English, the department shows under its stored name.
        assertTrue(departmentNames(addProductScreen(main, true)).contains("Bakery"));
    }
}

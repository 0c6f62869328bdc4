/*
 * Wraps one SQLite database for the shopping-list app. The constructor registers one table helper
 * per table name, and each add, update and query method looks its helper up by that name. The
 * method then builds ContentValues or SQL text and turns cursor rows back into model objects
 * through the helper. open() must run first: it creates or opens the database through DBHelper,
 * then resolves the current culture and measure system that the localized queries join on.
 * Products, predefined departments and quantity units are cached after their first read and
 * dropped when the culture or measure system changes. A sync mode collects objects added during a
 * sync so their revisions can be raised together when it ends.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.Utils;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

public class DBAdapter
{
    /**
     * Row IDs the code treats specially. CULTURE_ID_EN is the starting default culture, and
     * isMetricMeasureSystem compares the current system's ID with MEASURE_SYSTEM_ID_METRIC, so
     * these values must match rows in the Cultures and MeasureSystems tables.
     */
    public static final long	CULTURE_ID_EN				= 1;
    public static final long	MEASURE_SYSTEM_ID_IMPERIAL	= 1;
    public static final long	MEASURE_SYSTEM_ID_METRIC	= 2;
    /**
     * Static, so every adapter instance shares them; open() passes them to updateCurrentCulture
     * and updateCurrentMeasureSystem, and nothing in this class changes them after initialisation.
     */
    private static long			defaultCultureID			= CULTURE_ID_EN;
    private static long			defaultMeasureSystemID		= MEASURE_SYSTEM_ID_IMPERIAL;

    /**
     * Schema version passed to the database helper.
     */
    private static final int	DATABASE_VERSION			= 6;
    public static final String	DATABASE_NAME				= "lists.db";

    private final Context		context;
    private final DBHelper		dbHelper;
    /**
     * Maps a table name to its helper. Every method fetches its helper by the exact key used in
     * the constructor and casts it to the concrete type, so a mistyped key gives null from
     * Hashtable.get.
     */
    private Dictionary<String, TableBase> mTablesRepository;

    /**
     * Null until open() assigns it; clearUserData replaces it with whatever handle DBHelper
     * returns.
     */
    private SQLiteDatabase		db;

    /**
     * Culture whose ID and flag are spliced into the localized and product queries.
     * updateCurrentCulture sets it only when the lookup finds a row, so a failed lookup keeps the
     * previous value.
     */
    private Culture				mCurrentCulture;
    /**
     * While this is true, objects added without skipSyncronization, and any passed to
     * saveSyncObject, collect in mSyncObjects until stopSyncMode.
     */
    private boolean				mInSyncMode					= false;
    private ArrayList<ISyncObject> mSyncObjects				= new ArrayList<ISyncObject>();

    /**
     * Lazy caches filled by getProducts, getDepartments and getQuantityUnits; null means not
     * loaded, and clearCache resets all three to null.
     */
    private ArrayList<TemplateProduct>	mProducts;
    private ArrayList<Department>		mDepartments;
    private ArrayList<QuantityUnit>		mQuantityUnits;
    /**
     * Measure system whose flag filters getQuantityUnits; open() resolves it after the culture.
     */
    private MeasureSystem        mCurrentMeasureSystem;

    /**
     * Only registers the table helpers and builds DBHelper with the schema version and the
     * repository map. No database is opened here, so call open() before any other method.
     */
    public DBAdapter(Context context, String appName)
    {
        this.context = context;

        // Created tables repository.
        mTablesRepository = new Hashtable<String, TableBase>();
        mTablesRepository.put("Cultures", new CulturesTable());
        mTablesRepository.put("Currencies", new CurrencyTable());
        mTablesRepository.put("Products", new ProductsTable());
        mTablesRepository.put("CustomProducts", new CustomProductsTable());
        mTablesRepository.put("Departments", new DepartmentsTable());
        mTablesRepository.put("CustomDepartments", new CustomDepartmentsTable());
        mTablesRepository.put("QuantityUnits", new QuantityUnitsTable());
        mTablesRepository.put("Lists", new ListsTable());
        mTablesRepository.put("Elements", new ElementsTable());
        mTablesRepository.put("Localization", new LocalizationTable());
        mTablesRepository.put("MeasureSystems", new MeasureSystemsTable());
        mTablesRepository.put("ProductOverrides", new ProductOverrideTable());

        dbHelper = new DBHelper(context, appName, DATABASE_VERSION, mTablesRepository);

    }

    /**
     * Same as addElement(e, false), so during sync mode the element is recorded for a revision
     * bump.
     */
    public long addElement(Element e)
    {
        return addElement(e, false);
    }

    /**
     * Inserts the element, writes the new row ID back into it, and records it for sync when sync
     * mode is on and skipSyncronization is false. SQLiteDatabase.insert returns -1 on failure, so
     * a failed insert leaves the element with ID -1 and returns -1.
     */
    public long addElement(Element e, boolean skipSyncronization)
    {
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");
        long id = db.insert(table.getName(), null, table.createContentValues(e));
        e.setID(id);
        if (mInSyncMode && !skipSyncronization)
            mSyncObjects.add(e);

        return id;
    }

    /**
     * Overwrites the row whose ID equals the element's ID. The update methods never record objects
     * for sync, even in sync mode.
     */
    public void updateElement(Element e)
    {
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");
        db.update(table.getName(), 
                table.createContentValues(e, false), 
                "ID =" + Long.toString(e.getID()), 
                null);
    }

    /**
     * Returns the non-removed elements of one list. An unknown listID gives an empty collection,
     * never null, because the do-while runs only after moveToFirst succeeds.
     */
    public ElementCollection getElements(long listID)
    {
        ElementCollection result = new ElementCollection(this);
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String query = 
                "SELECT * FROM " + table.getName() + 
                " WHERE " + 
                "IsRemoved = 0 and ListID = " + listID + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Element e = table.createElement(this, cursor);
                result.add(e);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Returns every element row with no filter, including removed ones and the elements of every
     * list.
     */
    public ElementCollection getElements()
    {
        ElementCollection result = new ElementCollection(this);
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String query = 
                "SELECT * FROM " + table.getName() + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Element e = table.createElement(this, cursor);
                result.add(e);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Elements created after a sync revision. The test is strictly greater, so with lastRev 7 a
     * row with CreateRev 8 is returned and one with CreateRev 7 is not. Removed rows are included.
     */
    public ElementCollection getNewElements(long lastRev)
    {
        ElementCollection result = new ElementCollection(this);
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE " + 
                "CreateRev > " + Long.toString(lastRev) + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Element e = table.createElement(this, cursor);
                result.add(e);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Same pattern as getNewElements but tests LastRev, so it returns rows changed after lastRev,
     * including rows marked removed.
     */
    public ElementCollection getUpdatedElements(long lastRev)
    {
        ElementCollection result = new ElementCollection(this);
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE " + 
                 "LastRev > " + Long.toString(lastRev) + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Element e = table.createElement(this, cursor);
                result.add(e);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Looks up by server-side ID using a bound argument. Returns null when no row matches and the
     * first row when several do.
     */
    public Element getElementByServerID(String id)
    {
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "ServerID = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        Element result = null;
        if (cursor.moveToFirst())
        {
            result = table.createElement(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the element with this local ID, or null, whether or not the element is marked
     * removed.
     */
    public Element getElement(long elementID)
    {
        ElementsTable table = (ElementsTable)mTablesRepository.get("Elements");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "ID = " + elementID + ";";

        Cursor cursor = db.rawQuery(query, null);
        Element result = null;
        if (cursor.moveToFirst())
        {
            result = table.createElement(this, cursor);
        }

        cursor.close();
        return result;
    }

    public long addUserList(UserList l)
    {
        return addUserList(l, false);
    }

    /**
     * Mirrors addElement: stores the new row ID on the list and records it for sync unless
     * skipped.
     */
    public long addUserList(UserList l, boolean skipSyncronization)
    {
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");
        long id = db.insert(table.getName(), null, table.createContentValues(l));
        l.setID(id);

        if (mInSyncMode && !skipSyncronization)    
            mSyncObjects.add(l);

        return id;
    }

    /**
     * Rewrites the row matching the list's ID; the list is not recorded for sync.
     */
    public void updateUserList(UserList l)
    {
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");
        db.update(table.getName(), 
                table.createContentValues(l, false), 
                "ID =" + Long.toString(l.getID()), 
                null);
    }

    /**
     * Active lists only, neither removed nor recycled, sorted by ListIndex so display order comes
     * from that column. The collection is built with false as its second argument, whereas
     * getOldLists passes true.
     */
    public UserListCollection getLists()
    {
        UserListCollection result = new UserListCollection(this, false);
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String query = 
                "SELECT * FROM " + table.getName() + 
                " WHERE " + 
                "IsRemoved = 0 AND " + 
                "IsRecycled = 0 ORDER BY ListIndex;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                UserList l = table.createList(this, cursor);
                result.add(l);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Lists that are recycled but not removed; any positive IsRecycled value counts. There is no
     * ORDER BY, so row order is whatever SQLite returns.
     */
    public UserListCollection getOldLists()
    {
        UserListCollection result = new UserListCollection(this, true);
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String query = 
                "SELECT * FROM " + table.getName() + 
                " WHERE " + 
                "IsRemoved = 0 AND " + 
                "IsRecycled > 0;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                UserList l = table.createList(this, cursor);
                result.add(l);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Lists whose LastRev exceeds rev, with no removed or recycled filter, so removals and
     * recycling since that revision are included. For example, rev 12 returns a list with LastRev
     * 13 even if its IsRemoved is 1.
     */
    public UserListCollection getNewAndUpdatedLists(long rev)
    {
        UserListCollection result = new UserListCollection(this, true);
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String query = 
                "SELECT * FROM " + table.getName() + 
                " WHERE " + 
                "LastRev > " + Long.toString(rev) + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                UserList l = table.createList(this, cursor);
                result.add(l);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Bound-argument lookup by server ID; returns null when nothing matches and the first row
     * otherwise.
     */
    public UserList getListByServerID(String id)
    {
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "ServerID = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        UserList result = null;
        if (cursor.moveToFirst())
        {
            result = table.createList(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Returns the list with this local ID, or null, regardless of its removed or recycled state.
     */
    public UserList getList(long listID)
    {
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "ID = " + listID + ";";

        Cursor cursor = db.rawQuery(query, null);
        UserList result = null;
        if (cursor.moveToFirst())
        {
            result = table.createList(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Inserts a predefined product and stores its row ID on it. The products cache is not cleared,
     * so a list already returned by getProducts will not contain the new product.
     */
    public long addProduct(TemplateProduct p)
    {
        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");
        long id = db.insert(table.getName(), null, table.createContentValues(p));
        p.setID(id);

        return id;
    }

    /**
     * Updates by ID without touching the cache, so cached TemplateProduct objects keep their old
     * values unless the caller changed that same instance.
     */
    public void updateProduct(TemplateProduct p)
    {
        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");
        db.update(table.getName(), 
                table.createContentValues(p, false), 
                "ID =" + Long.toString(p.getID()), 
                null);
    }

    /**
     * Returns the cached list when present, so all callers share one ArrayList and changes to it
     * affect later calls. Otherwise it loads the non-removed products available in the current
     * culture, each with its localized name. The LEFT JOIN means a product with no translation
     * still appears, with a null StringValue.
     */
    public ArrayList<TemplateProduct> getProducts()
    {
        if (mProducts != null)
            return mProducts;

        mProducts = new ArrayList<TemplateProduct>();
        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");

        // The culture test is a bitmask, and & binds tighter than > in SQLite, so it reads
        // (Cultures & flag) > 0. With Cultures 5 and a culture flag of 4, 5 & 4 = 4 and the
        // product is kept; with flag 2, 5 & 2 = 0 and it is dropped.
        String query = 
                "SELECT p.ID, p.DepartmentID, p.MetricUnitID, p.ImperialUnitID, p.Name, " +
                "p.Comment, p.Cultures, p.IsRemoved, l.StringValue " +
                "FROM " + table.getName() + " p " +
                "LEFT JOIN Localization l " +
                "ON p.ID = l.ElementID AND l.CultureID = " + mCurrentCulture.getID() + " " +
                "AND l.LocalizablePairID = 4 " +
                "WHERE "      + 
                "p.IsRemoved = 0 AND " +
                "(p.Cultures & " + mCurrentCulture.getFlag() + " > 0) ;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                TemplateProduct p = table.createProduct(this, cursor);
                mProducts.add(p);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return mProducts;
    }

    /**
     * Loads one product by ID with its localization for the current culture. Unlike getProducts it
     * has no removed or culture filter, so it can return products that list omits. Returns null
     * when no row has that ID, and it neither reads nor fills the cache.
     */
    public TemplateProduct getProduct(long id)
    {
        ProductsTable table = (ProductsTable)mTablesRepository.get("Products");

        String query = 
                "SELECT p.ID, p.DepartmentID, p.MetricUnitID, p.ImperialUnitID, p.Name, " +
                        "p.Comment, p.Cultures, p.IsRemoved, l.StringValue " +
                        "FROM " + table.getName() + " p " +
                        "LEFT JOIN Localization l " +
                        "ON p.ID = l.ElementID AND l.CultureID = " + mCurrentCulture.getID() + " " +
                        "AND l.LocalizablePairID = 4 " +
                        "WHERE " +
                        "p.ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        TemplateProduct result = null;
        if (cursor.moveToFirst())
        {
            result = table.createProduct(this, cursor);
        }

        cursor.close();

        return result;
    }

    public long addCustomDepartment(CustomDepartment d)
    {
        return addCustomDepartment(d, false);
    }

    /**
     * Stores the department with its row ID shifted by CUSTOM_DEPARTMENT_ID_OFFSET, which puts it
     * in the range getDepartment routes to custom departments. The method returns the raw row ID
     * from insert, not the shifted ID stored on the object.
     */
    public long addCustomDepartment(CustomDepartment d, boolean skipSyncronization)
    {
        CustomDepartmentsTable table = (CustomDepartmentsTable)mTablesRepository.get("CustomDepartments");
        long id = db.insert(table.getName(), null, table.createContentValues(d));
        // Custom department IDs are the row IDs shifted by 10000
        d.setID(CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET + id);

        return id;
    }

    public long addCustomProduct(CustomProduct p)
    {
        return addCustomProduct(p, false);
    }

    /**
     * Mirrors addElement. The raw row ID is stored on the product with no offset, unlike custom
     * departments, and the product is recorded for sync unless skipped.
     */
    public long addCustomProduct(CustomProduct p, boolean skipSyncronization)
    {
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");
        long id = db.insert(table.getName(), null, table.createContentValues(p));
        p.setID(id);

        if (mInSyncMode && !skipSyncronization)    
            mSyncObjects.add(p);

        return id;
    }

    /**
     * Matches on the product's ID directly, because custom product IDs are stored unshifted.
     */
    public void updateCustomProduct(CustomProduct p)
    {
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");
        db.update(table.getName(), 
                table.createContentValues(p, false), 
                "ID =" + Long.toString(p.getID()), 
                null);
    }

    /**
     * Non-removed custom products, read fresh on each call; unlike predefined products, there is
     * no cache and no culture filter.
     */
    public ArrayList<CustomProduct> getCustomProducts()
    {
        ArrayList<CustomProduct> result = new ArrayList<CustomProduct>();
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE "      + 
                        "IsRemoved = 0;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                CustomProduct p = table.createProduct(this, cursor);
                result.add(p);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Non-removed custom departments, read fresh on each call. The objects come from
     * createCustomDepartment, so their IDs follow whatever that helper sets.
     */
    public ArrayList<CustomDepartment> getCustomDepartments()
    {
        ArrayList<CustomDepartment> result = new ArrayList<CustomDepartment>();
        CustomDepartmentsTable table = (CustomDepartmentsTable)mTablesRepository.get("CustomDepartments");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE "      + 
                        "IsRemoved = 0;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                CustomDepartment d = table.createCustomDepartment(this, cursor);
                result.add(d);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Predefined departments first, then custom ones, copied into a new list so that adding to the
     * result does not change the cached mDepartments.
     */
    public ArrayList<Department> getAllDepartments()
    {
        ArrayList<Department> result = new ArrayList<Department>();
        result.addAll(getDepartments());
        result.addAll(getCustomDepartments());

        return result;
    }

    /**
     * Custom products changed after rev, using a strictly greater test and including removed ones.
     */
    public ArrayList<CustomProduct> getNewAndUpdatedCustomProducts(long rev)
    {
        ArrayList<CustomProduct> result = new ArrayList<CustomProduct>();
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String query = 
                "SELECT * FROM " + table.getName() + 
                " WHERE " + 
                "LastRev > " + Long.toString(rev) + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                CustomProduct p = table.createProduct(this, cursor);
                result.add(p);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Looks up by the stored, unshifted ID and returns the row even when it is marked removed;
     * returns null if there is none.
     */
    public CustomProduct getCustomProduct(long id)
    {
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE " + 
                        "ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        CustomProduct result = null;
        if (cursor.moveToFirst())
        {
            result = table.createProduct(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Matches the name exactly through a bound argument. Removed products can match, and only the
     * first match is returned.
     */
    public CustomProduct getCustomProduct(String name)
    {
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE " + 
                        "Name = ? ;";

        Cursor cursor = db.rawQuery(query, new String[]{name});
        CustomProduct result = null;
        if (cursor.moveToFirst())
        {
            result = table.createProduct(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Bound-argument lookup by server ID with no removed filter; returns null when nothing
     * matches.
     */
    public CustomProduct getCustomProductByServerID(String serverID)
    {
        CustomProductsTable table = (CustomProductsTable)mTablesRepository.get("CustomProducts");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE " + 
                        "ServerID = ? ;";
        Cursor cursor = db.rawQuery(query, new String[]{serverID});
        CustomProduct result = null;
        if (cursor.moveToFirst())
        {
            result = table.createProduct(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Predefined products from the cache, then custom products. The result is a new list, so
     * changes to it leave the cache alone.
     */
    public ArrayList<ProductBase> getAllProducts()
    {
        ArrayList<ProductBase> result = new ArrayList<ProductBase>();
        result.addAll(getProducts());
        result.addAll(getCustomProducts());

        return result;
    }

    /**
     * Takes the shifted department ID and subtracts the offset to reach the row, so pass the ID
     * stored on the CustomDepartment object, not the value addCustomDepartment returned. It
     * deletes the row outright rather than setting IsRemoved.
     */
    public void deleteCustomDepartment(long id)
    {
        CustomDepartmentsTable table = (CustomDepartmentsTable)mTablesRepository.get("CustomDepartments");

        String query = 
                "DELETE FROM " + table.getName() + 
                " WHERE " + 
                "ID = " + 
                (id - CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET);

        db.execSQL(query);
    }

    /**
     * Updates a predefined department by its ID; cached Department objects are not refreshed.
     */
    public void updateDepartment(Department department)
    {
        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");
        db.update(table.getName(), 
                table.createContentValues(department, false), 
                "ID =" + Long.toString(department.getID()), 
                null);
    }

    /**
     * Converts the shifted ID back to the row ID: with offset N, a department whose ID is N + 3
     * updates row 3.
     */
    public void updateCustomDepartment(CustomDepartment department)
    {
        CustomDepartmentsTable table = (CustomDepartmentsTable)mTablesRepository.get("CustomDepartments");
        db.update(table.getName(), 
                table.createContentValues(department, false), 
                "ID =" + Long.toString(department.getID() - CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET), 
                null);
    }

    /**
     * Cached predefined departments whose ParentID is below 1, not removed, and localized for the
     * current culture. The culture test sits in WHERE rather than in the join, so a department
     * with no Localization row for that culture is left out entirely.
     */
    public ArrayList<Department> getDepartments()
    {
        if (mDepartments != null)
            return mDepartments;

        mDepartments = new ArrayList<Department>();
        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");

        String query = 
                "SELECT d.ID, d.Name, d.Color, d.ParentID, d.DepOrder, l.StringValue, d.IsRemoved " +
                        "FROM " + table.getName() + " d " +
                        "LEFT JOIN Localization l ON d.ID = l.ElementID " +
                        "AND l.LocalizablePairID = 1 " +
                        "WHERE " + 
                        "d.IsRemoved = 0 AND " +
                        "l.CultureID = " + mCurrentCulture.getID() + " AND " +
                        "d.ParentID < 1;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Department d = table.createDepartment(this, cursor);
                mDepartments.add(d);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return mDepartments;
    }

    /**
     * Routes by ID range. IDs below CUSTOM_DEPARTMENT_ID_OFFSET are predefined rows, and any ID at
     * or above it is a custom department. With offset N, ID 7 reads predefined row 7 and ID N + 7
     * reads custom row 7.
     */
    public Department getDepartment(long id)
    {
        if (id < CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET)
        {
            return getPredefinedDepartment(id);
        }

        return getCustomDepartment(id);
    }

    /**
     * Expects the shifted ID; returns null for a removed or missing department.
     */
    public CustomDepartment getCustomDepartment(long id)
    {
        return getCustomDepartmentCore(id - CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET);
    }

    /**
     * Here the culture test is part of the join, so a department is still returned, with a null
     * localized name, when its translation is missing. Removed and child departments are not
     * excluded.
     */
    private Department getPredefinedDepartment(long id)
    {
        DepartmentsTable table = (DepartmentsTable)mTablesRepository.get("Departments");

        String query = 
                "SELECT d.ID, d.Name, d.Color, d.ParentID, d.DepOrder, l.StringValue, d.IsRemoved " +
                        "FROM " + table.getName() + " d " +
                        "LEFT JOIN Localization l ON d.ID = l.ElementID " +
                        "AND l.CultureID = " + mCurrentCulture.getID() + " " +
                        "AND l.LocalizablePairID = 1 " +
                        "WHERE " + 
                        "d.ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        Department result = null;
        if (cursor.moveToFirst())
        {
            result = table.createDepartment(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Takes the raw row ID; the IsRemoved = 0 test makes a removed department read as null.
     */
    private CustomDepartment getCustomDepartmentCore(long id)
    {
        CustomDepartmentsTable table = (CustomDepartmentsTable)mTablesRepository.get("CustomDepartments");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE "      + 
                        "IsRemoved = 0 AND " + 
                        "ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        CustomDepartment result = null;
        if (cursor.moveToFirst())
        {
            result = table.createCustomDepartment(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Stores the new row ID on the unit; the quantity-unit cache is not cleared.
     */
    public long addQuantityUnit(QuantityUnit u)
    {
        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");
        long id = db.insert(table.getName(), null, table.createContentValues(u));
        u.setID(id);

        return id;
    }

    public void updateQuantityUnit(QuantityUnit u)
    {
        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");
        db.update(table.getName(), 
                table.createContentValues(u, false), 
                "ID =" + Long.toString(u.getID()), 
                null);
    }

    /**
     * Cached units that are not removed and belong to the current measure system, using the same
     * bitmask test as products: MeasureSystems 3 with a system flag of 2 gives 3 & 2 = 2, so the
     * unit is kept. Two LEFT JOINs on Localization fetch two localized strings; both come back
     * named StringValue, so only their position tells them apart.
     */
    public ArrayList<QuantityUnit> getQuantityUnits()
    {
        if (mQuantityUnits != null)
            return mQuantityUnits;

        mQuantityUnits = new ArrayList<QuantityUnit>();
        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");

        String query = 
                "SELECT q.ID, q.ShortName, q.FullName, q.MeasureSystems, lsn.StringValue, lfn.StringValue, q.IsRemoved " +
                "FROM " + table.getName() + " q " +
                "LEFT JOIN Localization lsn " +
                "ON q.ID = lsn.ElementID AND lsn.CultureID = " + mCurrentCulture.getID() + " " +
                "AND lsn.LocalizablePairID = 3 " +
                "LEFT JOIN Localization lfn " +
                "ON q.ID = lfn.ElementID AND lfn.CultureID = " + mCurrentCulture.getID() + " " +
                "AND lfn.LocalizablePairID = 2 " +
                "WHERE " +
                "q.IsRemoved = 0 AND " +
                "(q.MeasureSystems & " + mCurrentMeasureSystem.getFlag() + " > 0);";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                QuantityUnit u = table.createQuantityUnit(this, cursor);
                mQuantityUnits.add(u);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return mQuantityUnits;
    }

    /**
     * Same columns and joins as getQuantityUnits but selects by ID only, with no removed or
     * measure-system filter and no cache use.
     */
    public QuantityUnit getQuantityUnit(long id)
    {
        QuantityUnitsTable table = (QuantityUnitsTable)mTablesRepository.get("QuantityUnits");

        String query = 
                "SELECT q.ID, q.ShortName, q.FullName, q.MeasureSystems, lsn.StringValue, lfn.StringValue, q.IsRemoved " +
                "FROM " + table.getName() + " q " +
                "LEFT JOIN Localization lsn " +
                "ON q.ID = lsn.ElementID AND lsn.CultureID = " + mCurrentCulture.getID() + " " +
                "AND lsn.LocalizablePairID = 3 " +
                "LEFT JOIN Localization lfn " +
                "ON q.ID = lfn.ElementID AND lfn.CultureID = " + mCurrentCulture.getID() + " " +
                "AND lfn.LocalizablePairID = 2 " +
                "WHERE " + 
                "q.ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        QuantityUnit result = null;
        if (cursor.moveToFirst())
        {
            result = table.createQuantityUnit(this, cursor);
        }

        cursor.close();

        return result;
    }

    /**
     * Inserts a culture and stores its row ID on it.
     */
    public long addCulture(Culture c)
    {
        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        long id = db.insert(table.getName(), null, table.createContentValues(c));
        c.setID(id);

        return id;
    }

    public void updateCulture(Culture c)
    {
        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        db.update(table.getName(), 
                table.createContentValues(c, false), 
                "ID =" + Long.toString(c.getID()), 
                null);
    }

    /**
     * Every non-removed culture, read without a localization join.
     */
    public ArrayList<Culture> getCultures()
    {
        ArrayList<Culture> result = new ArrayList<Culture>();
        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");

        String query = 
                "SELECT * FROM " + table.getName() + " WHERE "      + 
                        "IsRemoved = 0;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Culture c = table.createCulture(this, cursor);
                result.add(c);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Reads no current-culture state, which is why open() can call it through updateCurrentCulture
     * before any culture is set.
     */
    public Culture getCulture(long id)
    {
        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "ID = " + id + ";";

        Cursor cursor = db.rawQuery(query, null);
        Culture result = null;
        if (cursor.moveToFirst())
        {
            result = table.createCulture(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Lookup by culture name through a bound argument; returns the first match or null.
     */
    public Culture getCulture(String name)
    {
        CulturesTable table = (CulturesTable)mTablesRepository.get("Cultures");
        String query = "SELECT * FROM " + table.getName() + " WHERE " + 
                "Name = ?;";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(name)});
        Culture result = null;
        if (cursor.moveToFirst())
        {
            result = table.createCulture(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Inserts a measure system and stores its row ID on it.
     */
    public long addMeasureSystem(MeasureSystem s)
    {
        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");
        long id = db.insert(table.getName(), null, table.createContentValues(s));
        s.setID(id);

        return id;
    }

    public void updateMeasureSystem(MeasureSystem s)
    {
        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");
        db.update(table.getName(), 
                table.createContentValues(s, false), 
                "ID =" + Long.toString(s.getID()), 
                null);
    }

    /**
     * Non-removed measure systems with names localized for the current culture. As in
     * getDepartments, the culture test is in WHERE, so a system without a translation for that
     * culture is omitted.
     */
    public ArrayList<MeasureSystem> getMeasureSystems()
    {
        ArrayList<MeasureSystem> result = new ArrayList<MeasureSystem>();
        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");

        String query = 
                "SELECT m.ID, m.Name, m.Flag, l.StringValue, m.IsRemoved " +
                "FROM " + table.getName() + " m " +
                "LEFT JOIN Localization l ON m.ID = l.ElementID " +
                "AND l.LocalizablePairID = 5 " +
                "WHERE " + 
                "m.IsRemoved = 0 AND " +
                "l.CultureID = " + mCurrentCulture.getID() + ";";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                MeasureSystem s = table.createMeasureSystem(this, cursor);
                result.add(s);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

    /**
     * Requires a Localization row for the current culture, so it returns null when the ID exists
     * but has no translation. It reads mCurrentCulture, so a culture must already be set.
     */
    public MeasureSystem getMeasureSystem(long id)
    {
        MeasureSystemsTable table = (MeasureSystemsTable)mTablesRepository.get("MeasureSystems");
        String query = "SELECT m.ID, m.Name, m.Flag, l.StringValue, m.IsRemoved " +
                "FROM " + table.getName() + " m " +
                "LEFT JOIN Localization l ON m.ID = l.ElementID " +
                "AND l.LocalizablePairID = 5 " +
                "WHERE " +
                " m.ID = " + id + " AND l.CultureID = " + mCurrentCulture.getID() +
                ";";

        Cursor cursor = db.rawQuery(query, null);
        MeasureSystem result = null;
        if (cursor.moveToFirst())
        {
            result = table.createMeasureSystem(this, cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Begins collecting sync objects and drops any left over from an earlier session.
     */
    public void startSyncMode()
    {
        mInSyncMode = true;
        mSyncObjects.clear();
    }

    /**
     * Records an object changed during sync; outside sync mode the call does nothing.
     */
    public void saveSyncObject(ISyncObject obj)
    {
        if (mInSyncMode)
            mSyncObjects.add(obj);
    }

    /**
     * On success, calls increaseRevision on each collected object in recorded order; on failure,
     * discards them unchanged. Either way the list is emptied and sync mode ends. An object
     * recorded twice, once by an add method and again here, is increased twice.
     */
    public void stopSyncMode(boolean success)
    {
        if (success)
        {
            for (ISyncObject obj: mSyncObjects)
            {
                obj.increaseRevision();
            }
        }

        mSyncObjects.clear();
        mInSyncMode = false;
    }

    /**
     * Reads the revision through Utils with the stored context, with no database access.
     */
    public long getCurrentSyncRev()
    {
        return Utils.getCurrentSyncRevision(context);
    }

    /**
     * Makes the three cached lists reload on their next getter call. Lists already handed out keep
     * their old contents.
     */
    private void clearCache()
    {
        mProducts = null;
        mQuantityUnits = null;
        mDepartments = null;
    }

    /**
     * Call before any other database method. Order matters: createDataBase and openDataBase set
     * db, then the culture is resolved, because getMeasureSystem joins on its ID. An IOException
     * is caught and printed, so db keeps whatever was assigned before the failure.
     */
    public void open()
    {
        try
        {
            dbHelper.createDataBase();
            db = dbHelper.openDataBase();
            updateCurrentCulture(defaultCultureID);
            updateCurrentMeasureSystem(defaultMeasureSystemID);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the handle opened by open(); db is not set to null here.
     */
    public void close()
    {
        db.close();
    }

    /**
     * Keeps the current culture when the ID is unknown, but clears the caches either way, so the
     * next cached getter reloads under whichever culture is in effect.
     */
    public void updateCurrentCulture(long cultureID)
    {
        Culture c = getCulture(cultureID);
        if (c != null)
            mCurrentCulture = c;

        clearCache();
    }

    /**
     * Same pattern as updateCurrentCulture: an unknown ID keeps the current system, and the caches
     * are cleared regardless.
     */
    public void updateCurrentMeasureSystem(long measureSystemID)
    {
        MeasureSystem m = getMeasureSystem(measureSystemID);
        if (m != null)
            mCurrentMeasureSystem = m;

        clearCache();
    }

    /**
     * False when no measure system has been loaded; otherwise true only for
     * MEASURE_SYSTEM_ID_METRIC.
     */
    public boolean isMetricMeasureSystem()
    {
        return mCurrentMeasureSystem != null &&
               mCurrentMeasureSystem.getID() == MEASURE_SYSTEM_ID_METRIC;
    }

    /**
     * Deletes every list row outright, without touching elements, caches or sync state.
     */
    public void clearListsTable()
    {
        ListsTable table = (ListsTable)mTablesRepository.get("Lists");

        String query = 
                "DELETE FROM " + table.getName();

        db.execSQL(query);
    }

    /**
     * DBHelper returns the handle to use afterwards, so db is reassigned. The stored sync revision
     * and sync time are then reset to 0; the caches are not cleared here.
     */
    public void clearUserData()
    {
        db =  dbHelper.clearUserData(db);
        PreferencesHelper.setCurrentSyncRevision(context, 0);
        PreferencesHelper.setCurrentSyncTime(context, 0L);
    }

    /**
     * Non-removed currencies in SortOrder order.
     */
    public ArrayList<Currency> getCurrencies()
    {
        ArrayList<Currency> result = new ArrayList<>();

        CurrencyTable table = (CurrencyTable)mTablesRepository.get("Currencies");
        String query = "SELECT * FROM " + table.getName() + " WHERE " +
                "IsRemoved = 0 ORDER BY " +
                "SortOrder";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                Currency c = table.createCurrency(this, cursor);
                result.add(c);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }

    /**
     * Never returns null. When no row has the ID, it builds a Currency with ID -1 and the symbol
     * of the default locale's currency from NumberFormat, so callers can recognise the fallback by
     * that ID.
     */
    public Currency getCurrency(long id)
    {
        Currency result = null;

        CurrencyTable table = (CurrencyTable)mTablesRepository.get("Currencies");
        String query = "SELECT * FROM " + table.getName() + " WHERE " +
                " ID" + " = " + id;

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            result = table.createCurrency(this, cursor);
        }

        cursor.close();

        if (result == null)
        {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            result = new Currency(this, -1L, format.getCurrency().getSymbol(), null);
        }

        return result;
    }

    /**
     * Adds a new product override, replacing an existing one on conflict.
     */
    public long addProductOverride(ProductOverride productOverride)
    {
        // With CONFLICT_REPLACE, a row clashing on a unique key is deleted and the new one
        // inserted. The returned row ID, or -1 on error, is not stored on the object.
        ProductOverrideTable table = (ProductOverrideTable)mTablesRepository.get("ProductOverrides");
        return db.insertWithOnConflict(table.getName(), null,
                table.createContentValues(productOverride), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The parameter is matched against ProductID, so it is the ID of the overridden product, and
     * every override row for that product is deleted.
     */
    public void deleteProductOverride(long productOverrideID)
    {
        ProductOverrideTable table = (ProductOverrideTable)mTablesRepository.get("ProductOverrides");
        String query =
                "DELETE FROM " + table.getName() +
                        " WHERE " +
                        "ProductID = " +
                        productOverrideID;

        db.execSQL(query);
    }

    /**
     * Gets a collection of product overrides
     */
    public ArrayList<ProductOverride> getProductsOverride()
    {
        // Non-removed overrides, read fresh on each call and built by the table's createProduct.
        ArrayList<ProductOverride> result = new ArrayList<>();
        ProductOverrideTable table = (ProductOverrideTable)mTablesRepository.get("ProductOverrides");

        String query =
                "SELECT * FROM " + table.getName() +
                        " WHERE "      +
                        "IsRemoved = 0;";

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                ProductOverride p = table.createProduct(this, cursor);
                result.add(p);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        return result;
    }
}

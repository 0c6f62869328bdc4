/*
 * Manages the app's SQLite file as a copy of the bundled database.db3 asset instead of building a
 * schema. createDataBase copies the asset in when nothing opens at the path, and openDataBase then
 * opens the file read-write and compares the version kept in preferences with the one given to the
 * constructor. If the stored version is lower, onUpgrade reads user lists, custom products,
 * elements and product overrides into memory, overwrites the file with a fresh copy of the asset,
 * and inserts them back. mDataBase is the shared handle; openDB and clearUserData replace it, so
 * callers use the handle these return.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.velrerel.shopping.list.PreferencesHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper
{
	private SQLiteDatabase mDataBase;
	private int mDBVersion;
	private Dictionary<String, TableBase> mTables;
	private String mName;
	private Context mContext;
	
    public void createDataBase() throws IOException
    {
        // Only a missing or unopenable file triggers the copy; an existing file is left for
        // openDataBase's version check.
        if (!checkDataBase())
        {
        	// Below API level 27 the helper opens the database first, which creates the file at
        	// the path before the copy overwrites it.
        	if (Build.VERSION.SDK_INT < 27)
        		getReadableDatabase();

        	try 
            {
        		copyDataBase();
            } 
            catch (IOException e) 
            {
	            throw new Error("Error copying database");
            }
        }
    }
    
    private boolean checkDataBase() 
    {
        SQLiteDatabase checkDB = null;
        try 
        {
 	       // Opening read-only throws SQLiteException when no usable file exists, which leaves
 	       // checkDB null so the method returns false.
 	       checkDB = SQLiteDatabase.openDatabase(mName, null, SQLiteDatabase.OPEN_READONLY);
 	       if (checkDB != null)
 	    	   checkDB.close();
        } 
        catch (SQLiteException e) 
        {
 	       //database don't exist yet.
        }
        
 		return checkDB != null;
     }

  /**
   * Overwrites whatever file is at mName with the asset, so every table, user rows included, goes
   * back to the asset's contents.
   */
  private void copyDataBase() throws IOException
  {
    	//Open your local db as the input stream
    	InputStream myInput = mContext.getAssets().open("database.db3");
 
    	// Path to the just created empty db
    	String outFileName = mName;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
    	// bytes actually read, e.g. 1024 and then 300 for a 1324-byte asset.
    	while ((length = myInput.read(buffer))>0)
    	{
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }
  	
    public DBHelper(Context context, String name, int dbVersion, Dictionary<String, TableBase> tables)
    {
        super(context, name, null, dbVersion);
        mDBVersion = dbVersion;
        mTables    = tables;
        // Kept as the full file path because the static open calls and the copy take a path, while
        // the superclass takes the bare name.
        mName      = context.getDatabasePath(name).getPath();
        mContext   = context;
    }
    
    /**
     * Opens the file directly rather than through the helper, so the helper's onCreate and
     * onUpgrade do not run here. openDataBase does the version handling instead.
     */
    private SQLiteDatabase openDB() throws SQLException
    {
    	mDataBase = SQLiteDatabase.openDatabase(mName, null, SQLiteDatabase.OPEN_READWRITE);
    	return mDataBase;

    }

    public SQLiteDatabase openDataBase() throws SQLException
    {
        mDataBase = openDB();

    	// Example: a stored 3 with mDBVersion 5 runs onUpgrade(db, 3, 5), while a stored 5, or a
    	// value of 0 or below, skips it.
    	int RecVersion = PreferencesHelper.getDatabaseVersion(mContext);

    	if( RecVersion>0 && RecVersion<mDBVersion )
    	{
    		// onUpgrade closes this handle and reopens through openDB, so mDataBase, which is
    		// returned below, holds the live handle afterwards.
    		onUpgrade(mDataBase, RecVersion, mDBVersion);
    	}
    	// Recorded only after any upgrade finishes, so the next open finds the versions equal and
    	// does not upgrade again.
    	PreferencesHelper.setDatabaseVersion(mContext, mDBVersion);

        return mDataBase;
    }
    
    @Override
    public synchronized void close()
    {    
        // Also closes the handle opened directly through openDB.
        if(mDataBase != null)
            mDataBase.close();

        super.close();
    }
 
    
	/**
	 * Empty because the schema and preset data come from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
		// All four reads have to finish before the copy below replaces the file they read from.
		if(oldVersion < newVersion)
		{
			List<UserList> lists = getLists(db);
			List<CustomProduct> products  = getCustomProducts(db);
			List<Element> elements = getElements(db);
			List<ProductOverride> overrides = getProductsOverride(db);
			
			// Closed before copying so the file is not overwritten under an open connection.
			db.close();
			try
			{
				copyDataBase();
			} 
			catch (IOException e) 
			{
				// Stops before the new version is recorded, so the upgrade runs again.
				throw new Error("Error copying database");
			}
			
			// Sets mDataBase to the new file; the db argument is closed and is not used again.
			openDB();
			
			// Rows go back with saveId true where the table takes it; in CustomProductsTable that
			// keeps each positive ID.
			for(UserList list : lists)
			{
				addUserList(mDataBase, list);
			}
			
			for(CustomProduct product : products)
			{
				addCustomProduct(mDataBase, product);
			}
			
			for(Element element : elements)
			{
				addElement(mDataBase, element);
			}
			
			for(ProductOverride override : overrides)
			{
				addProductOverride(mDataBase, override);
			}
		}
    }
	
	/**
	 * Wipes all user data by overwriting the file with the asset. The passed handle is closed, and
	 * callers continue with the returned one.
	 */
	public SQLiteDatabase clearUserData(SQLiteDatabase db)
	{
		db.close();
		try
		{
			copyDataBase();
		} 
		catch (IOException e) 
		{
			throw new Error("Error copying database");
		}
		
		
		return openDB();
	}
	
	private List<Element> getElements(SQLiteDatabase db)
	{
		List<Element> elements = new ArrayList<Element>();
		
		// mTables must map this key to an ElementsTable. The same holds for the Lists,
		// CustomProducts and ProductOverrides keys used below.
		ElementsTable elemTable = (ElementsTable)mTables.get("Elements");
		Cursor elementCursor = db.rawQuery("SELECT * FROM " + elemTable.getName(), null);

		if (elementCursor.moveToFirst())
		{
			do
			{
				// Built with a null adapter, so these objects are not tied to any DBAdapter.
				Element element = elemTable.createElement(null, elementCursor);

				elements.add(element);
				
			} while (elementCursor.moveToNext());
		}
		
		elementCursor.close();
		return elements;
	}
	
	private List<ProductOverride> getProductsOverride(SQLiteDatabase db)
	{
		List<ProductOverride> productsOvr = new ArrayList<ProductOverride>();
		
		// Any exception, such as a missing table, returns the overrides gathered so far, possibly
		// none, and the upgrade goes on without the rest.
		try
		{
			ProductOverrideTable overrTable = (ProductOverrideTable)mTables.get("ProductOverrides");
			Cursor overrCursor = db.rawQuery("SELECT * FROM " + overrTable.getName(), null);

			if (overrCursor.moveToFirst())
			{
				do
				{
					ProductOverride override = overrTable.createProduct(null, overrCursor);
	
					productsOvr.add(override);
					
				} while (overrCursor.moveToNext());
			}
		
			overrCursor.close();
		}
		catch(Exception ex)
		{
		}
		return productsOvr;
	}
	
	private long addElement(SQLiteDatabase db, Element element)
	{
		ElementsTable elemTable = (ElementsTable)mTables.get("Elements");
		
		// insert returns the new row ID, or -1 on failure, and that value replaces the object's
		// ID.
		long id = db.insert(elemTable.getName(), null, elemTable.createContentValues(element, true));
		
        element.setID(id);
        return id;
	}
	
	private long addUserList(SQLiteDatabase db, UserList list)
	{
		ListsTable lsTable = (ListsTable)mTables.get("Lists");
		
		long id = db.insert(lsTable.getName(), null, lsTable.createContentValues(list, true));
		
        list.setID(id);
        return id;
	}
	
	private void addProductOverride(SQLiteDatabase db, ProductOverride prod)
	{
		ProductOverrideTable prTable = (ProductOverrideTable)mTables.get("ProductOverrides");
		
		// CONFLICT_REPLACE lets an override replace a row from the fresh asset that clashes with
		// it on a unique or primary key.
		db.insertWithOnConflict(prTable.getName(), null, prTable.createContentValues(prod), SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	private List<UserList> getLists(SQLiteDatabase db)
	{
		 List<UserList> lists = new ArrayList<UserList>();
		
		 ListsTable lsTable = (ListsTable)mTables.get("Lists");
		 Cursor lsCursor = db.rawQuery("SELECT * FROM " + lsTable.getName(), null);
		
		 if (lsCursor.moveToFirst())
		 {
			 do
			 {
				 UserList list = lsTable.createList(null, lsCursor);
				
				 lists.add(list);
				
			 } while (lsCursor.moveToNext());
		 }
		
		 lsCursor.close();
		 return lists;
	}
	
	private long addCustomProduct(SQLiteDatabase db, CustomProduct product)
	{
		CustomProductsTable prTable = (CustomProductsTable)mTables.get("CustomProducts");
		
		long id = db.insert(prTable.getName(), null, prTable.createContentValues(product, true));
		
        product.setID(id);
        return id;
	}
	
	 private List<CustomProduct> getCustomProducts(SQLiteDatabase db)
	 {
		 List<CustomProduct> products = new ArrayList<CustomProduct>();
		
		 CustomProductsTable cpTable = (CustomProductsTable)mTables.get("CustomProducts");
		 Cursor cpCursor = db.rawQuery("SELECT * FROM " + cpTable.getName(), null);
		
		 if (cpCursor.moveToFirst())
		 {
			 do
			 {
				 CustomProduct prod = cpTable.createProduct(null, cpCursor);
				
				 products.add(prod);
				
			 } while (cpCursor.moveToNext());
		 }
		
		 cpCursor.close();
		 return products;
	 }
}

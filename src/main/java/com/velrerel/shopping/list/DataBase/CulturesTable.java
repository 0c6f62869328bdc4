/*
 * Declares the Cultures columns and converts between cursor rows and Culture objects in both
 * directions. createCulture reads by position in the declared column order, and the
 * createContentValues pair builds insert or update values by column name. The single-argument form
 * never includes the ID.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CulturesTable extends TableBase
{
    static List<TableColumn> GenerateColumns()
    {
        List<TableColumn> columns = new ArrayList<TableColumn>();

        columns.add(new TableColumn("ID",        ColumnType.PrimaryKey));
        columns.add(new TableColumn("Name",      ColumnType.Text));
        columns.add(new TableColumn("Comment",   ColumnType.Text));
        columns.add(new TableColumn("Flag",      ColumnType.Integer));
        columns.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return columns;
    }

    public CulturesTable()
    {
        super("Cultures", GenerateColumns());
    }

    /**
     * Reads columns 0 to 4 by position.
     */
    public Culture createCulture(DBAdapter dbAdapter, Cursor cursor)
    {
        long id      = cursor.getLong(0);
        String name  = cursor.getString(1);
        String comm  = cursor.getString(2);
        int flag     = cursor.getInt(3);
        // Any stored value above 0 counts as removed, e.g. 1 gives true and 0 gives false.
        boolean isRemoved = cursor.getInt(4) > 0;

        return new Culture(dbAdapter, id, name, comm, flag, isRemoved);
    }

    public ContentValues createContentValues(Culture culture)
    {
        return createContentValues(culture, false);
    }

    public ContentValues createContentValues(Culture culture, boolean saveId)
    {
        ContentValues cv = new ContentValues();

        // The ID goes in only when asked for and positive, so a culture with ID 0 leaves the key
        // to the insert.
        if (saveId && culture.getID() > 0)
            cv.put("ID", culture.getID());

        cv.put("Name",      culture.getName());
        cv.put("Comment",   culture.getComment());
        cv.put("Flag",      culture.getFlag());
        // Stored as 1 or 0 to match the above-0 test in createCulture.
        cv.put("IsRemoved", culture.getIsRemoved() ? 1 : 0);

        return cv;
    }
}

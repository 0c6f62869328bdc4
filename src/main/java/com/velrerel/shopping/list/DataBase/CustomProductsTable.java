/*
 * Declares the CustomProducts columns and converts between cursor rows and CustomProduct objects.
 * createProduct reads positions 0 to 9 in the declared column order, so it relies on queries such
 * as DBHelper's SELECT * returning the columns in that order. The createContentValues pair writes
 * every field by column name, including server ID and both revisions, and adds the ID only on
 * request.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CustomProductsTable extends TableBase
{
    static List<TableColumn> GenerateColumns()
    {
        List<TableColumn> columns = new ArrayList<TableColumn>();

        columns.add(new TableColumn("ID",             ColumnType.PrimaryKey));
        columns.add(new TableColumn("DepartmentID",   ColumnType.Integer));
        columns.add(new TableColumn("MetricUnitID",   ColumnType.Integer));
        columns.add(new TableColumn("ImperialUnitID", ColumnType.Integer));
        columns.add(new TableColumn("Name",           ColumnType.Text));
        columns.add(new TableColumn("Comment",        ColumnType.Text));
        columns.add(new TableColumn("ServerID",       ColumnType.Text));
        columns.add(new TableColumn("CreateRev",      ColumnType.Integer));
        columns.add(new TableColumn("LastRev",        ColumnType.Integer));
        columns.add(new TableColumn("IsRemoved",      ColumnType.Integer));
        return columns;
    }

    public CustomProductsTable()
    {
        super("CustomProducts", GenerateColumns());
    }

    public CustomProduct createProduct(DBAdapter dbAdapter, Cursor cursor)
    {
        long id           = cursor.getLong(0);
        long departmentID = cursor.getLong(1);
        long metricID     = cursor.getLong(2);
        long imperialID   = cursor.getLong(3);
        String name       = cursor.getString(4);
        String comment    = cursor.getString(5);
        String serverID   = cursor.getString(6);
        long createRev    = cursor.getLong(7);
        long lastRev      = cursor.getLong(8);
        // Any stored value above 0 means removed. The result is boxed to fit the constructor's
        // Boolean parameter.
        Boolean isRemoved = cursor.getLong(9) > 0;

        // Uses the full constructor, so the stored revisions and server ID are kept rather than
        // restamped.
        return new CustomProduct(dbAdapter, id, departmentID, metricID, imperialID, name, comment, serverID, isRemoved, createRev, lastRev);
    }

    public ContentValues createContentValues(CustomProduct product)
    {
        return createContentValues(product, false);
    }

    public ContentValues createContentValues(CustomProduct product, boolean saveId)
    {
        ContentValues cv = new ContentValues();

        // Skipped for normal inserts so the key comes from the insert. DBHelper passes true to
        // carry IDs across an upgrade, and an ID of 0 or below is left out even then.
        if (saveId && product.getID() > 0)
            cv.put("ID", product.getID());

        cv.put("DepartmentID", product.getDepartmentID());
        cv.put("MetricUnitID", product.getMetricUnitID());
        cv.put("ImperialUnitID", product.getImperialUnitID());
        cv.put("Name", product.getName());
        cv.put("Comment", product.getComment());
        cv.put("ServerID", product.getServerID());
        cv.put("CreateRev", product.getCreateRev());
        cv.put("LastRev", product.getLastRev());
        // Stored as 1 or 0, which the above-0 test in createProduct reads back.
        cv.put("IsRemoved", product.getIsRemoved() ? 1 : 0);

        return cv;
    }
}

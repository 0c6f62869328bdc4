/*
 * Declares the CustomDepartments columns and converts rows to and from CustomDepartment objects.
 * createCustomDepartment reads the first five columns by position and moves the stored ID into the
 * custom range. The createContentValues pair builds values by column name and adds the ID only
 * when asked.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class CustomDepartmentsTable extends TableBase
{
    static List<TableColumn> GenerateColumns()
    {
        List<TableColumn> columns = new ArrayList<TableColumn>();

        columns.add(new TableColumn("ID",          ColumnType.PrimaryKey));
        columns.add(new TableColumn("Name",        ColumnType.Text));
        columns.add(new TableColumn("Color",       ColumnType.Integer));
        columns.add(new TableColumn("ParentID",    ColumnType.Integer));
        columns.add(new TableColumn("DepOrder",    ColumnType.Integer));
        columns.add(new TableColumn("ServerID",    ColumnType.Text));
        columns.add(new TableColumn("CreateRev",   ColumnType.Integer));
        columns.add(new TableColumn("LastRev",     ColumnType.Integer));
        columns.add(new TableColumn("IsRemoved",   ColumnType.Integer));
        return columns;
    }

    public CustomDepartmentsTable()
    {
        super("CustomDepartments", GenerateColumns());
    }

    public CustomDepartment createCustomDepartment(DBAdapter dbAdapter, Cursor cursor)
    {
        long id     = cursor.getLong(0);
        String name = cursor.getString(1);
        int color   = cursor.getInt(2);
        long parent = cursor.getLong(3);
        int order   = cursor.getInt(4);

        // Adds CUSTOM_DEPARTMENT_ID_OFFSET to the row ID, e.g. row 3 becomes 10003, which keeps
        // custom IDs apart from preset department IDs.
        return new CustomDepartment(dbAdapter, id + CustomDepartment.CUSTOM_DEPARTMENT_ID_OFFSET, name, color, parent, order);
    }

    public ContentValues createContentValues(CustomDepartment department)
    {
        return createContentValues(department, false);
    }

    public ContentValues createContentValues(CustomDepartment department, boolean saveId)
    {
        ContentValues cv = new ContentValues();

        // A positive ID is written only when saveId is set, so plain inserts leave the key to the
        // database.
        if (saveId && department.getID() > 0)
            cv.put("ID", department.getID());

        cv.put("Name",      department.getName());
        // The own color, not the parent's one that getColor returns.
        cv.put("Color",     department.mColor);
        cv.put("ParentID",  department.getParentID());
        cv.put("ServerID",  0);
        cv.put("IsRemoved", department.getIsRemoved() ? 1 : 0);

        return cv;
    }
}

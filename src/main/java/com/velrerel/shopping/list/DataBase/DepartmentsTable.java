/*
 * Declares the Departments columns and maps cursor rows to Department objects and Department
 * objects back to ContentValues. Reading is by position and writing is by column name. The written
 * values are the department's raw fields, not the display values its getters return.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns 0 to 4 match the positions read in createDepartment; its queries put the localized name
 * at 5 and IsRemoved at 6.
 */
public class DepartmentsTable extends TableBase
{
    static List<TableColumn> GenerateColumns()
    {
        List<TableColumn> columns = new ArrayList<TableColumn>();

        columns.add(new TableColumn("ID",          ColumnType.PrimaryKey));
        columns.add(new TableColumn("Name",        ColumnType.Text));
        columns.add(new TableColumn("Color",       ColumnType.Integer));
        columns.add(new TableColumn("ParentID",    ColumnType.Integer));
        columns.add(new TableColumn("DepOrder",    ColumnType.Integer));
        columns.add(new TableColumn("IsRemoved",   ColumnType.Integer));

        return columns;
    }

    public DepartmentsTable()
    {
        super("Departments", GenerateColumns());
    }

    public Department createDepartment(DBAdapter dbAdapter, Cursor cursor)
    {
        long id              = cursor.getLong(0);
        String name          = cursor.getString(1);
        int color            = cursor.getInt(2);
        long parent          = cursor.getLong(3);
        int order            = cursor.getInt(4);
        // getString yields null when the row has no localized name, and Department then falls back
        // to the stored name.
        String localizedName = cursor.getString(5);
        boolean isRemoved    = cursor.getInt(6) > 0;

        return new Department(dbAdapter, id, name, color, parent, order, localizedName, isRemoved);
    }

    public ContentValues createContentValues(Department department)
    {
        return createContentValues(department, false);
    }

    public ContentValues createContentValues(Department department, boolean saveId)
    {
        ContentValues cv = new ContentValues();

        // The ID is sent only when requested and positive; otherwise the insert chooses the key.
        if (saveId && department.getID() > 0)
            cv.put("ID", department.getID());

        // Writes the stored name, not getName, so a localized display name never ends up in the
        // Name column.
        cv.put("Name",      department.getNameCore());
        // The department's own color; getColor would return an ancestor's.
        cv.put("Color",     department.mColor);
        cv.put("ParentID",  department.getParentID());
        cv.put("IsRemoved", department.getIsRemoved() ? 1 : 0);
        return cv;
    }
}

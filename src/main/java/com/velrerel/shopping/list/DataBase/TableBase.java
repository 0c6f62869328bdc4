/*
 * Base for table definitions: it keeps a table name and its column list and builds the
 * create-table statement from them. Each column's ToString is joined with commas in list order.
 * For ProductOverrides this yields "create table ProductOverrides (ProductID integer primary key
 * autoincrement, DepartmentID integer, ...);".
 */
package com.velrerel.shopping.list.DataBase;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class TableBase {
    private String mName;
    private List<TableColumn> mColumns;

    public TableBase(String name, List<TableColumn> columns) {
        mName = name;
        mColumns = columns;
    }

    public String getName() {
        return mName;
    }

    public List<TableColumn> GetColumns() {
        return mColumns;
    }

    public void createTable(SQLiteDatabase db) {
        String sql = "create table " + mName + " (";
        for (int index = 0; index < mColumns.size(); index += 1) {
            if (index > 0) {
                sql += ", ";
            }
            sql += mColumns.get(index).ToString();
        }
        sql += ");";
        // Name and column text are pasted into the SQL unescaped, so they must be valid
        // identifiers.
        db.execSQL(sql);
    }
}

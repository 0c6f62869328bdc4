/*
 * Declares the Currencies columns and turns a cursor row into a Currency. Only reading is
 * supported here; there is no conversion back to column values.
 */
package com.velrerel.shopping.list.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

class CurrencyTable extends TableBase
{
    static List<TableColumn> GenerateColumns()
    {
        List<TableColumn> columns = new ArrayList<TableColumn>();

        columns.add(new TableColumn("ID",        ColumnType.PrimaryKey));
        columns.add(new TableColumn("Symbol",    ColumnType.Text));
        columns.add(new TableColumn("Format",    ColumnType.Text));
        columns.add(new TableColumn("SortOrder", ColumnType.Integer));
        columns.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return columns;
    }

    public CurrencyTable()
    {
        super("Currencies", GenerateColumns());
    }

    /**
     * Reads positions 0 to 2 only, so SortOrder and IsRemoved are declared but not carried into
     * the Currency.
     */
    public Currency createCurrency(DBAdapter dbAdapter, Cursor cursor)
    {
        long id       = cursor.getLong(0);
        String symbol = cursor.getString(1);
        String format = cursor.getString(2);

        return new Currency(dbAdapter, id, symbol, format);
    }
}

/*
 * Describes the Elements table and converts between its rows and Element objects. GenerateColumns
 * gives the schema handed to TableBase. createElement reads a cursor row by column name into an
 * Element, and createContentValues does the reverse for inserts and updates. The column names used
 * in both directions must match those declared in GenerateColumns.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ElementsTable extends TableBase {

    static List<TableColumn> GenerateColumns () {
        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("ListID", ColumnType.Integer));
        result.add(new TableColumn("ProductID", ColumnType.Integer));
        result.add(new TableColumn("DepartmentID", ColumnType.Integer));
        result.add(new TableColumn("QuantityUnitID", ColumnType.Integer));
        result.add(new TableColumn("Price", ColumnType.Real));
        result.add(new TableColumn("Comment", ColumnType.Text));
        result.add(new TableColumn("Quantity", ColumnType.Real));
        result.add(new TableColumn("IsBought", ColumnType.Integer));
        result.add(new TableColumn("ServerID", ColumnType.Text));
        result.add(new TableColumn("CreateRev", ColumnType.Integer));
        result.add(new TableColumn("LastRev", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return result;
    }

    public ElementsTable() {
        super("Elements", GenerateColumns());
    }

    /**
     * Columns are found by name, so the cursor's column order does not matter; Price is the only
     * column allowed to be absent.
     */
    public Element createElement(DBAdapter dbAdapter, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex("ID"));
        long listID = cursor.getLong(cursor.getColumnIndex("ListID"));
        long prodID = cursor.getLong(cursor.getColumnIndex("ProductID"));
        long depID = cursor.getLong(cursor.getColumnIndex("DepartmentID"));
        long quantUnitID = cursor.getLong(cursor.getColumnIndex("QuantityUnitID"));
        // When the cursor has no Price column, getColumnIndex returns -1 and the price falls back
        // to 0.
        int priceIndex = cursor.getColumnIndex("Price");
        double price = priceIndex < 0 ? 0 : cursor.getDouble(priceIndex);
        String comment = cursor.getString(cursor.getColumnIndex("Comment"));
        double quantity = cursor.getDouble(cursor.getColumnIndex("Quantity"));
        // Booleans are stored as integers, and any value above zero reads as true: 1 gives true,
        // while 0 or a negative gives false.
        boolean isBought = cursor.getLong(cursor.getColumnIndex("IsBought")) > 0;
        String serverID = cursor.getString(cursor.getColumnIndex("ServerID"));
        long createRev = cursor.getLong(cursor.getColumnIndex("CreateRev"));
        long lastRev = cursor.getLong(cursor.getColumnIndex("LastRev"));
        boolean isRemoved = cursor.getLong(cursor.getColumnIndex("IsRemoved")) > 0;

        return new Element(dbAdapter, id, serverID, prodID, depID, listID, comment, quantUnitID, quantity, isBought,
                createRev, lastRev, isRemoved, price);
    }

    public ContentValues createContentValues(Element element) {
        return createContentValues(element, false);
    }

    /**
     * With useID false, or an element ID of zero or less, no ID is written; for example, element
     * ID -1 yields values with no ID column.
     */
    public ContentValues createContentValues(Element element, boolean useID) {
        ContentValues values = new ContentValues();
        if (useID == true && element.getID() > 0) {
            values.put("ID", element.getID());
        }
        values.put("ListID", element.getListID());
        values.put("ProductID", element.getProductID());
        values.put("DepartmentID", element.getDepartmentID());
        values.put("Comment", element.getComment());
        values.put("QuantityUnitID", element.getQuantityUnitID());
        values.put("Quantity", element.getQuantity());
        // Written as 1 or 0 to match the integer reading in createElement.
        values.put("IsBought", element.getIsBought() ? 1 : 0);
        values.put("ServerID", element.getServerID());
        values.put("CreateRev", element.getCreateRev());
        values.put("LastRev", element.getLastRev());
        values.put("IsRemoved", element.getIsRemoved() ? 1 : 0);
        values.put("Price", element.getPrice());
        return values;
    }

}

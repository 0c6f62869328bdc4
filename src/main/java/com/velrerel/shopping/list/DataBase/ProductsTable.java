/*
 * Maps template products to the Products table. GenerateColumns lists eight columns in the order
 * ID, DepartmentID, MetricUnitID, ImperialUnitID, Name, Comment, Cultures, IsRemoved.
 * createProduct reads a cursor by position in that same order and expects a ninth column holding
 * the localized name. createContentValues writes the stored name and adds the ID only on request.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductsTable extends TableBase {
    static List<TableColumn> GenerateColumns() {
        ArrayList<TableColumn> res = new ArrayList<TableColumn>();
        res.add(new TableColumn("ID", ColumnType.PrimaryKey));
        res.add(new TableColumn("DepartmentID", ColumnType.Integer));
        res.add(new TableColumn("MetricUnitID", ColumnType.Integer));
        res.add(new TableColumn("ImperialUnitID", ColumnType.Integer));
        res.add(new TableColumn("Name", ColumnType.Text));
        res.add(new TableColumn("Comment", ColumnType.Text));
        res.add(new TableColumn("Cultures", ColumnType.Integer));
        res.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return res;
    }

    public ProductsTable() {
        super("Products", GenerateColumns());
    }

    /**
     * Reads by index, so the query must select the eight table columns in schema order followed by
     * the localized name. A reordered query would put values into the wrong fields with no error.
     */
    public TemplateProduct createProduct(DBAdapter adapter, Cursor cursor) {
        long id = cursor.getLong(0);
        long departmentId = cursor.getLong(1);
        long metricUnitId = cursor.getLong(2);
        long imperialUnitId = cursor.getLong(3);
        String name = cursor.getString(4);
        String comment = cursor.getString(5);
        int cultures = cursor.getInt(6);
        Boolean isRemoved = cursor.getLong(7) > 0;
        String localizedName = cursor.getString(8);

        return new TemplateProduct(adapter, id, departmentId, metricUnitId, imperialUnitId, name, comment, cultures, localizedName, isRemoved);
    }

    public ContentValues createContentValues(TemplateProduct product) {
        return createContentValues(product, false);
    }

    /**
     * fullCopy adds the ID only when it is positive. For example, ID 12 is copied, while ID 0 or
     * -1 is left out so the autoincrement key assigns one. The one-argument overload passes false.
     */
    public ContentValues createContentValues(TemplateProduct product, boolean fullCopy) {
        ContentValues values = new ContentValues();

        if (fullCopy && product.getID() > 0) {
            values.put("ID", product.getID());
        }
        values.put("DepartmentID", product.getDepartmentID());
        values.put("MetricUnitID", product.getMetricUnitID());
        values.put("ImperialUnitID", product.getImperialUnitID());
        // The stored name, not the localized one that getName may return.
        values.put("Name", product.getNameCore());
        values.put("Comment", product.getComment());
        values.put("Cultures", product.getCultures());
        values.put("IsRemoved", product.getIsRemoved() ? 1 : 0);

        return values;
    }
}

/*
 * Maps per-product overrides between ProductOverride objects and the ProductOverrides table.
 * GenerateColumns supplies the schema that TableBase turns into a create statement.
 * createContentValues flattens an override into a row, and createProduct rebuilds one from a
 * cursor by looking each column up by name. Both directions use the same column names, so a rename
 * has to be made in all three places.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductOverrideTable extends TableBase {
    static List<TableColumn> GenerateColumns() {
        ArrayList<TableColumn> res = new ArrayList<TableColumn>();
        res.add(new TableColumn("ProductID", ColumnType.PrimaryKey));
        res.add(new TableColumn("DepartmentID", ColumnType.Integer));
        res.add(new TableColumn("QuantityUnitID", ColumnType.Integer));
        res.add(new TableColumn("Price", ColumnType.Real));
        res.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return res;
    }

    public ProductOverrideTable() {
        super("ProductOverrides", GenerateColumns());
    }

    public ContentValues createContentValues(ProductOverride product) {
        ContentValues values = new ContentValues();
        values.put("ProductID", product.getID());
        values.put("DepartmentID", product.getDepartmentID());
        values.put("QuantityUnitID", product.getQuantityUnitID());
        values.put("Price", product.getPrice());
        // IsRemoved is stored as integer 1 or 0, and createProduct reads any value above zero back
        // as true.
        values.put("IsRemoved", product.getIsRemoved() ? 1 : 0);
        return values;
    }

    public ProductOverride createProduct(DBAdapter adapter, Cursor cursor) {
        long productID = cursor.getLong(cursor.getColumnIndex("ProductID"));
        long departmentId = cursor.getLong(cursor.getColumnIndex("DepartmentID"));
        long quantityUnitId = cursor.getLong(cursor.getColumnIndex("QuantityUnitID"));
        Boolean isRemoved = cursor.getLong(cursor.getColumnIndex("IsRemoved")) > 0;
        // A cursor without a Price column gives index -1, and the price then falls back to 0
        // instead of reading at that index.
        int priceIndex = cursor.getColumnIndex("Price");
        double price = priceIndex < 0 ? 0 : cursor.getDouble(priceIndex);

        return new ProductOverride(adapter, productID, departmentId, quantityUnitId, price, isRemoved);
    }
}

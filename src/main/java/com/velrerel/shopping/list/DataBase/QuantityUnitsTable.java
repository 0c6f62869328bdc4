package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class QuantityUnitsTable extends TableBase {
    static List<TableColumn> GenerateColumns() {
        ArrayList<TableColumn> res = new ArrayList<TableColumn>();
        res.add(new TableColumn("ID", ColumnType.PrimaryKey));
        res.add(new TableColumn("ShortName", ColumnType.Text));
        res.add(new TableColumn("FullName", ColumnType.Text));
        res.add(new TableColumn("MeasureSystems", ColumnType.Integer));
        res.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return res;
    }

    public QuantityUnitsTable() {
        super("QuantityUnits", GenerateColumns());
    }

    /**
     * Positional read: the query must return ID, ShortName, FullName, MeasureSystems, then the
     * localized short and full names as columns four and five.
     */
    public QuantityUnit createQuantityUnit(DBAdapter adapter, Cursor cursor) {
        long id = cursor.getLong(0);
        String shortName = cursor.getString(1);
        String fullName = cursor.getString(2);
        int measureSystems = cursor.getInt(3);
        String localizedShortName = cursor.getString(4);
        String localizedFullName = cursor.getString(5);

        return new QuantityUnit(adapter, id, shortName, fullName, measureSystems, localizedShortName, localizedFullName);
    }

    public ContentValues createContentValues(QuantityUnit quantityUnit) {
        return createContentValues(quantityUnit, false);
    }

    /**
     * ID is written only for a full copy with a positive ID; otherwise the autoincrement key picks
     * it.
     */
    public ContentValues createContentValues(QuantityUnit quantityUnit, boolean fullCopy) {
        ContentValues values = new ContentValues();
        if (fullCopy && quantityUnit.getID() > 0) {
            values.put("ID", quantityUnit.getID());
        }
        // The getters return localized names when present, so this stores the localized text, not
        // the raw one.
        values.put("ShortName", quantityUnit.getShortName());
        values.put("FullName", quantityUnit.getFullName());
        values.put("MeasureSystems", quantityUnit.getMeasureSystems());
        values.put("IsRemoved", quantityUnit.getIsRemoved() ? 1 : 0);
        return values;
    }
}

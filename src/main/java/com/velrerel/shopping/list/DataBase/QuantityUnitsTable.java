/*
 * Maps QuantityUnit objects to the QuantityUnits table. It supplies a five-column schema, a
 * positional cursor reader that also takes localized names from the query, and a writer that emits
 * the stored names only. IsRemoved round-trips as 1 or 0 and reads back as true for any positive
 * value.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class QuantityUnitsTable extends TableBase {
    static List<TableColumn> GenerateColumns() {
        // This order decides the create-table statement only; reads follow the query's column
        // order described on createQuantityUnit.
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
     * localized short and full names as columns four and five, and IsRemoved as column six.
     */
    public QuantityUnit createQuantityUnit(DBAdapter adapter, Cursor cursor) {
        long id = cursor.getLong(0);
        String shortName = cursor.getString(1);
        String fullName = cursor.getString(2);
        int measureSystems = cursor.getInt(3);
        String localizedShortName = cursor.getString(4);
        String localizedFullName = cursor.getString(5);
        boolean isRemoved = cursor.getInt(6) > 0;

        return new QuantityUnit(adapter, id, shortName, fullName, measureSystems, localizedShortName, localizedFullName, isRemoved);
    }

    public ContentValues createContentValues(QuantityUnit quantityUnit) {
        return createContentValues(quantityUnit, false);
    }

    public ContentValues createContentValues(QuantityUnit quantityUnit, boolean fullCopy) {
        ContentValues values = new ContentValues();
        // The ID goes in only for a full copy of a unit that already has a positive ID. Otherwise
        // the primary key is left for the database to autoincrement.
        if (fullCopy && quantityUnit.getID() > 0) {
            values.put("ID", quantityUnit.getID());
        }
        // The stored names, not the localized ones that the getters return when present.
        values.put("ShortName", quantityUnit.getShortNameCore());
        values.put("FullName", quantityUnit.getFullNameCore());
        values.put("MeasureSystems", quantityUnit.getMeasureSystems());
        values.put("IsRemoved", quantityUnit.getIsRemoved() ? 1 : 0);
        return values;
    }
}

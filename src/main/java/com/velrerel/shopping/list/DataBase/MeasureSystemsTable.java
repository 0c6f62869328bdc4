package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MeasureSystemsTable extends TableBase {

    static List<TableColumn> GenerateColumns() {
        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("Name", ColumnType.Text));
        result.add(new TableColumn("Flag", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return result;
    }

    public MeasureSystemsTable() {
        super("MeasureSystems", GenerateColumns());
    }

    /**
     * Index 3 holds IsRemoved in this table, so a query passing this cursor must select the
     * localized name in that position and IsRemoved after it.
     */
    public MeasureSystem createMeasureSystem(DBAdapter dbAdapter, Cursor cursor) {
        long id = cursor.getLong(0);
        String name = cursor.getString(1);
        int flag = cursor.getInt(2);
        String localizedName = cursor.getString(3);
        boolean isRemoved = cursor.getInt(4) > 0;
        return new MeasureSystem(dbAdapter, id, name, flag, localizedName, isRemoved);
    }

    public ContentValues createContentValues(MeasureSystem system) {
        return createContentValues(system, false);
    }

    public ContentValues createContentValues(MeasureSystem system, boolean useID) {
        ContentValues values = new ContentValues();
        // The ID is written only when asked and already assigned.
        if (useID == true && system.getID() > 0) {
            values.put("ID", system.getID());
        }
        // The stored name, not the localized one that getName() returns when present.
        values.put("Name", system.getNameCore());
        values.put("Flag", system.getFlag());
        values.put("IsRemoved", system.getIsRemoved() ? 1 : 0);
        return values;
    }

}

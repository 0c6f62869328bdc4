/*
 * Describes the Localization table and turns cursor rows into LocalizationItem objects; it has no
 * conversion back to stored values.
 */
package com.velrerel.shopping.list.DataBase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LocalizationTable extends TableBase {

    static List<TableColumn> GenerateColumns() {
        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("LocalizablePairID", ColumnType.Integer));
        result.add(new TableColumn("CultureID", ColumnType.Integer));
        result.add(new TableColumn("StringValue", ColumnType.Text));
        result.add(new TableColumn("IntValue", ColumnType.Integer));
        result.add(new TableColumn("ElementID", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));
        return result;
    }

    public LocalizationTable() {
        super("Localization", GenerateColumns());
    }

    /**
     * Reads columns by position in GenerateColumns order, ID through ElementID at indices 0 to 5.
     * The IsRemoved column at index 6 is not read, and LocalizationItem's constructor always sets
     * its removed flag to false.
     */
    public LocalizationItem createLocalizationItem(DBAdapter dbAdapter, Cursor cursor) {
        long id = cursor.getLong(0);
        long localizablePairID = cursor.getLong(1);
        long cultureID = cursor.getLong(2);
        String stringValue = cursor.getString(3);
        int intValue = cursor.getInt(4);
        long elementID = cursor.getLong(5);
        return new LocalizationItem(dbAdapter, id, localizablePairID, cultureID, stringValue, intValue, elementID);
    }

}

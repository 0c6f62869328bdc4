/*
 * Describes the Lists table and converts between its rows and UserList objects. createList builds
 * a list from a cursor row, and createContentValues gives the values to store for one.
 */
package com.velrerel.shopping.list.DataBase;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ListsTable extends TableBase {

    static List<TableColumn> GenerateColumns () {
        List<TableColumn> result = new ArrayList<TableColumn>();
        result.add(new TableColumn("ID", ColumnType.PrimaryKey));
        result.add(new TableColumn("Name", ColumnType.Text));
        result.add(new TableColumn("IsRecycled", ColumnType.Integer));
        result.add(new TableColumn("UpdateAt", ColumnType.Integer));
        result.add(new TableColumn("ServerID", ColumnType.Text));
        result.add(new TableColumn("CreateRev", ColumnType.Integer));
        result.add(new TableColumn("LastRev", ColumnType.Integer));
        result.add(new TableColumn("IsRemoved", ColumnType.Integer));
        result.add(new TableColumn("ListIndex", ColumnType.Integer));
        return result;
    }

    public ListsTable() {
        super("Lists", GenerateColumns());
    }

    /**
     * Reads by position in GenerateColumns order, so the query must return ID, Name, IsRecycled,
     * UpdateAt, ServerID, CreateRev, LastRev and IsRemoved as its first eight columns; index 3,
     * UpdateAt, is skipped.
     */
    public UserList createList(DBAdapter dbAdapter, Cursor cursor) {
        long id = cursor.getLong(0);
        String name = cursor.getString(1);
        boolean isRecycled = cursor.getInt(2) > 0;
        String serverID = cursor.getString(4);
        long createRev = cursor.getLong(5);
        long lastRev = cursor.getLong(6);
        boolean isRemoved = cursor.getInt(7) > 0;
        // ListIndex is looked up by name and becomes -1 when the cursor lacks it.
        int pos = cursor.getColumnIndex("ListIndex");
        int listIndex = pos >= 0 ? cursor.getInt(pos) : -1;

        return new UserList(dbAdapter, id, name, isRecycled, serverID, createRev, lastRev, isRemoved, listIndex);
    }

    public ContentValues createContentValues(UserList list) {
        return createContentValues(list, false);
    }

    public ContentValues createContentValues(UserList list, boolean useID) {
        ContentValues values = new ContentValues();
        // The ID is written only when requested and positive.
        if (useID == true && list.getID() > 0) {
            values.put("ID", list.getID());
        }
        // UpdateAt is neither read nor written by this class.
        values.put("Name", list.getName());
        values.put("IsRecycled", list.getIsRecycled() ? 1 : 0);
        values.put("ServerID", list.getServerID());
        values.put("CreateRev", list.getCreateRev());
        values.put("LastRev", list.getLastRev());
        values.put("IsRemoved", list.getIsRemoved() ? 1 : 0);
        values.put("ListIndex", list.getListIndex());
        return values;
    }

}

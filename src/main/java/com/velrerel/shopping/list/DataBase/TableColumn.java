/*
 * Describes one column by name, type and an indexed flag, and renders it as a column definition
 * for TableBase.createTable.
 */
package com.velrerel.shopping.list.DataBase;

class TableColumn {

    private String mName;
    private ColumnType mType;
    private boolean mIndexed;

    public TableColumn(String name, ColumnType type) {
        mName = name;
        mType = type;
        mIndexed = false;
    }

    public TableColumn(String name, ColumnType type, boolean indexed) {
        mName = name;
        mType = type;
        mIndexed = indexed;
    }

    public String GetName() {
        return mName;
    }

    public ColumnType GetType() {
        return mType;
    }

    /**
     * Maps each type to its SQL text: PrimaryKey to integer primary key autoincrement, Text to
     * text not null, Integer to integer, and Real to real. For example, Name with Text gives "Name
     * text not null".
     */
    public String ToString() {
        String res = mName;
        switch (mType) {
            case PrimaryKey:
                res += " integer primary key autoincrement";
                break;
            case Text:
                res += " text not null";
                break;
            case Integer:
                res += " integer";
                break;
            case Real:
                res += " real";
                break;
        }

        if (mIndexed) {
            res += "Indexed";
        }

        return res;
    }
}

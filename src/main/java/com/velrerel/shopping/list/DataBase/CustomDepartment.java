package com.velrerel.shopping.list.DataBase;

import android.graphics.Color;

/**
 * A user-created department. Its in-memory ID is the row ID plus CUSTOM_DEPARTMENT_ID_OFFSET, so
 * row 5 becomes 10005.
 */
public class CustomDepartment extends Department
{
    // Каждый ID рубрики в этой таблице больше ID рубрики в предустановленной таблицы на 10000
    public static final long CUSTOM_DEPARTMENT_ID_OFFSET = 10000;
    public static final int DEFAULT_COLOR = Color.GRAY;

    public CustomDepartment(DBAdapter dbAdapter, long rowID, String name, int color, long parentID, int order)
    {
        // A custom department has no localized name, so getName returns the stored name. Only
        // rows not removed are loaded.
        super(dbAdapter, rowID, name, color, parentID, order, null, false);
    }

    public void setName(String value)
    {
        setNameCore(value);
        updateDataBase();
    }

    @Override
    protected void updateDataBase()
    {
        DBAdapter dbAdapter = getDBAdapter();
        if (dbAdapter != null)
            dbAdapter.updateCustomDepartment(this);
    }

    /**
     * Changes the color in memory only. No database write follows.
     */
    public void setColor(int value)
    {
        mColor = value;
    }
}

/*
 * Five themes, each with a fixed integer code from 1 to 5. getFromCode maps a code back to its
 * theme through a SparseArray that is filled on the first lookup, and any code outside 1 to 5
 * returns null.
 */
package com.velrerel.shopping.list;

import android.util.SparseArray;

enum AppThemeType {
    Orange(1),
    Blue(2),
    Green(3),
    Pink(4),
    Dark(5);

    private int mCode;

    AppThemeType(int code){
        mCode = code;
    }

    public int getCode(){
        return mCode;
    }

    /**
     * Returns the code in decimal, so Dark gives "5".
     */
    public String getCodeAsString(){
        return ((Integer)mCode).toString();
    }

    private static SparseArray<AppThemeType> codeToTypeMapping;
    private static void initMapping() {
        codeToTypeMapping = new SparseArray<>();
        for (AppThemeType theme : values()) {
            codeToTypeMapping.put(theme.mCode, theme);
        }
    }
    public static AppThemeType getFromCode(int code) {
        if (codeToTypeMapping == null) {
            initMapping();
        }
        return codeToTypeMapping.get(code);
    }
}

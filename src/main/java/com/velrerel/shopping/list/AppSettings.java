/*
 * Reads culture ID and name, measure-system ID, and currency symbol and format once, at
 * construction, and exposes them through getters only. The Skin is built once from the theme
 * through Skin.CreateInstace and then kept, so getSkin returns the same instance on every call.
 */
package com.velrerel.shopping.list;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.Currency;
import com.velrerel.shopping.list.DataBase.MeasureSystem;

class AppSettings {
    private long mCultureID;
    private String mCultureName;
    private long mMeasureSystemID;
    private Skin mSkin;
    private AppThemeType mThemeType;
    private String mCurrencySymbol;
    private String mCurrencyFormat;

    /**
     * culture, measureSystem and currency are dereferenced here, so none of them may be null.
     */
    public AppSettings(Culture culture, MeasureSystem measureSystem, AppThemeType theme, Currency currency){
        mCultureID = culture.getID();
        mCultureName = culture.getName();
        mMeasureSystemID = measureSystem.getID();
        mThemeType = theme;
        mSkin = Skin.CreateInstace(theme);
        mCurrencySymbol = currency.getSymbol();
        mCurrencyFormat = currency.getFormat();
    }

    public long getCultureID() {
        return mCultureID;
    }

    public String getCultureName() {
        return mCultureName;
    }

    public long getMeasureSystemID() {
        return mMeasureSystemID;
    }

    public AppThemeType getThemeType() { return mThemeType; }

    public Skin getSkin(){
        return mSkin;
    }

    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    public String getCurrencyFormat(){
        return mCurrencyFormat;
    }
}

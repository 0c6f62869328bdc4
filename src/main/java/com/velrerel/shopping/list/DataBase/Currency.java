/*
 * A currency row holding a symbol and a format string, built from a cursor by CurrencyTable, with
 * no write-back path.
 */
package com.velrerel.shopping.list.DataBase;

public class Currency extends DatabaseObject
{
    private String mSymbol;
    private String mFormat;

    public Currency(DBAdapter dbAdapter, long rowID, String symbol, String format)
    {
        super(dbAdapter, rowID);

        mSymbol = symbol;
        mFormat = format;
    }

    public String getSymbol() { return mSymbol; }
    public String getFormat() { return mFormat; }
}

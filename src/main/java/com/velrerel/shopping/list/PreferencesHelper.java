/*
 * Reads and writes small persistent values: ads state, login credentials and flag, database
 * version, and sync time and revision. All of these share one private preference file, while the
 * show-price switch comes from the default preferences. Each setter writes with commit, which
 * saves at once, so the next getter sees the new value.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.velrerel.shopping.list.sync.LogInInfo;

import java.util.Calendar;

public class PreferencesHelper
{
    /**
     * Name of the private file shared by every key below; it holds more than the ads state.
     */
    private static final String SETTINGS = "ads_settings";
    private static final String TAG_LOGIN = "IsLogined";
    private static final String TAG_REG_Email = "RegEmail";
    private static final String TAG_REG_Login = "RegLogin";
    private static final String TAG_REG_Password = "RegPassword";
    private static final String TAG_DISABLED_ADS = "disabledADS";

    private static final String TAG_DATABASE_VERSION = "databaseVersion";
    private static final String TAG_CURRENT_SYNC_TIME = "CurrentSyncTime";
    private static final String TAG_SYNC_REVISION = "SyncRevision";

    public static boolean isAdsDisabled(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return settings.getBoolean(TAG_DISABLED_ADS, false);
    }

    public static void removeAds(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(TAG_DISABLED_ADS, true);
        // The flag is only ever set to true here; this class has no call that clears it.
        editor.commit();
    }

    /**
     * Writes name, password and the logged-in flag in one commit, so isLogined becomes true
     * together with the stored credentials. This method is synchronized, unlike the others.
     */
    public static synchronized void saveLogInInfo(Context context, LogInInfo logInInfo)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TAG_REG_Login, logInInfo.getName());
        editor.putString(TAG_REG_Password, logInInfo.getPassword());
        editor.putBoolean(TAG_LOGIN, true);
        editor.commit();
    }

   /**
    * Missing values come back as empty strings. The email key is not read.
    */
   public static LogInInfo getLogInInfo(Context context)
   {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
       LogInInfo info = new LogInInfo();
       info.setName(settings.getString(TAG_REG_Login, ""));
       info.setPassword(settings.getString(TAG_REG_Password, ""));

       return info;
   }

    /**
     * Removes all four account keys, so afterwards isLogined returns false and getLogInInfo
     * returns empty strings.
     */
    public static void logOut(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(TAG_REG_Login);
        editor.remove(TAG_REG_Password);
        editor.remove(TAG_REG_Email);
        editor.remove(TAG_LOGIN);
        editor.commit();
    }

    public static boolean isLogined(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        return settings.getBoolean(TAG_LOGIN, false);
    }

    public static int getDatabaseVersion(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Returns -1 when no version has been stored.
        return settings.getInt(TAG_DATABASE_VERSION, -1);
    }

    public static void setDatabaseVersion(Context context, int version)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TAG_DATABASE_VERSION, version);
        editor.commit();
    }

    public static void setCurrentSyncTime(Context context, long time)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(TAG_CURRENT_SYNC_TIME, time);
        editor.commit();
    }

    /**
     * A stored 0, or no value at all, yields a fixed calendar date at local midnight set in code,
     * since clear() zeroes every field before set. Any other stored value is returned unchanged
     * after its trip through Calendar.
     */
    public static long getCurrentSyncTime(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        long res = settings.getLong(TAG_CURRENT_SYNC_TIME, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        if (res == 0)
            calendar.set(2000, 0,1);
        else
            calendar.setTimeInMillis(res);

        return calendar.getTimeInMillis();
    }

    public static int getCurrentSyncRevision(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Returns 0 when no revision has been stored.
        return settings.getInt(TAG_SYNC_REVISION, 0);
    }

    public static void setCurrentSyncRevision(Context context, int rev)
    {
        SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(TAG_SYNC_REVISION, rev);
        editor.commit();
    }

    /**
     * Reads the default preferences, not the private file, using the show-price key that
     * PreferencesActivity also labels. A missing value counts as true and gives View.VISIBLE;
     * false gives View.GONE, so the price views take no space.
     */
    public static int getShowPriceVisibility(Context context)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showPrices = settings.getBoolean(context.getString(R.string.pref_show_price_key), true);
        return showPrices ? View.VISIBLE : View.GONE;
    }
}

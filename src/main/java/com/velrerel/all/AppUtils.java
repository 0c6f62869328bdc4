package com.velrerel.all;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtils {
    /**
     * The market page of this package, the same market URL form Utils uses for the pro version.
     */
    public static Uri getAppUrl(Context context) {
        // The id is the running package's name, so every build with its own application id opens
        // its own market page.
        return Uri.parse("market://details?id=" + context.getPackageName());
    }

    /**
     * The package's versionName; an empty string if the package manager cannot tell it.
     */
    public static String getCurrentVersionName(Context context) {
        try {
            // Flag 0 asks for no optional package details, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

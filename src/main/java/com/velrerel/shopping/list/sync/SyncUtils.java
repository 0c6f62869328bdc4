/*
 * Static helpers for the sync code. They turn Parse errors into user messages, validate login
 * name, password and email text, and reach the synchronization manager held by the application
 * object. That last part requires the application context to be a TotebagApplication.
 */
package com.velrerel.shopping.list.sync;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Patterns;

import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.R;
import com.velrerel.shopping.list.TotebagApplication;
import com.parse.ParseException;

import java.util.regex.Pattern;

public class SyncUtils {
    /**
     * A null error gives the generic registration error. Known codes map to app strings, and any
     * other code falls back to the exception's own localized message.
     */
    static public String getErrorMessage(Context context, ParseException e) {
        Resources res = context.getResources();

        if (e == null) {
            return res.getString(R.string.register_user_activity_registration_error_message);
        }

        String result;

        switch (e.getCode()) {
            case ParseException.CONNECTION_FAILED:
                result = res.getString(R.string.internet_connection_failed);
                break;
            case ParseException.USERNAME_TAKEN:
                result = res.getString(R.string.register_user_activity_error_username_taken);
                break;
            case ParseException.EMAIL_TAKEN:
                result = res.getString(R.string.register_user_activity_email_taken);
                break;
            case ParseException.OBJECT_NOT_FOUND:
                result = res.getString(R.string.register_user_activity_user_not_found);
                break;
            case ParseException.EMAIL_NOT_FOUND:
                result =  res.getString(R.string.register_user_activity_email_not_found);
                break;
            default:
                result = e.getLocalizedMessage();
                break;
        }

        return result;
    }

    /**
     * True only for a non-empty string of ASCII letters, digits and underscores; 'ab_1' passes,
     * while 'ab-1' and '' fail.
     */
    public static boolean checkAlphaNumeric(String string) {
        if (!TextUtils.isEmpty(string))  {
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]*$");
            return pattern.matcher(string).matches();
        } else {
            return false;
        }
    }

    /**
     * Null or empty input is rejected before Android's built-in email pattern is matched against
     * the whole string.
     */
    public static boolean isEmailValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }

        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static SynchronizationManager getSynchronizationManager(Context context) {
        return ((TotebagApplication) context.getApplicationContext()).getSynchronizationManager();
    }

    public static boolean isLogined(Context context) {
       return PreferencesHelper.isLogined(context);
    }

    public static boolean isBusy(Context context) {
        return ((TotebagApplication) context.getApplicationContext()).getSynchronizationManager().isBusy();
    }

    /**
     * Does nothing when the application returns a null manager; unLockSync below follows the same
     * rule.
     */
    public static void lockSync(Context context) {
       SynchronizationManager
               manager = ((TotebagApplication) context.getApplicationContext()).getSynchronizationManager();
        if (manager != null) {
            manager.lockSync();
        }
    }

    public static void unLockSync(Context context) {
        SynchronizationManager
                manager = ((TotebagApplication) context.getApplicationContext()).getSynchronizationManager();
        if (manager != null) {
            manager.unLockSync();
        }
    }
    /**
     * Accepts 4 to 20 characters with no whitespace anywhere: 'abcd' passes, while 'abc', 'ab cd'
     * and any 21-character string fail.
     */
    public static boolean checkPassword(String string) {
        if (!TextUtils.isEmpty(string))  {
            Pattern pattern = Pattern.compile("\\A\\S{4,20}\\z", Pattern.UNICODE_CASE);
            return pattern.matcher(string).matches();
        } else {
            return false;
        }
    }
}

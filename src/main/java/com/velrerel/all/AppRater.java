/*
 * Decides when to ask the user to rate the app, using a launch count and first-launch time kept in
 * SharedPreferences. Call onAppLaunch first on each launch: it updates the stored values and
 * copies them into the singleton's fields, which showRateDialogIfNeeded then reads. The dialog's
 * choices either clear the counters, so the countdown restarts, or set a lasting opt-out flag that
 * stops all later prompts.
 */
package com.velrerel.all;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;

import com.velrerel.shopping.list.R;
import com.velrerel.shopping.list.Utils;

import java.util.Date;

public class AppRater {
    private final static String PREF_NAME = "AppRater";
    private final static String KEY_INSTALL_DATE = "rate_install_date";
    private final static String KEY_LAUNCH_TIMES = "rate_launch_times";
    private final static String KEY_RATE_OUT = "rate_out";

    private final static int INSTALL_DAYS = 7;
    private final static int LAUNCH_TIMES = 5;

    public static final AppRater INSTANCE = new AppRater();

    /**
     * Until onAppLaunch runs, these defaults mean "just installed, never launched, not opted out".
     */
    private Date installDate = new Date();
    private int launchTimes = 0;
    private boolean rateOut = false;

    private AppRater() {
    }

    /**
     * Shows once 5 launches are reached or 7 days have passed since the stored install time, but
     * only while a network is active. For example, on the fifth launch while online, this returns
     * true.
     */
    private boolean shouldShowRateDialog(Context context) {
        if( rateOut )
            return false;
        if (launchTimes >= LAUNCH_TIMES)
            return isInternetConnected(context);
        else {
            // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms; the long literal keeps the product in long
            // arithmetic.
            long thresholdMilliseconds = 1000L * 60 * 60 * 24 * INSTALL_DAYS;
            if (new Date().getTime() - installDate.getTime() >= thresholdMilliseconds)
                return isInternetConnected(context);
        }
        return false;
    }

    private void showRateDialog(final Context context) {
        Utils.ga_SendEvent(context, "Rate dialog", "Show", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_rater_dialog_title);
        builder.setMessage(R.string.app_rater_dialog_message);
        builder.setPositiveButton(R.string.app_rater_dialog_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.ga_SendEvent(context, "Rate dialog", "Rate now", "");
                rateApp(context);
                setRateOutInternal(context);
            }
        });
        builder.setNeutralButton(R.string.app_rater_dialog_neutral_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.ga_SendEvent(context, "Rate dialog", "Rate later", "");
                // postpone
                clearRatePreferences(context);
            }
        });
        builder.setNegativeButton(R.string.app_rater_dialog_negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.ga_SendEvent(context, "Rate dialog", "Rate never", "");
                setRateOutInternal(context);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // postpone
                clearRatePreferences(context);
            }
        });

        builder.create().show();
    }

    /**
     * Removes only the countdown keys, not rate_out, so the next onAppLaunch records a new install
     * time and counts from 1. Resetting the fields stops a second prompt in the current session.
     */
    private void clearRatePreferences(Context context) {
        SharedPreferences.Editor ed = context.getSharedPreferences(PREF_NAME, 0).edit();
        ed.remove(KEY_INSTALL_DATE);
        ed.remove(KEY_LAUNCH_TIMES);
        ed.apply();
        installDate = new Date();
        launchTimes = 0;
    }

    /**
     * Also sets the field, so later checks in this session return false without another
     * onAppLaunch.
     */
    private void setRateOutInternal(Context context) {
        setRateOut(context, true);
        rateOut = true;
    }

    /**
     * Any exception while querying connectivity counts as offline.
     */
    private boolean isInternetConnected(Context context) {
        boolean connected;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connected = cm != null
                    && cm.getActiveNetworkInfo() != null;
        } catch (Exception e) {
            connected = false;
        }
        return connected;
    }

    public void onAppLaunch(Context context) {
        SharedPreferences ps = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor writeEditor = ps.edit();

        // A stored 0 means no install time yet, so only the first launch, or the first launch
        // after a reset, records it.
        if (ps.getLong(KEY_INSTALL_DATE, 0) == 0L) {
            writeEditor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        }
        int launch_times = ps.getInt(KEY_LAUNCH_TIMES, 0);
        writeEditor.putInt(KEY_LAUNCH_TIMES, ++launch_times);
        writeEditor.apply();

        // apply() updates the in-memory preferences at once, so these reads return the values just
        // written.
        installDate = new Date(ps.getLong(KEY_INSTALL_DATE, 0));
        launchTimes = ps.getInt(KEY_LAUNCH_TIMES, 0);
        rateOut = ps.getBoolean(KEY_RATE_OUT, false);
    }

    public void showRateDialogIfNeeded(Context context) {
        if (shouldShowRateDialog(context)) {
            showRateDialog(context);
        }
    }

    public static void rateApp(Context context) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, AppUtils.getAppUrl(context));
        context.startActivity(intent);
    }

    /**
     * Writes only the preference; INSTANCE.rateOut picks up the change at the next onAppLaunch.
     */
    public static void setRateOut(Context context, boolean value) {
        SharedPreferences ps = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor writeEditor = ps.edit();
        writeEditor.putBoolean(KEY_RATE_OUT, value);
        writeEditor.apply();
    }
}

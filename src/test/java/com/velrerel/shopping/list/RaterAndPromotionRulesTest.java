/*
 * Drives the rate dialog and the promotion code under Robolectric from a started main screen, and
 * checks what they leave behind: the rater's shared-preference counters and flags, the dialogs the
 * shadow records, the store intent, the reasons the listener records and the ad view's visibility.
 * Each test starts with StartTest.launch(). The launch helper replays one app start by calling
 * AppRater's two entry points in order, and compares the latest shadow dialog before and after.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.PromoRateHelpAboutTest.click;
import static com.velrerel.shopping.list.StartTest.idle;
import static com.velrerel.shopping.list.PromoRateHelpAboutTest.offer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import com.batch.android.Batch;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.velrerel.all.AppRater;
import com.velrerel.all.BatchPromotion;
import com.velrerel.all.IPromotionFeature;
import com.velrerel.all.IPromotionListener;
import com.velrerel.all.IPromotionResource;
import com.velrerel.all.PromotionFailReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The rules under the rate dialog (AppRater's counts and dates) and the promotion (BatchPromotion). */
@RunWith(RobolectricTestRunner.class)
public class RaterAndPromotionRulesTest
{
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. It is a long, so products such as
     * 30 * DAY stay exact.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One more launch as the app's start counts it; the rate dialog it shows, or null. */
    private static Dialog launch(Activity activity)
    {
        // The latest dialog is taken first so that a dialog left from an earlier step is not
        // mistaken for a new one. Identity, not equality, decides.
        Dialog before = ShadowDialog.getLatestDialog();
        // The count is raised before the show check runs, so a stored 4 becomes the fifth launch
        // that the check then sees.
        AppRater.INSTANCE.onAppLaunch(activity.getApplicationContext());
        AppRater.INSTANCE.showRateDialogIfNeeded(activity);
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    /**
     * Read together, the asserts show the rule: while online, the dialog appears once the count
     * reaches five or the install date is seven days old.
     */
    @Test
    public void rateDialogCountsLaunchesAndDays() throws Exception
    {
        Activity main = StartTest.launch();
        SharedPreferences rater = main.getSharedPreferences("AppRater", 0);
        // StartTest.launch has already counted one launch and stamped the install date. The date
        // is checked against the clock with a one-minute margin.
        assertEquals(1, rater.getInt("rate_launch_times", 0));
        long installed = rater.getLong("rate_install_date", 0);
        assertTrue(Math.abs(System.currentTimeMillis() - installed) < 60000);

        // Launches two to four meet neither the count nor the age, so no dialog appears.
        assertNull(launch(main));
        assertNull(launch(main));
        assertNull(launch(main));
        // the fifth launch, but offline
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored. A null active network is
        // how the shadow reports being offline.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(launch(main));
        shadowOf(cm).setActiveNetworkInfo(network);

        // "later" restarts both the count and the date
        click(launch(main), DialogInterface.BUTTON_NEUTRAL);
        // Both keys are removed, not zeroed. The next launch writes them afresh, which gives a
        // count of 1.
        assertFalse(rater.contains("rate_launch_times"));
        assertFalse(rater.contains("rate_install_date"));
        assertNull(launch(main));
        assertEquals(1, rater.getInt("rate_launch_times", 0));

        // six days after the install date: not yet; seven: shown, and going back counts as "later"
        rater.edit().putLong("rate_install_date", System.currentTimeMillis() - 6 * DAY).commit();
        // The count is 2 and the date is six days old, so neither rule is met.
        assertNull(launch(main));
        rater.edit().putLong("rate_install_date", System.currentTimeMillis() - 7 * DAY).commit();
        // The count is only 3, but the seven-day-old date alone brings the dialog.
        Dialog rate = launch(main);
        // cancel() takes the Back key's path, and the count is read only after idle().
        rate.cancel();
        idle();
        assertEquals(0, rater.getInt("rate_launch_times", 0));

        // "never" stops it for good
        rater.edit().putInt("rate_launch_times", 9).commit();
        // A count of 9 is well past five, so the dialog is sure to show. Its negative button sets
        // rate_out.
        click(launch(main), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rater.getBoolean("rate_out", false));
        // Once rate_out is set, neither a new launch nor a thirty-day-old date brings the dialog
        // back.
        assertNull(launch(main));
        rater.edit().putLong("rate_install_date", System.currentTimeMillis() - 30 * DAY).commit();
        assertNull(launch(main));
    }

    @Test
    public void rateNowOpensTheStoreAndStopsTheDialog() throws Exception
    {
        Activity main = StartTest.launch();
        SharedPreferences rater = main.getSharedPreferences("AppRater", 0);
        // The count is set to 4 so that the launch below, counted as the fifth, shows the dialog.
        rater.edit().putInt("rate_launch_times", 4).commit();
        // Clearing the queue of started activities leaves the store intent as the next one read.
        shadowOf(main).clearNextStartedActivities();

        click(launch(main), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.velrerel.shopping.list", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(rater.getBoolean("rate_out", false));
        assertNull(launch(main));
    }

    /**
     * Keeps every fail reason, from a request or from a code, in the order they arrive. The
     * success callbacks are ignored.
     */
    private static class Recorder implements IPromotionListener
    {
        final List<PromotionFailReason> reasons = new ArrayList<PromotionFailReason>();

        public void onRequestFailed(PromotionFailReason reason) { reasons.add(reason); }
        public void onRestoreSucceed(List<IPromotionFeature> features, List<IPromotionResource> resources) { }
        public void onRedeemCodeSuccess(String code, List<IPromotionFeature> features, List<IPromotionResource> resources) { }
        public void onRedeemCodeFailed(String code, PromotionFailReason reason) { reasons.add(reason); }
    }

    @Test
    public void batchFailuresMapToThePromotionReasons() throws Exception
    {
        Activity main = StartTest.launch();
        Recorder recorder = new Recorder();
        BatchPromotion promotion = new BatchPromotion(main, recorder, "key", null);

        // restore failures carry no details: every Batch reason keeps its name
        for (FailReason reason : FailReason.values())
        {
            // Each Batch FailReason must map to the PromotionFailReason with the same name.
            // valueOf throws on a name with no match, so the loop also proves that the two enums
            // line up.
            promotion.onRestoreFailed(reason);
            assertEquals(PromotionFailReason.valueOf(reason.name()), recorder.reasons.get(recorder.reasons.size() - 1));
        }

        // a refused code carries its details, and the finer reason is reported
        promotion.promotionCode("x");
        // After idle(), the refused code "x" is reported as UNKNOWN_CODE.
        idle();
        assertEquals(PromotionFailReason.UNKNOWN_CODE, recorder.reasons.get(recorder.reasons.size() - 1));
        // convertToFailResult and the CodeErrorInfo constructor that takes a type are reached
        // through reflection with access forced on.
        Method convert = BatchPromotion.class.getDeclaredMethod("convertToFailResult", FailReason.class, CodeErrorInfo.class);
        convert.setAccessible(true);
        Constructor<CodeErrorInfo> info = CodeErrorInfo.class.getDeclaredConstructor(CodeErrorInfo.Type.class);
        info.setAccessible(true);
        // With INVALID_CODE, each detail type maps to the PromotionFailReason with its own name.
        for (CodeErrorInfo.Type type : CodeErrorInfo.Type.values())
        {
            assertEquals(PromotionFailReason.valueOf(type.name()),
                    convert.invoke(promotion, FailReason.INVALID_CODE, info.newInstance(type)));
        }
        // Here the Batch reason wins over the detail: NETWORK_ERROR stays NETWORK_ERROR even with
        // an expired-offer detail.
        assertEquals(PromotionFailReason.NETWORK_ERROR,
                convert.invoke(promotion, FailReason.NETWORK_ERROR, info.newInstance(CodeErrorInfo.Type.OFFER_EXPIRED)));
    }

    @Test
    public void onlyAFirstAdsRemovalFeatureRemovesTheAds() throws Exception
    {
        Activity main = StartTest.launch();
        View adView = main.findViewById(R.id.adView);
        Dialog before = ShadowDialog.getLatestDialog();

        // only the first feature is looked at
        Batch.Unlock.grantOfferForTest(offer("EXTRA_LISTS", "ADS_REMOVE"));
        // The grant is handled only after idle(), so the checks come after it.
        idle();
        assertFalse(PreferencesHelper.isAdsDisabled(main));
        assertEquals(View.VISIBLE, adView.getVisibility());

        // with no settings screen open, the ads go at once, with no dialog
        Batch.Unlock.grantOfferForTest(offer("ADS_REMOVE", "EXTRA_LISTS"));
        idle();
        // The flag is stored, the view is GONE, and the latest dialog is still the one captured
        // earlier, so none was shown.
        assertTrue(PreferencesHelper.isAdsDisabled(main));
        assertEquals(View.GONE, adView.getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}

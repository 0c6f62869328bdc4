/*
 * Runs the promo-code, rate, help and about features from launch, checking their dialogs, started
 * intents, loaded help pages and the ad view's state. Promo and ads tests share a persisted
 * preference: granting the ads-removal offer hides the ad view and keeps it hidden on the next
 * launch. The static message, click and offer helpers read a dialog's message text, press a button
 * and then idle, and build a Batch offer from feature names.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.StartTest.idle;
import static com.velrerel.shopping.list.StartTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Jobs 6, 7, 9 and 13 (with the ads they drive), each run from the start as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PromoRateHelpAboutTest
{
    /**
     * Reads the standard message view of an AlertDialog.
     */
    static String message(Dialog dialog)
    {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void click(Dialog dialog, int which)
    {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * Each feature is given an empty value, and the offer carries no resources.
     */
    static Offer offer(String... features)
    {
        Feature[] list = new Feature[features.length];
        for (int i = 0; i < features.length; i++)
        {
            list[i] = new Feature(features[i], "");
        }
        return new Offer(java.util.Arrays.asList(list), Collections.<Resource>emptyList());
    }

    @Test
    public void adsAreShownAndLoadedWhenNotDisabled() throws Exception
    {
        AdView adView = (AdView) StartTest.launch().findViewById(R.id.adView);

        assertEquals(View.VISIBLE, adView.getVisibility());
        // A non-null last request shows that an ad was requested, not just that the view is
        // visible.
        assertTrue(adView.getLastRequest() != null);
    }

    @Test
    public void promoCodeIsRefusedAndOnlyAGrantedOfferRemovesTheAds() throws Exception
    {
        Activity main = StartTest.launch();
        // On the lists screen this button opens the settings, and the loop clicks the preference
        // whose key is the promo-code key.
        main.findViewById(R.id.ActionBarButton_3).performClick();
        PreferencesActivity settings = follow(main, PreferencesActivity.class);
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        String promoKey = settings.getString(R.string.pref_promocode_button_key);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && promoKey.equals(((Preference) item).getKey()))
            {
                list.performItemClick(null, i, i);
            }
        }
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());

        // an empty code does nothing
        promo.findViewById(R.id.btnSet).performClick();
        idle();
        // The same dialog stays open, with no new dialog shown on top of it.
        assertSame(promo, ShadowDialog.getLatestDialog());
        assertTrue(promo.isShowing());

        // the unpaid service refuses a typed code, with the reason
        ((EditText) promo.findViewById(R.id.PromoCodeEditText)).setText("SPRING");
        promo.findViewById(R.id.btnSet).performClick();
        idle();
        assertFalse(promo.isShowing());
        Dialog invalid = ShadowDialog.getLatestDialog();
        // The refusal message is the app's text followed by the service's reason in parentheses on
        // a new line.
        assertEquals(main.getString(R.string.promo_incorrect_key) + "\n(UNKNOWN_CODE)", message(invalid));
        click(invalid, DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferencesHelper.isAdsDisabled(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        // only a test's own grant gives the ads-removal feature
        Batch.Unlock.grantOfferForTest(offer("ADS_REMOVE"));
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.promo_done), message(done));
        click(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        // remembered at the next start
        AdView next = (AdView) StartTest.launch().findViewById(R.id.adView);
        // The flag persists, so a fresh launch shows no ad view and makes no ad request.
        assertTrue(PreferencesHelper.isAdsDisabled(main));
        assertEquals(View.GONE, next.getVisibility());
        assertNull(next.getLastRequest());
    }

    @Test
    public void rateDialogShowsOnTheFifthLaunch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = StartTest.launch();
        // Launches 2 to 4 show no dialog; each loop first checks this, then restarts the app and
        // relaunches, so the check after the loop sees launch 5.
        for (int launch = 2; launch <= 5; launch++)
        {
            assertNull(ShadowDialog.getLatestDialog());
            // a new process: the app's start runs again, then the launcher's activity
            app.onCreate();
            main = StartTest.launch();
        }
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(main.getString(R.string.app_rater_dialog_message), message(rate));
    }

    @Test
    public void helpOpensThePageOfEachScreen() throws Exception
    {
        Activity main = StartTest.launch();
        String base = "file:///android_asset/Help/en/";

        main.findViewById(R.id.ActionBarButton_2).performClick();
        HelpForm help = follow(main, HelpForm.class);
        // The lists screen opens the all-lists page from the English help folder.
        assertEquals(base + "all-lists.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
        // Opening the asset fails if the file is absent, so this checks that the page exists; the
        // stream is closed at once.
        main.getAssets().open("Help/en/all-lists.html").close();
        help.findViewById(R.id.HelpHeader).performClick();
        assertTrue(help.isFinishing());

        // a new list opens once named
        main.findViewById(R.id.AddItemHeader).performClick();
        idle();
        RootItemView row = (RootItemView) ((ViewGroup) main.findViewById(R.id.TouchListView)).getChildAt(0);
        row.setText("Groceries");
        row.onEditorAction(row, EditorInfo.IME_ACTION_DONE, null);
        idle();
        assertEquals("Groceries", ((TextView) main.findViewById(R.id.headerTextView)).getText().toString());
        main.findViewById(R.id.ActionBarButton_2).performClick();
        // Inside a list, the same button passes the shopping-list page through the "help-uri"
        // extra.
        assertEquals(base + "shopping-list.html", follow(main, HelpForm.class).getIntent().getStringExtra("help-uri"));

        // inside a list the header row opens the add-product screen
        main.findViewById(R.id.AddItemHeader).performClick();
        AddProductActivity add = follow(main, AddProductActivity.class);
        add.findViewById(R.id.HelpImageView).performClick();
        // The form's own help button gives the product page.
        assertEquals(base + "product.html", follow(add, HelpForm.class).getIntent().getStringExtra("help-uri"));
        main.getAssets().open("Help/en/shopping-list.html").close();
        main.getAssets().open("Help/en/product.html").close();
    }

    @Test
    public void aboutShowsTheVersionAndStartsItsLinks() throws Exception
    {
        Activity main = StartTest.launch();
        main.findViewById(R.id.mainSmileButton).performClick();
        MeetActivity meet = follow(main, MeetActivity.class);
        // The about screen shows the app's version, here 1.0.
        assertEquals("1.0", ((TextView) meet.findViewById(R.id.MeetVersionTextView2)).getText().toString());
        String market = "market://details?id=com.velrerel.shopping.list";

        meet.findViewById(R.id.rateButton).performClick();
        // Rating opens the store's details page for the app's package.
        Intent rate = shadowOf(meet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(market, rate.getDataString());

        meet.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(meet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text carries the store link.
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(market));

        meet.findViewById(R.id.emailButton).performClick();
        Intent mail = shadowOf(meet).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(MeetActivity.SupportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail goes to the support address, and its subject is the app name, the platform and
        // the version.
        assertEquals(meet.getString(R.string.app_name) + " Android 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        meet.findViewById(R.id.facebookButton).performClick();
        assertEquals("https://www.facebook.com/example", shadowOf(meet).getNextStartedActivity().getDataString());
        meet.findViewById(R.id.twitterButton).performClick();
        assertEquals("https://twitter.com/example", shadowOf(meet).getNextStartedActivity().getDataString());

        meet.findViewById(R.id.termsButton).performClick();
        // Terms and policy each show their asset text in a dialog; the policy text is also checked
        // to be non-empty.
        assertEquals(Utils.getTextFromAssetsFile(meet, "Legal/terms.txt"), message(ShadowDialog.getLatestDialog()));
        meet.findViewById(R.id.policyButton).performClick();
        assertEquals(Utils.getTextFromAssetsFile(meet, "Legal/policy.txt"), message(ShadowDialog.getLatestDialog()));
        assertTrue(message(ShadowDialog.getLatestDialog()).length() > 0);

        // The header closes the about screen.
        meet.findViewById(R.id.MeetHeader).performClick();
        assertTrue(meet.isFinishing());
    }
}

/*
 * Hosts the main screen. It builds the Content object that runs the shopping list and forwards
 * lifecycle events, activity results, touches and back presses to it. Around that it manages a
 * shake detector, the sync service, AdMob banner visibility and promo-code redemption through the
 * Batch promotion library. Promo codes are entered from a preferences screen: onPreferenceClick
 * remembers that PreferencesActivity, and the promo, error and confirmation dialogs are built on
 * it. A redeemed or restored ads-removal feature hides the banner and records the choice in
 * preferences.
 */
package com.velrerel.shopping.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velrerel.all.AppRater;
import com.velrerel.all.BatchPromotion;
import com.velrerel.all.IPromotion;
import com.velrerel.all.IPromotionFeature;
import com.velrerel.all.IPromotionListener;
import com.velrerel.all.IPromotionResource;
import com.velrerel.all.PromotionFailReason;
import com.velrerel.all.PromotionFeature;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.sync.SyncService;
import com.velrerel.shopping.list.sync.SyncUtils;

import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements IPromotionListener, Preference.OnPreferenceClickListener, IAdsProvider
{
    private Content content;
    private ShakeDetector shakeDetector;
    PreferencesActivity preferencesActivity;
    private IPromotion mPromotion;
    private String mPromoButtonPreferenceKey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_form);

        // Registers this activity as the ads provider, which removeAds later looks up through
        // Utils.getAdsProvider to hide the banner.
        Utils.registerAdsProvider(this, this);

        // Set Click listener

        Utils.registerPreferenceButtonClickListener(this, this);
        // Key of the promo-code preference, which onPreferenceClick compares against to recognise
        // that button.
        mPromoButtonPreferenceKey = getResources().getString(R.string.pref_promocode_button_key);

        // Batch redeems the promo codes; no push sender id is given.
        mPromotion = new BatchPromotion(this, this, getString(R.string.batch_api_key), null);

        // Add AdMod

        boolean showAds = !PreferencesHelper.isAdsDisabled(this);

        // setAdMob must run after setContentView because it looks up the banner view.
        setAdMob(showAds);

        // initialize creates content. onStart and every forwarding method below use content
        // without a null check.
        initialize();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        AppRater.INSTANCE.showRateDialogIfNeeded(this);
        content.onStart();

        mPromotion.onStart();

        // Sync is unlocked while the screen is visible and locked again in onStop.
        SyncUtils.unLockSync(this);
    }

    private void initialize()
    {
        DBAdapter dbAdapter = Utils.getDBAdapter(this);
        content = new Content(this, dbAdapter);
        // Content is registered with Utils under this context.
        Utils.registerContent(this, content);

        // The shake detector is created after content because it receives content.
        createShakeDetector();

        startSyncService();
    }

    private void createShakeDetector()
    {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.shake_detector_gap, value, true);
        float force = value.getFloat();

        // The force comes from a float dimen resource, read unresolved as a raw value.
        shakeDetector = new ShakeDetector(this, force, 200, content);
    }

    private Intent createSyncServiceIntent()
    {
        return new Intent(this, SyncService.class);
    }

    private void startSyncService()
    {
        // Posting to a Handler created on the main thread defers the service start until after the
        // current message, that is, after onCreate returns.
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Any exception from starting the service is swallowed, so the activity still
                    // opens without sync.
                    startService(createSyncServiceIntent());
                }
                catch(Exception ignored)
                {
                }
            }
        });
    }

    private void stopSyncService()
    {
        stopService(createSyncServiceIntent());
    }

    private void setAdMob(boolean addAdMobToList)
    {
        AdView adView = (AdView) findViewById(R.id.adView);
        // Layouts without the banner view skip ad handling entirely.
        if(adView == null)  return;

        if(addAdMobToList)
        {
            turnOnAdMod(adView);
        }
        else
        {
            turnOffAdMob(adView);
        }
    }

    private void turnOffAdMob(AdView adView)
    {
        adView.setVisibility(View.GONE);
    }

    private void turnOnAdMod(AdView adView)
    {
        adView.setVisibility(View.VISIBLE);

        AdRequest.Builder adRequest = new AdRequest.Builder();

        // Loads a plain ad request with no extra options.
        adView.loadAd(adRequest.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Content sees the result before the base class handles it.
        content.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if(content.onScreenTouch(ev))
        {
            // Event is handled
            return true;
        }
        else
        {
            // Event is not handled, process it as we processed earlier.
            return super.dispatchTouchEvent(ev);
        }
    }

    public void onBackPressed()
    {
        // When content has not handled the back press itself, the default behaviour closes the
        // activity.
        if(!content.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Teardown order: stop the sync service, stop the shake listener, dispose content, then
        // release the promotion.
        stopSyncService();

        if(shakeDetector != null)
        {
            shakeDetector.stop();
        }

        content.dispose();

        mPromotion.onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onStop()
    {
        mPromotion.onStop();

        SyncUtils.lockSync(this);

        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Passes intents delivered to this already running activity on to the promotion library.
        mPromotion.onNewIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Shake detection runs only between onResume and onPause, while the screen is in the
        // foreground.
        if(shakeDetector != null)
        {
            shakeDetector.start();
        }
    }

    @Override
    public void onPause()
    {
        if(shakeDetector != null)
        {
            shakeDetector.stop();
        }

        super.onPause();
    }

    /**
     * Layout onClick handlers. Each one forwards to content.
     */
    public void actionRecycleClick(View view)
    {
        content.onActionRecycleOrSendClick();
    }

    public void actionHelpClick(View view)
    {
        content.showHelp();
    }

    public void actionSettings(View view)
    {
        content.onActionSettingsOrRemoveClick();
    }

    public void onMainLoginClick(View view)
    {
        content.onLoginClick();
    }

    public void onMainSmileClick(View view)
    {
        content.onSmileClick();
    }

    @Override
    public void showAds(boolean addAdMobToList)
    {
        setAdMob(addAdMobToList);
    }

    @Override
    public void onRestoreSucceed(List<IPromotionFeature> features, List<IPromotionResource> resources)
    {
        checkAndApplyFeatures(features);
    }

    @Override
    public void onRequestFailed(PromotionFailReason reason)
    {
    }

    @Override
    public void onRedeemCodeSuccess(String code, List<IPromotionFeature> features, List<IPromotionResource> resources)
    {
        checkAndApplyFeatures(features);
    }

    @Override
    public void onRedeemCodeFailed(String code, PromotionFailReason reason)
    {
        showInvalidKeyDialog(reason);
    }

    private void checkAndApplyFeatures(List<IPromotionFeature> features)
    {
        if(features != null) for(IPromotionFeature feature : features) // only the first feature is checked
        {
            // The feature is applied only when ads are not already disabled, so a restore does not
            // show the confirmation again.
            if(feature.getReference().equals(PromotionFeature.ADS_REMOVE_FEATURE_KEY) && !PreferencesHelper.isAdsDisabled(this))
            {
                removeAds();
            }
            break;
        }
    }

    protected void showPromoDialog()
    {
        // No dialog can be shown until a preference click has recorded the preferences screen.
        if(preferencesActivity == null) return;

        final Dialog promoDlg = new Dialog(preferencesActivity);

        promoDlg.setContentView(R.layout.promo_dialog);
        promoDlg.setTitle(R.string.promo_dialog_title);

        final EditText textView = (EditText) promoDlg.findViewById(R.id.PromoCodeEditText);

        Button setButton = (Button) promoDlg.findViewById(R.id.btnSet);
        Button cancelButton = (Button) promoDlg.findViewById(R.id.btnCancel);

        // Click handlers
        setButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String promoCode = textView.getText().toString().toLowerCase(Locale.US); // keys are compared in lower case
                // Empty input leaves the dialog open. A non-empty code is sent for redemption, and
                // the result arrives in onRedeemCodeSuccess or onRedeemCodeFailed.
                if(!TextUtils.isEmpty(promoCode))
                {
                    mPromotion.promotionCode(promoCode);
                    promoDlg.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                promoDlg.dismiss();
            }
        });

        Window window = promoDlg.getWindow();

        if(window != null)
        {
            // Opens the keyboard as soon as the dialog appears, so the code can be typed at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        promoDlg.show();
    }

    protected void showInvalidKeyDialog(PromotionFailReason reason)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(preferencesActivity);

        String invalidKey = getResources().getString(R.string.promo_incorrect_key);
        // The message is the localized error text, followed on the next line by the reason's name
        // in parentheses.
        String reasonText = String.format("%s\n(%s)", invalidKey, reason.toString());

        builder.setMessage(reasonText);
        builder.setPositiveButton(R.string.promo_dialog_ok_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void removeAdsCore(IAdsProvider adsProvider)
    {
        // The banner is hidden only when a provider is given, but the preference is written either
        // way.
        if(adsProvider != null)
        {
            adsProvider.showAds(false);
        }
        PreferencesHelper.removeAds(this);
    }

    protected void removeAds()
    {
        final IAdsProvider adsProvider = Utils.getAdsProvider(this);
        // Without a registered ads provider nothing changes, not even the preference.
        if(adsProvider == null) return;

        // With no preferences screen to show a dialog on, ads are removed at once. Otherwise
        // removal waits until the user confirms.
        if(preferencesActivity == null)
        {
            removeAdsCore(adsProvider);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(preferencesActivity);

        builder.setMessage(R.string.promo_done);
        builder.setPositiveButton(R.string.promo_dialog_ok_button, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                removeAdsCore(adsProvider);
                // Refreshes the preferences screen so it reflects that ads are removed.
                preferencesActivity.updateScreen();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        if(preference == null) return false;

        // The preference's context is stored as the PreferencesActivity, which the promo, error
        // and confirmation dialogs use as their parent.
        preferencesActivity = (PreferencesActivity) preference.getContext();

        if(preference.getKey().equals(mPromoButtonPreferenceKey))
        {
            showPromoDialog();
            return true;
        }

        return false;
    }
}

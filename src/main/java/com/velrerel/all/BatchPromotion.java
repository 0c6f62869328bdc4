/*
 * Adapts the Batch SDK's unlock features to the app's IPromotion interface. The constructor
 * installs the Batch config and an optional GCM sender id, and the lifecycle methods forward the
 * host activity to Batch. onStart registers this object as unlock listener and asks for a restore
 * while mCanRestore holds. Batch results from restores, automatic offers and code redemptions are
 * converted to IPromotionFeature and PromotionFailReason values and passed to the one
 * IPromotionListener, if it is non-null.
 */
package com.velrerel.all;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.BatchRestoreListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;

import java.util.ArrayList;
import java.util.List;

public class BatchPromotion implements IPromotion, BatchUnlockListener, BatchRestoreListener {
    Activity mActivity;
    IPromotionListener mPromotionRestoreListener;
    /**
     * Cleared only by a successful restore, so each onStart asks for a restore until one succeeds;
     * a failed restore leaves it true and the next onStart tries again.
     */
    boolean mCanRestore = true;
    public BatchPromotion(Activity activity, IPromotionListener promotionListener, String batchKey, String gcmkey) {
        mActivity = activity;
        mPromotionRestoreListener = promotionListener;

        mCanRestore = true;

        Config config = new Config(batchKey);
        // Set in the constructor, so the config is in place before onStart calls Batch.onStart.
        Batch.setConfig(config);
        // TextUtils.isEmpty treats null as empty, so a null or empty key skips the sender id.
        if ( !TextUtils.isEmpty(gcmkey)) {
            Batch.Push.setGCMSenderId(gcmkey);
        }
    }

    /**
     * Callers pass either an offer's resources or an empty list; with no listener the event is
     * dropped.
     */
    private void raiseOnRestoreSucceed(List<Feature> features, List<Resource> resources) {
        if (mPromotionRestoreListener != null) {
            mPromotionRestoreListener.onRestoreSucceed(convertFeatures(features), convertResources(resources));

        }
    }

    /**
     * Makes one PromotionFeature per Batch feature, keeping the reference, value and order; an
     * empty input gives an empty list.
     */
    private List<IPromotionFeature> convertFeatures(List<Feature> features){
        List<IPromotionFeature> result = new ArrayList<IPromotionFeature>();
        for (Feature feature : features) {
            IPromotionFeature promotionFeature = new PromotionFeature(feature.getReference(), feature.getValue());
            result.add(promotionFeature);
        }
        return result;
    }

    private List<IPromotionResource> convertResources(List<Resource> resources){
        return null;
    }

    private PromotionFailReason convertToFailResult(FailReason result, CodeErrorInfo infos) {
        // Any FailReason not matched below is reported as UNEXPECTED_ERROR.
        PromotionFailReason reason =PromotionFailReason.UNEXPECTED_ERROR;

        switch (result) {
            case DEACTIVATED_API_KEY:
                reason = PromotionFailReason.DEACTIVATED_API_KEY;
                break;
            case INVALID_API_KEY:
                reason = PromotionFailReason.INVALID_API_KEY;
                break;
            case INVALID_CODE:
                // Only with error details is the reason narrowed; for example, INVALID_CODE with
                // details of type OFFER_EXPIRED becomes OFFER_EXPIRED.
                if ( null != infos) {
                    reason = convertInvalidCode(infos);
                } else {
                    reason = PromotionFailReason.INVALID_CODE;
                }

                break;
            case NETWORK_ERROR:
                reason = PromotionFailReason.NETWORK_ERROR;
                break;
            case MISMATCH_CONDITIONS:
                reason = PromotionFailReason.MISMATCH_CONDITIONS;
                break;
        }

        return reason;
    }

    private PromotionFailReason convertInvalidCode(CodeErrorInfo infos) {
        // Error types not listed below fall back to UNKNOWN_CODE.
        PromotionFailReason reason = PromotionFailReason.UNKNOWN_CODE;
        switch (infos.getType()) {
            case UNKNOWN_CODE:
                reason = PromotionFailReason.UNKNOWN_CODE;
                break;
            case OFFER_EXPIRED:
                reason = PromotionFailReason.OFFER_EXPIRED;
                break;
            case OFFER_NOT_STARTED:
                reason = PromotionFailReason.OFFER_NOT_STARTED;
                break;
            case OFFER_CAPPED:
                reason = PromotionFailReason.OFFER_CAPPED;
                break;
            case ALREADY_CONSUMED:
                reason = PromotionFailReason.ALREADY_CONSUMED;
                break;
            case MISSING_CONDITIONS:
                reason = PromotionFailReason.MISSING_CONDITIONS;
                break;
            case USER_NOT_TARGETED:
                reason = PromotionFailReason.USER_NOT_TARGETED;
                break;

        }
        return reason;
    }

    private void raiseOnRestoreFailed(FailReason result) {
        if (mPromotionRestoreListener != null) {
            // Restores have no code details, so an invalid code maps to the plain INVALID_CODE.
            mPromotionRestoreListener.onRequestFailed(convertToFailResult(result, null));
        }
    }


    @Override
    public void onStart() {
        // Registered on every start, before Batch.onStart, so this instance receives
        // onRedeemAutomaticOffer.
        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(mActivity);
        if (mCanRestore) {
            restoreFeatures();
        }
    }

    @Override
    public void onStop() {
        Batch.onStop(mActivity);
    }

    @Override
    public void onDestroy() {
        Batch.onDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Batch.onNewIntent(mActivity, intent);
    }

    @Override
    public void onRedeemAutomaticOffer(Offer offer) {
        // Automatic offers go through the same success callback as a restore.
        raiseOnRestoreSucceed(offer.getFeatures(), offer.getResources());
    }

    @Override
    public void promotionCode(String code) {
        // The result arrives later through this listener, and both outcomes pass on the codeBase
        // that Batch reports.
        Batch.Unlock.redeemCode(code, new BatchCodeListener() {
            @Override
            public void onRedeemCodeSuccess(String codeBase, Offer offer) {
                if (mPromotionRestoreListener != null) {
                    mPromotionRestoreListener.onRedeemCodeSuccess(codeBase, convertFeatures(offer.getFeatures()), convertResources(offer.getResources()));
                }
            }
            @Override
            public void onRedeemCodeFailed(String codeBase,FailReason result, CodeErrorInfo infos) {
                if (mPromotionRestoreListener != null) {
                    // Unlike the restore path, the error details are passed here, so the specific
                    // invalid-code reasons can be reported.
                    mPromotionRestoreListener.onRedeemCodeFailed(codeBase, convertToFailResult(result, infos));
                }
            }
        });
    }


    @Override
    public void onRestoreFailed(FailReason result) {
        raiseOnRestoreFailed(result);
    }


    @Override
    public void onRestoreSucceed(List<Feature> features) {
        // Cleared before the listener is notified, so later onStart calls do not restore again.
        mCanRestore = false;
        raiseOnRestoreSucceed(features, new ArrayList<Resource>());
    }

    @Override
    public void restoreFeatures() {
        // The result comes back to this object through onRestoreSucceed or onRestoreFailed.
        Batch.Unlock.restore(this);
    }

}

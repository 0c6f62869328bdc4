/*
 * Promotion results: general request failure, restored features and resources, or a redeemed
 * code's success or failure.
 */
package com.velrerel.all;

import java.util.List;

public interface IPromotionListener {
    void onRequestFailed(final PromotionFailReason reason);

    void onRestoreSucceed(final List<IPromotionFeature> lstFeatures, final List<IPromotionResource> lstResources);

    void onRedeemCodeSuccess(final String code, final List<IPromotionFeature> lstFeatures, final List<IPromotionResource> lstResources);

    void onRedeemCodeFailed(final String code, final PromotionFailReason reason);
}

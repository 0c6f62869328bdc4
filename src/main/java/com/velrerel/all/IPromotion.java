/*
 * Lifecycle hooks, code redemption and feature restore for a promotion service.
 */
package com.velrerel.all;

import android.content.Intent;

public interface IPromotion {
    void onStart();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void promotionCode(String code);

    void restoreFeatures();
}

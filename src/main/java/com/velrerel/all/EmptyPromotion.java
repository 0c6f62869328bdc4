package com.velrerel.all;

import android.content.Intent;

/**
 * Placeholder promotion that does nothing: no codes are redeemed and no features restored.
 */
public class EmptyPromotion implements IPromotion {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void promotionCode(String code) {
    }

    @Override
    public void restoreFeatures() {
    }
}

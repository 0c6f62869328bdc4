// Stand-in for the Batch SDK class Batch. The stand-in answers unpaid: every code redeems as
// failed (INVALID_CODE, UNKNOWN_CODE), restore finds no features, and no offer is ever granted
// except by a test's own call to Unlock.grantOfferForTest. Callbacks arrive on the main looper.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class Batch {
    private Batch() {
    }

    public static void setConfig(Config config) {
    }

    /**
     * Does nothing here, whereas the real SDK starts its session in onStart.
     */
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Push {
        private Push() {
        }

        public static void setGCMSenderId(String senderId) {
        }
    }

    public static final class Unlock {
        private static BatchUnlockListener sUnlockListener;

        private Unlock() {
        }

        public static void setUnlockListener(BatchUnlockListener listener) {
            sUnlockListener = listener;
        }

        /**
         * Unpaid: every code is unknown.
         */
        public static void redeemCode(final String code, final BatchCodeListener listener) {
            // Always fails, and no server is asked, unlike the real SDK, which checks the code
            // with Batch's service.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRedeemCodeFailed(code, FailReason.INVALID_CODE,
                            new CodeErrorInfo(CodeErrorInfo.Type.UNKNOWN_CODE));
                }
            });
        }

        /**
         * Unpaid: the restore succeeds and finds no features.
         */
        public static void restore(final BatchRestoreListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRestoreSucceed(new ArrayList<Feature>());
                }
            });
        }

        /**
         * TEST ONLY. Delivers the given offer to the registered unlock listener, as an automatic
         * offer (onRedeemAutomaticOffer), on the main looper. Nothing in the app calls it; it is
         * the only way an offer is ever granted.
         */
        public static void grantOfferForTest(final Offer offer) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (sUnlockListener != null) {
                        sUnlockListener.onRedeemAutomaticOffer(offer);
                    }
                }
            });
        }
    }
}

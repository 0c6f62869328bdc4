// Stand-in for the Batch SDK interface BatchUnlockListener. The stand-in answers unpaid: it is
// called only by a test's own Batch.Unlock.grantOfferForTest.
package com.batch.android;

public interface BatchUnlockListener {
    void onRedeemAutomaticOffer(Offer offer);
}

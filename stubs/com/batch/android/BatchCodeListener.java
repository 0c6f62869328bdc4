// Stand-in for the Batch SDK interface BatchCodeListener. The stand-in answers unpaid: every
// code fails with INVALID_CODE and an UNKNOWN_CODE error info.
package com.batch.android;

public interface BatchCodeListener {
    void onRedeemCodeSuccess(String code, Offer offer);

    void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo infos);
}

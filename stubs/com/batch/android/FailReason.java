// Stand-in for the Batch SDK enum FailReason. The stand-in answers unpaid: a redeemed code always
// fails with INVALID_CODE.
package com.batch.android;

public enum FailReason {
    DEACTIVATED_API_KEY,
    INVALID_API_KEY,
    INVALID_CODE,
    NETWORK_ERROR,
    MISMATCH_CONDITIONS
}

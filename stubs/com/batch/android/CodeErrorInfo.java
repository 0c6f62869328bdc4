// Stand-in for the Batch SDK class CodeErrorInfo. The stand-in answers unpaid: every redeemed
// code is reported as Type.UNKNOWN_CODE.
package com.batch.android;

public class CodeErrorInfo {
    public enum Type {
        UNKNOWN_CODE,
        OFFER_EXPIRED,
        OFFER_NOT_STARTED,
        OFFER_CAPPED,
        ALREADY_CONSUMED,
        MISSING_CONDITIONS,
        USER_NOT_TARGETED
    }

    private final Type mType;

    CodeErrorInfo(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }
}

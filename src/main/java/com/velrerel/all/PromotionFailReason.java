/*
 * Reasons a promotion request or code redemption fails, reported through IPromotionListener's
 * failure callbacks.
 */
package com.velrerel.all;

public enum PromotionFailReason{
    NETWORK_ERROR,
    INVALID_API_KEY,
    DEACTIVATED_API_KEY,
    INVALID_CODE,
    UNEXPECTED_ERROR,
    MISMATCH_CONDITIONS,
    UNKNOWN_CODE,
    USER_NOT_TARGETED,
    OFFER_EXPIRED,
    OFFER_NOT_STARTED,
    OFFER_CAPPED,
    ALREADY_CONSUMED,
    MISSING_CONDITIONS
}

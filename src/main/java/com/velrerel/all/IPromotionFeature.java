/*
 * A feature reference with an optional string value from a promotion.
 */
package com.velrerel.all;

public interface IPromotionFeature {
    String getReference();

    String getValue();

    boolean hasValue();
}

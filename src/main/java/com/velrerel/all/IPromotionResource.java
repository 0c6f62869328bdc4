/*
 * Empty marker type for resources passed in promotion listener callbacks.
 */
package com.velrerel.all;

public interface IPromotionResource {
}

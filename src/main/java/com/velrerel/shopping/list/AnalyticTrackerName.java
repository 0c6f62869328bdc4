/*
 * Three enum constants naming trackers, with no fields or methods.
 */
package com.velrerel.shopping.list;

enum AnalyticTrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}

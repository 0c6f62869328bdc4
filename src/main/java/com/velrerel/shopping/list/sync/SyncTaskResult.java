/*
 * Outcome a sync task reports through raiseOnCompleted.
 */
package com.velrerel.shopping.list.sync;

enum SyncTaskResult {
    Success,
    Failure,
}

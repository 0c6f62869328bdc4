/*
 * Tags which kind of local record a server-id update report refers to.
 */
package com.velrerel.shopping.list.sync;

public enum SyncUpdateType {
    List,
    Product,
}

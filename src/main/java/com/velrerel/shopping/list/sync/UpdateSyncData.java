package com.velrerel.shopping.list.sync;

/**
 * Pairs a local record id with the server id the upload gave it.
 */
public class UpdateSyncData {
    /**
     * Both fields are final, so a pair never changes after the upload reports it.
     */
    private final long mID;
    private final String mServerId;

    public UpdateSyncData(long id, String serverId) {
        mID = id;
        mServerId = serverId;
    }

    public long getID() {
        return mID;
    }

    public String getServerId() {
        return mServerId;
    }
}

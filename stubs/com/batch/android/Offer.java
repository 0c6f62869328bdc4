// Stand-in for the Batch SDK class Offer. The stand-in answers unpaid: it never makes an offer
// itself; only a test builds one and hands it to Batch.Unlock.grantOfferForTest.
package com.batch.android;

import java.util.ArrayList;
import java.util.List;

public class Offer {
    private final List<Feature> mFeatures;
    private final List<Resource> mResources;

    public Offer(List<Feature> features, List<Resource> resources) {
        mFeatures = new ArrayList<Feature>(features);
        mResources = new ArrayList<Resource>(resources);
    }

    public List<Feature> getFeatures() {
        return mFeatures;
    }

    public List<Resource> getResources() {
        return mResources;
    }
}

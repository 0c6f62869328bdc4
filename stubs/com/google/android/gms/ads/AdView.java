// Stand-in for the ad service's AdView (AdMob): a plain empty view that shows no ads. loadAd only
// keeps the last request, so a test can see that it was called.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest mLastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        mLastRequest = request;
    }

    public AdRequest getLastRequest() {
        return mLastRequest;
    }
}

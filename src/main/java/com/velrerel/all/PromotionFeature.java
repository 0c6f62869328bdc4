/*
 * Plain immutable-by-use holder for a promotion feature's reference and value, as returned through
 * listener callbacks.
 */
package com.velrerel.all;

import android.text.TextUtils;

public class PromotionFeature implements IPromotionFeature {
    public static String ADS_REMOVE_FEATURE_KEY = "ADS_REMOVE";

    private String mReference;
    private String mValue;

    public  PromotionFeature(String reference, String value){
        mReference = reference;
        mValue = value;
    }

    public String getReference(){
        return mReference;
    }

    public String getValue(){
        return mValue;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so both a null and an empty value give false.
     */
    public boolean hasValue(){
        return !TextUtils.isEmpty(mValue);
    }
}

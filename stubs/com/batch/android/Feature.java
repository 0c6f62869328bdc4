// Stand-in for the Batch SDK class Feature. The stand-in answers unpaid: it never grants a
// feature itself; only a test builds one.
package com.batch.android;

public class Feature {
    private final String mReference;
    private final String mValue;

    public Feature(String reference, String value) {
        mReference = reference;
        mValue = value;
    }

    public String getReference() {
        return mReference;
    }

    public String getValue() {
        return mValue;
    }
}

// Stand-in for the Batch SDK class Config. The stand-in answers unpaid: the API key is kept but
// never sent anywhere.
package com.batch.android;

public class Config {
    private final String mApiKey;

    public Config(String apiKey) {
        mApiKey = apiKey;
    }
}

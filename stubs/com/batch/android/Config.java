// Stand-in for the Batch SDK class Config. The stand-in answers unpaid: the API key is not kept
// nor sent anywhere.
package com.batch.android;

public class Config {
    public Config(String apiKey) {
    }
}

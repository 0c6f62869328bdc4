// Stand-in for the Parse SDK class Parse (an in-memory replacement of the Parse service for this
// process). initialize sets up the client; no server is contacted. Work asked "in background" runs
// on the main looper, where the callbacks are delivered too, as in the real SDK.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class Parse {
    private static volatile boolean sInitialized = false;

    private Parse() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null.");
        }
        sInitialized = true;
    }

    static void runInBackground(Runnable work) {
        if (!sInitialized) {
            throw new IllegalStateException("You must call Parse.initialize(Context) before using the Parse library.");
        }
        // The work runs on the main thread; the real SDK runs it on worker threads.
        new Handler(Looper.getMainLooper()).post(work);
    }
}

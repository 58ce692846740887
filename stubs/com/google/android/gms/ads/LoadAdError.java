/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): no ad ever loads.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    private static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Answers a load, after it has returned, on the main looper, with "no fill". */
    public static void postNoFill(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(new LoadAdError(NO_FILL, "No fill.")));
    }

    /** Where a stand-in load hands its failure. */
    public interface Callback {
        void onFailed(LoadAdError error);
    }
}

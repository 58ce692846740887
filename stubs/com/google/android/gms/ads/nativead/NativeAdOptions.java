/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): no ad ever loads.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3;

    private NativeAdOptions() {
    }

    /** No ad is shown here, so the options are not kept. */
    public static class Builder {
        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

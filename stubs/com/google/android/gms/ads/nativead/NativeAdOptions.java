/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not served here): no ad ever loads.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    public static final int NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3;

    private final int mediaAspectRatio;

    private NativeAdOptions(int mediaAspectRatio) {
        this.mediaAspectRatio = mediaAspectRatio;
    }

    public static class Builder {
        private int mediaAspectRatio;

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mediaAspectRatio);
        }
    }
}

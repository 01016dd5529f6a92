package com.google.android.gms.ads;

/** Stand-in for play-services-ads' AdRequest (not served). */
public class AdRequest {
    /** The real SDK's code for a request that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

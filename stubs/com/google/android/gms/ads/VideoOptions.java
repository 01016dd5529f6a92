package com.google.android.gms.ads;

/** Stand-in for play-services-ads' VideoOptions (not served). */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        /**
         * The flag is ignored here, while the real builder keeps it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

/*
 * Holds ad settings assembled through a builder: one AdOptions per network in a map, a selected
 * network, a preferred ad type and a class reference. getAdOptions looks up the map entry for the
 * selected network, so it returns null when no options were added for that network. The nested
 * AdOptions builder fills in its own defaults for unit ids, layout, enabled state and ad type. The
 * two enums carry short string codes exposed through value().
 */
package com.bralevex.mobile;

import java.util.HashMap;

public class AdManagerOptions {

    private AdNetwork selectedAdNetwork;
    private HashMap<AdNetwork, AdOptions> adOptions;
    private AdType preferAdType;
    private Class mainClass;

    public AdOptions getAdOptions() {
        // Returns null if addAdOptions was never called for the selected network. Because HashMap
        // accepts a null key, a null selection finds only options added under null.
        return adOptions.get(selectedAdNetwork);
    }

    public AdNetwork getAdNetwork() {
        return selectedAdNetwork;
    }

    public AdType getPreferAdType() {
        return preferAdType;
    }

    public Class getMainClass() {
        return mainClass;
    }

    public static final class Builder {
        private AdNetwork selectedAdNetwork;
        private AdType preferAdType;
        private HashMap<AdNetwork, AdOptions> adOptions;
        private Class mainClass;

        /**
         * Calling build() with no other calls yields ADMOB, NATIVE, an empty map and a null main
         * class.
         */
        public Builder() {
            selectedAdNetwork = AdNetwork.ADMOB;
            adOptions = new HashMap<>();
            preferAdType = AdType.NATIVE;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder withAdNetwork(AdNetwork adNetwork) {
            this.selectedAdNetwork = adNetwork;
            return this;
        }

        public Builder preferAdType(AdType type) {
            this.preferAdType = type;
            return this;
        }

        /**
         * A second call with the same network replaces the earlier options, because HashMap.put
         * overwrites the entry.
         */
        public Builder addAdOptions(AdNetwork network, AdOptions options) {
            this.adOptions.put(network, options);
            return this;
        }

        public Builder withMainClass(Class mainClass) {
            this.mainClass = mainClass;
            return this;
        }

        public AdManagerOptions build() {
            AdManagerOptions options = new AdManagerOptions();
            // The map reference is handed over rather than copied, so options added through this
            // builder after build() also appear in the built instance.
            options.adOptions = this.adOptions;
            options.selectedAdNetwork = this.selectedAdNetwork;
            options.preferAdType = this.preferAdType;
            options.mainClass = this.mainClass;
            return options;
        }
    }

    public static class AdOptions {
        private String interAdUnitId;
        private String nativeAdUnitId;
        private String nativeAdLayout;
        private boolean isEnabled;
        private AdType adType;

        public String getInterAdUnitId() {
            return interAdUnitId;
        }

        public String getNativeAdUnitId() {
            return nativeAdUnitId;
        }

        public String getNativeAdLayout() {
            return nativeAdLayout;
        }

        public boolean isEnabled() {
            return isEnabled;
        }

        public AdType getAdType() {
            return adType;
        }

        public static class Builder {
            private String interAdUnitId;
            private String nativeAdUnitId;
            private String nativeAdLayout;
            private boolean isEnabled;
            private AdType adType;

            /**
             * Both unit ids and the layout default to empty strings, not null, so their getters
             * return non-null values unless a with-method set null.
             */
            public Builder() {
                interAdUnitId = "";
                nativeAdUnitId = "";
                nativeAdLayout = "";
                isEnabled = true;
                adType = AdType.INTERSTITIAL;
            }

            public static Builder create() {
                return new Builder();
            }

            public Builder enabled(boolean enabled) {
                this.isEnabled = enabled;
                return this;
            }

            public Builder withAdType(AdType type) {
                this.adType = type;
                return this;
            }

            public Builder withInterAdUnitId(String id) {
                this.interAdUnitId = id;
                return this;
            }

            public Builder withNativeAdUnitId(String id) {
                this.nativeAdUnitId = id;
                return this;
            }

            public Builder withNativeAdLayout(String id) {
                this.nativeAdLayout = id;
                return this;
            }

            /**
             * Copies the current values into a new instance, so the builder can be changed and
             * built again without affecting earlier results.
             */
            public AdOptions build() {
                AdOptions options = new AdOptions();
                options.isEnabled = this.isEnabled;
                options.adType = this.adType;
                options.interAdUnitId = this.interAdUnitId;
                options.nativeAdUnitId = this.nativeAdUnitId;
                options.nativeAdLayout = this.nativeAdLayout;
                return options;
            }
        }
    }

    public enum AdNetwork {
        /**
         * Each constant carries a two-letter code that value() returns.
         */
        ADMOB("ga"), FACEBOOK("fb");

        private String net;

        AdNetwork(String net) {
            this.net = net;
        }

        public String value() {
            return net;
        }
    }

    public enum AdType {
        INTERSTITIAL("it"), NATIVE("nt");

        private String type;

        AdType(String type) {
            this.type = type;
        }

        public String value() {
            return type;
        }
    }
}

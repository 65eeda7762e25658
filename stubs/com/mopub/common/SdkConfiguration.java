// Stand-in for the MoPub SDK's init settings: holds what the builder was given.
package com.mopub.common;

import java.util.HashMap;
import java.util.Map;

public class SdkConfiguration {
    final String adUnitId;
    final Map<String, Map<String, String>> mediatedNetworks;
    final boolean legitimateInterestAllowed;

    private SdkConfiguration(Builder b) {
        adUnitId = b.adUnitId;
        mediatedNetworks = b.mediatedNetworks;
        legitimateInterestAllowed = b.legitimateInterestAllowed;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, Map<String, String>> mediatedNetworks = new HashMap<>();
        private boolean legitimateInterestAllowed;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass, Map<String, String> configuration) {
            mediatedNetworks.put(adapterConfigurationClass, configuration);
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            legitimateInterestAllowed = allowed;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}

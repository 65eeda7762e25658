// Stand-in for the MoPub SDK's rewarded video manager: only its request parameters (keywords) are used.
package com.mopub.mobileads;

public class MoPubRewardedVideoManager {
    public static class RequestParameters {
        public final String keywords;

        public RequestParameters(String keywords) {
            this.keywords = keywords;
        }
    }
}

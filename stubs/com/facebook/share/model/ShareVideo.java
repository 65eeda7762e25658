// Stand-in for the Facebook SDK's shared video.
package com.facebook.share.model;

import android.net.Uri;

/**
 * build returns the builder's own object, unlike the SDK.
 */
public final class ShareVideo {
    private Uri localUrl;

    @Override
    public String toString() {
        return "video:" + localUrl;
    }

    public static class Builder {
        private final ShareVideo video = new ShareVideo();

        public Builder setLocalUrl(Uri localUrl) {
            video.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return video;
        }
    }
}

// Stand-in for the Facebook SDK's photo and video share content.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * build returns the builder's own object, unlike the SDK.
 */
public final class ShareMediaContent {
    private final List<Object> media = new ArrayList<>();

    public List<Object> getMedia() {
        return media;
    }

    public static class Builder {
        private final ShareMediaContent content = new ShareMediaContent();

        public Builder addMedium(SharePhoto photo) {
            content.media.add(photo);
            return this;
        }

        public Builder addMedium(ShareVideo video) {
            content.media.add(video);
            return this;
        }

        public ShareMediaContent build() {
            return content;
        }
    }
}

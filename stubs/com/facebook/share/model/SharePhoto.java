// Stand-in for the Facebook SDK's shared photo.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * build returns the builder's own object, unlike the SDK.
 */
public final class SharePhoto {
    private Bitmap bitmap;

    @Override
    public String toString() {
        return bitmap == null ? "photo:none" : "photo:" + bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public static class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}

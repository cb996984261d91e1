// Stand-in for the social network SDK's SharePhoto (the social network app and service are not available here).
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * One photo of a media share; the bitmap may be null (it is kept but never shown).
 */
public class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(bitmap);
        }
    }
}

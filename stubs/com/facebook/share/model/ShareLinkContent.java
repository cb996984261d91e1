// Stand-in for the social network SDK's ShareLinkContent (the social network app and service are not available here).
package com.facebook.share.model;

import android.net.Uri;

/**
 * A link to share, with an optional hashtag.
 */
public class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl, ShareHashtag shareHashtag) {
        super(shareHashtag);
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {

        private Uri contentUrl;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl, shareHashtag);
        }
    }
}

// Stand-in for the social network SDK's ShareMediaContent (the social network app and service are not available here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photos to share, in the order added, with an optional hashtag.
 */
public class ShareMediaContent extends ShareContent {

    private final List<SharePhoto> media;

    private ShareMediaContent(List<SharePhoto> media, ShareHashtag shareHashtag) {
        super(shareHashtag);
        this.media = Collections.unmodifiableList(new ArrayList<>(media));
    }

    public List<SharePhoto> getMedia() {
        return media;
    }

    public static class Builder {

        private final List<SharePhoto> media = new ArrayList<>();
        private ShareHashtag shareHashtag;

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder addMedium(SharePhoto medium) {
            media.add(medium);
            return this;
        }

        public ShareMediaContent build() {
            return new ShareMediaContent(media, shareHashtag);
        }
    }
}

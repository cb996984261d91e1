// Stand-in for the social network SDK's ShareHashtag (the social network app and service are not available here).
package com.facebook.share.model;

/**
 * A hashtag attached to shared content.
 */
public class ShareHashtag {

    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getHashtag() {
        return hashtag;
    }

    public static class Builder {

        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }
}

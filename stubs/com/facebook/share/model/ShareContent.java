// Stand-in for the social network SDK's ShareContent (the social network app and service are not available here).
package com.facebook.share.model;

/**
 * Common base of what a share dialog can show: every content may carry a hashtag.
 */
public abstract class ShareContent {

    private final ShareHashtag shareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    /** Null when no hashtag was set. */
    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}

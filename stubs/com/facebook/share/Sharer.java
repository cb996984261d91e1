// Stand-in for the social network SDK's Sharer (the social network app and service are not available here).
package com.facebook.share;

/**
 * Holds the result type of a share.
 */
public interface Sharer {

    /** String extra of a share result intent: the id of the created post (optional). */
    String EXTRA_POST_ID = "post_id";

    /** Successful share; the post id is null when the result intent carried none. */
    class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}

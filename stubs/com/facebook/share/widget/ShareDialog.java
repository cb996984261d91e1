// Stand-in for the social network SDK's ShareDialog (the social network app and service are not available here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;

/**
 * show starts an activity for result (action {@link #ACTION_SHARE}) on the calling activity, with
 * the request code given to registerCallback (RequestCodeOffset.Share if none was given). The
 * intent describes the content through the EXTRA_ constants below.
 */
public class ShareDialog {

    private static final String TAG = "SocialStandIn";

    /** Action of the intent started for a share. */
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";
    /** String extra: the hashtag of the content, if any. */
    public static final String EXTRA_HASHTAG = "hashtag";
    /** String extra: the link of a link share. */
    public static final String EXTRA_CONTENT_URL = "content_url";
    /** int extra: the number of photos of a media share. */
    public static final String EXTRA_MEDIA_COUNT = "media_count";

    public enum Mode {
        AUTOMATIC,
        NATIVE,
        WEB,
        FEED
    }

    private final Activity activity;
    private int requestCode = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, callback,
                data -> new Sharer.Result(data == null ? null : data.getStringExtra(Sharer.EXTRA_POST_ID)));
    }

    /**
     * mode only goes into the log, so every mode starts the same intent; the SDK's show uses it to
     * choose between the native app, a web dialog and a feed dialog.
     */
    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        if (content.getShareHashtag() != null) {
            intent.putExtra(EXTRA_HASHTAG, content.getShareHashtag().getHashtag());
        }
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(EXTRA_CONTENT_URL,
                    link.getContentUrl() == null ? null : link.getContentUrl().toString());
        } else if (content instanceof ShareMediaContent) {
            intent.putExtra(EXTRA_MEDIA_COUNT, ((ShareMediaContent) content).getMedia().size());
        }
        Log.d(TAG, "show: mode=" + mode + " requestCode=" + requestCode + " " + intent.getExtras());
        activity.startActivityForResult(intent, requestCode);
    }
}

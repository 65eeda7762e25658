// Stand-in for the Facebook SDK's share dialog: asks the host to share, the post id comes back in the result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;

import java.util.ArrayList;

/**
 * Sharing goes to the activity handling ACTION_SHARE, not the SDK's dialog.
 */
public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the content class is checked; the SDK's answer also depends on the installed Facebook
     * app.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == ShareMediaContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(CallbackManager.REQUEST_SHARE, callback,
                data -> new Sharer.Result(data.getStringExtra(CallbackManager.EXTRA_POST_ID)));
    }

    public void show(ShareLinkContent content) {
        start(new Intent(CallbackManager.ACTION_SHARE)
                .putExtra(CallbackManager.EXTRA_LINK, String.valueOf(content.getContentUrl())));
    }

    public void show(ShareMediaContent content) {
        ArrayList<String> media = new ArrayList<>();
        for (Object medium : content.getMedia()) {
            media.add(medium.toString());
        }
        start(new Intent(CallbackManager.ACTION_SHARE).putStringArrayListExtra(CallbackManager.EXTRA_MEDIA, media));
    }

    private void start(Intent intent) {
        activity.startActivityForResult(intent, CallbackManager.REQUEST_SHARE);
    }
}

// Stand-in for the Facebook SDK's game request dialog: asks the host to send the request, its id and recipients come back in the result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The request goes to whatever activity handles ACTION_GAME_REQUEST and its id and recipients come
 * from that result; the SDK shows its own dialog.
 */
public class GameRequestDialog {
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(CallbackManager.REQUEST_GAME_REQUEST, callback, data -> {
            List<String> to = data.getStringArrayListExtra(CallbackManager.EXTRA_RECIPIENTS);
            return new Result(data.getStringExtra(CallbackManager.EXTRA_REQUEST_ID), to == null ? new ArrayList<>() : to);
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(CallbackManager.ACTION_GAME_REQUEST)
                .putExtra(CallbackManager.EXTRA_MESSAGE, content.getMessage())
                .putExtra(CallbackManager.EXTRA_TO, content.getTo())
                .putExtra(CallbackManager.EXTRA_TITLE, content.getTitle()), CallbackManager.REQUEST_GAME_REQUEST);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}

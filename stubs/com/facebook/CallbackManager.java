// Stand-in for the Facebook SDK's callback manager: hands the activity results the host returns to the registered callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    // What the stand-in asks of the host: activities started for result with these codes and actions.
    public static final int REQUEST_LOGIN = 0xFB01;
    public static final int REQUEST_SHARE = 0xFB02;
    public static final int REQUEST_GAME_REQUEST = 0xFB03;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    // Extras of the started Intents.
    public static final String EXTRA_PERMISSIONS = "permissions"; // ArrayList<String> asked for
    public static final String EXTRA_PUBLISH = "publish"; // boolean
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_MEDIA = "media"; // ArrayList<String>: "photo:WxH" or "photo:none", "video:<uri>"
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_TITLE = "title";
    // Extras of the result Intents.
    public static final String EXTRA_ERROR = "error"; // any result: onError with this message
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_GRANTED = "granted"; // ArrayList<String>
    public static final String EXTRA_EXPIRES = "expires"; // long, ms since epoch; absent: never
    public static final String EXTRA_ACCOUNT = "account"; // JSON: the user's fields, and arrays for edges ("friends")
    public static final String EXTRA_POST_ID = "post_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients"; // ArrayList<String>

    public interface Reader<T> {
        T read(Intent data) throws Exception;
    }

    private final Map<Integer, Registered<?>> registered = new HashMap<>();

    public <T> void register(int requestCode, FacebookCallback<T> callback, Reader<T> reader) {
        registered.put(requestCode, new Registered<>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registered<?> r = registered.get(requestCode);
        if (r == null) {
            return false;
        }
        Log.i("Facebook", "result of request " + requestCode + ": " + resultCode);
        // A null result Intent is read as an empty one, so a cancel without data still reaches
        // onCancel.
        r.deliver(resultCode, data == null ? new Intent() : data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private static class Registered<T> {
        final FacebookCallback<T> callback;
        final Reader<T> reader;

        Registered(FacebookCallback<T> callback, Reader<T> reader) {
            this.callback = callback;
            this.reader = reader;
        }

        void deliver(int resultCode, Intent data) {
            if (data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            T result;
            try {
                result = reader.read(data);
            } catch (Exception e) {
                callback.onError(new FacebookException(e.toString()));
                return;
            }
            callback.onSuccess(result);
        }
    }
}

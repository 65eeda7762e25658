// Stand-in for the Facebook SDK's login manager: asks the host for a login and keeps the token it returns.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Login is answered by whatever activity handles ACTION_LOGIN, and the token and account are read
 * from its result extras, where the SDK runs its own Facebook login.
 */
public class LoginManager {
    private static LoginManager instance;
    private Set<String> asked = new HashSet<>();

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(CallbackManager.REQUEST_LOGIN, callback, data -> {
            String userId = data.getStringExtra(CallbackManager.EXTRA_USER_ID);
            String json = data.getStringExtra(CallbackManager.EXTRA_ACCOUNT);
            JSONObject account = json == null ? new JSONObject() : new JSONObject(json);
            account.put("id", userId);
            AccessToken token = new AccessToken(data.getStringExtra(CallbackManager.EXTRA_TOKEN), userId,
                    data.getLongExtra(CallbackManager.EXTRA_EXPIRES, Long.MAX_VALUE), account);
            AccessToken.setCurrentAccessToken(token);
            ArrayList<String> granted = data.getStringArrayListExtra(CallbackManager.EXTRA_GRANTED);
            Set<String> recent = granted == null ? new HashSet<>() : new HashSet<>(granted);
            recent.retainAll(asked);
            return new LoginResult(token, recent);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        asked = new HashSet<>(permissions);
        activity.startActivityForResult(new Intent(CallbackManager.ACTION_LOGIN)
                .putStringArrayListExtra(CallbackManager.EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra(CallbackManager.EXTRA_PUBLISH, publish), CallbackManager.REQUEST_LOGIN);
    }

    /**
     * Only the current token is cleared; the SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Log.i("Facebook", "logged out");
    }
}

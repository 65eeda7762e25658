// Stand-in for the Facebook SDK's access token: the token, user and account the last login gave.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final long expires;
    final JSONObject account;

    public AccessToken(String token, String userId, long expires, JSONObject account) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
        this.account = account;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Only kept in memory here; the SDK also caches it and broadcasts the change.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    // Only the sign-in service could renew a token and it is not here, so a refresh fails.
    public static void refreshCurrentAccessTokenAsync(final AccessTokenRefreshCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.OnTokenRefreshFailed(
                new FacebookException("no Facebook service to refresh the token")));
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}

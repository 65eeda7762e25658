// Stand-in for the Facebook SDK's login result: the new token and the permissions this login granted.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGranted;

    LoginResult(AccessToken accessToken, Set<String> recentlyGranted) {
        this.accessToken = accessToken;
        this.recentlyGranted = recentlyGranted;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGranted;
    }
}

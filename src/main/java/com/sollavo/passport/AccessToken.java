/*
 * Wraps the server's token JSON object as given and reads access_token and refresh_token from it.
 * A missing key gives an empty string. The nested callback interface reports the outcome of a
 * token refresh.
 */
package com.sollavo.passport;

import org.json.JSONObject;

// 服务器给的 token：access_token、refresh_token、expires_in
public class AccessToken {

    private final JSONObject json;

    public AccessToken(JSONObject json) {
        this.json = json;
    }

    /**
     * Throws NullPointerException if the wrapped object is null; LoginData always supplies one.
     */
    public String getAccessToken() {
        return json.optString("access_token");
    }

    public String getRefreshToken() {
        return json.optString("refresh_token");
    }

    public JSONObject toJson() {
        return json;
    }

    public interface AccessTokenRefreshCallback {
        void onTokenRefreshed(AccessToken accessToken);

        void onTokenRefreshFailed(JSONObject errorMessage);
    }
}

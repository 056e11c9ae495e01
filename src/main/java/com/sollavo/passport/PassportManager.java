/*
 * Refreshes the current login's access token. It posts the stored refresh token to
 * /passport/refresh_token. On success it wraps the reply data as the new token, stores it in the
 * login captured at call time, and reports it. Server failures go to onTokenRefreshFailed with the
 * reply; exceptions arrive there as {code:-1,msg}.
 */
package com.sollavo.passport;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.error.RXException;
import com.sollavo.net.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PassportManager {

    private static final PassportManager INSTANCE = new PassportManager();

    public static PassportManager getInstance() {
        return INSTANCE;
    }

    public void refreshCurrentAccessTokenAsync(AccessToken.AccessTokenRefreshCallback callback) {
        LoginData loginData = SollaVoSdk.getLoginData();
        // onError is not overridden, so exceptions reach onTokenRefreshFailed through the default
        // onFailed path.
        RXJSONCallback rxjsonCallback = new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AccessToken accessToken = new AccessToken(jsonObject);
                // Writes into the login captured at call time; a login installed later by
                // setLoginData is not updated.
                loginData.setAccessToken(accessToken);
                callback.onTokenRefreshed(accessToken);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                callback.onTokenRefreshFailed(jsonObject);
            }
        };
        // Without a login, failure is reported at once on the calling thread and no request is
        // made.
        if (loginData == null) {
            // 没有登录：同样交给 onError
            rxjsonCallback.onError(new RXException(new IllegalStateException("not logged in")));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("refresh_token", loginData.getAccessToken().getRefreshToken());
        HttpUtil.post("/passport/refresh_token", params, rxjsonCallback);
    }
}

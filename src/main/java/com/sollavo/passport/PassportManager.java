package com.sollavo.passport;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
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
        Map<String, Object> params = new HashMap<>();
        if (loginData == null) {
            params.put("code", -1);
            params.put("msg", "not logged in");
            callback.onTokenRefreshFailed(new JSONObject(params));
            return;
        }
        params.put("refresh_token", loginData.getAccessToken().getRefreshToken());
        HttpUtil.post("/passport/refresh_token", params, new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AccessToken accessToken = new AccessToken(jsonObject);
                loginData.setAccessToken(accessToken);
                callback.onTokenRefreshed(accessToken);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                callback.onTokenRefreshFailed(jsonObject);
            }
        });
    }
}

/*
 * Posts sync info to /user/sync_info, adding the current access token to the caller's parameters.
 */
package com.sollavo;

import android.app.Activity;

import com.sollavo.net.HttpUtil;
import com.sollavo.passport.LoginData;

import java.util.HashMap;
import java.util.Map;

public class RXSdkApi {

    /**
     * 同步账号信息：带上当前的 access token
     */
    public void syncInfo(Activity activity, Map<String, Object> params, RXJSONCallback callback) {
        // Copies params so the caller's map is not changed by the added token.
        Map<String, Object> body = new HashMap<>(params);
        LoginData loginData = SollaVoSdk.getLoginData();
        // Sends an empty token when nobody is logged in; a caller entry named access_token is
        // always overwritten.
        body.put("access_token", loginData == null ? "" : loginData.getAccessToken().getAccessToken());
        HttpUtil.post("/user/sync_info", body, callback);
    }
}

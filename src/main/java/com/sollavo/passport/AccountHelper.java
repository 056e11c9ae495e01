/*
 * Merges a login into the account cache, kept in preferences under the key accounts as JSON keyed
 * by uid.
 */
package com.sollavo.passport;

import android.text.TextUtils;

import com.sollavo.SollaVoSdk;
import com.sollavo.logger.RXLogger;
import com.sollavo.storage.BasePreference;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper {

    // 已登录账号的缓存：以 uid 为键的 JSON
    private static final String KEY_ACCOUNTS = "accounts";

    public static void updateAccountCache(LoginData loginData) {
        BasePreference preference = new BasePreference(SollaVoSdk.getContext());
        try {
            String cached = preference.getString(KEY_ACCOUNTS);
            // An empty or missing cache starts a new map. Other uids are kept and the same uid is
            // replaced; for example, {"8":{}} plus uid 7 gives keys 7 and 8.
            JSONObject accounts = TextUtils.isEmpty(cached) ? new JSONObject() : new JSONObject(cached);
            accounts.put(loginData.getUid(), loginData.toJson());
            preference.putString(KEY_ACCOUNTS, accounts.toString());
        } catch (JSONException e) {
            // Cached text that is not valid JSON is only logged, and nothing is written.
            RXLogger.i("updateAccountCache failed:" + e.getMessage());
        }
    }
}

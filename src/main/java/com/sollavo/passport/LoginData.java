/*
 * Holds login state as the login reply's own JSON object. Getters read fields from it, setters
 * write fields into it, and toJson returns that same object, so changes made through any holder
 * are seen by all. The constructor guarantees a token object exists. Setters turn a JSONException
 * into an unchecked IllegalArgumentException.
 */
package com.sollavo.passport;

import org.json.JSONException;
import org.json.JSONObject;

// 登录数据，保存在登录应答的 JSON 里
public class LoginData {

    private final JSONObject json;

    public LoginData(JSONObject json) {
        this.json = json;
        // Without this, a reply with no token would make getAccessToken wrap null, and the
        // wrapper's reads would throw.
        if (json.optJSONObject("token") == null) {
            put("token", new JSONObject());
        }
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getUid() {
        return json.optString("uid");
    }

    public String getLoginMethod() {
        return json.optString("login_method");
    }

    public AccessToken getAccessToken() {
        // Each call wraps the current token object; a wrapper taken earlier keeps the old token
        // after setAccessToken.
        return new AccessToken(json.optJSONObject("token"));
    }

    public void setAccessToken(AccessToken accessToken) {
        // Stores the given token's JSON object itself, so later changes to that object show in the
        // login.
        put("token", accessToken.toJson());
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setLoginUsername(String loginUsername) {
        put("login_username", loginUsername);
    }

    public void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public void setAvatar(String avatar) {
        put("avatar", avatar);
    }

    public void setExtPhone(String extPhone) {
        put("ext_phone", extPhone);
    }

    public void setExtEmail(String extEmail) {
        put("ext_email", extEmail);
    }

    public void setAge(int age) {
        put("age", age);
    }

    public void setAttr(int attr) {
        put("attr", attr);
    }

    public void setDeregister(boolean deregister) {
        put("deregister", deregister);
    }

    public JSONObject toJson() {
        return json;
    }
}

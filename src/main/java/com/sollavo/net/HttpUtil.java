/*
 * Holds the SDK's network and web bridge helpers. post sends a JSON body to the base URL plus a
 * path on a new thread. It parses the reply there and hands it back on the main thread, split by
 * the reply's code field. getWebViewJson builds the parameters a page asks for at start.
 * parseUrlScheme lets a page call a bridge method through a custom URL when the JavaScript
 * interface is not available.
 */
package com.sollavo.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.error.RXException;
import com.sollavo.logger.RXLogger;
import com.sollavo.passport.LoginData;
import com.sollavo.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

    // 在后台线程 POST JSON 到 apiUrl + path，回调在 UI 线程
    public static void post(String path, Map<String, Object> params, RXJSONCallback callback) {
        // Serialized on the calling thread, so later changes to params do not affect what is sent.
        byte[] body = new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                // The base URL is read when the thread runs, so init must have happened by then.
                HttpURLConnection connection = (HttpURLConnection) new URL(SollaVoSdk.getApiUrl() + path).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // An HTTP error status of 400 or above makes getInputStream throw, so such replies
                // arrive through onError rather than onFailed.
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        reply.write(buffer, 0, n);
                    }
                }
                // Reading and parsing run off the main thread; a reply that is not JSON ends up in
                // onError.
                JSONObject json = new JSONObject(reply.toString("UTF-8"));
                ThreadUtils.getInstance().runOnUiThread(() -> {
                    // A missing code counts as -1, so only an explicit 0 succeeds. For example,
                    // {code:0,data:{...}} passes just the data object, or null if it is absent,
                    // while {code:1,msg:...} passes the whole reply to onFailed.
                    if (json.optInt("code", -1) == 0) {
                        callback.onSuccess(json.optJSONObject("data"));
                    } else {
                        callback.onFailed(json);
                    }
                });
            } catch (IOException | JSONException e) {
                // Transport and parse failures reach the callback on the main thread as an
                // RXException wrapping the cause.
                ThreadUtils.getInstance().runOnUiThread(() -> callback.onError(new RXException(e)));
            }
        }).start();
    }

    // 给 web 的初始化参数
    public static String getWebViewJson(Context context, Map<String, Object> customParams, boolean syncInfoEnable) {
        Map<String, Object> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        params.put("sync_info_enable", syncInfoEnable);
        LoginData loginData = SollaVoSdk.getLoginData();
        if (loginData != null) {
            // Puts in the live login JSON, so the string reflects the login as it is at the moment
            // of the call.
            params.put("login_data", loginData.toJson());
        }
        if (customParams != null) {
            // Added last, so custom entries override package_name, sync_info_enable and login_data
            // on key clashes.
            params.putAll(customParams);
        }
        return new JSONObject(params).toString();
    }

    // js 不可用时，web 通过 url 调用 bridge：jsbridge://方法名?params=参数&callback=js 回调函数
    public static boolean parseUrlScheme(WebView view, Class<?> bridgeClass, Object bridge, Uri uri) {
        if (uri == null || !bridgeClass.getSimpleName().toLowerCase(Locale.ROOT).equals(uri.getScheme())) {
            return false;
        }
        String params = uri.getQueryParameter("params");
        String callback = uri.getQueryParameter("callback");
        try {
            Object result = params == null
                    ? bridgeClass.getMethod(uri.getHost()).invoke(bridge)
                    : bridgeClass.getMethod(uri.getHost(), String.class).invoke(bridge, params);
            // Only a String result is sent back, and only when a callback name is given. It is
            // JSON-quoted, so ?callback=cb evaluates cb("...") with one string argument.
            if (result instanceof String && !TextUtils.isEmpty(callback)) {
                view.evaluateJavascript(callback + "(" + JSONObject.quote((String) result) + ")", null);
            }
        } catch (ReflectiveOperationException e) {
            // An unknown method, or one that throws, is only logged.
            RXLogger.i("parseUrlScheme failed:" + e);
        }
        // Returns true even when the call failed, since a URL on the bridge scheme must not be
        // loaded as a page.
        return true;
    }
}

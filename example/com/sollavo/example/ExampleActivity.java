/*
 * Shows the calls a host app makes to the SDK. onCreate reads the server URL from the launching
 * intent, initializes the SDK with it, installs login data built from inline JSON, and opens the
 * dark web view on that URL plus /services with a callback that only logs. init has to come first,
 * because later SDK calls read the stored URL and application.
 */
package com.sollavo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.passport.LoginData;
import com.sollavo.view.RXWebViewDark;

import org.json.JSONException;
import org.json.JSONObject;

// 示例：应用这一方的几行调用
public class ExampleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String apiUrl = getIntent().getStringExtra("api_url");
        // Also registers the lifecycle tracker, so this activity becomes the SDK's current
        // activity once it resumes.
        SollaVoSdk.init(getApplication(), apiUrl);
        try {
            // 代替登录服务的应答
            SollaVoSdk.setLoginData(new LoginData(new JSONObject("{uid:'1',login_method:'username',token:{access_token:'a',refresh_token:'r'}}")));
        } catch (JSONException e) {
            // Malformed inline JSON is a programming error, so it is rethrown unchecked and aborts
            // onCreate.
            throw new IllegalStateException(e);
        }
        RXWebViewDark.create(this, apiUrl + "/services").setCallback(new RXJSONCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("Example", "onSuccess " + jsonObject);
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                Log.i("Example", "onFailed " + jsonObject);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, a page's file chooser never receives the picked file, because
        // the chrome client waits on the tracker's observers.
        SollaVoSdk.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Holds the SDK's process-wide state in static fields: the application, the API base URL, the
 * current login, and one shared RXSdkApi. init must run before anything reads the URL or the
 * context, since both stay null until then. It also registers the tracker that supplies the
 * current activity and receives relayed activity results. The login is whatever setLoginData last
 * stored, and it may be null.
 */
package com.sollavo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sollavo.internal.ActivityLifecycleTracker;
import com.sollavo.passport.LoginData;

public class SollaVoSdk {

    private static Application application;
    private static String apiUrl;
    private static LoginData loginData;
    private static final RXSdkApi rxSdkApi = new RXSdkApi();

    // 应用最先调用：保存 Application 和服务器地址
    public static void init(Application application, String apiUrl) {
        SollaVoSdk.application = application;
        SollaVoSdk.apiUrl = apiUrl;
        // Each init registers another tracker; their state is static, so extra registrations write
        // the same shared fields.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    public static Context getContext() {
        return application;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

    public static LoginData getLoginData() {
        return loginData;
    }

    // 登录结果由登录服务交进来
    public static void setLoginData(LoginData loginData) {
        SollaVoSdk.loginData = loginData;
    }

    public static String getLoginMethod() {
        // Returns null when nobody is logged in; a login without the field gives an empty string
        // instead.
        return loginData == null ? null : loginData.getLoginMethod();
    }

    public static Activity getCurrentActivity() {
        return ActivityLifecycleTracker.getCurrentActivity();
    }

    public static RXSdkApi getRXSdkApi() {
        return rxSdkApi;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityLifecycleTracker.onActivityResult(requestCode, resultCode, data);
    }
}

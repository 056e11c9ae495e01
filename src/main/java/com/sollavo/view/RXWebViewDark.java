/*
 * Shows a web page inside a dialog and links it to the native SDK through a JavaScript bridge. The
 * constructor builds the WebView and spinner, onCreateView places them into the inflated layout
 * and themes it, and loadUrl adds query flags before loading. Page scripts call JsBridge methods
 * on a background thread; each hops to the UI thread and then calls doCallback, syncInfo, hide,
 * close or the token refresh, and results go back to the page through evaluateJavascript.
 * Minimizing swaps the dialog for a draggable floating button, and closing destroys the WebView
 * and notifies the close listener once.
 */
package com.sollavo.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.base.AndroidBugFix;
import com.sollavo.error.RXException;
import com.sollavo.internal.ActivityLifecycleTracker;
import com.sollavo.logger.RXLogger;
import com.sollavo.net.HttpUtil;
import com.sollavo.openapi.IRXView;
import com.sollavo.openapi.RXGlobalData;
import com.sollavo.openapi.RXView;
import com.sollavo.passport.AccessToken;
import com.sollavo.passport.AccountHelper;
import com.sollavo.passport.LoginData;
import com.sollavo.passport.PassportManager;
import com.sollavo.ui.R;
import com.sollavo.utils.AppUtils;
import com.sollavo.utils.ThreadUtils;
import com.sollavo.view.easyfloat.EasyFloat;
import com.sollavo.view.easyfloat.enums.ShowPattern;
import com.sollavo.view.easyfloat.enums.SidePattern;
import com.sollavo.view.easyfloat.interfaces.OnFloatCallbacks;
import com.sollavo.view.easyfloat.interfaces.OnInvokeView;
import com.sollavo.widget.BaseDialog;
import com.sollavo.widget.RXChromeWebClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RXWebViewDark extends RXView {

    // 这是暴露给 web 的 js 接口，js bridge 的名字，web 和 js bridge 通过这个名字通信
    public static final String JS_BRIDGE_NAME = JsBridge.class.getSimpleName();
    ImageView back;
    View header;
    /**
     * Null once onClose has destroyed it; every use checks for null, so calls after closing skip
     * the WebView.
     */
    WebView mWebView;
    ProgressBar progressBar;
    /**
     * The last address given to loadUrl, including any theme=light flag but never the jsdisable
     * flag.
     */
    String url;
    protected String title;
    TextView tvTitleTxt;
    View ivClose;
    /**
     * Set in createWebView; the dismiss listener from onCreateView unregisters it from activity
     * result tracking.
     */
    RXChromeWebClient rxChromeWebClient;
    OnGetParamsListener onGetParamsListener;
    OnCloseListener onCloseListener;
    // 是否是 亮色 主题
    protected boolean isLightTheme;
    /**
     * Only drives the back button's visibility through setBackEnable; the back click handler
     * itself always tries WebView history first.
     */
    protected boolean goBackEnable = false;
    protected boolean showHeader = false;
    /**
     * Passed to HttpUtil.getWebViewJson when the page asks for its init params.
     */
    private boolean syncInfoEnable = false;
    // js 是否可用
    private boolean jsDisable = false;
    RXJSONCallback rxjsonCallback;
    // 刘海屏
    private boolean isNotch = false;

    /**
     * Red-dot view inside the floating button; it is set only while minimized and cleared whenever
     * the button goes away, so showTips does nothing at other times.
     */
    View msgImg;
    private RXJSONCallback syncCallback;

    /**
     * Extra request parameters for syncInfo; that method writes the login method into this same
     * map.
     */
    private Map<String, Object> syncParams = new HashMap<>();

    public interface OnGetParamsListener {
        String getParams();
    }

    public interface OnCloseListener {
        /**
         * Receives the view when the dialog is cancelled or closed; the field is cleared after the
         * first call so it fires once.
         */
        void onClosed(IRXView view);
    }

    public RXWebViewDark(Context context) {
        super(context);
        // createWebView runs while jsDisable still holds its default false, so the bridge is
        // always attached here and only a later setJsDisable(true) removes it.
        mWebView = createWebView();
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor("#20c0b3")));

        // The spinner is centered and is added on top of the WebView in onCreateView.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParams);
        // Dismissing the dialog in any way runs onClose, which tears down the WebView.
        getDialog().setOnDismissListener(dialog -> onClose());
    }

    /**
     * Stores the title for onCreateView and updates the header at once if it is already inflated;
     * JsBridge.setTitle calls this on the UI thread.
     */
    public RXWebViewDark setTitle(String title) {
        this.title = title;
        if (tvTitleTxt != null) {
            tvTitleTxt.setText(title);
        }
        return this;
    }

    public boolean isJsDisable() {
        return jsDisable;
    }

    public RXWebViewDark setJsDisable(boolean jsDisable) {
        this.jsDisable = jsDisable;
        // A removed interface stays visible to the current page until the next load, so this
        // should run before loadUrl, as create(context, url, true) does.
        if (jsDisable && mWebView != null) {
            mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
        }
        return this;
    }

    public RXWebViewDark setCallback(RXJSONCallback callback) {
        this.rxjsonCallback = callback;
        return this;
    }

    public RXWebViewDark setLightTheme(boolean lightTheme) {
        // Must be set before loadUrl for the theme=light flag to be appended, and before
        // onCreateView runs for the light header and background.
        isLightTheme = lightTheme;
        return this;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnGetParamsListener(OnGetParamsListener onGetParamsListener) {
        this.onGetParamsListener = onGetParamsListener;
    }

    public RXWebViewDark setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
        return this;
    }

    public RXWebViewDark setBackEnable(boolean enable) {
        goBackEnable = enable;
        // Before onCreateView has found the back button only the flag is stored.
        if (back != null) {
            back.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        return this;
    }


    public RXWebViewDark setSyncInfoEnable(boolean enable) {
        syncInfoEnable = enable;
        return this;
    }

    private Map<String, Object> customParams = new HashMap<>();

    /**
     * Can run more than once, from close() and from the dismiss listener; the null checks skip
     * work already done, and the close listener is cleared after its first call so it is notified
     * once.
     */
    public void onClose() {
        if (mWebView != null) {
            // false clears only the in-memory cache, keeping disk files; clearCache(Context) also
            // drops those.
            mWebView.clearCache(false);
            mWebView.destroy();
            mWebView = null;
        }
        msgImg = null;
        // Also removes the floating button in case the view was minimized.
        EasyFloat.dismiss();

        if (onCloseListener != null) {
            onCloseListener.onClosed(RXWebViewDark.this);
            onCloseListener = null;
        }
    }

    public static RXWebViewDark create(Context activity, String url) {
        // loadUrl runs before any theme setter can be chained, so pages opened this way never get
        // theme=light.
        return new RXWebViewDark(activity).loadUrl(url);
    }

    public static RXWebViewDark create(Context activity, String url, boolean jsDisable) {
        // jsDisable is set before loadUrl, so the bridge is removed and the jsdisable=1 flag is
        // added to the first load.
        return new RXWebViewDark(activity).setJsDisable(jsDisable).loadUrl(url);
    }

    public RXWebViewDark loadData(String data, String mimeType, String encoding) {
        if (mWebView != null) {
            mWebView.loadData(data, mimeType, encoding);
        }
        return this;
    }

    public RXWebViewDark setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public RXWebViewDark loadUrl(String url) {
        // Example: with the light theme, page?a=1 becomes page?a=1&theme=light and is saved to
        // url; with jsDisable the loaded address is page?a=1&theme=light&jsdisable=1. Without a
        // query the first flag starts with a question mark instead.
        if (isLightTheme) {
            // 亮色主题请求的时候，带上一个theme=light 的参数
            url = url + (url.contains("?") ? "&theme=light" : "?theme=light");
        }
        this.url = url;
        if (mWebView != null) {
            RXLogger.i(url);
            // jsdisable is added only to the loaded address, not to the saved url, so getUrl
            // reports the address without it.
            url = jsDisable ? (url + (url.contains("?") ? "&" : "?") + "jsdisable=1") : url;
            mWebView.loadUrl(url);
        }
        return this;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setCloseEnable(boolean enable) {
        // Does nothing before onCreateView has found the close button; once it has, the same flag
        // also goes to setCancelable.
        if (ivClose != null) {
            ivClose.setVisibility(enable ? View.VISIBLE : View.GONE);
            setCancelable(enable);
        }
    }

    @Override
    public int getResId() {
        return R.layout.rx_services_layout;
    }


    private void showTips(boolean show) {
        if (msgImg != null) {
            msgImg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hide() {
        // After hiding the dialog, a floating button takes its place on the current activity;
        // tapping it calls show(), which removes the button again.
        super.hide();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        // The button sits at the bottom right, offset by -60 and -100, and can be dragged within
        // bounds set 10 pixels inside the screen edges.
        EasyFloat.with(getContext())
                .setLayout(R.layout.rx_services_float_btn, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        // Kept so showTip can light the red dot; it starts hidden.
                        msgImg = view.findViewById(R.id.iv_msg_flag);
                        msgImg.setVisibility(View.GONE);
                        view.setOnClickListener(v -> {
                            show();
                        });
                    }
                })
                .setGravity(Gravity.RIGHT | Gravity.BOTTOM, -60, -100)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setDragEnable(true)
                .setBorder(10, 10, dm.widthPixels - 10, dm.heightPixels - 10)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {

                    }

                    @Override
                    public void show(View view) {

                    }

                    @Override
                    public void hide(View view) {

                    }

                    @Override
                    public void dismiss() {
                        // The button is gone, so the red-dot view is dropped and later showTips
                        // calls do nothing.
                        msgImg = null;
                    }

                    @Override
                    public void touchEvent(View view, MotionEvent event) {

                    }

                    @Override
                    public void drag(View view, MotionEvent event) {

                    }

                    @Override
                    public void dragEnd(View view) {

                    }
                })
                .setSidePattern(SidePattern.RESULT_SIDE)
                .show();
    }

    @Override
    public void show() {
        super.show();
        // Removes the floating button left by hide() and forgets its red-dot view.
        EasyFloat.dismiss();
        msgImg = null;
    }

    @Override
    public void close() {
        super.close();
        // onClose is called directly as well, so teardown does not depend on a dismiss listener
        // firing.
        onClose();
    }

    public void setNotchScreen(boolean notchScreen) {
        isNotch = notchScreen;
    }

    @Override
    public void onCreateView(BaseDialog dialog, View rootView) {
        // Cancelling notifies the close listener right away; the dismiss that follows then skips
        // it because the field is null.
        dialog.setOnCancelListener(dialog1 -> {
            if (onCloseListener != null) {
                onCloseListener.onClosed(RXWebViewDark.this);
                onCloseListener = null;
            }
        });
        back = rootView.findViewById(R.id.back);
        back.setOnClickListener(view -> {
            // The back button walks WebView history first and cancels the dialog only when there
            // is nothing to go back to.
            if (this.mWebView != null && this.mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                dialog.cancel();
            }
        });
        tvTitleTxt = rootView.findViewById(R.id.tv_title);
        // Teardown on dismiss: unregister the chrome client from activity results, then destroy
        // the WebView through onClose.
        dialog.setOnDismissListener(dialog1 -> {
            ActivityLifecycleTracker.removeActivityResultObserver(rxChromeWebClient);
            onClose();
        });
        RelativeLayout rlWebView = rootView.findViewById(R.id.rl_webview);
        ivClose = rootView.findViewById(R.id.btn_rx_services);
        ivClose.setOnClickListener(view -> close());
        header = rootView.findViewById(R.id.rel_header);
        // Notch handling applies only in portrait.
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape) {
            // 横屏的不处理刘海屏
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) back.getLayoutParams();
            // Shifts the back button by the top cutout size plus 10 so it clears the notch.
            params.setMarginStart(AppUtils.getTopDisplayCutout(getContext()) + 10);
        }
        // A visible header hides the separate close button; the light theme switches to a white
        // header, an untinted back icon and a black title.
        if (showHeader) {
            header.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            if (isLightTheme) {
                header.setBackgroundResource(R.color.white);
                back.setImageTintList(null);
                tvTitleTxt.setTextColor(Color.BLACK);
            }
            if (!TextUtils.isEmpty(this.title)) {
                tvTitleTxt.setText(this.title);
            }
        }

        // Skipped if the WebView was already destroyed; the spinner is added after the WebView so
        // it draws above it until onPageFinished or onReceivedError hides it.
        if (mWebView != null) {
            if (!isLightTheme) {
                rootView.setBackgroundColor(Color.parseColor("#ff181e2f"));
                mWebView.setBackgroundColor(Color.parseColor("#293046"));
            } else {
                rootView.setBackgroundColor(Color.WHITE);
            }
            rlWebView.addView(mWebView);
            rlWebView.addView(progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        AndroidBugFix.rocFix(rootView);
    }

    /**
     * 调用原生
     *
     * @param json {type:xxx,data:{},ext:{},update_data:bool}
     */
    public void doCallback(String json) {
        RXLogger.i("web:" + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            LoginData loginData = SollaVoSdk.getLoginData();
            // update_data true means the page only reports a change: login data is updated but the
            // dialog stays open and the callback is not called. Missing or false closes the dialog
            // and forwards the whole JSON.
            boolean isUpdateData = jsonObject.optBoolean("update_data");
            // Without a logged-in user no type is handled, so every message goes straight to the
            // dismiss-and-forward step.
            if (loginData != null) {
                String type = jsonObject.optString("type", "");
                JSONObject dataJson = jsonObject.optJSONObject("data");
                JSONObject extJson = jsonObject.optJSONObject("ext");
                // Example: {type:real_auth,data:{age:0}} leaves the age untouched, since only ages
                // above 0 are stored, and then, without update_data, dismisses and forwards.
                if (type.equals("real_auth") && null != dataJson) {
                    int age = dataJson.optInt("age", 0);
                    if (age > 0) {
                        loginData.setAge(age);
                    }
                } else if (type.equals("deregister")) {
                    loginData.setDeregister(true);
                } else if (type.equals("underegister")) {
                    loginData.setDeregister(false);
                } else if (type.equals("binding_phone") && extJson != null) {
                    loginData.setExtPhone(extJson.optString("phone"));
                    loginData.setAttr(2);
                } else if (type.equals("change_phone") && extJson != null) {
                    loginData.setExtPhone(extJson.optString("phone"));
                    loginData.setAttr(2);
                    // The new phone also becomes the stored username, and the account cache is
                    // rewritten, only for the quickphone, username and captchacode login methods.
                    if ("quickphone".equals(loginData.getLoginMethod()) || loginData.getLoginMethod().equals("username") || loginData.getLoginMethod().equals("captchacode")) {
                        loginData.setUsername(extJson.optString("phone"));
                        loginData.setLoginUsername(extJson.optString("phone"));
                        AccountHelper.updateAccountCache(loginData);
                    }
                } else if (type.equals("binding_email") && extJson != null) {
                    loginData.setExtEmail(extJson.optString("email"));
                    loginData.setAttr(4);
                } else if (type.equals("change_email") && extJson != null) {
                    loginData.setExtEmail(extJson.optString("email"));
                    loginData.setAttr(4);
                    // For email the username is replaced only for the username and captchacode
                    // login methods.
                    if (loginData.getLoginMethod().equals("username") || loginData.getLoginMethod().equals("captchacode")) {
                        loginData.setUsername(extJson.optString("email"));
                        loginData.setLoginUsername(extJson.optString("email"));
                        AccountHelper.updateAccountCache(loginData);
                    }
                } else if (type.equals("reset_password")) {
                    if (this.rxjsonCallback != null) {
                        this.rxjsonCallback.onSuccess(jsonObject);
                    }
                    return;
                } else if (type.equals("close_webview")) {
                    ThreadUtils.getInstance().runOnUiThread(this::close);
                    return;
                } else if (type.equals("sync_info")) {
                    // 监听到有该类型的回调，就执行该代码

                    ThreadUtils.getInstance().runOnUiThread(this::syncInfo);
                    return;
                }
            }
            // Also reached by unknown types and by known types whose data or ext object is
            // missing.
            if (!isUpdateData) {
                ThreadUtils.getInstance().runOnUiThread(this::dismiss);
                if (this.rxjsonCallback != null) {
                    this.rxjsonCallback.onSuccess(jsonObject);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON reports an error to the callback and leaves the dialog open.
            if (this.rxjsonCallback != null) {
                this.rxjsonCallback.onError(new RXException(e));
            }
        }
    }

    public RXWebViewDark setSyncParams(Map<String, Object> params) {
        syncParams = params;
        return this;
    }

    public void setSyncCallback(RXJSONCallback callback) {
        this.syncCallback = callback;
    }

    private void onSyncInfoNotify(String data) {
        if (mWebView != null) {
            // JSONObject.quote turns the data into a JavaScript string literal, so the page's
            // syncInfo receives a string to parse; without such a function the script returns
            // undefined. post() moves the call onto the WebView's thread.
            mWebView.post(() -> {
                mWebView.evaluateJavascript("(function() { return window.syncInfo!=undefined ? syncInfo(" + JSONObject.quote(data) + "):undefined; })();",
                        result -> RXLogger.i("onSyncInfoNotify result:" + result));
            });
        }
    }

    private void refreshAccessToken(String data) {
        if (mWebView != null) {
            // Same pattern as onSyncInfoNotify, aimed at the page's refreshAccessToken function.
            mWebView.post(() -> {
                mWebView.evaluateJavascript("(function() { return window.refreshAccessToken!=undefined ? refreshAccessToken(" + JSONObject.quote(data) + "):undefined; })();",
                        result -> RXLogger.i("refreshAccessToken result:" + result));
            });
        }
    }

    public void syncInfo() {
        // params is the syncParams map itself, so the method entry stays in it for later calls; a
        // null map is replaced by a fresh one for this call only.
        Map<String, Object> params = this.syncParams;
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("method", SollaVoSdk.getLoginMethod());
        SollaVoSdk.getRXSdkApi()
                .syncInfo(SollaVoSdk.getCurrentActivity(), params, new RXJSONCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Only non-empty avatar and nickname values overwrite the login data.
                        if (jsonObject != null) {
                            LoginData loginData = SollaVoSdk.getLoginData();
                            String avatar = jsonObject.optString("avatar");
                            if (!TextUtils.isEmpty(avatar) && loginData != null) {
                                loginData.setAvatar(avatar);
                            }
                            String nickname = jsonObject.optString("nickname");
                            if (!TextUtils.isEmpty(nickname) && loginData != null) {
                                loginData.setNickname(nickname);
                            }
                        }
                        // Success sends {"code":0,"data":{...}} to the page, or just {"code":0}
                        // when the response is null; failure sends the failure JSON unwrapped.
                        Map<String, Object> syncInfoData = new HashMap<>();
                        syncInfoData.put("code", 0);
                        if (jsonObject != null) {
                            syncInfoData.put("data", jsonObject);
                        }
                        onSyncInfoNotify(new JSONObject(syncInfoData).toString());
                        if (RXWebViewDark.this.syncCallback != null) {
                            RXWebViewDark.this.syncCallback.onSuccess(jsonObject);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject jsonObject) {
                        RXLogger.i("sync failed" + jsonObject.toString());
                        // 如果一开始传了syncCallback，则优先回调任务
                        if (RXWebViewDark.this.syncCallback != null) {
                            RXWebViewDark.this.syncCallback.onFailed(jsonObject);
                        }
                        // 同步成功或失败都通知 web
                        onSyncInfoNotify(jsonObject.toString());
                    }
                });
    }

    private WebView createWebView() {
        WebView webView = new WebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        // JavaScript follows a global SDK setting, not jsDisable; jsDisable only controls the
        // bridge and the URL flag.
        settings.setJavaScriptEnabled(RXGlobalData.isJavaScriptEnabled());
        // File access and mixed content are turned off, so the page cannot read local files or
        // load plain HTTP resources into HTTPS pages.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.requestFocusFromTouch();
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        final JsBridge jsBridge = new JsBridge();
        if (!jsDisable) {
            webView.addJavascriptInterface(jsBridge, JS_BRIDGE_NAME);
        }
        webView.setWebChromeClient(rxChromeWebClient = new RXChromeWebClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // When HttpUtil.parseUrlScheme reports that it handled the URL against the same
                // bridge object, returning true stops the WebView from loading it.
                if (HttpUtil.parseUrlScheme(view, JsBridge.class, jsBridge, request.getUrl())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Keeps the default handling, which cancels the load on an SSL error.
                super.onReceivedSslError(view, handler, error);
            }
        });
        return webView;
    }

    public RXWebViewDark clearCache(Context ctx) {
        if (mWebView != null) {
            // Unlike onClose this also drops disk cache files; the two database files are deleted
            // by name even if the WebView is already destroyed.
            mWebView.clearCache(true);
        }
        ctx.deleteDatabase("webview.db");
        ctx.deleteDatabase("webviewCache.db");
        return this;
    }

    /**
     * JS 与 WEB通信的类，所有 JS 的方法名和参数,请与 Android 开发人员保持一致
     */
    public final class JsBridge {

        @JavascriptInterface
        public void minimized(String json) {
            // Bridge methods run on a WebView background thread, so each UI action is posted to
            // the UI thread; minimizing swaps the dialog for the floating button.
            ThreadUtils.getInstance().runOnUiThread(RXWebViewDark.this::hide);
        }

        /**
         * 退出WebView
         */
        @JavascriptInterface
        public void closeWebView(String json) {
            ThreadUtils.getInstance().runOnUiThread(RXWebViewDark.this::close);
        }

        /**
         * 设置标题
         */
        @JavascriptInterface
        public void setTitle(String title) {
            ThreadUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Goes through the outer setTitle so the title is kept for a later
                    // onCreateView too.
                    RXWebViewDark.this.setTitle(title);
                }
            });
        }

        /**
         * 将 web 的回调数据交给原生处理
         */
        @JavascriptInterface
        public void invokeNativeCallback(String json) {
            ThreadUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs doCallback on the UI thread, so its login data changes and callbacks
                    // happen there.
                    RXWebViewDark.this.doCallback(json);
                }
            });

        }

        @JavascriptInterface
        public void setNaviBarVisible(boolean visible) {
            ThreadUtils.getInstance().runOnUiThread(() -> {
                if (header != null) {
                    // Before onCreateView the header is null and the request is dropped.
                    header.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });

        }

        @JavascriptInterface
        public void setNaviBarVisible(String visible) {
            // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
            // hide the bar.
            setNaviBarVisible(Boolean.parseBoolean(visible));
        }


        /**
         * 显示tips，有个小红点
         */
        @JavascriptInterface
        public void showTip(String params) {
            // Has a visible effect only while minimized, since the red dot lives on the floating
            // button.
            ThreadUtils.getInstance().runOnUiThread(() -> showTips(true));
        }

        @JavascriptInterface
        public void syncInfo(String params) {
            ThreadUtils.getInstance().runOnUiThread(RXWebViewDark.this::syncInfo);
        }

        @JavascriptInterface
        public void refreshAccessToken(boolean params) {

            ThreadUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success sends {"code":0,"data":token JSON} to the page's refreshAccessToken;
                    // failure sends the error JSON as it is.
                    PassportManager.getInstance().refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                        @Override
                        public void onTokenRefreshed(AccessToken accessToken) {
                            Map<String, Object> tokenData = new HashMap<>();
                            tokenData.put("code", 0);
                            tokenData.put("data", accessToken.toJson());
                            RXWebViewDark.this.refreshAccessToken(new JSONObject(tokenData).toString());

                        }

                        @Override
                        public void onTokenRefreshFailed(JSONObject errorMessage) {
                            RXWebViewDark.this.refreshAccessToken(errorMessage.toString());
                        }
                    });
                }
            });

        }

        /**
         * 主要用于刷新Token
         */
        @JavascriptInterface
        public void refreshAccessToken(String params) {
            // Parses the text like setNaviBarVisible(String) and takes the same path.
            refreshAccessToken(Boolean.parseBoolean(params));
        }

        @JavascriptInterface
        public void setCloseVisible(boolean visible) {
            ThreadUtils.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Showing the close button also makes the dialog cancelable, and hiding it
                    // makes the dialog not cancelable.
                    RXWebViewDark.this.setCloseEnable(visible);
                }
            });

        }

        @JavascriptInterface
        public void setCloseVisible(String visible) {
            // Text other than "true" in any letter case hides the close button.
            setCloseVisible(Boolean.parseBoolean(visible));
        }

        /**
         * 获取初始化参数
         */
        @JavascriptInterface
        public String getInitParams() {
            // Returns synchronously on the bridge thread, so customParams and syncInfoEnable must
            // be set before the page asks.
            return HttpUtil.getWebViewJson(getContext(), customParams, syncInfoEnable);
        }

        @JavascriptInterface
        public String getInitParams(String params) {
            // Accepts an argument for pages that pass one and returns the same result as the plain
            // form.
            return getInitParams();
        }

    }
}

/*
 * Drives RXWebViewDark under Robolectric against a local AccountServer. It covers URL building,
 * the back button, page callbacks that change login data, server-backed sync and token refresh,
 * init parameters and the URL-scheme bridge, minimizing to a floating button, and the file
 * chooser. setUp initializes the SDK, logs in as uid 7, shows a view, and captures its dialog,
 * WebView and bridge object. Requests run on background threads, so awaitPage polls the main
 * looper until a condition holds, then returns the last script the WebView evaluated.
 */
package com.sollavo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sollavo.RXJSONCallback;
import com.sollavo.SollaVoSdk;
import com.sollavo.passport.LoginData;
import com.sollavo.server.AccountServer;
import com.sollavo.storage.BasePreference;
import com.sollavo.ui.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RXWebViewDarkTest {

    private AccountServer server;
    private Activity activity;
    private RXWebViewDark view;
    private Dialog dialog;
    private WebView webView;
    private RXWebViewDark.JsBridge bridge;
    /**
     * Records each callback in order as "success " or "failed " plus the JSON, so tests can index
     * the results.
     */
    private final List<String> calls = new ArrayList<>();
    private final RXJSONCallback callback = new RXJSONCallback() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            calls.add("success " + jsonObject);
        }

        @Override
        public void onFailed(JSONObject jsonObject) {
            calls.add("failed " + jsonObject);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // init runs before setup so the registered tracker sees the activity resume and makes it
        // current, which the file chooser test relies on.
        SollaVoSdk.init(RuntimeEnvironment.getApplication(), server.getUrl());
        activity = controller.setup().get();
        SollaVoSdk.setLoginData(login("at"));
        view = RXWebViewDark.create(activity, "https://p.test/a").setCallback(callback);
        view.show();
        dialog = view.getDialog();
        webView = view.getWebView();
        // The object registered under JS_BRIDGE_NAME; tests call its methods as a page script
        // would.
        bridge = (RXWebViewDark.JsBridge) shadowOf(webView).getJavascriptInterface(RXWebViewDark.JS_BRIDGE_NAME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static LoginData login(String accessToken) throws Exception {
        // refresh_token is always rt and only the access token varies; login("") gives the
        // tokenless login that syncThroughServer expects the server to reject.
        return new LoginData(new JSONObject("{uid:'7',login_method:'username',token:{access_token:'" + accessToken + "',refresh_token:'rt'}}"));
    }

    private static void idle() {
        // Runs queued main-looper tasks, including the callbacks that request threads post through
        // ThreadUtils.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitPage(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. On timeout it still returns the last
        // script, and the caller's asserts fail instead.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    // 页面函数收到的 JSON
    private static JSONObject pageData(String script) throws Exception {
        // Takes the text from the call's opening parenthesis after the first '?' up to the final
        // "):undefined". Wrapping it in an array decodes it as a JSON string literal, which is
        // then parsed as the object.
        String arg = script.substring(script.indexOf('(', script.indexOf('?')) + 1, script.lastIndexOf("):undefined"));
        return new JSONObject(new JSONArray("[" + arg + "]").getString(0));
    }

    @Test
    public void opensPage() {
        WebView light = new RXWebViewDark(activity).setLightTheme(true).loadUrl("https://p.test/a?x=1").getWebView();
        // The URL already has a query, so theme=light is appended with &. The next case has none,
        // so jsdisable=1 is added with ?, and no bridge is registered.
        assertEquals("https://p.test/a?x=1&theme=light", shadowOf(light).getLastLoadedUrl());
        WebView noJs = RXWebViewDark.create(activity, "https://p.test/a", true).getWebView();
        assertEquals("https://p.test/a?jsdisable=1", shadowOf(noJs).getLastLoadedUrl());
        assertNull(shadowOf(noJs).getJavascriptInterface(RXWebViewDark.JS_BRIDGE_NAME));

        RXWebViewDark titled = RXWebViewDark.create(activity, "https://p.test/a").setTitle("客服");
        // The header shows only after setShowHeader(true) and show, and the title set before show
        // appears in tv_title.
        titled.setShowHeader(true);
        titled.show();
        assertEquals(View.VISIBLE, titled.getDialog().findViewById(R.id.rel_header).getVisibility());
        assertEquals("客服", ((TextView) titled.getDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backGoesBackThenCancels() {
        List<Object> closed = new ArrayList<>();
        view.setOnCloseListener(closed::add);
        // Two history entries give the WebView one step back, so the first click goes back instead
        // of closing.
        shadowOf(webView).pushEntryToHistory("a");
        shadowOf(webView).pushEntryToHistory("b");
        View back = dialog.findViewById(R.id.back);
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // The second click finds no history. After posted work runs, the dialog is closed, the
        // close listener receives the view, and the WebView is released.
        back.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of(view), closed);
        assertNull(view.getWebView());
    }

    @Test
    public void pageCallbacksUpdateLogin() throws Exception {
        BasePreference preference = new BasePreference(activity);
        // A cached account for uid 8 must survive the merge of uid 7.
        preference.putString("accounts", "{\"8\":{}}");
        // A change_phone event writes ext_phone into the login and the account cache, closes the
        // dialog, and reports success.
        bridge.invokeNativeCallback("{type:'change_phone',ext:{phone:'138'}}");
        JSONObject accounts = new JSONObject(preference.getString("accounts"));
        assertEquals("138", accounts.getJSONObject("7").getString("ext_phone"));
        assertTrue(accounts.has("8"));
        assertFalse(dialog.isShowing());
        assertTrue(calls.remove(0).contains("change_phone"));

        view.show();
        // real_auth with update_data copies data fields into the login, keeps the dialog open, and
        // does not call the callback.
        view.doCallback("{type:'real_auth',data:{age:20},update_data:true}");
        assertEquals(20, SollaVoSdk.getLoginData().toJson().getInt("age"));
        assertTrue(dialog.isShowing());
        assertTrue(calls.isEmpty());

        // Truncated JSON reaches the callback as a failure whose message mentions JSONException.
        view.doCallback("{type:'real_auth'");
        assertTrue(calls.get(0).startsWith("failed") && calls.get(0).contains("JSONException"));

        // With no login, deregister still closes the dialog and reports success with the page's
        // JSON.
        SollaVoSdk.setLoginData(null);
        view.doCallback("{type:'deregister'}");
        assertFalse(dialog.isShowing());
        assertEquals("success {\"type\":\"deregister\"}", calls.get(1));
    }

    @Test
    public void syncThroughServer() throws Exception {
        // Quotes in the nickname check that the value survives JSON encoding into the page script.
        view.setSyncParams(new HashMap<>(Map.of("nickname", "N'i\"ck"))).setSyncCallback(callback);
        // A sync from the bridge goes to the server, and the reply reaches the page, the login's
        // nickname, and the callback.
        bridge.syncInfo("");
        JSONObject page = pageData(awaitPage(() -> !calls.isEmpty()));
        assertEquals("N'i\"ck", SollaVoSdk.getLoginData().toJson().getString("nickname"));
        assertEquals("N'i\"ck", page.getJSONObject("data").getString("nickname"));
        assertTrue(calls.get(0).startsWith("success"));

        // 服务器拒绝（没有 access token），以及网络失败
        SollaVoSdk.setLoginData(login(""));
        // The page's sync_info event also sends a request; the empty token gets code 1, which
        // reaches both the page and onFailed.
        view.doCallback("{type:'sync_info'}");
        assertEquals(1, pageData(awaitPage(() -> calls.size() > 1)).getInt("code"));
        assertTrue(calls.get(1).startsWith("failed {\"code\":1"));
        // With the server stopped the request fails, so onError yields code -1 through onFailed.
        server.stop();
        view.syncInfo();
        awaitPage(() -> calls.size() > 2);
        assertTrue(calls.get(2).startsWith("failed") && calls.get(2).contains("\"code\":-1"));
    }

    @Test
    public void refreshTokenThroughServer() throws Exception {
        // Waits until the stored access token is no longer at; the page reply must then carry code
        // 0 and that same new token.
        bridge.refreshAccessToken("true");
        JSONObject page = pageData(awaitPage(() -> !"at".equals(SollaVoSdk.getLoginData().getAccessToken().getAccessToken())));
        assertEquals(0, page.getInt("code"));
        assertEquals(SollaVoSdk.getLoginData().getAccessToken().getAccessToken(), page.getJSONObject("data").getString("access_token"));
    }

    @Test
    public void initParamsAndUrlScheme() throws Exception {
        // Custom params appear at the top level of the init JSON, beside login_data and the sync
        // flag.
        view.setCustomParams(Map.of("channel", "c1")).setSyncInfoEnable(true);
        JSONObject params = new JSONObject(bridge.getInitParams());
        assertEquals("c1", params.getString("channel"));
        assertEquals("7", params.getJSONObject("login_data").getString("uid"));
        assertTrue(params.getBoolean("sync_info_enable"));

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // setCloseVisible with params false hides btn_rx_services, and the URL is consumed.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("jsbridge://setCloseVisible?params=false")));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_rx_services).getVisibility());
        // With a callback name, the String result comes back JSON-quoted as the single argument.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("jsbridge://getInitParams?callback=cb")));
        assertEquals("cb(" + JSONObject.quote(bridge.getInitParams()) + ")", shadowOf(webView).getLastEvaluatedJavascript());
        // An https URL is not on the bridge scheme, so loading is not overridden.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://p.test/b")));
    }

    private static WebResourceRequest request(String url) {
        // A dynamic proxy whose every method returns the parsed Uri gives shouldOverrideUrlLoading
        // a request without a real implementation.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }

    @Test
    public void minimizeToFloatButtonAndBack() {
        // Minimizing hides the dialog and adds a floating button as the last child of the
        // activity's content view.
        bridge.minimized("");
        assertFalse(dialog.isShowing());
        ViewGroup content = activity.findViewById(android.R.id.content);
        View button = content.getChildAt(content.getChildCount() - 1);
        idle();
        // After layout the button sits 60 px from the right and 100 px from the bottom; for
        // example, content 480 wide and a button 100 wide gives x = 320.
        assertEquals(content.getWidth() - button.getWidth() - 60, button.getX(), 0.5);
        assertEquals(content.getHeight() - button.getHeight() - 100, button.getY(), 0.5);
        // showTip makes the message flag on the floating button visible.
        bridge.showTip("");
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_msg_flag).getVisibility());
        // Clicking restores the dialog and removes the button from the content view.
        button.performClick();
        assertTrue(dialog.isShowing());
        assertNull(button.getParent());
    }

    @Test
    public void fileChooserTakesActivityResult() {
        List<Uri[]> files = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Minimal params; only the intent matters, since the chrome client starts it for a result.
        WebChromeClient.FileChooserParams chooser = new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        };
        assertTrue(chrome.onShowFileChooser(webView, files::add, chooser));
        // The request code is read from the started activity rather than assumed.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        Uri uri = Uri.parse("content://f/1");
        // Routed through the SDK to the tracker's observers, as a host's onActivityResult would
        // do.
        SollaVoSdk.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, files.get(0)[0]);

        // A second request registers the client again, since the first result removed it.
        chrome.onShowFileChooser(webView, files::add, chooser);
        // A cancel with no data answers the page with null.
        SollaVoSdk.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        assertNull(files.get(1));
    }
}

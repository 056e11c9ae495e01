/*
 * Serves a web page's file chooser through the current activity. On a request it keeps the page's
 * callback, subscribes to relayed activity results and starts the chooser intent. The matching
 * result delivers the picked URI and unsubscribes. Results arrive only if the host forwards
 * onActivityResult to the SDK.
 */
package com.sollavo.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sollavo.SollaVoSdk;
import com.sollavo.internal.ActivityLifecycleTracker;

public class RXChromeWebClient extends WebChromeClient implements ActivityLifecycleTracker.ActivityResultObserver {

    /**
     * Results with any other request code are ignored.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 10086;
    private ValueCallback<Uri[]> filePathCallback;

    // web 选择文件：等 Activity 的结果
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Activity activity = SollaVoSdk.getCurrentActivity();
        // With no current activity it returns false, telling the WebView no chooser was shown.
        if (activity == null) {
            return false;
        }
        this.filePathCallback = filePathCallback;
        ActivityLifecycleTracker.addActivityResultObserver(this);
        activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // A cancel, or a result without data or URI, answers the page with null instead of an
        // array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so a repeated result with the same code does nothing.
        filePathCallback = null;
        ActivityLifecycleTracker.removeActivityResultObserver(this);
    }
}

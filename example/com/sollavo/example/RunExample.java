/*
 * Runs the example activity under Robolectric against a local AccountServer and prints what the
 * latest dialog contains. It walks the dialog's view tree depth first, printing each WebView's
 * last loaded URL and each visible TextView's resource entry name and text.
 */
package com.sollavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollavo.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// 运行示例：mvn test -Dtest=RunExample，打印对话框显示的页面和控件
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer(0);
        // The server's URL reaches the activity through the api_url extra, and setup drives the
        // activity through onCreate, so the dialog is already shown.
        Robolectric.buildActivity(ExampleActivity.class, new Intent().putExtra("api_url", server.getUrl())).setup();
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Stopped only after printing, so the page URL printed above still points at a live
        // server.
        server.stop();
    }

    private static void print(View view) {
        if (view instanceof WebView) {
            System.out.println("WebView url=" + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && view.isShown()) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + " \"" + ((TextView) view).getText() + "\"");
        }
        // A leaf fails the instanceof check and ends the loop at once, so recursion stops at views
        // that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

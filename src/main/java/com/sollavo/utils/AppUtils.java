/*
 * Returns the top safe inset of the display cutout for an activity's window. It gives 0 for a
 * non-activity context, before the window has insets, or when there is no cutout.
 */
package com.sollavo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class AppUtils {

    // 刘海屏顶部的安全距离，没有刘海时为 0
    public static int getTopDisplayCutout(Context context) {
        if (context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // getRootWindowInsets is null until the decor view is attached, so that case falls
            // through to 0.
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}

/*
 * Keeps a root view's height equal to the window's visible frame, so content above a soft keyboard
 * stays reachable in full-screen windows.
 */
package com.sollavo.base;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AndroidBugFix {

    // 全屏时软键盘遮挡输入框：让根布局的高度跟随窗口的可见区域
    public static void rocFix(View root) {
        // Runs after every layout pass; the listener is never removed.
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            int height = rect.height();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // Only a positive, changed height requests layout, so the pass it triggers sees equal
            // heights and stops.
            if (height > 0 && params != null && params.height != height) {
                params.height = height;
                root.requestLayout();
            }
        });
    }
}

/*
 * Dialog using the platform's full-screen, title-less black theme.
 */
package com.sollavo.widget;

import android.app.Dialog;
import android.content.Context;

// 全屏、无标题的对话框
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}

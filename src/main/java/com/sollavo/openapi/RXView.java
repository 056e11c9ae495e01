/*
 * Base for views shown in a full-screen BaseDialog. A subclass supplies the layout resource and
 * wires its views in onCreateView. That runs once, on the first show, after the layout is inflated
 * and set as the dialog's content. Later shows reuse the same views; hide keeps them, and close
 * dismisses the dialog.
 */
package com.sollavo.openapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollavo.widget.BaseDialog;

public abstract class RXView implements IRXView {

    private final Context context;
    private final BaseDialog dialog;
    private View rootView;

    public RXView(Context context) {
        this.context = context;
        dialog = new BaseDialog(context);
    }

    public Context getContext() {
        return context;
    }

    public BaseDialog getDialog() {
        return dialog;
    }

    public abstract int getResId();

    public abstract void onCreateView(BaseDialog dialog, View rootView);

    @Override
    public void show() {
        // rootView stays set after the first inflate, so onCreateView never runs again, even after
        // dismiss.
        if (rootView == null) {
            // Inflating with a null parent drops the layout XML's root layout params.
            rootView = LayoutInflater.from(context).inflate(getResId(), null);
            dialog.setContentView(rootView);
            onCreateView(dialog, rootView);
        }
        dialog.show();
    }

    // 只隐藏，保留页面
    @Override
    public void hide() {
        dialog.hide();
    }

    @Override
    public void close() {
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}

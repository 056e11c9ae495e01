// 悬浮窗库的替代品（不是原库）：按本 SDK 的调用写成，把浮窗加在当前 Activity 的内容上方，可拖动、贴边
package com.sollavo.view.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavo.view.easyfloat.enums.ShowPattern;
import com.sollavo.view.easyfloat.enums.SidePattern;
import com.sollavo.view.easyfloat.interfaces.OnFloatCallbacks;
import com.sollavo.view.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {

    // 同一时间只显示一个浮窗
    private static EasyFloat shown;

    private final Context context;
    private int layoutId;
    private OnInvokeView invokeView;
    private int gravity;
    private int offsetX;
    private int offsetY;
    private boolean dragEnable;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private OnFloatCallbacks callbacks;
    private View view;
    private SidePattern sidePattern;
    private float lastX;
    private float lastY;
    private boolean dragging;

    private EasyFloat(Context context) {
        this.context = context;
    }

    public static EasyFloat with(Context context) {
        return new EasyFloat(context);
    }

    public static void dismiss() {
        if (shown != null) {
            ((ViewGroup) shown.view.getParent()).removeView(shown.view);
            shown.callbacks.dismiss();
            shown = null;
        }
    }

    public EasyFloat setLayout(int layoutId, OnInvokeView invokeView) {
        this.layoutId = layoutId;
        this.invokeView = invokeView;
        return this;
    }

    public EasyFloat setGravity(int gravity, int offsetX, int offsetY) {
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }

    // 只有 CURRENT_ACTIVITY：加在当前 Activity 上，不需要悬浮窗权限
    public EasyFloat setShowPattern(ShowPattern showPattern) {
        // The argument is ignored in this stub and the float is always added to the current
        // Activity's content view, whereas the library keeps the chosen pattern and uses it to
        // decide where the float is shown.
        return this;
    }

    public EasyFloat setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
        return this;
    }

    public EasyFloat setBorder(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return this;
    }

    public EasyFloat registerCallbacks(OnFloatCallbacks callbacks) {
        this.callbacks = callbacks;
        return this;
    }

    public EasyFloat setSidePattern(SidePattern sidePattern) {
        this.sidePattern = sidePattern;
        return this;
    }

    public void show() {
        dismiss();
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        view = LayoutInflater.from(context).inflate(layoutId, content, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        view.setTranslationX(offsetX);
        view.setTranslationY(offsetY);
        invokeView.invoke(view);
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        view.setOnTouchListener((v, event) -> {
            float dx = event.getRawX() - lastX;
            float dy = event.getRawY() - lastY;
            int action = event.getActionMasked();
            if (!dragEnable || action == MotionEvent.ACTION_DOWN) {
                dragging = false;
            } else if (action == MotionEvent.ACTION_MOVE && (dragging || Math.hypot(dx, dy) >= touchSlop)) {
                // 拖动中不再算点击
                dragging = true;
                v.setPressed(false);
                moveTo(v, v.getX() + dx, v.getY() + dy);
            } else if (action == MotionEvent.ACTION_UP && dragging) {
                if (sidePattern == SidePattern.RESULT_SIDE) {
                    boolean toLeft = v.getX() + v.getWidth() / 2f < (left + right) / 2f;
                    moveTo(v, toLeft ? left : right - v.getWidth(), v.getY());
                }
            }
            if (action == MotionEvent.ACTION_DOWN || dragging) {
                lastX = event.getRawX();
                lastY = event.getRawY();
            }
            return dragging;
        });
        // Unlike the library, this stub never calls createdResult, show, hide, touchEvent, drag or
        // dragEnd on the registered callbacks; dismiss is the only one it reports.
        content.addView(view);
        shown = this;
    }

    // 不超出边界
    private void moveTo(View view, float x, float y) {
        view.setX(Math.max(left, Math.min(x, right - view.getWidth())));
        view.setY(Math.max(top, Math.min(y, bottom - view.getHeight())));
    }
}

// 悬浮窗库的替代品（不是原库）
package com.sollavo.view.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}

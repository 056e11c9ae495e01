// 悬浮窗库的替代品（不是原库）：只有本 SDK 用到的显示方式
package com.sollavo.view.easyfloat.enums;

public enum ShowPattern {
    // 只在当前 Activity 内显示，不需要悬浮窗权限
    CURRENT_ACTIVITY
}

// 悬浮窗库的替代品（不是原库）：只有本 SDK 用到的贴边方式
package com.sollavo.view.easyfloat.enums;

public enum SidePattern {
    // 拖动结束后贴到较近的一边
    RESULT_SIDE
}

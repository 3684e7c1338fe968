package com.dorvovan.oaf.api.display;

/**
 * 密码键盘屏幕显示方式
 */
public enum DisplayModeEnum {
    NORMAL_DISPLAY, REVERSED_DISPLAY
}

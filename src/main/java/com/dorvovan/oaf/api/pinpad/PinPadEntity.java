/*
 * Parameters for PIN and amount input, passed to PinPad.inputPin and PinPad.inputAmount. Every
 * field is set once, in the constructor, and cannot change afterwards.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.display.DisplayModeEnum;

/**
 * 键盘输入参数：超时、显示行、PIN 密钥类型与显示方式
 */
public class PinPadEntity {
    private final int timeOut;
    private final int lineNum;
    private final int tpkType;
    /**
     * May be null; the constructor stores whatever reference it is given without checking it.
     */
    private final DisplayModeEnum displayModeEnum;

    public PinPadEntity(int timeOut, int lineNum, int tpkType, DisplayModeEnum displayModeEnum) {
        this.timeOut = timeOut;
        this.lineNum = lineNum;
        this.tpkType = tpkType;
        this.displayModeEnum = displayModeEnum;
    }

    /** 秒 */
    public int getTimeOut() {
        return timeOut;
    }

    public int getLineNum() {
        return lineNum;
    }

    public int getTpkType() {
        return tpkType;
    }

    public DisplayModeEnum getDisplayModeEnum() {
        return displayModeEnum;
    }
}

package com.dorvovan.oaf.api.pinpad;

/**
 * 键盘输入金额的设备返回
 */
public class InputAmountEntity {
    private final int result;
    private final String amount;

    public InputAmountEntity(int result, String amount) {
        this.result = result;
        this.amount = amount;
    }

    /** 0 成功，1 取消，2 超时，3 其他 */
    public int getResult() {
        return result;
    }

    public String getAmount() {
        return amount;
    }
}

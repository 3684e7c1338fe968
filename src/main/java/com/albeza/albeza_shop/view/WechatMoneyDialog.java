package com.albeza.albeza_shop.view;

import android.content.Context;

/**
 * Asks for the amount of a WeChat collection code: a ReviseDialog titled 设置金额.
 */
public class WechatMoneyDialog extends ReviseDialog {

    public WechatMoneyDialog(Context context, String hint) {
        super(context, "设置金额", hint);
    }

    /** Empties the amount box. */
    public void clearDeaPrice() {
        if (getPriceEditText() != null) {
            getPriceEditText().setText("");
        }
    }
}

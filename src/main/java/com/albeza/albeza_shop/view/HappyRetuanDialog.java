package com.albeza.albeza_shop.view;

import android.content.Context;

/**
 * The 欢乐返 offer: the same dialog as HappyDialog (message, agreement link, 取消 / 确定),
 * with its own title and agreement.
 */
public class HappyRetuanDialog extends HappyDialog {

    public HappyRetuanDialog(Context context) {
        super(context, "欢乐返", "《欢乐返活动协议》");
    }
}

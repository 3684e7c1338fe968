package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The repayment dialog of the sale-ticket screen, which only keeps a reference to one.
 */
public class RepayDialog extends Dialog {

    public RepayDialog(Context context) {
        super(context);
    }
}

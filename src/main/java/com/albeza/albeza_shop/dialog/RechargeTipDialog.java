/*
 * Shows a fixed recharge tip layout in a dialog 80% of the screen width that ignores back presses
 * and outside taps and closes only from its close icon.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;

/**
 * 充值
 */
public class RechargeTipDialog extends Dialog {

    protected View _view;
    ImageView iv_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A 720 px wide screen, for example, gives a 576 px wide dialog.
        lp.width = (int) (width * 0.8f);//宽度

        getWindow().setAttributes(lp);
        // With cancelling disabled above, this icon is the only way to dismiss the dialog.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Inflating in the constructor means iv_close already exists when onCreate wires its listener.
     */
    public RechargeTipDialog(Context context)
    {
        super(context, R.style.dialog_sign_style);
        _view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_tip, null);
        iv_close = (ImageView) _view.findViewById(R.id.iv_close);

    }

}

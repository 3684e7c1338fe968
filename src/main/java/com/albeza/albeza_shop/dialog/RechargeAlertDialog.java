/*
 * Shows a fixed recharge notice in a non-cancelable dialog that is 80% of the screen width and
 * closes only from its cancel image.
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
public class RechargeAlertDialog extends Dialog {

    protected View _view;
    ImageView ivCancel;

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
        // A 1080 px wide screen, for example, gives 864 px; the height is left unchanged.
        lp.width = (int) (width * 0.8f);//宽度

        getWindow().setAttributes(lp);
        // Back presses and outside taps are disabled above, so this image is the only way to
        // dismiss the dialog.
        ivCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The layout is inflated and the close view is found here, before onCreate attaches it.
     */
    public RechargeAlertDialog(Context context)
    {
        super(context, R.style.dialog_sign_style);
        _view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_alert, null);
        ivCancel = (ImageView) _view.findViewById(R.id.dialogcancel);
    }

}

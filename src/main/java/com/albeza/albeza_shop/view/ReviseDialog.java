/*
 * Builds its content in onCreate, so priceEt exists only once the dialog has been shown. Until
 * then getDealPrice returns "" and getPriceEditText returns null. The 取消 and 确定 texts only forward
 * to the listener set through setClicklistener. Neither dismisses the dialog, so closing it and
 * reading the price in doConfirm are left to the listener.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for a price: a title, an amount box hinted with the current price, and 取消 / 确定
 * (doCancel, doConfirm); getDealPrice is what was typed.
 */
public class ReviseDialog extends Dialog {
    private final String title;
    private final String hint;
    private EditText priceEt;
    private ClickListenerInterface clickListenerInterface;

    public ReviseDialog(Context context, String title, String hint) {
        super(context);
        this.title = title;
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 16 dp to pixels; at a density of 2 this is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // There is no bottom padding because the buttons' own vertical padding gives the space
        // below.
        root.setPadding(pad, pad, pad, 0);
        root.addView(HappyDialog.text(context, title, 18, Color.parseColor("#333333")));
        priceEt = new EditText(context);
        priceEt.setHint(hint);
        // Numeric keyboard with a decimal point; nothing here limits the number of decimals or
        // rejects an empty box.
        priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(priceEt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = HappyDialog.text(context, "取消", 16, Color.parseColor("#999999"));
        TextView confirm = HappyDialog.text(context, "确定", 16, Color.parseColor("#3F8EF5"));
        cancel.setPadding(0, pad, 0, pad);
        confirm.setPadding(0, pad, 0, pad);
        // Equal weights of 1 with zero width split the button row into two halves.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and the dialog stays open.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
    }

    /** The typed price, trimmed ("" before the dialog is shown). */
    public String getDealPrice() {
        return priceEt == null ? "" : priceEt.getText().toString().trim();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    protected EditText getPriceEditText() {
        return priceEt;
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }
}

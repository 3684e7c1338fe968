/*
 * Builds its whole view in code: a title, a content text filled by setContent, the agreement link
 * and two equal-width buttons. Each click is passed to the listener from setClicklistener. The
 * listener is read at click time, so it may be set after the dialog is built or shown; until then
 * clicks do nothing. No click closes the dialog; that is left to the listener.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The 欢乐送 offer: its message, a link to the agreement (doAgree), and 取消 / 确定 (doCancel,
 * doConfirm).
 */
public class HappyDialog extends Dialog {
    private final TextView contentTv;
    private ClickListenerInterface clickListenerInterface;

    public HappyDialog(Context context) {
        this(context, "欢乐送", "《欢乐送活动协议》");
    }

    /**
     * Subclasses supply their own title and agreement text; the layout and the listener wiring
     * stay the same.
     */
    protected HappyDialog(Context context, String title, String agreement) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // There is no bottom padding, so the button row reaches the dialog's lower edge.
        root.setPadding(pad, pad, pad, 0);
        TextView titleTv = text(context, title, 18, Color.parseColor("#333333"));
        root.addView(titleTv);
        contentTv = text(context, "", 15, Color.parseColor("#666666"));
        // Content is left aligned, unlike the centred texts that text creates.
        contentTv.setGravity(Gravity.LEFT);
        contentTv.setPadding(0, pad, 0, pad / 2);
        root.addView(contentTv);
        TextView agreementTv = text(context, agreement, 14, Color.parseColor("#3F8EF5"));
        root.addView(agreementTv);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancel = text(context, "取消", 16, Color.parseColor("#999999"));
        TextView confirm = text(context, "确定", 16, Color.parseColor("#3F8EF5"));
        cancel.setPadding(0, pad, 0, pad);
        confirm.setPadding(0, pad, 0, pad);
        // Width 0 with weight 1 each splits the row evenly between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doAgree();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Shared builder for every label and button here: a centred TextView with the text size in sp
     * and the given colour.
     */
    static TextView text(Context context, String text, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * The message may be changed at any time, also while the dialog is showing.
     */
    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();

        void doAgree();
    }
}

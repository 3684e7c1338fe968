package com.albeza.shop_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * The app's alert dialog: an optional title, a message (or a view of the caller's) and one or
 * two buttons. A button runs its listener and closes the dialog. Setters may be called before
 * or after show().
 */
public class CustomDialog extends Dialog {

    private final TextView titleTv;
    private final LinearLayout messageGroup;
    private final TextView messageTv;
    private final View loadGroup;
    private final TextView loadingTv;
    private final View btnGroup;
    private final TextView okTv;
    private final TextView cancelTv;
    private final View buttonLine;
    private final View oneGroup;
    private final TextView oneOkTv;

    public CustomDialog(Context context) {
        this(context, 0);
    }

    /**
     * @param themeResId the dialog's style, 0 for the library's dialog_custom_style
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId == 0 ? R.style.dialog_custom_style : themeResId);
        setContentView(R.layout.dialog_custom_layout);
        titleTv = (TextView) findViewById(R.id.title);
        messageGroup = (LinearLayout) findViewById(R.id.messageGroup);
        messageTv = (TextView) findViewById(R.id.message);
        loadGroup = findViewById(R.id.horizontal_loadGroup);
        loadingTv = (TextView) findViewById(R.id.loading);
        btnGroup = findViewById(R.id.btnGroup);
        okTv = (TextView) findViewById(R.id.tv_ok);
        cancelTv = (TextView) findViewById(R.id.tv_cancel);
        buttonLine = findViewById(R.id.vertical_line_view);
        oneGroup = findViewById(R.id.btn_one);
        oneOkTv = (TextView) findViewById(R.id.tv_one_ok);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
        }
    }

    public CustomDialog setTitles(String title) {
        titleTv.setText(title);
        titleTv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param gravity the title's gravity, e.g. Gravity.LEFT
     */
    public CustomDialog setTitles(String title, int gravity) {
        titleTv.setGravity(gravity);
        return setTitles(title);
    }

    /**
     * Shows msg; links in a spanned message can be clicked.
     */
    public CustomDialog setMessage(CharSequence msg) {
        messageTv.setText(msg);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @param color the message's text colour value
     */
    public CustomDialog setMessage(String msg, int color) {
        messageTv.setTextColor(color);
        return setMessage(msg);
    }

    /**
     * @param gravity the message's gravity, e.g. Gravity.LEFT
     */
    public CustomDialog setMessage(int gravity, String msg) {
        setMsgGravity(gravity);
        return setMessage(msg);
    }

    public CustomDialog setMsgGravity(int gravity) {
        messageTv.setGravity(gravity);
        return this;
    }

    public LinearLayout getMessageGroup() {
        return messageGroup;
    }

    /**
     * Shows view in place of the message.
     */
    public CustomDialog setView(View view) {
        messageGroup.removeAllViews();
        messageGroup.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CustomDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(okTv, text, listener);
        showTwoButtons();
        return this;
    }

    public CustomDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(cancelTv, text, listener);
        showTwoButtons();
        return this;
    }

    /**
     * A single full-width button in place of the two.
     */
    public CustomDialog setOneButton(String text, View.OnClickListener listener) {
        bindButton(oneOkTv, text, listener);
        btnGroup.setVisibility(View.GONE);
        oneGroup.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Turns the dialog into a progress indicator with the given text.
     */
    void setLoading(String text) {
        titleTv.setVisibility(View.GONE);
        messageGroup.setVisibility(View.GONE);
        btnGroup.setVisibility(View.GONE);
        oneGroup.setVisibility(View.GONE);
        loadingTv.setText(text);
        loadGroup.setVisibility(View.VISIBLE);
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    private void showTwoButtons() {
        oneGroup.setVisibility(View.GONE);
        btnGroup.setVisibility(View.VISIBLE);
        boolean both = okTv.getVisibility() == View.VISIBLE && cancelTv.getVisibility() == View.VISIBLE;
        buttonLine.setVisibility(both ? View.VISIBLE : View.GONE);
    }
}

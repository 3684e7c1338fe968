/*
 * A reusable confirm dialog built with chained setters whose stored values are read once, in
 * onCreate, when the dialog is first shown. If a layout was given through setView, that view
 * becomes the content and is passed to the ContentViewListener for the caller to wire up.
 * Otherwise the default layout is inflated, and initView copies the stored title, message, button
 * texts, visibility flags and colors onto it. Button clicks on the default layout go through
 * onClick, which notifies OnCommomDialogListener and then dismisses the dialog.
 */
package com.albeza.albeza_shop.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class CommomDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String content;

    /**
     * 确定文本和取消文本的显示内容
     */
    private String positiveName, negativeName;

    private TextView titleTxt,contentTxt, submitTxt, cancelTxt;
    private LinearLayout cancelSubmitLl;

    private Context mContext;

    private OnCommomDialogListener listener;

    /**
     * -1 means no gravity was set, so the message keeps the gravity from the layout.
     */
    private int gravity = -1;
    private ContentViewListener viewListener;

    private View customView = null;

    /**
     * In this field and the five color fields below, 0 means unset and initView skips the value,
     * so a color value of exactly 0 can never be applied.
     */
    private int negativeColro = 0;

    private boolean positiveVisible = true;
    private boolean negativeVisible = true;
    private boolean titleVisible = true;

    private int cancelSubmitLlColor = 0;
    private int submitTxtbgColor = 0;
    private int cancelTxtbgColor = 0;
    private int submitTxtColor = 0;
    private int cancelTxtColor = 0;


    public CommomDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    public CommomDialog(Context context,String content) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
    }

    /**
     * Same as the one-argument constructor, so a call chain such as
     * with(ctx).setTitle(t).setMessage(m).show() can start here.
     */
    public static CommomDialog with(Context context){
        return new CommomDialog(context);
    }

    public CommomDialog(Context context, String content, OnCommomDialogListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Each of these setters only stores a value and returns this. The views are built in onCreate
     * on first show, so a change made after that does not reach the default layout.
     */
    public CommomDialog setTitle(String title){
        this.title = title;
        return this;
    }

    public CommomDialog setMessage(String content){
        this.content = content;
        return this;
    }

    public CommomDialog setMessageGravity(int gravity){
        this.gravity = gravity;
        return this;
    }

    public CommomDialog setPositiveButton(String name){
        this.positiveName = name;
        return this;
    }

    public CommomDialog setNegativeButton(String name){
        this.negativeName = name;
        return this;
    }

    public CommomDialog setNegativeColro(int negativeColor){
        this.negativeColro = negativeColor;
        return this;
    }

    public CommomDialog setTitleVisible(boolean titleVisible){
        this.titleVisible = titleVisible;
        return this;
    }

    public CommomDialog setPositiveVisible(boolean positiveVisible){
        this.positiveVisible = positiveVisible;
        return this;
    }

    public CommomDialog setNegativeVisible(boolean negativeVisible){
        this.negativeVisible = negativeVisible;
        return this;
    }

    public CommomDialog setOnCommomDialogListener(OnCommomDialogListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Inflated with no parent, so the root's XML layout parameters are not applied. Once this is
     * set, onCreate uses this view in place of the default layout, and the title, message, button
     * and color settings are ignored.
     */
    public CommomDialog setView(@LayoutRes int resId){
        customView = LayoutInflater.from(mContext).inflate(resId, null);
        return this;
    }

    public CommomDialog setViewListener(@NonNull ContentViewListener listener){
        this.viewListener = listener;
        return this;
    }

    /**
     * Unlike the setters above, these return void and cannot be chained. initView reads each
     * value, and 0 keeps the layout's default.
     */
    public void setCancelSubmitLlBg(int cancelSubmitLlBg){
        this.cancelSubmitLlColor = cancelSubmitLlBg;
    }

    public void setCanceTxtlColor(int cancelTxtColor){
        this.cancelTxtColor = cancelTxtColor;
    }

    public void setCanceTxtlBgColor(int cancelTxtbgColor){
        this.cancelTxtbgColor = cancelTxtbgColor;
    }

    public void setSubmitTxtColor(int color){
        this.submitTxtColor = color;
    }
    /**
     * The value goes to setBackgroundResource, so it must be a resource id, not a color value. The
     * same holds for setCanceTxtlBgColor.
     */
    public void setSubmitTxtBgColor(int colorbg){
        this.submitTxtbgColor = colorbg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside does not close the dialog; it closes through the buttons or the
        // platform's back-key cancel.
        this.setCanceledOnTouchOutside(false);
        if(customView != null){
            setContentView(customView);
            // With a custom view, no click listeners are attached here, so OnCommomDialogListener
            // is never called. The caller wires its own controls in onView.
            if (viewListener!=null){
                viewListener.onView(customView);
            }
        }else{
            setContentView(R.layout.dialog_commom);
            initView();
        }
    }

    /**
     * Each optional setting is applied only if it was set. False booleans hide views, non-empty
     * strings replace the layout text, and ints apply when they are not 0 or -1. Example:
     * setMessage("") leaves the layout's default message text.
     */
    private void initView() {
        contentTxt = (TextView)findViewById(R.id.content);
        titleTxt = (TextView)findViewById(R.id.title);
        cancelSubmitLl = (LinearLayout) findViewById(R.id.ll_submit_cancel);
        submitTxt = (TextView)findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = (TextView)findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        if (!titleVisible){
            titleTxt.setVisibility(View.GONE);
        }
        if (!positiveVisible){
            submitTxt.setVisibility(View.GONE);
        }
        if (!negativeVisible){
            cancelTxt.setVisibility(View.GONE);
        }
        if (gravity != -1){
            contentTxt.setGravity(gravity);
        }
        if(!TextUtils.isEmpty(content)){
            contentTxt.setText(content);
        }

        if(!TextUtils.isEmpty(positiveName)){
            submitTxt.setText(positiveName);
        }

        if(!TextUtils.isEmpty(negativeName)){
            cancelTxt.setText(negativeName);
        }
        if (negativeColro!=0){
            cancelTxt.setTextColor(negativeColro);
        }

        if(!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
        if (cancelSubmitLlColor != 0){
            cancelSubmitLl.setBackgroundColor(cancelSubmitLlColor);
        }
        if (submitTxtColor != 0){
            submitTxt.setTextColor(submitTxtColor);
        }
        if (submitTxtbgColor != 0){
            submitTxt.setBackgroundResource(submitTxtbgColor);
        }
        // This runs after negativeColro is applied, so when both are set the cancel text ends up
        // with cancelTxtColor.
        if (cancelTxtColor != 0){
            cancelTxt.setTextColor(cancelTxtColor);
        }
        if (cancelTxtbgColor != 0){
            cancelTxt.setBackgroundResource(cancelTxtbgColor);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it still sees the dialog as showing. The dialog
        // closes whether or not a listener is set.
        switch (v.getId()) {
            case R.id.submit:
                if (listener!=null){
                    listener.onPositiveClick(v);
                }
                this.dismiss();
                break;
            case R.id.cancel:
                if (listener!=null){
                    listener.onNegativeClick(v);
                }
                this.dismiss();
                break;
        }
    }

    public interface OnCommomDialogListener{
        void onPositiveClick(View v);
        void onNegativeClick(View v);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears three color fields after closing. Views already built keep their colors, and the
        // two background fields and negativeColro keep their values.
        cancelSubmitLlColor = 0;
        submitTxtColor = 0;
        cancelTxtColor = 0;
    }

    public interface ContentViewListener{
        void onView(View view);
    }
}

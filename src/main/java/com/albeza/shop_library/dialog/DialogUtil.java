/*
 * Builds preset CustomDialogs and returns them unshown. The two-button forms set the negative
 * button before the positive one. One-button dialogs use the single full-width button. Progress
 * dialogs hide everything except their loading text.
 */
package com.albeza.shop_library.dialog;

import android.content.Context;
import android.view.View;

import com.albeza.shop_library.R;

/**
 * Ready-made CustomDialogs: two-button questions, one-button notices and progress indicators.
 * The caller shows them.
 */
public class DialogUtil {

    /**
     * A question with the buttons 取消 (closes) and 确定 (runs okListener).
     */
    public static CustomDialog getDoubleCustomDialog(Context context, String title, String msg,
                                                     View.OnClickListener okListener) {
        // Button texts come from R.string.cancel and R.string.ok, and the title and message are
        // passed through as they are.
        return getDoubleCustomDialog(context, title, msg, context.getString(R.string.cancel),
                context.getString(R.string.ok), okListener);
    }

    public static CustomDialog getDoubleCustomDialog(Context context, String title, String msg, String cancelText,
                                                     String okText, View.OnClickListener okListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(title);
        dialog.setMessage(msg);
        // With a null listener, the cancel button only closes the dialog.
        dialog.setNegativeButton(cancelText, null);
        // After the negative call only one button is visible, so the divider stays hidden. After
        // this call both are visible, so the divider is shown.
        dialog.setPositiveButton(okText, okListener);
        return dialog;
    }

    /**
     * A question from string resources whose message may hold clickable spans.
     */
    public static CustomDialog getDoubleCustomDialog(Context context, int titleRes, CharSequence msg, int cancelRes,
                                                     int okRes, View.OnClickListener cancelListener,
                                                     View.OnClickListener okListener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(context.getString(titleRes));
        dialog.setMessage(msg);
        // When tapped, cancelListener runs first and the dialog then closes itself.
        dialog.setNegativeButton(context.getString(cancelRes), cancelListener);
        dialog.setPositiveButton(context.getString(okRes), okListener);
        return dialog;
    }

    public static CustomDialog getSingleOneCustomDialog(Context context, String title, String msg, String buttonText,
                                                        View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitles(title);
        dialog.setMessage(msg);
        // The one-button setter hides the two-button group, so only this button shows.
        dialog.setOneButton(buttonText, listener);
        return dialog;
    }

    /**
     * A progress indicator reading 加载中….
     */
    public static CustomDialog getHorizontalProgressDialog(Context context) {
        return getHorizontalProgressDialog(context, context.getString(R.string.loading));
    }

    public static CustomDialog getHorizontalProgressDialog(Context context, String text) {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setLoading(text);
        // A touch outside won't close the progress dialog, but the back key still cancels it
        // unless the caller changes that.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

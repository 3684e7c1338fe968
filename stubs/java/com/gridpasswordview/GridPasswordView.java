// Stand-in for com.gridpasswordview.GridPasswordView, a password box of one cell per character from
// a library module that no registry serves. Built in code: an edit field (id inputView) takes the
// typed characters up to passwordLength, and a row of cells over it shows each as the
// passwordTransformation character, or as itself while the password is visible. Attributes come
// from com.albeza.shop_library.R.styleable.gridPasswordView.
package com.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

public class GridPasswordView extends FrameLayout {

    public interface OnPasswordChangedListener {
        /** Called after every change of the typed password. */
        void onChanged(String psw);

        /** Called when the password reaches passwordLength characters. */
        void onMaxLength(String psw);
    }

    private final EditText input;
    private final TextView[] cells;
    private final String transformation;
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
        int length = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
        int dividerColor = a.getColor(R.styleable.gridPasswordView_dividerColor, Color.LTGRAY);
        int dividerWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_dividerWidth, Math.max(1, (int) density));
        int textColor = a.getColor(R.styleable.gridPasswordView_textColor, Color.BLACK);
        int textSize = a.getDimensionPixelSize(R.styleable.gridPasswordView_textSize, (int) (16 * density));
        String mask = a.getString(R.styleable.gridPasswordView_passwordTransformation);
        int type = a.getInt(R.styleable.gridPasswordView_passwordType, 0);
        a.recycle();
        transformation = mask == null || mask.isEmpty() ? "●" : mask;
        visible = type == 2;
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.gridpassword_bg_default);
        }

        input = new EditText(context);
        input.setId(R.id.inputView);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        input.setInputType(inputTypeOf(type));
        input.setCursorVisible(false);
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        cells = new TextView[length];
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                row.addView(divider, new LinearLayout.LayoutParams(dividerWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(textColor);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            cell.setMinHeight((int) (44 * density));
            cells[i] = cell;
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                showCells();
                if (listener != null) {
                    listener.onChanged(psw);
                    if (psw.length() == cells.length) {
                        listener.onMaxLength(psw);
                    }
                }
            }
        });
    }

    private static int inputTypeOf(int passwordType) {
        switch (passwordType) {
            case 1:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case 2:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            case 3:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
            default:
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        }
    }

    private void showCells() {
        String psw = input.getText().toString();
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(i < psw.length() ? (visible ? String.valueOf(psw.charAt(i)) : transformation) : "");
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public String getPassWord() {
        return input.getText().toString();
    }

    public void clearPassword() {
        input.setText("");
    }

    /** Shows the typed characters themselves (true) or the transformation character (false). */
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        showCells();
    }
}

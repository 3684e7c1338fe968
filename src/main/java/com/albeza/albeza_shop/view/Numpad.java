/*
 * A keypad built in code: a column of four rows of keys sits beside the pay button, and every
 * button uses this view as its click listener. The amount is kept nowhere but in the attached
 * TextView. onClick reads it back, strips the ¥ sign, edits it for the pressed key and writes it
 * back with the sign, so keys do nothing until setTextView is called.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The amount keypad: digits, a point and 删除 edit the amount shown in the given TextView as
 * "¥" and at most two decimals; the pay button calls the pay-card listener.
 */
public class Numpad extends LinearLayout implements View.OnClickListener {
    private static final String YUAN = "¥";
    private static final String DELETE = "删除";
    /**
     * Caps the digits before the point only while no point has been typed; a point can still be
     * added at the cap.
     */
    private static final int MAX_INTEGER_DIGITS = 8;
    private TextView textView;
    private final Button payBtn;
    private View.OnClickListener payCardListener;

    public Numpad(Context context) {
        this(context, null);
    }

    public Numpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#DDDDDD"));
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(VERTICAL);
        // The key labels also serve as each key's identity in onClick, so changing one changes its
        // behaviour.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {".", "0", DELETE}};
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                line.addView(key(key, Color.WHITE, Color.BLACK), weighted(0, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            keys.addView(line, weighted(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        // A weight of 3 against the pay button's 1 gives the keys three quarters of the width.
        addView(keys, weighted(0, ViewGroup.LayoutParams.MATCH_PARENT, 3));
        payBtn = key("收款", Color.parseColor("#3F8EF5"), Color.WHITE);
        addView(payBtn, weighted(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private Button key(String text, int bg, int fg) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setTextSize(22);
        b.setTextColor(fg);
        b.setBackgroundColor(bg);
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(this);
        return b;
    }

    private LayoutParams weighted(int w, int h) {
        return weighted(w, h, 1);
    }

    private LayoutParams weighted(int w, int h, float weight) {
        LayoutParams lp = new LayoutParams(w, h, weight);
        // The 1 px margins leave gaps through which the grey background shows as grid lines.
        lp.setMargins(1, 1, 1, 1);
        return lp;
    }

    /** The TextView that shows the amount as it is typed. */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setPayBtnText(String text) {
        payBtn.setText(text);
    }

    public void setPayCardListener(View.OnClickListener listener) {
        this.payCardListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The pay button shares this listener with the keys, so it is told apart by identity
        // before any amount editing.
        if (v == payBtn) {
            if (payCardListener != null) {
                payCardListener.onClick(v);
            }
            return;
        }
        if (textView == null) {
            return;
        }
        String key = ((Button) v).getText().toString();
        String amount = textView.getText().toString().replace(YUAN, "").trim();
        if (DELETE.equals(key)) {
            // Drops the last character, so deleting "12." leaves "12". An empty amount stays empty
            // and shows as "¥".
            amount = amount.isEmpty() ? amount : amount.substring(0, amount.length() - 1);
        } else if (".".equals(key)) {
            if (!amount.contains(".")) {
                // A point on an empty amount becomes "0.", and a second point is ignored.
                amount = amount.isEmpty() ? "0." : amount + ".";
            }
        } else {
            int point = amount.indexOf('.');
            // Allows at most two decimals. For "12.34" the point is at 2 and the length is 5, so 5
            // - 2 = 3 > 2 and the digit is dropped. "12.3" gives 2 and is allowed.
            if (point >= 0 && amount.length() - point > 2) {
                return;
            }
            if (point < 0 && amount.length() >= MAX_INTEGER_DIGITS) {
                return;
            }
            // A lone "0" is replaced, so "0" then "5" gives "5", while "0." is appended to
            // normally.
            amount = "0".equals(amount) ? key : amount + key;
        }
        textView.setText(YUAN + amount);
    }
}

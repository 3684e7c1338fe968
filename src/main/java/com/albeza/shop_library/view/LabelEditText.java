/*
 * Builds a labelled input row by inflating a fixed layout, binding the label, the input and the
 * right-hand text once, and styling them from the LabelEditText XML attributes. Later changes go
 * through the setters and getEditText. Colours, paddings, the minimum width and the length limit
 * are applied only when their attribute is present, so otherwise the layout's values stay. The
 * right-hand text is held only in a local variable and cannot be reached after construction.
 */
package com.albeza.shop_library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * A form field: a label on the left, the input beside it and an optional word on the right.
 */
public class LabelEditText extends LinearLayout {

    private final TextView labelTv;
    private final EditText editText;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_label_edittext, this, true);
        labelTv = (TextView) findViewById(R.id.tv_let_label);
        editText = (EditText) findViewById(R.id.et_input);
        TextView rightTv = (TextView) findViewById(R.id.tv_let_right);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelEditText);
        labelTv.setText(a.getString(R.styleable.LabelEditText_labelText));
        labelTv.setVisibility(a.getBoolean(R.styleable.LabelEditText_labelTextIsShow, true) ? VISIBLE : GONE);
        if (a.hasValue(R.styleable.LabelEditText_labelTextColor)) {
            labelTv.setTextColor(a.getColor(R.styleable.LabelEditText_labelTextColor, 0));
        }
        if (a.hasValue(R.styleable.LabelEditText_labelPaddingLeft)) {
            // Only the left padding is replaced. The other three sides keep the values from the
            // layout.
            labelTv.setPadding(a.getDimensionPixelSize(R.styleable.LabelEditText_labelPaddingLeft, 0),
                    labelTv.getPaddingTop(), labelTv.getPaddingRight(), labelTv.getPaddingBottom());
        }
        if (a.hasValue(R.styleable.LabelEditText_leftMinWid)) {
            labelTv.setMinWidth(a.getDimensionPixelSize(R.styleable.LabelEditText_leftMinWid, 0));
        }
        editText.setHint(a.getString(R.styleable.LabelEditText_hintText));
        if (a.hasValue(R.styleable.LabelEditText_hintTextColor)) {
            editText.setHintTextColor(a.getColor(R.styleable.LabelEditText_hintTextColor, 0));
        }
        if (a.hasValue(R.styleable.LabelEditText_editTxtColor)) {
            editText.setTextColor(a.getColor(R.styleable.LabelEditText_editTxtColor, 0));
        }
        if (a.hasValue(R.styleable.LabelEditText_editPaddingLft)) {
            editText.setPadding(a.getDimensionPixelSize(R.styleable.LabelEditText_editPaddingLft, 0),
                    editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        }
        // The input is right-aligned unless toLeftGravity is true. Vertical centring is kept in
        // both cases.
        editText.setGravity((a.getBoolean(R.styleable.LabelEditText_toLeftGravity, false) ? Gravity.LEFT : Gravity.RIGHT)
                | Gravity.CENTER_VERTICAL);
        if (a.getBoolean(R.styleable.LabelEditText_isNumber, false)) {
            // TYPE_CLASS_NUMBER without the signed or decimal flags limits the field to whole
            // unsigned numbers.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (a.hasValue(R.styleable.LabelEditText_maxLength)) {
            // The Integer.MAX_VALUE fallback is never used here, because hasValue has already
            // confirmed that the attribute is set.
            setFilter(a.getInt(R.styleable.LabelEditText_maxLength, Integer.MAX_VALUE));
        }
        // isEdit defaults to true. When it is false, setEnableEdit makes the field read-only.
        setEnableEdit(a.getBoolean(R.styleable.LabelEditText_isEdit, true));
        rightTv.setText(a.getString(R.styleable.LabelEditText_rightBtnText));
        if (a.hasValue(R.styleable.LabelEditText_rightTextPadding)) {
            int padding = a.getDimensionPixelSize(R.styleable.LabelEditText_rightTextPadding, 0);
            // The same padding goes on both the left and right sides of the right-hand text.
            rightTv.setPadding(padding, rightTv.getPaddingTop(), padding, rightTv.getPaddingBottom());
        }
        rightTv.setVisibility(a.getBoolean(R.styleable.LabelEditText_showRightBtn, false) ? VISIBLE : GONE);
        a.recycle();
    }

    public void setLeftLabelText(CharSequence label) {
        labelTv.setText(label);
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setEditContent(String content) {
        editText.setText(content);
        if (content != null) {
            // Moves the cursor to the end of the new text. This is skipped for null, which leaves
            // the field empty.
            editText.setSelection(editText.getText().length());
        }
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Lets the user type in the field, or shows its content read-only.
     */
    public void setEnableEdit(boolean enable) {
        editText.setEnabled(enable);
        // Focus is turned off along with enabled, so a read-only field cannot take the keyboard or
        // show a cursor.
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
    }

    /**
     * Limits the input to maxLength characters.
     */
    public void setFilter(int maxLength) {
        // Replaces every existing filter with a single LengthFilter, so any other InputFilter set
        // on the input earlier is dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputType(int type) {
        // This overrides the numeric type set from isNumber, as well as any type set earlier.
        editText.setInputType(type);
    }
}

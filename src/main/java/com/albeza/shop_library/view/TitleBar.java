/*
 * Builds a title bar by inflating a fixed layout, binding the back, title and two right-hand
 * buttons, and configuring them from the TitleBar XML attributes. The view registers itself as the
 * click listener of all three buttons and routes each tap to the matching listener field, which
 * callers set later through the setters. A right button shows either a word or an icon in its
 * right compound slot, and the setters that switch between the two clear the other.
 */
package com.albeza.shop_library.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.shop_library.R;

/**
 * The screen's title bar: a back button on the left (it closes the activity unless a listener is
 * set), the title in the middle and up to two buttons on the right, each a text or an icon.
 */
public class TitleBar extends LinearLayout implements View.OnClickListener {

    /**
     * There are three separate one-method interfaces, so each button takes its own listener type.
     */
    public interface LeftBtnOnClickListener {
        void onClick(View view);
    }

    public interface RightBtnOnClickListener {
        void onClick(View view);
    }

    public interface RightSecondBtnOnClickListener {
        void onClick(View view);
    }

    private final View titleBg;
    private final TextView backTv;
    private final TextView titleTv;
    private final TextView rightTv;
    private final TextView rightSecondTv;

    private LeftBtnOnClickListener leftListener;
    private RightBtnOnClickListener rightListener;
    private RightSecondBtnOnClickListener rightSecondListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
        titleBg = findViewById(R.id.title_bg);
        backTv = (TextView) findViewById(R.id.tv_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightSecondTv = (TextView) findViewById(R.id.tv_rightsecond);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleTv.setText(a.getString(R.styleable.TitleBar_centerTitle));
        if (a.hasValue(R.styleable.TitleBar_leftDrawable)) {
            setLeftDrawable(a.getDrawable(R.styleable.TitleBar_leftDrawable));
        }
        String rightTitle = a.getString(R.styleable.TitleBar_rightTitle);
        // The null check keeps the layout's text when rightTitle is absent.
        if (rightTitle != null) {
            rightTv.setText(rightTitle);
        }
        if (a.hasValue(R.styleable.TitleBar_rightDrawable)) {
            setRightDrawable(rightTv, a.getDrawable(R.styleable.TitleBar_rightDrawable));
        }
        if (a.hasValue(R.styleable.TitleBar_secondrightDrawable)) {
            setRightDrawable(rightSecondTv, a.getDrawable(R.styleable.TitleBar_secondrightDrawable));
        }
        // When hidden, the back button becomes INVISIBLE and keeps its space in the layout. The
        // right buttons are hidden by default and become GONE, taking no space.
        backTv.setVisibility(a.getBoolean(R.styleable.TitleBar_showLeft, true) ? VISIBLE : INVISIBLE);
        rightTv.setVisibility(a.getBoolean(R.styleable.TitleBar_showRight, false) ? VISIBLE : GONE);
        rightSecondTv.setVisibility(a.getBoolean(R.styleable.TitleBar_showSecondRight, false) ? VISIBLE : GONE);
        if (a.hasValue(R.styleable.TitleBar_titleBarBg)) {
            // The background goes on the title_bg child, not on this view itself.
            titleBg.setBackground(a.getDrawable(R.styleable.TitleBar_titleBarBg));
        }
        a.recycle();

        // Listeners are attached after the attributes have been applied. onClick picks the button
        // by comparing the clicked view with the fields.
        backTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        rightSecondTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An identity comparison works here because the fields hold the exact children that were
        // given this listener.
        if (v == backTv) {
            // A left listener, once set, replaces the default finish entirely. With a non-Activity
            // context and no listener, a tap does nothing.
            if (leftListener != null) {
                leftListener.onClick(v);
            } else if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (v == rightTv) {
            // The right buttons have no default action, so a tap before a listener is set is
            // ignored.
            if (rightListener != null) {
                rightListener.onClick(v);
            }
        } else if (v == rightSecondTv) {
            if (rightSecondListener != null) {
                rightSecondListener.onClick(v);
            }
        }
    }

    public void setLeftBtnOnClickListener(LeftBtnOnClickListener listener) {
        this.leftListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnOnClickListener listener) {
        this.rightListener = listener;
    }

    /**
     * The second right button shows only if showSecondRight was true, because no setter here
     * changes its visibility.
     */
    public void setRighSecondBtnOnClickListener(RightSecondBtnOnClickListener listener) {
        this.rightSecondListener = listener;
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    public void setTiteTextView(String title) {
        setTitleText(title);
    }

    public String getCenterText() {
        return titleTv.getText().toString();
    }

    /**
     * @param colorRes a colour resource
     */
    public void setTitleTextColor(int colorRes) {
        titleTv.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * @param res a colour or drawable resource for the bar's background
     */
    public void setTitleBg(int res) {
        titleBg.setBackgroundResource(res);
    }

    /**
     * @param visibility View.VISIBLE, INVISIBLE or GONE for the left button
     */
    public void setShowLeft(int visibility) {
        backTv.setVisibility(visibility);
    }

    /**
     * @param visibility View.VISIBLE, INVISIBLE or GONE for the right button
     */
    public void setShowRight(int visibility) {
        rightTv.setVisibility(visibility);
    }

    public void setLeftResource(int drawableRes) {
        // The ID is resolved through the view's resources, and Resources.getDrawable throws if the
        // ID does not exist.
        setLeftDrawable(getResources().getDrawable(drawableRes));
    }

    /**
     * Removes the left button's icon, leaving its text.
     */
    public void setLeftNullResource() {
        setLeftDrawable(null);
    }

    public void setLeftText(String text) {
        backTv.setText(text);
    }

    public void setLeftTextView(String text) {
        setLeftText(text);
    }

    /**
     * Makes the right button a word, shown.
     */
    public void setRightText(String text) {
        setRightTextView(text);
        // setRightTextView also clears any icon, so the button ends up as visible text only.
        rightTv.setVisibility(VISIBLE);
    }

    /**
     * Makes the right button a word, leaving its visibility as it is.
     */
    public void setRightTextView(String text) {
        // The icon is cleared before the text is set, so the word never appears beside an old
        // icon.
        setRightDrawable(rightTv, null);
        rightTv.setText(text);
    }

    /**
     * Makes the right button an icon.
     */
    public void setRightResource(int drawableRes) {
        // The text is blanked so that only the icon shows. Visibility is unchanged, so a hidden
        // button still needs setShowRight.
        rightTv.setText("");
        setRightDrawable(rightTv, getResources().getDrawable(drawableRes));
    }

    public View getRightTextView() {
        return rightTv;
    }

    /**
     * Enables or disables the bar's buttons along with the bar.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // ViewGroup.setEnabled does not pass down to the children, so each button is switched on
        // or off here.
        super.setEnabled(enabled);
        backTv.setEnabled(enabled);
        rightTv.setEnabled(enabled);
        rightSecondTv.setEnabled(enabled);
    }

    private void setLeftDrawable(Drawable drawable) {
        // WithIntrinsicBounds sizes the icon from its own dimensions and places it to the left of
        // the text.
        backTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    private static void setRightDrawable(TextView tv, Drawable drawable) {
        // Right buttons put their icon in the right compound slot, after any text.
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }
}

// Stand-in for AutoLayout's AutoLinearLayout (com.zhy:autolayout, not served by any registry). The
// app only holds one as a LinearLayout; the library's scaling of sizes from a design draft is not
// part of what the app uses, so it lays out as a plain LinearLayout.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {
    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

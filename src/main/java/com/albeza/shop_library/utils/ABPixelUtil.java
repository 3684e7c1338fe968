/*
 * Converts dp and sp to whole pixels by multiplying by the context's display density and rounding,
 * and converts pixels back to dp by dividing.
 */
package com.albeza.shop_library.utils;

import android.content.Context;

/**
 * Conversions between dp, sp and pixels with the display density of the given context.
 */
public class ABPixelUtil {

    public static int dp2px(Context context, float dp) {
        return dp2px(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static float px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }

    public static int sp2px(float sp, Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}

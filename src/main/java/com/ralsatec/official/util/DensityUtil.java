package com.ralsatec.official.util;

import android.content.Context;

/**
 * dp to px by the screen density.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }
}

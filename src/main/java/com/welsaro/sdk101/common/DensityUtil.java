/*
 * Converts dp to pixels by scaling with the display density and rounding half up. For example, 10
 * dp at density 1.5 gives 15 + 0.5, truncated to 15.
 */
package com.welsaro.sdk101.common;

import android.content.Context;

/**
 * 屏幕密度工具：dp 转换为像素
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}

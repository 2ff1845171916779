package cn.com.synefen.launcher;

import android.content.Context;

/**
 * dp to pixel conversion (three names are used by the callers).
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which makes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}

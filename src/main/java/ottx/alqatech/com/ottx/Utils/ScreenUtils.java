/*
 * Converts between dp and pixels using the display density of the given context.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;

public class ScreenUtils {

    private ScreenUtils() {
        throw new AssertionError();
    }

    public static float dpToPx(Context context, float dp) {
        if (context == null) {
            // A null context returns the -1 sentinel instead of throwing.
            return -1;
        }
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float pxToDp(Context context, float px) {
        if (context == null) {
            return -1;
        }
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int pxToDpCeilInt(Context context, float px) {
        return (int) (pxToDp(context, px) + 0.5f);
    }
}

/*
 * Converts dp to whole pixels, caching the display density in a shared field.
 */
package ottx.alqatech.com.ottx.Utils

import android.content.Context

object AndroidUtils {
    private var density = 1f

    fun dp(value: Float, context: Context): Int {
        if (density == 1f) {
            checkDisplaySize(context)
        }
        // Rounds up: density 2.625 and value 10 give 26.25, so 27.
        return if (value == 0f) 0 else Math.ceil ((density * value).toDouble()).toInt()
    }

    private  fun checkDisplaySize(context: Context) {
        try {
            val resources = context.resources
            density = resources.displayMetrics.density
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

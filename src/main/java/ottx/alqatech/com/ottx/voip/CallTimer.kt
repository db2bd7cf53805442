/*
 * Ticks once a second on the main thread, passing the time elapsed since startTime to a subclass
 * as mm:ss; start begins the loop and cancel stops it.
 */
package ottx.alqatech.com.ottx.voip

import android.os.Handler
import android.os.Looper

import java.util.Locale

abstract class CallTimer(var startTime: Long = 0) {
    private val h = Handler(Looper.getMainLooper())
    private var isCancelled = false

    fun start() {
        isCancelled = false
        h.postDelayed(object : Runnable {
            override fun run() {
                updateCallDuration(formatTimespan(System.currentTimeMillis() - startTime))
                if (isCancelled) {
                    return
                }
                h.postDelayed(this, 1000)
            }
        }, 0)
    }

    fun cancel() {
        // Setting the flag and clearing the handler queue both stop the loop, whether or not a
        // tick is pending.
        isCancelled = true
        h.removeCallbacksAndMessages(null)
    }

    /**
     * For example, 125000 ms gives 125 s and "02:05"; minutes never roll into hours, so 3720 s
     * shows "62:00".
     */
    private fun formatTimespan(timespan: Long): String {
        val seconds = timespan / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    abstract fun updateCallDuration(duration: String)

}

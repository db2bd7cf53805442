package ottx.alqatech.com.ottx.Utils;

import android.util.Log;

public class ToastUtils {

    /** Writes a debug log line; null messages are logged as "null". */
    public static void LogIt(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

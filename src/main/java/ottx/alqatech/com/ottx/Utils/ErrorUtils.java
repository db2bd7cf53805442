/*
 * Static helpers that surface errors as long toasts or write them to the Android log. The
 * exception variants handle a null or empty message without passing null on.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class ErrorUtils {

    public static void showError(Context context, Exception exc) {
        String errorString = null;

        if (!TextUtils.isEmpty(exc.getMessage())) {
            errorString = exc.getMessage();
        }

        // An exception with no message shows no toast, but its stack trace is still printed.
        if (errorString != null) {
            Toast.makeText(context, errorString, Toast.LENGTH_LONG).show();
        }

        exc.printStackTrace();
    }

    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The toast is returned without being shown, so the caller decides when to show or cancel it.
     */
    public static Toast getErrorToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static void logError(String tag, Exception e) {
        String errorString = "";

        if (!TextUtils.isEmpty(e.getMessage())) {
            errorString = e.getMessage();
        }

        // An empty string stands in for a missing message, and the exception is still passed so
        // the log includes its stack trace.
        Log.e(tag, errorString, e);
    }

    public static void logError(String tag, String message) {
        String errorString = "";

        if (!TextUtils.isEmpty(message)) {
            errorString = message;
        }

        Log.e(tag, errorString);
    }


    public static void logError(Exception e) {
        e.printStackTrace();
    }
}

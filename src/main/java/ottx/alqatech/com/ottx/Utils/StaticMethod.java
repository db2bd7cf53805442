package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StaticMethod {

    private static final String TIME_TAG = "LogNowTime";

    /**
     * Name under which the number (or the user part of a jid such as "12345@host/res") is saved in
     * the phone book; the number itself when it is not saved.
     */
    public static String LoadName(String number, Context context) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String bareNumber = number.contains("@") ? number.substring(0, number.indexOf('@')) : number;
        return ContactsUtils.getContactName(context, bareNumber);
    }

    /** Logs the message with the current time to the millisecond, for timing screens and lists. */
    public static void LogNowTime(String message) {
        String now = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        Log.d(TIME_TAG, now + " " + message);
    }

    /** Shows a short toast, switching to the activity's UI thread when called from elsewhere. */
    public static void showToastMsg(final Activity activity, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

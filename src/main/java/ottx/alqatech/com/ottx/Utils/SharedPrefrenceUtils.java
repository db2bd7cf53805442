package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes single values into the app's default SharedPreferences, the same store MyApplication
 * reads and saves its settings in.
 */
public class SharedPrefrenceUtils {

    public static void putLong(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}

package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.util.Log;

/**
 * Describes the current connection in words, from {@link Network#getConnectivityStatusString(Context)}.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    /** "Wifi enabled", "Mobile data enabled" or "Not connected to Internet"; the result is also logged. */
    public static String getConnectivityStatusString(Context context) {
        String status;
        switch (Network.getConnectivityStatusString(context)) {
            case 1:
                status = "Wifi enabled";
                break;
            case 2:
                status = "Mobile data enabled";
                break;
            default:
                status = "Not connected to Internet";
                break;
        }
        Log.d(TAG, status);
        return status;
    }
}

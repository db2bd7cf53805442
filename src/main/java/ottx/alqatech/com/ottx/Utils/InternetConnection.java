/*
 * Reports whether the device has any active network by asking the connectivity service for its
 * active network info; it does not test whether a remote host can actually be reached.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {

    public static boolean checkConnection(Context _context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)
                _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Check for network connections
        if (activeNetworkInfo != null) {// connected to the internet
            isConnected = true;
        }
        return isConnected;
    }
}

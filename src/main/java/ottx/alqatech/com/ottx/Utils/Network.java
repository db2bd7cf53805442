package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of connection the device has now, as the int handed to Interface.InternetConnection
 * listeners: 0 not connected, 1 Wi-Fi (or Ethernet), 2 mobile data (or any other connected network).
 */
public class Network {

    private static final int NOT_CONNECTED = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    public static int getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NOT_CONNECTED;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            return NOT_CONNECTED;
        }
        int type = activeNetwork.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return WIFI;
        }
        return MOBILE;
    }
}

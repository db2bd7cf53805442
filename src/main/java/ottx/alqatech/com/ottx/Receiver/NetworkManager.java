package ottx.alqatech.com.ottx.Receiver;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.job.LoginJobManger;

/**
 * Process-wide manager of the network state. While the app runs it listens for connectivity
 * changes through ConnectivityReceiver (registered at runtime, since manifest receivers no longer
 * get them), and queues an XMPP login when the network comes back: a connection closed while
 * offline is not reconnected by XmppConnectionListener.
 */
public class NetworkManager implements OnInitializedListener, OnCloseListener {

    private static NetworkManager instance = null;

    private ConnectivityReceiver connectivityReceiver;
    private boolean wasAvailable;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static boolean isNetworkAvailable() {
        return Utils.isNetworkAvailable(MyApplication.getInstance());
    }

    @Override
    public void onInitialized() {
        wasAvailable = isNetworkAvailable();
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            MyApplication.getInstance().registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onClose() {
        if (connectivityReceiver != null) {
            MyApplication.getInstance().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Acts only when the network goes from unavailable to available, and only for a registered
     * number; the login job itself checks the registration status and skips an authenticated
     * connection.
     */
    public synchronized void onNetworkChange() {
        boolean available = isNetworkAvailable();
        if (available && !wasAvailable && !Settings.UserMSISDN.isEmpty()) {
            MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                    new LoginJobManger(Utils.getJobOrFileId(), "Network Available"));
        }
        wasAvailable = available;
    }
}

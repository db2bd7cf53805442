/*
 * Handles connectivity broadcasts by first notifying NetworkManager, then passing the numeric
 * status from Network to every registered InternetConnection listener; a null listener list is
 * skipped.
 */
package ottx.alqatech.com.ottx.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ottx.alqatech.com.ottx.Interface.InternetConnection;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Network;

public class ConnectivityReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkManager.getInstance().onNetworkChange();
        int status = Network.getConnectivityStatusString(context);
        if (MyApplication.getInstance().getInternetConnectionlist() != null) {
            for (InternetConnection listiner : MyApplication.getInstance().getInternetConnectionlist()) {
                listiner.internetConnection(status);
            }

        }
    }
}

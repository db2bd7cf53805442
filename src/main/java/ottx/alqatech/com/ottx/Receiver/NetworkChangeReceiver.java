/*
 * Receives network change broadcasts and asks NetworkUtil for the current connectivity status on
 * each one, whatever the intent action.
 */
package ottx.alqatech.com.ottx.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ottx.alqatech.com.ottx.Utils.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {


        NetworkUtil.getConnectivityStatusString(context);


        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // the connectivity status is not acted upon here
        }


    }
}

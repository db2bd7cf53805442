/*
 * Each broadcast this receiver gets asks the application object to start its change-detection
 * service, but only when a network connection is available at that moment.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ottx.alqatech.com.ottx.MyApplication;

public class DetectNetworkChange extends BroadcastReceiver {

    String HyperTag = "TagHyperLog= ";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Utilities.isNetworkAvailable(context)) {
            ((MyApplication) context.getApplicationContext()).startServiceToDetectChange();
        }
    }
}

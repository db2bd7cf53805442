/*
 * Reacts to an alarm by logging the app's foreground state. Only when the app is in the background
 * and the XMPP singleton instance exists does it send an action-only broadcast through the
 * application context.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.constants.Constants;

/***
 * Handles the disconnect alarm. Sends the disconnect broadcast if the app is in background.
 *
 */
public class DisconnectAlarmReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utilities.isAppForground(context)) {
            Log.d("CheckingStatuss"," == DisconnectAlarmReciever onReceive AppForground");
        } else {
            Log.d("CheckingStatuss"," == DisconnectAlarmReciever onReceive BackGround");
            // With no instance, nothing is sent, and the alarm produces only log output.
            if (MyXMPP.getInstance() != null) {
                Log.d("CheckingStatuss"," == DisconnectAlarmReciever MyXMPP.getInstance() != null");
                sendBroadcast(context);
            }
        }
    }

    private void sendBroadcast(Context context) {
        Intent intent = new Intent();
        Log.d("CheckingStatuss"," == DisconnectAlarmReciever sendBroadcast");
        // The intent carries just this action constant, with no extras or target component, so any
        // receiver registered for the action receives it.
        intent.setAction(Constants.ACTION_TYPE_DISCONNECT_BROADCASTRECEIVER);
        context.getApplicationContext().sendBroadcast(intent);
    }

}

/*
 * On each alarm, checks whether the user's away mode has outlived its countdown and, if so,
 * switches the shared Settings.userStatus back to available. It acts only when the network is up,
 * the application's XMPP connection exists and is connected and authenticated, and the current
 * status equals the away-mode text ignoring case. Both branches save settings through
 * MyApplication and start a SendMultipleReadReceipts task. They differ only in which mode packet
 * is sent to the server.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class AlarmReciever extends BroadcastReceiver {

    String Tag = "XmppConnectionsCheck";

    @Override
    public void onReceive(Context context, Intent intent) {


        if (Utilities.isNetworkAvailable(context)) {

            if (MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated() && Settings.userStatus.equalsIgnoreCase(context.getApplicationContext().getString(R.string.mode_away_text))) {

                Long CurrentMillis = System.currentTimeMillis();
                // The deadline is the stored start millis plus the stored duration. For example, a
                // start of 1000 and a duration of 60000 give 61000, and the switch happens only
                // once the clock is strictly past 61000.
                Long countdownMillis = ((Long.valueOf(Settings.AlaramCurrentMillis) + Long.valueOf(Settings.AlaramDuration)));

                if (CurrentMillis > countdownMillis) {
                    if (Utilities.isAppForground(context.getApplicationContext())) {

                        // Setting the status before SendModePacket means the server is told the
                        // new available mode.
                        Settings.userStatus = context.getString(R.string.mode_available_text);

                        XmppUtils.SendModePacket(Settings.userStatus);
                        MyApplication app = (MyApplication) context.getApplicationContext();
                        app.SaveSettings();

                        new SendMultipleReadReceipts(context.getApplicationContext()).execute("");

                    } else {
                        // In the background the server is sent away mode, yet the local status is
                        // still set to available and saved.
                        XmppUtils.SendModePacket(context.getString(R.string.mode_away_text));
                        Settings.userStatus = context.getString(R.string.mode_available_text);

                        MyApplication app = (MyApplication) context.getApplicationContext();
                        app.SaveSettings();
                        new SendMultipleReadReceipts(context.getApplicationContext()).execute("");
                    }
                }
            }
        }


    }
}

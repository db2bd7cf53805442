/*
 * On every resume this activity registers a local receiver for the "logged_in_on_another_device"
 * action and starts the application timer if it is not running. It then either wipes local data,
 * when the retry counter in Settings is above 8, or refreshes the away status over an
 * authenticated XMPP connection. clearAppData disconnects, deletes provider and DAO tables, clears
 * application state, and restarts at RegistrationActivity in a new task. The receiver is built
 * once per instance and unregistered in onDestroy.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.jivesoftware.smack.AbstractXMPPConnection;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Receiver.ConnectionManager;
import ottx.alqatech.com.ottx.Utils.SendMultipleReadReceipts;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

public class BaseActivity extends AppCompatActivity {

    /**
     * Stays null until the first onResume; after that the null check keeps one receiver per
     * activity instance even though onResume runs many times.
     */
    private BroadcastReceiver broadcast = null;

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();

        if (!MyApplication.getInstance().isTimerRunning())
            MyApplication.getInstance().startTimer();


        // A count of 9 or more takes the wipe path, and the away handling below is skipped
        // entirely.
        if (Settings.NOT_AUTHENTICATION_RETRIES > 8) {
            clearAppData();
        } else {
            //update away status when the app is opened
            AbstractXMPPConnection xmppObj = MyApplication.getInstance().getConnection();
            // With a null, disconnected or unauthenticated connection nothing is sent on resume.
            if (xmppObj != null && xmppObj.isConnected() && xmppObj.isAuthenticated()) {
                // Only the away mode is reconciled; any other status is left unchanged.
                if (Settings.userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
                    Long current = System.currentTimeMillis();
                    //if the away alarm duration has elapsed, reset to available
                    Long duration = Long.valueOf(Settings.AlaramDuration);
                    Long skip = Long.valueOf(Settings.AlaramCurrentMillis);
                    // For example, with AlaramCurrentMillis 1,000,000 and AlaramDuration 600,000,
                    // checkTime is 1,600,000: a resume at 1,600,001 resets to available, while a
                    // resume at exactly 1,600,000 resends away.
                    Long checkTime = skip + duration;

                    if (current > checkTime) {
                        // The new status is saved before it is sent, and read receipts are sent
                        // only on this reset path.
                        Settings.userStatus = getString(R.string.mode_available_text);
                        ((MyApplication) getApplicationContext()).SaveSettings();
                        XmppUtils.SendModePacket(Settings.userStatus);
                        //send readreceipt
                        SendMultipleReadReceipts sendMultipleReadReceipts = new SendMultipleReadReceipts(this);
                        sendMultipleReadReceipts.execute("");
                    } else {
                        // The away window has not ended, so the away mode is announced again after
                        // reopening.
                        XmppUtils.SendModePacket(Settings.userStatus);
                    }
                }

            }


        }

    }


    public void clearAppData() {

        try {

            Toast.makeText(BaseActivity.this, "You have been logged in another device.", Toast.LENGTH_SHORT).show();

            MyXMPP xmpp = MyXMPP.getInstance();
            xmpp.disconnectConnectionExtended(false);
            // The ConnectionManager disconnection runs on a separate thread, so it does not block
            // the calling thread.
            new Thread(ConnectionManager.getInstance()::disConnection).start();
            try {
                // These deletes have their own try block, so a failure here skips only the
                // remaining deletes and still lets the state clearing and navigation below run.
                this.getContentResolver().delete(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI, null, null);
                this.getContentResolver().delete(WClanDatabaseProvider.MUTE_CONTENT_URI, null, null);
                this.getContentResolver().delete(WClanDatabaseProvider.BLOCKED_CONTACTS_URI, null, null);
                this.getContentResolver().delete(WClanDatabaseProvider.PHONE_CONTACTS_URI, null, null);
                this.getContentResolver().delete(WClanDatabaseProvider.USERS_PRESENCE_CONTENT_URI, null, null);
                this.getContentResolver().delete(WClanDatabaseProvider.ROOM_CONTENT_URI, null, null);
                Utilities.getDataBaseObject().recentChatDAO().deleteRecentData();
                Utilities.getDataBaseObject().messageDao().deleteChatData();
                Utilities.getDataBaseObject().notificationsDao().deleteNotificationData();
                Utilities.getDataBaseObject().fcmDao().clearTableMessages();
                Utilities.getDataBaseObject().blockedDao().deleteBlockedContactsData();
                Utilities.getDataBaseObject().profilePicDao().deleteProfilePicTableRoomData();
                Utilities.getDataBaseObject().privateReceiptDao().deletePrivateReceiptTableData();
            } catch (Exception e) {
                Log.d("eeee", " == " + e.getMessage());
            }

            // Cleared only after the disconnect calls above, which run on this same instance.
            MyXMPP.getInstance().clearInstance();
            ((MyApplication) getApplicationContext()).ClearAppData();
            Intent intent2 = new Intent(BaseActivity.this, RegistrationActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so registration becomes
            // the only activity left.
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent2);
            finish();
        } catch (Exception e) {

        }
    }

    private void registerBroadcast() {
        if (broadcast == null) {
            broadcast = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // LocalBroadcastManager delivers on the main thread, so clearAppData runs
                    // there with this activity as its context.
                    if (intent.getAction().equalsIgnoreCase("logged_in_on_another_device")) {
                        BaseActivity.this.clearAppData();
                    }

                }
            };
            IntentFilter filxter = new IntentFilter();
            filxter.addAction("logged_in_on_another_device");
            // Registered in-process only, so only broadcasts sent from this app reach the receiver.
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filxter);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration made in registerBroadcast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }
}

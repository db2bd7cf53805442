/*
 * Handles an alarm broadcast in one of two ways, chosen by which extra it carries. A non-empty
 * "jid" extra resets that contact's typing status through XmppUtils.updateTypingStatus with 0.
 * Otherwise a non-empty upgrade-details extra sets the pending-upgrade preference and posts
 * MessageEvent 9912 on the default EventBus.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;

public class AlarmForUpdatingTypingStatus extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        if (intent != null) {

            String Details = intent.getStringExtra(Constants.UpgradeDetails);

            String jid = intent.getStringExtra("jid");

            // The jid check wins, so an intent carrying both extras is handled only as a typing
            // update and the upgrade flag is not set.
            if (jid != null && !TextUtils.isEmpty(jid)) {
                //This is Typing/Paused Status

                XmppUtils.updateTypingStatus(jid, context, 0);

            } else if (Details != null && !TextUtils.isEmpty(Details)) {
                //This is Upgrading


                SharedPreferences.Editor mySettingsEdior = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mySettingsEdior.putBoolean(Constants.IsPendingUpgrade, true);
                mySettingsEdior.apply();


                // The flag is written with apply() before the event is posted, so subscribers that
                // read the preference in memory already see true.
                EventBus.getDefault().post(new MessageEvent(9912));

            }

        }


    }
}

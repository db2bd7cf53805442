package ottx.alqatech.com.ottx.Utils;

import android.util.Log;

import java.util.TimerTask;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.job.LoginJobManger;

/**
 * The task MyApplication.startTimer runs every 15 s on the Timer's own thread. When the device
 * can reach the internet (a real ping, which blocks) but the XMPP connection is not
 * authenticated, it queues a login job; the job and ConnectToXmpp skip a connection that is
 * already up or being built.
 */
public class TimerExecutor extends TimerTask {

    private static final String TAG = "TimerExecutor";

    @Override
    public void run() {
        if (Settings.UserMSISDN.isEmpty() || Utils.isAuthenticated()) {
            return;
        }
        if (Utils.isConnectedToInternet()) {
            Log.e(TAG, "online but not authenticated, queueing login");
            Utils.addFileLog("Timer-log", "online, connected " + Utils.isConnected() + ", not authenticated: login queued", "");
            MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                    new LoginJobManger(Utils.getJobOrFileId(), TAG));
        }
    }
}

package ottx.alqatech.com.ottx.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

/**
 * Started by MainActivityNew only to learn when the user swipes the app away from the recent
 * apps list. It then stops the app's 15 s reconnect timer and announces the user as unavailable.
 * The XMPP connection itself is left to MyXmppService, which restarts itself on task removal.
 */
public class OnClearFromRecentService extends Service {

    private static final String TAG = "OnClearFromRecent";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved");
        MyApplication application = MyApplication.getInstance();
        // stopTimer dereferences the timer, so only a running one is stopped.
        if (application.isTimerRunning()) {
            application.stopTimer();
        }
        XmppUtils.SendUnavailablePacket();
        stopSelf();
    }
}

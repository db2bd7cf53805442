/*
 * Android service that queues XMPP login work when it is started or when the app comes to the
 * foreground, and asks the alarm manager to restart it after its task is removed. In onCreate it
 * registers itself with the application's Foreground tracker. Each login request is a
 * LoginJobManger added to the application's login job manager, and it is added only while the app
 * is flagged as foreground. Binding returns an IBinder that holds this service, and onDestroy
 * reports the destruction to MyApplication.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.SystemClock;
import android.util.Log;

import com.sjl.foreground.Foreground;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Receiver.NetworkManager;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.job.LoginJobManger;

public class MyXmppService extends Service implements Foreground.Listener {


    /**
     * Created once per service instance and returned by every onBind call.
     */
    private final IBinder mBinder = new IBinder(this);

    private static final MyXmppService single_instance = new MyXmppService();

    public static MyXmppService getInstance() {
        return single_instance;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // schedule a restart of this service once the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                MyXmppService.class);
        // Request code 1001 with FLAG_ONE_SHOT, so the pending intent can fire only once. It
        // starts the service again 2000 ms from now on the elapsed-realtime clock and wakes the
        // device if it is asleep.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1001, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 2000L,
                restartServicePendingIntent);
    }

    @Override
    public void onBecameForeground() {
        Log.d("onBecameBackgro","onBecameForeground() = " + Utilities.isAppForground(MyApplication.getInstance().getBaseContext()));
        if (NetworkManager.isNetworkAvailable()) {
             // Both network availability and the application's foreground flag must hold before a
             // login job is queued.
             if (MyApplication.getInstance().isForeGround) {
                MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                        new LoginJobManger(Utils.getJobOrFileId(), "OnBecame Foreground"));
            }
        }
    }

    @Override
    public void onBecameBackground() {
    }

    /**
     * Nested Binder holding the service reference given to clients that bind.
     */
    public class IBinder extends Binder {
        public final Service service;

        IBinder(Service service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
        MyApplication.getInstance().getForeground().addListener(this);

        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        new IntentFilter().addAction(
                ConnectivityManager.CONNECTIVITY_ACTION);


    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Utils.printLog("MyXmppService", "onStartCommand");

        if(MyApplication.getInstance().isForeGround)
        {
            MyApplication.getInstance().getLoginJobManager().addJobInBackground(
                    new LoginJobManger(Utils.getJobOrFileId(),"onStartCommand"));
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service by
        // itself. A restart needs onTaskRemoved's alarm or another start request.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().onServiceDestroy();
         }

}

package ottx.alqatech.com.ottx.Receiver;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import ottx.alqatech.com.ottx.XmppClasses.MyXmppService;

public class LoginJobService extends JobIntentService {

    /**
     * Work-queue ID for enqueueWork. It is separate from the JobScheduler ID used in
     * DemoBroadCastReceiver.
     */
    static final int JOB_ID = 1000;



    private static void myEnqueueWork(Context context, Intent work) {
        enqueueWork(context, LoginJobService.class, JOB_ID, work);

    }

    /**
     * Starts the chat service, which queues the login. A refused start is only printed, as in
     * MyApplication.startServices.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            startService(new Intent(this, MyXmppService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

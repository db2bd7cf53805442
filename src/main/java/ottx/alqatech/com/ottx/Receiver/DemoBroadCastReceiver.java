/*
 * On every broadcast it receives, schedules LoginJobService through JobScheduler on API 21 and
 * above; on older releases nothing is scheduled.
 */
package ottx.alqatech.com.ottx.Receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class DemoBroadCastReceiver extends BroadcastReceiver {


    /**
     * Scheduling again with the same id replaces a pending job left from an earlier broadcast.
     */
    private static final int JOB_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        final JobScheduler jobScheduler;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api 21 and above
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        } else {
            //kitkat and below
            jobScheduler = null;
        }

        ComponentName temComponentName = new ComponentName(context, LoginJobService.class);
        JobInfo jobInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The job needs any network and charging, but the 5000 ms override deadline lets it
            // run within five seconds even when those are not met.
            jobInfo = new JobInfo.Builder(JOB_ID, temComponentName)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(true)
                    .setOverrideDeadline(5000).build();
            

            if (jobScheduler != null) {
                jobScheduler.schedule(jobInfo);
            }
        }
    }
}

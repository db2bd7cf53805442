/*
 * Bridges the platform job scheduler to the app's job queues. The framework scheduler service asks
 * this service for a JobManager, and it returns whichever one MyApplication's
 * mCurrentJobManagerType selects at that moment, so that field must already be set when the
 * scheduler wakes the service.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

import ottx.alqatech.com.ottx.MyApplication;

public class MyJobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        // Types 1 to 7 each map to one manager. Any other value, including zero, falls through to
        // the main manager at the end.
        int jobMangerType = MyApplication.getInstance().mCurrentJobManagerType;
        if (jobMangerType == 4)
            return MyApplication.getInstance().getLoginJobManager();

        else if (jobMangerType == 6) {
            Log.e("MyJobService", "JobManagerType.MISC_JOB_MANAGER");
            return MyApplication.getInstance().getMiscJobManager();
        } else if (jobMangerType == 1)
            return MyApplication.getInstance().getResendJobManager();

        else if (jobMangerType == 2)
            return MyApplication.getInstance().getReReceiptJobManager();

        else if (jobMangerType == 3)
            return MyApplication.getInstance().getMainReceiptJobManager();

        else if (jobMangerType == 5)
            return MyApplication.getInstance().getPendingReceiptJobManager();

        else if (jobMangerType == 7)
            return MyApplication.getInstance().getPresenceJobManager();

        return MyApplication.getInstance().getMainJobManager();
    }
}

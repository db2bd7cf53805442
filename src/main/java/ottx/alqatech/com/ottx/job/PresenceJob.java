/*
 * Applies an incoming presence update through XmppUtils.updatePresence as soon as the job is added
 * to the queue. onRun is empty, so the run step does nothing for this job. The constructor stores
 * the sender, status, mode and type so they travel with the persisted job.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class PresenceJob extends Job {
    private Jid from;
    private String stanzaId, status, mode, typeName;


    public PresenceJob(String status, String mode, String typeName, Jid from, String stanzaId) {
        // Jobs with the same stanza id share one single-instance key.
        super(new Params(Priority.HIGH).singleInstanceBy("MsgId : " + stanzaId).persist());
        this.from = from;
        this.stanzaId = stanzaId;
        this.status = status;
        this.mode = mode;
        this.typeName = typeName;


    }

    @Override
    public void onAdded() {
        Log.e("onAdded", "PresenceJob = " + "from " + from.toString() + " " + typeName + " " + status + "  = " + mode);
        XmppUtils.updatePresence(from, typeName, status, mode);
    }


    @Override
    public void onRun() throws Throwable {
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}

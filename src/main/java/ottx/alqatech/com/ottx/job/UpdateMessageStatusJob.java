/*
 * Updates the sent-ack status of a message by its stanza id, calling XmppUtils.updateSentAckStatus
 * with the application when the job is added. onRun is empty, so nothing happens at run time.
 */
package ottx.alqatech.com.ottx.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class UpdateMessageStatusJob extends Job {
    private String stanzaId;

    public UpdateMessageStatusJob(String stanzaId) {
        // Keying by stanza id lets duplicate updates for one message share a pending slot.
        super(new Params(Priority.HIGH).singleInstanceBy("MsgId : " + stanzaId).persist());
        this.stanzaId = stanzaId;
    }

    @Override
    public void onAdded() {
        XmppUtils.updateSentAckStatus(stanzaId, MyApplication.getInstance());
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

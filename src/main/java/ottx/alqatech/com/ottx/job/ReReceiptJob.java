/*
 * Sends a re-receipt stanza for a stanza id over the application's XMPP connection. The job needs
 * network and is persisted. It has no single-instance key, so several jobs for the same id can
 * wait in the queue together.
 */
package ottx.alqatech.com.ottx.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.net.XmppUtils;

public class ReReceiptJob extends Job {
    private String stanzaId;

    public ReReceiptJob(String stanzaId) {
        super(new Params(Priority.HIGH).requireNetwork().persist());
        this.stanzaId = stanzaId;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        // Exceptions are logged and rethrown so the job queue can run the send again.
        try {
            // The stanza comes from the net package's XmppUtils, not the XmppClasses one that the
            // other jobs use.
            MyApplication.getInstance().getConnection().sendStanza(XmppUtils.getReReceiptFormat(stanzaId));

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}

/*
 * Defers handling of a raw stanza string. onRun parses the XML with Smack's PacketParserUtils and
 * passes the resulting stanza to XmppUtils.parseStanza. The job waits for network and is
 * persisted, so the text is kept until the job runs.
 */
package ottx.alqatech.com.ottx.job;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.jivesoftware.smack.util.PacketParserUtils;

import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class parseStanza extends Job {
    String message;

    public parseStanza(String message) {
        super(new Params(Priority.HIGH).requireNetwork()
                .singleInstanceBy("parseStanza : " + Math.random()).persist()
                .addTags("" + Math.random())
        );
        this.message = message;
    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        XmppUtils.parseStanza(PacketParserUtils.parseStanza(message), true);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }
}

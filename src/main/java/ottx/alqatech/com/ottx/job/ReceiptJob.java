/*
 * Records an incoming receipt for a sent message by updating its status, its recent-chats entry
 * and the matching timestamp. All of this work happens in onAdded, when the job joins the queue;
 * onRun does nothing.
 */
package ottx.alqatech.com.ottx.job;

import android.util.Log;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

public class ReceiptJob extends Job {
    private String stanzaId;
    private int incomingReceiptType;

    public ReceiptJob(String stanzaId, int incomingReceiptType) {
        // The single-instance key holds both the stanza id and the receipt type. A delivery
        // receipt and a read receipt for one message therefore stay separate jobs, while repeats
        // of one type share a key.
        super(new Params(Priority.HIGH).singleInstanceBy("MsgId : " + stanzaId + " RECEIPT TYPE : " + incomingReceiptType).persist());
        this.stanzaId = stanzaId;
        this.incomingReceiptType = incomingReceiptType;
        Log.e("ReceiptJob", "stanzaId " + stanzaId);
        Log.e("ReceiptJob", "incomingReceiptType " + incomingReceiptType);
    }

    @Override
    public void onAdded() {
        // 2: delivery receipt, 3: read receipt
        if (incomingReceiptType == 2) {
            MessageUtils.UpdateMessageStatus(stanzaId);
            MessageUtils.UpdateMessageStatusInRecentChats(stanzaId);
            MessageUtils.updateMessageDeliveredTime(stanzaId);

        } else if (incomingReceiptType == 3) {
            XmppUtils.UpdateReadMessageStatus(stanzaId);
            XmppUtils.UpdateReadMessageStatusInRecentChats(stanzaId);
            MessageUtils.updateMessageReadTime(stanzaId);
        }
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

/*
 * Handles normal-type messages. Receipt messages become ReceiptJob items on the misc job manager,
 * and every other message goes to XmppUtils.parseStanza. A receipt with a received element queues
 * status 2 keyed by the receipt's id. Any other receipt queues status 3 keyed by the message's own
 * stanza id. Any exception, including a failed cast, is only printed.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.util.Log;

import com.google.gson.Gson;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.job.ReceiptJob;

public class NormalStanzaListner implements StanzaListener {
    private static final NormalStanzaListner instance = new NormalStanzaListner();

    public static synchronized NormalStanzaListner getInstance() {
        return instance;
    }

    @Override
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {

        try {
            Log.e("NormalStanzaListner", "processStanza");
            Message message = (Message) stanza;
            Log.e("NormalStanzaListner", "message: " + new Gson().toJson(message));
            MUCUser mucUser = MyXMPP.getMUCUserExtension(message);
            String deliveryId = "";

            // The check is by namespace alone, so any receipt-namespace extension lands here and
            // the parse path is skipped.
            if (message.hasExtension("urn:xmpp:receipts")) {
                if (message.hasExtension("received", "urn:xmpp:receipts")) {
                    Log.e("NormalStanzaListner", "DELIVERY");
                    DeliveryReceipt dr = (DeliveryReceipt) message.getExtension("urn:xmpp:receipts");
                    deliveryId = dr.getId();
                    ReceiptJob receiptJob = new ReceiptJob(deliveryId, 2);
                    MyApplication.getInstance().getMiscJobManager().addJobInBackground(receiptJob);
                } else {
                    Log.e("NormalStanzaListner", "READ");
                    String readId = message.getStanzaId();
                    ReceiptJob receiptJob = new ReceiptJob(readId, 3);
                    MyApplication.getInstance().getMiscJobManager().addJobInBackground(receiptJob);
                }
            } else if (mucUser != null && mucUser.getInvite() != null) {
                XmppUtils.parseStanza(stanza, false);
            } else {
                XmppUtils.parseStanza(stanza, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

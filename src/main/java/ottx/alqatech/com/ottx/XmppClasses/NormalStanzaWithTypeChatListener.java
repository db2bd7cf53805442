/*
 * Receipt handling for chat-type messages, registered by ConnectToXmpp alongside the chat parsing
 * listener. A received receipt queues a ReceiptJob with status 2 and the receipt's id. Any other
 * receipt-namespace extension queues status 3 with the message's stanza id. Messages without a
 * receipt extension are ignored here, and exceptions are only printed.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.util.Log;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.job.ReceiptJob;

public class NormalStanzaWithTypeChatListener implements StanzaListener {

    private static final NormalStanzaWithTypeChatListener instance = new NormalStanzaWithTypeChatListener();

    public static synchronized NormalStanzaWithTypeChatListener getInstance() {
        return instance;
    }

    @Override
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {


        try {
            Log.e("NSWithTypeChatLis", "processStanza");
            Message message = (Message) stanza;

            String deliveryId = "";

            if (message.hasExtension("urn:xmpp:receipts")) {
                if (message.hasExtension("received", "urn:xmpp:receipts")) {
                    Log.e("NSWithTypeChatLis", "DELIVERY");
                    // The cast expects the receipt-namespace extension to have been parsed as a
                    // DeliveryReceipt. A ClassCastException would only be printed by the catch
                    // below.
                    DeliveryReceipt dr = (DeliveryReceipt) message.getExtension("urn:xmpp:receipts");
                    deliveryId = dr.getId();
                    ReceiptJob receiptJob = new ReceiptJob(deliveryId, 2);
                    MyApplication.getInstance().getMiscJobManager().addJobInBackground(receiptJob);
                } else {
                    Log.e("NSWithTypeChatLis", "READ");
                    String readId = message.getStanzaId();
                    ReceiptJob receiptJob = new ReceiptJob(readId, 3);
                    MyApplication.getInstance().getMiscJobManager().addJobInBackground(receiptJob);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

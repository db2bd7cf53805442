/*
 * Turns each delivery receipt from the server into a ReceiptJob on the application's misc job
 * manager, passing it the receipt id and the value 2. A single listener instance is created when
 * the class loads.
 */
package ottx.alqatech.com.ottx.job;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Utils;

public class DeliveryReceiptListener implements ReceiptReceivedListener {
    private static final DeliveryReceiptListener instance = new DeliveryReceiptListener();

    public static synchronized DeliveryReceiptListener getInstance() {
        Utils.printLog("connectionEventListener", "Getting listener");
        return instance;
    }


    @Override
    public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza stanza) {
        Utils.printLog("connectionEventListener", "onReceiptReceived stanz = + " + stanza.toXML(null).toString());
        // addJobInBackground returns without waiting, so Smack's listener thread is not held up by
        // the job.
        MyApplication.getInstance().getMiscJobManager().addJobInBackground(new ReceiptJob(receiptId,2));
    }
}

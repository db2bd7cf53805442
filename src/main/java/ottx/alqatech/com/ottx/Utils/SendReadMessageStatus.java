/*
 * An AsyncTask that takes one contact Jid. It sends read receipts for that contact's messages
 * pending a receipt, except secret types "1" and "2", then sends all deleted-message receipts.
 */
package ottx.alqatech.com.ottx.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.room.Message;

public class SendReadMessageStatus extends AsyncTask<Jid, Jid, Jid> {


    @Override
    protected Jid doInBackground(Jid... jids) {
        try {
            // Only the first argument is used. Calling with no argument throws, and the catch
            // below logs it.
            Jid to = jids[0]; // recipient of the read receipts
            List<Message> userlist;
            userlist = Utilities.getDataBaseObject().messageDao().getPendingReadReciptsOfJid(to.toString());
            if (userlist != null && userlist.size() > 0) {
                String chatMessageId;
                for (int i = 0; i < userlist.size(); i++) {
                    chatMessageId = "";
                    chatMessageId = userlist.get(i).getChatPacketId();
                    String secretType = userlist.get(i).getSecretType();
                    // A null secret type compares false here, so such messages do get a receipt.
                    if ("1".equalsIgnoreCase(secretType) || "2".equalsIgnoreCase(secretType)) {
                        // secret types 1 and 2 get no read receipt here
                    } else {
                        MessageUtils.SendReadReceipt(chatMessageId, to);
                    }

                }
            }
            Utilities.sendAllDeletedReceipts();
        } catch (Exception e) {
            // Any failure stops the rest of the loop and also skips the deleted receipts.
            Log.e("SendReadMessageStatus", "sending receipts failed", e);
        }


        return null;
    }
}

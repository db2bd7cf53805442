/*
 * Sends receipts that the database marks as pending, on a background thread. Read messages get a
 * read receipt unless their secret type is "1" or "2". Media messages of type "3" or "4" that are
 * watched but whose watch receipt is unsent get a watch receipt. Deleted-message receipts are sent
 * last. Each execute call runs this pass once on a new single-thread executor.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.room.Message;

public class SendMultipleReadReceipts {
    Context context;

    public SendMultipleReadReceipts(Context context) {
        this.context = context;
    }

    protected void doInBackground() {

        List<Message> userlist;
        userlist = Utilities.getDataBaseObject().messageDao().getpendingReadReceipt();
        if (userlist != null && userlist.size() > 0) {
            for (int i = 0; i < userlist.size(); i++) {
                String chatMessageId = "", chatContactJid = "", secretMessageType = "";
                int chatReadStatus = 0;
                chatMessageId = userlist.get(i).getChatPacketId();
                chatContactJid = userlist.get(i).getChatContactJid();
                chatReadStatus = userlist.get(i).getIsMessageRead();
                secretMessageType = userlist.get(i).getSecretType();
                // Only messages marked read (1) are acknowledged; other values are skipped
                // silently.
                if (chatReadStatus == 1) {
                    // A null, empty or literal "null" secret type sends nothing and only logs. Any
                    // other value except "1" or "2" gets a read receipt.
                    if (secretMessageType != null && !secretMessageType.equals("null") && !secretMessageType.isEmpty()) {
                        if (secretMessageType.equalsIgnoreCase("1") || secretMessageType.equalsIgnoreCase("2")) {
                            // secret types 1 and 2 get no read receipt here
                        } else {
                            MessageUtils.SendReadReceipt(chatMessageId, JidUtils.createJid(chatContactJid));

                        }
                    }else {
                        Log.e("doInBackground", "SendMultipleReadReceipts secretMessageType == null");
                    }

                }
            }
        }


        // Watch receipts and deleted receipts run after the read receipts, inside the same
        // background call.
        sendWatchReceipts();

        //all deleted receipts
        Utilities.sendAllDeletedReceipts();
    }

    private void sendWatchReceipts() {

        List<Message> list = Utilities.getDataBaseObject().messageDao().getPendingWatchReceipt();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String chatMessageId = list.get(i).getChatPacketId();
                String messageType = list.get(i).getMessageType();
                String chatContactJid = list.get(i).getChatContactJid();
                int isMediaWatched = list.get(i).getIsWatched();
                int isWatchedReceiptSent = list.get(i).getIsWatchedReceiptSent();

                // messageType is dereferenced directly, so rows returned here must have a non-null
                // type. A receipt goes out only when the receipt flag is not 1 and the watched
                // flag is 1.
                if (messageType.equalsIgnoreCase("3") || messageType.equalsIgnoreCase("4")) {
                    if (isWatchedReceiptSent != 1) {
                        if (isMediaWatched == 1) {
                            MessageUtils.sendWatchReceipt(chatMessageId, chatContactJid);
                        }
                    }
                }
            }

        }
    }

    public void execute(String s) {
        // Each call creates its own executor. shutdown lets the submitted task finish and then
        // ends the thread, so calls never share a thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(this::doInBackground);
        executor.shutdown();
    }
}

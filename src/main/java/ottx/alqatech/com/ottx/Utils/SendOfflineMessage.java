/*
 * An AsyncTask that resends stored data once the app is online. doInBackground reads the
 * offline-message rows and passes the first one, field by field, to
 * MessageUtils.sendOfflineMessages. onPostExecute then starts a second AsyncTask. It parses the
 * pending receipt stanzas stored as strings and sends each over the current connection. Each
 * execution handles at most one offline message.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.util.PacketParserUtils;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.Message;

public class SendOfflineMessage extends AsyncTask<String, String, String> {
    Context context;

    public SendOfflineMessage(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        String chatMessageId = "";

        List<Message> userlist;
        userlist = Utilities.getDataBaseObject().messageDao().getOfflineMessage();
        // Only index 0 is sent per run. An empty or null list skips sending, but the receipt pass
        // still follows in onPostExecute.
        if (userlist != null && userlist.size() > 0) {
            chatMessageId = userlist.get(0).getChatPacketId();
            String to = userlist.get(0).getChatContactJid();
            String chatMsg = userlist.get(0).getChatMessage();
            String messageType = userlist.get(0).getMessageType();
            String localImageURL = userlist.get(0).getLocalMediaUrl();
            String userVCardDetail = userlist.get(0).getvCardDetail();
            String latitude = userlist.get(0).getLocationLatitude();
            String longitude = userlist.get(0).getLocationLongitude();
            String messageIsEncrypted = userlist.get(0).getSecretType();
            int isReplyMsg = userlist.get(0).getIsReply();
            String repliedMediaType = userlist.get(0).getReplyType();
            String repliedMesageJid = userlist.get(0).getReplyMessageJid();
            String repliedMesage = userlist.get(0).getReplyText();
            String repliedStanzaID = userlist.get(0).getReplyStanzaId();
            String repliedMsgLatitude = userlist.get(0).getReplyLatitude();
            String repliedMsgLongitude = userlist.get(0).getReplyLongitude();
            String repliedAudioDuration = userlist.get(0).getReplyAudioDuration();
            String repliedThumbnail = userlist.get(0).getReplyThumbnail();

            int isMsgEdited = userlist.get(0).getTypeEdited();
            String serverImageURL = userlist.get(0).getServerMediaUrl();

            // The stored int reply flag becomes a boolean here: 1 means a reply and any other
            // value means not.
            MessageUtils.sendOfflineMessages(chatMessageId, JidUtils.createJid(to), chatMsg, messageType, localImageURL, userVCardDetail, latitude, longitude, messageIsEncrypted, (isReplyMsg == 1), repliedMediaType, repliedMesageJid, repliedMesage, repliedStanzaID, repliedMsgLatitude, repliedMsgLongitude, repliedAudioDuration, repliedThumbnail, isMsgEdited, serverImageURL, context);
        }


        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        // onPostExecute runs on the main thread, so the network sending is moved into a separate
        // background task.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... strings) {
                AbstractXMPPConnection connection;
                connection = MyApplication.getInstance().getConnection();
                // With no connection yet, pending receipts are left untouched and nothing is sent.
                if (connection == null) {
                    return null;
                }
                List<String> pendingReceipts = XmppUtils.getPendingReceipts(MyApplication.getInstance().getApplicationContext());
                if (pendingReceipts != null && !pendingReceipts.isEmpty()) {
                    for (int i = 0; i < pendingReceipts.size(); i++) {
                        try {
                            // Each stored XML string is parsed into a stanza and cast to a Smack
                            // Message. A parse, cast or send failure on one entry is caught and
                            // the loop moves on to the next.
                            connection.sendStanza((org.jivesoftware.smack.packet.Message) PacketParserUtils.parseStanza(pendingReceipts.get(i)));
                        } catch (Exception e) {
                            Log.d("", "");
                        }
                    }

                }


                return null;
            }
        }.execute();
    }
}

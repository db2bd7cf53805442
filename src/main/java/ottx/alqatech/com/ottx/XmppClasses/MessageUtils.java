/*
 * Static helpers that store outgoing chat messages in the local Room database and the recent-chats
 * list, then build Smack Message stanzas with custom extension elements and send them over the
 * single connection held by MyApplication. The text, location and contact senders first create a
 * Message so its generated stanza id can key the stored row and the recent entry. Only after that
 * do they check the connection, set the type, add extensions, send, and possibly request a push
 * notification. Media resends go through JSONParser uploads, or through sendDataToServer and
 * setExtensionForStanza, which rebuild a stanza from a stored row. The remaining methods update
 * receipt, read and watch fields, send typing and recording states, and keep a server clock offset
 * in Settings and shared preferences; several senders also write the shared
 * Settings.SecretExpireTime default.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import bolts.Task;

import com.google.gson.Gson;
import com.hypertrack.hyperlog.HyperLog;

import id.zelory.compressor.Compressor;

import io.github.ponnamkarthik.richlinkpreview.MetaData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.time.EntityTimeManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JSONParser;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.SendReadMessageStatus;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.PrivateReceiptTable;

/**
 * Holds no fields, and every member except sendTextMessageOffilne is static, so callers use it
 * through the class name. Shared state lives in Settings, Constants and MyApplication instead.
 */
public class MessageUtils {


    /**
     * Creates a public, persistent multi-user room under a freshly generated jid, invites the
     * chosen contacts and the current user, then leaves the room. Returns true only when every
     * step completed without throwing. Returns false when the connection is null or not connected,
     * or when any step throws. The context argument is passed in but the body works only from the
     * shared connection and Settings.
     */
    public static boolean CreateChatGroup(Context context, ArrayList<Tags> seletedContacts, String reason) {
        boolean proceed = false;

        AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
        if ((xmppConnection != null && MyApplication.getInstance().getConnection().isConnected())) {
            try {
                // Clearing the shared id first means that if jid generation or parsing throws,
                // Constants.UNIQUE_GROUP_ID is left null rather than holding the previous group's
                // jid. If a later step fails, it keeps the new jid even though the method returns
                // false.
                Constants.UNIQUE_GROUP_ID = null;

                Jid jid = JidUtils.createJid(XmppUtils.GenerateGroupJid());
                Constants.UNIQUE_GROUP_ID = jid;


                // The room is looked up by the bare entity form of the generated jid, so any
                // resource on it does not become part of the room address.
                MultiUserChat muc2 = MyXMPP.getInstance().getMucManager().getMultiUserChat(jid.asEntityBareJidIfPossible());


                Log.e("BareJidIfPossible", new Gson().toJson(jid.asEntityBareJidIfPossible()));
                if (jid.getResourceOrEmpty() != null) {
                    Log.e("getResourceOrEmpty", new Gson().toJson(jid.getResourceOrEmpty()));
                } else {
                    Log.e("getResourceOrEmpty", "is null");
                }
                // The creator joins under the generated jid's resource as nickname, which is the
                // empty resource when the jid has none. create must succeed before the
                // configuration form below can be fetched from the room.
                muc2.create(jid.getResourceOrEmpty());


                // createAnswerForm starts from the form the server returned, so only the three
                // answers set below differ from the server defaults. A newly created room stays
                // locked to others until this configuration is submitted.
                Form submitForm = muc2.getConfigurationForm().createAnswerForm();
                submitForm.setAnswer("muc#roomconfig_publicroom", true);  //Making the room public
                submitForm.setAnswer("muc#roomconfig_persistentroom", true);
                // Each setAnswer needs its field to exist in the server's form. A field the server
                // does not offer raises an exception, which the catch below turns into a false
                // result before any invitation is sent.
                submitForm.setAnswer("allow_subscription", true);
                muc2.sendConfigurationForm(submitForm);

               Log.e("seletedContacts", new Gson().toJson(seletedContacts));
                // Skips entries whose number is empty or equals the user's own number, ignoring
                // case, so the creator is invited once, after the loop. Invitee addresses are
                // built as number@host/clan, with the number trimmed and the host taken from
                // Settings.getUrls()[1].
                for (int i = 0; i < seletedContacts.size(); i++) {
                    String phone = seletedContacts.get(i).phoneNumber;
                    if (!TextUtils.isEmpty(phone) && !phone.equalsIgnoreCase(Settings.UserMSISDN)) {
                        Jid receipientJid = JidUtils.createJid(phone.trim() + "@" + Settings.getUrls()[1] + "/clan");

                        // The invitation goes to the bare form of the address, so the /clan
                        // resource is dropped for the invite.
                        muc2.invite(receipientJid.asEntityBareJidIfPossible(), reason);
                        if (seletedContacts.get(i).isAdmin) {
                            // Admin rights are granted only to contacts flagged isAdmin, and use
                            // the full jid with its resource, unlike the invite above. A failure
                            // here aborts the loop, so later contacts are not invited.
                            muc2.grantAdmin(receipientJid);
                        }
                    }
                }

                // The creator's own number is invited here, after the loop; this is why the loop
                // skips it.
                Jid receipientJid = JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan");
                muc2.invite(receipientJid.asEntityBareJidIfPossible(), reason);

                // Because the room was configured as persistent, leaving as its last occupant does
                // not remove it from the server.
                muc2.leave();

                proceed = true;
            } catch (Exception e) {
                proceed = false;
                Log.e("CreateGroup", e.toString());
            }
        }

        return proceed;
    }


    /**
     * All work runs inside a bolts background task, so this returns before anything is stored or
     * sent. The Task is not kept, which means an exception thrown inside call, for example from a
     * null isMucMessage, is never reported to the caller.
     */
    public static void sendLocationMessage(final Context context, final String isMucMessage, final Jid jid, final String latitudeStr,
                                           final String longitudeStr, final String body, final String youTubeId, final String secretType) {
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                String gmtTime = XmppUtils.getGMTTime();
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                // The recent-chat visibility flag is 1 for any secretType that is non-empty and
                // not "0". For example, "2" gives 1, while "" or "0" gives 0.
                boolean shouldMessageShow = (TextUtils.isEmpty(secretType) || secretType.equalsIgnoreCase("0")) ? false : true;
                // isMucMessage must be non-null. Only the exact text "1", ignoring case, marks a
                // group chat here.
                boolean isMucChat = isMucMessage.equalsIgnoreCase("1") ? true : false;

                // The row is written before any connection check, so a location message is stored
                // even when offline. It is keyed by the id of the stanza created above.
                // Concatenating with "" turns a null coordinate into the text "null".
                XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Location", 1, gmtTime,
                        stanza.getStanzaId(), "Location", "", "", "", "", "" + latitudeStr, "" + longitudeStr, youTubeId, "", "", secretType, String.valueOf(Settings.SecretExpireTime),
                        0, "", "", "", "", "", "", "", "", 0, "");
                // The recent entry uses the same stanza id and time as the row, so the two tables
                // can later be matched by that id.
                XmppUtils.updateChatMessageInRecentDB(context, "", "", isMucChat ? 1 : 0, jid, "Location", gmtTime,
                        stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 1, "Location", shouldMessageShow ? 1 : 0);

                AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
                // Sending needs only an authenticated connection; unlike the reply variant below,
                // it does not test isConnected first.
                if (xmppConnection != null && xmppConnection.isAuthenticated()) {
                    if (isMucMessage.equalsIgnoreCase("1")) {
                        stanza.setBody("Location");
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        stanza.setTo(jid);
                        // The group branch carries the caller's body inside the custom extension
                        // while the plain body stays "Location". It adds no delivery receipt
                        // request and does not update sent status after sending.
                        CustomExtensionElement customInfo = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Location", secretType, gmtTime,
                                String.valueOf(Settings.SecretExpireTime), body, "", "", "", "", "", latitudeStr, longitudeStr, false);
                        stanza.addExtension(customInfo);
                        try {
                            xmppConnection.sendStanza(stanza);
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
                    } else {
                        stanza.setTo(jid);
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                        stanza.setBody("Location");
                        CustomExtensionElement customInfo = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Location", secretType, gmtTime,
                                String.valueOf(Settings.SecretExpireTime), body, "", "", "", "", "", latitudeStr, longitudeStr, false);
                        // For one-to-one chats a receipt request is attached so the peer can
                        // confirm delivery.
                        DeliveryReceiptRequest.addTo(stanza);
                        stanza.addExtension(customInfo);
                        try {
                            xmppConnection.sendStanza(stanza);
                            // Sent status is written to both tables only after sendStanza returned
                            // without throwing, passing the stanza id as both the old and the new
                            // id.
                            XmppUtils.updateSentStatus(stanza.getStanzaId(), stanza.getStanzaId(), context);
                            XmppUtils.updateSentStatusInRecent(stanza.getStanzaId(), stanza.getStanzaId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // The push attempt follows for both chat kinds once the connection check has
                    // passed, even if sendStanza threw, because that exception is caught inside
                    // each branch.
                    if (XmppUtils.shouldSendPushOrNot(jid.asBareJid())) {
                        Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(jid.toString()),
                                "NEW_IM", 1, secretType, body, stanza.getStanzaId(), stanza.toXML(null).toString());
                    }
                }

                return null;
            }
        });
    }

    /**
     * Runs on the calling thread, unlike sendLocationMessage. It stores the row with the snapshot
     * filePath, flags the group status, and updates the recent entry. When connected and
     * authenticated, it then starts a multipart upload keyed by the stanza id. Reply fields are
     * stored only when isReply is true; otherwise empty strings and a reply flag of 0 are written.
     */
    public static void sendLocationMessageWithReply(final Context context, final String isMucMessage, final Jid jid, final String latitudeStr,
                                                    final String longitudeStr, final String messageType, final String youTubeId, final String secretType,
                                                    final boolean isReply, final String replyType, final String replyJid, final String replyBody,
                                                    final String replyStanzaId, final String replyLatitude,
                                                    final String replyLongitude, final String replyAudioDuaration, final String replyThumbnail,final String filePath) {
        String gmtTime = XmppUtils.getGMTTime();
        org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
        boolean shouldMessageShow = (TextUtils.isEmpty(secretType) || secretType.equalsIgnoreCase("0")) ? false : true;
        boolean isMucChat = isMucMessage.equalsIgnoreCase("1") ? true : false;

        if (isReply) {
            XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Location", 1, gmtTime,
                    stanza.getStanzaId(), "Location", filePath, "", "", "", "" + latitudeStr, "" + longitudeStr, youTubeId, "", "", secretType, String.valueOf(Settings.SecretExpireTime)
                    , 1, replyType, replyJid, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyAudioDuaration, replyThumbnail, 0, "");
        } else {
            XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Location", 1, gmtTime,
                    stanza.getStanzaId(), "Location", filePath, "", "", "", "" + latitudeStr, "" + longitudeStr, youTubeId, "", "", secretType, String.valueOf(Settings.SecretExpireTime)
                    , 0, "", "", "", "", "", "", "", "", 0, "");

        }

        // Writes the raw isMucMessage text as the row's group marker, keyed by the new stanza id.
        XmppUtils.UpdateGroupChatStatus(stanza.getStanzaId(), context, "" + isMucMessage);

        // Here any value other than "0" marks the recent entry as a group. The stanza type below
        // becomes groupchat only for "1".
        XmppUtils.updateChatMessageInRecentDB(context, "", "", !isMucMessage.equalsIgnoreCase("0") ? 1 : 0, jid, "Location",
                gmtTime, stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                1, "Location", shouldMessageShow ? 1 : 0);

        AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
        if (xmppConnection != null && xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {
            if (isMucMessage.equalsIgnoreCase("1")) {
                stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
            } else {
                stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            }
            // The type, recipient and body set here stay on this local Message object; only its id
            // is handed to the upload.
            stanza.setTo(jid);
            stanza.setBody("Location");
            // The location snapshot is uploaded; the stanza itself is sent once the upload completes
            String resultFileId = JSONParser.uploadMultipart("Location", filePath, context, stanza.getStanzaId());
            // An empty or null upload result leaves the row's uploading id unchanged.
            if (!TextUtils.isEmpty(resultFileId)) {
                XmppUtils.UpdateUploadingId(stanza.getStanzaId(), context, resultFileId);
            }
        }
    }


    /**
     * For one-to-one chats, sends a chat message carrying a ci element in the urn:xmpp:customInfo
     * namespace. Its d attribute is "21_2" when isStart is true and "21_3" otherwise. For groups,
     * it sends a standard composing chat state from a short-lived worker thread, the same for
     * start and stop. Requires only a connected connection, and logs every exception instead of
     * throwing.
     */
    public static void sendRecordStateChange(final Jid bareJid, final String isMucChat, final boolean isStart, final boolean isOnTask) {
        try {
            if (MyApplication.getInstance().getConnection() != null
                    && MyApplication.getInstance().getConnection().isConnected()) {

                if (!isMucChat.equalsIgnoreCase("1")) {
                    org.jivesoftware.smack.packet.Message recordStanza = new org.jivesoftware.smack.packet.Message(bareJid, org.jivesoftware.smack.packet.Message.Type.chat);
                    StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("ci", "urn:xmpp:customInfo");
                    // Example: isStart true produces d="21_2"; false produces d="21_3".
                    customInfo.addAttribute("d", "21_" + (isStart ? "2" : "3"));
                    recordStanza.addExtension(customInfo.build());

                    Log.d("recordStanza", recordStanza.toXML(null).toString());
                    Log.d("Test", "Test");

                    MyApplication.getInstance().getConnection().sendStanza(recordStanza);
                } else {

                    // A new single-thread executor is made for each call. shutdown right after
                    // execute lets the queued task still run, then releases the thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    executor.execute(()  -> {

                        //Background work here
                        try {
                            Message message1 = new Message(bareJid, org.jivesoftware.smack.packet.Message.Type.groupchat);
                            // The group branch ignores isStart and always sends
                            // ChatState.composing.
                            message1.addExtension(new ChatStateExtension(ChatState.composing));

                            // The connection is fetched again on the worker thread. If it is null
                            // by then, the resulting exception is caught and printed inside the
                            // task.
                            MyApplication.getInstance().getConnection().sendStanza(message1);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        handler.post(()  -> {
                        });
                    });
                    executor.shutdown();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Recording status", e.toString());
        }
    }

    /**
     * Sends the typing indicator. One-to-one chats get a ci element with an empty namespace and
     * d="t_21,c_1", while groups get a standard composing chat state on a worker thread. Nothing
     * is sent when the connection is null or disconnected, and exceptions are only logged.
     */
    public static void sendChatStateChange(final Jid bareJid, final String isMucChat) {
        try {
            if (MyApplication.getInstance().getConnection() != null
                    && MyApplication.getInstance().getConnection().isConnected()) {
                Log.e("sendChatStateChange", "isMucChat: "+isMucChat);
                if (!isMucChat.equalsIgnoreCase("1")) {
                    org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(bareJid, org.jivesoftware.smack.packet.Message.Type.chat);
                    // This element uses CustomExtensionElement with an empty namespace and a
                    // comma-separated value. sendRecordStateChange instead uses
                    // StandardExtensionElement in the urn:xmpp:customInfo namespace with a
                    // different value layout.
                    CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                    customExtensionElement.addAttribute("d", "t_21,c_1");
                    message.addExtension(customExtensionElement.build());
                    MyApplication.getInstance().getConnection().sendStanza(message);

                } else {
                    Log.e("sendChatStateChange", "else: ");

                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    executor.execute(()  -> {

                        //Background work here
                        try {
                            Message message1 = new Message(bareJid, org.jivesoftware.smack.packet.Message.Type.groupchat);
                            message1.addExtension(new ChatStateExtension(ChatState.composing));

                            MyApplication.getInstance().getConnection().sendStanza(message1);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        handler.post(()  -> {
                        });
                    });
                    // Shutting down after execute still lets the submitted send finish before the
                    // thread ends.
                    executor.shutdown();



                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Typing status", e.toString());
        }
    }

    /**
     * Sends the audio-recording start or stop state. One-to-one chats use the same t_21 prefix as
     * sendChatStateChange, with suffix c_2 for start or c_3 for stop instead of c_1. Groups get a
     * plain composing chat state whatever isStart is.
     */
    public static void sendAudioRecordingStateChange(final Jid bareJid, final String isMucChat, final boolean isStart) {
        try {
            if (MyApplication.getInstance().getConnection() != null
                    && MyApplication.getInstance().getConnection().isConnected()) {

                if (!isMucChat.equalsIgnoreCase("1")) {
                    org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(bareJid, org.jivesoftware.smack.packet.Message.Type.chat);
                    // Example: isStart false gives "t_21,c_3".
                    String dValue = "t_21,c_" + (isStart ? "2" : "3");
                    CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                    customExtensionElement.addAttribute("d", dValue);
                    message.addExtension(customExtensionElement.build());

                    Log.d("ChatActivityExtended", message.toString());
                    MyApplication.getInstance().getConnection().sendStanza(message);
                } else {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    Handler handler = new Handler(Looper.getMainLooper());

                    executor.execute(()  -> {

                        //Background work here
                        try {
                            // As in the other state senders, the group path sends a bare composing
                            // state with no custom element, so group members cannot tell recording
                            // from typing.
                            Message message1 = new Message(bareJid, org.jivesoftware.smack.packet.Message.Type.groupchat);
                            message1.addExtension(new ChatStateExtension(ChatState.composing));

                            MyApplication.getInstance().getConnection().sendStanza(message1);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        handler.post(()  -> {
                        });
                    });
                    executor.shutdown();


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Typing status", e.toString());
        }
    }

    /**
     * Stores a contact-card message and sends it in the background. The row and recent entry are
     * written first, even when offline. Sending needs only a connected connection, not an
     * authenticated one.
     */
    public static void sendContactMessage(final Context context, final String isMucMessage, final Jid jid,
                                          final String vCardName, final String vCardDetail, final String secretType) {
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                String gmtTime = XmppUtils.getGMTTime();
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                boolean shouldMessageShow = (TextUtils.isEmpty(secretType) || secretType.equalsIgnoreCase("0")) ? false : true;
                boolean isMucChat = isMucMessage.equalsIgnoreCase("1") ? true : false;
                // Both the contact name and the detail are stored in the row; the coordinates are
                // left empty.
                XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Contact", 1, gmtTime,
                        stanza.getStanzaId(), "Contact", "", "", "", "", "", "", "", vCardName, vCardDetail, secretType, String.valueOf(Settings.SecretExpireTime), 0
                        , "", "", "", "", "", "", "", "", 0, "");

                XmppUtils.updateChatMessageInRecentDB(context, "", "", isMucChat ? 1 : 0, jid, "Contact", gmtTime,
                        stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 1, "Contact", shouldMessageShow ? 1 : 0);
                AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
                if (xmppConnection != null && xmppConnection.isConnected()) {
                    if (isMucMessage.equalsIgnoreCase("1")) {
                        stanza.setBody("Contact");
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        stanza.setTo(jid);
                        // The group branch attaches a DeliveryReceipt that carries this stanza's
                        // own id, not a receipt request.
                        stanza.addExtension(new DeliveryReceipt(stanza.getStanzaId()));
                        // Only vCardDetail travels in the extension, with "Contact" as the text.
                        // vCardName is kept only in the local row.
                        CustomExtensionElement customInfo = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Contact", secretType, gmtTime,
                                String.valueOf(Settings.SecretExpireTime), "Contact", "", "", "", "", vCardDetail, "", "", false);
                        stanza.addExtension(customInfo);
                        try {
                            xmppConnection.sendStanza(stanza);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                        stanza.setTo(jid);
                        stanza.setBody("Contact");
                        CustomExtensionElement customInfo = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Contact", secretType, gmtTime,
                                String.valueOf(Settings.SecretExpireTime), "Contact", "", "", "", "", vCardDetail, "", "", false);
                        // The one-to-one branch asks for a delivery receipt before the custom
                        // element is added.
                        DeliveryReceiptRequest.addTo(stanza);
                        stanza.addExtension(customInfo);

                        try {
                            stanza.addExtension(new DeliveryReceiptRequest());
                            xmppConnection.sendStanza(stanza);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The push body is the fixed word "Contact" rather than any contact field.
                    if (XmppUtils.shouldSendPushOrNot(jid.asBareJid())) {
                        Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(jid.toString()),
                                "NEW_IM", 1, secretType, "Contact", stanza.getStanzaId(), stanza.toXML(null).toString());
                    }
                }

                return null;
            }
        });
    }

    /**
     * Like sendContactMessage, but it stores the reply fields when isRely is true and attaches a
     * reply extension to the stanza. Sending requires an authenticated connection. The recipient
     * and type are set once before the custom element is added.
     */
    public static void sendContactMessageWithReply(final Context context, final String isMucMessage, final Jid jid,
                                                   final String vCardName, final String vCardDetail, final String secretType,
                                                   final boolean isRely, final String replytype, final String replyJid, final String replyBody, final String replyStanzaId,
                                                   final String replyLatitude, final String replyLongitude, final String replyAudioDuration, final String replyThumbnail) {
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                String gmtTime = XmppUtils.getGMTTime();
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                boolean shouldMessageShow = (TextUtils.isEmpty(secretType) || secretType.equalsIgnoreCase("0")) ? false : true;
                boolean isMucChat = isMucMessage.equalsIgnoreCase("1") ? true : false;

                if (isRely) {
                    // A reply stores the flag 1 with all reply fields, including
                    // replyAudioDuration; the non-reply row stores 0 and empty reply fields.
                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Contact", 1, gmtTime,
                            stanza.getStanzaId(), "Contact", "", "", "", "", "", "", "", vCardName, vCardDetail,
                            secretType, String.valueOf(Settings.SecretExpireTime), 1, replytype, replyJid, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyAudioDuration, replyThumbnail, 0, "");
                } else {
                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, "Contact", 1, gmtTime,
                            stanza.getStanzaId(), "Contact", "", "", "", "", "", "", "", vCardName, vCardDetail, secretType, String.valueOf(Settings.SecretExpireTime), 0
                            , "", "", "", "", "", "", "", "", 0, "");
                }


                XmppUtils.updateChatMessageInRecentDB(context, "", "", isMucChat ? 1 : 0, jid, "Contact", gmtTime,
                        stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 1, "Contact", shouldMessageShow ? 1 : 0);
                AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
                if (xmppConnection != null && xmppConnection.isAuthenticated()) {
                    stanza.setTo(jid);
                    if (isMucMessage.equalsIgnoreCase("1")) {
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                    } else {
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                    }

                    // Settings.SecretExpireTime is shared. A value of 0 is replaced by 300 for
                    // every later caller, not just this message. The row above was stored before
                    // this default was applied, so it can hold "0" while the stanza carries "300".
                    if (Settings.SecretExpireTime == 0) {
                        Settings.SecretExpireTime = 300;
                    }
                    stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Contact", secretType, gmtTime,
                            String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), "Contact", "", "", "", "", vCardDetail, "", "", false));
                    if (isRely) {
                        // The reply extension gets the reply jid, type, body, id, coordinates and
                        // thumbnail. replyAudioDuration is not passed to it.
                        stanza.addExtension(ExtensionElementUtils.preparedCustomInfoReply(replyJid, replytype, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail));
                    }
                    try {
                        xmppConnection.sendStanza(stanza);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // As elsewhere, the push step runs after a failed send too, because the send
                    // exception is caught just above.
                    if (XmppUtils.shouldSendPushOrNot(jid.asBareJid())) {
                        Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(jid.toString()),
                                "NEW_IM", 1, secretType, "Contact", stanza.getStanzaId(), stanza.toXML(null).toString());
                    }
                }

                return null;
            }
        });
    }


    /**
     * Because the method is static and synchronized, it locks on the MessageUtils class, so it
     * never runs at the same time as sendStanza. It does its database writes and the network send
     * on the calling thread. The secretType goes both into the row and onto the wire, unlike
     * sendStanza, which always sends "0".
     */
    public synchronized static void sendSecretTextMessage(final String isMucMessage, final Context context, final Jid jid, final String body
            , final String youTubeId, final String messageType, final String toUser, final String secretType, final int saveInDatabase, final String mMetaData) {

        // Maps secretType to the recent visibility flag: "1" gives 1, "2" gives 2, and anything
        // else, including empty, gives 0. This differs from the location and contact senders,
        // which give 1 for any non-"0" value.
        int type = 0;
        if (!TextUtils.isEmpty(secretType)) {
            if (secretType.equalsIgnoreCase("1")) {
                type = 1;
            } else if (secretType.equalsIgnoreCase("2")) {
                type = 2;
            }
        }
        Message stanza = new org.jivesoftware.smack.packet.Message();
        String gmtTime = XmppUtils.getGMTTime();
        XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, body, 1, gmtTime, stanza.getStanzaId(),
                "1", "", "", "", youTubeId, "", "", toUser, "", "", secretType, String.valueOf(Settings.SecretExpireTime)
                , 0, "", "", "", "", "", "", "", "", saveInDatabase, mMetaData);
        XmppUtils.updateChatMessageInRecentDB(context, "", "", isMucMessage.equalsIgnoreCase("1") ? 1 : 0, jid, body, gmtTime
                , stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                1, "1", type);
        try {
            AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
            // The connection is not null-checked. A null connection throws here, and the outer
            // catch logs it, so the message stays stored but unsent.
            if (Utilities.isNetworkAvailable(context) && xmppConnection.isAuthenticated()) {
                stanza.setTo(jid);
                if (isMucMessage.equalsIgnoreCase("1")) {
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                } else {
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                }
                if (Settings.SecretExpireTime == 0) {
                    Settings.SecretExpireTime = 300;
                }
                // messageType comes from the caller, and secretType is forwarded unchanged, so a
                // secret flag reaches the receiver.
                stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, secretType, gmtTime,
                        String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), body, "", "", "", "", "", "", "", false));

                try {
                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The push uses the caller's secretType, whereas sendTextMessage and sendStanza
                // pass "0".
                if (XmppUtils.shouldSendPushOrNot(jid.asBareJid())) {
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(jid.toString()),
                            "NEW_IM", 1, secretType, body, stanza.getStanzaId(), stanza.toXML(null).toString());
                }
            }
        } catch (Exception e) {
            Utils.printLog("chatMessageServiceTest", "ChatMessageService sendStanza() Exception: " + e.getLocalizedMessage());
        }
    }

    /**
     * Sends a group notice that participants were added, then stores a local "You added ..." line.
     * The order is the reverse of the other senders: the stanza goes out first. If body has no "|"
     * separator, splitting fails after the send and no row is written. The connection is used
     * without a null check, so a null connection throws into the catch before anything is stored.
     */
    public static void sendAddParticpantsMessage(Context context, Jid groupJid, String body, String youTubeId, String messageType, String secretType) {
        org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
        String gmtTime = XmppUtils.getGMTTime();
        stanza = new org.jivesoftware.smack.packet.Message();
        String userMobile = "";
        stanza.setBody(body);
        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
        stanza.setTo(groupJid);
        // Group notices use a customInfo element with child elements for messageType and sendTime,
        // not the ci attribute form used by chat messages.
        StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
        customInfo.addElement("messageType", messageType);
        customInfo.addElement("sendTime", "" + gmtTime);
        stanza.addExtension(customInfo.build());
        try {


            MyApplication.getInstance().getConnection().sendStanza(stanza);

            // body is "<groupJid>|<comma separated participant numbers>"
            String[] split = body.split("\\|");
            String groupJIDs = split[0];
            String participantNumbers = split[1];
            String participantNames = "";
            ArrayList<String> numbers = new ArrayList<>();
            String[] split2 = participantNumbers.split(",");
            // Builds the display list with a leading comma per entry. For example, "111,222"
            // becomes ",Ann,Bob" after the contact lookups, and then "Ann,Bob" once the first
            // comma is removed below.
            for (int i = 0; i < split2.length; i++) {
                participantNames = participantNames + "," + Utilities.getContactName(context, split2[i]);
            }

            if (!TextUtils.isEmpty(participantNames) && participantNames.startsWith(",")) {
                participantNames = participantNames.substring(1);
            }


            // The stored row for this notice uses "add_participants" as its type and "0" for both
            // the secret and expiry fields.
            XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, groupJid, "You added " + participantNames, 1, gmtTime,
                    stanza.getStanzaId(), "add_participants", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                    , 0, "", "", "", "", "", "", "", "", 0, "");
            XmppUtils.updateChatMessageInRecentDB(context, "", "", 1, groupJid, "You added  " + participantNames, gmtTime, stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                    1, "add_participants", 0);

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Sends a group notice about an admin change and stores a matching local line. This happens
     * only when isMucMessage is "1"; other values do nothing. The stanza is sent for any
     * messageType, but a row is written only for group_admin_granted or group_admin_revoked.
     */
    public static void makeRevokeAdmin(String isMucMessage, Context context, Jid groupJid, String body, String youTubeId, String messageType, String secretType, String groupJidwithname) {
        String gmtTime = XmppUtils.getGMTTime();
        org.jivesoftware.smack.packet.Message stanza;

        if ((!TextUtils.isEmpty(messageType)) && messageType.equalsIgnoreCase("group_admin_granted")) {

        } else if (!TextUtils.isEmpty(messageType)) {

            if (messageType.equalsIgnoreCase("group_admin_revoked")) {

            }
        }
        if (isMucMessage.equalsIgnoreCase("1")) {
            stanza = new org.jivesoftware.smack.packet.Message();
            stanza.setBody(body);
            stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
            stanza.setTo(groupJid);
            StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
            customInfo.addElement("messageType", messageType);
            customInfo.addElement("sendTime", "" + gmtTime);
            stanza.addExtension(customInfo.build());
            try {
                MyApplication.getInstance().getConnection().sendStanza(stanza);

                // The body must look like "groupJid|number". The part after "|" is treated as a
                // single number when looking up the contact name.
                String[] split = body.split("\\|");
                String groupJIDs = split[0];
                String participantNumbers = split[1];
                // Example: messageType "group_admin_granted" with body "room@host|555" stores "You
                // made <name for 555> admin" under the same stanza id in both tables.
                if ((!TextUtils.isEmpty(messageType)) && messageType.equalsIgnoreCase("group_admin_granted")) {
                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, groupJid, "You made " + Utilities.getContactName(context, participantNumbers) + " admin", 1, gmtTime,
                            stanza.getStanzaId(), "group_admin_granted", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                            , 0, "", "", "", "", "", "", "", "", 0, "");
                    XmppUtils.updateChatMessageInRecentDB(context, "", "", 1, groupJid, "You made " + Utilities.getContactName(context, participantNumbers) + " admin", gmtTime, stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                            1, "group_admin_granted", 0);

                } else if ((!TextUtils.isEmpty(messageType)) && messageType.equalsIgnoreCase("group_admin_revoked")) {
                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, groupJid, "You revoked " + Utilities.getContactName(context, participantNumbers) + " from admin", 1, gmtTime,
                            stanza.getStanzaId(), "group_admin_revoked", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                            , 0, "", "", "", "", "", "", "", "", 0, "");
                    XmppUtils.updateChatMessageInRecentDB(context, "", "", 1, groupJid, "You revoked " + Utilities.getContactName(context, participantNumbers) + " from admin", gmtTime, stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                            1, "group_admin_revoked", 0);
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }

    /**
     * Sends a group notice that a member was removed, stores "You kicked <name>", then calls
     * unsubscribeAfterKick with the number and its bare address. Acts only for isMucMessage "1". A
     * body without "|" throws after the send, so nothing is stored.
     */
    public static void kickUser(String isMucMessage, Context context, Jid groupJid, String body, String youTubeId, String messageType, String secretType) {
        String gmtTime = XmppUtils.getGMTTime();
        org.jivesoftware.smack.packet.Message stanza;

        if (isMucMessage.equalsIgnoreCase("1")) {
            stanza = new org.jivesoftware.smack.packet.Message();
            stanza.setBody(body);
            stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
            stanza.setTo(groupJid);
            StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
            customInfo.addElement("messageType", messageType);
            customInfo.addElement("sendTime", "" + gmtTime);
            stanza.addExtension(customInfo.build());
            try {
                MyApplication.getInstance().getConnection().sendStanza(stanza);
                String[] split = body.split("\\|");
                String groupJIDs = split[0];
                String participantNumbers = split[1];
                XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, groupJid, "You kicked " + Utilities.getContactName(context, participantNumbers), 1, gmtTime,
                        stanza.getStanzaId(), "group_kicked", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                        , 0, "", "", "", "", "", "", "", "", 0, "");
                XmppUtils.updateChatMessageInRecentDB(context, "", "", 1, groupJid, "You kicked " + Utilities.getContactName(context, participantNumbers), gmtTime, stanza.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                        1, "group_kicked", 0);
                // The address passed is number@host with no resource, with the host taken from
                // Settings.getUrls()[1].
                unsubscribeAfterKick(participantNumbers, groupJid, participantNumbers + "@" + Settings.getUrls()[1]);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
    }

    /**
     * Stores and sends a plain, non-secret text message on a bolts background thread. The row
     * records "0" for secret and expiry whatever secretType is. Sending needs network plus a
     * connected and authenticated connection; otherwise the message stays stored only.
     */
    public static void sendTextMessage(final String isMucMessage, final Context context, final Jid contactJid, final String body
            , final String youTubeId, final String messageType, final String secretType, final int saveInDatabase) {

        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                Log.e("sendTextMessage", "called");
                String gmtTime = XmppUtils.getGMTTime();
                Message stanzaId = new org.jivesoftware.smack.packet.Message();
                XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, contactJid, body, 1, gmtTime, stanzaId.getStanzaId(),
                        "1", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                        , 0, "", "", "", "", "", "", "", "", saveInDatabase, "");
                // Any isMucMessage other than "0" marks the recent entry as a group, while only
                // "1" makes the stanza a groupchat below.
                XmppUtils.updateChatMessageInRecentDB(context, "", "", !isMucMessage.equalsIgnoreCase("0") ? 1 : 0, contactJid, body
                        , gmtTime, stanzaId.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE,
                        1, "1", 0);
                Log.e("sendTextMessage", "addChatMessageToDatabase & updateChatMessageInRecentDB");
                if (Utilities.isNetworkAvailable(context)) {

                    Log.e("sendTextMessage","isNetworkAvailable  "+Utilities.isNetworkAvailable(context));
                    if (MyApplication.getInstance().getConnection() != null
                            && MyApplication.getInstance().getConnection().isConnected()
                            && MyApplication.getInstance().getConnection().isAuthenticated()) {
                        Log.e("sendTextMessage", "isAuthenticated");
                        // When the user's status text equals the localized away string,
                        // SendReadMessageStatus is started for the contact. A null
                        // Settings.userStatus throws here, ending the task before anything is
                        // sent.
                        if (Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))) {
                            new SendReadMessageStatus().execute(contactJid);
                        }

                        stanzaId.setTo(contactJid);
                        if (isMucMessage.equalsIgnoreCase("1")) {
                            stanzaId.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        } else {
                            stanzaId.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                        }
                        if (Settings.SecretExpireTime == 0) {
                            Settings.SecretExpireTime = 300;
                        }
                        // The wire secret type is fixed to "0" here, so the caller's secretType
                        // reaches only the local row.
                        stanzaId.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, String.valueOf(0), gmtTime,
                                String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), body, "", "", "", "", "", "", "", false));

                        try {
                            MyApplication.getInstance().getConnection().sendStanza(stanzaId);
                        } catch (Exception e) {
                            Log.e("Exception", e.toString());
                        }
                        // The push also uses "0" as its secret type.
                        if (XmppUtils.shouldSendPushOrNot(contactJid.asBareJid())) {
                            Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(contactJid.toString()),
                                    "NEW_IM", 1, "0", body, stanzaId.getStanzaId(), stanzaId.toXML(null).toString());
                        }

                    }
                }
                return null;
            }
        });
    }

    /**
     * Marks the message locally first, whether or not there is network, then tells the peer. The
     * outgoing stanza reuses the deleted message's id so the receiver can find the same message.
     * It is always a chat-type stanza, and it carries d="t_18", the same value the "Deleted"
     * branch of sendOfflineMessages sends.
     */
    public static void deleteMessage(String message, Context context, Jid contactJid) {
        Message stanza = new Message();
        XmppUtils.chanegToNewStatusSent(message, context, contactJid);

        if (Utilities.isNetworkAvailable(context)) {
            AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();

            if (xmppConnection != null && xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {
                stanza.setType(Message.Type.chat);
                stanza.setTo(contactJid);
                // Overriding the generated id with the original message id is what links this
                // notice to the earlier message.
                stanza.setStanzaId(message);
                CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                customExtensionElement.addAttribute("d", "t_18");
                stanza.addExtension(customExtensionElement.build());
                Log.e("deletMessage", "stanza: " + new Gson().toJson(stanza));
                try {
                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        }
    }

    /**
     * Applies an edit locally, then sends it. Both tables are updated first on a background
     * thread, so the local edit stands even offline. The stanza reuses the original id and carries
     * the new text in attribute b with d="t_17", the same form sendOfflineMessages sends for
     * edited resends.
     */
    public static void updateChatTextMessage(final String stanzaId, final Jid jid, final String text, final Context mContext) {
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                Utilities.getDataBaseObject().recentChatDAO().updateLastMessage(text, stanzaId);
                Utilities.getDataBaseObject().messageDao().updateChatTextMessage(stanzaId, text);
                if (Utilities.isNetworkAvailable(mContext)) {
                    if (MyApplication.getInstance().getConnection() != null
                            && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated()) {
                        // Away status triggers a read-status update for the same contact, as in
                        // the other text senders.
                        if (Settings.userStatus.equalsIgnoreCase(mContext.getString(R.string.mode_away_text))) {
                            new SendReadMessageStatus().execute(jid);
                        }
                        Message stanza = new Message();
                        stanza.setStanzaId(stanzaId);
                        stanza.setTo(jid);
                        stanza.setType(Message.Type.chat);
                        CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                        customExtensionElement.addAttribute("b", text);
                        customExtensionElement.addAttribute("d", "t_17");
                        stanza.addExtension(customExtensionElement.build());

                        try {
                            MyApplication.getInstance().getConnection().sendStanza(stanza);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Applies an edit received from a peer to the stored message and to the recent entry, keyed by
     * the stanza id. It runs on the caller's thread.
     */
    public static void updateIncomingChatMessage(final String text, String stanzaId) {
        Utilities.getDataBaseObject().messageDao().updateChatTextMessage(stanzaId, text);
        Utilities.getDataBaseObject().recentChatDAO().updateLastMessage(text, stanzaId);
    }

    /**
     * Logs the hours, minutes and seconds held in millis, but only when
     * Constants.SHOULD_PRINT_LOGS is set. Example: 3,723,000 gives 1 : 2 : 3. Hours wrap at 24, so
     * an epoch timestamp yields its UTC time of day.
     */
    public static void getDateReadable(long millis, String calledFrom) {
        if (!Constants.SHOULD_PRINT_LOGS) {
            return;
        }

        int seconds = (int) (millis / 1000) % 60;
        long minutes = ((millis / (1000 * 60)) % 60);
        int hour = (int) ((millis / (1000 * 60 * 60)) % 24);

        Log.d("messagechekdelay", "calledFrom " + calledFrom + " = time  = " + hour + " : " + minutes + " : " + seconds);

    }

    /**
     * Does the same split as getDateReadable, but always logs through HyperLog under the call log
     * tag and appends the raw millis. Example: 90,000 logs hours 0, minutes 1, sec 30.
     */
    public static void getReadableLogsCalls(long millis, String calledFrom) {
        int seconds = (int) (millis / 1000) % 60;
        long minutes = ((millis / (1000 * 60)) % 60);
        int hour = (int) ((millis / (1000 * 60 * 60)) % 24);
        HyperLog.d(Constants.CALL_LOG_TAG, " calledFrom = " + calledFrom + " hours " + hour + " minutes " + minutes + " sec " + seconds + " and the millis without " + "" +
                "" +
                "conversion is" + " = "
                + millis);

    }

    /**
     * Main text sender. It is synchronized on the class together with sendSecretTextMessage and
     * runs on the calling thread. It stores the row, with reply fields or link metadata, and the
     * recent entry. When authenticated, it sends a stanza with the custom info, an optional link
     * preview and an optional reply element. Secret type on the wire and in the push is always
     * "0".
     */
    public synchronized static void sendStanza(final String isMucMessage, final Context context,
                                               final Jid jid, final String body, final String youTubeId,
                                               final String messageType, final String secretType, boolean isReply, final String replyType,
                                               final String replyJid, final String replyBody, final String replyStanzaId,
                                               final String replyLatitude, final String replyLongitude, final String replyAudioDuaration,
                                               final String replyThumbnail, int saveInDatabase, MetaData mMetaData) {
        String gmtTime = XmppUtils.getGMTTime();
        Message stanza = new org.jivesoftware.smack.packet.Message();
        String stanzaId = stanza.getStanzaId();
        // Link metadata is stored as Gson JSON, or as an empty string when none is given.
        String metaData = mMetaData != null ? new Gson().toJson(mMetaData) : "";
        // A reply row stores 0 for saveInDatabase whatever the caller passed, while the non-reply
        // row keeps the caller's value.
        if (isReply) {
            XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, body, 1, gmtTime, stanzaId,
                    "1", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                    , 1, replyType, replyJid, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyAudioDuaration, replyThumbnail, 0, metaData);
        } else {

            XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, jid, body, 1, gmtTime, stanzaId,
                    "1", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                    , 0, "", "", "", "", "", "", "", "", saveInDatabase, metaData);

        }
        // Here "0" means one-to-one and every other value marks a group, the same rule as
        // sendTextMessage.
        XmppUtils.updateChatMessageInRecentDB(context, "", "", isMucMessage.equalsIgnoreCase("0") ? 0 : 1, jid, body
                , gmtTime, stanzaId, "f", Constants.INCOMING_MESSAGE_STATE,
                1, "1", 0);
        try {
            AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
            Utils.printLog("chatMessageServiceTest", "checking");
            if (xmppConnection != null && xmppConnection.isAuthenticated()) {
                Utils.printLog("chatMessageServiceTest", "authenticated");
                if (Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))) {
                    // Runs the read-status task on the shared thread pool so it does not wait
                    // behind other AsyncTasks.
                    new SendReadMessageStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jid);
                }

                stanza.setTo(jid);
                if (isMucMessage.equalsIgnoreCase("1")) {
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                } else {
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);

                }

                if (Settings.SecretExpireTime == 0)
                    Settings.SecretExpireTime = 300;

                // The last argument is true only when saveInDatabase is 1.
                stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, String.valueOf(0), gmtTime,
                        String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), body, "", "", "", "", "", "", "", saveInDatabase == 1 ? true : false));

                // The link preview element is added only when saveInDatabase is 1 and metadata
                // exists. For example, saveInDatabase 0 with metadata present stores the JSON
                // locally but sends no preview.
                if (saveInDatabase == 1 && mMetaData != null) {
                    stanza.addExtension(ExtensionElementUtils.preparedLinkPreviewWithoutNameSpace(mMetaData));
                }

                if (isReply) {
                    stanza.addExtension(ExtensionElementUtils.preparedCustomInfoReply(replyJid, replyType, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail));
                }

                try {
                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("MessageUtils", "stanza: " + new Gson().toJson(stanza));
                // The push is attempted after the send even if sendStanza threw, because that
                // exception is caught just above.
                if (XmppUtils.shouldSendPushOrNot(jid.asBareJid())) {
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(jid.toString()),
                            "NEW_IM", 1, "0", body, stanza.getStanzaId(), stanza.toXML(null).toString());
                }
            } else {

                Utils.printLog("chatMessageServiceTest", "ChatMessageService sendStanza(): xmppConnection is null || not authenticated");

            }
        } catch (Exception e) {
            Utils.printLog("chatMessageServiceTest", "ChatMessageService sendStanza() Exception: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * Background variant that stores the row and recent entry, then sends using preparedCustomInfo
     * with the youTubeId and a plain body, instead of the ci attribute element. Only one-to-one
     * stanzas get a receipt request and an inline replyInfo element. Group stanzas carry neither,
     * even when isReply is true.
     */
    public static void sendTextMessageTestMessage(final String isMucMessage, final Context context, final Jid bareJid, final String body
            , final String youTubeId, final String messageType, final String secretType, final boolean isReply, final String replytype,
                                                  final String replyJid, final String replyBody, final String replyStanzaId,
                                                  final String replyLatitude, final String replyLongitude, final String replyAudioDuaration, final String replyThumbnail) {
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                String gmtTime = XmppUtils.getGMTTime();
                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                String stanzaId = stanza.getStanzaId();

                // Reply fields are stored only when isReply is true; otherwise empty fields and a
                // reply flag of 0 are written.
                if (isReply) {
                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, bareJid, body, 1, gmtTime, stanzaId,
                            "1", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                            , 1, replytype, replyJid, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyAudioDuaration, replyThumbnail, 0, "");
                } else {

                    XmppUtils.addChatMessageToDatabase(context, Settings.UserMSISDN, bareJid, body, 1, gmtTime, stanzaId,
                            "1", "", "", "", youTubeId, "", "", secretType, "", "", "0", "0"
                            , 0, "", "", "", "", "", "", "", "", 0, "");

                }
                XmppUtils.updateChatMessageInRecentDB(context, "", "", !isMucMessage.equalsIgnoreCase("0") ? 1 : 0, bareJid, body
                        , gmtTime, stanzaId, "f", Constants.INCOMING_MESSAGE_STATE,
                        1, "1", 0);
                if (Utilities.isNetworkAvailable(context)) {
                    if (MyApplication.getInstance().getConnection() != null
                            && MyApplication.getInstance().getConnection().isConnected()
                            && MyApplication.getInstance().getConnection().isAuthenticated()) {
                        if (Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))) {
                            new SendReadMessageStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bareJid);

                        }
                        if (isMucMessage.equalsIgnoreCase("1")) {
                            stanza.setBody(body);
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                            stanza.setTo(bareJid);
                            stanza.addExtension(ExtensionElementUtils.preparedCustomInfo(messageType, "", youTubeId, gmtTime, "0", "0"));

                            try {
                                MyApplication.getInstance().getConnection().sendStanza(stanza);
                            } catch (Exception e) {
                                Log.e("Exception", e.toString());
                            }
                        } else {
                            stanza.setTo(bareJid);
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                            stanza.setBody(body);
                            stanza.addExtension(new DeliveryReceiptRequest());
                            stanza.addExtension(ExtensionElementUtils.preparedCustomInfo(messageType, "", youTubeId, gmtTime, "0", "0"));

                            if (isReply) {
                                // Builds the reply element inline in the urn:xmpp:replyInfo
                                // namespace. replytype must be non-null when isReply is true.
                                StandardExtensionElement.Builder customInfo = StandardExtensionElement.builder("replyInfo", "urn:xmpp:replyInfo");
                                // Example: replytype "3" adds audioDuration plus the four common
                                // elements. "2" or "4" adds the thumbnail instead, "Location" adds
                                // both coordinates, and any other type adds only the common four.
                                if (replytype.equalsIgnoreCase("2") || replytype.equalsIgnoreCase("4")) {
                                    customInfo.addElement("replyThumbnail", replyThumbnail);
                                } else if (replytype.equalsIgnoreCase("3")) {
                                    customInfo.addElement("audioDuration", replyAudioDuaration);
                                } else if (replytype.equalsIgnoreCase("Location")) {
                                    customInfo.addElement("replyLatitude", replyLatitude);
                                    customInfo.addElement("replyLongitude", replyLongitude);
                                }
                                customInfo.addElement("replyType", replytype);
                                customInfo.addElement("replyJid", replyJid);
                                customInfo.addElement("replyStanzaId", replyStanzaId);
                                customInfo.addElement("replyBody", replyBody);
                                stanza.addExtension(customInfo.build());

                            }
                            try {
                                MyApplication.getInstance().getConnection().sendStanza(stanza);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Resends a stored message under its original id when the connection is authenticated; there
     * is no separate network check. messageType picks the path: text and contact are sent
     * directly; image, audio and location are re-uploaded; video is either rebuilt from the stored
     * row or re-uploaded; "Deleted" resends the delete notice. Any other type, or an
     * unauthenticated connection, does nothing.
     */
    public static void sendOfflineMessages(String messageId, final Jid bareJid, String body, String messageType, String imageUrl
            , String vCardDetail, String youtubeId, String durationOfFile, String secretType, boolean isReply,
                                           final String replyType, final String replyJid, final String replyBody, final String replyStanzaId,
                                           final String replyLatitude, final String replyLongitude, final String replyAudioDuaration, final String replyThumbnail,
                                           final int SAVE_IN_DATABASE, String thumnail, Context context) {

        Log.e("sendOfflineMessages", "called");
        AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
        if (xmppConnection != null && xmppConnection.isAuthenticated()) {
            String gmtTime = XmppUtils.getGMTTime();

            org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
            // Reusing the original id keeps receipts and status updates matched to the stored row.
            stanza.setStanzaId(messageId);

            // The text path always sends a chat-type stanza.
            if (messageType.equalsIgnoreCase("1")) {
                String pushBody = "";

                // SAVE_IN_DATABASE equal to 1 selects the edit form, which carries the new text in
                // attribute b. pushBody stays empty on this path, so the push carries no text.
                if (SAVE_IN_DATABASE == 1) {
                    // Resend of an edited text message
                    stanza.setTo(bareJid);
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);

                    CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                    customExtensionElement.addAttribute("b", body);
                    customExtensionElement.addAttribute("d", "t_17");
                    stanza.addExtension(customExtensionElement.build());

                    try {
                        xmppConnection.sendStanza(stanza);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    stanza.setTo(bareJid);
                    stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                    if (Settings.SecretExpireTime == 0) {
                        Settings.SecretExpireTime = 300;
                    }
                    stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, secretType, gmtTime,
                            String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), body, "", "", "", "", "", "", "", false));

                    // Reply data is attached only to normal text resends, not to edit resends.
                    if (isReply) {
                        stanza.addExtension(ExtensionElementUtils.preparedCustomInfoReply(replyJid, replyType, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail));
                    }

                    try {
                        xmppConnection.sendStanza(stanza);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pushBody = body;
                }

                // Takes the part of the jid before "@", converts it to an international number,
                // and strips characters through excludeIrreleventCharacters. For
                // "5551234@host/res", "5551234" is converted. The push target is built from this
                // number rather than from the full jid.
                final String toPhoneNumber = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(bareJid.toString().split("@")[0]));

                if (XmppUtils.shouldSendPushOrNot(bareJid.asBareJid())) {
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(toPhoneNumber),
                            "NEW_IM", 1, secretType, pushBody, stanza.getStanzaId(), stanza.toXML(null).toString());
                }

                // The read-status update here uses the application context's away string, since no
                // activity context is involved.
                if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_away_text))) {
                    new SendReadMessageStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bareJid);
                }
            } else if (messageType.equalsIgnoreCase("2")) {
                // For media types the body is replaced by a fixed label, and only the stanza id
                // and file path reach the upload. The stanza itself is not sent from this method.
                body = "Image";
                stanza.setBody(body);
                String resultFileId = JSONParser.uploadMultipart(body, imageUrl, MyApplication.getInstance(), stanza.getStanzaId());
                if (!TextUtils.isEmpty(resultFileId)) {
                    // The returned upload id is stored against messageId, which is the same value
                    // as the stanza id set above.
                    XmppUtils.UpdateUploadingId(messageId, MyApplication.getInstance(), resultFileId);
                }
            } else if (messageType.equalsIgnoreCase("4")) {
                body = "Video";
                stanza.setBody(body);
                // A non-empty thumbnail path means the video's data is already in the stored row,
                // so the stanza is rebuilt and sent from it instead of uploading the video again.
                if (thumnail != null && !thumnail.isEmpty()) {

                    sendDataToServer(context, messageId);

                } else {
                    JSONParser.uploadVideoMessage(body, imageUrl, MyApplication.getInstance(), stanza.getStanzaId());
                }
            } else if (messageType.equalsIgnoreCase("3")) {
                body = "Audio";
                stanza.setBody(body);

                String resultFileId = JSONParser.uploadMultipart(body, imageUrl, MyApplication.getInstance(), stanza.getStanzaId());
                if (!TextUtils.isEmpty(resultFileId)) {
                    XmppUtils.UpdateUploadingId(messageId, MyApplication.getInstance(), resultFileId);
                }
            } else if (messageType.equalsIgnoreCase("Location")) {
                body = "Location";
                stanza.setBody(body);
                String resultFileId = JSONParser.uploadMultipart(body, imageUrl, MyApplication.getInstance(), stanza.getStanzaId());
                if (!TextUtils.isEmpty(resultFileId)) {
                    XmppUtils.UpdateUploadingId(messageId, MyApplication.getInstance(), resultFileId);
                }
            } else if (messageType.equalsIgnoreCase("Contact")) {
                // Contact resends always go out as chat-type stanzas.
                stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                stanza.setTo(bareJid);

                if (Settings.SecretExpireTime == 0) {
                    Settings.SecretExpireTime = 300;
                }
                stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Contact", secretType, gmtTime,
                        String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), "Contact", "", "", "", "", vCardDetail, "", "", false));

                if (isReply) {
                    stanza.addExtension(ExtensionElementUtils.preparedCustomInfoReply(replyJid, replyType, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail));
                }

                try {
                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final String toPhoneNumber = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(bareJid.toString().split("@")[0]));
                // This push uses message kind 5, whereas the text resend above uses 1.
                if (XmppUtils.shouldSendPushOrNot(bareJid.asBareJid()))
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(toPhoneNumber),
                            "NEW_IM", 5, secretType, "Contact", stanza.getStanzaId(), stanza.toXML(null).toString());
            } else if (messageType.equalsIgnoreCase("Deleted")) {
                stanza.setTo(bareJid);
                stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                // The id was already set above; setting it again keeps the delete notice on the
                // original message id.
                stanza.setStanzaId(messageId);
                CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                customExtensionElement.addAttribute("d", "t_18");
                stanza.addExtension(customExtensionElement.build());

                try {
                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds a media message from its stored row and sends it. A row that is not found does
     * nothing. The stanza type comes from the row's group flag, the body from its type, and the
     * extension is built with a newly compressed thumbnail. A push is requested before the send.
     * Any exception, including a null group flag, a null type or a null connection, marks the row
     * as failed through updateMessageSendingFailed.
     */
    private static void sendDataToServer(Context context, String messageId) {
        ottx.alqatech.com.ottx.room.Message messageInformation = XmppUtils.getMessageInformation(messageId);
        Log.e("onCompleted", "UploadStatusBroadCast :" + new Gson().toJson(messageInformation));
        if (messageInformation != null) {
            String chatMassengerJid = messageInformation.getChatContactJid();
            String chatMessage = messageInformation.getChatMessage();
            String messageType = messageInformation.getMessageType();
            String messageNewId = messageInformation.getChatPacketId();
            String secretType = messageInformation.getSecretType();
            String unreadMessgaTotalCount = messageInformation.getGroupChat();//0 single 1 group
            String fileSize = messageInformation.getFileSize();
            String fileDuration = messageInformation.getFileDuration();
            String longitude = messageInformation.getLocationLongitude();
            String latitude = messageInformation.getLocationLatitude();
            int isReply = messageInformation.getIsReply();
            String replyType = messageInformation.getReplyType();
            String replyJid = messageInformation.getReplyMessageJid();
            String replyBody = messageInformation.getReplyText();
            String replyStanzaId = messageInformation.getReplyStanzaId();
            String replyThumbnail = messageInformation.getReplyThumbnail();
            String replyAudioDuration = messageInformation.getReplyAudioDuration();
            String replyLatitude = messageInformation.getReplyLatitude();
            String replyLongitude = messageInformation.getReplyLongitude();

            // Size and duration are converted to the forms the extension expects before use, in
            // this first extension and again in setExtensionForStanza.
            fileSize = Utilities.getFileSizeInBytes(fileSize);
            fileDuration = Utilities.formatTimeInSecondsOnly(fileDuration);

            String base64Thumbnail = messageInformation.getThumbnailBase64();
            try {

                org.jivesoftware.smack.packet.Message stanza = new org.jivesoftware.smack.packet.Message();
                stanza.setTo(JidUtils.createJid(chatMassengerJid));
                try {
                    // Only "0" gives a chat stanza; any other flag gives groupchat. A null flag
                    // throws a NullPointerException, which this inner catch does not handle, so
                    // the row is marked failed.
                    if (unreadMessgaTotalCount.equalsIgnoreCase("0")) {
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                    } else {
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                    }
                } catch (IllegalStateException e1) {
                    e1.printStackTrace();
                }
                stanza.setStanzaId(messageNewId);
                String gmtTime = XmppUtils.getGMTTime();
                String sendTime = gmtTime;
                if (Settings.SecretExpireTime == 0) {
                    Settings.SecretExpireTime = 300;
                }
                String youtubeVideo = "";
                CustomExtensionElement myWebPageExtension = ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(messageType, secretType, sendTime,
                        String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), chatMessage, youtubeVideo, fileSize, base64Thumbnail,
                        fileDuration, "", latitude, longitude, false);
                stanza.addExtension(myWebPageExtension);


                // A string switch compares exactly. Types other than "2", "4", "3" and "5" leave
                // the body unset, and a null type throws into the outer catch.
                switch (messageType) {
                    case "2":
                        stanza.setBody("Image");
                        break;
                    case "4":
                        stanza.setBody("Video");
                        break;
                    case "3":
                        stanza.setBody("Audio");
                        break;
                    case "5":
                        stanza.setBody("Location");
                        break;


                }


                // The stored reply flag is an int here; only 1 adds the reply element.
                if (isReply == 1) {
                    stanza.addExtension(ExtensionElementUtils.preparedCustomInfoReply(replyJid, replyType, replyBody, replyStanzaId, replyLatitude, replyLongitude, replyThumbnail));
                }

                String phoneNumber = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(JidUtils.createJid(chatMassengerJid).toString().split("@")[0]));
                if (XmppUtils.shouldSendPushOrNot(JidUtils.createJid(chatMassengerJid).asBareJid())) {
                    // getTypeOfMessage and getMessageBody return 0 and "" for types they do not
                    // list.
                    Utilities.sendPushNotification(XmppUtils.makeSendPushNotificationJid(phoneNumber),
                            "NEW_IM", getTypeOfMessage(messageType), secretType, getMessageBody(messageType), stanza.getStanzaId(), stanza.toXML(null).toString());
                }
                Log.e("stanza", "message" + new Gson().toJson(stanza));

                // The connection is not null-checked. A null connection throws, and the row is
                // marked failed even though the push request above has already run.
                if (MyApplication.getInstance().getConnection().isConnected()) {
                    // Replace the stored extension with one carrying a freshly compressed thumbnail
                    stanza.removeExtension(myWebPageExtension);
                    stanza.addExtension(setExtensionForStanza(messageInformation, secretType, ""));
                    // The group flag goes in the second argument, which sendMediaMessage uses to
                    // choose between the group path and the one-to-one path.
                    MessageUtils.sendMediaMessage(chatMassengerJid, unreadMessgaTotalCount, stanza);
                }
            } catch (Exception e) {
                XmppUtils.updateMessageSendingFailed(messageNewId, context, 1);
            }
        }
    }

    /**
     * Maps a stored message type to the push kind: "1", "2", "3", "4", "Location" and "Contact"
     * give 1. Any other value, including "5", gives 0. Matching is case-sensitive, so "location"
     * gives 0, and a null argument throws.
     */
    public static int getTypeOfMessage(String typeMessage) {
        int value = 0;
        switch (typeMessage) {
            case "2":
            case "4":
            case "3":
            case "Location":

                value = 1;
                break;

            case "1":
                value = 1;
                break;
            case "Contact":
                value = 1;
                break;

        }
        return value;
    }

    /**
     * Returns "" for text, contact and unknown types. A null argument throws.
     */
    public static String getMessageBody(String typeMessage) {
        String value = "";
        // The string switch compares with equals, so case matters: "Location" gives "Location",
        // but "location" gives "". The send methods, by contrast, mostly test types with
        // equalsIgnoreCase.
        switch (typeMessage) {
            case "2":
                value = "Image";
                break;
            case "4":
                value = "Video";
                break;
            case "3":
                value = "Audio";
                break;
            case "5":
            case "Location":
                value = "Location";

                break;
        }


        return value;

    }


    /**
     * Instance method that only sends: it writes nothing to the database or the recent list. The
     * work runs on a bolts background thread and needs network plus an authenticated connection;
     * otherwise the call does nothing. The recipient is given as a string.
     */
    public void sendTextMessageOffilne(final String isMucMessage, final Context context, final String contactJid, final String body
            , final String youTubeId, final String messageType, final String secretType, final String bareJid) {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String gmtTime = XmppUtils.getGMTTime();
                Message stanza = new org.jivesoftware.smack.packet.Message();
                if (Utilities.isNetworkAvailable(context)) {
                    if (MyApplication.getInstance().getConnection() != null
                            && MyApplication.getInstance().getConnection().isAuthenticated()) {
                        if (isMucMessage.equalsIgnoreCase("1")) {
                            stanza.setBody(body);
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                            stanza.setTo(contactJid);
                            // Like sendTextMessageTestMessage, this uses preparedCustomInfo with
                            // the youTubeId and a plain body. Only the one-to-one branch asks for
                            // a delivery receipt.
                            stanza.addExtension(ExtensionElementUtils.preparedCustomInfo(messageType, "", youTubeId, "" + gmtTime, "0", "0"));

                            try {
                                MyApplication.getInstance().getConnection().sendStanza(stanza);
                            } catch (Exception e) {
                                Log.e("Exception", e.toString());
                            }
                        } else {
                            stanza.setTo(contactJid);
                            stanza.setType(org.jivesoftware.smack.packet.Message.Type.chat);
                            stanza.setBody(body);
                            stanza.addExtension(new DeliveryReceiptRequest());
                            stanza.addExtension(ExtensionElementUtils.preparedCustomInfo(messageType, "", youTubeId, gmtTime + "", "0", "0"));

                            try {
                                MyApplication.getInstance().getConnection().sendStanza(stanza);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Sends an already built media stanza when the connection is authenticated; otherwise it does
     * nothing and reports nothing. A group flag of "1" sends the stanza unchanged. Any other value
     * adds a receipt request, sends, and marks the recent entry as sent. Only the recent entry is
     * updated, not the message row.
     */
    public static void sendMediaMessage(final String unreadMessgaTotalCount, String groupChat, Message stanza) {
        AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
        if (xmppConnection != null && xmppConnection.isAuthenticated()) {
            if (groupChat.equalsIgnoreCase("1")) {
                try {

                    xmppConnection.sendStanza(stanza);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            } else {
                try {
                    stanza.addExtension(new DeliveryReceiptRequest());
                    xmppConnection.sendStanza(stanza);
                    // This runs only after sendStanza returned without throwing, so a failed send
                    // leaves the recent entry unchanged.
                    XmppUtils.updateSentStatusInRecent(stanza.getStanzaId(), stanza.getStanzaId());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks this message's status through the DAO, then reloads it. If its contact jid is usable,
     * the DAO also updates earlier messages for that contact, stamped with the current millis as
     * text.
     */
    public static void UpdateMessageStatus(String message) {
        Utilities.getDataBaseObject().messageDao().UpdateMessageStatus(message);


        ottx.alqatech.com.ottx.room.Message singleMessage = Utilities.getDataBaseObject().messageDao().getMessage(message);

        if (singleMessage != null) {
            String contactJid = singleMessage.getChatContactJid();
            // A jid that is null, empty, or the literal text "null" skips the bulk update, so only
            // the single message is changed.
            if (contactJid != null && !contactJid.equalsIgnoreCase("") && !contactJid.equalsIgnoreCase("null")) {
                Log.e("UpdateMessageStatus", "contactJid: " + contactJid);
                int recordsUpdated = Utilities.getDataBaseObject().messageDao().UpdateStatusForPreviousMessages(contactJid, "" + System.currentTimeMillis());
                Log.e("UpdateMessageStatus", "recordsUpdated: " + recordsUpdated);
            }
        }
    }

    public static void updateMessageDeliveredTime(String message) {
        // Timestamps are stored as text holding System.currentTimeMillis(), for example
        // "1700000000000".
        Utilities.getDataBaseObject().messageDao().updateDeliveredTime(message, "" + System.currentTimeMillis());
    }

    public static void updateMessageReadTime(String message) {
        Utilities.getDataBaseObject().messageDao().updateReadTime(message, "" + System.currentTimeMillis());
    }

    public static void updateMessageIsRead(String stanzaId) {
        Utilities.getDataBaseObject().messageDao().updateMessageIsRead(stanzaId);
    }

    public static void updateReceiptStatus(String message) {
        Utilities.getDataBaseObject().messageDao().updateReceiptStatus(message);
    }


    public static void UpdateMessageStatusInRecentChats(String message) {
        // Writes status value 2 into the recent entry whose last message has this id.
        Utilities.getDataBaseObject().recentChatDAO().updateRecentLastMessageStatus(2, message);
    }

    public static void setSeenTimeForAudioAndVideo(String stanzaId) {
        XmppUtils.addSeenTime(stanzaId,"" + System.currentTimeMillis());
    }


    /**
     * Sends the read receipt for a received message when Settings.SEND_READ_RECEIPTS is 1. The
     * stanza reuses that message's id and carries d="t_19". The local receipt and status updates
     * run only after the send returned, so a failed send leaves them unchanged. Every exception,
     * including a null jid, is swallowed without logging.
     */
    public static void SendReadReceipt(String stanzaId, Jid jid) {
        if (Settings.SEND_READ_RECEIPTS == 1) {
            try {
                AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();
                if (xmppConnection != null && xmppConnection.isAuthenticated()) {

                    Message stanza = new org.jivesoftware.smack.packet.Message(jid);
                    stanza.setType(Message.Type.chat);
                    stanza.setStanzaId(stanzaId);
                    CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                    customExtensionElement.addAttribute("d", "t_19");
                    stanza.addExtension(customExtensionElement.build());

                    xmppConnection.sendStanza(stanza);
                    MessageUtils.updateReceiptStatus(stanzaId);
                    MessageUtils.UpdateMessageStatus(stanzaId);
                    MessageUtils.UpdateMessageStatusInRecentChats(stanzaId);
                    // After a successful send, any pending private-receipt record for this id is
                    // removed.
                    PrivateReceiptTable table = Utilities.getDataBaseObject().privateReceiptDao().PrivateReceiptTable(stanzaId);
                    if (table != null) {
                        Utilities.getDataBaseObject().privateReceiptDao().delete(table);
                    }

                }
            } catch (Exception ignored) {
            }
        } else {
            Log.e("SendReadReceipt", "is off");
        }

    }


    public static void updateWatchReceipt(String stanzaId) {
        Utilities.getDataBaseObject().messageDao().updateWatchReceipt(stanzaId);
    }

    /**
     * Sends a watch receipt, with d="t_20", for audio or video when Settings.SEND_READ_RECEIPTS is
     * 1. The seen time and watch flag are written locally before any network check, so they are
     * set even offline. The sent flag is set only after the stanza went out without throwing.
     */
    public static void sendWatchReceipt(final String stanzaId, final String jidValue) {
        if (Settings.SEND_READ_RECEIPTS == 1) {
            setSeenTimeForAudioAndVideo(stanzaId);
            updateWatchReceipt(stanzaId);
            try {
                AbstractXMPPConnection xmppConnection = MyApplication.getInstance().getConnection();

                if (Utilities.isNetworkAvailable(MyApplication.getInstance().getBaseContext()))
                {
                    if (xmppConnection != null && xmppConnection.isAuthenticated()) {
                        CustomExtensionElement.Builder customExtensionElement = CustomExtensionElement.builder("ci", "");
                        customExtensionElement.addAttribute("d", "t_20");
                        // jidValue is parsed here; a value that cannot be parsed throws, and the
                        // exception is ignored, so the local seen state stays set while no receipt
                        // is sent.
                        Message stanza = new org.jivesoftware.smack.packet.Message(JidUtils.createJid(jidValue));
                        stanza.setType(Message.Type.chat);
                        stanza.setStanzaId(stanzaId);
                        stanza.addExtension(customExtensionElement.build());
                        xmppConnection.sendStanza(stanza);

                        MessageUtils.updateWatchReceiptSent(stanzaId);

                    }
                }
            }
            catch (Exception ignored) {
            }
        } else {
            Log.e("sendWatchReceipt", "is off");
        }


    }

    public static void updateWatchReceiptSent(String stanzaId) {
        Utilities.getDataBaseObject().messageDao().updateWatchReceiptSent(stanzaId);
    }

    public static void updateWatchReceiptOutgoing(String stanzaId) {
        // Applies a watch receipt received from a peer to both the message row and the recent
        // entry.
        Utilities.getDataBaseObject().messageDao().updateWatchReceiptOutgoing(stanzaId);
        Utilities.getDataBaseObject().recentChatDAO().updateWatchReceiptInRecent(stanzaId);
    }

    /**
     * Returns "" at once; the real work runs in a background task whose result is not returned.
     * When connected, it asks the server host from Settings.getUrls()[1] for its time, formats it
     * with XmppUtils.getTime, and stores the offset from the local clock in Settings and shared
     * preferences. Any failure ends the task silently.
     */
    public static String getServerTime() {
        Task.callInBackground(new Callable<Void>() {
            public Void call() throws Exception {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());

                if (MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected()) {
                    EntityTimeManager timeManager = EntityTimeManager.getInstanceFor(MyApplication.getInstance().getConnection());

                    String time = timeManager.getTime(JidUtils.createJid("" + Settings.getUrls()[1])).getUtc();
                    String serverTime = XmppUtils.getTime(time);


                    // The pattern must match the text produced by XmppUtils.getTime; a mismatch
                    // makes parse throw and nothing is stored.
                    SimpleDateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


                    // Stored value is the offset between server and local clock in millis
                    serverTime = (dfm.parse(serverTime).getTime()) - System.currentTimeMillis() + "";
                    // Example: if the server reads 12:00:05 and the local clock 12:00:00,
                    // GetServerTime becomes "5000". GetLocalTime is read a moment later and can
                    // differ from the millis used for the offset.
                    Settings.GetServerTime = "" + serverTime;
                    Settings.GetLocalTime = "" + System.currentTimeMillis();

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(Constants.prefServerTime, Settings.GetServerTime);
                    editor.putString(Constants.prefLocalTime, Settings.GetLocalTime);
                    // apply writes the preferences asynchronously, while the Settings fields are
                    // already updated in memory.
                    editor.apply();

                }
                return null;
            }
        });

        return "";
    }


    /**
     * Builds the custom info element for a stored media row. For types "2", "5", "Location" and
     * "4", it loads the thumbnail file, shrinks it, and embeds it as Base64; other types get an
     * empty thumbnail. The send time is taken fresh, and 300 replaces a zero expiry in the shared
     * Settings value.
     */
    public static CustomExtensionElement setExtensionForStanza(ottx.alqatech.com.ottx.room.Message message, String secretType, String youtubeVideo) {

        String partofThumnail = "";
        if (message.getMessageType().equalsIgnoreCase("2") || message.getMessageType().equalsIgnoreCase("5")
                || message.getMessageType().equalsIgnoreCase("Location") || message.getMessageType().equalsIgnoreCase("4")) {


            String thumnailUrl = "";

            if (message.getMessageType().equalsIgnoreCase("2") || message.getMessageType().equalsIgnoreCase("5")
                    || message.getMessageType().equalsIgnoreCase("Location")) {
                // Image and location rows read the stored thumbnail path; type "4" reads the video
                // thumbnail path instead.
                thumnailUrl = message.getTHUMBNAIL();
            } else if (message.getMessageType().equalsIgnoreCase("4")) {
                thumnailUrl = message.getVideoThumbnail();
            }

            // The size bounds come from Settings, with 300 used when either is 0, and the image is
            // compressed as JPEG at quality 70. A null path makes new File throw a
            // NullPointerException, which sendDataToServer turns into a failed-send mark.
            Bitmap sendBitmap = new Compressor.Builder(MyApplication.getInstance().getApplicationContext())
                    .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300f : Settings.IMAGE_VIEW_WIDTH)
                    .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300f : Settings.IMAGE_VIEW_HEIGHT)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(new File(thumnailUrl));

            // The bitmap is then shrunk again by Utilities.getResizedBitmap with 70 as its size
            // argument.
            sendBitmap = Utilities.getResizedBitmap(sendBitmap, 70);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The final encoding is PNG, which is lossless, so the quality value 70 has no effect
            // on this step.
            sendBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
            byte[] byte_arr = stream.toByteArray();
            // Base64.DEFAULT wraps its output with line breaks, so the embedded text spans several
            // lines.
            String encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);

            partofThumnail = encodedImage;

            Utilities.logLongString("setExtensionForStanza", partofThumnail);


        }
        String chatMessageMessageType = message.getMessageType();
        String sendTime = XmppUtils.getGMTTime();
        if (Settings.SecretExpireTime == 0) {
            Settings.SecretExpireTime = 300;
        }
        // Size and duration are converted as in sendDataToServer. Concatenating coordinates with
        // "" turns a null value into the text "null".
        return ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(chatMessageMessageType, secretType, sendTime,
                String.valueOf(Settings.SecretExpireTime == 0 ? 300 : Settings.SecretExpireTime), message.getChatMessage(), youtubeVideo, Utilities.getFileSizeInBytes(message.getFileSize())
                , partofThumnail, Utilities.formatTimeInSecondsOnly(message.getFileDuration())
                , "", "" + message.getLocationLatitude(), "" + message.getLocationLongitude(),
                false);
    }

    public static void unsubscribeAfterKick(String name, final Jid bareJid, String userMSISDN) {
    }
}

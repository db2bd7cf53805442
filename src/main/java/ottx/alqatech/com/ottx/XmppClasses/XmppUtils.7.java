package ottx.alqatech.com.ottx.XmppClasses;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import java.util.List;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.NotificationUtils;
import ottx.alqatech.com.ottx.Utils.ProfileDownloading;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.job.ReceiptJob;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import ottx.alqatech.com.ottx.room.FcmMessage;
import ottx.alqatech.com.ottx.room.NotificationDataModel;

public class XmppUtils {

    public static synchronized void parseStanza(Stanza packet, boolean isFromNotificationTrayReply) {
        Log.e("parseStanza", "called");

        Log.e("parseStanza", "fromNotifications " + isFromNotificationTrayReply);
        Message message = (Message) packet;


        if (message != null) {
            try {

                String msisdn = "";
                String linkData = "";
                String messageType = "";

                MUCUser mucUser = MyXMPP.getMUCUserExtension(message);

                String dataTime = "";
                String longitude = "";

                if (null != message.getExtension("http://jabber.org/protocol/pubsub#event")) {

                    Log.d("PUBSUBEVENT", "= Detected message from pubsub");

                    message = getMessagefromPubSub(message);

                    Log.d("PUBSUBEVENT", " Message =  " + message);

                }


                if (message != null) {

                    if (message.getType() == Message.Type.chat || message.getType() == Message.Type.groupchat) {


                        List<ExtensionElement> list = message.getExtensions();

                        StandardExtensionElement liExtension = null;
                        StandardExtensionElement ciExtension = null;
                        StandardExtensionElement riExtension = null;
                        String mediaBody = "";
                        String isPrivate = "";

                        for (int i = 0; i < list.size(); i++) {

                            String element = list.get(i).toXML("").toString();

                            Log.e("getElementName", "[" + i + "]" + list.get(i).getElementName());
                            Log.e("toXML", "[" + i + "]" + element);

                            if (element.contains("<ci")) {
                                ciExtension = (StandardExtensionElement) list.get(i);
                            }
                            if (element.contains("<ri")) {
                                riExtension = (StandardExtensionElement) list.get(i);
                            }

                            if (element.contains("<li")) {
                                liExtension = (StandardExtensionElement) list.get(i);
                            }
                        }

                        String smileyText = "";
                        String base64Thumbnail = "";
                        String basePath = "";

                        int isLINK = 0;
                        String linkbody = "", linkTitle = "", linkdescription = "";

                        if (liExtension != null) {


                            linkbody = liExtension.getAttributeValue("b");
                            linkTitle = liExtension.getAttributeValue("d");
                            linkdescription = liExtension.getAttributeValue("u");

                            Log.e("b", linkbody + "");
                            Log.e("d", linkTitle + "");
                            Log.e("u", linkdescription + "");

                            MetaData myData = new MetaData();
                            myData.setTitle(linkbody);
                            myData.setDescription(linkTitle);
                            myData.setImageurl(linkdescription);
                            Gson gson = new Gson();
                            linkData = gson.toJson(myData);
                            isLINK = 1;
                        }

                        if (ciExtension != null) {

                            String descrip = ciExtension.getAttributeValue("d");
                            String bodyOfMsg = ciExtension.getAttributeValue("b");
                            String fileUrl = ciExtension.getAttributeValue("u");
                            String jid = ciExtension.getAttributeValue("j");
                            String duration = "";

                            Log.e("d", descrip + "");
                            Log.e("b", bodyOfMsg + "");
                            Log.e("u", fileUrl + "");
                            Log.e("j", jid + "");
                            String getChatState = "";

                            if (bodyOfMsg != null && !bodyOfMsg.isEmpty() && !bodyOfMsg.equalsIgnoreCase("null")) {
                                bodyOfMsg = Utilities.decryptString(bodyOfMsg);
                            }

                            message.setBody(bodyOfMsg);


                            String[] separatedmsgtype = descrip.split(",");

                            String blockStatus = "";
                            String isDpRemoved = "";
                            int allowDp = 0;
                            String latitude = "";
                            int allowLastSeen = 0;

                            if (separatedmsgtype.length > 0) {
                                for (int i = 0; i < separatedmsgtype.length; i++) {
                                    if (separatedmsgtype[i].startsWith("t_")) {
                                        messageType = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("d_")) {
                                        dataTime = separatedmsgtype[i].substring(2);
                                    } else if (separatedmsgtype[i].startsWith("p_")) {
                                        smileyText = separatedmsgtype[i].split("_")[1];
                                        isPrivate = "2";
                                    } else if (separatedmsgtype[i].startsWith("s_")) {
                                        basePath = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("h_")) {
                                        base64Thumbnail = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("l_")) {
                                        latitude = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("o_")) {
                                        longitude = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("n_")) {
                                        duration = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("j_")) {
                                        msisdn = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("e_")) {
                                        isDpRemoved = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("k_")) {
                                        blockStatus = separatedmsgtype[i].split("_")[1];
                                    } else if (separatedmsgtype[i].startsWith("w_")) {
                                        allowLastSeen = Integer.parseInt(separatedmsgtype[i].split("_")[1]);
                                    } else if (separatedmsgtype[i].startsWith("a_")) {
                                        allowDp = Integer.parseInt(separatedmsgtype[i].split("_")[1]);
                                    } else if (separatedmsgtype[i].startsWith("c_")) {
                                        getChatState = separatedmsgtype[i].split("_")[1];
                                    }
                                }
                            } else {
                                messageType = "";
                                latitude = "";
                                isDpRemoved = "";
                                longitude = "";
                                isPrivate = "";
                                smileyText = "";
                                base64Thumbnail = "";
                                basePath = "";
                                duration = "";
                                allowDp = 0;
                                allowLastSeen = 0;
                            }

                            // Type "23" with a ':' in the descriptor means the server configuration changed
                            String[] separatedConfig = descrip.split(":");
                            int isConfigUpdate = 0;
                            if (separatedConfig.length > 1) {
                                if (separatedmsgtype[0].equals("23")) {
                                    isConfigUpdate = 1;
                                }
                            }

                            Jid chatWithjid = message.getFrom();
                            int priority = 0;


                            if (!TextUtils.isEmpty(isPrivate)) {
                                priority = Integer.parseInt(isPrivate);
                            }

                            String replyFileHash = "";
                            String mimeTypeVal = "";
                            String replyFileSize = "";
                            String replyFileLength = "";
                            String bodyOfMsgReply;
                            String originHash;
                            String originKey;
                            int isReplyMessage;

                            if (riExtension != null) {
                                originHash = "";
                                String descripReply = riExtension.getAttributeValue("d");
                                originKey = "";
                                String bodyOfMsgReplyRaw = riExtension.getAttributeValue("b");

                                Log.e("d", descripReply);
                                Log.e("b", bodyOfMsgReplyRaw);

                                if (bodyOfMsgReplyRaw != null && !bodyOfMsgReplyRaw.isEmpty() && !bodyOfMsgReplyRaw.equalsIgnoreCase("null"))
                                    bodyOfMsgReply = Utilities.decryptString(bodyOfMsgReplyRaw);
                                else
                                    bodyOfMsgReply = bodyOfMsgReplyRaw;


                                String[] separatedRiType = descripReply.split(",");

                                if (separatedRiType.length > 0) {
                                    for (int i = 0; i < separatedRiType.length; i++) {
                                        if (separatedRiType[i].startsWith("j_")) {
                                            replyFileHash = separatedRiType[i].split("_")[1];
                                        } else if (separatedRiType[i].startsWith("i_")) {
                                            originKey = separatedRiType[i].split("_")[1];
                                        } else if (separatedRiType[i].startsWith("t_")) {
                                            originHash = separatedRiType[i].split("_")[1];
                                        } else if (separatedRiType[i].startsWith("l_")) {
                                            replyFileSize = separatedRiType[i].split("_")[1];
                                        } else if (separatedRiType[i].startsWith("o_")) {
                                            replyFileLength = separatedRiType[i].split("_")[1];
                                        } else if (separatedRiType[i].startsWith("h_")) {
                                            mimeTypeVal = separatedRiType[i].split("h_")[1];
                                        }
                                    }
                                }
                                isReplyMessage = 1;

                            } else {
                                replyFileHash = "";
                                bodyOfMsgReply = "";
                                mimeTypeVal = "";
                                replyFileSize = "";
                                replyFileLength = "";
                                originHash = "";
                                originKey = "";
                                isReplyMessage = 0;
                            }


                            if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().getNotificationStanzaId(message.getStanzaId()) != null
                                    && !messageType.equals("16") && !messageType.equals("19") && !messageType.equals("18")) {

                                if (isConfigUpdate == 1) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext()).edit();
                                    editor.putBoolean(Constants.fetched_configs, false);
                                    editor.apply();
                                    Utilities.getConfigurationsFromServer();
                                }


                                Log.e("XmppUtils", "fcmDao().notificationStanzaID() != null");
                                ottx.alqatech.com.ottx.room.Message storeMsg = DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().getMessage(message.getStanzaId());

                                if (storeMsg != null) {
                                    // UPDATE WITH ORIGINAL MESSAGE BODY , IF MESSAGE WAS RECEIVED FROM PUSH NOTIFICATION
                                    if (storeMsg.getMessageType().equalsIgnoreCase("Text") || storeMsg.getMessageType().equalsIgnoreCase("1")) {
                                        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().updateMessageBody(message.getStanzaId(), message.getBody());
                                    } else if (storeMsg.getMessageType().equalsIgnoreCase("Image") || storeMsg.getMessageType().equalsIgnoreCase("Video") ||
                                            storeMsg.getMessageType().equalsIgnoreCase("Location") || storeMsg.getMessageType().equalsIgnoreCase("2") ||
                                            storeMsg.getMessageType().equalsIgnoreCase("4") || storeMsg.getMessageType().equalsIgnoreCase("5")) {
                                        if (ciExtension != null) {
                                            DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().updateBase64Thumbnail(base64Thumbnail, message.getStanzaId());
                                        }
                                    }
                                }

                                FcmMessage dbMsg = new FcmMessage(message.getStanzaId());
                                DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().delete(dbMsg);

                            } else {


                                ottx.alqatech.com.ottx.room.Message message1 = DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().getMessage(message.getStanzaId());

                                if (message1 != null && !messageType.equals("16") && !messageType.equals("19") &&
                                        !messageType.equals("18")) {

                                    Log.e("message", " already received/handled this message in push & parseStanza");
                                } else {
                                    Log.e("message", " != null");

                                    try {
                                        // Mark the stanza as handled
                                        FcmMessage dbMsg = new FcmMessage(message.getStanzaId());
                                        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().addMessage(dbMsg);

                                    } catch (Exception e) {
                                    }


                                    if (messageType.equals("16")) {
                                        MyApplication.getInstance().getMiscJobManager().addJobInBackground(new ReceiptJob(message.getStanzaId(), 2));
                                    } else if (messageType.equals("19")) {
                                        Log.e("messageType", ": 19");
                                        Log.e("getStanzaId", ": " + message.getStanzaId());
                                        MyApplication.getInstance().getMiscJobManager().addJobInBackground(new ReceiptJob(message.getStanzaId(), 3));
                                    } else if (messageType.equals("14")) {
                                        // Profile picture changed

                                        Log.e("from_msisdn", ": " + msisdn);
                                        Jid smackJid = JidUtils.createJid(msisdn);
                                        Log.e("jid", ": " + smackJid);
                                        String bareJID = smackJid.asBareJid().toString();
                                        Log.e("jjj", ": " + bareJID);
                                        String msisdnn = bareJID.split("@")[0];

                                        msisdnn = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(msisdnn));

                                        Log.e("number", ": " + msisdnn);

                                        try {
                                            if (!TextUtils.isEmpty(isDpRemoved)) {
                                                if (isDpRemoved.equalsIgnoreCase("1")) {
                                                    ProfileDownloading.INSTANCE.deleteProfilePhot(msisdnn);
                                                } else {
                                                    ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(msisdnn, true);
                                                }
                                            } else {
                                                ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(msisdnn, true);
                                            }
                                        } catch (Exception e) {
                                            ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(msisdnn, true);
                                        }

                                        WClanDatabaseProvider wClanDatabaseProvider = new
                                                WClanDatabaseProvider(MyApplication.getInstance().getApplicationContext());
                                        wClanDatabaseProvider.insertOrUpdateContactsDBTable(msisdnn);

                                        Intent intent = new Intent();
                                        intent.setAction("Profile_Dp_Changed");
                                        MyApplication.getInstance().sendBroadcast(intent);

                                    } else if (messageType.equals("22")) {
                                        try {
                                            updateAllowLastSeenAndAllowDP(MyApplication.getInstance().getApplicationContext(), msisdn, allowLastSeen, allowDp);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (messageType.equals("15")) {
                                        Jid myBareJid = message.getFrom();
                                        boolean isBlock = blockStatus != null && Integer.parseInt(blockStatus) == 1;
                                        otherBlockedOrUnblocked(myBareJid.toString(), isBlock, MyApplication.getInstance().getApplicationContext());

                                    } else if (messageType.equals("20")) {
                                        MessageUtils.updateWatchReceiptOutgoing(message.getStanzaId());
                                    } else if (messageType.equals("17")) {
                                        if (message.getBody() != null) {
                                            MessageUtils.updateIncomingChatMessage(message.getBody(), message.getStanzaId());
                                        }
                                    } else if (messageType.equals("21")) {
                                        if (getChatState.equals("1")) {
                                            sendTypingBroadcast(message.getFrom(), "0", true);
                                        } else if (getChatState.equals("2")) {
                                            sendTypingBroadcast(message.getFrom(), "0", false);
                                        } else if (getChatState.equals("3")) {
                                            sendTypingBroadcast(message.getFrom(), "0", false);
                                        }
                                    } else if (messageType.equals("18")) {

                                        String from = message.getFrom().toString();
                                        deleteMessageStanza(message.getStanzaId(), from, MyApplication.getInstance());

                                    } else if (ciExtension != null) {


                                        ((MyApplication) MyApplication.getInstance().getApplicationContext()).scheduleAlarm(MyApplication.getInstance());

                                        if (messageType.equalsIgnoreCase("2") || messageType.equalsIgnoreCase("4") || messageType.equalsIgnoreCase("3")) {
                                            mediaBody = bodyOfMsg;
                                        }

                                        // Send Receipts
                                        sendReceipt(message.getFrom(), message.getStanzaId());

                                        if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("2")) {
                                            if (!TextUtils.isEmpty(fileUrl)) {

                                                int status = Utilities.checkStatus(MyApplication.getInstance());
                                                if (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                    if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 0 && status == 1) {
                                                        loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                        DownloadAndReadMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    } else if (Settings.DOWNLOAD_ON_WIFI == 0 && Settings.DOWNLOAD_ON_CELLULAR == 1 && status == 2) {
                                                        loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                        DownloadAndReadMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    } else if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                        loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                        DownloadAndReadMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    } else {
                                                        loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);
                                                    }
                                                } else {
                                                    loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);
                                                }
                                            }
                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("3")) {

                                            int status = Utilities.checkStatus(MyApplication.getInstance());

                                            String durationString = Utilities.getDurationString(Integer.parseInt(duration));

                                            if (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1) {

                                                if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 0 && status == 1) {
                                                    loadAudioMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, durationString, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                    DownloadAndReadAudioMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                } else if (Settings.DOWNLOAD_ON_WIFI == 0 && Settings.DOWNLOAD_ON_CELLULAR == 1 && status == 2) {
                                                    loadAudioMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, durationString, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                    DownloadAndReadAudioMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                } else if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                    loadAudioMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, durationString, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                    DownloadAndReadAudioMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                } else {
                                                    loadAudioMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, durationString, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);
                                                }

                                            } else {
                                                loadAudioMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                        replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, durationString, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);
                                            }

                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("4")) {

                                            int status = Utilities.checkStatus(MyApplication.getInstance());

                                            if (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1) {

                                                if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 0 && status == 1) {
                                                    if (!TextUtils.isEmpty(fileUrl)) {
                                                        loadVideoMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath);

                                                        DownloadAndReadVideoMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    }
                                                } else if (Settings.DOWNLOAD_ON_WIFI == 0 && Settings.DOWNLOAD_ON_CELLULAR == 1 && status == 2) {
                                                    if (!TextUtils.isEmpty(fileUrl)) {
                                                        loadVideoMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath);

                                                        DownloadAndReadVideoMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    }
                                                } else if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                    if (!TextUtils.isEmpty(fileUrl)) {
                                                        loadVideoMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath);

                                                        DownloadAndReadVideoMessageOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                    }

                                                } else {
                                                    loadVideoMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath);
                                                }
                                            } else {
                                                loadVideoMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                        replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath);
                                            }

                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("1")) {

                                            String messageBody = "" + message.getBody();

                                            Log.e("messageBody", messageBody);

                                            Log.d("addSeenTime", "Message listener = " + "Stanza id  = " + message.getStanzaId() + " body " + messageBody);
                                            int isGroup = message.getType() == Message.Type.groupchat ? 1 : 0;


                                            updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                    "", "", isGroup, chatWithjid, messageBody,
                                                    dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "1", priority);
                                            if (isLINK == 1) {
                                                if (Utilities.pullLinks(messageBody).size() > 0) {
                                                    Log.d("link found parse stanza", "YES");
                                                    Log.d("link metaData Success", linkData);

                                                    addChatMessageToDatabase(MyApplication.getInstance(), chatWithjid.toString(), chatWithjid, messageBody, 0, dataTime,
                                                            message.getStanzaId(), "1", "", "", "",
                                                            "", "", "", "", "", "",
                                                            isPrivate, smileyText, isReplyMessage, originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration,
                                                            mimeTypeVal, isLINK, linkData);
                                                    if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                        Utilities.updateCounterValue(chatWithjid.toString());
                                                    }
                                                } else {

                                                    Log.d("link found parse stanza", "YES");

                                                    addChatMessageToDatabase(MyApplication.getInstance(), chatWithjid.toString(), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "1", "", "", "",
                                                            "", "", "", "", "", "",
                                                            isPrivate, smileyText, isReplyMessage, originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength,
                                                            duration, mimeTypeVal, isLINK, "");
                                                    if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                        Utilities.updateCounterValue(chatWithjid.toString());
                                                    }
                                                }
                                            } else {

                                                Log.d("link found parse stanza", "No");

                                                addChatMessageToDatabase(MyApplication.getInstance(), chatWithjid.toString(), chatWithjid, messageBody, 0,
                                                        dataTime, message.getStanzaId(), "1", "", "", "", "",
                                                        "", "", "", "", "", isPrivate, smileyText, isReplyMessage,
                                                        originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, isLINK, "");
                                                if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                    Utilities.updateCounterValue(chatWithjid.toString());
                                                }
                                            }

                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("Youtube")) {

                                            String messageBody = "" + message.getBody();

                                            int isGroup = message.getType() == Message.Type.groupchat ? 1 : 0;

                                            updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                    "", "", isGroup, chatWithjid, messageBody,
                                                    dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "1", priority);

                                            addChatMessageToDatabase(MyApplication.getInstance(), chatWithjid.toString(), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "1", "", "", "",
                                                    "", "", "", "", "", "", isPrivate, smileyText, 0, "", "", "", "", "", "", "", "", 0, "");
                                            if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                Utilities.updateCounterValue(chatWithjid.toString());
                                            }
                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("5")) {
                                            String messageBody = "" + message.getBody();

                                            if (latitude != null && longitude != null && fileUrl != null) {

                                                int status = Utilities.checkStatus(MyApplication.getInstance());
                                                if (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                    if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 0 && status == 1) {
                                                        if (!TextUtils.isEmpty(fileUrl)) {
                                                            loadLocationMessageInDB(MyApplication.getInstance(), messageBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                    replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, "", latitude, longitude);

                                                            DownloadAndReadLocationOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                        }
                                                    } else if (Settings.DOWNLOAD_ON_WIFI == 0 && Settings.DOWNLOAD_ON_CELLULAR == 1 && status == 2) {
                                                        if (!TextUtils.isEmpty(fileUrl)) {
                                                            loadLocationMessageInDB(MyApplication.getInstance(), messageBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                    replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, "", latitude, longitude);

                                                            DownloadAndReadLocationOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                        }
                                                    } else if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                        if (!TextUtils.isEmpty(fileUrl)) {
                                                            loadLocationMessageInDB(MyApplication.getInstance(), messageBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                    replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, "", latitude, longitude);

                                                            DownloadAndReadLocationOnclick(message.getStanzaId(), MyApplication.getInstance(), fileUrl, messageType);
                                                        }
                                                    } else {
                                                        loadLocationMessageInDB(MyApplication.getInstance(), messageBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, "", latitude, longitude);
                                                    }
                                                } else {
                                                    loadLocationMessageInDB(MyApplication.getInstance(), messageBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                            replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, "", latitude, longitude);
                                                }
                                            }

                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("6")) {


                                            String messageBody = "" + message.getBody();

                                            int isGroup = message.getType() == Message.Type.groupchat ? 1 : 0;


                                            if (!TextUtils.isEmpty(jid)) {

                                                String username2 = GetVCardName(jid);
                                                updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                        "", "", isGroup, chatWithjid, messageBody,
                                                        dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "Contact", priority);

                                                addChatMessageToDatabase(MyApplication.getInstance(), chatWithjid.toString(), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "Contact", "", "", "",
                                                        "", latitude, longitude, "", username2, jid, isPrivate, smileyText, isReplyMessage, originHash,
                                                        replyFileHash, bodyOfMsgReply,
                                                        originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, 0, "");
                                                if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                    Utilities.updateCounterValue(chatWithjid.toString());
                                                }
                                            }
                                        }

                                        boolean isPriority = !TextUtils.isEmpty(isPrivate) && !isPrivate.equalsIgnoreCase("0");
                                        if (Settings.UserFriendJID != null && Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {

                                            MessageUtils.updateMessageIsRead(chatWithjid.toString());
                                            Intent intent = new Intent();
                                            intent.setAction(Constants.ACTION_PLAY_TONE);
                                            MyApplication.getInstance().sendBroadcast(intent);

                                        } else if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().notificationsDao().getNotificationStanzaId(message.getStanzaId()) == null) {

                                            String body = messageType.equalsIgnoreCase("1") || messageType.equalsIgnoreCase("Text") ? message.getBody() : Utilities.getAlphabeticalMessageType(messageType);
                                            if (isPriority) {
                                                if (Settings.READ_NOTIFICATIONS_SECRET == 1) {

                                                    NotificationUtils.sendNotification(MyApplication.getInstance(), message.getFrom(), body,
                                                            messageType, false, isPriority);
                                                }
                                            } else {
                                                boolean isGifSearch = fileUrl != null && fileUrl.contains(".gif");
                                                if (isGifSearch) {
                                                    body = "GIF";
                                                }
                                                if (Settings.READ_NOTIFICATIONS_SIMPLE == 1) {
                                                    NotificationUtils.sendNotification(MyApplication.getInstance(), message.getFrom(), body,
                                                            messageType, false, isPriority);
                                                }
                                            }
                                        } else {
                                            NotificationDataModel dbMsg = new NotificationDataModel(message.getStanzaId());
                                            DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().notificationsDao().delete(dbMsg);
                                        }
                                    }
                                }
                            }

                        }
                    } else if (mucUser != null && mucUser.getInvite() != null) {

                        parseInvitationMucMessage(message.getFrom(), mucUser);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

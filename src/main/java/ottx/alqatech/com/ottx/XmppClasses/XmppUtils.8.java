package ottx.alqatech.com.ottx.XmppClasses;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.google.gson.Gson;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

public class XmppUtils {

    /**
     * Order matters: the message row must be inserted before the thumbnail and file-size updates,
     * because those look the row up by stanza id. The sender comes from message.getFrom(), not
     * from jid, and the counter check still uses jid.
     */
    private static void loadVideoMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        Jid from = message.getFrom();
        addChatMessageToDatabase(context, from.toString(), from, TextUtils.isEmpty(messageText) ? "" : messageText, 0,
                messageTime, message.getStanzaId(), "4", "", mediaUrl, "", "", "", "", "", "", "", info1, info2,
                infoFlag, info3, info4, info5, info6, info7, info8, info9, info10, 0, "");
        updateChatMessageInRecentDB(MyApplication.getInstance(), "", "", isGroupChat, from, "Video", messageTime,
                message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "4", counter);
        UpdateDownloaded(MyApplication.getInstance(), message.getStanzaId(), 0);
        // The unread counter only grows when this chat is not the one currently open
        if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(jid.toString())) {
            Utilities.updateCounterValue(jid.toString());
        }
        updateBase64ThumbnailInDatabase(thumbnailBase64, message.getStanzaId());
        Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, message.getStanzaId());
    }

    private static void loadImageMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, StandardExtensionElement element) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        // String concatenation turns a null messageText into the text "null" rather than an empty
        // string.
        addChatMessageToDatabase(context, jid.toString(), jid, "" + messageText, 0, messageTime,
                message.getStanzaId(), "2", "", mediaUrl, "", "", "", "", "", "", "", info1, info2, infoFlag, info3,
                info4, info5, info6, info7, info8, info9, info10, 0, "");
        // The preview says "GIF" if ".gif" appears anywhere in the URL, otherwise "Photo".
        updateChatMessageInRecentDB(context, "", "", isGroupChat, jid, mediaUrl.contains(".gif") ? "GIF" : "Photo",
                messageTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "Image", counter);
        UpdateDownloaded(context, message.getStanzaId(), 0);
        // The unread counter only grows when this chat is not the one currently open
        if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(jid.toString())) {
            Utilities.updateCounterValue(jid.toString());
        }
        updateBase64ThumbnailInDatabase(thumbnailBase64, message.getStanzaId());
        Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, message.getStanzaId());
    }

    private static void loadLocationMessageInDB(Context context, String messageText, String messageTime,
            Message message, String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4,
            String info5, String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, String locationInfo1, String locationInfo2,
            String locationInfo3) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        message.getFrom();
        // Unlike the other types, the recent entry is written before the message row, and its
        // preview is the message text itself.
        updateChatMessageInRecentDB(context, "", "", isGroupChat, jid, messageText, messageTime,
                message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "Location", counter);
        addChatMessageToDatabase(context, jid.toString(), jid, messageText, 0, messageTime, message.getStanzaId(),
                "Location", "", mediaUrl, "", locationInfo1, locationInfo2, locationInfo3, "", "", "", info1, info2,
                infoFlag, info3, info4, info5, info6, info7, info8, info9, info10, 0, "");
        UpdateDownloaded(context, message.getStanzaId(), 0);
        // The unread counter only grows when this chat is not the one currently open
        if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(jid.toString())) {
            Utilities.updateCounterValue(jid.toString());
        }
        updateBase64ThumbnailInDatabase(thumbnailBase64, message.getStanzaId());
        Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, message.getStanzaId());
    }

    /**
     * Audio stores info9 twice and writes no thumbnail, only the file size.
     */
    private static void loadAudioMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, StandardExtensionElement element) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        addChatMessageToDatabase(context, jid.toString(), jid, "" + messageText, 0, messageTime,
                message.getStanzaId(), "3", "", mediaUrl, info9, "", "", "", "", "", "", info1, info2, infoFlag,
                info3, info4, info5, info6, info7, info8, info9, info10, 0, "");
        updateChatMessageInRecentDB(context, "", "", isGroupChat, jid, "Audio", messageTime, message.getStanzaId(),
                "f", Constants.INCOMING_MESSAGE_STATE, 0, "3", counter);
        UpdateDownloaded(context, message.getStanzaId(), 0);
        // The unread counter only grows when this chat is not the one currently open
        if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(jid.toString())) {
            Utilities.updateCounterValue(jid.toString());
        }
        Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, message.getStanzaId());
    }

    /**
     * Builds a plain-text transcript. A null list gives an empty string. Unknown type codes add
     * nothing. Text rows end with "\n<br />" and all other rows with "\n\r".
     */
    public static String formatMessages(Context applicationContext, ArrayList<ottx.alqatech.com.ottx.room.Message> cursor) {
        StringBuilder builder = new StringBuilder();
        if (cursor != null) {
            for (int i = 0; i < cursor.size(); i++) {

                {
                    String chatMessage = cursor.get(i).getChatMessage();
                    String chatDateTime = cursor.get(i).getChatDatetime();
                    String chatType = cursor.get(i).getMessageType();
                    String contact_name ;
                    // Only the part before the first "@" is kept, so "12345@host/res" becomes
                    // "12345".
                    if (cursor.get(i).getFromName().contains("@"))
                        contact_name = cursor.get(i).getFromName().split("@")[0];
                    else
                        contact_name = cursor.get(i).getFromName();
                    String my_name = Settings.FirstName;
                    int message_type = cursor.get(i).getChatDirection();

                    String locationLatitude = cursor.get(i).getLocationLatitude();
                    String locationLongitude = cursor.get(i).getLocationLongitude();
                    String chatImages = cursor.get(i).getLocalMediaUrl();
                    cursor.get(i).getvCardDetail();

                    // If a row throws, the error is logged and the loop moves on, but anything
                    // already appended for that row stays in the output.
                    try {
                        // Type codes match those written by the load methods: "1" text, "2" image,
                        // "3" audio, "4" video, plus "Location" and "Contact". A null type throws
                        // and the row is skipped.
                        if (chatType.equalsIgnoreCase("1")) {
                            builder.append("[");
                            builder.append(DateUtils.getFormattedDateWithDayAndMonth(chatDateTime));
                            builder.append(", ");
                            builder.append(DateUtils.getTimeInAmPm(chatDateTime));
                            builder.append("] ");
                            // Direction 0 shows the contact's name; any other value shows
                            // Settings.FirstName.
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(": ");
                            builder.append(chatMessage);
                            builder.append("\n");
                            builder.append("<br />");
                        } else if (chatType.equalsIgnoreCase("3")) {

                            // The returned Uri is discarded. The call still throws for a null path
                            // or a file outside the provider's paths, which skips the row. The
                            // authority is the package name plus ".provider".
                            FileProvider.getUriForFile(applicationContext, applicationContext.getApplicationContext().getPackageName() + ".provider", new File(chatImages));
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(" : ");
                            builder.append(DateUtils.getTimeForRecentChat(chatDateTime));
                            builder.append(" : ");
                            builder.append("Audio file attached.");
                            builder.append("\n\r");
                        } else if (chatType.equalsIgnoreCase("4")) {

                            FileProvider.getUriForFile(applicationContext, applicationContext.getApplicationContext().getPackageName() + ".provider", new File(chatImages));
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(" : ");
                            builder.append(DateUtils.getTimeForRecentChat(chatDateTime));
                            builder.append(" : ");
                            builder.append("Video file attached.");
                            builder.append("\n\r");
                        } else if (chatType.equalsIgnoreCase("2")) {

                            FileProvider.getUriForFile(applicationContext, applicationContext.getApplicationContext().getPackageName() + ".provider", new File(chatImages));
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(" : ");
                            builder.append(DateUtils.getTimeForRecentChat(chatDateTime));
                            builder.append(" : ");
                            builder.append("Image file attached.");
                            builder.append("\n\r");

                        } else if (chatType.equalsIgnoreCase("Location")) {
                            // The link is built from the stored latitude and longitude strings as
                            // they are, with no formatting.
                            String locationText = "location is = http://maps.google.com/maps?q=" + locationLatitude + "," + locationLongitude;
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(" : ");
                            builder.append(DateUtils.getTimeForRecentChat(chatDateTime));
                            builder.append(" : ");
                            builder.append(locationText);
                            builder.append("\n\r");
                        } else if (chatType.equalsIgnoreCase("Contact")) {

                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(" : ");
                            builder.append(DateUtils.getTimeForRecentChat(chatDateTime));
                            builder.append(" : ");
                            builder.append(" Contact file attached.");
                            builder.append("\n\r");
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }
                }
            }
        } else {
            Log.e("Cursor", "is null");
        }
        return builder.toString();
    }

    public static ArrayList<String> getNumbersNotInContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {"_id", "phone_contact_id", "phone_contact_name", "is_wim", "is_favourite",
                "phone_contact_number", "phone_contact_status", "phone_presence_mode", "phone_presence_type"};
        // Only rows flagged '0' are returned. Null or duplicate numbers are kept, and a null
        // cursor or no rows gives an empty list.
        String where = "phone_is_in_my_phone_contacts='0'";
        ArrayList<String> notSavedContacts = new ArrayList<>();
        Cursor cursor = cr.query(
                WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection,
                where,
                null,
                null
        );
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    String contactnumbers = cursor.getString(cursor.getColumnIndex("phone_contact_number"));

                    notSavedContacts.add(contactnumbers);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return notSavedContacts;
    }

    public static void subscribeStanza(String nickName, Jid jid, Jid from) {
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder("subscribe", "urn:xmpp:mucsub:0");
        builder.addElement("nick", nickName);
        builder.addElement("to", nickName);
        builder.addElement("from", from.toString());
        IQ.IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder = new IQ.IQChildElementXmlStringBuilder(builder.build());
        // This text continues the still-open start tag written by the builder, so it must begin
        // with an attribute and end the tag with '>'. The event elements become children, and IQ
        // serialisation closes the element afterwards.
        iqChildElementXmlStringBuilder.append(" nick='" + nickName + "'>" +
                "<event node='urn:xmpp:mucsub:nodes:messages'/> " +
                "<event node='urn:xmpp:mucsub:nodes:affiliations'/> " +
                "<event node='urn:xmpp:mucsub:nodes:config'/> " +
                "<event node='urn:xmpp:mucsub:nodes:subject'/> " +
                "<event node='urn:xmpp:mucsub:nodes:system' />");
        IQ stanza = new IQ("subscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // The prepared builder is returned as-is and the xml argument is ignored, so the
                // child element is exactly what was built above.
                return iqChildElementXmlStringBuilder;
            }
        };
        stanza.setFrom(from);
        stanza.setTo(jid);
        stanza.setType(IQ.Type.set);

        Log.e("subscribeStanza", stanza.toString());
        try {
            // Send failures are swallowed, so the caller gets no signal that the subscribe was not
            // sent.
            MyApplication.getInstance().getConnection().sendStanzaWithResponseCallback(stanza, myFilter, myListnere);
        } catch (Exception e) {
        }
    }

    /**
     * Always returns an empty string.
     */
    public static String getProfilePath(Context context, String userName) {
        return "";
    }

    public static void parseInvitationMucMessage(Jid groupJid, MUCUser mucUser) {
        try {
            String stanzaID = UUID.randomUUID().toString();
            System.out.println("parseInvitationMucMessage: called");
            System.out.println("stanzaID: " + stanzaID);
            System.out.println("groupJid: " + new Gson().toJson(groupJid));
            System.out.println("mucUser.getInvite().getReason(): " + mucUser.getInvite().getReason());
            System.out.println("JidUtils.createJid: " + new Gson().toJson(JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan")));
            // The invitation reason is used as the sender name on the group's recent entry. A
            // message without an invite throws here and is only logged.
            String from = mucUser.getInvite().getReason();

            Jid MUCJID = groupJid;

            // A random stanza id keeps this entry from colliding with real messages. The entry is
            // marked as a group chat with a counter of 0.
            updateChatMessageInRecentDB(MyApplication.getInstance(), "", from, 1, MUCJID, "Group Created",
                    XmppUtils.getGMTTime(), stanzaID, "f", Constants.INCOMING_MESSAGE_STATE, 0, "invitation", 0);
            // Subscribes with our own MSISDN as the nick, from our JID on host
            // Settings.getUrls()[1] with resource "clan".
            subscribeStanza(Settings.UserMSISDN, groupJid, JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan"));
        } catch (Exception e) {
            android.util.Log.e("parseInvitationMessage", e.toString());
        }
    }

    /**
     * One record holds both directions of blocking. It is deleted only when neither side still
     * blocks. Otherwise just our flag changes, and the recent chat's flag takes this call's value.
     */
    public static void iAmBlockingOrUnblocking(String contactJid, boolean iBlocked, Context context) {

        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactJid);
        if (blockedContacts == null) {
            BlockedContacts iBlockedContacts = setIBlockedObject(contactJid, iBlocked, context);
            Utilities.getDataBaseObject().blockedDao().addBlockedInfo(iBlockedContacts);
            Utilities.getDataBaseObject().recentChatDAO().updateBlocked(iBlocked, contactJid);
        } else {

            if (!iBlocked)
                if (!blockedContacts.isOtherBlocked()) {
                    Utilities.getDataBaseObject().blockedDao().deletByJid(contactJid);
                    Utilities.getDataBaseObject().recentChatDAO().updateBlocked(false, contactJid);
                } else {
                    Utilities.getDataBaseObject().blockedDao().updateIBlocked(contactJid, iBlocked);
                    Utilities.getDataBaseObject().recentChatDAO().updateBlocked(iBlocked, contactJid);
                }
            else {
                Utilities.getDataBaseObject().blockedDao().updateIBlocked(contactJid, iBlocked);
                Utilities.getDataBaseObject().recentChatDAO().updateBlocked(iBlocked, contactJid);

            }

        }

        // The broadcast is sent on every path, even when nothing changed.
        Intent intent = new Intent();
        intent.setAction("Blocked_Info_Changed");
        MyApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * Mirror of iAmBlockingOrUnblocking for the other side's flag. The record is removed only once
     * we are not blocking either.
     */
    public static void otherBlockedOrUnblocked(String contactJid, boolean otherBlocked, Context context) {

        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactJid);
        if (blockedContacts == null) {
            BlockedContacts iBlockedContacts = setOtherBlocked(contactJid, otherBlocked, context);
            Utilities.getDataBaseObject().blockedDao().addBlockedInfo(iBlockedContacts);
            Utilities.getDataBaseObject().recentChatDAO().updateBlocked(otherBlocked, contactJid);
        } else {

            if (!otherBlocked)
                if (!blockedContacts.isiBlocked()) {
                    Utilities.getDataBaseObject().blockedDao().deletByJid(contactJid);
                    Utilities.getDataBaseObject().recentChatDAO().updateBlocked(false, contactJid);
                } else {
                    Utilities.getDataBaseObject().blockedDao().updateOtehrBlocked(contactJid, otherBlocked);
                    Utilities.getDataBaseObject().recentChatDAO().updateBlocked(otherBlocked, contactJid);
                }
            else {
                Utilities.getDataBaseObject().blockedDao().updateOtehrBlocked(contactJid, otherBlocked);
                Utilities.getDataBaseObject().recentChatDAO().updateBlocked(otherBlocked, contactJid);
            }

        }

        Intent intent = new Intent();
        intent.setAction("Blocked_Info_Changed");
        MyApplication.getInstance().sendBroadcast(intent);

    }

    private static BlockedContacts setIBlockedObject(String contactJid, boolean iBlocked, Context context) {
        BlockedContacts blockedContacts = new BlockedContacts();
        String contactName = Utilities.getContactNameFromJid(context, contactJid);
        blockedContacts.setContactJid(contactJid);
        blockedContacts.setiBlocked(iBlocked);
        blockedContacts.setContactName(contactName);
        return blockedContacts;
    }

    public static BlockedContacts setOtherBlocked(String contactJid, boolean otherBlocked, Context context) {
        BlockedContacts blockedContacts = new BlockedContacts();
        String contactName = Utilities.getContactNameFromJid(context, contactJid);
        blockedContacts.setContactJid(contactJid);
        blockedContacts.setOtherBlocked(otherBlocked);
        blockedContacts.setContactName(contactName);
        return blockedContacts;
    }

    /**
     * isBadge selects the group path: the sender is cut to its bare JID and the title is the group
     * name. Otherwise the title comes from the phone contact.
     */
    public static void sendNotification(Context context, String fullsender, String message, boolean isBadge, boolean isSecret) {

        Bitmap photo = null;
        int is_show_notification = 0;
        String senderType = "";
        String senderNameString = "";
        // Do-not-disturb suppresses everything here, including the badge count.
        if (!Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_dont_disturb_text))) {

            if (isBadge) {
                // Reduced to the bare JID before the mute lookup, so group mutes are matched on
                // the group, not on the occupant.
                fullsender = getBareJID(fullsender);
            }

            Cursor checkifMuted = getMutedInformation(fullsender, context);

            if (checkifMuted != null) {
                String duration = checkifMuted.getString(checkifMuted.getColumnIndex("mute_duration"));
                String timeMuted = checkifMuted.getString(checkifMuted.getColumnIndex("mute_time"));
                long duraionlong = Long.parseLong(duration);
                long timelong = Long.parseLong(timeMuted);
                long combine = duraionlong + timelong;
                long Current_TIME = System.currentTimeMillis();

                // Notifications stay muted up to and including mute_time plus mute_duration. For
                // example, muted at 1,000 with a duration of 60,000 is silent through 61,000 and
                // shows from 61,001. A non-numeric value makes Long.parseLong throw here.
                if (Current_TIME <= combine)
                    is_show_notification = 0;
                else
                    is_show_notification = 1;

            } else {
                is_show_notification = 1;
            }

            if (is_show_notification == 1) {

                // Once a mute has lapsed, or none exists, the flag is reset and the record deleted
                // before showing, so an expired mute is cleared by the first message after it
                // ends.
                UpdateMutedValue(context, fullsender, 0);
                deleteMuteRecord(context, fullsender);


                if (!isBadge) {
                    senderType = "0";
                    String person_name = getBareNumberFromJID(fullsender);
                    String contactData = Utilities.getContactNameAndPhoto(context, person_name);

                    if (!TextUtils.isEmpty(contactData)) {
                        // Contact data is expected as "name:photo:uri".
                        String[] strArr = contactData.split(":photo:");
                        senderNameString = strArr[0];
                        String photo_uri = strArr[1];
                        if (!TextUtils.isEmpty(photo_uri)) {
                            try {
                                // If the photo fails to load, the launcher icon is used instead.
                                photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photo_uri));
                            } catch (Exception e) {
                                android.util.Log.e("Notification", e.toString());
                                photo = null;
                            }
                        }

                        // An empty contact name falls back to the bare number.
                        if (TextUtils.isEmpty(senderNameString))
                            senderNameString = getBareNumberFromJID(fullsender);
                    } else {
                        senderNameString = getBareNumberFromJID(fullsender);
                    }
                } else {
                    senderType = "1";
                    senderNameString = getGroupName(getBareJID(fullsender));
                    if (TextUtils.isEmpty(senderNameString)) {
                        getBareJID(fullsender);
                        senderNameString = "";
                    }
                    fullsender = getBareJID(fullsender);

                }
                Intent openChatIntent = new Intent(context, MainActivityNew.class);
                openChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                openChatIntent.putExtra(
                        "rcontact_jid",
                        fullsender
                );
                openChatIntent.putExtra(
                        "rcontact_name",
                        senderNameString
                );
                // "0" marks a one-to-one chat and "1" a group chat.
                openChatIntent.putExtra(
                        "rgroup_chat",
                        senderType
                );


                // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so they all
                // share one PendingIntent. The extras of the newest call replace the earlier ones,
                // and tapping any notification opens the last sender's chat.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openChatIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(senderNameString);
                // With previews on, only secret messages are masked; with them off, every message
                // reads "New Message".
                if (Settings.SHOW_PREVIEW_OF_NOTIFICATION == 1) { // 1  show preview  0 new message
                    if (isSecret)
                        message = "Secret Message";
                } else {
                    message = "New Message";

                }

                notificationBuilder.setContentText(message)
                        .setColor(ContextCompat.getColor(context, R.color.text_color_dim_white))
                        .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_MAX).setSound(soundUri)
                        .setContentIntent(pendingIntent);

                if (photo != null)
                    notificationBuilder.setLargeIcon(photo);
                else
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

                NotificationManager notificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The id is whole seconds since the epoch, so two notifications in the same second
                // share an id and the second replaces the first. For example, 5,000 ms and 5,999
                // ms both give id 5.
                notificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notificationBuilder.build());

                // The badge shows a running total kept in Constants and is never reset here.
                // Launchers without badge support simply get no badge.
                Constants.notificationNumbers++;
                try {
                    Badges.setBadge(context, Constants.notificationNumbers);
                } catch (BadgesNotSupportedException badgesNotSupportedException) {

                }

            }//end of if show notification is 1
        }

    }



    /**
     * Returns "" when the group has no recent-chat row.
     */
    static String getGroupName(String groupJid) {
        RecentTableRoom recentTableRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(groupJid);

        return (recentTableRoom != null) ? recentTableRoom.getRECENT_CONTACT_NAME() : "";
    }

    /**
     * Always returns null.
     */
    public static Cursor getMessageInformationForList(String jid, Context context) {
        Cursor getData = null;

        return getData;
    }

    /**
     * Always returns null, whatever lmt is.
     */
    public static Cursor getDataForChat(String jid, Context context, int lmt) {

        Cursor getData = null;

        return getData;
    }


}

package ottx.alqatech.com.ottx.XmppClasses;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Exif;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

// Helpers that read and update message, recent-chat and phone-contact records, and that
// download and save images and location images received over XMPP.
public class XmppUtils {

    public static void updateAllowLastSeenAndAllowDP(Context context, String phone_number, int allow_last_seen, int allow_profile_dp) {

        WClanDatabaseProvider wClanDatabaseProvider = new WClanDatabaseProvider(context);
        ContentValues updateValues = new ContentValues();
        updateValues.put("phone_allow_last_seen", allow_last_seen);
        updateValues.put("phone_allow_profile_dp", allow_profile_dp);
        Utilities.getDataBaseObject().recentChatDAO().updateAllowProfileDp(allow_profile_dp, phone_number + Settings.getUrls()[1] + "/clan");
        PhoneContactsModel phoneContactsModel = getPhoneContactsModel(context, phone_number);
        if (phoneContactsModel == null) {
            Log.e("XmppUtils", "phoneContactsModel == null");
            ContentValues values = new ContentValues();
            values.put("phone_contact_name", phone_number);
            values.put("phone_contact_id", "");
            values.put("phone_contact_number", phone_number);
            values.put("is_wim", 1);
            values.put("is_favourite", 0);
            values.put("phone_presence_mode", "");
            values.put("phone_presence_type", "");
            values.put("phone_contact_status", "");
            values.put("phone_contact_email", "");
            values.put("phone_is_dp_exists", "");
            values.put("phone_allow_last_seen", allow_last_seen);
            values.put("phone_allow_profile_dp", allow_profile_dp);
            values.put("phone_is_in_my_phone_contacts", 0);
            Utilities.getDataBaseObject().recentChatDAO().updateIsInContactsAndAllowProfile(allow_profile_dp, 0, phone_number + Settings.getUrls()[1] + "/clan");
            wClanDatabaseProvider.insertItemInPhoneContactsTable(values, null);
            getPhoneContactsModel(context, phone_number);


        } else {
            String where = "phone_contact_number" + "=" + phone_number;
            int result = wClanDatabaseProvider.updatePhoneContactsTable(updateValues, where, null);
            Log.e("XmppUtils", "phoneContactsModel != null");
            Log.e("XmppUtils", "result : " + result);
        }

        Intent i = new Intent();
        i.setAction("Privacy_Info_Changed");
        MyApplication.getInstance().sendBroadcast(i);


    }

    public static String getBareJID(String with) {
        if (with.contains("/")) {
            String[] parts = with.split("/");
            with = parts[0].toLowerCase();
        } else {
            with = with.toLowerCase();
        }
        return with;
    }

    public static String getGroupParticipantBareJID(String jid) {
        if (jid.contains("/")) {
            String[] parts = jid.split("/");
            jid = parts[1].toLowerCase();
        } else {
            jid = jid.toLowerCase();
        }
        return jid;
    }

    public static boolean isTextMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("1");
    }

    public static boolean isImageMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("2");
    }

    public static boolean isAudioMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("3");
    }

    public static boolean isLocationMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("Location");
    }

    public static boolean isContactMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("Contact");
    }

    public static void UpdateDownloadingStatus(String messageID, Context context) {
        Utilities.getDataBaseObject().messageDao().UpdateDownloadingStatus(messageID, "1", "1");


    }

    public static void UpdateUploadingStatus(String messageID, Context context) {
        Utilities.getDataBaseObject().messageDao().UpdateUploadingStatus(messageID, "1", "1");


    }

    public static void updateServerUrl(String messageID, Context context, String server_url) {

        Utilities.getDataBaseObject().messageDao().updateServerUrl(messageID, server_url);


    }

    public static String getContactNameFromContacts(String phoneNumber, Context context) {
        String where;
        where = "phone_contact_number" + " ='" + phoneNumber + "'";
        String[] projection = new String[]{"phone_contact_name"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection,
                where,
                null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contactName = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                return contactName;
            } while (cursor.moveToNext());

        }
        return "";
    }

    public static boolean isReplyMessaegExist(String replyId, Context context) {

        int count = Utilities.getDataBaseObject().messageDao().isReplyMessaegExist(replyId);
        if (count >= 1) {
            return true;
        }


        return false;
    }

    public static void UpdateFavourite(String chatId, Context context, int favourite) {

        Utilities.getDataBaseObject().messageDao().updateFavourioteValue(chatId, favourite);

    }

    public static int getfavouriteCount(Context context, final String jid) {

        int count = Utilities.getDataBaseObject().messageDao().getFavouriteCount(jid);
        return count;


    }

    public static void chanegToNewStatusSent(String packetID, Context context, Jid jidstr) {
        Utilities.getDataBaseObject().messageDao().chanegToNewStatusSent(packetID, "Deleted", 0);
        RecentTableRoom recentData = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jidstr.toString());
        if (recentData != null) {
            recentData.setRECENT_IS_SECRET(0);
            recentData.setRECENT_LAST_MESSAGE(context.getString(R.string.you_have_deleted_this_message));
            recentData.setRECENT_MESSAGE_TYPE("Deleted");
            Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(recentData);


        }
    }

    public static void updateSentStatus(String jid, String packetID, Context context) {

        Utilities.getDataBaseObject().messageDao().updateSentStatus(packetID, 1);

    }

    public static void updateSentAckStatus(String packetID, Context context) {
        int count = DatabaseClient.getDatabaseInstance(context).getDatabase().messageDao().updateSentAcknowledgeStatus(packetID, 1);
        if (count >= 1) {

            updateSentStatusAckInRecent(packetID);

        }


    }

    public static void deleteMessageStanza(String packetID, String senderJid, Context context) {
        Utilities.getDataBaseObject().messageDao().deleteMessageStanza(packetID, "Deleted");
        RecentTableRoom recentData = Utilities.getDataBaseObject().recentChatDAO().getDataByPacketID(packetID);
        if (recentData != null) {
            recentData.setRECENT_IS_SECRET(0);
            recentData.setRECENT_LAST_MESSAGE(context.getString(R.string.this_message_was_deleted));
            recentData.setRECENT_MESSAGE_TYPE("Deleted");
            Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(recentData);


        }

    }

    public static void updateMessageSendingFailed(String packetID, Context context, int status) {
        Utilities.getDataBaseObject().messageDao().updateMessageSendingFailed(packetID, status);

    }


    public static void updateSentStatusInRecent(String packetID, String jid) {

        Utilities.getDataBaseObject().recentChatDAO().updateRecentLastStatusAndPacketId(String.valueOf(1), packetID, jid);

    }

    public static void updateSentStatusAckInRecent(String packetID) {
        Utilities.getDataBaseObject().recentChatDAO().updateSentStatusAck(packetID);


    }

    public static void UpdateGroupChatStatus(String messageID, Context context, String groupChatStatus) {

        Utilities.getDataBaseObject().messageDao().updateGroupChatStatus(messageID, groupChatStatus);


    }

    public static void UpdateUploadingId(String messageID, Context context, String uploadingId) {
        DatabaseClient.getDatabaseInstance(context).getDatabase().messageDao().updateUploadingId(messageID, uploadingId);
    }


    public static void updateTypingStatus(String jid, Context context, int status) {
        Utilities.getDataBaseObject().recentChatDAO().updateTypingStatus(status, jid);
    }

    public static ottx.alqatech.com.ottx.room.Message getMessageInformation(String uploadingId, Context context) {
        ottx.alqatech.com.ottx.room.Message message = Utilities.getDataBaseObject().messageDao().getMessageInfoFromUploadId(uploadingId);
        return message;


    }

    public static ottx.alqatech.com.ottx.room.Message getMessageInformation(String messageUUID) {
        ottx.alqatech.com.ottx.room.Message message = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(messageUUID);

        return message;


    }

    // Loads the next page of 25 messages of a chat, starting at the given position.
    public static Cursor getLoadMore(String jid, Context context, int position, int offset) {
        String strSQL = "SELECT * FROM chats_table WHERE (SELECT count(_id)" +
                "\n FROM chats_table WHERE jid=?)> " + position + " and jid=?" + " ORDER BY date DESC LIMIT " + position + ",25 ";

        return WClanDatabaseProvider.WClanDatabaseHelper.getInstance(MyApplication.getInstance()).getReadableDatabase()
                .rawQuery(strSQL, new String[]{jid, jid});

    }

    public static ArrayList<String> getJidsOfUnread() {
        List<String> jids = Utilities.getDataBaseObject().recentChatDAO().getDataAllForReadCounter();
        if (jids != null) {
            ArrayList<String> jdsList = new ArrayList<String>();

            jdsList.addAll(jids);
            return jdsList;

        }
        return new ArrayList<>();
    }

    public static ArrayList<PhoneContactsModel> getAllContactsTable(Context context) {
        ArrayList<PhoneContactsModel> phoneContactsModels = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                null,
                null,
                null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.moveToNext()) {
                String name = "";
                try {
                    name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                    cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                    cursor.getString(cursor.getColumnIndex("phone_contact_id"));
                    Log.d("asdfa","" + name);

                } catch (Exception ex) {
                    Log.d("asdfa","");
                }
            }
            return phoneContactsModels;
        }
        return null;
    }

    public static Cursor getMutedInformation(String jid, Context context) {
        Cursor cursor = null;
        String where;
        where = "mute_jid" + " ='" + jid + "'";
        cursor = context.getContentResolver().query(WClanDatabaseProvider.MUTE_CONTENT_URI,
                null,
                where,
                null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            return cursor;
        }
        return null;
    }

    public static boolean isVideoMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("4");
    }

    private String getBareNumberGroup(String participantJID) {
        String bareNumber = participantJID.split("/")[1].toLowerCase();
        return bareNumber;
    }

    public static String getBareNumberFromJID(String pendingJID) {
        if (pendingJID.contains("@")) {
            String[] parts = pendingJID.split("@");
            pendingJID = parts[0].toLowerCase();
        }
        return pendingJID;
    }

    public static String getBareName(Context context, String pendingJID) {
        if (pendingJID.contains("@")) {
            String[] parts = pendingJID.split("@");
            pendingJID = parts[0].toLowerCase();
        } else {
            pendingJID = pendingJID.toLowerCase();
        }
        return pendingJID;
    }

    private static void checkInsideFolder(File folder, File dest) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!dest.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside folder: " + dest.getName());
        }
    }

    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static void DownloadAndReadImage(String messageType, Message message, Context context, String url, String sender, int incoming, String recordingDuration, int size, String Filename, int duration, String latitude, String longitude, String thumbnail, String username, String phone, String vcard, String deviceToken, String userJid) {

        String messageUUID = message.getStanzaId();
        Jid messageBareJid;
        Jid messageFrom = message.getFrom();

        if (messageType.equalsIgnoreCase("1")) {
            messageBareJid = message.getFrom().asBareJid();
        } else {
            messageBareJid = messageFrom;
        }
        StandardExtensionElement sendTimeExelemt = (StandardExtensionElement) message.getExtension("urn:xmpp:customInfo");
        String sendTime = "";
        String messageCaption = "";
        if (sendTimeExelemt != null) {
            sendTime = ExtensionElementUtils.getValue(sendTimeExelemt, "sendTime");
            messageCaption = ExtensionElementUtils.getValue(sendTimeExelemt, "messageCaption");
        }

        if (sendTime == null || TextUtils.isEmpty(sendTime)) {
            sendTime = "" + System.currentTimeMillis();
        }


        try {

            int messageFlag = Constants.INCOMING_MESSAGE_STATE;
            String pendingJID = "";
            int isGroup = 0;
            if (messageType.equalsIgnoreCase("1")) {
                isGroup = 1;
                pendingJID = getGroupParticipantBareJID(message.getFrom().toString());


            } else {
                pendingJID = messageBareJid.toString();


            }
            String imageurl = url;
            Bitmap bitmap = null;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(imageurl).build();
            Response responses = null;
            responses = client.newCall(request).execute();
            InputStream inputStream = null;

            try {
                inputStream = responses.body().byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e("While receiving image", "" + e.toString());
            }

            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }
            String filename = messageUUID + ".jpg";
            File dest = new File(Constants.Cohere_Image_path, filename);
            checkInsideFolder(new File(Constants.Cohere_Image_path, "."), dest);
            if (!dest.exists()) {
                dest.createNewFile();
            }

            try {
                FileOutputStream out =
                        new FileOutputStream(dest);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    addChatMessageToDatabase(context, pendingJID, messageBareJid, "" + messageCaption, incoming, sendTime, messageUUID, sender, "" + dest.getAbsolutePath(), url, "", "", "", "", recordingDuration, "", "", String.valueOf(size), Filename, duration, latitude, longitude, thumbnail, username, phone, vcard, deviceToken, userJid, 0, "");
                    updateChatMessageInRecentDB(context, "", "", isGroup, messageBareJid, "Photo", sendTime, "", "f", messageFlag, incoming == 0 ? 0 : 1, sender, size);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("Exception", "DownloadAndReadImage" + e.toString());
            Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
        }

    }

    public static void DownloadAndReadLocationImage(String messageType, Message message, Context context, String url, String sender, int incoming, String recordingDuration, int size, String Filename, int duration, String latitude, String longitude, String thumbnail, String username, String phone, String vcard, String deviceToken, String userJid) {

        String messageUUID = message.getStanzaId();
        Jid messageBareJid;
        Jid messageFrom = message.getFrom();

        if (messageType.equalsIgnoreCase("1")) {
            messageBareJid = message.getFrom().asBareJid();
        } else {
            messageBareJid = messageFrom;
        }

        StandardExtensionElement sendTimeExelemt = (StandardExtensionElement) message.getExtension("urn:xmpp:customInfo");
        String sendTime = "";
        String messageCaption = "";
        if (sendTimeExelemt != null) {
            sendTime = ExtensionElementUtils.getValue(sendTimeExelemt, "sendTime");
            messageCaption = ExtensionElementUtils.getValue(sendTimeExelemt, "messageCaption");
        }

        if (sendTime == null || TextUtils.isEmpty(sendTime)) {
            sendTime = "" + System.currentTimeMillis();
        }


        try {

            int messageFlag = Constants.INCOMING_MESSAGE_STATE;
            String pendingJID = "";
            int isGroup = 0;
            if (messageType.equalsIgnoreCase("1")) {
                isGroup = 1;
                pendingJID = getGroupParticipantBareJID(message.getFrom().toString());


            } else {
                pendingJID = messageBareJid.toString();


            }
            String imageurl = url;
            Bitmap bitmap = null;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(imageurl).build();
            Response responses = null;
            responses = client.newCall(request).execute();
            InputStream inputStream = null;

            try {
                inputStream = responses.body().byteStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e("While receiving image", "" + e.toString());
            }
            if (!Constants.Location_folder.exists()) {
                Constants.Location_folder.mkdirs();
            }

            String filename = messageUUID + ".jpg";
            File dest = new File(Constants.Cohere_Location_path, filename);
            checkInsideFolder(new File(Constants.Cohere_Location_path, "."), dest);
            if (!dest.exists()) {
                dest.createNewFile();
            }


            try {
                FileOutputStream out =
                        new FileOutputStream(dest);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();

                    addChatMessageToDatabase(context, pendingJID, messageBareJid, "" + messageCaption, incoming, sendTime, messageUUID, sender, "" + dest.getAbsolutePath(), url, "", "", "", "", recordingDuration, "", "", String.valueOf(size), Filename, duration, latitude, longitude, thumbnail, username, phone, vcard, deviceToken, userJid, 0, "");
                    updateChatMessageInRecentDB(context, "", "", isGroup, messageBareJid, "Photo", sendTime, "", "f", messageFlag, incoming == 0 ? 0 : 1, sender, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.e("Exception", "DownloadAndReadLocationImage" + e.toString());
            Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
        }

    }


    public static String generateGroupJID() {
        final int random = (int) (Math.random() * 9000.0) + 1000;
        String mJid = Settings.UserMSISDN + random + ("@conference.");

        return mJid;
    }

    public static String GenerateGroupJid() {
        final int random = (int) (Math.random() * 9000.0) + 1000;
        String mJid = Settings.UserMSISDN + random + ("@conference.") + Settings.getUrls()[1] + "/clan";

        return mJid;
    }


    public static void DownloadAndReadMessageOnclick(String mChatPacketId, Context context, String url, String phone) {

        try {
            UpdateDownloading(context, mChatPacketId, "0");
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(url).build();

            Response response = client.newCall(request).execute();


            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }

            String imageExtension = "";

            if (url.contains(".")) {
                imageExtension = url.substring(url.lastIndexOf("."));
            }

            String filename;
            if (imageExtension.isEmpty()) {
                filename = mChatPacketId + ".jpg";
            } else {
                filename = mChatPacketId + imageExtension;
            }

            File dest = new File(Constants.Cohere_Image_path, filename);
            checkInsideFolder(new File(Constants.Cohere_Image_path, "."), dest);
            if (!dest.exists()) {
                dest.createNewFile();
            }

            byte[] byteArray = response.body().bytes();

            Log.e("ori", "Exif.getOrientation(byteArray) >  " + Exif.getOrientation(byteArray));
            BufferedOutputStream out = null;
            try {

                final FileOutputStream fos = new FileOutputStream(dest);
                out = new BufferedOutputStream(fos);
                out.write(byteArray);

            } finally {

                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        Log.d("", "");
                    }
                }
            }

            Uri contentUri = Uri.fromFile(dest);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
            try {
                MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (uri != null) {
                            Log.e("orientation", "Utilities.getOrientation >  " + Utilities.getOrientation(context, uri));
                        }


                    }
                });
                UpdateLocalUrl(context, mChatPacketId, dest.getAbsolutePath(), phone, null);

                UpdateDownloadingStatus(mChatPacketId, context);
                UpdateDownloaded(context, mChatPacketId, 1);

            } catch (Exception e) {

                e.printStackTrace();
            }


        } catch (Exception e) {
            Log.e("Exception", "DownloadAndReadImage" + e.toString());
            Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
        }

    }




}

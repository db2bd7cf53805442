package ottx.alqatech.com.ottx.XmppClasses;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import id.zelory.compressor.Compressor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.DatabaseClient;

/**
 * Static helpers that write chat messages, phone contacts, mute entries, passcode flags and
 * presence rows to the local stores.
 */
public class XmppUtils {

    /**
     * Stores one chat message row and then fills in its display name. The method is static
     * synchronized, so it shares the XmppUtils class lock with addVideoChatMessageToDatabase.
     * Reading the last message for the JID and inserting the new one therefore cannot interleave
     * with another call to either method, which keeps isUnread based on the latest stored row.
     */
    public static synchronized void addChatMessageToDatabase(Context context, String senderJid, Jid messageJID, String chatMessage, int chatDirection,
                                                             String packetID, String messageID, String fileType, String imageUrl,
                                                             String messageName, String videoThumbnail, String thumbNail, String latitudeDest,
                                                             String longitudeDest, String downLoadUrl, String contactName, String contactMobile,
                                                             String messageStatus, String chatDate, int is_server_location,
                                                             String latitude, String longtude, String file_extension, String mediaDuration,
                                                             String media_wa_type, String wacontextUrl, String latLongAddress, String mediaKey,
                                                             int call_type, String filePath) {
        String fileLength = "";
        Bitmap image;
        File cohere_thumbnailFile = null;
        ByteArrayOutputStream stream;
        String imageBase64 = "";
        //For content thumbnail images
        if (fileType.equalsIgnoreCase("2")
                || (fileType.equalsIgnoreCase("Location") && !imageUrl.isEmpty())) {

            // ReadSettings runs before IMAGE_VIEW_WIDTH and IMAGE_VIEW_HEIGHT are read below. Any
            // failure in this block is swallowed and the message is still stored. In that case
            // imageBase64 and fileLength stay empty strings, and the thumbnail path is empty if
            // the file was not produced.
            MyApplication.getInstance().ReadSettings();
            try {
                if (!Constants.Video_Thumbnail_folder.exists()) {
                    Constants.Video_Thumbnail_folder.mkdirs();
                }
                Utilities.writeNoMediaFile(Constants.Cohere_Thumbnail_path);
                Log.e("addChatMessageToDB", "localImageURL: " + imageUrl);
                File mOriginalImage = new File(imageUrl);

                // The same source is processed twice. This quality-30 JPEG is written under
                // Cohere_Thumbnail_path, and its absolute path is stored with the message. The
                // quality-1 bitmap below is passed through getResizedBitmap with 10, then
                // PNG-encoded into imageBase64, which is stored inline. A width or height of 0 in
                // Settings falls back to 300.
                cohere_thumbnailFile = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.Cohere_Thumbnail_path)
                        .build()
                        .compressToFile(mOriginalImage);

                Compressor compressor = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(1)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .build();

                image = Utilities.getResizedBitmap(compressor.compressToBitmap(mOriginalImage), 10);
                fileLength = Utilities.getFileSize(cohere_thumbnailFile.getPath());

                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG,
                        100, stream);
                imageBase64 = (Base64
                        .encodeToString(stream.toByteArray(), Base64.DEFAULT));

                Utilities.logLongString("imageBase64", imageBase64);
            } catch (Exception ignored) {

            }
        }
        File videoCampressedFile = null;
        int isLocationPresent = 0;
        //For content thumbnail video
        if (fileType.equalsIgnoreCase("4") && !imageUrl.isEmpty()) {

            // The size is taken from the original video before the try, so it is kept even when
            // thumbnail generation fails.
            fileLength = Utilities.getFileSize(
                    (new File(imageUrl)).getPath());
            try {

                // MINI_KIND: 512 x 384
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(imageUrl, MediaStore.Images.Thumbnails.MINI_KIND);
                // The frame is saved to a file because both Compressor passes below take a File as
                // input.
                File thumnailFileInput = Utilities.saveImage(bmThumbnail);

                videoCampressedFile = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.Cohere_Thumbnail_path)
                        .build()
                        .compressToFile(thumnailFileInput);

                Compressor compressor = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(1)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .build();

                image = Utilities.getResizedBitmap(compressor.compressToBitmap(thumnailFileInput), 10);

                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG,
                        100, stream);
                imageBase64 = (Base64
                        .encodeToString(stream.toByteArray(), Base64.DEFAULT));

                Utilities.logLongString("imageBase64", imageBase64);


            } catch (Throwable e) {
                Log.d("", "");
            }
            // Set to 1 for every fileType 4 message with a path, whether or not the thumbnail
            // steps above succeeded.
            isLocationPresent = 1;

        }
        // Outgoing messages (chatDirection 1) start with status 0; every other direction gets 9.
        int msg_status = chatDirection == 1 ? 0 : 9;

        String isVideo = "";
        // Only outgoing audio, video or image messages store "0"; everything else stores an empty
        // string.
        if (chatDirection == 1
                && (isAudioMessage(fileType)
                || isVideoMessage(fileType)
                || isImageMessage(fileType))) {
            isVideo = "0";
        }

        // Outgoing messages store "0". Incoming ones store "1" only when the open chat is this
        // JID, and an empty string otherwise.
        String isRead = "";
        if (chatDirection == 0) {
            if (!TextUtils.isEmpty(Settings.UserFriendJID)
                    && Settings.UserFriendJID.equals(messageJID)) {
                isRead = "1";
            }
        } else {
            isRead = "0";
        }

        int mHulkPlayer = 1;
        int msg_cleared = 0;
        double amount = 0.0;

        String taggedJids = "";

        // Each clause checks chatDirection == 0 before touching lastMsg, and an incoming message
        // with a null lastMsg is caught by the first clause, so a null lastMsg is never
        // dereferenced. Examples: an incoming message after an outgoing one gives 1. An incoming
        // message after an incoming one whose getIsMessageRead() is 0 gives 0. Any outgoing
        // message gives 0.
        ottx.alqatech.com.ottx.room.Message lastMsg = Utilities.getDataBaseObject().messageDao().
                getLastMessage(messageJID.toString());
        // Incoming message is flagged unless the previous message is an incoming one that is still unread
        int isUnread = (lastMsg == null && chatDirection == 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() != 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() == 0
                && lastMsg.getIsMessageRead() != 0) ? 1 : 0;

        // A message for the currently open chat is never flagged, whatever its direction or
        // history.
        if (!TextUtils.isEmpty(Settings.UserFriendJID) && Settings.UserFriendJID.equals(messageJID)) {
            isUnread = 0;
        }

        ottx.alqatech.com.ottx.room.Message message = new ottx.alqatech.com.ottx.room.Message(packetID, 0L, "", ""
                , String.valueOf(System.currentTimeMillis()), chatDirection,
                messageJID.toString(), 0, 0, 0,
                0, 0, chatMessage, msg_status, messageID,
                fileType, "", imageUrl, messageName,
                thumbNail, fileLength, "",
                "", cohere_thumbnailFile == null ? "" : cohere_thumbnailFile.getAbsolutePath(),
                mHulkPlayer, "0", "", senderJid, msg_cleared,
                taggedJids, downLoadUrl, videoThumbnail, "", isVideo,
                videoCampressedFile == null ? "" : videoCampressedFile.getAbsolutePath(),
                latitudeDest, longitudeDest, contactName, contactMobile, isRead,
                messageStatus, String.valueOf(chatDate), "", is_server_location, latitude, longtude,
                file_extension, mediaDuration, mediaKey, 0, latLongAddress,
                media_wa_type, wacontextUrl, 0, 0, isUnread, 0, amount, isLocationPresent, imageBase64, call_type, filePath
        );

        // The row must exist before updateName, which finds it by messageID.
        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().addMessage(message);

        // When no bare name is found for the JID, the number part of the JID is used instead.
        String senderName = getBareName(context, messageJID.toString());
        if (senderName == null || senderName.equalsIgnoreCase("") || senderName.equalsIgnoreCase(null)) {
            senderName = getBareNumberFromJID(messageJID.toString());
        }

        // A lookup that returns its input unchanged is treated as having no saved contact, and the
        // number is shown in international format. Otherwise the saved name is passed through
        // FirstWordCpital.
        String contactnameByNumber = Utilities.getContactName(context, senderName);

        if (contactnameByNumber.equalsIgnoreCase(senderName)) {
            contactnameByNumber = Utilities.getForamttedNumberInternationalFormat(contactnameByNumber);
        } else {
            contactnameByNumber = Utilities.FirstWordCpital(contactnameByNumber);
        }
        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().updateName(messageID, contactnameByNumber);

        // A read receipt is sent only for an incoming message in the chat that is currently open.
        // It is never sent for a @conference JID, while the user status equals the away text, or
        // when messageStatus is "1" or "2".
        if (chatDirection == 0 && !TextUtils.isEmpty(Settings.UserFriendJID)
                && Settings.UserFriendJID.equals(messageJID) && !messageJID.toString().contains("@conference")
                && !Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))
                && !messageStatus.equalsIgnoreCase("1") && !messageStatus.equalsIgnoreCase("2")) {
            MessageUtils.SendReadReceipt(messageID, messageJID);
        }
    }


    /**
     * Same steps as addChatMessageToDatabase, except that isVideo is always stored as an empty
     * string, call_type as 0 and the file path as empty.
     */
    public static synchronized void addVideoChatMessageToDatabase(Context context, String senderJid, Jid messageJID, String chatMessage,
                                                                  int chatDirection, String packetID, String messageID, String fileType,
                                                                  String imageUrl, String messageName, String videoThumbnail, String thumbNail,
                                                                  String latitudeDest, String longitudeDest, String downLoadUrl, String contactName,
                                                                  String contactMobile, String messageStatus, String chatDate, int is_server_location,
                                                                  String latitude, String longtude, String file_extension, String mediaDuration,
                                                                  String media_wa_type, String wacontextUrl, String latLongAddress,
                                                                  String mediaKey, int call_type) {
        String fileLength = "";
        Bitmap image;
        File cohere_thumbnailFile = null;
        ByteArrayOutputStream stream;
        String imageBase64 = "";
        //For content thumbnail images
        if (fileType.equalsIgnoreCase("2")
                || (fileType.equalsIgnoreCase("Location") && !imageUrl.isEmpty())) {

            // ReadSettings runs before IMAGE_VIEW_WIDTH and IMAGE_VIEW_HEIGHT are read below. Any
            // failure in this block is swallowed and the message is still stored. In that case
            // imageBase64 and fileLength stay empty strings, and the thumbnail path is empty if
            // the file was not produced.
            MyApplication.getInstance().ReadSettings();
            try {
                if (!Constants.Video_Thumbnail_folder.exists()) {
                    Constants.Video_Thumbnail_folder.mkdirs();
                }
                Utilities.writeNoMediaFile(Constants.Cohere_Thumbnail_path);
                Log.e("addChatMessageToDB", "localImageURL: " + imageUrl);
                File mOriginalImage = new File(imageUrl);

                cohere_thumbnailFile = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.Cohere_Thumbnail_path)
                        .build()
                        .compressToFile(mOriginalImage);

                Compressor compressor = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(1)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .build();

                image = Utilities.getResizedBitmap(compressor.compressToBitmap(mOriginalImage), 10);
                fileLength = Utilities.getFileSize(cohere_thumbnailFile.getPath());

                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG,
                        100, stream);
                imageBase64 = (Base64
                        .encodeToString(stream.toByteArray(), Base64.DEFAULT));

                Utilities.logLongString("imageBase64", imageBase64);
            } catch (Exception ignored) {

            }
        }
        File videoCampressedFile = null;
        int isLocationPresent = 0;
        //For content thumbnail video
        if (fileType.equalsIgnoreCase("4") && !imageUrl.isEmpty()) {

            // The size is taken from the original video before the try, so it is kept even when
            // thumbnail generation fails.
            fileLength = Utilities.getFileSize(
                    (new File(imageUrl)).getPath());
            try {

                // MINI_KIND: 512 x 384
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(imageUrl, MediaStore.Images.Thumbnails.MINI_KIND);
                File thumnailFileInput = Utilities.saveImage(bmThumbnail);

                videoCampressedFile = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.Cohere_Thumbnail_path)
                        .build()
                        .compressToFile(thumnailFileInput);

                Compressor compressor = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(1)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .build();

                image = Utilities.getResizedBitmap(compressor.compressToBitmap(thumnailFileInput), 10);

                stream = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.PNG,
                        100, stream);
                imageBase64 = (Base64
                        .encodeToString(stream.toByteArray(), Base64.DEFAULT));

                Utilities.logLongString("imageBase64", imageBase64);


            } catch (Throwable e) {
                Log.d("", "");
            }
            // Set to 1 for every fileType 4 message with a path, whether or not the thumbnail
            // steps above succeeded.
            isLocationPresent = 1;

        }
        int msg_status = chatDirection == 1 ? 0 : 9;

        String isRead = "";
        if (chatDirection == 0) {
            if (!TextUtils.isEmpty(Settings.UserFriendJID)
                    && Settings.UserFriendJID.equals(messageJID)) {
                isRead = "1";
            }
        } else {
            isRead = "0";
        }

        int mHulkPlayer = 1;
        int msg_cleared = 0;
        double amount = 0.0;

        String taggedJids = "";

        // Each clause checks chatDirection == 0 before touching lastMsg, and an incoming message
        // with a null lastMsg is caught by the first clause, so a null lastMsg is never
        // dereferenced. Examples: an incoming message after an outgoing one gives 1. An incoming
        // message after an incoming one whose getIsMessageRead() is 0 gives 0. Any outgoing
        // message gives 0.
        ottx.alqatech.com.ottx.room.Message lastMsg = Utilities.getDataBaseObject().messageDao().
                getLastMessage(messageJID.toString());
        // Incoming message is flagged unless the previous message is an incoming one that is still unread
        int isUnread = (lastMsg == null && chatDirection == 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() != 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() == 0
                && lastMsg.getIsMessageRead() != 0) ? 1 : 0;

        if (!TextUtils.isEmpty(Settings.UserFriendJID) && Settings.UserFriendJID.equals(messageJID)) {
            isUnread = 0;
        }

        ottx.alqatech.com.ottx.room.Message message = new ottx.alqatech.com.ottx.room.Message(packetID, 0L, "", ""
                , String.valueOf(System.currentTimeMillis()), chatDirection,
                messageJID.toString(), 0, 0, 0,
                0, 0, chatMessage, msg_status, messageID,
                fileType, "", imageUrl, messageName,
                thumbNail, fileLength, "",
                "", cohere_thumbnailFile == null ? "" : cohere_thumbnailFile.getAbsolutePath(),
                mHulkPlayer, "0", "", senderJid, msg_cleared,
                taggedJids, downLoadUrl, videoThumbnail, "", "",
                videoCampressedFile == null ? "" : videoCampressedFile.getAbsolutePath(),
                latitudeDest, longitudeDest, contactName, contactMobile, isRead,
                messageStatus, String.valueOf(chatDate), "", is_server_location, latitude, longtude,
                file_extension, mediaDuration, mediaKey, 0, latLongAddress,
                media_wa_type, wacontextUrl, 0, 0, isUnread, 0, amount, isLocationPresent, imageBase64, 0, ""
        );

        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().addMessage(message);

        String senderName = getBareName(context, messageJID.toString());
        if (senderName == null || senderName.equalsIgnoreCase("") || senderName.equalsIgnoreCase(null)) {
            senderName = getBareNumberFromJID(messageJID.toString());
        }

        String contactnameByNumber = Utilities.getContactName(context, senderName);

        if (contactnameByNumber.equalsIgnoreCase(senderName)) {
            contactnameByNumber = Utilities.getForamttedNumberInternationalFormat(contactnameByNumber);
        } else {
            contactnameByNumber = Utilities.FirstWordCpital(contactnameByNumber);
        }
        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().updateName(messageID, contactnameByNumber);

        // A read receipt is sent only for an incoming message in the chat that is currently open.
        // It is never sent for a @conference JID, while the user status equals the away text, or
        // when messageStatus is "1" or "2".
        if (chatDirection == 0 && !TextUtils.isEmpty(Settings.UserFriendJID)
                && Settings.UserFriendJID.equals(messageJID) && !messageJID.toString().contains("@conference")
                && !Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))
                && !messageStatus.equalsIgnoreCase("1") && !messageStatus.equalsIgnoreCase("2")) {
            MessageUtils.SendReadReceipt(messageID, messageJID);
        }
    }

    // addcontactsData for PhoneContactsTable
    public static boolean addcontactsData(Context context, ArrayList<PhoneContactsModel> arrContacts) {

        // Favourites are matched by exact string equality against the comma-separated
        // Settings.favoriteContacts. is_favourite is written only for matches; other rows take
        // whatever the provider supplies. One row is inserted per contact with no duplicate check.
        // Always returns true.
        ArrayList<String> favoriteList = new ArrayList<>(
                Arrays.asList(Settings.favoriteContacts.split(",")));


        for (int i = 0; i < arrContacts.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("phone_contact_name", arrContacts.get(i).getName());
            values.put("phone_contact_number", arrContacts.get(i).getNumbers());

            if (favoriteList.contains(arrContacts.get(i).getNumbers())) {
                values.put("is_favourite", 1);
            }

            values.put("phone_contact_email", "");
            values.put("phone_contact_id", arrContacts.get(i).getId());
            context.getContentResolver().insert(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                    values);
        }

        return true;
    }


    //deleteContactsTable
    public static void deleteContactsTable(Context context) {
        // Null selection and arguments delete every row behind PHONE_CONTACTS_URI.
        context.getContentResolver().delete(
                WClanDatabaseProvider.PHONE_CONTACTS_URI, null, null);
    }


    /**
     * Inserts a new row on every call; nothing here replaces an earlier entry for the same
     * MuteJID.
     */
    public static void addMuteData(Context context, String MuteJID, String MuteTime, String MuteDuration) {
        ContentValues values = new ContentValues();
        values.put("mute_jid", MuteJID);
        values.put("mute_time", MuteTime);
        values.put("mute_duration", MuteDuration);
        context.getContentResolver().insert(WClanDatabaseProvider.MUTE_CONTENT_URI,
                values);
    }


    //update PassCodeValue in Database
    public static void changePassCodeValue(Context context, String friendJID, int passCodeVal) {
        // The flag is written to two stores: a row through the properties provider and the
        // passcode on the recent chat entry for friendJID. Both must be updated to keep them in
        // step.
        ContentValues values = new ContentValues();
        values.put("proper_ties_jid", friendJID);
        values.put("pass_code_enabled", passCodeVal);
        context.getContentResolver().insert(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI, values);
        Utilities.getDataBaseObject().recentChatDAO().updatePassCode(passCodeVal, friendJID);
    }


    /**
     * Values go in by position, not by name: from into user_type, userStatus into user_msisdn,
     * status into user_status and feeling into user_mode.
     */
    public static void addPresenceToDatabase(Context context, String from, String userStatus, String status, String feeling, String updateTime) {
        WClanDatabaseProvider db = new WClanDatabaseProvider(context);
        ContentValues values = new ContentValues();
        values.put("user_type", from);
        values.put("user_msisdn", userStatus);
        values.put("user_status", status);
        values.put("user_mode", feeling);
        values.put("update_date", updateTime);
        db.insertStatusData(values);
    }

    /**
     * Every row whose user_msisdn equals status gets user_type set to from; user_msisdn is
     * rewritten with the value it already had.
     */
    public static void updatePresenceData(Context context, String from, String status) {

        WClanDatabaseProvider db = new WClanDatabaseProvider(context);
        ContentValues value = new ContentValues();

        value.put("user_type", from);
        value.put("user_msisdn", status);
        String query = "user_msisdn=?";
        db.update(WClanDatabaseProvider.USERS_PRESENCE_CONTENT_URI, value, query,
                new String[]{status});
    }
}

/*
 * Static helpers for the XMPP chat client, centred on parseStanza. It takes each received message,
 * unwraps pubsub events through getMessagefromPubSub, splits the "ci" descriptor into fields and
 * routes by type to the storage, receipt, presence, typing, block and download helpers. Messages
 * land in the Room message table through addChatMessageToDatabase, and each chat's latest state
 * goes into its recent-chat row through updateChatMessageInRecentDB. Contacts, mutes, passcodes,
 * blocks, presence history and queued receipts go through WClanDatabaseProvider, while media is
 * fetched with OkHttp, written under the Constants folders as files named by stanza id, and
 * thumbnailed with Compressor. Shared state lives in static Settings fields (open chat, unread
 * counters, user status) and in the XmppUtils.class monitor that every static synchronized method
 * takes, so parseStanza holds that lock while it calls the other synchronized writers.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import com.google.gson.Gson;

import id.zelory.compressor.Compressor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.PhoneStatusModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;
import ottx.alqatech.com.ottx.room.RecentTableRoom;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.FileWriter;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.room.DatabaseClient;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import ottx.alqatech.com.ottx.Utils.Exif;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import android.app.PendingIntent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ResponseBody;
import fr.arnaudguyon.xmltojsonlib.XmlToJson;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.gotev.uploadservice.UploadNotificationConfig;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import org.json.JSONException;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.os.Build;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import ottx.alqatech.com.ottx.Utils.AlarmForUpdatingTypingStatus;
import ottx.alqatech.com.ottx.Utils.SendMultipleReadReceipts;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import io.github.ponnamkarthik.richlinkpreview.MetaData;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.NotificationUtils;
import ottx.alqatech.com.ottx.Utils.ProfileDownloading;
import ottx.alqatech.com.ottx.job.ReceiptJob;
import ottx.alqatech.com.ottx.room.FcmMessage;
import ottx.alqatech.com.ottx.room.NotificationDataModel;
import android.app.NotificationManager;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import java.util.UUID;
import org.jivesoftware.smack.packet.IQ;

/**
 * Static helpers that write chat messages, phone contacts, mute entries, passcode flags and
 * presence rows to the local stores.
 */
// Helpers that read and update message, recent-chat and phone-contact records, and that
// download and save images and location images received over XMPP.
/**
 * Utility functions related to the xmpp messages and their media.
 */
public class XmppUtils {

    /**
     * Log tag used by updateChatMessageInRecentDB and SendModePacket.
     */
    public static String TAG = "XmppUtils";

    // Logs incoming stanzas and their MUC/Sub extension, if any
    static StanzaListener myListnere = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) throws SmackException.NotConnectedException {
            // subscribeStanza hands this listener to sendStanzaWithResponseCallback, so the reply
            // to a MUC/Sub subscribe request is delivered here; it is only logged and nothing is
            // stored.
            Log.e("myListnere", "processStanza called");
            Log.e("myListnere", String.valueOf(stanza));
            StandardExtensionElement customInfoExtension = (StandardExtensionElement) stanza.getExtension("urn:xmpp:mucsub:0");
            if (customInfoExtension != null) {
                Log.e("myListnere", "customInfoExtension != null");
                Log.e("myListnere", new Gson().toJson(customInfoExtension));
            }
        }
    };

    // Accepts every stanza, logging it and its MUC/Sub extension, if any
    static StanzaFilter myFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            // subscribeStanza uses this as the response filter. Because it returns true for every
            // stanza, the first stanza Smack offers after the subscribe request counts as its
            // reply and is passed to myListnere.
            Log.e("myFilter", "accept called");
            Log.e("myFilter", String.valueOf(stanza));
            StandardExtensionElement customInfoExtension = (StandardExtensionElement) stanza.getExtension("urn:xmpp:mucsub:0");
            if (customInfoExtension != null) {
                Log.e("myFilter", "customInfoExtension != null");
                Log.e("myFilter", new Gson().toJson(customInfoExtension));
            }
            return true;
        }
    };

    /**
     * Keeps one recent-chat row per JID in step with the newest message: it creates the row on the
     * first message and otherwise overwrites the preview fields. recentDirection 0 marks an
     * incoming message and 1 an outgoing one. isSecret is stored as RECENT_IS_SECRET, and the load
     * helpers pass their priority there (2 when the descriptor carries a p_ part). Being static
     * synchronized, it is serialised with addChatMessageToDatabase and parseStanza on the class
     * monitor.
     */
    public static synchronized void updateChatMessageInRecentDB(Context context, String groupAdminJID, String roomTitle, int isGroupChat, Jid jid, String message, String messageDate, String packetId, String complexHistorySelect, String recentStatus, int recentDirection, String messageType, int isSecret) {

        // unreadCounter stays 0 for outgoing messages, and the update branch writes it unchanged,
        // so sending into a chat resets its stored counter to 0. For an incoming message the
        // stored counter is read and raised by one, e.g. 3 becomes 4.
        int unreadCounter = 0;
        String recentJid = jid.toString();
        if (recentDirection == 0) {
            unreadCounter = getRecentCounter(context, jid.toString());
            unreadCounter++;
            // The global tally counts chats, not messages: a JID enters Settings.jidsForCounter
            // once and raises counterOfUnreadChats by one, and setCounterToZero takes it out
            // again. Nothing is counted while jidsForCounter is null or when
            // Settings.UserFriendJID equals jid.
            if (Settings.jidsForCounter != null && !Settings.jidsForCounter.contains(recentJid)
                    && (TextUtils.isEmpty(Settings.UserFriendJID) || !Settings.UserFriendJID.equals(jid))
            ) {
                Settings.jidsForCounter.add(recentJid);
                Settings.counterOfUnreadChats += 1;

                // A global broadcast, unlike the LocalBroadcastManager ones further down, so
                // receivers of COUNTER_UPDATE_CHAT in any component can re-read
                // counterOfUnreadChats.
                Intent intent = new Intent();
                intent.setAction(Constants.COUNTER_UPDATE_CHAT);
                context.sendBroadcast(intent);
            }
        }
        RecentTableRoom recentTableRoom;
        long idInserted;
        // An empty result selects the insert branch; any non-empty value selects the update
        // branch, which then loads the full row with getDataByJid.
        String jidExist = Utilities.getDataBaseObject().recentChatDAO().doesChatHeadExist(jid.toString());
        Log.d(TAG, "insert Room STATUS> jidExist" + jidExist);

        // The display name starts from the JID's lower-cased local part, e.g.
        // "919812345678@host/clan" gives "919812345678"; the fallback only matters when that part
        // is empty.
        String bareName = getBareName(context, recentJid);
        if (bareName.equalsIgnoreCase(""))
            bareName = getBareNumberFromJID(recentJid);
        String contactName = Utilities.getContactName(context, bareName);
        Log.d(TAG, "Utilities.getContactName(context, contactName): "+ contactName);
        String formattedNumber = "";
        // When the contact lookup hands back the number unchanged (no saved name), the number is
        // shown in international format. Otherwise the saved name is shown with its first word
        // capitalised.
        if(contactName.equalsIgnoreCase(bareName))
            formattedNumber = Utilities.getForamttedNumberInternationalFormat(contactName);
        else {
            formattedNumber = Utilities.FirstWordCpital(contactName);
        }
        // Defaults kept when the phone-contacts table has no row for this number.
        String presenceMode = "away";
        String presenceType = "unavailable";
        String profileUri = "";
        if (TextUtils.isEmpty(jidExist)) {
            // Only the first message of a chat fills the profile picture, presence, passcode,
            // block and privacy fields. The update branch leaves them alone; they change later
            // through their own setters in this class.
            profileUri = Utilities.getProfilePicPath(jid.toString().split("@")[0]);
            // The international form of the local part is the key that the phone-contacts lookups
            // below (getStatus, getPhoneContactsModel) search by.
            String phone = Utilities.getInternationalNumber(jid.toString().split("@")[0]);
            PhoneStatusModel statusModel = getStatus(MyApplication.getInstance(),phone);
            if(statusModel!=null){
                presenceMode = statusModel.getMode();
                presenceType = statusModel.getType();
            }
            int passCodeEnabled = getIsPassCodeEnabled(context, jid.toString());
            recentTableRoom = new RecentTableRoom();
            // A non-empty roomTitle, which parseInvitationMucMessage supplies for group
            // invitations, takes precedence over the contact name.
            recentTableRoom.setRECENT_CONTACT_NAME(TextUtils.isEmpty(roomTitle) ? formattedNumber : roomTitle);
            recentTableRoom.setRECENT_CONTACT_JID(jid.toString());
            recentTableRoom.setRECENT_LAST_MESSAGE(message);
            recentTableRoom.setRECENT_LAST_MESSAGE_PACKETID(packetId);
            recentTableRoom.setRECENT_MESSAGE_TIMESTAMP(messageDate);
            recentTableRoom.setRECENT_CONTACT_STATUS(0);
            recentTableRoom.setRECENT_GROUP_CHAT("" + isGroupChat);
            recentTableRoom.setRECENT_ROOM_ADMIN(groupAdminJID);
            recentTableRoom.setPASS_CODE_ENABLED(passCodeEnabled);
            recentTableRoom.setRECENT_ROOM_TITLE(roomTitle);
            recentTableRoom.setRECENT_MESSAGE_HISTORY_CHECK_BOX_STATE(complexHistorySelect);
            recentTableRoom.setRECENT_LAST_MESSAGE_DIRECTION("" + recentDirection);
            recentTableRoom.setRECENT_MESSAGE_TYPE(messageType);
            recentTableRoom.setRECENT_IS_SECRET(isSecret);
            recentTableRoom.setRECENT_IS_TRASHED(0);
            recentTableRoom.setIS_WATCHED_IN_RECENTS(0);
            recentTableRoom.setRECENT_PROFILE_PICTURE(profileUri);
            recentTableRoom.setRECENT_PRESENCE_MODE(presenceMode);
            recentTableRoom.setRECENT_PRESENCE_TYPE(presenceType);
            BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(jid.toString());
            // The row shows as blocked when either side has blocked, according to the stored
            // BlockedContacts flags; no stored entry means not blocked.
            recentTableRoom.setIS_BLOCKED(blockedContacts != null && (blockedContacts.isiBlocked() || blockedContacts.isOtherBlocked()));

            PhoneContactsModel phoneContactsModel = getPhoneContactsModel(context, phone);
            // -1 records "unknown" for both flags when the number has no phone-contacts row, as
            // distinct from the 0 or 1 a stored row provides.
            int allowProfileDp = -1;
            int isInMyPhoneContacts = -1;
            if(phoneContactsModel!=null){
                allowProfileDp = phoneContactsModel.getAllowProfileDP();
                isInMyPhoneContacts = phoneContactsModel.getIsInMyPhoneContacts();
            }
            recentTableRoom.setAllowProfileDP(allowProfileDp);
            recentTableRoom.setInMyPhoneContacts(isInMyPhoneContacts);
            // Group rows start with no unread marker or count. One-to-one rows start with the
            // raised counter, plus an unread marker when the message is incoming.
            if (isGroupChat == 1) {
                recentTableRoom.setRECENT_READ_UNREAD(0);
                recentTableRoom.setRECENT_READ_COUNTER(0);
            } else {
                recentTableRoom.setRECENT_READ_UNREAD(recentDirection == 0 ? 1 : 0);
                recentTableRoom.setRECENT_READ_COUNTER(unreadCounter);
            }

            // Outgoing messages start the last-message status at "0". Incoming ones keep the
            // caller's recentStatus, which parseStanza sets to Constants.INCOMING_MESSAGE_STATE.
            if (recentDirection == 1) {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS("0");
            } else {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS(recentStatus);
            }

            // The returned row id is only logged; the contacts-table call below runs whatever it
            // is.
            idInserted = Utilities.getDataBaseObject().recentChatDAO().insertRecentDao(recentTableRoom);
            Log.d(TAG, "insert Room STATUS> " + idInserted);
            String phoneNumber = getBareNumberFromJID(jid.toString());

            // Passes the bare number from the JID, e.g. "919812345678" from
            // "919812345678@host/clan", to WClanDatabaseProvider.insertOrUpdateContactsDBTable.
            WClanDatabaseProvider w = new WClanDatabaseProvider(context);

            w.insertOrUpdateContactsDBTable(phoneNumber);

        } else {

            // The row is present here because doesChatHeadExist returned a value for the same JID
            // just above.
            recentTableRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString());
            recentTableRoom.setRECENT_LAST_MESSAGE(message);
            recentTableRoom.setRECENT_MESSAGE_TIMESTAMP(messageDate);
            recentTableRoom.setRECENT_LAST_MESSAGE_PACKETID(packetId);
            recentTableRoom.setRECENT_GROUP_CHAT("" + isGroupChat);
            recentTableRoom.setRECENT_ROOM_ADMIN(groupAdminJID);
            // Only an invitation names the group; other messages leave its name as it is.
            if (!TextUtils.isEmpty(roomTitle)) {
                recentTableRoom.setRECENT_ROOM_TITLE(roomTitle);
                recentTableRoom.setRECENT_CONTACT_NAME(roomTitle);
            }
            // Unlike the insert branch, the counter and unread flag are written for group chats as
            // well.
            recentTableRoom.setRECENT_READ_COUNTER(unreadCounter);
            recentTableRoom.setRECENT_READ_UNREAD(recentDirection == 0 ? 1 : 0);
            recentTableRoom.setRECENT_IS_TRASHED(0);
            recentTableRoom.setIS_WATCHED_IN_RECENTS(0);
            recentTableRoom.setRECENT_MESSAGE_TYPE(messageType);
            recentTableRoom.setRECENT_IS_SECRET(isSecret);
            recentTableRoom.setRECENT_LAST_MESSAGE_DIRECTION("" + recentDirection);

            if (recentDirection == 1) {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS("0");
            } else {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS(recentStatus);
            }

            // The DAO's count of updated rows is only logged.
            int updateSuccess = Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(recentTableRoom);
            Log.d(TAG, "updateSuccess STATUS ROOM > " + updateSuccess);
        }

    }

    /**
     * Deletes one message by its database id from the message table and from the recent-chat
     * table, then rebuilds the chat's recent preview. currentChat must be the chat's JID exactly
     * as it is stored in recents.
     */
    public static void detechatmessageToDatabase(
            Context context,
            final int id, String currentChat) {


        Utilities.getDataBaseObject().messageDao().deleteChatMessage(id);
        Utilities.getDataBaseObject().recentChatDAO().deleteChatMessageFromRecent(id);
        // Runs after both deletes so getLastMessage picks the newest remaining message, or blanks
        // the preview when none are left.
        XmppUtils.getLastMessage(context, currentChat);

    }

    /**
     * Removes the mute entry for a JID; sendNotification calls this once a mute has run out.
     */
    public static void deleteMuteRecord(
            Context context,
            String jid) {
        // LIKE takes the JID as a pattern, so a '%' or '_' inside it acts as a wildcard; a plain
        // JID matches itself, ignoring ASCII case as SQLite's LIKE does.
        String selection = "mute_jid LIKE ?";
        context.getContentResolver().delete(
                WClanDatabaseProvider.MUTE_CONTENT_URI,
                selection,
                new String[]{jid}
        );
    }


    /**
     * Reads pass_code_enabled from the properties table for the JID. Returns 0 when the cursor is
     * null or no row matches; when several rows match, only the first one returned is read.
     */
    public static int getIsPassCodeEnabled(Context context, String jid) {
        String selection = "proper_ties_jid = ?";
        String[] projection = { "pass_code_enabled" };
        int isClanProfile = 0;
        Cursor cursor = context.getContentResolver().query(
                WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI,

                projection, selection, new String[]{jid}, null
        );

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                isClanProfile = cursor.getInt(cursor.getColumnIndex("pass_code_enabled"));
            }
            cursor.close();
        }

        return isClanProfile;
    }

    /**
     * Update with a null selection, so every row of the properties table and every recent row lose
     * the passcode flag at once.
     */
    public static void setPasscodeToZero(Activity context){
        ContentValues contentValues = new ContentValues();
        contentValues.put("pass_code_enabled",0);
        context.getContentResolver().update(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI,contentValues,null,null);
        Utilities.getDataBaseObject().recentChatDAO().updatePassCodeToZero(0);

    }


    /**
     * Returns the stored watched-receipt flag for the packet, or 0 when no message with that
     * packet id is stored.
     */
    public static int getIsWatchReceiptSent(Activity context, String packetId) {

        ottx.alqatech.com.ottx.room.Message message = Utilities.getDataBaseObject().messageDao().getIsWatchedReceiptSent(packetId);

        if (message != null) {
            return message.getIsWatchedReceiptSent();
        }

        return 0;
    }

    public static void UpdateTimerStatus(Context context, String packetId) {
        Utilities.getDataBaseObject().messageDao().updateTimerStatus(packetId);

    }

    /**
     * downloading is a text flag: the on-demand download helpers set "0" before fetching, and
     * UpdateDownloadingStatus later sets "1".
     */
    public static void UpdateDownloading(Context context, String packetId, String downloading) {
        Utilities.getDataBaseObject().messageDao().updateDownloading(packetId, downloading);

    }

    /**
     * downloaded is 0 while a media message is stored without its file and becomes 1 once a
     * download helper has written the file.
     */
    public static void UpdateDownloaded(Context context, String packetId, int downloaded) {
        Utilities.getDataBaseObject().messageDao().updateDownloaded(packetId, downloaded);

    }

    /**
     * Despite the parameter names, both shown callers pass (thumbnail, stanza id), and the values
     * reach the DAO in that order, the same order parseStanza uses when it calls
     * updateBase64Thumbnail directly.
     */
    public static void updateBase64ThumbnailInDatabase(String id, String thumb64) {
        Utilities.getDataBaseObject().messageDao().updateBase64Thumbnail(id, thumb64);

    }


    /**
     * Records where a message's media file now lives. For images (type "2") with a non-empty path,
     * it also makes a small JPEG thumbnail in Cohere_Thumbnail_path and stores that path; every
     * other type stores an empty thumbnail path.
     */
    public static void UpdateLocalUrl(Context context, String packetId, String localUrl,
                                      String messageType, String localThumbnail) {


        File compressedImageFile = null;
        if (messageType.equalsIgnoreCase("2") && !localUrl.isEmpty()) {

            // ReadSettings runs before Settings.IMAGE_VIEW_WIDTH and IMAGE_VIEW_HEIGHT are read
            // below; a value of 0 there falls back to 300 pixels.
            MyApplication.getInstance().ReadSettings();
            try {
                if (!Constants.Video_Thumbnail_folder.exists()) {
                    Constants.Video_Thumbnail_folder.mkdirs();
                }

                Utilities.writeNoMediaFile(Constants.Cohere_Thumbnail_path);

                File actualImage = new File(localUrl);
                // Quality 20 here, lower than the 30 that addChatMessageToDatabase uses for its
                // thumbnail files.
                compressedImageFile = new Compressor.Builder(MyApplication.getInstance().getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300.0F : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300.0F : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(20)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Constants.Cohere_Thumbnail_path)
                        .build()
                        .compressToFile(actualImage);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing or undecodable file, leaves the thumbnail path
                // empty while the local URL is still saved below.
                compressedImageFile = null;
            }

        }
        Utilities.getDataBaseObject().messageDao().updateLocalUrl(packetId, localUrl, compressedImageFile == null ? "" : compressedImageFile.getAbsolutePath());

    }

    /**
     * Returns true when at least one phone-contacts row with this exact number was updated. An
     * unknown number gives false, and no row is inserted.
     */
    public static boolean updateFavourite(Context context, String number,int fav) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_favourite",fav);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        return checkupdated > 0;
    }

    public static void UpdateMutedValue(Context context, String jid, int isMuted) {

        Utilities.getDataBaseObject().recentChatDAO().updateMutedValue(isMuted, jid);

    }

    public static void UpdateTaggedValue(Context context, String jid, int isTagged) {
        Utilities.getDataBaseObject().recentChatDAO().updateTaggedValue(isTagged, jid);


    }

    /**
     * Writes status, presence mode and type together for one number, returning false when no row
     * matches. updatePresence calls it with the international form of the JID's local part.
     */
    public static boolean updateStatusAndMode(Context context, String number, String status, String mode,String type) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_contact_status",status);
        contentValues.put("phone_presence_mode",mode);
        contentValues.put("phone_presence_type",type);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        return checkupdated > 0;
    }

    /**
     * Changes only the presence type; the result is logged and returned.
     */
    public static boolean updatePresenceType(Context context, String number, String presenceType) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_presence_type",presenceType);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        Log.d("Presencee"," updatePresenceType check =  "+(checkupdated > 0));
        return checkupdated > 0;
    }

    /**
     * Splits a list into consecutive sublists of at most L items, each copied into its own
     * ArrayList; for example, 5 items with L = 2 give [a,b], [c,d], [e]. An empty list gives an
     * empty result. L must be at least 1, since i advances by L.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    /**
     * Turns each PhoneContactsModel into a phone-contacts row and inserts all of them in one
     * bulkInsert call, returning the count the provider reports. Every row is marked as being in
     * the phone's contacts, and the matching recent row is updated first.
     */
    public static int bulkInsert(Context context,ArrayList<PhoneContactsModel> arrayList){
        List<ContentValues> contentValuesList = new ArrayList<>();

        ContentValues contentValues;
        int isWim = 0;
        int isFav = 0;
        for(int i=0;i<arrayList.size();i++){
            isWim = 0;
            isFav = 0;
            // is_wim and is_favourite become 1 only for the text "1" in any case; null, empty or
            // any other text gives 0. Both are reset at the top of each pass so one contact's
            // value never carries into the next.
            if(!TextUtils.isEmpty(arrayList.get(i).getIs_wim())&&arrayList.get(i).getIs_wim().equalsIgnoreCase("1")){
                isWim = 1;
            }
            if(!TextUtils.isEmpty(arrayList.get(i).getIs_favourite())&&arrayList.get(i).getIs_favourite().equalsIgnoreCase("1")){
                isFav = 1;
            }
            contentValues = new ContentValues();
            contentValues.put("phone_contact_name",arrayList.get(i).getName());
            contentValues.put("phone_contact_id",arrayList.get(i).getId());
            contentValues.put("phone_contact_number",arrayList.get(i).getNumbers());
            contentValues.put("is_wim",isWim);
            contentValues.put("is_favourite",isFav);
            contentValues.put("phone_presence_mode",arrayList.get(i).getPresence_mode());
            contentValues.put("phone_presence_type",arrayList.get(i).getPresense_type());
            contentValues.put("phone_contact_status",arrayList.get(i).getStatus());
            contentValues.put("phone_contact_email",arrayList.get(i).getEmail());
            contentValues.put("phone_is_dp_exists",arrayList.get(i).getIsDpExist());
            contentValues.put("phone_allow_last_seen",arrayList.get(i).getAllowLastSeen());
            contentValues.put("phone_allow_profile_dp",arrayList.get(i).getAllowProfileDP());
            contentValues.put("phone_is_in_my_phone_contacts",1);
            contentValues.put("phone_i_am_his_contact",arrayList.get(i).getIAmHisContact());
            // The matching recent row is updated for each contact before the bulk insert. Its JID
            // is the number, "@", Settings.getUrls()[1] and "/clan".
            Utilities.getDataBaseObject().recentChatDAO().updateIsInContactsAndAllowProfile(arrayList.get(i).getAllowProfileDP(),1,arrayList.get(i).getNumbers()+ "@" + Settings.getUrls()[1]+"/clan");
            Log.e("contentValues.put","[ "+i+" ] "+arrayList.get(i).getNumbers()+"  iAmHisContact:  "+arrayList.get(i).getIAmHisContact());
            contentValuesList.add(contentValues);
        }
        ContentValues[] contentValues1 = new ContentValues[contentValuesList.size()];
        contentValuesList.toArray(contentValues1);
        // The array is sized from the list, so an empty input sends an empty array to bulkInsert.
        return context.getContentResolver().bulkInsert(WClanDatabaseProvider.PHONE_CONTACTS_URI,contentValues1);
    }

    /**
     * Looks up one phone-contacts row by exact number and wraps nine of its columns in a
     * PhoneContactsModel. Returns null when the cursor is null or nothing matches.
     */
    public static PhoneContactsModel getPhoneContactsModel(Context context,String number) {
        String selection = "phone_contact_number = ?";
        PhoneContactsModel phoneContactsModel = null;
        String[] projection = {"phone_contact_number", "phone_contact_status", "phone_presence_type", "phone_presence_mode", "phone_is_dp_exists", "phone_allow_last_seen", "phone_allow_profile_dp", "phone_is_in_my_phone_contacts", "phone_i_am_his_contact"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection, selection, new String[]{number}, null
        );
        if(null !=cursor){
            // The loop body ends in break, so it runs at most once and acts as an if on the first
            // row.
            while (cursor.moveToFirst()) {
                String status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
                String type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
                String mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
                int isDpExist = cursor.getInt(cursor.getColumnIndex("phone_is_dp_exists"));
                int allowLastSeen = cursor.getInt(cursor.getColumnIndex("phone_allow_last_seen"));
                int allowDp = cursor.getInt(cursor.getColumnIndex("phone_allow_profile_dp"));
                int isInMyPhoneContacts = cursor.getInt(cursor.getColumnIndex("phone_is_in_my_phone_contacts"));
                String iAmHisContact = cursor.getString(cursor.getColumnIndex("phone_i_am_his_contact"));
                phoneContactsModel = new PhoneContactsModel(number,mode,type,status,isDpExist,allowLastSeen,allowDp,isInMyPhoneContacts,iAmHisContact);
                break;
            }
            cursor.close();
        }
        return phoneContactsModel;
    }

    /**
     * The same single-row lookup as getPhoneContactsModel, but for status, type and mode only;
     * returns null when no row matches.
     */
    public static PhoneStatusModel getStatus(Context context,String number) {

        String selection = "phone_contact_number = ?";
      PhoneStatusModel phoneStatusModel = null;
        String[] projection = {"phone_contact_number","phone_contact_status", "phone_presence_type", "phone_presence_mode"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection, selection, new String[]{number}, null
        );
        if(null !=cursor){
            while (cursor.moveToFirst()) {
                String status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
                String type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
                String mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
                phoneStatusModel = new PhoneStatusModel(number,status,type,mode);
                break;
            }
            cursor.close();
        }
        return phoneStatusModel;
    }

    /**
     * Lists status, type, mode and number for every contact whose is_wim is '1', in the provider's
     * order.
     */
    public static ArrayList<PhoneStatusModel> getStatusAndType(Context context) {
        ArrayList<PhoneStatusModel> phoneStatusModels = new ArrayList<>();
        PhoneStatusModel phoneStatusModel = null;
        String[] projection = {"phone_contact_number","phone_contact_status", "phone_presence_type", "phone_presence_mode"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection, "is_wim ='1'", null, null
        );
        if(null !=cursor){
            while (cursor.moveToNext()) {
                String status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
                String type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
                String mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
                String number=cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                phoneStatusModel = new PhoneStatusModel(number,status,type,mode);
                phoneStatusModels.add(phoneStatusModel);
            }
            cursor.close();
            // An empty list means no matching rows; null is returned only when the query produced
            // no cursor at all.
            return phoneStatusModels;
        }
        return null;

    }

    /**
     * Returns true (a push is needed) unless the connection is up and authenticated and the roster
     * shows the bare JID as available with mode chat. With no connection it is always true.
     */
    public static boolean shouldSendPushOrNot(BareJid jid)
    {

        boolean decoy = false;

        if(MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated() )
        {
            Presence presence = getRosterList().getPresence(jid);

            // Any presence other than type available with mode chat counts as unreachable; for
            // example, available with mode away still asks for a push.
            if(!(presence.getType().toString().equalsIgnoreCase("available")) ||
                    (!(presence.getMode().toString().equalsIgnoreCase("chat"))))
            {
                decoy = true;
            }

        }
        else
        {
            Log.d("shouldSendPushOrNot", " = true");
            decoy = true;
        }

        return decoy;
    }


    /**
     * Keeps what precedes the first '@', e.g. "919812345678@host/clan" gives "919812345678"; a
     * string without '@' comes back whole and unchanged.
     */
    public static String makeSendPushNotificationJid(String jid)
    {
        String dest = jid.split("@")[0];

        return dest;
    }


    /**
     * Stores the seen time for a message id and passes 1 as the DAO's third argument.
     */
    public static void addSeenTime(String id, String time)
    {
        Utilities.getDataBaseObject().messageDao().addSeenTime(id,time,1);
    }


    /**
     * RECENT_IS_MUTED of the chat's recent row, or 0 when there is no row.
     */
    public static int getMutedValue(Context context, String Jid)
    {
        int is_muted = 0;
        RecentTableRoom query = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(Jid);
        if(query != null)
        {
            is_muted = query.getRECENT_IS_MUTED();
        }
        return is_muted;
    }

    /**
     * Despite its name, this returns phone_presence_mode for the number, or "" when no row matches
     * or the cursor is null.
     */
    public static String getSingleStatusFromDb(Context context, String contactNumber){

        String selection = "phone_contact_number =?";
        String[] selectionArgs = new String[]{String.valueOf(contactNumber)};
        String status = "";
        String[] project = new String[]{"phone_presence_mode"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,project
                ,selection,selectionArgs,null);

        if(cursor!=null){
            if(cursor.moveToFirst()){
                status = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Returns phone_presence_type for the number, or "" when no row matches or the cursor is null.
     */
    public static String getSingleStatusTypeFromDb(Context context, String contactNumber){
        String selection = "phone_contact_number =?";
        String[] selectionArgs = new String[]{String.valueOf(contactNumber)};
        String status = "";
        String[] project = new String[]{"phone_presence_type"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,project
                ,selection,selectionArgs,null);

        if(cursor!=null){
            if(cursor.moveToFirst()){
                status = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
            }
            cursor.close();
        }
        return status;
    }

    public static int getTotalTagedValues()
    {
        return Utilities.getDataBaseObject().recentChatDAO().getTaggedTotalValue();
    }

    /**
     * Returns null when there is no connection; shouldSendPushOrNot calls it only after checking
     * that the connection exists.
     */
    public static Roster getRosterList() {
        Roster roster = null;
        if (MyApplication.getInstance().getConnection() != null) {
            roster = Roster.getInstanceFor(MyApplication.getInstance().getConnection());
        }
        return roster;
    }

    /**
     * Writes a vCard 3.0 file from a contact JSON of the form
     * {"first_name","last_name","phones":[{"label","number"}]} and returns the file. The output
     * path is fixed, so each call overwrites the previous file.
     */
    public static File makeVcard(Context context, String vcard_detail) {


        String fileName="generated.vcf";
        ArrayList<String> phonelist=new ArrayList<String>();
        ArrayList<String> labellist=new ArrayList<String>();

        File file=null;
        String name=null;
        String surName =null;
        try {
            // getString and getJSONArray throw when a key is missing; the outer catch then leaves
            // file null. For example, a contact without "last_name" yields no file at all.
            JSONObject obj = new JSONObject(vcard_detail);
            name = obj.getString("first_name");
            surName = obj.getString("last_name");
            JSONArray jsArray = obj.getJSONArray("phones");

            if(jsArray!=null) {
                for (int i = 0; i < jsArray.length(); i++) {
                JSONObject jsConditionObject = jsArray.getJSONObject(i);
                String label=jsConditionObject.getString("label");
                String number=jsConditionObject.getString("number");
                labellist.add(label);
                phonelist.add(number);
                }
            }
                try {
                    // A hard-coded /sdcard path, whereas exportChat asks Environment for the
                    // external storage root.
                    String rootPath = "/sdcard/wim/vcards/";
                    final File rootpath = new File(rootPath);
                    if (!rootpath.exists()) {
                        rootpath.mkdirs();
                    }


                    file = new File("/sdcard/wim/vcards/" + fileName);

                    FileWriter fw = null;

                    fw = new FileWriter(file);
                    fw.write("BEGIN:VCARD\r\n");
                    fw.write("VERSION:3.0\r\n");
                    // N holds first_name and FN holds last_name. For example,
                    // {"first_name":"A","last_name":"B","phones":[{"label":"CELL","number":"123"}]}
                    // produces the lines N:A, FN:B and TEL;TYPE=CELL,VOICE:123 between BEGIN and
                    // END.
                    fw.write("N:" + name + "\r\n");
                    fw.write("FN:" + surName + "\r\n");
                    for (int i = 0; i < labellist.size(); i++) {
                        fw.write("TEL;TYPE=" + labellist.get(i) + ",VOICE:" + phonelist.get(i) + "\r\n");
                    }
                    fw.write("END:VCARD\r\n");
                    fw.close();
                } catch (Exception ex) {
                    // A write failure is swallowed, so the returned File may point to a missing or
                    // partly written file.
                    Log.d("", "");
                }
        }
        catch (Exception ex)
            {}



        return file;

    }

    /**
     * Writes a chat's messages to a text file, collects content URIs for the media files those
     * messages reference, and opens a chooser to send both by mail. With getContact "1", each
     * incoming line is labelled with the contact name resolved from that message's sender;
     * otherwise it is labelled with To.
     */
    public static void exportChat(Context context,String chatJid, String getContact, String To)
    {
        ArrayList<Uri> uriList = new ArrayList<>();

        String records = "";
        File file = null;
        FileWriter fw=null;

        try {
            // The file name is fixed, so every export replaces the previous one.
            String rootPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/wim/exportedchats/";
            final File rootpath = new File(rootPath);
            if (!rootpath.exists())
                rootpath.mkdirs();

            file = new File(rootPath + "email.txt");
            fw=new FileWriter(file);

        }
        catch (Exception ex)
        {
            Log.e("Exception", "in file creation");
        }

        List<ottx.alqatech.com.ottx.room.Message> list = null;

        try {
            // Rows come from messageDao().getDataForExport for this JID. A failure is printed and
            // leaves the list null, which ends in the "No Data to export" toast.
            list  = Utilities.getDataBaseObject().messageDao().getDataForExport(chatJid);
        } catch (Exception e) {
            e.printStackTrace();
        }


        long count =0;

        String chatTo = "";

        if(list !=null)
        {
            for (int i = 0;i<list.size(); i++)
            {
                    String chatMessage = list.get(i).getChatMessage();
                    String dateTime = list.get(i).getChatDatetime();
                    String messageType = list.get(i).getMessageType();
                    String senderJid = list.get(i).getFromName();
                    String myName = Settings.FirstName;
                    int direction = list.get(i).getChatDirection();
                    String latitude = list.get(i).getLocationLatitude();
                    String longitude = list.get(i).getLocationLongitude();
                    // count grows for every row, including types that no branch below writes, so a
                    // chat holding only such messages still opens the chooser.
                    count++;

                    String path = list.get(i).getLocalMediaUrl();

                    String vCardName = list.get(i).getvCardDetail();

                try {
                    if(getContact.equalsIgnoreCase("1"))
                    {
                        chatTo = "" + Utilities.getContactName(context, Utilities.excludeIrreleventCharacters(senderJid));
                    }
                    else
                    {
                        chatTo = To;
                    }
                    // Each line reads "<sender> : <time> : <text>" and ends with "\n\r"; incoming
                    // lines (direction 0) use chatTo, outgoing ones Settings.FirstName. Only types
                    // "1", "2", "3", "4", "Location" and "Contact" produce a line.
                    if (messageType.equalsIgnoreCase("1")) {

                        records += (direction == 0 ? (chatTo  ):myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + chatMessage;
                        fw.append(records);
                        records="";

                        fw.append("\n\r");

                    } else if (messageType.equalsIgnoreCase("3")) {
                        // getUriForFile needs the local path to sit under a path shared by the
                        // app's "<package>.provider" FileProvider; otherwise it throws, the
                        // per-message catch logs the error, and that message's line is missing
                        // from the file.
                        Uri path_uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
                        uriList.add(path_uri);

                        records += (direction == 0 ? (chatTo  ) :myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + "Audio file attached.";
                        fw.append(records);
                        records="";

                        fw.append("\n\r");

                    }else if(messageType.equalsIgnoreCase("4"))
                    {
                        Uri path_uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
                        uriList.add(path_uri);

                        records += (direction == 0 ? (chatTo ) : myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + "Video file attached.";
                        fw.append(records);
                        records="";

                        fw.append("\n\r");

                    } else if (messageType.equalsIgnoreCase("2")) {
                        Uri path_uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
                        uriList.add(path_uri);

                        records += (direction == 0 ? (chatTo ) : myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + "Image file attached.";
                        fw.append(records);
                        records="";

                        fw.append("\n\r");
                    } else if (messageType.equalsIgnoreCase("Location")) {

                        // Location lines carry a maps query link built from the stored latitude
                        // and longitude instead of an attached file.
                        String locAdd = "location is = " + "http://maps.google.com/maps?q=" +latitude+","+longitude;
                        records += (direction == 0 ? (chatTo ) : myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + locAdd;
                        fw.append(records);
                        records="";

                        fw.append("\n\r");
                    }
                    else if(messageType.equalsIgnoreCase("Contact"))
                    {
                        Uri path_uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path));
                        uriList.add(path_uri);

                        records += (direction == 0 ? (chatTo ) : myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " :  " + "Contact file attached.";
                        fw.append(records);
                        records="";

                        fw.append("\n\r");
                    }

                } catch (Exception ex) {
                    Log.e("Exception", ex.toString());
                }
            }


        }
        else
        {
            Log.e("Cursor", "is null");
        }

        // Flushed and closed before the chooser starts, so the text file is complete when the mail
        // app reads it.
        if (fw != null){
            try {
                fw.flush();
                fw.close();
            } catch (Exception ex) {
                Log.e("Exception", "" + ex.toString());
            }
        }


        // At this point chatTo is the label of the last processed message; it names the chat in
        // the mail text.
        if (count > 0)
        {

            Intent testIntent = new Intent(
                    Intent.ACTION_SEND_MULTIPLE);
            testIntent.setData(Uri.parse("mailto:"));
            testIntent.setType("plain/text");
            testIntent.putExtra(Intent.EXTRA_SUBJECT, "Talkshawk Chat");
            testIntent.putExtra(Intent.EXTRA_TEXT, "Here is the chat of "+chatTo);
            // The read grant lets the chosen mail app open the content URIs passed in
            // EXTRA_STREAM.
            testIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The text file is added last, after all media URIs.
            Uri email_path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            uriList.add(email_path);

            testIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

            try {
                context.startActivity(Intent.createChooser(testIntent,"Pick an Email provider"));
            }catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "No Email Sending application found.", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(context, "No Data to export.", Toast.LENGTH_SHORT).show();
        }

    }

    public static void setTrashedValue(Context context, String jid, int value)
    {
        Utilities.getDataBaseObject().recentChatDAO().updteTrashedValue(value,jid);
    }

    public static void setAllTrashUndo(Context context)
    {
        Utilities.getDataBaseObject().recentChatDAO().updteAllTrashedValue(0);
    }

    /**
     * RECENT_READ_COUNTER of the chat's recent row, or 0 when there is no row;
     * updateChatMessageInRecentDB adds one to it for each incoming message.
     */
    public static int getRecentCounter(Context context, String jid)
    {
        int unreadcount = 0;

        RecentTableRoom query = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid);
        if(query != null)
        {
            unreadcount = query.getRECENT_READ_COUNTER();
        }

        return unreadcount;
    }

    public static void setReadUnreadStatus(Context context, String jid, int value)
    {
        Utilities.getDataBaseObject().recentChatDAO().setRecentReadUnread(value,jid);
    }

    /**
     * Undoes what updateChatMessageInRecentDB counted: it takes the JID out of
     * Settings.jidsForCounter, lowers counterOfUnreadChats without going below 0, and then zeroes
     * the stored counter and unread flag. The global tally only drops when the JID was in the set.
     */
    public static void setCounterToZero(Context context, String Jid)
    {
        if(Settings.jidsForCounter != null)
        {
            if(Settings.jidsForCounter.contains(Jid))
            {
                Settings.jidsForCounter.remove(Jid);

                if (Settings.counterOfUnreadChats > 0)
                {
                    Settings.counterOfUnreadChats--;
                }
            }
        }
        Utilities.getDataBaseObject().recentChatDAO().setCounterToZero(Jid);
        setReadUnreadStatus(context, Jid, 0);
    }



    /**
     * Refreshes a recent row's preview from the newest stored message of that chat; nothing
     * happens when the chat has no recent row.
     */
    public static synchronized void getLastMessage(Context context, String Jid) {
        RecentTableRoom query = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(Jid);

        ottx.alqatech.com.ottx.room.Message message = Utilities.getDataBaseObject().messageDao().getLastMessage(Jid);

        if(query != null)
        {
            if(message!=null)
            {
                String messsageType = message.getMessageType();
                String msgBody = message.getChatMessage();
                String idStatus = message.getSecretType();
                String packetId = message.getChatPacketId();

                // An empty secret type counts as "0" before parseInt; any other non-numeric value
                // would throw out of this method.
                if(idStatus.equals(""))
                {
                    idStatus = "0";
                }

                query.setRECENT_IS_SECRET(Integer.parseInt(idStatus));
                query.setRECENT_LAST_MESSAGE(msgBody);
                query.setRECENT_MESSAGE_TYPE(messsageType);
                query.setRECENT_LAST_MESSAGE_PACKETID(packetId);
                Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(query);
            }
            else
            {
                // With no messages left, the preview is blanked and typed as text ("1"), while the
                // stored packet id is left as it was.
                query.setRECENT_IS_SECRET(0);
                query.setRECENT_LAST_MESSAGE("");
                query.setRECENT_MESSAGE_TYPE("1");
                Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(query);
            }
        }
    }

    /**
     * Builds and inserts one Room Message row. Parameters are positional, and callers fill slots
     * by position rather than by name: parseStanza puts the send time in packetID, the stanza id
     * in messageID and isPrivate in messageStatus. For images, location images and videos it first
     * produces a JPEG thumbnail file and a tiny base64 PNG preview.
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

            // ReadSettings runs before Settings.IMAGE_VIEW_WIDTH and HEIGHT are read, and 0 there
            // means 300 pixels. For type "2" this branch runs even when imageUrl is empty;
            // location images need a path.
            MyApplication.getInstance().ReadSettings();
            try {
                if (!Constants.Video_Thumbnail_folder.exists()) {
                    Constants.Video_Thumbnail_folder.mkdirs();
                }
                Utilities.writeNoMediaFile(Constants.Cohere_Thumbnail_path);
                Log.e("addChatMessageToDB", "localImageURL: " + imageUrl);
                File mOriginalImage = new File(imageUrl);

                // The quality-30 JPEG written to Cohere_Thumbnail_path becomes the message's
                // thumbnail path, and for images its size, not the original's, is stored as
                // fileLength.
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

                // A second compressor at quality 1 with no destination only returns a bitmap,
                // which getResizedBitmap(…, 10) shrinks further for the inline base64 preview.
                Compressor compressor = new Compressor.Builder(MyApplication.getInstance().
                        getApplicationContext())
                        .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300
                                : Settings.IMAGE_VIEW_WIDTH)
                        .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300
                                : Settings.IMAGE_VIEW_HEIGHT)
                        .setQuality(1)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .build();

                // If this or a later step throws, the thumbnail file from the step above is still
                // recorded, but fileLength and the base64 preview stay empty.
                image = Utilities.getResizedBitmap(compressor.compressToBitmap(mOriginalImage), 10);
                fileLength = Utilities.getFileSize(cohere_thumbnailFile.getPath());

                stream = new ByteArrayOutputStream();
                // PNG ignores the quality argument. Base64.DEFAULT wraps its output lines, so the
                // stored preview string contains line breaks.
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

            // For videos, fileLength is the size of the video file itself, measured before the
            // thumbnail work so it survives a thumbnail failure.
            fileLength = Utilities.getFileSize(
                    (new File(imageUrl)).getPath());
            try {

                // MINI_KIND: 512 x 384
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(imageUrl, MediaStore.Images.Thumbnails.MINI_KIND);
                // The extracted frame is written to a file by Utilities.saveImage because both
                // compressor calls below take a File as input.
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
            // isLocationPresent becomes 1 for every video with a path, whether or not the
            // thumbnail step succeeded; images and locations keep 0.
            isLocationPresent = 1;

        }
        // Outgoing rows start with status 0 and incoming rows with 9.
        int msg_status = chatDirection == 1 ? 0 : 9;

        // isVideo is "0" only for outgoing image, audio or video messages, and "" otherwise.
        String isVideo = "";
        if (chatDirection == 1
                && (isAudioMessage(fileType)
                || isVideoMessage(fileType)
                || isImageMessage(fileType))) {
            isVideo = "0";
        }

        // isRead is "0" for outgoing messages, "1" for incoming messages while
        // Settings.UserFriendJID equals messageJID, and "" for any other incoming message.
        String isRead = "";
        if (chatDirection == 0) {
            if (!TextUtils.isEmpty(Settings.UserFriendJID)
                    && Settings.UserFriendJID.equals(messageJID)) {
                isRead = "1";
            }
        } else {
            isRead = "0";
        }

        // Values written the same way into every row: mHulkPlayer 1, msg_cleared 0, amount 0.0 and
        // no tagged JIDs.
        int mHulkPlayer = 1;
        int msg_cleared = 0;
        double amount = 0.0;

        String taggedJids = "";

        // Examples of the isUnread rule below: the first message of a chat, incoming, gives 1;
        // incoming after an outgoing message gives 1; incoming after an incoming message whose
        // isMessageRead is 0 gives 0, and after one with any other value gives 1; outgoing always
        // gives 0. In each term the direction test comes first, so lastMsg is never dereferenced
        // when it is null.
        ottx.alqatech.com.ottx.room.Message lastMsg = Utilities.getDataBaseObject().messageDao().
                getLastMessage(messageJID.toString());
        // Incoming message is flagged unless the previous message is an incoming one that is still unread
        int isUnread = (lastMsg == null && chatDirection == 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() != 0)
                || (chatDirection == 0 && lastMsg.getChatDirection() == 0
                && lastMsg.getIsMessageRead() != 0) ? 1 : 0;

        // The open chat (UserFriendJID) gets 0 whatever the history says.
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

        // Inserted through DatabaseClient directly; the updateName call below depends on this row
        // being present.
        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().addMessage(message);

        // The display name is worked out as in updateChatMessageInRecentDB: the lower-cased local
        // part, then either the formatted number or the capitalised contact name.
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
        // Keyed by messageID, which is why it runs after the insert: only then does the row it
        // updates exist.
        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase()
                .messageDao().updateName(messageID, contactnameByNumber);

        // An automatic read receipt goes out only for an incoming one-to-one message in the open
        // chat, while the user's status is not away, and when messageStatus is neither "1" nor
        // "2". parseStanza passes isPrivate in that slot, so messages whose descriptor has a p_
        // part (isPrivate "2") get no automatic receipt.
        if (chatDirection == 0 && !TextUtils.isEmpty(Settings.UserFriendJID)
                && Settings.UserFriendJID.equals(messageJID) && !messageJID.toString().contains("@conference")
                && !Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))
                && !messageStatus.equalsIgnoreCase("1") && !messageStatus.equalsIgnoreCase("2")) {
            MessageUtils.SendReadReceipt(messageID, messageJID);
        }
    }


    /**
     * The same steps as addChatMessageToDatabase with three differences: isVideo is always "",
     * call_type is fixed at 0 and filePath at "". The thumbnail, unread and receipt rules are
     * identical, so a change to one of these methods usually belongs in both.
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

        if (chatDirection == 0 && !TextUtils.isEmpty(Settings.UserFriendJID)
                && Settings.UserFriendJID.equals(messageJID) && !messageJID.toString().contains("@conference")
                && !Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_away_text))
                && !messageStatus.equalsIgnoreCase("1") && !messageStatus.equalsIgnoreCase("2")) {
            MessageUtils.SendReadReceipt(messageID, messageJID);
        }
    }

    // addcontactsData for PhoneContactsTable
    public static boolean addcontactsData(Context context, ArrayList<PhoneContactsModel> arrContacts) {

        // Inserts one row per contact (name, number, id, empty email), one insert per contact. A
        // contact gets is_favourite 1 when its number appears in the comma-separated
        // Settings.favoriteContacts; others get no is_favourite value at all. The method always
        // returns true.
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
        // A null selection, so every phone-contacts row is deleted.
        context.getContentResolver().delete(
                WClanDatabaseProvider.PHONE_CONTACTS_URI, null, null);
    }


    /**
     * Both times are stored as given. sendNotification parses mute_time and mute_duration as longs
     * and adds them, so both must be millisecond counts; for example, 1000 and 3600000 mute until
     * 3601000.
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
        // Inserts a properties row on each call rather than updating one, and getIsPassCodeEnabled
        // reads the first row returned for the JID. The recent row's passcode flag is updated
        // alongside.
        ContentValues values = new ContentValues();
        values.put("proper_ties_jid", friendJID);
        values.put("pass_code_enabled", passCodeVal);
        context.getContentResolver().insert(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI, values);
        Utilities.getDataBaseObject().recentChatDAO().updatePassCode(passCodeVal, friendJID);
    }


    /**
     * Appends a presence history row. updatePresence passes the presence type as from and the
     * number as userStatus, so user_type ends up holding the type and user_msisdn the number,
     * while feeling goes to user_mode.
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
     * Sets user_type to from on the presence rows whose user_msisdn equals status; updatePresence
     * passes the type and the international number, in that order.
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

    /**
     * Applies a contact's last-seen and profile-picture privacy flags (the w_ and a_ parts of a
     * type 22 descriptor) to the recent row and the phone-contacts table. It broadcasts
     * Privacy_Info_Changed whichever branch ran.
     */
    public static void updateAllowLastSeenAndAllowDP(Context context, String phone_number, int allow_last_seen, int allow_profile_dp) {

        WClanDatabaseProvider wClanDatabaseProvider = new WClanDatabaseProvider(context);
        ContentValues updateValues = new ContentValues();
        updateValues.put("phone_allow_last_seen", allow_last_seen);
        updateValues.put("phone_allow_profile_dp", allow_profile_dp);
        // The recent JID is rebuilt as number@<Settings.getUrls()[1]>/clan, so only recent rows
        // stored in exactly that form are updated.
        Utilities.getDataBaseObject().recentChatDAO().updateAllowProfileDp(allow_profile_dp, phone_number + "@" + Settings.getUrls()[1] + "/clan");
        PhoneContactsModel phoneContactsModel = getPhoneContactsModel(context, phone_number);
        // A number that is not yet a phone contact gets a placeholder row named after the number,
        // with is_wim 1 and phone_is_in_my_phone_contacts 0; getNumbersNotInContacts later lists
        // such rows.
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
            Utilities.getDataBaseObject().recentChatDAO().updateIsInContactsAndAllowProfile(allow_profile_dp, 0, phone_number + "@" + Settings.getUrls()[1] + "/clan");
            wClanDatabaseProvider.insertItemInPhoneContactsTable(values, null);
            getPhoneContactsModel(context, phone_number);


        } else {
            // An existing row gets only the two privacy columns from updateValues; its name,
            // presence and other fields stay as they were.
            String where = "phone_contact_number = ?";
            int result = wClanDatabaseProvider.updatePhoneContactsTable(updateValues, where, new String[]{phone_number});
            Log.e("XmppUtils", "phoneContactsModel != null");
            Log.e("XmppUtils", "result : " + result);
        }

        Intent i = new Intent();
        i.setAction("Privacy_Info_Changed");
        MyApplication.getInstance().sendBroadcast(i);


    }

    /**
     * Drops the resource and lower-cases the rest, e.g. "A@Host/clan" gives "a@host"; without a
     * '/' the whole string is lower-cased.
     */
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

    /**
     * The type codes tested here and in the methods below are "1" text, "2" image, "3" audio, "4"
     * video, "Location" and "Contact". Matching ignores case, and null or empty input gives false.
     */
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

    /**
     * Passes "1" for both of the DAO's flags; the download helpers call this only after the file
     * is fully written.
     */
    public static void UpdateDownloadingStatus(String messageID, Context context) {
        Utilities.getDataBaseObject().messageDao().UpdateDownloadingStatus(messageID, "1", "1");


    }

    public static void UpdateUploadingStatus(String messageID, Context context) {
        Utilities.getDataBaseObject().messageDao().UpdateUploadingStatus(messageID, "1", "1");


    }

    public static void updateServerUrl(String messageID, Context context, String server_url) {

        Utilities.getDataBaseObject().messageDao().updateServerUrl(messageID, server_url);


    }

    /**
     * Returns the stored name for an exact number match, or "" when there is none. The number is
     * embedded between single quotes in the selection itself rather than passed as a selection
     * argument.
     */
    public static String getContactNameFromContacts(String phoneNumber, Context context) {
        String where;
        where = "phone_contact_number" + " ='" + phoneNumber + "'";
        String[] projection = new String[]{"phone_contact_name"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection,
                where,
                null,
                null);
        // Returns on the first row, so the do/while never reaches a second row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String contactName = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                cursor.close();
                return contactName;
            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    /**
     * True when the DAO counts at least one message with the reply id.
     */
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

    /**
     * Marks one of the user's own messages as deleted ("Deleted", 0) and overwrites the chat's
     * recent preview with the you-deleted text, whatever message the preview showed before.
     */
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

    /**
     * Sets the sent status to 1 for the packet; the recent row is updated separately through
     * updateSentStatusInRecent.
     */
    public static void updateSentStatus(String jid, String packetID, Context context) {

        Utilities.getDataBaseObject().messageDao().updateSentStatus(packetID, 1);

    }

    /**
     * The recent row is touched only when the message update hit at least one row, so an
     * acknowledgement for an unknown packet changes nothing.
     */
    public static void updateSentAckStatus(String packetID, Context context) {
        int count = DatabaseClient.getDatabaseInstance(context).getDatabase().messageDao().updateSentAcknowledgeStatus(packetID, 1);
        if (count >= 1) {

            updateSentStatusAckInRecent(packetID);

        }


    }

    /**
     * Applies a remote delete (type 18 in parseStanza) to the message. The recent row is found by
     * packet id, so its preview changes only when the deleted message is the one that row
     * currently shows.
     */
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


    /**
     * Sets the recent row's last status to "1" together with the packet id for the JID.
     */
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


    /**
     * Stores TYPING or RECORDING from sendTypingBroadcast on the recent row; when the 4-second
     * alarm fires, AlarmForUpdatingTypingStatus receives the JID.
     */
    public static void updateTypingStatus(String jid, Context context, int status) {
        Utilities.getDataBaseObject().recentChatDAO().updateTypingStatus(status, jid);
    }

    /**
     * Finds a message by its upload id; the overload below finds one by chat packet id. Either
     * returns null when nothing matches, as far as the DAO does.
     */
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
        // Example: with 60 messages in the chat, position 50 returns the oldest 10 (newest first,
        // after skipping 50); with exactly 50 messages the count test fails and the cursor is
        // empty. The caller owns the cursor and must close it.
        String strSQL = "SELECT * FROM chats_table WHERE (SELECT count(_id)" +
                "\n FROM chats_table WHERE jid=?)> " + position + " and jid=?" + " ORDER BY date DESC LIMIT " + position + ",25 ";

        return WClanDatabaseProvider.WClanDatabaseHelper.getInstance(MyApplication.getInstance()).getReadableDatabase()
                .rawQuery(strSQL, new String[]{jid, jid});

    }

    /**
     * Never returns null: an empty list comes back when the DAO returns null.
     */
    public static ArrayList<String> getJidsOfUnread() {
        List<String> jids = Utilities.getDataBaseObject().recentChatDAO().getDataAllForReadCounter();
        if (jids != null) {
            ArrayList<String> jdsList = new ArrayList<String>();

            jdsList.addAll(jids);
            return jdsList;

        }
        return new ArrayList<>();
    }

    /**
     * Reads name, number and id from every phone-contacts row. Returns null, not an empty list,
     * when the cursor is null or the table is empty.
     */
    public static ArrayList<PhoneContactsModel> getAllContactsTable(Context context) {
        ArrayList<PhoneContactsModel> phoneContactsModels = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                null,
                null,
                null,
                null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = "";
                PhoneContactsModel model = new PhoneContactsModel();
                // A failed column read still adds the model, with whatever fields were set before
                // the failure.
                try {
                    name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                    model.setName(name);
                    model.setNumbers(cursor.getString(cursor.getColumnIndex("phone_contact_number")));
                    model.setId(cursor.getString(cursor.getColumnIndex("phone_contact_id")));
                    Log.d("asdfa","" + name);

                } catch (Exception ex) {
                    Log.d("asdfa","");
                }
                phoneContactsModels.add(model);
            } while (cursor.moveToNext());
            cursor.close();
            return phoneContactsModels;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns the mute row for the JID with the cursor already on its first row, or null when
     * there is none; the caller must close it, as sendNotification does. The JID is embedded in
     * quotes in the selection itself.
     */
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
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public static boolean isVideoMessage(String messageType) {
        return messageType != null && !TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("4");
    }

    /**
     * Instance method returning the lower-cased part after the first '/'; it throws when the
     * string has no '/'.
     */
    private String getBareNumberGroup(String participantJID) {
        String bareNumber = participantJID.split("/")[1].toLowerCase();
        return bareNumber;
    }

    /**
     * Lower-cased part before the first '@'; a value without '@' is returned unchanged, case
     * included.
     */
    public static String getBareNumberFromJID(String pendingJID) {
        if (pendingJID.contains("@")) {
            String[] parts = pendingJID.split("@");
            pendingJID = parts[0].toLowerCase();
        }
        return pendingJID;
    }

    /**
     * Like getBareNumberFromJID, but it lower-cases in both cases.
     */
    public static String getBareName(Context context, String pendingJID) {
        if (pendingJID.contains("@")) {
            String[] parts = pendingJID.split("@");
            pendingJID = parts[0].toLowerCase();
        } else {
            pendingJID = pendingJID.toLowerCase();
        }
        return pendingJID;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. For example,
     * folder /data/img with the name "../x.jpg" resolves to /data/x.jpg, which does not start with
     * "/data/img/", so the method throws.
     */
    private static void checkInsideFolder(File folder, File dest) throws IOException {
        String base = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/img2 from passing as inside
        // /data/img; subfolders of the folder still pass.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!dest.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside folder: " + dest.getName());
        }
    }

    /**
     * Sets the time of day to midnight in the calendar's own time zone, changing the given
     * instance and returning it.
     */
    private static Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Fetches an image message's media synchronously, writes it as <stanzaId>.jpg under
     * Cohere_Image_path, then records the message and the recent row; messageType "1" means a
     * group message here. The blocking execute must run off Android's main thread, where it throws
     * NetworkOnMainThreadException; that exception would land in the outer catch.
     */
    public static void DownloadAndReadImage(String messageType, Message message, Context context, String url, String sender, int incoming, String recordingDuration, int size, String Filename, int duration, String latitude, String longitude, String thumbnail, String username, String phone, String vcard, String deviceToken, String userJid) {

        String messageUUID = message.getStanzaId();
        Jid messageBareJid;
        Jid messageFrom = message.getFrom();

        // For groups the chat is filed under the room's bare JID; otherwise the full sender JID,
        // resource included, is kept.
        if (messageType.equalsIgnoreCase("1")) {
            messageBareJid = message.getFrom().asBareJid();
        } else {
            messageBareJid = messageFrom;
        }
        // sendTime and caption come from the customInfo extension; a missing extension or an empty
        // sendTime falls back to the current time in milliseconds.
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

            String messageFlag = Constants.INCOMING_MESSAGE_STATE;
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
                // A decode failure leaves bitmap null, and the response body is closed either way.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                Log.e("While receiving image", "" + e.toString());
            } finally {
                Utilities.closeQuietly(responses.body());
            }

            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }
            String filename = messageUUID + ".jpg";
            File dest = new File(Constants.Cohere_Image_path, filename);
            // Stops a stanza id that contains path parts from writing outside Cohere_Image_path;
            // the outer catch logs the IOException.
            checkInsideFolder(new File(Constants.Cohere_Image_path, "."), dest);
            if (!dest.exists()) {
                dest.createNewFile();
            }

            FileOutputStream out = null;
            try {
                out =
                        new FileOutputStream(dest);
                // When the image could not be decoded, an empty file remains at dest and neither
                // the message nor the recent row is recorded.
                if (bitmap != null) {
                    // The bytes are re-encoded as PNG although the file name ends in .jpg.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    // Slots by position: sendTime goes into packetID, the stanza id into
                    // messageID, sender into fileType, the file path into imageUrl and duration
                    // into is_server_location. Thumbnail work in addChatMessageToDatabase follows
                    // the fileType slot, so it depends on what the caller passes as sender.
                    addChatMessageToDatabase(context, pendingJID, messageBareJid, "" + messageCaption, incoming, sendTime, messageUUID, sender, "" + dest.getAbsolutePath(), url, "", "", "", "", recordingDuration, "", "", String.valueOf(size), Filename, duration, latitude, longitude, thumbnail, username, phone, vcard, deviceToken, userJid, 0, "");
                    // incoming 0 maps to recent direction 0 and anything else to 1; size is passed
                    // as isSecret and sender as the recent message type.
                    updateChatMessageInRecentDB(context, "", "", isGroup, messageBareJid, "Photo", sendTime, "", "f", messageFlag, incoming == 0 ? 0 : 1, sender, size);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utilities.closeQuietly(out);
            }
        } catch (Exception e) {
            Log.e("Exception", "DownloadAndReadImage" + e.toString());
            Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
        }

    }

    /**
     * The same flow as DownloadAndReadImage, but it writes under Cohere_Location_path; the recent
     * preview still reads "Photo".
     */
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

            String messageFlag = Constants.INCOMING_MESSAGE_STATE;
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
            } finally {
                Utilities.closeQuietly(responses.body());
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


            FileOutputStream out = null;
            try {
                out =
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
            } finally {
                Utilities.closeQuietly(out);
            }


        } catch (Exception e) {
            Log.e("Exception", "DownloadAndReadLocationImage" + e.toString());
            Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
        }

    }


    /**
     * Builds a room name from the user's MSISDN plus a random 4-digit number. Math.random()*9000
     * lies in [0, 9000), the cast gives 0–8999, and adding 1000 gives 1000–9999; for example,
     * MSISDN "X" and draw 3821 give "X3821@conference.".
     */
    public static String generateGroupJID() {
        final int random = (int) (Math.random() * 9000.0) + 1000;
        String mJid = Settings.UserMSISDN + random + ("@conference.");

        return mJid;
    }

    /**
     * The same random suffix, with the server part from Settings.getUrls()[1] and "/clan"
     * appended.
     */
    public static String GenerateGroupJid() {
        final int random = (int) (Math.random() * 9000.0) + 1000;
        String mJid = Settings.UserMSISDN + random + ("@conference.") + Settings.getUrls()[1] + "/clan";

        return mJid;
    }


    /**
     * Fetches a media file on demand and stores it under Cohere_Image_path. It blocks the calling
     * thread, and parseStanza calls it while holding the XmppUtils.class lock. The phone argument
     * is passed on as UpdateLocalUrl's messageType, so passing "2" there also builds a thumbnail.
     */
    public static void DownloadAndReadMessageOnclick(String mChatPacketId, Context context, String url, String phone) {

        try {
            // Sets downloading to "0" before the request. The status moves on only after the file
            // is written, so a failed download leaves "0" in place.
            UpdateDownloading(context, mChatPacketId, "0");
            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(url).build();

            Response response = client.newCall(request).execute();


            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }

            String imageExtension = "";

            // The saved name keeps the URL's extension: a last segment "pic.png" gives "<id>.png",
            // and a segment without '.' gives "<id>.jpg". The query string is not part of the last
            // segment.
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (lastSegment != null && lastSegment.contains(".")) {
                imageExtension = lastSegment.substring(lastSegment.lastIndexOf("."));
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

            // The whole body is read into memory and written out unchanged, without the
            // decode-and-PNG step the other image paths use.
            byte[] byteArray = response.body().bytes();

            // The Exif orientation is only logged; the bytes are not rotated.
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

            // Asks the media scanner to index the file twice, once by broadcast and once by
            // scanFile, whose callback only logs the orientation.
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
                // These database updates sit inside the inner try, so a failure here is printed
                // and the downloaded file stays on disk without a recorded local URL.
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





    /**
     * This function downloads the location image in background
     * @param StanzaId
     * @param activity
     * @param messageType
     */
    public static void DownloadAndReadLocationOnclick(String StanzaId,Context activity,String download_url,String messageType)
    {

        // Runs on AsyncTask's shared thread pool. The HTTP call inside is enqueued asynchronously,
        // so this runnable returns at once and the file work happens on OkHttp's callback thread;
        // the outer catch covers only the scheduling.
        AsyncTask.execute(new Runnable() {

            //  getting image file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
                try {

                    UpdateDownloading(activity,uniqueid,"0");

                    XmppUtils.get(download_url, new Callback() {
                        // A failed request does nothing here, so the message keeps downloading "0"
                        // and no file is written.
                        @Override
                        public void onFailure(Request request, IOException throwable) {

                        }

                        @Override
                        public void onResponse(Response response) throws IOException {

                            Bitmap bmp =null;

                            try{
                                InputStream inputStream   = response.body().byteStream();

                                bmp = BitmapFactory.decodeStream(inputStream);
                            }

                            catch (Exception eee)
                            {
                                Log.e("While receiving image", "" + eee.toString());
                                bmp = null;
                            }
                            finally
                            {
                                Utilities.closeQuietly(response.body());
                            }

                            // create image to store

                            if(!Constants.Location_folder.exists())
                            {
                                Constants.Location_folder.mkdirs();
                            }

                            String fname = StanzaId+".jpg";

                            File file = new File (Constants.Cohere_Location_path, fname);

                            // Checks that the file's canonical parent is exactly
                            // Cohere_Location_path before anything is created.
                            ensureInsideFolder(file, new File(Constants.Cohere_Location_path, "."));

                            // The file is created before decoding is checked, so an undecodable
                            // response leaves an empty file and no database change.
                            file.createNewFile();


                            FileOutputStream ostream = null;
                            try {
                                ostream = new FileOutputStream(file);


                                if(bmp!=null) {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                    ostream.flush();
                                    ostream.close();

                                    // The local URL, then the downloading status, then the
                                    // downloaded flag are written, all of them only when the
                                    // bitmap decoded.
                                    UpdateLocalUrl(activity,uniqueid, file.getAbsolutePath(),messageType,null);

                                    UpdateDownloadingStatus(uniqueid, activity);
                                    UpdateDownloaded(activity,uniqueid,1);

                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                Utilities.closeQuietly(ostream);
                            }

                        }
                    });



                } catch (Exception e) {
                    Log.e("Exception", "DownloadAndReadImage" + e.toString());
                    Log.d("PUBSUBEVENT", " Exception in parsing = " + e);
                }

            }
        });


    }

    /**
     * Stricter than checkInsideFolder: the canonical parent must equal the folder itself, so even
     * a subfolder is rejected. For example, the name "x/y.mp4" in folder /data/v has parent
     * /data/v/x and throws.
     */
    private static void ensureInsideFolder(File file, File folder) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(folder.getCanonicalFile())) {
            throw new IOException("Invalid media file name: " + file.getName());
        }
    }

    /**
     * Enqueues an asynchronous GET on a new OkHttpClient and returns the Call so the caller can
     * cancel it; the callback runs on an OkHttp thread.
     */
    public static Call get(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Rebuilds a plain Message from a pubsub event stanza by converting its XML to JSON and
     * reading message > event > items > item > message. Only body, type, to, id, from and the
     * customInfo, composing, ci and ri children are carried over; anything else in the embedded
     * message is dropped. Returns null on a JSONException.
     */
    public static Message getMessagefromPubSub(Message pubsubMessage)
    {
        Message mainmessage = null;

        try {

            // only used to convert it into jsonObject

            JSONObject jsonObj = new XmlToJson.Builder(pubsubMessage.toXML("").toString()).build().toJson();


            Log.e("jsonObj", jsonObj.toString());

            // parsing obtained message

            JSONObject message = jsonObj.getJSONObject("message");
            // The sender is the embedded message's (room/nick for a group message), else the outer
            // pubsub stanza's.
            String actualSender = ((JSONObject)message).getString("from");


            // Each step uses getJSONObject, so a missing level throws and the method returns null.
            JSONObject event = message.getJSONObject("event").getJSONObject("items").getJSONObject("item").getJSONObject("message");

            // id, type and to are required: getString throws when any of them is missing, and the
            // method then returns null.
            String stanzaId = event.getString("id");
            String messageType = event.getString("type");
            String to = event.getString("to");
            mainmessage = new Message();
            mainmessage.setBody(jsonText(event, "body"));

            // A type other than groupchat or chat leaves Message's default type in place, and
            // parseStanza then skips its chat and groupchat handling.
            if(messageType.equalsIgnoreCase("groupchat"))
            {
                mainmessage.setType(Message.Type.groupchat);
            }
            else  if(messageType.equalsIgnoreCase("chat"))
            {
                mainmessage.setType(Message.Type.chat);
            }


            mainmessage.setTo(to);
            mainmessage.setStanzaId(stanzaId);
            mainmessage.setFrom(event.optString("from", actualSender));

            if (event.has("customInfo")) {
                // a group change (MessageUtils.sendAddParticpantsMessage, makeRevokeAdmin, kickUser)
                JSONObject customInfo = event.getJSONObject("customInfo");
                // Only messageType and sendTime are copied into the rebuilt customInfo, which are
                // the two values parseGroupChange reads.
                StandardExtensionElement.Builder customInfoBuilder = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");
                customInfoBuilder.addElement("messageType", jsonText(customInfo, "messageType"));
                customInfoBuilder.addElement("sendTime", jsonText(customInfo, "sendTime"));
                mainmessage.addExtension(customInfoBuilder.build());
            }
            if (event.has("composing")) {
                mainmessage.addExtension(new ChatStateExtension(ChatState.composing));
            }


            if(event.has("ci")) {

                // setting customInfo Data.

                JSONObject ci = event.getJSONObject("ci");
                // Rebuilt under namespace "urn"; parseStanza finds it by element name "ci", so the
                // namespace does not matter there. The attributes b, d, u and j are copied only
                // when present.
                StandardExtensionElement.Builder ci_builder = StandardExtensionElement.builder("ci", "urn");

                if(ci.has("b")){

                    ci_builder.addAttribute("b",ci.getString("b"));
                }
                if(ci.has("d")){

                    ci_builder.addAttribute("d",ci.getString("d"));
                }
                if(ci.has("u")){

                    ci_builder.addAttribute("u",ci.getString("u"));
                }
                if(ci.has("j")){

                    ci_builder.addAttribute("j",ci.getString("j"));
                }

                StandardExtensionElement ci_element = ci_builder.build();

                mainmessage.addExtension(ci_element);

            }


            if(event.has("ri")) {

                // setting stanzaIdReference Data.

                JSONObject ri = event.getJSONObject("ri");
                // parseStanza finds ri by the text "<ri" in its XML, so only the element name
                // matters there; b and d are the attributes it reads.
                StandardExtensionElement.Builder ri_builder = StandardExtensionElement.builder("ri", "urn");

                if(ri.has("b")){

                    ri_builder.addAttribute("b",ri.getString("b"));
                }
                if(ri.has("d")){

                    ri_builder.addAttribute("d",ri.getString("d"));
                }

                StandardExtensionElement ri_element = ri_builder.build();

                mainmessage.addExtension(ri_element);


            }



        }

        catch (JSONException ee)
        {

            ee.printStackTrace();
            mainmessage = null;
        }


        return mainmessage;
    }

    /** An element's text in XmlToJson's JSON: the string, or its "content" when it has attributes (xmlns). */
    private static String jsonText(JSONObject parent, String name) {
        // Examples: {"body":"hi"} gives "hi", {"body":{"xmlns":"jabber:client","content":"hi"}}
        // also gives "hi", and a missing key gives "".
        JSONObject element = parent.optJSONObject(name);
        return element != null ? element.optString("content") : parent.optString(name, "");
    }

    /**
     * Streams a video to <stanzaId>.mp4 under Cohere_Video_path, then records the message and the
     * recent row. sentByMe "1" marks a group message: the chat becomes the room's bare JID and the
     * sender the member nick.
     */
    public static void DownloadAndReadVideo(String sentByMe, Message message, Context activity, String download_url, String sentTime, int unreadCount, String Type, int lastmsgId, String md5Check, int status, String recipient, String from, String accessKey, String imageName, String secretKey, String region, String bucketName, String extension)
    {
        String StanzaId = message.getStanzaId();

        Jid fromJid = message.getFrom();
        int isGroup = 0;

        if(sentByMe.equalsIgnoreCase("1")){

            fromJid = message.getFrom().asBareJid();
        }

        StandardExtensionElement customInfo = (StandardExtensionElement) message.getExtension("urn:xmpp:customInfo");

        String sendTimeMilli = "";
        String caption = "";

        if(customInfo!=null){
            sendTimeMilli = ExtensionElementUtils.getValue(customInfo,"sendTime");
            caption = ExtensionElementUtils.getValue(customInfo,"messageCaption");

        }

        if(sendTimeMilli==null||TextUtils.isEmpty(sendTimeMilli)){

            sendTimeMilli = ""+System.currentTimeMillis();
        }

        BufferedSource source = null;
        BufferedSink sink = null;
        try{
            String uniqueid = StanzaId;

            String sentBy = fromJid.toString();

            if(sentByMe.equalsIgnoreCase("1")){

                isGroup = 1;
                sentBy = getGroupParticipantBareJID(message.getFrom().toString());
            }


            if(!Constants.Video_folder.exists())
            {
                Constants.Video_folder.mkdirs();
            }

            String fname = uniqueid+".mp4";

            File file = new File (Constants.Cohere_Video_path, fname);

            ensureInsideFolder(file, new File(Constants.Cohere_Video_path, "."));

            file.createNewFile();

            final Request request = new Request.Builder()
                    .url(download_url)
                    .build();

            // execute() blocks this thread until the response arrives, so this method must run off
            // the main thread.
            ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

            responseBody.contentLength();

            source = responseBody.source();

            sink = Okio.buffer(Okio.sink(file));


            // Each read moves up to 8 KiB from the response into the sink's buffer, and emit()
            // pushes completed segments to the file, so a large video is never held in memory
            // whole.
            int bufferSize = 8 * 1024;
            Buffer buf = sink.getBuffer();
            while (source.read(buf, bufferSize) != -1) {
                sink.emit();
            }
            // Flushed before addChatMessageToDatabase so its thumbnail step reads a complete file.
            sink.flush();

            // Slots by position: unreadCount is the direction, sendTimeMilli the packetID,
            // sentTime the fileType and the file path imageUrl. The video thumbnail branch in
            // addChatMessageToDatabase runs only when sentTime is "4".
            addChatMessageToDatabase(activity, sentBy, fromJid, TextUtils.isEmpty(caption) ? "" : caption, unreadCount, "" + sendTimeMilli, message.getStanzaId(), sentTime, "" + file.getAbsolutePath(), download_url, "",
                    "", "", "", Type, "", "", ""+lastmsgId, md5Check,status ,recipient,from,accessKey,imageName,secretKey,region,bucketName,extension,0,"");

            // The recent direction is 0 for unreadCount 0 and 1 otherwise; lastmsgId is passed as
            // isSecret.
            updateChatMessageInRecentDB(activity, "", "", isGroup, fromJid, "Video", "" + sendTimeMilli, "", "f", Constants.INCOMING_MESSAGE_STATE, (unreadCount == 0 ? 0 : 1), sentTime, lastmsgId);


            sink.close();
            source.close();
        }
        catch (Exception ee)
        {

            Log.e("DownloadAndReadVideo",ee.toString());
        }
        finally
        {
            Utilities.closeQuietly(sink);
            Utilities.closeQuietly(source);
        }


    }



    /**
     * On-demand video download on AsyncTask's thread pool; it writes the message's progress as
     * bytes arrive.
     */
    public static void DownloadAndReadVideoMessageOnclick(String StanzaId,Context activity,String download_url,String messageType)
    {
        AsyncTask.execute(new Runnable() {

            //  getting video file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
                BufferedSource source = null;
                BufferedSink sink = null;
                try {



                    if(!Constants.Video_folder.exists())
                    {
                        Constants.Video_folder.mkdirs();
                    }

                    String fname = uniqueid+".mp4";

                    File file = new File (Constants.Cohere_Video_path, fname);

                    ensureInsideFolder(file, new File(Constants.Cohere_Video_path, "."));

                    file.createNewFile();



                    // downloading "0" is set only after the file is created and checked. On any
                    // failure the catch logs the error and the status stays "0".
                    UpdateDownloading(activity,uniqueid,"0");
                    final Request request = new Request.Builder()
                            .url(download_url)
                            .build();

                    ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

                    long contentLength = responseBody.contentLength();

                    source = responseBody.source();

                    sink = Okio.buffer(Okio.sink(file));


                    long totalBytesRead = 0;
                    int bufferSize = 8 * 1024;
                    long bytesRead;
                    Buffer buf = sink.getBuffer();

                    while ((bytesRead = source.read(buf, bufferSize)) != -1) {
                        sink.emit();
                        totalBytesRead += bytesRead;
                        // Progress is the percentage of the server-reported length, e.g. 4 MiB
                        // read of 8 MiB gives 50. It is written on every read together with that
                        // read's byte count.
                        int progress = (int) ((totalBytesRead * 100) / contentLength);

                        Log.e("progress",""+progress );

                        Utilities.getDataBaseObject().messageDao().updateProgressDownloading(progress,uniqueid, bytesRead);

                    }
                    sink.flush();

                    sink.close();
                    source.close();


                    // After the streams are closed: the local URL (with no thumbnail, since
                    // UpdateLocalUrl makes one only for type "2"), then downloaded 1, then the
                    // downloading status.
                    UpdateLocalUrl(activity,uniqueid, file.getAbsolutePath(),messageType,null);

                    UpdateDownloaded(activity,uniqueid,1);

                    UpdateDownloadingStatus(uniqueid, activity);




                } catch (Exception ee) {

                    Log.e("DownloadAndReadVideo",ee.toString());

                } finally {
                    Utilities.closeQuietly(sink);
                    Utilities.closeQuietly(source);
                }
            }
        });

    }

    /**
     * Simulates progress: a 20-second timer ticking every second adds 5 per tick and writes 5, 10,
     * … up to 95, never 100.
     */
    private static void startCountDownTimer(String uploadId) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // The timer is created inside a post to the main looper because CountDownTimer schedules
        // its ticks with a Handler on the thread that creates it; the executor thread only makes
        // the post.
        executorService.execute(() -> {
            handler.post(() -> {

                int counter[] = {0};
                CountDownTimer countDownTimer = new CountDownTimer(20000 , 1000) {

                    @Override
                    public void onTick(long l) {
                        counter[0] = counter[0] + 5;
                        if (counter[0] <= 95) {
                            Log.e("counter value", "" + counter[0]);
                            Utilities.getDataBaseObject().messageDao().updateProgressDownloading(counter[0], uploadId, 300.0);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                };

                // start count down timer
                countDownTimer.start();
            });
        });
    }

    /**
     * Drops n trailing digits with rounding, not truncation: x = 1234567 and n = 3 give 1234567 /
     * 1000.0 = 1234.567, which rounds to 1235.
     */
    long removeLastNDigits(long x, long n) {

        Log.d("TimeCCHECK"," ==  removeLastNDigits before , x = "+x+" n = "+n);

        long X1 = Math.round(x/Math.pow(10, n));

        Log.d("TimeCCHECK"," ==  removeLastNDigits after X1 = "+X1);
        return X1;
    }

    /**
     * Returns "yyyy-MM-dd HH:mm:ss GMT" from the device clock shifted by Settings.GetServerTime.
     * When either setting is empty, or the value cannot be parsed, it falls back to
     * getCurrentDate.
     */
    public static String getGMTTime(){

        String date = "";

        Log.d("TimeCCHECK"," ==  in getGMTTime Main ==  Server time string = "+Settings.GetServerTime+" Local = "+Settings.GetLocalTime);

        if(TextUtils.isEmpty(Settings.GetServerTime)||TextUtils.isEmpty(Settings.GetLocalTime)){


            date = getCurrentDate(new Date());
            Log.d("TimeCCHECK"," ==  in getGMTTime Else part and date is = "+date);

        }

        else{


            try{
                Long ServerTime = Long.valueOf(Settings.GetServerTime);

                Long localTime = System.currentTimeMillis();

                // GetServerTime is added as an offset in milliseconds, e.g. 3600000 moves the
                // result one hour ahead of the local clock; GetLocalTime is only checked for
                // emptiness.
                Long Gmt = ServerTime+localTime;

                Log.d("TimeCCHECK"," ==  in getGMTTime Nothing is null so Current time  = "+localTime+" Server Difference  = "+ServerTime);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println(sdf.format(new Date(Gmt)));

                // The formatter uses the device's default time zone, and " GMT" is appended as
                // plain text.
                date = sdf.format(new Date(Gmt))+" GMT";

                Log.d("TimeCCHECK"," ==  in getGMTTime Everything done ");
            }

            catch (Exception ee){

                date = getCurrentDate(new Date());
                Log.d("TimeCCHECK"," ==  in getGMTTime Exception = "+date);
            }




        }


        return date;
    }

    /**
     * Pattern "yyyy-MM-dd HH:mm:ss z", with the zone name taken from the default time zone.
     */
    static String getCurrentDate(Date Now){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        String currentDate = sdf.format(Now);
        return currentDate;
    }

    /**
     * Normalises a date string to "yyyy-MM-dd HH:mm:ss". Null comes back as null, and an input
     * that cannot be parsed comes back unchanged.
     */
    public static String getTime(String itemDate) {


        SimpleDateFormat formatter = null;

        if(itemDate!=null){

            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Strings containing both 'T' and 'Z' are treated as ISO-like: they are upper-cased, T
            // and Z become spaces, and everything from the first '.' is cut, so
            // "YYYY-MM-DDThh:mm:ss.sssZ" becomes "YYYY-MM-DD hh:mm:ss". Without a '.', the string
            // keeps its trailing space.
            if(itemDate.toUpperCase().contains("T")&&itemDate.toUpperCase().contains("Z")){

                itemDate = itemDate.toUpperCase().replace("T"," ");
                itemDate = itemDate.toUpperCase().replace("Z"," ");


                String[] parts = itemDate.split("\\.");

                if(parts.length!=0){

                    return parts[0];
                }

            }

            try
            {
                // Other inputs go through Date(String); it throws on formats it does not know, and
                // the catch then keeps the input.
                Date date = new Date(itemDate);
                itemDate = formatter.format(date);
            } catch (Exception e) {

            }
        }


        return itemDate;
    }

    /**
     * The audio counterpart of DownloadAndReadVideo: it streams to <stanzaId>.3gp under
     * Cohere_Audio_path, measures the duration, then records the message and the recent row. No
     * caption is read.
     */
    public static void DownloadAndReadAudio(String sentByMe, Message message, Context activity, String download_url, String sentTime, int unreadCount, String Type, int lastmsgId, String md5Check, int status, String recipient, String from, String accessKey, String imageName, String secretKey, String region, String bucketName, String extension)
    {
        String StanzaId = message.getStanzaId();

        Jid fromJid = message.getFrom();
        int isGroup = 0;

        if(sentByMe.equalsIgnoreCase("1")){

            fromJid = message.getFrom().asBareJid();
        }

        StandardExtensionElement customInfo = (StandardExtensionElement) message.getExtension("urn:xmpp:customInfo");


        String sendTimeMilli = "";

        if(customInfo!=null){
            sendTimeMilli = ExtensionElementUtils.getValue(customInfo,"sendTime");

        }

        if(sendTimeMilli==null||TextUtils.isEmpty(sendTimeMilli)){

            sendTimeMilli = ""+System.currentTimeMillis();
        }



        BufferedSource source = null;
        BufferedSink sink = null;
        try{
            String uniqueid = StanzaId;

            String sentBy = fromJid.toString();

            if(sentByMe.equalsIgnoreCase("1")){

                isGroup = 1;
                sentBy = getGroupParticipantBareJID(message.getFrom().toString());
            }

            // The no-media marker is written on every call, whether or not the folder was just
            // created.
            if(!Constants.Audio_folder.exists())
            {
                Constants.Audio_folder.mkdirs();
                Utilities.writeNoMediaFile(Constants.Audio_folder.getAbsolutePath());

            }

            else
            {

                Utilities.writeNoMediaFile(Constants.Audio_folder.getAbsolutePath());
            }

            String fname = uniqueid+".3gp";

            File file = new File (Constants.Cohere_Audio_path, fname);

            ensureInsideFolder(file, new File(Constants.Cohere_Audio_path, "."));

            file.createNewFile();

            final Request request = new Request.Builder()
                    .url(download_url)
                    .build();

            // A blocking call, so this method must run off the main thread.
            ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

            responseBody.contentLength();

            source = responseBody.source();

            sink = Okio.buffer(Okio.sink(file));


            int bufferSize = 8 * 1024;
            Buffer buf = sink.buffer();

            while (source.read(buf, bufferSize) != -1) {
                sink.emit();
            }
            sink.flush();

            // Measured after the flush, so the whole file is on disk.
            String timeDuration = Utilities.calculateFileDuration(activity,file.getAbsolutePath());


            // The duration lands in the videoThumbnail slot, the same slot loadAudioMessageInDB
            // uses for it.
            addChatMessageToDatabase(activity, sentBy, fromJid, "", unreadCount, "" + sendTimeMilli, message.getStanzaId(), sentTime, "" + file.getAbsolutePath(), download_url, "" + timeDuration,
                    "", "", "", Type, "", "", ""+lastmsgId, md5Check,status ,recipient,from,accessKey,imageName,secretKey,region,bucketName,extension,0,"");

            updateChatMessageInRecentDB(activity, "", "", isGroup, fromJid, "Audio", "" + sendTimeMilli, "", "f", Constants.INCOMING_MESSAGE_STATE, (unreadCount == 0 ? 0 : 1), sentTime, lastmsgId);


            sink.close();
            source.close();
        }
        catch (Exception ee)
        {

            Log.e("DownloadAndReadAudio",ee.toString());
        }
        finally
        {
            Utilities.closeQuietly(sink);
            Utilities.closeQuietly(source);
        }


    }

    /**
     * On-demand audio download on AsyncTask's thread pool: it streams the file, stores its
     * duration with updateFileDuration, then records the local URL and the download flags.
     */
    public static void DownloadAndReadAudioMessageOnclick(String StanzaId, Context applicationContext, String download_url, String type) {

        AsyncTask.execute(new Runnable() {

            //  getting audio file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
                BufferedSource source = null;
                BufferedSink sink = null;
                try {


                    if(!Constants.Audio_folder.exists())
                    {
                        Constants.Audio_folder.mkdirs();
                        Utilities.writeNoMediaFile(Constants.Audio_folder.getAbsolutePath());

                    }

                    else
                    {

                        Utilities.writeNoMediaFile(Constants.Audio_folder.getAbsolutePath());
                    }

                    String fname = uniqueid+".3gp";

                    File file = new File (Constants.Cohere_Audio_path, fname);

                    ensureInsideFolder(file, new File(Constants.Cohere_Audio_path, "."));

                    file.createNewFile();

                    UpdateDownloading(applicationContext,uniqueid,"0");

                    final Request request = new Request.Builder()
                            .url(download_url)
                            .build();

                    ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

                    responseBody.contentLength();

                    source = responseBody.source();

                    sink = Okio.buffer(Okio.sink(file));


                    int bufferSize = 8 * 1024;
                    Buffer buf = sink.buffer();

                    while (source.read(buf, bufferSize) != -1) {
                        sink.emit();
                    }
                    sink.flush();

                    String timeDuration = Utilities.calculateFileDuration(applicationContext,file.getAbsolutePath());

                    Utilities.getDataBaseObject().messageDao().updateFileDuration(timeDuration,uniqueid);

                    // The duration is also passed as localThumbnail; UpdateLocalUrl makes
                    // thumbnails only for type "2", so no thumbnail results here.
                    UpdateLocalUrl(applicationContext,uniqueid, file.getAbsolutePath(),type,timeDuration);


                    UpdateDownloadingStatus(uniqueid, applicationContext);
                    UpdateDownloaded(applicationContext,uniqueid,1);


                    sink.close();
                    source.close();



                } catch (Exception ee) {

                    Log.e("DownloadAndReadAudio",ee.toString());

                } finally {
                    Utilities.closeQuietly(sink);
                    Utilities.closeQuietly(source);
                }
            }
        });
    }



    /**
     * The part before the first '@', without lower-casing; null or empty input gives "".
     */
    public static String getBareNumberOnly(String in){

        String out = "";
        if(!TextUtils.isEmpty(in)){

            if(in.contains("@")){

                String[] parts = in.split("@");

                out = parts[0];

            }
            else{
                out = in;
            }

        }

        return out;

    }

    /**
     * Returns a contact JSON's first_name, or its last_name when first_name is empty; for example,
     * {"first_name":"","last_name":"B"} gives "B". Empty or invalid input gives "".
     */
    public static String GetVCardName(String message_body){
        String name = "";
        boolean vcard_available = !TextUtils.isEmpty(message_body);

        if(vcard_available){

            try {

                JSONObject contact_details = new JSONObject(message_body);

                vcard_available = contact_details.has("first_name");

                if(vcard_available){

                    name = contact_details.getString("first_name");
                    vcard_available = !TextUtils.isEmpty(name);

                    if(!vcard_available){

                        vcard_available = contact_details.has("last_name");

                        if(vcard_available){

                            name = contact_details.getString("last_name");
                        }
                    }
                }
            }

            catch (Exception e) {

            }
        }

        return name;


    }

    /**
     * True when any number in the contact JSON's "phones" array, once cleaned and converted to
     * international form, occurs in Settings.SyncedContacts. contains is a substring test on that
     * whole string, and the loop stops at the first hit.
     */
    public static boolean isVCardAlreadyExist(String message_body)
    {


        // method to check whether given contact is already in the synced contact list or not.

        boolean isContactExist = false;
        boolean vcard_available = !TextUtils.isEmpty(Settings.SyncedContacts);

        // no synced contacts to search in
        if(!vcard_available){

            return false;
        }



        if(!TextUtils.isEmpty(message_body)){

            try {

                JSONObject contact_details = new JSONObject(message_body);

                vcard_available = contact_details.has("phones");

                if(vcard_available){

                    JSONArray phoneNumbers = contact_details.getJSONArray("phones");


                    if(phoneNumbers!=null) {

                        if(phoneNumbers.length()>0) {

                            for (int index = 0; index < phoneNumbers.length(); index++) {

                                String phone = phoneNumbers.getJSONObject(index).getString("number");
                                String internatinal_number = Utilities.getInternationalNumber(Utilities.excludeIrreleventCharacters(phone));


                                isContactExist = Settings.SyncedContacts.contains(internatinal_number);

                                if(isContactExist){

                                    break;
                                }
                            }

                        }

                    }

                }
            }

            catch (Exception e) {

            }
        }


        return isContactExist;

    }

    /**
     * Picks a phone number from a contact JSON. With must_be_from_contactList, the last number
     * found in Settings.SyncedContacts wins; otherwise the last number in the array wins, e.g.
     * numbers "1" and "2" with false give "2". An empty SyncedContacts gives "" even when the flag
     * is false.
     */
    public static String GetVCardChatNumber(String message_body, boolean must_be_from_contactList){


        String chat_number = "";
        boolean vcard_available = !TextUtils.isEmpty(Settings.SyncedContacts);

        // no synced contacts to search in
        if(!vcard_available){

            return chat_number;
        }



        if(!TextUtils.isEmpty(message_body)){

            try {

                JSONObject contact_details = new JSONObject(message_body);

                vcard_available = contact_details.has("phones");

                if(vcard_available){

                    JSONArray phoneNumbers = contact_details.getJSONArray("phones");


                    if(phoneNumbers!=null) {

                        if(phoneNumbers.length()>0) {

                            for (int index = 0; index < phoneNumbers.length(); index++) {

                               String  phone = phoneNumbers.getJSONObject(index).getString("number");

                                if(must_be_from_contactList){

                                    // The raw number is tested, without the cleaning and
                                    // conversion that isVCardAlreadyExist applies.
                                    if(Settings.SyncedContacts.contains(phone)){

                                        chat_number = phone;
                                    }
                                }

                                else{

                                    chat_number = phone;
                                }

                            }

                        }

                    }

                }
            }

            catch (Exception e) {

            }
        }


        return chat_number;

    }



    /**
     * Builds an upload notification titled with the given id: silent, cleared on action, and
     * opening MainActivityNew when tapped.
     */
    public static UploadNotificationConfig getNotificationConfig(String id,Context context){

        UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();

        Intent intent = new Intent(context,MainActivityNew.class);

        // Request code 1 with the same intent on every call, so all configs share one
        // PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        uploadNotificationConfig
                .setTitleForAllStatuses(id)
                .setRingToneEnabled(false).setClickIntentForAllStatuses(pendingIntent).setClearOnActionForAllStatuses(true);

        uploadNotificationConfig.getProgress().iconResourceID = R.mipmap.ic_launcher;

        uploadNotificationConfig.getProgress().iconColorResourceID = context.getResources().getColor(R.color.colorAccent);

        return uploadNotificationConfig;
    }


    /**
     * Sends the contact a chat message carrying only a blockInfo element whose isBlocked holds
     * value. All failures, including a missing connection, are swallowed.
     */
    public static void sendBlockStanza(Jid jid , String value){

        try {
            Message message = new Message(jid, Message.Type.chat);
            StandardExtensionElement.Builder builder = StandardExtensionElement.builder("blockInfo","urn:xmpp:blockInfo");
            builder.addElement("isBlocked",value);

            message.addExtension(builder.build());
            MyApplication.getInstance().getConnection().sendStanza(message);
        }catch (Exception e){

        }

    }

    /**
     * Stores block_value for a JID: it updates existing rows, inserts one when none matched, then
     * local-broadcasts "blocked_by_other" with the value. Returns true when an existing row was
     * updated and false when a row was inserted.
     */
    public static boolean updateBlockValue(Context context,String jid,int value){

        Log.d("processStanza"," updateBlockValue = " +" = jid " +jid + " value " + value);

        ContentValues contentValues = new ContentValues();
        contentValues.put("block_value",value);

        ContentResolver contentResolver = context.getContentResolver();
        int rows= contentResolver.update(
                WClanDatabaseProvider.BLOCKED_CONTACTS_URI, contentValues,
                "block_jid = ? ", new String[]{jid});

        boolean fewUpdated;
        if (rows <= 0) {
            fewUpdated = false;
        } else {
            fewUpdated = true;
        }

        if (!fewUpdated) {
            contentValues.put("block_jid", jid);
            context.getContentResolver()
                    .insert(WClanDatabaseProvider.BLOCKED_CONTACTS_URI, contentValues);
        }

        Intent statusUpdateIntent = new Intent("blocked_by_other");
        statusUpdateIntent.putExtra("value", value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(statusUpdateIntent);

        return fewUpdated;
    }

    /**
     * True only when the stored block_value is 1; no row, or any other value, gives false.
     */
    public static boolean getBlockValue(Context context,String jid){
        String where = "block_jid = ?";
        String[] projection = {"block_value"};
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(WClanDatabaseProvider.BLOCKED_CONTACTS_URI,projection,where,new String[]{jid},null);

        boolean isBlocked = false;
        if(cursor != null && cursor.moveToFirst()){
            int value = cursor.getInt(cursor.getColumnIndex("block_value"));

            if(value == 1){
                isBlocked = true;
            }

        }else {
            isBlocked = false;
        }

        if (cursor != null) {
            cursor.close();
        }
        return isBlocked;
    }

    /**
     * Sets the packet's read status to 3.
     */
    public static void UpdateReadMessageStatus(String packetID){
        Utilities.getDataBaseObject().messageDao().UpdateReadMessageStatus(packetID, 3);
    }

    public static void UpdateReadMessageStatusInRecentChats(String jid){
        Utilities.getDataBaseObject().recentChatDAO().updateReadMessageStatus(jid);
    }

    /**
     * Queues a receipt stanza, serialised as XML, under its stanza id until it can be sent;
     * getPendingReceipts returns these bodies.
     */
    public static void addReceiptToDB(String stanzaid,String stanzabody) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("stanza_id",stanzaid);
        contentValues.put("stanza_body",stanzabody);
        MyApplication.getInstance().getApplicationContext().getContentResolver().insert(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,contentValues);
    }

    /**
     * True when at least one queued receipt has this stanza id; a non-null cursor is closed before
     * returning.
     */
    public static boolean haveReceipt(String stanzaid) {
        String where = "stanza_id = ?";

        Cursor cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,null,where,new String[]{stanzaid},null);
        boolean found = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Checks for the row first; the delete then uses LIKE with the id as the pattern.
     */
    public static void deleteReceiptFromDB(String stanzaid) {

        if (haveReceipt(stanzaid)) {
            String where = "stanza_id LIKE ?";
            MyApplication.getInstance().getApplicationContext().getContentResolver().delete(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,where,new String[]{stanzaid});
        }
    }

    /**
     * Returns every queued receipt body, or null (not an empty list) when the table is empty; rows
     * whose column read fails are skipped.
     */
    static public List<String> getPendingReceipts(Context context) {

        List<String> pendingReceipts = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,null,null,null,null);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                try {
                    pendingReceipts.add(cursor.getString(cursor.getColumnIndex("stanza_body")));
                } catch (Exception e) {

                }

            }while (cursor.moveToNext());
        } else {
            pendingReceipts = null;
        }
        if (cursor != null) {
            cursor.close();
        }
        return pendingReceipts;
    }

    /**
     * Sends a receipt for a received message: it reuses the original stanza id, is addressed to
     * the chat JID, and carries a ci element whose d is "t_16". parseStanza reads "t_16" as type
     * 16 and queues ReceiptJob(id, 2) for it.
     */
    public static void sendReceipt(Jid user, String packetID) {

        Message message = new Message();
        message.setStanzaId(packetID);

        message.setTo(user);
        // A JID containing "@conference" is treated as a room and gets type groupchat.
        if (user.toString().contains("@conference")) {
            message.setType(Message.Type.groupchat);
        } else {
            message.setType(Message.Type.chat);
        }

        CustomExtensionElement.Builder builder = CustomExtensionElement.builder("ci","");
        builder.addAttribute("d","t_16");
        message.addExtension(builder.build());

        // Serialised before sending, so the same XML can be queued when there is no live
        // connection.
        String message_body = message.toXML(null).toString();

        try {
            AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();

            // Without a live connection the receipt is queued for later sending
            if(connection == null || !connection.isConnected()){
                addReceiptToDB(message.getStanzaId(), message_body);
            } else {
                if (connection.isConnected()) {
                    connection.sendStanza(message);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Announces a contact's typing or recording state through a local "Typing" broadcast, the
     * recent row's typing status, and an alarm 4 seconds later for AlarmForUpdatingTypingStatus.
     * isTyping false is reported as recording.
     */
    public static void sendTypingBroadcast(Jid from,String groupChat,boolean isTyping) {

        String rName = "";
        String rJID = "";

        try {
            // For groups ("1"), the broadcast names the room's bare JID and the member resolved
            // from the nick; one-to-one chats send the full JID and an empty name.
            if (groupChat.equalsIgnoreCase("1")){
                rJID = from.asBareJid().toString();
                String smack_from = getGroupParticipantBareJID(from.toString());
                rName = Utilities.getContactName(MyApplication.getInstance(),smack_from);
            } else {
                rJID = from.toString();
            }

            Intent bResultIntent = new Intent("Typing");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(
                    MyApplication.getInstance());

            bResultIntent.putExtra("rcontact_name",rName);
            bResultIntent.putExtra("rcontact_jid",rJID);
            bResultIntent.putExtra("isTypingStatus",isTyping);
            bResultIntent.putExtra("isRecording",!isTyping);
            broadcastManager.sendBroadcast(bResultIntent);

            updateTypingStatus(rJID,MyApplication.getInstance(),isTyping?Constants.TYPING : Constants.RECORDING);

            // Any exception is swallowed here, including one from scheduleAlarmForTypingOver when
            // the JID's local part is shorter than four characters or not numeric.
            scheduleAlarmForTypingOver(MyApplication.getInstance(),rJID);
        }catch (Exception e){

        }

    }

    /**
     * The same as sendTypingBroadcast with isTyping false.
     */
    public static void sendRecordingBroadcast(Jid from,String groupChat) {

        String rName = "";
        String rJID = "";

        try {
            if (groupChat.equalsIgnoreCase("1")){
                rJID = from.asBareJid().toString();
                String smack_from = getGroupParticipantBareJID(from.toString());
                rName = Utilities.getContactName(MyApplication.getInstance(),smack_from);
            } else {
                rJID = from.toString();
            }

            Intent bResultIntent = new Intent("Typing");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(
                    MyApplication.getInstance());

            bResultIntent.putExtra("rcontact_name",rName);
            bResultIntent.putExtra("rcontact_jid",rJID);
            bResultIntent.putExtra("isTypingStatus",false);
            bResultIntent.putExtra("isRecording",true);
            broadcastManager.sendBroadcast(bResultIntent);

            updateTypingStatus(rJID,MyApplication.getInstance(),Constants.RECORDING);

            scheduleAlarmForTypingOver(MyApplication.getInstance(),rJID);
        }catch (Exception e){

        }

    }

    /**
     * Schedules a broadcast to AlarmForUpdatingTypingStatus carrying the JID, 4 seconds from now,
     * using a wall-clock alarm that wakes the device.
     */
    public static void scheduleAlarmForTypingOver(Context context,String jid){

        Long dueTime = new GregorianCalendar().getTimeInMillis();
        dueTime = dueTime + 4000;

        // Last four digits of the jid's local part serve as the request code
        String[] parts = jid.split("@");
        // For example, "919812345678@host" gives request code 5678; a local part shorter than four
        // characters, or not numeric, throws. A repeat call for the same JID reuses the request
        // code, so FLAG_UPDATE_CURRENT and AlarmManager replace the earlier alarm and the 4-second
        // window restarts.
        int requestCode = Integer.parseInt(parts[0].substring(parts[0].length() - 4).toString());
        Intent alaramIntent = new Intent(context,AlarmForUpdatingTypingStatus.class);
        alaramIntent.putExtra("jid",jid);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // setExactAndAllowWhileIdle exists from API 23 and fires even in idle mode; older versions
        // use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,dueTime,PendingIntent.getBroadcast(context,requestCode,alaramIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP,dueTime,PendingIntent.getBroadcast(context,requestCode,alaramIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        }

    }

    /**
     * Runs after login (XmppConnectionListener.authenticated). Like MyXMPP.autheticatedActions it
     * activates the privacy list the server keeps for the user (Settings.PrivacyListName) if it
     * exists, then re-announces the stored user status. In the foreground the stored mode is sent
     * as is. In the background, available is sent as away.
     */
    public static void autheticatedActions(){
        try {
            PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(MyApplication.getInstance().getConnection());
            if (privacyListManager.getPrivacyList(Settings.PrivacyListName) != null) {
                privacyListManager.setActiveListName(Settings.PrivacyListName);
                privacyListManager.setDefaultListName(Settings.PrivacyListName);
            }
        } catch (Exception ex) {
        }
        // The away branches compare the current time with Settings.AlaramCurrentMillis +
        // AlaramDuration. For example, away set at 1000 with duration 600000 means any login after
        // 601000 resets the status to available and saves it.
        if (Utilities.isAppForground(MyApplication.getInstance())){
            // SendModePacket acts only on the literals "available", "away", "dnd" and "xa", so the
            // resource texts compared here decide whether a presence stanza is sent at all.
            if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_available_text))){//available
                SendModePacket(Settings.userStatus);
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text))){//do not disturb
                SendModePacket(Settings.userStatus);
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_invisible_text))){//invisible
                SendModePacket(Settings.userStatus);
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_away_text))){//away
                Long timeStamp = System.currentTimeMillis();//get current time
                Long tillTime = Long.valueOf(Settings.AlaramCurrentMillis)+Long.valueOf(Settings.AlaramDuration);
                if(timeStamp>tillTime){
                    Settings.userStatus = MyApplication.getInstance().getString(R.string.mode_available_text);
                    ((MyApplication) MyApplication.getInstance().getApplicationContext()).SaveSettings();
                    SendModePacket(Settings.userStatus);
                    new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
                }else{
                    // While the away period is still running, no read receipts are sent.
                    SendModePacket(Settings.userStatus);
                }
            }
        }else{
            // In the background, an available user is announced as away; dnd and invisible keep
            // their own text.
            if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_available_text))){//available
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_away_text));
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text))){
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text));
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_invisible_text))){//invisible
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_invisible_text));
                new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
            }else if(Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_away_text))){//away
                Long timeStamp = System.currentTimeMillis();//get current time
                Long tillTime = Long.valueOf(Settings.AlaramCurrentMillis)+Long.valueOf(Settings.AlaramDuration);
                if(timeStamp>tillTime){
                    Settings.userStatus = MyApplication.getInstance().getString(R.string.mode_available_text);
                    ((MyApplication) MyApplication.getInstance().getApplicationContext()).SaveSettings();
                    // An expired away is saved as available but is still announced as away while
                    // the app is in the background.
                    SendModePacket(MyApplication.getInstance().getString(R.string.mode_away_text));
                    new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
                }else{
                    SendModePacket(Settings.userStatus);
                }
            }
        }
    }

    /**
     * Sends an available presence with priority 1 and Settings.UserXmppCustomStatus. mode is
     * matched exactly and case-sensitively, and any other text sends nothing; no stanza goes out
     * without a connected connection.
     */
    public static void SendModePacket(String mode){

        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        if (connection != null && connection.isConnected()){


            try {
                if(mode.equals("available")){
                    connection.sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.chat));
                }else if(mode.equals("away")){
                    connection.sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.away));
                }else if(mode.equals("dnd")){
                    connection.sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.dnd));
                }else if(mode.equals("xa")){
                    connection.sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.xa));
                }

            }catch (Exception e){
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * Sends unavailable and then, straight after, available with mode away. Each send has its own
     * try, so the second runs even when the first fails. Requires an authenticated connection.
     */
    public static void SendUnavailablePacket(){

        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        if (connection!=null && connection.isConnected() && connection.isAuthenticated()) {
            try {
                Presence unavailable = new Presence(Presence.Type.unavailable, Settings.UserXmppCustomStatus, 1, Presence.Mode.away);
                connection.sendStanza(unavailable);
            }catch (Exception e){
            }

            try {
                connection.sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.away));
            }catch (Exception e){
            }

        }
    }

    /**
     * Stores a contact's presence in the phone-contacts table, the presence history and the recent
     * row, and broadcasts it. The recent row is keyed by from plus "/clan", which matches rows
     * stored as number@host/clan when from is a bare JID.
     */
    public static synchronized void updatePresence(Jid from, String type, String status, String mode) {
        String smack_from = from + "/clan";
        // a presence without a status element, or a contact with no status stored, gives ""
        if (status == null) status = "";

        // For unavailable, the stored status and mode are kept and only the type changes; the
        // recent row receives the stored values.
        if (type.equalsIgnoreCase("unavailable")) {

            String b_jid = from.toString().split("@")[0];
            b_jid = Utilities.getInternationalNumber(b_jid);

            String stat = "";
            String modee = "";

            // The number is the international form of the local part, which is the phone-contacts
            // table's key.
            updatePresenceType(MyApplication.getInstance(), b_jid, type);
            updatePresenceData(MyApplication.getInstance(),type, b_jid);

            PhoneStatusModel model = getStatus(MyApplication.getInstance(),b_jid);

            if (model != null) {
                stat = model.getStatus() == null ? "" : model.getStatus();
                modee = model.getMode();
            }

            // mode and status here are the stored ones, "" when no contact row exists.
            sendStatusChangeBroadCasr(from.toString(),modee,stat);

            Utilities.getDataBaseObject().recentChatDAO().updatePresenceInRecents(type,modee,stat,smack_from);

        } else {

            String b_jid = from.toString().split("@")[0];
            b_jid = Utilities.getInternationalNumber(b_jid);

            // Stored values replace a missing or error status where one is known
            String resolvedType = type;
            String resolvedStatus = status;
            String resolvedMode = mode;

            // This broadcast carries the values as received, before any substitution below.
            if (mode != null ) {
                sendStatusChangeBroadCasr(from.toString(),mode,status);
            }

            // Example: a status "Stream closed", with a stored contact row, is replaced by the
            // stored status, type and mode. These resolved values are written only in the
            // available/chat branch.
            if(TextUtils.isEmpty(status) || status.contains("Connection failed") || status.contains("Stream closed")){
                PhoneStatusModel model = getStatus(MyApplication.getInstance(),b_jid);

                if (model != null) {
                    resolvedStatus = model.getStatus() == null ? "" : model.getStatus();
                    resolvedType = model.getType();
                    resolvedMode = model.getMode();
                }
            }


            // Only type available with mode chat gives presence value 0 in the broadcasts; other
            // combinations give 1. mode must not be null by this point.
            if (type.equalsIgnoreCase("available") && mode.equalsIgnoreCase("chat")) {

                String number = from.toString().split("@")[0];
                number = Utilities.getInternationalNumber(number);

                SimpleDateFormat dateformatGMT =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

                Context ctx = MyApplication.getInstance().getApplicationContext();

                // The history row gets the raw status, while the contact table and the recent row
                // get the resolved values.
                addPresenceToDatabase(ctx,type,number,status,mode,dateformatGMT.format(new Date()));

                updateStatusAndMode(ctx,b_jid,resolvedStatus,resolvedMode,resolvedType);
                Utilities.getDataBaseObject().recentChatDAO().updatePresenceInRecents(resolvedType,resolvedMode,resolvedStatus,smack_from);

                sendBroadcast(from.toString(),0);

                sendRefreshBroadCast(from.toString(),0);

            } else if (type.equalsIgnoreCase("unavailable")) {

                b_jid = from.toString().split("@")[0];
                b_jid = Utilities.getInternationalNumber(b_jid);

                SimpleDateFormat dateformatGMT =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

                addPresenceToDatabase(MyApplication.getInstance().getApplicationContext(),
                        type,b_jid,status,mode, dateformatGMT.format(new Date()));

                Utilities.getDataBaseObject().recentChatDAO().updatePresenceInRecents(type,mode,status,smack_from);

                sendBroadcast(from.toString(),1);

                sendRefreshBroadCast(from.toString(),1);

            } else {

                // Any other combination, e.g. available with mode away, is stored exactly as
                // received.
                b_jid = from.toString().split("@")[0];
                b_jid = Utilities.getInternationalNumber(b_jid);

                SimpleDateFormat dateformatGMT =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

                Context ctx = MyApplication.getInstance().getApplicationContext();
                addPresenceToDatabase(ctx,type,b_jid,status,mode,dateformatGMT.format(new Date()));

                updateStatusAndMode(ctx,b_jid,status,mode,type);
                Utilities.getDataBaseObject().recentChatDAO().updatePresenceInRecents(type,mode,status,smack_from);

                sendBroadcast(from.toString(),1);

                sendRefreshBroadCast(from.toString(),1);

            }
        }
    }

    /**
     * Sends the bare JID; sendStatusChangeBroadCasr sends the full JID under the same action, with
     * mode and status extras instead of a presence value.
     */
    private static void sendRefreshBroadCast(String jid , int presenceValue){

        Intent bResultIntent = new Intent("Presence_Refresh");
        bResultIntent.putExtra("rcontact_jid",getBareJID(jid));
        bResultIntent.putExtra("rcontact_status",presenceValue);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
        broadcastManager.sendBroadcast(bResultIntent);
    }

    private static void sendStatusChangeBroadCasr(String from , String mode , String statusMessage){

        Intent bResultIntent = new Intent("Presence_Refresh");
        bResultIntent.putExtra("rcontact_jid",from);
        bResultIntent.putExtra(Constants.MODE_OF_USER,mode);
        bResultIntent.putExtra(Constants.STATUS_OF_USER,statusMessage);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
        broadcastManager.sendBroadcast(bResultIntent);
    }

    /**
     * An in-process "Presence" broadcast through LocalBroadcastManager, carrying the 0 or 1 that
     * updatePresence chose.
     */
    public static void sendBroadcast(String from, int presenceValue) {
        Intent bResultIntent = new Intent("Presence");
        bResultIntent.putExtra("rcontact_jid",from);
        bResultIntent.putExtra("rcontact_status",presenceValue);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
        broadcastManager.sendBroadcast(bResultIntent);
    }

    /**
     * Replaces the privacy list named Settings.PrivacyListName with one placeholder item, after
     * logging the items of the default list. Any failure, such as no default list existing, is
     * logged and nothing is changed.
     */
    public static void deleteEveryThing(){
        try {

            PrivacyListManager privacyListManager;
            PrivacyList privacyList;


            privacyListManager = PrivacyListManager.getInstanceFor(
                    MyApplication.getInstance().getConnection());

            privacyList = privacyListManager.getDefaultList();

            List<PrivacyItem> privacyItems = privacyList.getItems();
            for(int i = 0;i<privacyItems.size();i++){
                Log.d("deleteEveryThing"," = "+privacyItems.get(i).getValue());

            }

            // The list is replaced by a single placeholder item
            privacyItems.clear();
            privacyItems.add(new PrivacyItem(PrivacyItem.Type.jid,"dummyitem",false,23L));



            // The items are read from the default list but written under Settings.PrivacyListName;
            // both are the same list when that name is the default, as autheticatedActions sets
            // it.
            privacyListManager.updatePrivacyList(Settings.PrivacyListName,privacyItems);

        }catch (Exception e){
            Log.d("deleteEveryThing"," = Exception = "+e.getMessage());
        }
    }



    /**
     * Entry point for received messages. It unwraps pubsub, picks the ci, ri and li extensions,
     * decodes the ci descriptor, skips stanzas already handled, then acts by message type; group
     * messages without ci go to parseGroupChange and MUC invitations to parseInvitationMucMessage.
     * Any exception aborts the rest of the handling and is only printed. The class lock is held
     * throughout, including during the synchronous image download.
     */
    public static synchronized void parseStanza(Stanza packet, boolean isFromNotificationTrayReply) {
        Log.e("parseStanza", "called");

        Log.e("parseStanza", "fromNotifications " + isFromNotificationTrayReply);
        // The cast runs before the try, so a stanza that is not a Message throws back to the
        // caller.
        Message message = (Message) packet;


        if (message != null) {
            try {

                String msisdn = "";
                String linkData = "";
                String messageType = "";

                // Read from the original stanza, before any pubsub unwrapping replaces message.
                MUCUser mucUser = MyXMPP.getMUCUserExtension(message);

                String dataTime = "";
                String longitude = "";

                if (null != message.getExtension("http://jabber.org/protocol/pubsub#event")) {

                    Log.d("PUBSUBEVENT", "= Detected message from pubsub");

                    // Null when the event could not be parsed, which skips all further handling.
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

                        // Scans every extension, and when several match, the last one wins. ci is
                        // matched by element name, while ri and li are matched by a substring of
                        // their XML, so any element whose XML contains "<ri" or "<li" is picked
                        // and cast.
                        for (int i = 0; i < list.size(); i++) {

                            String element = list.get(i).toXML("").toString();

                            Log.e("getElementName", "[" + i + "]" + list.get(i).getElementName());
                            Log.e("toXML", "[" + i + "]" + element);

                            if ("ci".equals(list.get(i).getElementName())) {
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

                        // For link previews, li's b, d and u become the title, description and
                        // image URL of a MetaData object stored as JSON, and isLINK marks the
                        // message.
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

                            // b is decrypted unless it is null, empty or the text "null", and the
                            // result replaces the message body.
                            if (bodyOfMsg != null && !bodyOfMsg.isEmpty() && !bodyOfMsg.equalsIgnoreCase("null")) {
                                bodyOfMsg = Utilities.decryptString(bodyOfMsg);
                            }

                            message.setBody(bodyOfMsg);


                            // d is a comma list of "prefix_value" parts; for example,
                            // "t_2,d_1700,s_2048,h_abc" gives type "2", dataTime "1700", basePath
                            // "2048" and base64Thumbnail "abc". Only d_ keeps everything after its
                            // prefix; the others take the text between the first and second '_',
                            // so "h_ab_cd" yields "ab".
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
                                        // Any p_ part sets isPrivate to "2", which is later parsed
                                        // into priority 2 and treated as a priority message for
                                        // notifications.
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
                                        // w_ and a_ must be integers; anything else throws and
                                        // ends the handling of this stanza.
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
                            // Example: "23,k:v" splits into "23" and "k:v", so it counts as a
                            // configuration update, but "23:x" does not, because its first comma
                            // part is "23:x". Only the first branch below acts on this flag.
                            int isConfigUpdate = 0;
                            if (separatedConfig.length > 1) {
                                if (separatedmsgtype[0].equals("23")) {
                                    isConfigUpdate = 1;
                                }
                            }

                            // A group message is filed under the room, without the member's nick
                            Jid chatWithjid = message.getType() == Message.Type.groupchat ? message.getFrom().asBareJid() : message.getFrom();
                            int priority = 0;


                            // priority is 2 when a p_ part exists and 0 otherwise; it reaches the
                            // recent row as isSecret.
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

                            // ri's d uses the same prefix_value scheme with its own prefixes: j_
                            // file hash, i_ origin key, t_ origin hash, l_ size, o_ length and h_
                            // MIME type. h_ is split on "h_" itself, so a value that contains "h_"
                            // is cut there.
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


                            // First branch: the stanza id is already in the FCM table, for example
                            // from an earlier pass through the else branch below, and the type is
                            // not 16–20. Only the stored text body or thumbnail is refreshed and
                            // the FCM row removed; no receipt, storage or notification follows.
                            if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().getNotificationStanzaId(message.getStanzaId()) != null
                                    && !messageType.equals("16") && !messageType.equals("19") && !messageType.equals("18")
                                    && !messageType.equals("17") && !messageType.equals("20")) {

                                if (isConfigUpdate == 1) {
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext()).edit();
                                    editor.putBoolean(Constants.fetched_configs, false);
                                    editor.apply();
                                    Utilities.getConfigurationsFromServer();
                                }


                                Log.e("XmppUtils", "fcmDao().notificationStanzaID() != null");
                                ottx.alqatech.com.ottx.room.Message storeMsg = DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().getMessage(message.getStanzaId());

                                // Text rows ("Text" or "1") get the decrypted body, and image,
                                // video and location rows get the h_ thumbnail; other types are
                                // not touched.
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

                                // With the FCM row removed, a later copy of this stanza is judged
                                // by the message-table check in the else branch.
                                FcmMessage dbMsg = new FcmMessage(message.getStanzaId());
                                DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().delete(dbMsg);

                            } else {


                                // Types 16–20 are processed every time; any other type is skipped
                                // once a message stored under this stanza id exists.
                                ottx.alqatech.com.ottx.room.Message message1 = DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().messageDao().getMessage(message.getStanzaId());

                                if (message1 != null && !messageType.equals("16") && !messageType.equals("19") &&
                                        !messageType.equals("18") && !messageType.equals("17") && !messageType.equals("20")) {

                                    Log.e("message", " already received/handled this message in push & parseStanza");
                                } else {
                                    Log.e("message", " != null");

                                    try {
                                        // Mark the stanza as handled
                                        FcmMessage dbMsg = new FcmMessage(message.getStanzaId());
                                        // The FCM row added here is what sends a repeat of this
                                        // stanza into the first branch above.
                                        DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().fcmDao().addMessage(dbMsg);

                                    } catch (Exception e) {
                                    }


                                    // Types 16 and 19 queue a ReceiptJob with 2 and 3
                                    // respectively; 16 is the type that sendReceipt puts in the
                                    // app's own receipts.
                                    if (messageType.equals("16")) {
                                        MyApplication.getInstance().getMiscJobManager().addJobInBackground(new ReceiptJob(message.getStanzaId(), 2));
                                    } else if (messageType.equals("19")) {
                                        Log.e("messageType", ": 19");
                                        Log.e("getStanzaId", ": " + message.getStanzaId());
                                        MyApplication.getInstance().getMiscJobManager().addJobInBackground(new ReceiptJob(message.getStanzaId(), 3));
                                    } else if (messageType.equals("14")) {
                                        // Profile picture changed

                                        Log.e("from_msisdn", ": " + msisdn);
                                        // The j_ part names the contact whose picture changed. e_
                                        // "1" deletes the stored picture, while any other or
                                        // missing value, or any failure, downloads it again.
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
                                        // The contact row is refreshed and Profile_Dp_Changed is
                                        // broadcast whatever the picture step did.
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
                                        // k_ "1" means blocked and any other number means
                                        // unblocked; a missing k_ part leaves blockStatus "",
                                        // which parseInt rejects, ending the handling.
                                        boolean isBlock = blockStatus != null && Integer.parseInt(blockStatus) == 1;
                                        otherBlockedOrUnblocked(myBareJid.toString(), isBlock, MyApplication.getInstance().getApplicationContext());

                                    } else if (messageType.equals("20")) {
                                        MessageUtils.updateWatchReceiptOutgoing(message.getStanzaId());
                                    } else if (messageType.equals("17")) {
                                        if (message.getBody() != null) {
                                            MessageUtils.updateIncomingChatMessage(message.getBody(), message.getStanzaId());
                                        }
                                    } else if (messageType.equals("21")) {
                                        // c_1 reports typing, while c_2 and c_3 both report
                                        // recording, because sendTypingBroadcast turns isTyping
                                        // false into isRecording true. These are passed as
                                        // one-to-one ("0").
                                        if (getChatState.equals("1")) {
                                            sendTypingBroadcast(message.getFrom(), "0", true);
                                        } else if (getChatState.equals("2")) {
                                            sendTypingBroadcast(message.getFrom(), "0", false);
                                        } else if (getChatState.equals("3")) {
                                            sendTypingBroadcast(message.getFrom(), "0", false);
                                        }
                                    } else if (messageType.equals("18")) {

                                        // A remote deletion, applied by stanza id.
                                        String from = chatWithjid.toString();
                                        deleteMessageStanza(message.getStanzaId(), from, MyApplication.getInstance());

                                    } else if (ciExtension != null) {


                                        ((MyApplication) MyApplication.getInstance().getApplicationContext()).scheduleAlarm(MyApplication.getInstance());

                                        // Content messages: a receipt is sent first, then the
                                        // message is stored and perhaps downloaded, and finally a
                                        // notification is raised or suppressed.
                                        if (messageType.equalsIgnoreCase("2") || messageType.equalsIgnoreCase("4") || messageType.equalsIgnoreCase("3")) {
                                            mediaBody = bodyOfMsg;
                                        }

                                        // Send Receipts
                                        sendReceipt(chatWithjid, message.getStanzaId());

                                        // The download rule used for images, audio, videos and
                                        // locations: download when wifi-only is set and
                                        // checkStatus gives 1, when cellular-only is set and it
                                        // gives 2, or when both are set whatever the status;
                                        // otherwise the message is only stored. An image with an
                                        // empty URL is not stored at all.
                                        if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("2")) {
                                            if (!TextUtils.isEmpty(fileUrl)) {

                                                int status = Utilities.checkStatus(MyApplication.getInstance());
                                                if (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1) {
                                                    if (Settings.DOWNLOAD_ON_WIFI == 1 && Settings.DOWNLOAD_ON_CELLULAR == 0 && status == 1) {
                                                        loadImageMessageInDB(MyApplication.getInstance(), mediaBody, dataTime, message, fileUrl, isPrivate, smileyText, isReplyMessage, originHash,
                                                                replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, priority, chatWithjid, base64Thumbnail, basePath, ciExtension);

                                                        // A synchronous download on this thread, still
                                                        // inside the class lock.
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

                                            // The n_ part must be an integer; an empty or missing
                                            // duration throws, and nothing of this audio message
                                            // is stored.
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
                                                    // When a download is due but the URL is empty,
                                                    // nothing is stored; when no download is due, the
                                                    // video is stored even with an empty URL.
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


                                            // The recent row is updated before the message is
                                            // inserted; both use dataTime as the time and "1" as
                                            // the type.
                                            updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                    "", "", isGroup, chatWithjid, messageBody,
                                                    dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "1", priority);
                                            // linkData is stored only when the li extension was
                                            // present and Utilities.pullLinks finds a link in the
                                            // body; otherwise the link flag is kept and the
                                            // preview stays empty.
                                            if (isLINK == 1) {
                                                if (Utilities.pullLinks(messageBody).size() > 0) {
                                                    Log.d("link found parse stanza", "YES");
                                                    Log.d("link metaData Success", linkData);

                                                    addChatMessageToDatabase(MyApplication.getInstance(), sentBy(message), chatWithjid, messageBody, 0, dataTime,
                                                            message.getStanzaId(), "1", "", "", "",
                                                            "", "", "", "", "", "",
                                                            isPrivate, smileyText, isReplyMessage, originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration,
                                                            mimeTypeVal, isLINK, linkData);
                                                    // The unread counter is raised unless this chat is
                                                    // the one open in Settings.UserFriendJID.
                                                    if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                        Utilities.updateCounterValue(chatWithjid.toString());
                                                    }
                                                } else {

                                                    Log.d("link found parse stanza", "YES");

                                                    addChatMessageToDatabase(MyApplication.getInstance(), sentBy(message), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "1", "", "", "",
                                                            "", "", "", "", "", "",
                                                            isPrivate, smileyText, isReplyMessage, originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength,
                                                            duration, mimeTypeVal, isLINK, "");
                                                    if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                        Utilities.updateCounterValue(chatWithjid.toString());
                                                    }
                                                }
                                            } else {

                                                Log.d("link found parse stanza", "No");

                                                addChatMessageToDatabase(MyApplication.getInstance(), sentBy(message), chatWithjid, messageBody, 0,
                                                        dataTime, message.getStanzaId(), "1", "", "", "", "",
                                                        "", "", "", "", "", isPrivate, smileyText, isReplyMessage,
                                                        originHash, replyFileHash, bodyOfMsgReply, originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, isLINK, "");
                                                if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                    Utilities.updateCounterValue(chatWithjid.toString());
                                                }
                                            }

                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("Youtube")) {

                                            // "Youtube" messages are stored like plain text,
                                            // without link or reply data.
                                            String messageBody = "" + message.getBody();

                                            int isGroup = message.getType() == Message.Type.groupchat ? 1 : 0;

                                            updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                    "", "", isGroup, chatWithjid, messageBody,
                                                    dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "1", priority);

                                            addChatMessageToDatabase(MyApplication.getInstance(), sentBy(message), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "1", "", "", "",
                                                    "", "", "", "", "", "", isPrivate, smileyText, 0, "", "", "", "", "", "", "", "", 0, "");
                                            if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                Utilities.updateCounterValue(chatWithjid.toString());
                                            }
                                        } else if (!TextUtils.isEmpty(messageType) && messageType.equalsIgnoreCase("5")) {
                                            String messageBody = "" + message.getBody();

                                            // latitude and longitude start as "", so they are
                                            // never null here; a missing u attribute makes fileUrl
                                            // null and drops the location message.
                                            if (latitude != null && longitude != null && fileUrl != null) {

                                                int status = Utilities.checkStatus(MyApplication.getInstance());
                                                // An empty fileUrl skips the download rules and
                                                // stores the location without downloading.
                                                if (!TextUtils.isEmpty(fileUrl) && (Settings.DOWNLOAD_ON_WIFI == 1 || Settings.DOWNLOAD_ON_CELLULAR == 1)) {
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


                                            // For contact messages, j holds the contact JSON,
                                            // which is also the source of the name through
                                            // GetVCardName; without j, nothing is stored.
                                            if (!TextUtils.isEmpty(jid)) {

                                                String username2 = GetVCardName(jid);
                                                updateChatMessageInRecentDB(MyApplication.getInstance(),
                                                        "", "", isGroup, chatWithjid, messageBody,
                                                        dataTime, message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "Contact", priority);

                                                // The JSON goes into the contactMobile slot and the
                                                // name into contactName, with type "Contact".
                                                addChatMessageToDatabase(MyApplication.getInstance(), sentBy(message), chatWithjid, messageBody, 0, dataTime, message.getStanzaId(), "Contact", "", "", "",
                                                        "", latitude, longitude, "", username2, jid, isPrivate, smileyText, isReplyMessage, originHash,
                                                        replyFileHash, bodyOfMsgReply,
                                                        originKey, replyFileSize, replyFileLength, duration, mimeTypeVal, 0, "");
                                                if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {
                                                    Utilities.updateCounterValue(chatWithjid.toString());
                                                }
                                            }
                                        }

                                        // A message counts as priority when isPrivate is non-empty
                                        // and not "0", which happens when a p_ part was present.
                                        boolean isPriority = !TextUtils.isEmpty(isPrivate) && !isPrivate.equalsIgnoreCase("0");
                                        // In the open chat, messages are marked read and a tone is
                                        // requested instead of a notification.
                                        if (Settings.UserFriendJID != null && Settings.UserFriendJID.toString().equalsIgnoreCase(chatWithjid.toString())) {

                                            MessageUtils.updateMessageIsRead(chatWithjid.toString());
                                            Intent intent = new Intent();
                                            intent.setAction(Constants.ACTION_PLAY_TONE);
                                            MyApplication.getInstance().sendBroadcast(intent);

                                        } else if (DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().notificationsDao().getNotificationStanzaId(message.getStanzaId()) == null) {

                                            // The notification text is the body for text messages
                                            // and a label from getAlphabeticalMessageType
                                            // otherwise. Priority messages need
                                            // READ_NOTIFICATIONS_SECRET 1 and others
                                            // READ_NOTIFICATIONS_SIMPLE 1; a file URL containing
                                            // ".gif" shows "GIF".
                                            String body = messageType.equalsIgnoreCase("1") || messageType.equalsIgnoreCase("Text") ? message.getBody() : Utilities.getAlphabeticalMessageType(messageType);
                                            if (isPriority) {
                                                if (Settings.READ_NOTIFICATIONS_SECRET == 1) {

                                                    NotificationUtils.sendNotification(MyApplication.getInstance(), chatWithjid, body,
                                                            messageType, message.getType() == Message.Type.groupchat, isPriority);
                                                }
                                            } else {
                                                boolean isGifSearch = fileUrl != null && fileUrl.contains(".gif");
                                                if (isGifSearch) {
                                                    body = "GIF";
                                                }
                                                if (Settings.READ_NOTIFICATIONS_SIMPLE == 1) {
                                                    NotificationUtils.sendNotification(MyApplication.getInstance(), chatWithjid, body,
                                                            messageType, message.getType() == Message.Type.groupchat, isPriority);
                                                }
                                            }
                                        } else {
                                            // When the notifications table already holds this
                                            // stanza, its row is removed here and no notification
                                            // is shown.
                                            NotificationDataModel dbMsg = new NotificationDataModel(message.getStanzaId());
                                            DatabaseClient.getDatabaseInstance(MyApplication.getInstance()).getDatabase().notificationsDao().delete(dbMsg);
                                        }
                                    }
                                }
                            }

                        } else if (message.getType() == Message.Type.groupchat) {
                            // Group messages without ci: another member's typing, or a group
                            // change that member made.
                            parseGroupChange(message);
                        }
                    } else if (mucUser != null && mucUser.getInvite() != null) {

                        // Reached only for stanzas that are neither chat nor groupchat, such as a
                        // normal-type MUC invitation.
                        parseInvitationMucMessage(message.getFrom(), mucUser);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Order matters: the message row must be inserted before the thumbnail and file-size updates,
     * because those look the row up by stanza id.
     */
    private static void loadVideoMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        // Slots by position: messageTime goes to packetID, the stanza id to messageID, mediaUrl to
        // messageName and info1 (isPrivate) to messageStatus. imageUrl stays empty, so
        // addChatMessageToDatabase makes no video thumbnail file.
        addChatMessageToDatabase(context, sentBy(message), jid, TextUtils.isEmpty(messageText) ? "" : messageText, 0,
                messageTime, message.getStanzaId(), "4", "", mediaUrl, "", "", "", "", "", "", "", info1, info2,
                infoFlag, info3, info4, info5, info6, info7, info8, info9, info10, 0, "");
        updateChatMessageInRecentDB(MyApplication.getInstance(), "", "", isGroupChat, jid, "Video", messageTime,
                message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "4", counter);
        // downloaded starts at 0; DownloadAndReadVideoMessageOnclick sets it to 1 once the file is
        // complete.
        UpdateDownloaded(MyApplication.getInstance(), message.getStanzaId(), 0);
        // The unread counter only grows when this chat is not the one currently open
        if (Settings.UserFriendJID == null || !Settings.UserFriendJID.toString().equalsIgnoreCase(jid.toString())) {
            Utilities.updateCounterValue(jid.toString());
        }
        // Arguments go in as (thumbnail, stanza id), the order updateBase64ThumbnailInDatabase
        // passes on. fileSize receives the s_ value of the descriptor from parseStanza.
        updateBase64ThumbnailInDatabase(thumbnailBase64, message.getStanzaId());
        Utilities.getDataBaseObject().messageDao().updateFileSize(fileSize, message.getStanzaId());
    }

    /**
     * Stores an incoming image message without its file: the message row, then the recent row
     * ("GIF" when the URL contains ".gif", else "Photo", with type "Image"), downloaded 0, the
     * unread counter, then the thumbnail and size.
     */
    private static void loadImageMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, StandardExtensionElement element) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        // The inline preview comes from the h_ value written below, not from a file made here.
        addChatMessageToDatabase(context, sentBy(message), jid, "" + messageText, 0, messageTime,
                message.getStanzaId(), "2", "", mediaUrl, "", "", "", "", "", "", "", info1, info2, infoFlag, info3,
                info4, info5, info6, info7, info8, info9, info10, 0, "");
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

    /**
     * Location version: here the recent row is written first, with type "Location", then the
     * message, then the same flag, counter, thumbnail and size steps.
     */
    private static void loadLocationMessageInDB(Context context, String messageText, String messageTime,
            Message message, String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4,
            String info5, String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, String locationInfo1, String locationInfo2,
            String locationInfo3) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        message.getFrom();
        updateChatMessageInRecentDB(context, "", "", isGroupChat, jid, messageText, messageTime,
                message.getStanzaId(), "f", Constants.INCOMING_MESSAGE_STATE, 0, "Location", counter);
        // parseStanza passes "", latitude and longitude, so thumbNail stays empty and latitude and
        // longitude fill latitudeDest and longitudeDest. imageUrl is empty, so no location
        // thumbnail file is made.
        addChatMessageToDatabase(context, sentBy(message), jid, messageText, 0, messageTime, message.getStanzaId(),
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
     * Audio version: the duration string (info9) also fills the videoThumbnail slot, the recent
     * preview is "Audio" with type "3", and no base64 thumbnail is written.
     */
    private static void loadAudioMessageInDB(Context context, String messageText, String messageTime, Message message,
            String mediaUrl, String info1, String info2, int infoFlag, String info3, String info4, String info5,
            String info6, String info7, String info8, String info9, String info10, int counter, Jid jid,
            String thumbnailBase64, String fileSize, StandardExtensionElement element) {
        int isGroupChat = message.getType() == Message.Type.groupchat ? 1 : 0;
        addChatMessageToDatabase(context, sentBy(message), jid, "" + messageText, 0, messageTime,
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
     * Builds a plain-text transcript of the given messages for types "1", "2", "3", "4",
     * "Location" and "Contact". Text lines read "[date, time] name: text" followed by a newline
     * and "<br />"; other types use "name : time : text" with "\n\r". A null list gives "".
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
                    // Incoming lines use the part of fromName before '@', i.e. the number rather
                    // than a saved contact name.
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

                    try {
                        if (chatType.equalsIgnoreCase("1")) {
                            builder.append("[");
                            builder.append(DateUtils.getFormattedDateWithDayAndMonth(chatDateTime));
                            builder.append(", ");
                            builder.append(DateUtils.getTimeInAmPm(chatDateTime));
                            builder.append("] ");
                            builder.append((message_type == 0) ? contact_name : my_name);
                            builder.append(": ");
                            builder.append(chatMessage);
                            builder.append("\n");
                            builder.append("<br />");
                        } else if (chatType.equalsIgnoreCase("3")) {

                            // getUriForFile throws when the file lies outside the provider's
                            // shared paths; the catch then logs the error and this message's line
                            // is left out.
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

    /**
     * Returns the numbers of phone-contacts rows flagged phone_is_in_my_phone_contacts '0', such
     * as the placeholders made by updateAllowLastSeenAndAllowDP; bulkInsert rows carry 1. Returns
     * an empty list when there are none.
     */
    public static ArrayList<String> getNumbersNotInContacts(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = {"_id", "phone_contact_id", "phone_contact_name", "is_wim", "is_favourite",
                "phone_contact_number", "phone_contact_status", "phone_presence_mode", "phone_presence_type"};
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

    /**
     * Sends a MUC/Sub subscribe IQ of type set from the user to the room, with nickName as the
     * nick, asking for the messages, affiliations, config, subject and system event nodes. Errors
     * are swallowed, and the reply only reaches the logging listener.
     */
    public static void subscribeStanza(String nickName, Jid jid, Jid from) {
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder("subscribe", "urn:xmpp:mucsub:0");
        builder.addElement("nick", nickName);
        builder.addElement("to", nickName);
        builder.addElement("from", from.toString());
        // The builder starts from the standard subscribe element, and the raw text appended after
        // it supplies the nick attribute and the event children.
        IQ.IQChildElementXmlStringBuilder iqChildElementXmlStringBuilder = new IQ.IQChildElementXmlStringBuilder(builder.build());
        iqChildElementXmlStringBuilder.append(" nick='" + nickName + "'>" +
                "<event node='urn:xmpp:mucsub:nodes:messages'/> " +
                "<event node='urn:xmpp:mucsub:nodes:affiliations'/> " +
                "<event node='urn:xmpp:mucsub:nodes:config'/> " +
                "<event node='urn:xmpp:mucsub:nodes:subject'/> " +
                "<event node='urn:xmpp:mucsub:nodes:system' />");
        // An anonymous IQ whose child builder is the prepared one, so getIQChildElementBuilder
        // ignores the xml it is given.
        IQ stanza = new IQ("subscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                return iqChildElementXmlStringBuilder;
            }
        };
        stanza.setFrom(from);
        stanza.setTo(jid);
        stanza.setType(IQ.Type.set);

        Log.e("subscribeStanza", stanza.toString());
        try {
            // Uses the static myFilter and myListnere above as the response filter and callback.
            MyApplication.getInstance().getConnection().sendStanzaWithResponseCallback(stanza, myFilter, myListnere);
        } catch (Exception e) {
        }
    }

    /**
     * Always returns "".
     */
    public static String getProfilePath(Context context, String userName) {
        return "";
    }

    /**
     * Handles a room invitation: it records the room in recents, with the invite reason as its
     * title and "Group Created" as the preview, then subscribes the user to the room's events. A
     * random UUID serves as the preview's packet id.
     */
    public static void parseInvitationMucMessage(Jid groupJid, MUCUser mucUser) {
        try {
            String stanzaID = UUID.randomUUID().toString();
            System.out.println("parseInvitationMucMessage: called");
            System.out.println("stanzaID: " + stanzaID);
            System.out.println("groupJid: " + new Gson().toJson(groupJid));
            System.out.println("mucUser.getInvite().getReason(): " + mucUser.getInvite().getReason());
            System.out.println("JidUtils.createJid: " + new Gson().toJson(JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan")));
            String from = mucUser.getInvite().getReason();

            Jid MUCJID = groupJid;

            // The reason fills roomTitle, which also becomes the contact name; the message type is
            // "invitation", incoming and not secret, with the time from getGMTTime.
            updateChatMessageInRecentDB(MyApplication.getInstance(), "", from, 1, MUCJID, "Group Created",
                    XmppUtils.getGMTTime(), stanzaID, "f", Constants.INCOMING_MESSAGE_STATE, 0, "invitation", 0);
            // The user's own JID is rebuilt as MSISDN@<Settings.getUrls()[1]>/clan and used as the
            // IQ's from; Settings.UserMSISDN is also the nick, which parseGroupChange relies on.
            subscribeStanza(Settings.UserMSISDN, groupJid, JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan"));
        } catch (Exception e) {
            android.util.Log.e("parseInvitationMessage", e.toString());
        }
    }

    /**
     * A group message without "ci": another member's typing state (XEP-0085), or a group change
     * that member made, stored as MessageUtils stores its own with the member's name for "You".
     */
    static void parseGroupChange(Message message) {
        Context context = MyApplication.getInstance();
        // sentBy gives the member nick, which is compared with Settings.UserMSISDN ignoring case;
        // that is the nick subscribeStanza registers for the user.
        String member = sentBy(message);
        // the room hands the app's own typing and changes back too
        if (member.equalsIgnoreCase(Settings.UserMSISDN)) {
            return;
        }
        StandardExtensionElement customInfo = (StandardExtensionElement) message.getExtension("urn:xmpp:customInfo");
        if (customInfo == null) {
            // A group message with a chat-state element but no customInfo is shown as the member
            // typing in the room; any other such message is ignored.
            if (message.getExtension(ChatStateExtension.NAMESPACE) != null) {
                sendTypingBroadcast(message.getFrom(), "1", true);
            }
            return;
        }
        String messageType = ExtensionElementUtils.getValue(customInfo, "messageType");
        String sendTime = ExtensionElementUtils.getValue(customInfo, "sendTime");
        String names = "";
        // body is "<groupJid>|<comma separated participant numbers>"
        for (String number : message.getBody().split("\\|")[1].split(",")) {
            names = names + (names.isEmpty() ? "" : ",") + Utilities.getContactName(context, number);
        }
        String name = Utilities.getContactName(context, member);
        String text;
        if ("add_participants".equals(messageType)) {
            text = name + " added " + names;
        } else if ("group_admin_granted".equals(messageType)) {
            text = name + " made " + names + " admin";
        } else if ("group_admin_revoked".equals(messageType)) {
            text = name + " revoked " + names + " from admin";
        } else if ("group_kicked".equals(messageType)) {
            text = name + " kicked " + names;
        } else {
            // Other types stop here, so nothing is stored.
            return;
        }
        Jid room = message.getFrom().asBareJid();
        // Stored as incoming under the room's bare JID, with the customInfo messageType as
        // fileType and sendTime as packetID; the recent row shows the same text.
        addChatMessageToDatabase(context, member, room, text, 0, sendTime, message.getStanzaId(), messageType, "", "", "",
                "", "", "", "0", "", "", "0", "0", 0, "", "", "", "", "", "", "", "", 0, "");
        updateChatMessageInRecentDB(context, "", "", 1, room, text, sendTime, message.getStanzaId(), "f",
                Constants.INCOMING_MESSAGE_STATE, 0, messageType, 0);
    }

    /** Who wrote a received message: for a group, the member's number (the MUC nick), else the sender's JID. */
    static String sentBy(Message message) {
        return message.getType() == Message.Type.groupchat ? getGroupParticipantBareJID(message.getFrom().toString())
                : message.getFrom().toString();
    }

    /**
     * Applies the user's own block or unblock of a contact to BlockedContacts and the recent row,
     * then broadcasts Blocked_Info_Changed. The row is deleted only when neither side is blocking
     * any more.
     */
    public static void iAmBlockingOrUnblocking(String contactJid, boolean iBlocked, Context context) {

        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactJid);
        if (blockedContacts == null) {
            BlockedContacts iBlockedContacts = setIBlockedObject(contactJid, iBlocked, context);
            Utilities.getDataBaseObject().blockedDao().addBlockedInfo(iBlockedContacts);
            Utilities.getDataBaseObject().recentChatDAO().updateBlocked(iBlocked, contactJid);
        } else {

            // Unblocking while the other side still blocks keeps the row with iBlocked false, and
            // the recent row is written with false.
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

        Intent intent = new Intent();
        intent.setAction("Blocked_Info_Changed");
        MyApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * The mirror of iAmBlockingOrUnblocking for the contact's side (type 15 in parseStanza); the
     * row is deleted only when the user is not blocking either.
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

    /**
     * A new BlockedContacts with only the user's flag set; the name comes from
     * Utilities.getContactNameFromJid.
     */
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
     * Shows a local notification for a one-to-one sender or, with isBadge, for a group. Nothing is
     * shown while the user is in do-not-disturb or while a mute is still running; an expired mute
     * is cleared here.
     */
    public static void sendNotification(Context context, String fullsender, String message, boolean isBadge, boolean isSecret) {

        Bitmap photo = null;
        int is_show_notification = 0;
        String senderType = "";
        String senderNameString = "";
        if (!Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_dont_disturb_text))) {

            if (isBadge) {
                fullsender = getBareJID(fullsender);
            }

            // fullsender must equal mute_jid exactly as stored; for groups it is first reduced to
            // the bare JID.
            Cursor checkifMuted = getMutedInformation(fullsender, context);

            if (checkifMuted != null) {
                String duration = checkifMuted.getString(checkifMuted.getColumnIndex("mute_duration"));
                String timeMuted = checkifMuted.getString(checkifMuted.getColumnIndex("mute_time"));
                checkifMuted.close();
                long duraionlong = Long.parseLong(duration);
                long timelong = Long.parseLong(timeMuted);
                long combine = duraionlong + timelong;
                long Current_TIME = System.currentTimeMillis();

                // Example: mute_time 1000 and mute_duration 3600000 suppress notifications until
                // the clock passes 3601000.
                if (Current_TIME <= combine)
                    is_show_notification = 0;
                else
                    is_show_notification = 1;

            } else {
                is_show_notification = 1;
            }

            if (is_show_notification == 1) {

                // Showing a notification clears the chat's muted flag and deletes its mute row.
                UpdateMutedValue(context, fullsender, 0);
                deleteMuteRecord(context, fullsender);


                if (!isBadge) {
                    senderType = "0";
                    String person_name = getBareNumberFromJID(fullsender);
                    String contactData = Utilities.getContactNameAndPhoto(context, person_name);

                    if (!TextUtils.isEmpty(contactData)) {
                        // The result of getContactNameAndPhoto is split on ":photo:" into the name
                        // and the photo URI; the code reads both parts.
                        String[] strArr = contactData.split(":photo:");
                        senderNameString = strArr[0];
                        String photo_uri = strArr[1];
                        if (!TextUtils.isEmpty(photo_uri)) {
                            try {
                                photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photo_uri));
                            } catch (Exception e) {
                                android.util.Log.e("Notification", e.toString());
                                photo = null;
                            }
                        }

                        if (TextUtils.isEmpty(senderNameString))
                            senderNameString = getBareNumberFromJID(fullsender);
                    } else {
                        senderNameString = getBareNumberFromJID(fullsender);
                    }
                } else {
                    // Groups take their name from the recent row and open the chat under the bare
                    // JID with rgroup_chat "1".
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
                openChatIntent.putExtra(
                        "rgroup_chat",
                        senderType
                );


                // Request code 0 with FLAG_UPDATE_CURRENT, so every notification shares one
                // PendingIntent, and tapping an older one opens the chat in the newest extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openChatIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(senderNameString);
                // With SHOW_PREVIEW_OF_NOTIFICATION 1, the text is shown unless isSecret, in which
                // case "Secret Message" is shown; any other setting shows "New Message".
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
                // The id is epoch seconds modulo Integer.MAX_VALUE, so two notifications posted in
                // the same second share an id and the later one replaces the earlier.
                notificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), notificationBuilder.build());

                // The launcher badge goes up by one per notification shown; launchers without
                // badge support are ignored.
                Constants.notificationNumbers++;
                try {
                    Badges.setBadge(context, Constants.notificationNumbers);
                } catch (BadgesNotSupportedException badgesNotSupportedException) {

                }

            }//end of if show notification is 1
        }

    }



    /**
     * RECENT_CONTACT_NAME of the group's recent row, or "" when there is no row.
     */
    public static String getGroupName(String groupJid) {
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
     * Always returns null.
     */
    public static Cursor getDataForChat(String jid, Context context, int lmt) {

        Cursor getData = null;

        return getData;
    }


}

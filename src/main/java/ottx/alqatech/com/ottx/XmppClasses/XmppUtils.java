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

public class XmppUtils {

    public static String TAG = "XmppUtils";

    // Logs incoming stanzas and their MUC/Sub extension, if any
    static StanzaListener myListnere = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) throws SmackException.NotConnectedException {
            Log.e("myListnere", "processStanza called");
            // Expects Message stanzas; the cast throws ClassCastException for any other stanza
            // type.
            Log.e("myListnere", new Gson().toJson((Message) stanza));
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
            Log.e("myFilter", "accept called");
            Log.e("myFilter", new Gson().toJson((Message) stanza));
            StandardExtensionElement customInfoExtension = (StandardExtensionElement) stanza.getExtension("urn:xmpp:mucsub:0");
            if (customInfoExtension != null) {
                Log.e("myFilter", "customInfoExtension != null");
                Log.e("myFilter", new Gson().toJson(customInfoExtension));
            }
            // Always true, so every stanza reaches the listener.
            return true;
        }
    };

    /**
     * Synchronized on the class, so two messages for the same JID cannot both find no chat head
     * and both insert, and the shared unread counters are updated one call at a time.
     */
    public static synchronized void updateChatMessageInRecentDB(Context context, String groupAdminJID, String roomTitle, int isGroupChat, Jid jid, String message, String messageDate, String packetId, String complexHistorySelect, String recentStatus, int recentDirection, String messageType, int isSecret) {

        int unreadCounter = 0;
        String recentJid = jid.toString();
        // Only direction 0 raises the per-chat unread count; any other direction leaves
        // unreadCounter at 0.
        if (recentDirection == 0) {
            unreadCounter = getRecentCounter(context, jid.toString());
            unreadCounter++;
            // The global unread-chats count rises once per JID: a JID already in jidsForCounter is
            // not counted again, and neither is the current friend JID.
            if (Settings.jidsForCounter != null && !Settings.jidsForCounter.contains(jid)
                    && (TextUtils.isEmpty(Settings.UserFriendJID) || !Settings.UserFriendJID.equals(jid))
            ) {
                Settings.jidsForCounter.add(jid);
                Settings.counterOfUnreadChats += 1;

                Intent intent = new Intent();
                intent.setAction(Constants.COUNTER_UPDATE_CHAT);
                context.sendBroadcast(intent);
            }
        }
        RecentTableRoom recentTableRoom;
        long idInserted;
        String jidExist = Utilities.getDataBaseObject().recentChatDAO().doesChatHeadExist(jid.toString());
        Log.d(TAG, "insert Room STATUS> jidExist" + jidExist);

        // Falls back to the number part of the JID when no bare name is found, so the contact
        // lookup always gets a key.
        String bareName = getBareName(context, recentJid);
        if (bareName.equalsIgnoreCase(""))
            bareName = getBareNumberFromJID(recentJid);
        String contactName = Utilities.getContactName(context, bareName);
        Log.d(TAG, "Utilities.getContactName(context, contactName): "+ contactName);
        String formattedNumber = "";
        // When the lookup returns the key unchanged, there is no saved contact name, so the number
        // is shown in international format. Otherwise the saved name is shown with its first word
        // capitalised.
        if(contactName.equalsIgnoreCase(bareName))
            formattedNumber = Utilities.getForamttedNumberInternationalFormat(contactName);
        else {
            formattedNumber = Utilities.FirstWordCpital(contactName);
        }
        // These defaults are stored when the phone contacts table has no status row for this
        // number.
        String presenceMode = "away";
        String presenceType = "unavailable";
        String profileUri = "";
        // An empty result means there is no chat head yet, so a full row is built and inserted.
        // Otherwise only the message fields of the existing row are changed, and its picture,
        // presence, pass code and block state are kept.
        if (TextUtils.isEmpty(jidExist)) {
            profileUri = Utilities.getProfilePicPath(jid.toString().split("@")[0]);
            String phone = Utilities.getInternationalNumber(jid.toString().split("@")[0]);
            PhoneStatusModel statusModel = getStatus(MyApplication.getInstance(),phone);
            if(statusModel!=null){
                presenceMode = statusModel.getMode();
                presenceType = statusModel.getType();
            }
            int passCodeEnabled = getIsPassCodeEnabled(context, jid.toString());
            recentTableRoom = new RecentTableRoom();
            recentTableRoom.setRECENT_CONTACT_NAME(formattedNumber);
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
            // Marked blocked if either side has blocked the other.
            recentTableRoom.setIS_BLOCKED(blockedContacts != null && (blockedContacts.isiBlocked() || blockedContacts.isOtherBlocked()));

            PhoneContactsModel phoneContactsModel = getPhoneContactsModel(context, phone);
            // -1 is stored for both fields when the number has no phone contacts row.
            int allowProfileDp = -1;
            int isInMyPhoneContacts = -1;
            if(phoneContactsModel!=null){
                allowProfileDp = phoneContactsModel.getAllowProfileDP();
                isInMyPhoneContacts = phoneContactsModel.getIsInMyPhoneContacts();
            }
            recentTableRoom.setAllowProfileDP(allowProfileDp);
            recentTableRoom.setInMyPhoneContacts(isInMyPhoneContacts);
            // A new group chat head starts with no unread flag and a zero count, whatever the
            // direction.
            if (isGroupChat == 1) {
                recentTableRoom.setRECENT_READ_UNREAD(0);
                recentTableRoom.setRECENT_READ_COUNTER(0);
            } else {
                recentTableRoom.setRECENT_READ_UNREAD(recentDirection == 0 ? 1 : 0);
                recentTableRoom.setRECENT_READ_COUNTER(unreadCounter);
            }

            // Direction 1 always stores last message status "0". Other directions keep the status
            // that was passed in.
            if (recentDirection == 1) {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS("0");
            } else {
                recentTableRoom.setRECENT_LAST_MESSAGE_STATUS(recentStatus);
            }

            idInserted = Utilities.getDataBaseObject().recentChatDAO().insertRecentDao(recentTableRoom);
            Log.d(TAG, "insert Room STATUS> " + idInserted);
            String phoneNumber = getBareNumberFromJID(jid.toString());

            WClanDatabaseProvider w = new WClanDatabaseProvider(context);

            // A new chat head also makes sure the contacts table has a row for this number.
            w.insertOrUpdateContactsDBTable(phoneNumber);

        } else {

            recentTableRoom = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString());
            recentTableRoom.setRECENT_LAST_MESSAGE(message);
            recentTableRoom.setRECENT_MESSAGE_TIMESTAMP(messageDate);
            recentTableRoom.setRECENT_LAST_MESSAGE_PACKETID(packetId);
            recentTableRoom.setRECENT_GROUP_CHAT("" + isGroupChat);
            recentTableRoom.setRECENT_ROOM_ADMIN(groupAdminJID);
            recentTableRoom.setRECENT_ROOM_TITLE(roomTitle);
            // unreadCounter is 0 unless direction is 0, so a message in another direction resets
            // the stored unread count. For example, a stored count of 3 plus one incoming message
            // gives 4, and a reply then writes 0.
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

            int updateSuccess = Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(recentTableRoom);
            Log.d(TAG, "updateSuccess STATUS ROOM > " + updateSuccess);
        }

    }

    public static void detechatmessageToDatabase(
            Context context,
            final int id, String currentChat) {


        Utilities.getDataBaseObject().messageDao().deleteChatMessage(id);
        Utilities.getDataBaseObject().recentChatDAO().deleteChatMessageFromRecent(id);
        // Runs after both deletes so the recent entry is rebuilt from the messages that remain.
        XmppUtils.getLastMessage(context, currentChat);

    }

    public static void deleteMuteRecord(
            Context context,
            String jid) {
        // The JID is used as a LIKE pattern, so % and _ in it match as wildcards, and ASCII
        // letters match case-insensitively under SQLite.
        String selection = "mute_jid LIKE ?";
        context.getContentResolver().delete(
                WClanDatabaseProvider.MUTE_CONTENT_URI,
                selection,
                new String[]{jid}
        );
    }


    public static int getIsPassCodeEnabled(Context context, String jid) {
        String selection = "proper_ties_jid = ?";
        String[] projection = { "pass_code_enabled" };
        // Returns 0 when the JID has no properties row.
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

    public static void setPasscodeToZero(Activity context){
        ContentValues contentValues = new ContentValues();
        contentValues.put("pass_code_enabled",0);
        // A null selection updates every properties row, so the pass code is turned off for all
        // chats, and the recent table is cleared the same way.
        context.getContentResolver().update(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI,contentValues,null,null);
        Utilities.getDataBaseObject().recentChatDAO().updatePassCodeToZero(0);

    }


    public static int getIsWatchReceiptSent(Activity context, String packetId) {

        ottx.alqatech.com.ottx.room.Message message = Utilities.getDataBaseObject().messageDao().getIsWatchedReceiptSent(packetId);

        if (message != null) {
            return message.getIsWatchedReceiptSent();
        }

        // 0 when no message has this packet id.
        return 0;
    }

    public static void UpdateTimerStatus(Context context, String packetId) {
        Utilities.getDataBaseObject().messageDao().updateTimerStatus(packetId);

    }

    public static void UpdateDownloading(Context context, String packetId, String downloading) {
        Utilities.getDataBaseObject().messageDao().updateDownloading(packetId, downloading);

    }

    public static void UpdateDownloaded(Context context, String packetId, int downloaded) {
        Utilities.getDataBaseObject().messageDao().updateDownloaded(packetId, downloaded);

    }

    public static void updateBase64ThumbnailInDatabase(String id, String thumb64) {
        Utilities.getDataBaseObject().messageDao().updateBase64Thumbnail(id, thumb64);

    }


    public static void UpdateLocalUrl(Context context, String packetId, String localUrl,
                                      String messageType, String localThumbnail) {


        File compressedImageFile = null;
        // Only message type "2" with a local path gets a compressed thumbnail. Every other case
        // stores "" as the thumbnail.
        if (messageType.equalsIgnoreCase("2") && !localUrl.isEmpty()) {

            MyApplication.getInstance().ReadSettings();
            try {
                if (!Constants.Video_Thumbnail_folder.exists()) {
                    Constants.Video_Thumbnail_folder.mkdirs();
                }

                Utilities.writeNoMediaFile(Constants.Cohere_Thumbnail_path);

                File actualImage = new File(localUrl);
                // A size setting of 0 falls back to 300. The output is a JPEG at quality 20 in the
                // thumbnail path.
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
                // If compression fails, the local URL is still saved, with an empty thumbnail
                // path.
                compressedImageFile = null;
            }

        }
        Utilities.getDataBaseObject().messageDao().updateLocalUrl(packetId, localUrl, compressedImageFile == null ? "" : compressedImageFile.getAbsolutePath());

    }

    public static boolean updateFavourite(Context context, String number,int fav) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_favourite",fav);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        // True when at least one contact row matched the number.
        return checkupdated > 0;
    }

    public static void UpdateMutedValue(Context context, String jid, int isMuted) {

        Utilities.getDataBaseObject().recentChatDAO().updateMutedValue(isMuted, jid);

    }

    public static void UpdateTaggedValue(Context context, String jid, int isTagged) {
        Utilities.getDataBaseObject().recentChatDAO().updateTaggedValue(isTagged, jid);


    }

    public static boolean updateStatusAndMode(Context context, String number, String status, String mode,String type) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_contact_status",status);
        contentValues.put("phone_presence_mode",mode);
        contentValues.put("phone_presence_type",type);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        // True when at least one contact row matched. No row is inserted for an unknown number.
        return checkupdated > 0;
    }

    public static boolean updatePresenceType(Context context, String number, String presenceType) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("phone_presence_type",presenceType);
        int checkupdated = context.getContentResolver().update(WClanDatabaseProvider.PHONE_CONTACTS_URI, contentValues,
                "phone_contact_number = ? ", new String[]{number});
        Log.d("Presencee"," updatePresenceType check =  "+(checkupdated > 0));
        return checkupdated > 0;
    }

    /**
     * Splits the list into copied slices of L items each, and the last slice may be shorter. For
     * example, 7 items with L = 3 give sizes 3, 3 and 1. An empty list gives no slices, and L must
     * be positive.
     */
    static <T> List<List<T>> chopped(List<T> list, final int L) {
        List<List<T>> parts = new ArrayList<List<T>>();
        final int N = list.size();
        for (int i = 0; i < N; i += L) {
            // Each slice is copied, so later changes to the source list do not reach the parts.
            parts.add(new ArrayList<T>(
                    list.subList(i, Math.min(N, i + L)))
            );
        }
        return parts;
    }

    public static int bulkInsert(Context context,ArrayList<PhoneContactsModel> arrayList){
        List<ContentValues> contentValuesList = new ArrayList<>();

        ContentValues contentValues;
        int isWim = 0;
        int isFav = 0;
        for(int i=0;i<arrayList.size();i++){
            isWim = 0;
            isFav = 0;
            // Only the string "1", in any case, counts as set. Null, empty or any other value
            // stores 0.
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
            // Every contact inserted here is marked as being in the phone contacts.
            contentValues.put("phone_is_in_my_phone_contacts",1);
            contentValues.put("phone_i_am_his_contact",arrayList.get(i).getIAmHisContact());
            // The matching recent row is updated for each contact before the bulk insert. Its JID
            // is the number plus Settings.getUrls()[1] plus "/clan".
            Utilities.getDataBaseObject().recentChatDAO().updateIsInContactsAndAllowProfile(arrayList.get(i).getAllowProfileDP(),1,arrayList.get(i).getNumbers()+ Settings.getUrls()[1]+"/clan");
            Log.e("contentValues.put","[ "+i+" ] "+arrayList.get(i).getNumbers()+"  iAmHisContact:  "+arrayList.get(i).getIAmHisContact());
            contentValuesList.add(contentValues);
        }
        ContentValues[] contentValues1 = new ContentValues[contentValuesList.size()];
        contentValuesList.toArray(contentValues1);
        // Returns the count reported by the provider's bulkInsert.
        return context.getContentResolver().bulkInsert(WClanDatabaseProvider.PHONE_CONTACTS_URI,contentValues1);
    }

    public static PhoneContactsModel getPhoneContactsModel(Context context,String number) {
        String selection = "phone_contact_number = ?";
        PhoneContactsModel phoneContactsModel = null;
        String[] projection = {"phone_contact_number", "phone_contact_status", "phone_presence_type", "phone_presence_mode", "phone_is_dp_exists", "phone_allow_last_seen", "phone_allow_profile_dp", "phone_is_in_my_phone_contacts", "phone_i_am_his_contact"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection, selection, new String[]{number}, null
        );
        if(null !=cursor){
            // Only the first matching row is read: the break ends the loop after one pass, so this
            // works as an if. Returns null when no row matches the number or the query gives no
            // cursor.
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

    public static PhoneStatusModel getStatus(Context context,String number) {

        String selection = "phone_contact_number = ?";
      PhoneStatusModel phoneStatusModel = null;
        String[] projection = {"phone_contact_number","phone_contact_status", "phone_presence_type", "phone_presence_mode"};
        Cursor cursor = context.getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                projection, selection, new String[]{number}, null
        );
        if(null !=cursor){
            // Reads only the first matching row, like getPhoneContactsModel; null when the number
            // has no row.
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
     * Only contacts with is_wim '1' are returned. When none match, the list is empty; null comes
     * back only when the query gives no cursor.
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
            return phoneStatusModels;
        }
        return null;

    }
}

package ottx.alqatech.com.ottx.XmppClasses;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smackx.privacy.PrivacyList;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.AlarmForUpdatingTypingStatus;
import ottx.alqatech.com.ottx.Utils.PhoneStatusModel;
import ottx.alqatech.com.ottx.Utils.SendMultipleReadReceipts;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * Static helpers for the XMPP layer: block flags, pending read receipts, typing alarms, presence
 * packets and the local broadcasts that tell the UI about them. Most send paths swallow
 * exceptions, so a failed send leaves no trace for the caller.
 */
public class XmppUtils {

    public static String TAG = "XmppUtils";

    /**
     * The block state is carried as text in a blockInfo extension. Failures are swallowed and
     * nothing is queued, unlike read receipts.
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
     * Upserts the block flag for jid: it updates first and inserts only when no row matched. It
     * returns true only when an existing row was updated. The "blocked_by_other" broadcast is sent
     * in both cases.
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
     * Only a stored value of exactly 1 counts as blocked. A missing row or any other value gives
     * false.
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

        return isBlocked;
    }

    public static void UpdateReadMessageStatus(String packetID){
        // Sets the message's read status to 3.
        Utilities.getDataBaseObject().messageDao().UpdateReadMessageStatus(packetID, 3);
    }

    public static void UpdateReadMessageStatusInRecentChats(String jid){
        Utilities.getDataBaseObject().recentChatDAO().updateReadMessageStatus(jid);
    }

    public static void addReceiptToDB(String stanzaid,String stanzabody) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("stanza_id",stanzaid);
        contentValues.put("stanza_body",stanzabody);
        MyApplication.getInstance().getApplicationContext().getContentResolver().insert(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,contentValues);
    }

    public static boolean haveReceipt(String stanzaid) {
        String where = "stanza_id = ?";

        Cursor cursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,null,where,new String[]{stanzaid},null);
        return cursor != null && cursor.moveToFirst();
    }

    /**
     * Lookup matches by equality. Delete uses LIKE with the same argument.
     */
    public static void deleteReceiptFromDB(String stanzaid) {

        if (haveReceipt(stanzaid)) {
            String where = "stanza_id LIKE ?";
            MyApplication.getInstance().getApplicationContext().getContentResolver().delete(WClanDatabaseProvider.PENDING_RECEIPTS_CONTENT_URI,where,new String[]{stanzaid});
        }
    }

    /**
     * Returns null, not an empty list, when no receipts are queued, so callers must check for
     * null. Rows whose body cannot be read are skipped.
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
        return pendingReceipts;
    }

    public static void sendReceipt(Jid user, String packetID) {

        Message message = new Message();
        message.setStanzaId(packetID);

        message.setTo(user);
        // Receipts to a jid containing "@conference" go out as groupchat. All others go out as
        // chat.
        if (user.toString().contains("@conference")) {
            message.setType(Message.Type.groupchat);
        } else {
            message.setType(Message.Type.chat);
        }

        CustomExtensionElement.Builder builder = CustomExtensionElement.builder("ci","");
        builder.addAttribute("d","t_16");
        message.addExtension(builder.build());

        // The message is serialized before sending so the same XML can be queued if there is no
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
     * isRecording is always the negation of isTyping, so isTyping false is reported as recording.
     * For group chats, the jid is the bare room jid and the name is looked up from the participant
     * part.
     */
    public static void sendTypingBroadcast(Jid from,String groupChat,boolean isTyping) {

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
            bResultIntent.putExtra("isTypingStatus",isTyping);
            bResultIntent.putExtra("isRecording",!isTyping);
            broadcastManager.sendBroadcast(bResultIntent);

            updateTypingStatus(rJID,MyApplication.getInstance(),isTyping?Constants.TYPING : Constants.RECORDING);

            scheduleAlarmForTypingOver(MyApplication.getInstance(),rJID);
        }catch (Exception e){

        }

    }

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

    public static void scheduleAlarmForTypingOver(Context context,String jid){

        Long dueTime = new GregorianCalendar().getTimeInMillis();
        // The typing indicator is cleared 4000 ms after the most recent typing or recording event.
        dueTime = dueTime + 4000;

        // Last four digits of the jid's local part serve as the request code
        String[] parts = jid.split("@");
        // Example: "971501234567@host" gives local part "971501234567" and request code 4567. The
        // local part must have at least four characters and end in digits, or this throws; callers
        // catch it, and then no alarm is set. Reusing the code with FLAG_UPDATE_CURRENT replaces
        // the pending alarm for that jid, so each new typing event restarts the countdown.
        int requestCode = Integer.parseInt(parts[0].substring(parts[0].length() - 4).toString());
        Intent alaramIntent = new Intent(context,AlarmForUpdatingTypingStatus.class);
        alaramIntent.putExtra("jid",jid);
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire on time even in Doze. Older
        // versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,dueTime,PendingIntent.getBroadcast(context,requestCode,alaramIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP,dueTime,PendingIntent.getBroadcast(context,requestCode,alaramIntent,PendingIntent.FLAG_UPDATE_CURRENT));
        }

    }

    /**
     * Re-announces the stored user status after authentication. In the foreground the stored mode
     * is sent as is. In the background, available is sent as away.
     */
    public static void autheticatedActions(){
        if (Utilities.isAppForground(MyApplication.getInstance())){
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
                // Away expires at AlaramCurrentMillis + AlaramDuration. For example, 1000 + 600000
                // expires at 601000 ms. After that the status is saved as available. While away is
                // still active, pending read receipts are not sent.
                Long timeStamp = System.currentTimeMillis();//get current time
                Long tillTime = Long.valueOf(Settings.AlaramCurrentMillis)+Long.valueOf(Settings.AlaramDuration);
                if(timeStamp>tillTime){
                    Settings.userStatus = MyApplication.getInstance().getString(R.string.mode_available_text);
                    ((MyApplication) MyApplication.getInstance().getApplicationContext()).SaveSettings();
                    SendModePacket(Settings.userStatus);
                    new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
                }else{
                    SendModePacket(Settings.userStatus);
                }
            }
        }else{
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
                    SendModePacket(MyApplication.getInstance().getString(R.string.mode_invisible_text));
                    new SendMultipleReadReceipts(MyApplication.getInstance()).execute("");
                }else{
                    SendModePacket(Settings.userStatus);
                }
            }
        }
    }

    /**
     * Only the exact, case-sensitive strings "available", "away", "dnd" and "xa" produce a
     * presence. Any other value sends nothing. All presences go out with priority 1 and the custom
     * status text.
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
     * Sends unavailable and then available/away. The available/away presence is sent last, so it
     * is the state left on the server. Each send has its own try so the second still runs if the
     * first fails. Requires an authenticated connection.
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
     * Synchronized so presence updates for different contacts cannot interleave their database
     * writes and broadcasts. Contacts are keyed by the jid's local part converted with
     * getInternationalNumber. Recent chats are keyed by the jid with "/clan" appended.
     */
    public static synchronized void updatePresence(Jid from, String type, String status, String mode) {
        String smack_from = from + "/clan";

        // For unavailable, only the type is stored. The last known status and mode are read back
        // so the broadcast and the recents row keep the contact's status text.
        if (type.equalsIgnoreCase("unavailable")) {

            String b_jid = from.toString().split("@")[0];
            b_jid = Utilities.getInternationalNumber(b_jid);

            String stat = "";
            String modee = "";

            updatePresenceType(MyApplication.getInstance(), b_jid, type);
            updatePresenceData(MyApplication.getInstance(),type, b_jid);

            PhoneStatusModel model = getStatus(MyApplication.getInstance(),b_jid);

            if (model != null) {
                stat = model.getStatus();
                modee = model.getMode();
            }

            sendStatusChangeBroadCasr(from.toString(),modee,stat);

            Utilities.getDataBaseObject().recentChatDAO().updatePresenceInRecents(type,modee,stat,smack_from);

        } else {

            String b_jid = from.toString().split("@")[0];
            b_jid = Utilities.getInternationalNumber(b_jid);

            // Stored values replace a missing or error status where one is known
            String resolvedType = type;
            String resolvedStatus = status;
            String resolvedMode = mode;

            if (mode != null ) {
                sendStatusChangeBroadCasr(from.toString(),mode,status);
            }

            if(TextUtils.isEmpty(status) || status.contains("Connection failed") || status.contains("Stream closed")){
                PhoneStatusModel model = getStatus(MyApplication.getInstance(),b_jid);

                if (model != null) {
                    resolvedStatus = model.getStatus();
                    resolvedType = model.getType();
                    resolvedMode = model.getMode();
                }
            }


            // Only available plus chat counts as online (0) in the broadcasts. Every other
            // combination reports 1. Here the presence log gets the raw status while the status
            // table and recents get the resolved values.
            if (type.equalsIgnoreCase("available") && mode.equalsIgnoreCase("chat")) {

                String number = from.toString().split("@")[0];
                number = Utilities.getInternationalNumber(number);

                // The timestamp is formatted in the device's default time zone, because no zone is
                // set on the formatter.
                SimpleDateFormat dateformatGMT =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

                Context ctx = MyApplication.getInstance().getApplicationContext();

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
     * Shares the "Presence_Refresh" action with sendStatusChangeBroadCasr. Receivers tell them
     * apart by extras: this one sends a bare jid and an int status, the other sends the full jid
     * with mode and status strings.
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

    public static void sendBroadcast(String from, int presenceValue) {
        Intent bResultIntent = new Intent("Presence");
        bResultIntent.putExtra("rcontact_jid",from);
        bResultIntent.putExtra("rcontact_status",presenceValue);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getInstance());
        broadcastManager.sendBroadcast(bResultIntent);
    }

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



            // The edited items are written under Settings.PrivacyListName, which need not be the
            // name of the default list read above. Any failure, including having no connection, is
            // only logged.
            privacyListManager.updatePrivacyList(Settings.PrivacyListName,privacyItems);

        }catch (Exception e){
            Log.d("deleteEveryThing"," = Exception = "+e.getMessage());
        }
    }


}

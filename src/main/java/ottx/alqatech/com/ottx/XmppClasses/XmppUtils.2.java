package ottx.alqatech.com.ottx.XmppClasses;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.BareJid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

public class XmppUtils {

    public static boolean shouldSendPushOrNot(BareJid jid)
    {

        boolean decoy = false;

        if(MyApplication.getInstance().getConnection() != null && MyApplication.getInstance().getConnection().isConnected() && MyApplication.getInstance().getConnection().isAuthenticated() )
        {
            Presence presence = getRosterList().getPresence(jid);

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


    public static String makeSendPushNotificationJid(String jid)
    {
        String dest = jid.split("@")[0];

        return dest;
    }


    public static void addSeenTime(String id, String time)
    {
        Utilities.getDataBaseObject().messageDao().addSeenTime(id,time,1);
    }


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

    public static Roster getRosterList() {
        Roster roster = null;
        if (MyApplication.getInstance().getConnection() != null) {
            roster = Roster.getInstanceFor(MyApplication.getInstance().getConnection());
        }
        return roster;
    }

    public static File makeVcard(Context context, String vcard_detail) {


        String fileName="generated.vcf";
        ArrayList<String> phonelist=new ArrayList<String>();
        ArrayList<String> labellist=new ArrayList<String>();

        File file=null;
        String name=null;
        String surName =null;
        try {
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
                    fw.write("N:" + name + "\r\n");
                    fw.write("FN:" + surName + "\r\n");
                    for (int i = 0; i < labellist.size(); i++) {
                        fw.write("TEL;TYPE=" + labellist.get(i) + ",VOICE:" + phonelist.get(i) + "\r\n");
                    }
                    fw.write("END:VCARD\r\n");
                    fw.close();
                } catch (Exception ex) {
                    Log.d("", "");
                }
        }
        catch (Exception ex)
            {}



        return file;

    }

    public static void exportChat(Context context,String chatJid, String getContact, String To)
    {
        ArrayList<Uri> uriList = new ArrayList<>();

        String records = "";
        File file = null;
        FileWriter fw=null;

        try {
            String rootPath = "/sdcard/wim/exportedchats/";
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
                    if (messageType.equalsIgnoreCase("1")) {

                        records += (direction == 0 ? (chatTo  ):myName) +  " : "+ DateUtils.getTimeForRecentChat(dateTime) + " : " + chatMessage;
                        fw.append(records);
                        records="";

                        fw.append("\n\r");

                    } else if (messageType.equalsIgnoreCase("3")) {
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

        if (fw != null){
            try {
                fw.flush();
                fw.close();
            } catch (Exception ex) {
                Log.e("Exception", "" + ex.toString());
            }
        }


        if (count > 0)
        {

            Intent testIntent = new Intent(
                    Intent.ACTION_SEND_MULTIPLE);
            testIntent.setData(Uri.parse("mailto:"));
            testIntent.setType("plain/text");
            testIntent.putExtra(Intent.EXTRA_SUBJECT, "Talkshawk Chat");
            testIntent.putExtra(Intent.EXTRA_TEXT, "Here is the chat of "+chatTo);
            testIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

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
                query.setRECENT_IS_SECRET(0);
                query.setRECENT_LAST_MESSAGE("");
                query.setRECENT_MESSAGE_TYPE("1");
                Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(query);
            }
        }
    }
}

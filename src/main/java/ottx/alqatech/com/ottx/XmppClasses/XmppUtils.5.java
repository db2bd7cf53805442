package ottx.alqatech.com.ottx.XmppClasses;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.gotev.uploadservice.UploadNotificationConfig;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * Utility functions related to the xmpp messages and their media.
 */

public class XmppUtils {

    /**
     * This function downloads the location image in background
     * @param StanzaId
     * @param activity
     * @param messageType
     */
    public static void DownloadAndReadLocationOnclick(String StanzaId,Context activity,String download_url,String messageType)
    {

        // Runs on the AsyncTask pool. The HTTP call itself is asynchronous, so its callback runs
        // on an OkHttp thread.
        AsyncTask.execute(new Runnable() {

            //  getting image file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
                try {

                    // Status "0" is set before the request. onFailure writes nothing back, so a
                    // failed download keeps this status.
                    UpdateDownloading(activity,uniqueid,"0");

                    XmppUtils.get(download_url, new Callback() {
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

                            // create image to store

                            if(!Constants.Location_folder.exists())
                            {
                                Constants.Location_folder.mkdirs();
                            }

                            String fname = StanzaId+".jpg";

                            File file = new File (Constants.Cohere_Location_path, fname);

                            // Checked before createNewFile, so a rejected name never creates a
                            // file anywhere. The IOException escapes onResponse, and the DB is not
                            // updated.
                            ensureInsideFolder(file, new File(Constants.Cohere_Location_path, "."));

                            file.createNewFile();


                            try {
                                FileOutputStream ostream = new FileOutputStream(file);


                                // If decoding failed, the file is left empty and no DB update
                                // happens.
                                if(bmp!=null) {
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                    ostream.flush();
                                    ostream.close();

                                    UpdateLocalUrl(activity,uniqueid, file.getAbsolutePath(),messageType,null);

                                    UpdateDownloadingStatus(uniqueid, activity);
                                    UpdateDownloaded(activity,uniqueid,1);

                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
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
     * Throws unless the file's canonical parent is exactly the canonical media folder. A name
     * built from a stanza id containing "/" or ".." would resolve outside the folder and is
     * rejected here. A null parent is rejected as well.
     */
    private static void ensureInsideFolder(File file, File folder) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        if (parent == null || !parent.equals(folder.getCanonicalFile())) {
            throw new IOException("Invalid media file name: " + file.getName());
        }
    }

    /**
     * Creates a new client per call and enqueues the request. The callback runs on an OkHttp
     * worker thread, not the caller's thread.
     */
    public static Call get(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Rebuilds a chat message from a pubsub event. The event is converted to JSON and read at
     * message/event/items/item/message. A missing key, or an array where an object is expected,
     * throws JSONException and the method returns null.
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
            // The sender is taken from the outer pubsub stanza, not from the embedded message.
            String actualSender = ((JSONObject)message).getString("from");


            JSONObject event = message.getJSONObject("event").getJSONObject("items").getJSONObject("item").getJSONObject("message");

            String stanzaId = event.getString("id");
            String messageType = event.getString("type");
            String to = event.getString("to");
            mainmessage = new Message();
            mainmessage.setBody("");

            // Types other than groupchat and chat leave the Message's default type.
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
            mainmessage.setFrom(actualSender);


            if(event.has("ci")) {

                // setting customInfo Data.

                JSONObject ci = event.getJSONObject("ci");
                // Only the attributes b, d, u and j are copied into the "ci" element, and absent
                // ones are skipped. The element is rebuilt under the namespace "urn".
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
                // Only b and d are copied into the "ri" element.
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

    /**
     * Downloads with a blocking execute(), so this must be called off the main thread. Any failure
     * is only logged, and no DB row is written.
     */
    public static void DownloadAndReadVideo(String sentByMe, Message message, Context activity, String download_url, String sentTime, int unreadCount, String Type, int lastmsgId, String md5Check, int status, String recipient, String from, String accessKey, String imageName, String secretKey, String region, String bucketName, String extension)
    {
        String StanzaId = message.getStanzaId();

        Jid fromJid = message.getFrom();
        int isGroup = 0;

        // When sentByMe is "1", the message is treated as a group message. The bare JID becomes
        // the chat, and the participant JID becomes the sender.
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

        // Without a sendTime in customInfo, receipt time is used as the send time.
        if(sendTimeMilli==null||TextUtils.isEmpty(sendTimeMilli)){

            sendTimeMilli = ""+System.currentTimeMillis();
        }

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

            ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

            responseBody.contentLength();

            BufferedSource source = responseBody.source();

            BufferedSink sink = Okio.buffer(Okio.sink(file));


            int bufferSize = 8 * 1024;
            Buffer buf = sink.getBuffer();
            while (source.read(buf, bufferSize) != -1) {
                sink.emit();
            }
            sink.flush();

            // Stored only after the whole body has been flushed, so the saved local path points at
            // a complete file.
            addChatMessageToDatabase(activity, sentBy, fromJid, TextUtils.isEmpty(caption) ? "" : caption, unreadCount, "" + sendTimeMilli, message.getStanzaId(), sentTime, "" + file.getAbsolutePath(), download_url, "",
                    "", "", "", Type, "", "", ""+lastmsgId, md5Check,status ,recipient,from,accessKey,imageName,secretKey,region,bucketName,extension,0,"");

            updateChatMessageInRecentDB(activity, "", "", isGroup, fromJid, "Video", "" + sendTimeMilli, "", "f", Constants.INCOMING_MESSAGE_STATE, (unreadCount == 0 ? 0 : 1), sentTime, lastmsgId);


            sink.close();
            source.close();
        }
        catch (Exception ee)
        {

            Log.e("DownloadAndReadVideo",ee.toString());
        }


    }



    /**
     * Runs on the AsyncTask pool. Progress rows are written for every chunk, and the downloaded
     * flags are set only after the file is closed.
     */
    public static void DownloadAndReadVideoMessageOnclick(String StanzaId,Context activity,String download_url,String messageType)
    {
        AsyncTask.execute(new Runnable() {

            //  getting video file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
                try {



                    if(!Constants.Video_folder.exists())
                    {
                        Constants.Video_folder.mkdirs();
                    }

                    String fname = uniqueid+".mp4";

                    File file = new File (Constants.Cohere_Video_path, fname);

                    ensureInsideFolder(file, new File(Constants.Cohere_Video_path, "."));

                    file.createNewFile();



                    // Marks the row as downloading before the request starts. The file has already
                    // been created, possibly empty.
                    UpdateDownloading(activity,uniqueid,"0");
                    final Request request = new Request.Builder()
                            .url(download_url)
                            .build();

                    ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

                    long contentLength = responseBody.contentLength();

                    BufferedSource source = responseBody.source();

                    BufferedSink sink = Okio.buffer(Okio.sink(file));


                    long totalBytesRead = 0;
                    int bufferSize = 8 * 1024;
                    long bytesRead;
                    Buffer buf = sink.getBuffer();

                    // Each read moves up to 8 KiB into the sink's own buffer, and emit() pushes it
                    // to the file. This keeps memory bounded regardless of body size. read returns
                    // -1 at end of stream.
                    while ((bytesRead = source.read(buf, bufferSize)) != -1) {
                        sink.emit();
                        totalBytesRead += bytesRead;
                        // Percent of the body received so far. For example, 4096 of 8192 bytes
                        // gives 4096 * 100 / 8192 = 50. Multiplying before dividing keeps integer
                        // division from truncating every partial step to 0.
                        int progress = (int) ((totalBytesRead * 100) / contentLength);

                        Log.e("progress",""+progress );

                        Utilities.getDataBaseObject().messageDao().updateProgressDownloading(progress,uniqueid, bytesRead);

                    }
                    sink.flush();

                    sink.close();
                    source.close();


                    UpdateLocalUrl(activity,uniqueid, file.getAbsolutePath(),messageType,null);

                    UpdateDownloaded(activity,uniqueid,1);

                    UpdateDownloadingStatus(uniqueid, activity);




                } catch (Exception ee) {

                    Log.e("DownloadAndReadVideo",ee.toString());

                }
            }
        });

    }

    private static void startCountDownTimer(String uploadId) {

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executorService.execute(() -> {
            // Posted to the main looper because CountDownTimer schedules its ticks through a
            // Handler, which needs a Looper thread.
            handler.post(() -> {

                int counter[] = {0};
                // 20000 ms with 1000 ms ticks gives about 20 ticks, each adding 5. Only values up
                // to 95 are written, so the stored progress climbs 5, 10, ... 95 and never reaches
                // 100 from here. Completion has to be reported elsewhere.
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

    long removeLastNDigits(long x, long n) {

        Log.d("TimeCCHECK"," ==  removeLastNDigits before , x = "+x+" n = "+n);

        // Divides as a double and rounds instead of truncating. For example, x = 1234567, n = 3
        // gives 1234.567, which becomes 1235.
        long X1 = Math.round(x/Math.pow(10, n));

        Log.d("TimeCCHECK"," ==  removeLastNDigits after X1 = "+X1);
        return X1;
    }

    public static String getGMTTime(){

        String date = "";

        Log.d("TimeCCHECK"," ==  in getGMTTime Main ==  Server time string = "+Settings.GetServerTime+" Local = "+Settings.GetLocalTime);

        // Falls back to the device clock, with its own zone name, when either setting is empty.
        // The catch below does the same when the offset is not a number.
        if(TextUtils.isEmpty(Settings.GetServerTime)||TextUtils.isEmpty(Settings.GetLocalTime)){


            date = getCurrentDate(new Date());
            Log.d("TimeCCHECK"," ==  in getGMTTime Else part and date is = "+date);

        }

        else{


            try{
                Long ServerTime = Long.valueOf(Settings.GetServerTime);

                Long localTime = System.currentTimeMillis();

                // GetServerTime is read as an offset in milliseconds added to the device clock.
                // For example, offset 3000 with local 1000000 gives 1003000.
                Long Gmt = ServerTime+localTime;

                Log.d("TimeCCHECK"," ==  in getGMTTime Nothing is null so Current time  = "+localTime+" Server Difference  = "+ServerTime);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                System.out.println(sdf.format(new Date(Gmt)));

                // The pattern has no zone field. The text is formatted in the device's default
                // zone, and " GMT" is appended as literal text.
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

    static String getCurrentDate(Date Now){

        // The trailing "z" appends the zone abbreviation of the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        String currentDate = sdf.format(Now);
        return currentDate;
    }

    public static String getTime(String itemDate) {


        SimpleDateFormat formatter = null;

        if(itemDate!=null){

            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Handles ISO-style text such as "yyyy-MM-ddTHH:mm:ss.SSSZ". T and Z become spaces,
            // and everything from the first "." on is dropped, leaving "yyyy-MM-dd HH:mm:ss".
            // Without a fraction, the space left by Z stays at the end.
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
                // Any other text goes through the lenient Date(String) parser. If parsing fails,
                // the input is returned unchanged. Null input returns null.
                Date date = new Date(itemDate);
                itemDate = formatter.format(date);
            } catch (Exception e) {

            }
        }


        return itemDate;
    }

    /**
     * Same flow as DownloadAndReadVideo, saving a .3gp file and recording its duration.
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



        try{
            String uniqueid = StanzaId;

            String sentBy = fromJid.toString();

            if(sentByMe.equalsIgnoreCase("1")){

                isGroup = 1;
                sentBy = getGroupParticipantBareJID(message.getFrom().toString());
            }

            if(!Constants.Audio_folder.exists())
            {
                Constants.Audio_folder.mkdirs();
                // A .nomedia file is written on both branches. This keeps the folder marked even
                // if it already existed.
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

            ResponseBody responseBody = new OkHttpClient().newCall(request).execute().body();

            responseBody.contentLength();

            BufferedSource source = responseBody.source();

            BufferedSink sink = Okio.buffer(Okio.sink(file));


            int bufferSize = 8 * 1024;
            Buffer buf = sink.buffer();

            while (source.read(buf, bufferSize) != -1) {
                sink.emit();
            }
            sink.flush();

            // Duration is measured after flush, so the file is complete when it is read.
            String timeDuration = Utilities.calculateFileDuration(activity,file.getAbsolutePath());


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


    }

    public static void DownloadAndReadAudioMessageOnclick(String StanzaId, Context applicationContext, String download_url, String type) {

        AsyncTask.execute(new Runnable() {

            //  getting audio file from url
            @Override
            public void run() {
                String uniqueid = StanzaId;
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

                    BufferedSource source = responseBody.source();

                    BufferedSink sink = Okio.buffer(Okio.sink(file));


                    int bufferSize = 8 * 1024;
                    Buffer buf = sink.buffer();

                    while (source.read(buf, bufferSize) != -1) {
                        sink.emit();
                    }
                    sink.flush();

                    String timeDuration = Utilities.calculateFileDuration(applicationContext,file.getAbsolutePath());

                    Utilities.getDataBaseObject().messageDao().updateFileDuration(timeDuration,uniqueid);

                    // The duration is written twice, here and through updateFileDuration above.
                    UpdateLocalUrl(applicationContext,uniqueid, file.getAbsolutePath(),type,timeDuration);


                    UpdateDownloadingStatus(uniqueid, applicationContext);
                    UpdateDownloaded(applicationContext,uniqueid,1);


                    sink.close();
                    source.close();



                } catch (Exception ee) {

                    Log.e("DownloadAndReadAudio",ee.toString());

                }
            }
        });
    }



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
     * Uses first_name, and falls back to last_name only when first_name is present but empty. A
     * missing first_name, or invalid JSON, gives "".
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
     * SyncedContacts is searched as a string, so a match is any substring hit of the normalised
     * international number. The loop stops at the first hit.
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
     * Returns "" when there are no synced contacts, even if must_be_from_contactList is false. The
     * raw number is compared without normalising, and because the loop has no break, the last
     * qualifying number wins.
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
     * Request code 1 with FLAG_UPDATE_CURRENT makes every call share and refresh one PendingIntent
     * that opens MainActivityNew. The upload id is used as the title.
     */
    public static UploadNotificationConfig getNotificationConfig(String id,Context context){

        UploadNotificationConfig uploadNotificationConfig = new UploadNotificationConfig();

        Intent intent = new Intent(context,MainActivityNew.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        uploadNotificationConfig
                .setTitleForAllStatuses(id)
                .setRingToneEnabled(false).setClickIntentForAllStatuses(pendingIntent).setClearOnActionForAllStatuses(true);

        uploadNotificationConfig.getProgress().iconResourceID = R.mipmap.ic_launcher;

        uploadNotificationConfig.getProgress().iconColorResourceID = context.getResources().getColor(R.color.colorAccent);

        return uploadNotificationConfig;
    }

}

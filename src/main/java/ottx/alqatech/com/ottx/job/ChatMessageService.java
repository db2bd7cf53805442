/*
 * Sends the chat messages and delivery receipts that were stored while the app was offline.
 * sendPendingReceipts first checks that the application holds a connection. On a new single worker
 * thread it then reads the offline messages from the Room database and sends them in ascending id
 * order through MessageUtils.sendOfflineMessages. After that it sends each stored receipt stanza
 * over the same connection. getInstance returns a static instance that is built when the class
 * loads.
 */
package ottx.alqatech.com.ottx.job;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.PacketParserUtils;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.room.Message;

/**
 * Service whose binder hands bound clients this instance through IBinder.service. Each call of
 * sendPendingReceipts sends every stored offline message and then every stored receipt.
 */
public class ChatMessageService extends Service {
    /**
     * Created once per service object and returned on every bind, so each bound client's binder
     * points back at this same object.
     */
    private final IBinder mBinder = new IBinder(this);

    /**
     * Built with new when the class loads rather than by the system, so it is a different object
     * from the one the system starts and binds.
     */
    private static final ChatMessageService single_instance = new ChatMessageService();

    ///Returns the shared instance of this service
    public static  ChatMessageService getInstance() {

        return single_instance;
    }

    public class IBinder extends Binder {
        public final Service service;

        IBinder(Service service) {
            this.service = service;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.printLog("ChatMessageService","onStartCommand");

        // The system passes a null intent when it restarts a sticky service after killing its
        // process; that case keeps the base class's return value, while any explicit start asks
        // not to be recreated after a kill.
        if(intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        else
        {
            return START_NOT_STICKY;
        }
    }

    public void  sendPendingReceipts()

    {

        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        // Without a connection the method returns at once and reads nothing from the database;
        // stored messages wait for a later call.
        if (connection == null) {
            return;
        }


        try {
            // A new executor is made on each call; shutdown right after execute still lets the
            // queued task run to the end before the thread stops, so two calls made close together
            // can run on separate threads at once.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {


                List<Message> message = Utilities.getDataBaseObject(). messageDao().getOfflineMessage();




                // Every stored offline message is sent, in the order they were written.
                if(message!=null) message.sort((m1, m2) -> Integer.compare(m1.getId(), m2.getId()));
                // Each row is passed field by field; isReply is stored as an int and only the
                // value 1 is sent as true, so 0 or any other value counts as not a reply.
                if(message!=null) for (int i = 0; i < message.size(); i++) {

                    String packetId =  message.get(i).getChatPacketId();
                    String toJID =  message.get(i).getChatContactJid();
                    String chatBody =  message.get(i).getChatMessage();
                    String messageType =  message.get(i).getMessageType();
                    String localMediaPath=  message.get(i).getLocalMediaUrl();
                    String vCardDetail =  message.get(i).getvCardDetail();
                    String locationLatitude =  message.get(i).getLocationLatitude();
                    String locationLongitude=  message.get(i).getLocationLongitude();
                    String type=  message.get(i).getSecretType();
                    int isReply =  message.get(i).getIsReply();
                    String getReplyType=  message.get(i).getReplyType();
                    String getReplyFromJid =  message.get(i).getReplyMessageJid();
                    String getReplyBody =  message.get(i).getReplyText();
                    String getReplyMessageId=  message.get(i).getReplyStanzaId();
                    String getReplyLatitude=  message.get(i).getReplyLatitude();
                    String getReplyLongitude=  message.get(i).getReplyLongitude();
                    String getReplyAudioDuration=  message.get(i).getReplyAudioDuration();
                    String getReplyThumbnail =  message.get(i).getReplyThumbnail();
                    int getTypeEdited=  message.get(i).getTypeEdited();
                    String serverMediaPath=  message.get(i).getServerMediaUrl();



                    MessageUtils.sendOfflineMessages(packetId, JidUtils.createJid(toJID), chatBody,messageType, localMediaPath,vCardDetail, locationLatitude,locationLongitude, type,(isReply==1),
                            getReplyType,getReplyFromJid,getReplyBody,
                            getReplyMessageId,getReplyLatitude,
                            getReplyLongitude,getReplyAudioDuration,
                            getReplyThumbnail,getTypeEdited,
                            serverMediaPath, this);
                }
                // Receipts go out only after the whole message loop and on the same worker thread,
                // so they always follow the messages; an exception inside the loop ends the task
                // before this call, and the outer try does not catch it because it only covers
                // creating and submitting the task.
                getPendingReceipts();
            });
            executor.shutdown();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void getPendingReceipts() {

        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        if (connection == null) {
            return;
        }

       // Each stored receipt comes back as one XML string holding a whole stanza.
       final List<String> pendingCursor = XmppUtils.getPendingReceipts(MyApplication.getInstance().getApplicationContext());

        // A null list and an empty list both end the method without sending anything.
        if (pendingCursor == null || (pendingCursor!=null && pendingCursor.isEmpty()) || pendingCursor.size() == 0)
        {

            return;
        }
        else {
            for (int i = 0; i < pendingCursor.size(); i++) {

                try {


                    // Each string is parsed back into a stanza and cast to a Smack Message; a
                    // string that fails to parse, is not a message, or fails to send is dropped
                    // from this pass and the loop goes on to the next one.
                    Stanza xmlData = PacketParserUtils.parseStanza(pendingCursor.get(i));
                    connection.sendStanza((org.jivesoftware.smack.packet.Message) xmlData);

                }
                catch (Exception e)
                {
                    Log.d("", "");
                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder.
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}

/*
 * Keeps one XMPP client connection alive for the app and reacts to its events. A lazily built
 * singleton resolves its connection through getConnection, preferring the application's own
 * connection. It registers message, acknowledgement and receipt listeners in init, then drives
 * connect, login and authenticated through XMPPConnectionListener callbacks. Failures go to
 * checkPreviousConnection, which counts not-authorized attempts in
 * Settings.NOT_AUTHENTICATION_RETRIES and decides whether to retry, log in or give up. State is
 * shared through mRequestedState, the static Settings and Constants fields and a partial wake lock
 * held from connect until authentication. The class also sends presence modes, multi-user chat
 * invitations and subscriptions, typing broadcasts and local notifications.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bolts.Task;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sm.StreamManagementException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.android.ServerPingWithAlarmManager;
import org.jivesoftware.smackx.privacy.PrivacyListManager;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.parts.Resourcepart;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.AlarmForUpdatingTypingStatus;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.ProcessPacketHandler;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.job.DeliveryReceiptListener;

/**
 * Besides holding connection state, the object is itself the ping-failure listener registered in
 * authenticated, and disconnectConnectionExtended removes it as stanza, receipt and roster
 * listener during teardown.
 */
public class MyXMPP implements StanzaListener, ReceiptReceivedListener, RosterListener, PingFailedListener {

    private static final String TAG = "MyXmppLogs";
    private static final String TAG_Of_My = "XmppConnectionsCheck";
    private static final String TAG_OF_AVAILABILTY = "Availabilty";
    String taggg = "ConnectionChecking";
    PingManager pingManger;
    String HyperTag = "TagHyperLog= ";
    /**
     * Set to true when the teardown thread in disconnectConnectionExtended has finished removing
     * listeners.
     */
    public boolean isForceFullyDisconnected = false;
    private static final int PORT = 5222;
    /**
     * Serves as the response callback for the subscribe and unsubscribe IQs sent below; it reads
     * the mucsub extension of the reply and changes no state.
     */
    static StanzaListener myListnere = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) throws SmackException.NotConnectedException {
            StandardExtensionElement xElement = (StandardExtensionElement) packet.getExtension("urn:xmpp:mucsub:0");
        }
    };
    /**
     * Returns true for every stanza, so any reply to the subscribe or unsubscribe IQ reaches
     * myListnere.
     */
    static StanzaFilter myFilter = new StanzaFilter() {
        @Override
        public boolean accept(Stanza stanza) {
            StandardExtensionElement xElement = (StandardExtensionElement) stanza.getExtension("urn:xmpp:mucsub:0");
            return true;
        }
    };

    /**
     * Holds the singleton. clearInstance sets it to null, so the next getInstance call builds a
     * new object with its own handler thread, listener and wake lock.
     */
    private static MyXMPP INSTANCE = null;
    /**
     * Fallback connection that getConnection builds from the stored credentials; it is used only
     * when the application holds no XMPPTCPConnection of its own.
     */
    private XMPPTCPConnection connection;
    /**
     * userName and passWord hold the credentials passed to init and are refilled from Settings by
     * readUserNameAndPass; getConnection reads Settings directly rather than these fields.
     */
    private String userName = "";
    private String passWord = "";
    private static SharedPreferences preferences;
    private boolean chat_created;
    private boolean isToasted;
    /**
     * Receiver for the disconnect action. registerContacsBroadcast creates it once per instance,
     * and clearInstance and unregisterReceiver remove it.
     */
    private BroadcastReceiver broadcastDisconnect = null;
    /**
     * Created in init but not acquired there. connectConnectionExtended acquires it, and
     * autheticatedActions or releaseHeldWakeLock releases it.
     */
    PowerManager.WakeLock wakeLock = null;
    /**
     * Background thread that parses incoming messages. processStanza posts serialized XML to its
     * handler, init starts it and clearInstance quits it.
     */
    ProcessPacketHandler processPacketHandler = new ProcessPacketHandler();
    /**
     * Tracks the connection phase: OFFLINE at first, then CONNECTING, CONNECTED, ONLINE or
     * DISCONNECTED. start only begins a connect from DISCONNECTED or OFFLINE.
     */
    public ChatConnectionState mRequestedState = ChatConnectionState.OFFLINE;

    /**
     * Synchronized so two threads calling this while INSTANCE is null cannot create two objects.
     * It never returns null.
     */
    public static synchronized MyXMPP getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MyXMPP();
        }
        return INSTANCE;
    }

    /**
     * init sets this and the teardown thread clears it. start uses it to choose between connecting
     * directly and running init first.
     */
    public boolean isInitialized = false;

    /**
     * Unregistering a receiver that is not registered throws, which the empty catch absorbs, so
     * this can run more than once. After it returns, getInstance hands out a new object while
     * existing references keep the old one.
     */
    public void clearInstance() {
        try {
            MyApplication.getInstance().unregisterReceiver(broadcastDisconnect);
        } catch (Exception ex) {
        }
        processPacketHandler.quit();
        INSTANCE = null;
    }

    private void makeXmppNullBroadcast() {
        INSTANCE = null;
    }

    /**
     * The early return makes repeated calls on one instance register the receiver only once. A
     * broadcast carrying Constants.ACTION_TYPE_DISCONNECT_BROADCASTRECEIVER triggers
     * disconnectFully.
     */
    public void registerContacsBroadcast() {
        if (broadcastDisconnect != null) {
            return;
        }
        broadcastDisconnect = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(Constants.ACTION_TYPE_DISCONNECT_BROADCASTRECEIVER)) {
                    try {
                        disconnectFully();
                    } catch (Exception ex) {
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_TYPE_DISCONNECT_BROADCASTRECEIVER);
        MyApplication.getInstance().getApplicationContext().registerReceiver(broadcastDisconnect, intentFilter);
    }
    /**
     * Joins the room under the user's own MSISDN as nickname, invites each member, then leaves. It
     * returns true only if every step finishes without an exception. If a later invite fails, the
     * invites already sent remain sent and the result is still false.
     */
    public boolean AddParticipantsToGroup(String groupname, ArrayList<Tags> membersList, String reason) {
        boolean groupFlag = false;
        try {
            String name = groupname;
            MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(getConnection(getClass().getName(),"AddParticipantsToGroup")).getMultiUserChat(JidUtils.createBareJid(name).asEntityBareJidIfPossible());
            multiUserChat.join(Resourcepart.from(Settings.UserMSISDN));

            // Members with an empty phone number are skipped, and so is the user's own number,
            // compared ignoring case. For members [A, own number, empty], exactly one invite goes
            // out, to A.
            for (int i = 0; i < membersList.size(); i++) {
                if (!TextUtils.isEmpty(membersList.get(i).phoneNumber)) {
                    String participants = membersList.get(i).phoneNumber;
                    if (!participants.equalsIgnoreCase(Settings.UserMSISDN)) {
                        multiUserChat.invite(JidUtils.createBareJid(participants.trim() + "@" + Settings.getUrls()[1] + "/clan").asEntityBareJidIfPossible(), reason);
                    }
                }
            }
            // Leaving after the invites means the user does not stay an occupant just because of
            // this call.
            multiUserChat.leave();
            groupFlag = true;
        } catch (Exception ex) {
        }
        return groupFlag;
    }
    /**
     * Sends an IQ of type set carrying a subscribe element in the urn:xmpp:mucsub:0 namespace,
     * from userJID to admin. In parseInvitationMucMessage, admin is the group JID. It asks for the
     * messages, affiliations, config, subject and system event nodes.
     */
    public void subscribeStanza(String nickname, Jid admin, Jid userJID) {


        StandardExtensionElement.Builder builders = StandardExtensionElement.builder("subscribe", "urn:xmpp:mucsub:0");

        builders.addElement("nick", nickname);
        builders.addElement("to", nickname);
        builders.addElement("from", userJID.toString());

        // The child builder opens the start tag from the extension's element name and namespace
        // and leaves it unterminated. That is why the appended text must begin with the nick
        // attribute and the closing '>'.
        final IQ.IQChildElementXmlStringBuilder elementXmlString = new IQ.IQChildElementXmlStringBuilder(builders.build());

        // The nickname is placed inside single quotes as raw text, so it must not contain a quote
        // or markup characters, or the stanza becomes malformed. The IQ adds the closing subscribe
        // tag after this text.
        elementXmlString.append(" nick='" + nickname + "'><event node='urn:xmpp:mucsub:nodes:messages'/> <event node='urn:xmpp:mucsub:nodes:affiliations'/> <event node='urn:xmpp:mucsub:nodes:config'/> <event node='urn:xmpp:mucsub:nodes:subject'/> <event node='urn:xmpp:mucsub:nodes:system' />");

        IQ iq = new IQ("subscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                return elementXmlString;
            }


        };
        iq.setFrom(userJID); // Request is from me
        iq.setTo(admin);
        iq.setType(IQ.Type.set);
        Log.e("subscribeStanza", iq.toString());

        Gson gson = new Gson();
        System.out.println("subscribeStanza " + gson.toJson(iq));

        try {
            // The reply is handled only by myListnere. A send failure is caught here, and nothing
            // reaches the caller.
            getConnection(getClass().getName(),"subscribeStanza").sendStanzaWithResponseCallback (iq, myFilter, myListnere);
        } catch (Exception e) {
        }


    }
    /**
     * Builds the unsubscribe IQ in the same way as subscribeStanza. Here the appended '>' only
     * terminates the start tag, so the element is sent with no attributes or children.
     */
    public void UnSubscribeStanza(String nickname, String admin, String userID) {

        StandardExtensionElement builders = new StandardExtensionElement("unsubscribe", "urn:xmpp:mucsub:0");

        final IQ.IQChildElementXmlStringBuilder elementXmlString = new IQ.IQChildElementXmlStringBuilder(builders);

        elementXmlString.append(">");

        IQ iq = new IQ("unsubscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                return elementXmlString;
            }


        };
        iq.setFrom(userID); // Request is from me
        iq.setTo(admin);
        iq.setType(IQ.Type.set);
        try {
            Log.d("HOSTHOST", " = UnSubscribeStanza");
            getConnection(getClass().getName(),"UnSubscribeStanza").sendStanzaWithResponseCallback (iq, myFilter, myListnere);
        } catch (Exception e) {
        }


    }

    /**
     * One listener per instance, added to the connection in init. The teardown thread removes it
     * and sets the field to null.
     */
    XMPPConnectionListener connectionListener = new XMPPConnectionListener();
    private DeliveryReceiptListener deliveryReceiptListener;

    /**
     * Runs before each login attempt from doLoginAfterConnected.
     */
    private void configure() {
        Configs.addProviderConfigurations();
    }

    /**
     * Hands on the app's live connection when there is one; else builds the connection lazily, and
     * only when both the MSISDN and the chat password are non-empty. Otherwise it returns whatever the field holds, which may be null. The second null
     * check inside the lock keeps two threads from building two connections.
     */
    private XMPPTCPConnection getConnection(String callerName,String action) {
        // The app's live connection (built and logged in by ConnectToXmpp) is the one to use.
        if (MyApplication.getInstance().getConnection() instanceof XMPPTCPConnection) return (XMPPTCPConnection) MyApplication.getInstance().getConnection();
        if (!TextUtils.isEmpty(Settings.UserMSISDN)
                && !TextUtils.isEmpty(Settings.UserChatPassword)) {
            if (connection == null) {
                synchronized (this) {
                    if (connection == null) {
                        connection = new XMPPTCPConnection(Configs.getInstance().getConfig(Settings.UserMSISDN, Settings.UserChatPassword).build());
                        // The 12000 ms reply timeout applies only to a connection built here, not
                        // to one obtained from the application.
                        connection.setReplyTimeout(12000);
                    }
                }
            }
        }
        return connection;
    }
    /**
     * The null check makes this return false, rather than throw, when there is neither an
     * application connection nor stored credentials.
     */
    public boolean isConnected() {


        XMPPTCPConnection connection1 = getConnection(getClass().getName(),"");

        return connection1 != null
                ? getConnection(getClass().getName(),"isConnected").isConnected() : false;
    }

    /**
     * Uses the application's connection directly, not getConnection. Callers check first that it
     * is non-null and connected, as SendModePacket does.
     */
    public void sendStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException {
        MyApplication.getInstance().getConnection().sendStanza(stanza);
    }

    /**
     * Unlike isConnected, there is no null check here, so a connection must exist.
     * checkPreviousConnection calls this only after isConnected has returned true.
     */
    public boolean isAuthenticated() {

        Log.d("HOSTHOST", " = isAuthenticated()");

        return getConnection(getClass().getName(),"isAuthenticated").isConnected()
                && getConnection(getClass().getName(),"isAuthenticated").isAuthenticated();
    }

    public Roster getRoster() {
        return Roster.getInstanceFor(getConnection(getClass().getName(),"getRoster"));
    }

    /**
     * Resolves the manager against the application's connection, whereas the other room methods go
     * through getConnection.
     */
    public MultiUserChatManager getMucManager() {
        return MultiUserChatManager.getInstanceFor(MyApplication.getInstance().getConnection());
    }

    public void disconnect(Presence presence) {
        try {
        getConnection(getClass().getName(),"disconnect").disconnect(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the session is authenticated. It activates the privacy list if the server has one,
     * announces presence according to the stored status and whether the app is in the foreground,
     * schedules the application alarm, and finally releases the wake lock held since
     * connectConnectionExtended.
     */
    public void autheticatedActions() {

        PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(getConnection(getClass().getName(),"autheticatedActions"));
        // Any failure fetching or activating the privacy list is swallowed, so presence is still
        // sent afterwards.
        try {
            if (privacyListManager.getPrivacyList(Settings.PrivacyListName) != null)  //check if list is already exist
            {
                privacyListManager.setActiveListName(Settings.PrivacyListName);   //set it as active list
                privacyListManager.setDefaultListName(Settings.PrivacyListName);  //set it as default list
            }
        } catch (Exception ex) {
        }

        // SendModePacket sends presence only for the exact strings available, away, dnd and xa.
        // The status texts passed from here produce a packet only when their resource values match
        // one of those strings.
        if (Utilities.isAppForground(MyApplication.getInstance())) {
            if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_available_text))) {
                SendModePacket(Settings.userStatus);
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text))) {
                SendModePacket(Settings.userStatus);
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_invisible_text))) {
                SendModePacket(Settings.userStatus);
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_away_text))) {
                // A stored away status expires at AlaramCurrentMillis plus AlaramDuration. For
                // example, with 1,000,000 and 600,000 it expires after 1,600,000. At a current
                // time of 1,700,000, the status is reset to available and saved.
                Long current = System.currentTimeMillis();
                Long setted = Long.valueOf(Settings.AlaramCurrentMillis) + Long.valueOf(Settings.AlaramDuration);
                if (current > setted) {
                    Settings.userStatus = MyApplication.getInstance().getString(R.string.mode_available_text);
                    ((MyApplication) MyApplication.getInstance().getApplicationContext()).SaveSettings();
                    SendModePacket(Settings.userStatus);
                } else {
                    SendModePacket(Settings.userStatus);
                }
            }
        } else {
            // In the background, a stored available status is announced as away. The saved status
            // is left unchanged.
            if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_available_text))) {
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_away_text));
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text))) {
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_dont_disturb_text));
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_invisible_text))) {
                SendModePacket(MyApplication.getInstance().getString(R.string.mode_invisible_text));
            } else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.mode_away_text))) {
                Long current = System.currentTimeMillis();
                Long setted = Long.valueOf(Settings.AlaramCurrentMillis) + Long.valueOf(Settings.AlaramDuration);
                // In the background, an expired away status is saved as available, but away is
                // still announced because the app is not in the foreground.
                if (current > setted) {
                    Settings.userStatus = MyApplication.getInstance().getString(R.string.mode_available_text);
                    ((MyApplication) MyApplication.getInstance().getApplicationContext()).SaveSettings();
                    SendModePacket(MyApplication.getInstance().getString(R.string.mode_away_text));
                } else {
                    SendModePacket(Settings.userStatus);
                }
            }
        }
        ((MyApplication) MyApplication.getInstance().getApplicationContext()).scheduleAlarm(MyApplication.getInstance());
        // Releasing here ends the wake-lock hold that began when the connect thread started. The
        // isHeld check avoids releasing a lock that is not held.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private MyXMPP() {
    }

    /**
     * Stores the credentials and starts the packet thread. It attaches listeners only when
     * getConnection returns a connection. Even without a connection, it creates the wake lock,
     * marks the object initialized and registers the disconnect receiver.
     */
    public void init(String username, String password) {
        this.userName = username;
        this.passWord = password;
        // A Java thread can be started only once, so starting a handler that has already run
        // throws. The catch quits it and starts a new ProcessPacketHandler in its place.
        if (!processPacketHandler.isAlive()) {
            try {
                processPacketHandler.start();
            } catch (Exception ex) {
                ex.printStackTrace();
                processPacketHandler.quit();
                processPacketHandler = new ProcessPacketHandler();
                processPacketHandler.start();
            }
        }
        XMPPTCPConnection connection = getConnection(getClass().getName(),"init");
        preferences = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance());

        // With no application connection and empty credentials, nothing is registered here, yet
        // isInitialized still becomes true.
        if (connection != null) {
            connection.addConnectionListener(connectionListener);
            StanzaFilter filter = MessageTypeFilter.NORMAL_OR_CHAT;
            // Normal and chat messages are delivered synchronously to MessageListener's shared
            // instance, not to this object's processStanza.
            connection.addSyncStanzaListener(MessageListener.getInstance(), filter);
            // Each init call adds a new acknowledgement listener. The teardown removes all of them
            // at once with removeAllStanzaAcknowledgedListeners.
            connection.addStanzaAcknowledgedListener(new StanzaAckListner());
            Utils.printLog("connectionEventListener","adding DeliveryReceiptListener in my xmpp");
            deliveryReceiptListener = new DeliveryReceiptListener();
            DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(deliveryReceiptListener);
        }
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        // The lock is created here but not acquired; connectConnectionExtended acquires it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wimmessenger:wake");
        isInitialized = true;
        registerContacsBroadcast();
    }

    /**
     * Only chat-type receipts update the stored message status. Both database updates run on a
     * bolts background thread, off the connection's thread.
     */
    @Override
    public void onReceiptReceived(Jid fromJid, Jid toJid, String receiptId, Stanza receipt) {
        Log.d("Receipt", " == " + receipt.toXML(null).toString());
        if (((Message) receipt).getType() == Message.Type.chat) {

            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    MessageUtils.UpdateMessageStatus(receiptId);
                    MessageUtils.UpdateMessageStatusInRecentChats(receiptId);
                    return null;
                }
            });
        }
    }

    /**
     * The request code and notification id are both seconds since the epoch modulo
     * Integer.MAX_VALUE. For example, 5,000,123 ms gives 5,000. Two notifications raised within
     * the same second therefore share an id and the later one replaces the earlier.
     */
    private void showNotificationMyXmpp(String from, String title, String text) {

        int requestID = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
        Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), MainActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pIntent = PendingIntent.getActivity(MyApplication.getInstance().getApplicationContext(), requestID, intent, 0);


        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(MyApplication.getInstance().getApplicationContext(), "default1")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSound(defaultRingtoneUri)
                        .setContentIntent(pIntent);

        String NOTIFICATION_CHANNEL_ID = "default1";
        // Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // Notification channels are required from API 26. Creating a channel whose id already
        // exists does not reset the user's settings for it, so this can run on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(requestID, mBuilder.build());


    }

    @Override
    public void presenceChanged(Presence presence) {
        Presence.Type type = presence.getType();
        switch (presence.getType()) {
            case error:
                break;
        }
    }

    /**
     * Expects a Message stanza and casts it. The message is serialized to XML under the bundle key
     * "string" and handed to the packet thread, so parsing happens off the connection's thread.
     * init must have started that thread first.
     */
    @Override
    public void processStanza(Stanza packet) throws SmackException.NotConnectedException {


        Message message = (Message) packet;
        android.os.Message hndlerMessage = new android.os.Message();
        Bundle bundle = new Bundle();
        bundle.putString("string", message.toXML(null).toString());
        hndlerMessage.setData(bundle);
        processPacketHandler.getHandler().sendMessage(hndlerMessage);

    }

    /**
     * Returns the stored download-media preference, or yes_download_it when none has been saved.
     */
    private String getStringOfMedia() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("download_media_key", "yes_download_it");
    }

    /**
     * Settings are reloaded first so the latest credentials are used. With either credential
     * empty, it returns without trying. A failed login releases the wake lock and passes the
     * exception message to checkPreviousConnection.
     */
    public void login() {
        MyApplication.getInstance().ReadSettings();
        try {
            if (Settings.UserMSISDN.isEmpty() || Settings.UserChatPassword.isEmpty()) {
                return;
            }
            getConnection(getClass().getName(),"login()").login(Settings.UserMSISDN, Settings.UserChatPassword);
        } catch (Exception ex) {
            releaseHeldWakeLock();
            checkPreviousConnection(ex.getMessage());
        }
    }

    /**
     * The type is the status code written to Constants.CONNECTION_STATUS by this class: 1
     * connected, 2 authenticated, 3 closed.
     */
    private void sendEvent(int type) {
        EventBus.getDefault().post(new MessageEvent(type));
    }

    /**
     * Only marks the state as DISCONNECTED, with no reconnect here. A later start call can
     * reconnect because it accepts that state.
     */
    @Override
    public void pingFailed() {
        mRequestedState = ChatConnectionState.DISCONNECTED;
    }

    //Extra check in starting if previous exception was maintained
    private void checkPreviousConnection(String mssg) {
        // Does nothing without network. Otherwise it handles two server messages and then routes
        // on the actual connection state. If already authenticated, it restores the online state.
        // If connected only, it logs in. If not connected, it connects again, and a failed connect
        // returns here, so attempts repeat while the network is up.
        if (Utilities.isNetworkAvailable(MyApplication.getInstance())) {
            if (mssg != null && mssg.contains("failed authentications from this IP address")) {
                // Setting the counter to 10 puts it above the limit of 8 checked by start and
                // sendConnectionBroadcastError. Automatic reconnects then stop until authenticated
                // resets the counter to 0.
                Settings.NOT_AUTHENTICATION_RETRIES = 10;
                MyApplication.getInstance().SaveSettings();
                return;
            }
            if (mssg != null && mssg.contains("not-authorized")) {
                MyApplication.getInstance().ReadSettings();
                // The counter is reread before comparing. At 8 it becomes 9 and the state check
                // runs. The next not-authorized failure sees 9, which is above 8, and disconnects
                // fully.
                if (Settings.NOT_AUTHENTICATION_RETRIES>8) {
                    disconnectFully();
                    return;
                } else {
                    Settings.NOT_AUTHENTICATION_RETRIES = Settings.NOT_AUTHENTICATION_RETRIES + 1;
                    MyApplication.getInstance().SaveSettings();
                }

                // The empty message skips both text checks and runs the state check below. After
                // it returns, nothing more runs for this call.
                checkPreviousConnection("");
                return;
            }

            // These checks go through getInstance, which builds a new object if clearInstance has
            // run since this call began.
            if (getInstance() != null) {
                if (getInstance().isConnected()) {
                    if (getInstance().isAuthenticated()) {
                        Constants.CONNECTION_STATUS = 2;
                        sendEvent(Constants.CONNECTION_STATUS);
                        mRequestedState = ChatConnectionState.ONLINE;

                        if (getInstance() != null) {
                            if (getInstance().isAuthenticated()) {
                                // The alarm-based server ping from Smack's Android support keeps
                                // pinging while the device sleeps.
                                ServerPingWithAlarmManager.getInstanceFor(getConnection(getClass().getName(),"checkPreviousConnection")).setEnabled(true);
                                pingManger = PingManager.getInstanceFor(getConnection(getClass().getName(),"checkPreviousConnection"));

                                // When the stream was not resumed, an acknowledgement is sent and
                                // another requested. The exceptions raised when stream management
                                // is not enabled are ignored.
                                if (!getConnection(getClass().getName(),"checkPreviousConnection").streamWasResumed()) {
                                    try {
                                        getConnection(getClass().getName(),"checkPreviousConnection").sendSmAcknowledgement();
                                        getConnection(getClass().getName(),"checkPreviousConnection").requestSmAcknowledgement();
                                    } catch (SmackException.NotConnectedException | StreamManagementException.StreamManagementNotEnabledException | InterruptedException e) {

                                    }
                                }

                                boolean ppp;
                                try {
                                    // The true argument makes a failed ping notify registered
                                    // PingFailedListeners. This object is one of them once
                                    // authenticated has run. The timeout is 5000 ms.
                                    ppp=  pingManger.pingMyServer(true, 5000);
                                    Log.d("pingFailed"," check pre= ="+ppp);
                                }catch (Exception ee){
                                    Log.d("pingFailed"," check pre= ="+ee);
                                }



                            }
                        }
                        autheticatedActions();
                    } else {
                        doLoginAfterConnected();
                    }
                } else {
                    connectConnectionExtended();
                }
            }
        }
    }



    /**
     * Replaces the contents of the server's default privacy list with a single allowing item for
     * the bare JID, at order 23, and stores the result under Settings.PrivacyListName. Any failure
     * is swallowed.
     */
    public void deletePrivacyList(String jid) {
        String myJID = jid;
        try {
            // Drops the resource, so 123@host/res becomes 123@host.
            String justJID = myJID.split("/")[0];
            PrivacyListManager privacyListManager = PrivacyListManager.getInstanceFor(MyApplication.getInstance().getConnection());
            List<PrivacyItem> items = privacyListManager.getDefaultList().getItems();
            int size = items.size();

            // Removing the first element size times empties the list before the single item is
            // added.
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }
            items.add(new PrivacyItem(PrivacyItem.Type.jid, justJID, true, 23));
            privacyListManager.updatePrivacyList(Settings.PrivacyListName, items);
        } catch (Exception ex) {

        }
    }


    /**
     * Returns the first MUCUser extension on the message. It returns null for a null message or
     * when there is no such extension.
     */
    public static MUCUser getMUCUserExtension(final Message message) {
        if (message != null) {
            for (final ExtensionElement element : message.getExtensions()) {
                if (element instanceof MUCUser) {
                    return (MUCUser) element;
                }
            }
        }
        return null;
    }

    /**
     * The only action is banUser on userJid in the room mucFullName, with an empty reason. A
     * failure is caught and not reported.
     */
    public void grantAdmin(final Context context, final Jid mucFullName, final Jid userJid, final String password) {


        MultiUserChatManager mucManager = MultiUserChatManager.getInstanceFor(getConnection(getClass().getName(),"grantAdmin"));
        final MultiUserChat muc = mucManager.getMultiUserChat(mucFullName.asEntityBareJidIfPossible());

        try {
            muc.banUser(userJid, "");
        } catch (Exception e) {
        }
    }

    /**
     * Subscribes the user to the group's events under their MSISDN as nickname, then records an
     * invitation row in recent chats. The notification is outside the try, so it is shown even
     * when those steps fail.
     */
    public void parseInvitationMucMessage(String mucMessageID, Jid groupJid, MUCUser mucUser) {

        try {
            String reason = mucUser.getInvite().getReason();
            subscribeStanza(Settings.UserMSISDN, groupJid, JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1]));
            XmppUtils.updateChatMessageInRecentDB(MyApplication.getInstance(), "", reason, 1,
                    groupJid, "Group Created",
                    XmppUtils.getGMTTime(), mucMessageID, "f", Constants.INCOMING_MESSAGE_STATE, 0, "invitation", 0);
        } catch (Exception ex) {
            Log.e("parseInvitationMessage", ex.toString());
        }
        sendNotification(MyApplication.getInstance(), groupJid.toString(), "You have been invited to new group.", true, false);
    }

    /**
     * Shows a chat notification unless the user is in do-not-disturb mode or the contact is still
     * muted. When a mute has expired, or none is stored, the mute flag and record are cleared
     * before notifying.
     */
    public void sendNotification(Context context, String from, String content, boolean group,
                                 boolean isMessageEncription) {

        if (Settings.userStatus.equalsIgnoreCase(context.getString(R.string.mode_dont_disturb_text))) {
            return;
        }
        Bitmap image = null;
        String contact_jid = group == true ? XmppUtils.getBareJID(from) : from;
        Cursor cursor = XmppUtils.getMutedInformation(contact_jid, context);
        boolean isMuteOver = false;
        if (cursor != null) {
            String duration = cursor.getString(cursor.getColumnIndex("mute_duration"));
            String time_of_storing = cursor.getString(cursor.getColumnIndex("mute_time"));
            // A contact is muted while the current time is at most mute_time plus mute_duration.
            // For example, with 1,000,000 and 3,600,000, the mute ends after 4,600,000 ms.
            if (System.currentTimeMillis() <= Long.parseLong(time_of_storing) + Long.parseLong(duration)) {
                isMuteOver = false;
            } else {
                isMuteOver = true;
            }
            cursor.close();
        } else {
            isMuteOver = true;
        }
        if (isMuteOver) {
            XmppUtils.UpdateMutedValue(context, contact_jid, 0);
            XmppUtils.deleteMuteRecord(context, contact_jid);

            String groupChat = "0";
            // For one-to-one chats, the contact lookup returns name:photo:path. The name becomes
            // the title, falling back to the bare number, and a readable photo becomes the large
            // icon.
            if (!group) {
                String contactNameAndPhoto = Utilities.getContactNameAndPhoto(context, XmppUtils.getBareNumberFromJID(contact_jid));
                if (!TextUtils.isEmpty(contactNameAndPhoto)) {
                    String[] parts = contactNameAndPhoto.split(":photo:");
                    String name = parts[0];
                    String image_path = parts[1];
                    if (!TextUtils.isEmpty(image_path)) {
                        try {
                            image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(image_path));
                        } catch (Exception ex) {
                            Log.e("Notification", ex.toString());
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = XmppUtils.getBareNumberFromJID(contact_jid);
                    }
                    from = name;
                } else {
                    from = XmppUtils.getBareNumberFromJID(contact_jid);
                }
            } else {
                // getGroupName returns an empty string, so group notifications are titled with the
                // group's bare JID.
                from = getGroupName(XmppUtils.getBareJID(contact_jid));
                if (TextUtils.isEmpty(from)) {
                    from = XmppUtils.getBareJID(contact_jid);
                }
                contact_jid = XmppUtils.getBareJID(contact_jid);
                groupChat = "1";
            }
            Intent intent = new Intent(context, MainActivityNew.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("rcontact_jid", contact_jid);
            intent.putExtra("rcontact_name", from);
            intent.putExtra("rgroup_chat", groupChat);
            // Every notification here uses request code 0 and the same target activity, so they
            // share one PendingIntent. FLAG_UPDATE_CURRENT gives it the latest extras, so tapping
            // an older notification opens the most recent contact.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final String packageName = context.getPackageName();

            Uri alarmSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" +   R.raw.notification);

            // The text is the message content only when SHOW_PREVIEW_OF_NOTIFICATION is 1, and
            // Secret Message for encrypted content. Any other setting shows New Message.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context, "default1")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(from)
                            .setContentText(Settings.SHOW_PREVIEW_OF_NOTIFICATION == 1 ? (isMessageEncription ? "Secret Message" : content) : "New Message")
                            .setColor(ContextCompat.getColor(context, R.color.text_color_dim_white))
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(alarmSound)
                            .setContentIntent(pIntent);
            if (image != null)
                mBuilder.setLargeIcon(image);
            else
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher));

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.createNotificationChannel(new NotificationChannel(
                        "default1", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Uses the same seconds-based id as showNotificationMyXmpp, so notifications within
            // one second replace each other.
            mNotificationManager.notify((int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE), mBuilder.build());
            // The badge count grows with each notification shown. Launchers without badge support
            // throw BadgesNotSupportedException, which is ignored.
            Constants.notificationNumbers++;
            try {
                Badges.setBadge(context, Constants.notificationNumbers);
            } catch (BadgesNotSupportedException badgesNotSupportedException) {
            }
        }
    }

    String getGroupName(String jid) {
        return "";
    }

    /**
     * Every mode is sent as an available presence with priority 1 and the custom status text. The
     * value available maps to the chat mode. Strings other than the four handled send nothing.
     */
    public void SendModePacket(String mode) {
        if (MyApplication.getInstance().getConnection() != null) {
            if (MyApplication.getInstance().getConnection().isConnected()) {

                try {
                    if (mode.equals("available"))
                        sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.chat));
                    else if (mode.equals("away"))
                        sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.away));
                    else if (mode.equals("dnd"))
                        sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.dnd));
                    else if (mode.equals("xa"))
                        sendStanza(new Presence(Presence.Type.available, Settings.UserXmppCustomStatus, 1, Presence.Mode.xa));
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }
            }
        }
    }

    /**
     * Schedules a broadcast to AlarmForUpdatingTypingStatus, carrying the JID, 4000 ms from now.
     * On Android 6 and later it is exact and fires even in idle mode.
     */
    public void scheduleAlarm(Context context, String jid) {
        Long time = new GregorianCalendar().getTimeInMillis() + 4000;

        // the last four digits of the number identify the pending intent
        String number=jid.split("@")[0];
        // For 9876543210@host, the id is 3210. The local part must have at least four characters,
        // all digits, or this throws. JIDs ending in the same four digits share one alarm, so each
        // new call replaces the earlier one and pushes it back.
        number=number.substring(number.length() - 4);
        int PendingIntentID = Integer.parseInt(number.toString());
        Intent intent = new Intent(context, AlarmForUpdatingTypingStatus.class);
        intent.putExtra("jid", jid);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, time,
                    PendingIntent.getBroadcast(context,PendingIntentID,intent,PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, PendingIntentID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * When type is 1, from is a group participant's JID. The group's bare JID becomes the target,
     * and the participant's contact name is attached. A local Typing broadcast goes out, the
     * stored typing status is updated, and the alarm is scheduled. Any exception is swallowed.
     */
    public void sendTypingBroadcast(String from, String type) {
        try {
            String contactname = "";
            if (type.equalsIgnoreCase("1"))
            {
                String participantJid = from;
                from = XmppUtils.getBareJID(from);
                String part = XmppUtils.getGroupParticipantBareJID(participantJid);
                contactname = Utilities.getContactName(MyApplication.getInstance(), part);
            }
            Intent intent = new Intent("Typing");
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(MyApplication.getInstance());
            intent.putExtra("rcontact_name", contactname);
            intent.putExtra("rcontact_jid", from);
            intent.putExtra("isTypingStatus", true);
            intent.putExtra("isRecording", false);
            broadcaster.sendBroadcast(intent);
            XmppUtils.updateTypingStatus(from, MyApplication.getInstance(), Constants.TYPING);
            scheduleAlarm(MyApplication.getInstance(), from);
        } catch (Exception ex) {

        }

    }

    /**
     * Marks the state as DISCONNECTED and releases the wake lock at once. The rest runs on a new
     * thread: it sends unavailable presence, detaches every listener, clears the flags, and then
     * reinitializes or drops the singleton.
     */
    public void disconnectConnectionExtended(final boolean isOnError) {
        mRequestedState = ChatConnectionState.DISCONNECTED;
        releaseHeldWakeLock();
        final boolean isOnErrorRes = isOnError;
        // Taken before the thread starts: logout clears the stored connection and credentials meanwhile.
        final XMPPTCPConnection conn = getConnection(getClass().getName(),"disconnectConnectionExtended");

        new Thread() {
            @Override
            public void run() {

                try {
                    if (getInstance() != null) {
                        Log.d("HOSTHOST", " = disconnectConnectionExtended()");
                        // The presence sent on disconnect is mapped from the stored status:
                        // available and away go out as away, invisible as xa and do-not-disturb as
                        // dnd. Any other status skips the disconnect call.
                        if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getApplicationContext().getString(R.string.mode_available_text)))
                            conn.disconnect(new Presence(Presence.Type.unavailable, Settings.UserXmppCustomStatus, 1, Presence.Mode.away));
                        else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getApplicationContext().getString(R.string.mode_invisible_text)))
                            conn.disconnect(new Presence(Presence.Type.unavailable, Settings.UserXmppCustomStatus, 1, Presence.Mode.xa));
                        else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getApplicationContext().getString(R.string.mode_away_text)))
                            conn.disconnect(new Presence(Presence.Type.unavailable, Settings.UserXmppCustomStatus, 1, Presence.Mode.away));
                        else if (Settings.userStatus.equalsIgnoreCase(MyApplication.getInstance().getApplicationContext().getString(R.string.mode_dont_disturb_text)))
                            conn.disconnect(new Presence(Presence.Type.unavailable, Settings.UserXmppCustomStatus, 1, Presence.Mode.dnd));
                    }
                } catch (Exception ex) {
                }


                if (connection == null)
                {
                    Log.d("connection"," connection == null");
                }

                // The connection listener is removed before the field is set to null below. After
                // that point the teardown can no longer reach it.
                if (connectionListener != null) {
                    if (conn != null) {
                        Log.d("HOSTHOST", " = disconnectConnectionExtended()");
                        conn.removeConnectionListener(connectionListener);
                    }
                }
                Log.d("HOSTHOST", " = disconnectConnectionExtended()");
                conn.removeAsyncStanzaListener(MyXMPP.this);
                conn.removeAllStanzaAcknowledgedListeners();

                DeliveryReceiptManager.getInstanceFor(conn).removeReceiptReceivedListener(MyXMPP.this);
                if (deliveryReceiptListener != null) {
                    DeliveryReceiptManager.getInstanceFor(conn).removeReceiptReceivedListener(deliveryReceiptListener);
                }
                Roster.getInstanceFor(conn).removeRosterListener(MyXMPP.this);
                isForceFullyDisconnected = true;
                isInitialized = false;
                pingManger = null;
                connectionListener = null;
                // After an error, sendConnectionBroadcastError reinitializes while retries are 8
                // or fewer. Otherwise sendConnectionBroadcast just clears the singleton.
                if (isOnErrorRes) {

                    sendConnectionBroadcastError();
                } else {
                    sendConnectionBroadcast();
                }
            }
        }.start();
    }


    private void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wimmessenger:wake");
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wimmessenger:wake");
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Releasing a wake lock that is not held throws a runtime exception, so the lock is checked
     * first.
     */
    private void releaseHeldWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The wake lock is held from here until autheticatedActions releases it, or until a failed
     * connect or login, or a disconnect, releases it. connect() blocks, so
     * it runs on its own thread, and a failure is routed into checkPreviousConnection, which may
     * retry.
     */
    public void connectConnectionExtended() {
        // Wake locks are reference-counted by default, so a second acquire would need a second
        // release. The isHeld check keeps the count at one.
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        mRequestedState = ChatConnectionState.CONNECTING;
        boolForException = false;
        if (getInstance() != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Log.d("HOSTHOST", " = connectConnectionExtended()");
                        // connect blocks, which is why it runs on its own thread. On success,
                        // XMPPConnectionListener.connected continues with login.
                        getConnection(getClass().getName(),"connectConnectionExtended").connect();
                    } catch (Exception ex) {
                        mRequestedState = ChatConnectionState.DISCONNECTED;
                        releaseHeldWakeLock();
                        checkPreviousConnection(ex.getMessage());
                    }
                }
            }.start();

        }
    }

    /**
     * Public entry for a disconnect that is not caused by an error. The teardown then drops the
     * singleton instead of reconnecting.
     */
    public void disconnectFully() {
        disconnectFully(ChatConnectionState.DISCONNECTED);
    }

    /**
     * Reports status 1. If the session is not yet authenticated, it registers providers and logs
     * in. An already authenticated connection is left alone.
     */
    private void doLoginAfterConnected() {
        Constants.CONNECTION_STATUS = 1;
        sendEvent(Constants.CONNECTION_STATUS);
        mRequestedState = ChatConnectionState.CONNECTED;
        Log.d("HOSTHOST", " = doLoginAfterConnected()");
        if (getConnection(getClass().getName(),"doLoginAfterConnected") != null) {
            if (!getConnection(getClass().getName(),"doLoginAfterConnected").isAuthenticated()) {
                configure();
                login();

            }
        }
    }

    /**
     * The ping-failure listener is removed before teardown so that a late ping failure cannot
     * overwrite the requested state.
     */
    private void disconnectFully(ChatConnectionState disconnectAt) {
        mRequestedState = disconnectAt;
        Log.d("HOSTHOST", " = disconnectFully()");
        PingManager.getInstanceFor(getConnection(getClass().getName(),"disconnectFully")).unregisterPingFailedListener(this);
        disconnectConnectionExtended(false);
    }

    /**
     * Called at the end of a non-error teardown; it only clears the singleton.
     */
    public void sendConnectionBroadcast() {
        clearInstance();
    }

    /**
     * Gated by the retry counter: with 9 or more, it does nothing. Otherwise it connects from
     * OFFLINE or DISCONNECTED. An initialized object connects directly, while an uninitialized one
     * first loads credentials if none are stored and runs init. A connect happens only when the
     * network is available.
     */
    public void start() {
        Log.d("HOSTHOST", " = start()");
        MyApplication.getInstance().ReadSettings();
        if (Settings.NOT_AUTHENTICATION_RETRIES <= 8)
        {
            if (mRequestedState == ChatConnectionState.DISCONNECTED || mRequestedState == ChatConnectionState.OFFLINE) {

                if (isInitialized) {
                    if (mRequestedState != ChatConnectionState.CONNECTING) {
                        if (Utilities.isNetworkAvailable(MyApplication.getInstance())) {

                            connectConnectionExtended();


                        }
                    }
                }
                else {
                    if (TextUtils.isEmpty(userName)) {
                        readUserNameAndPass();
                    }
                    Log.d("HOSTHOST"," = start() else");

                    init(userName, passWord);
                    if (Utilities.isNetworkAvailable(MyApplication.getInstance())) {

                        connectConnectionExtended();
                    }
                }
            }
        }
    }


    /**
     * Runs after an error teardown. It clears the singleton, reads the credentials into this
     * object and passes them to the new instance that getInstance creates. That new instance then
     * connects if the network is up.
     */
    public void sendConnectionBroadcastError() {
        if (Settings.NOT_AUTHENTICATION_RETRIES <= 8)
        {
            clearInstance();
            readUserNameAndPass();
            getInstance().init(userName, passWord);
            if (Utilities.isNetworkAvailable(MyApplication.getInstance())) {
                getInstance().connectConnectionExtended();
            }
        }
    }

    /**
     * Reloads Settings before copying, so changes saved by other parts of the app are picked up.
     */
    private void readUserNameAndPass() {
        MyApplication.getInstance().ReadSettings();
        userName = Settings.UserMSISDN;
        passWord = Settings.UserChatPassword;
    }

    private ReconnectionManager.ReconnectionPolicy defaultReconnectionPolicy = ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY;


    /**
     * Unregistering a receiver that is not registered throws, which is caught here.
     */
    public void unregisterReceiver() {
        try {
            MyApplication.getInstance().getApplicationContext().unregisterReceiver(broadcastDisconnect);
        } catch (Exception e) {
        }
    }

    private StanzaListener ackListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException,
                SmackException.NotLoggedInException {
            Log.d("Receipt", "ack " + stanza.toXML(null).toString());

            if (stanza instanceof Message) {
                Message message = (Message) stanza;

                if (message.getType().equals(Message.Type.chat)) {
                    Task.callInBackground(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            return null;
                        }
                    });

                }
            }
        }
    };

    @Override
    public void entriesAdded(Collection<Jid> addresses) {
    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {
    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {
    }

    /**
     * Maps Smack's connection callbacks onto the status codes, mRequestedState and the next step.
     * connected leads to login, a close on error leads to checkPreviousConnection, and
     * authenticated sets up pings and presence.
     */
    public class XMPPConnectionListener implements ConnectionListener {
        @Override
        public void connected(XMPPConnection connection) {
            Constants.CONNECTION_STATUS = 1;
            sendEvent(Constants.CONNECTION_STATUS);
            mRequestedState = ChatConnectionState.CONNECTED;
            doLoginAfterConnected();
        }

        @Override
        public void connectionClosed() {
            Constants.CONNECTION_STATUS = 3;
            sendEvent(Constants.CONNECTION_STATUS);
            mRequestedState = ChatConnectionState.DISCONNECTED;
            chat_created = false;
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            Constants.CONNECTION_STATUS = 3;
            mRequestedState = ChatConnectionState.DISCONNECTED;
            sendEvent(Constants.CONNECTION_STATUS);
            // The exception message may be null. checkPreviousConnection then skips its text
            // checks and routes on the connection state.
            checkPreviousConnection(e.getMessage());

        }

        @Override
        public void authenticated(XMPPConnection connection, boolean arg1) {
            if (!arg1) {
                try {
                    getConnection(getClass().getName(),"authenticated").sendSmAcknowledgement();
                    getConnection(getClass().getName(),"authenticated").requestSmAcknowledgement();
                } catch (SmackException.NotConnectedException | StreamManagementException.StreamManagementNotEnabledException | InterruptedException ex) {

                }
            }
            Constants.CONNECTION_STATUS = 2;
            sendEvent(Constants.CONNECTION_STATUS);
            mRequestedState = ChatConnectionState.ONLINE;
            // Resetting the counter to 0 lets start and sendConnectionBroadcastError reconnect
            // again after the throttle or not-authorized limit was reached.
            Settings.NOT_AUTHENTICATION_RETRIES = 0;
            MyApplication.getInstance().SaveSettings();

            if (connection.isAuthenticated()) {
                ServerPingWithAlarmManager.getInstanceFor(getConnection(getClass().getName(),"authenticated")).setEnabled(true);
                pingManger = PingManager.getInstanceFor(getConnection(getClass().getName(),"authenticated"));
                // Registers this object so that pingFailed marks the state DISCONNECTED. Pings
                // then repeat every 60 seconds.
                pingManger.registerPingFailedListener(MyXMPP.this);
                pingManger.setPingInterval(60);
                try {
                    // An immediate ping with a 5000 ms timeout. Because true is passed, a failure
                    // reaches pingFailed.
                    boolean b = pingManger.pingMyServer(true, 5000);
                } catch (Exception ex) {
                }
                autheticatedActions();
            }


            chat_created = false;
        }
    }

    boolean boolForException = false;

}

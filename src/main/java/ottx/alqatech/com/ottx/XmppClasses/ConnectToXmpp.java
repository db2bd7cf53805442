/*
 * Starts one XMPP connection attempt on a low-priority background thread, guarded by a class-wide
 * flag so only one attempt runs at a time. Constructing the object is what starts the work. The
 * constructor sets the flag and spawns the thread. The thread checks the network, builds or reuses
 * the application's connection, connects it, registers stanza and roster listeners, and hands it
 * to ConnectionManager for login. Progress is broadcast as the strings "Connecting",
 * "Disconnected" or "Waiting for internet". The thread clears the flag once its work returns or an
 * exception is caught.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import android.content.pm.ApplicationInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Receiver.ConnectionManager;
import ottx.alqatech.com.ottx.Receiver.NetworkManager;
import ottx.alqatech.com.ottx.Receiver.XmppConnectionListener;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.xmpp.SSLUtils;

public class ConnectToXmpp {

    /**
     * Caller label forwarded unchanged to ConnectionManager.doLogin.
     */
    private String calledFrom;
    /**
     * Shared across all instances and true while a connection thread is pending or running; it is
     * read and written only under the ConnectToXmpp class lock.
     */
    private static boolean isConnecting = false;


    public ConnectToXmpp(String calledFrom) {
        this.calledFrom = calledFrom;

        // Check-and-set under the class lock, so two racing constructors cannot both start a
        // thread. A call made while an attempt is running starts nothing.
        synchronized (ConnectToXmpp.class) {
            if (!isConnecting) {
                isConnecting = true;
                createXmppThread();
            }
        }
    }

    /**
     * Runs on the worker thread. Any exception from building, connecting or registering listeners
     * is caught at the end, broadcast as "Disconnected", and passed on as connectionClosed so the
     * connection listener sees the attempt end.
     */
    private void processConnectToXmpp() {
        ConnectionManager.getInstance().sendBrodCast("Connecting");
        XMPPTCPConnectionConfiguration config = null;
        XMPPTCPConnection connection;
        XMPPTCPConnectionConfiguration.Builder builder;

        try {

            connection = (XMPPTCPConnection) MyApplication.getInstance()
                    .getConnection();
            if (connection != null) {
                // an existing connection is dropped and connected again below
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            } else {
                // First connection only: 30 s connect timeout, the first configured URL as both
                // domain and host, port 5222, and no automatic presence after login.
                builder = XMPPTCPConnectionConfiguration.builder();
                builder.setConnectTimeout(30000);
                builder.setXmppDomain(Settings.getUrls()[0]);
                builder.setHost(Settings.getUrls()[0]);
                builder.setPort(5222);
                builder.setSendPresence(false);

                // Stream debugging and the console debugger are switched on only when the app is a
                // debuggable build.
                if ((MyApplication.getInstance().getApplicationInfo().flags
                        & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    builder.enableDefaultDebugger();

                    System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
                    System.setProperty("smack.debugEnabled", "true");
                    SmackConfiguration.DEBUG = true;
                }

                builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                try {
                    // If the resource string is rejected, the error is only printed and the
                    // resource is left unset on the builder.
                    builder.setResource(Resourcepart.from("clan"));
                } catch (XmppStringprepException e) {
                    e.printStackTrace();
                }
                builder.setCustomSSLContext(SSLUtils.getSSLContext(MyApplication.getInstance()));
                config = builder.build();
                connection = new XMPPTCPConnection(config);
                // The connection listener and the 30 s reply timeout are set only when the
                // connection is created, so a reused connection keeps what it already has.
                connection.addConnectionListener(XmppConnectionListener.getInstance());
                connection.setReplyTimeout(30000L);

            }

            // Throws if the connection cannot be made, which sends control to the catch below
            // before any listener is added.
            connection.connect();

            connection.addSyncStanzaListener(NormalStanzaListner.getInstance(),
                    MessageTypeFilter.NORMAL);

            // Chat-type messages go to three listeners registered here and below: parsing, receipt
            // handling and the incoming-time stamp.
            connection.addSyncStanzaListener(MessageListener.getInstance(), MessageTypeFilter.CHAT);
            connection.addSyncStanzaListener(NormalStanzaWithTypeChatListener.getInstance(),MessageTypeFilter.CHAT);

            // Static setting: rosters created from now on accept every subscription request.
            Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
            Roster.getInstanceFor(connection).addRosterListener(
                    MyRosterListener.getInstance());

            // config is only set when the connection was created above, so these are added once.
            if (config != null) {
                connection.addStanzaAcknowledgedListener(new StanzaAckListner());
                connection.addStanzaAcknowledgedListener(
                        PingStanzaLisner.getInstance());
            }

            connection.addSyncStanzaListener(IncomingMessageListener.getInstance(),MessageTypeFilter.CHAT);
            connection.addStanzaSendingListener(OutGoingMessageListener.getInstance(),MessageTypeFilter.CHAT);

            // Listeners are registered before login, so stanzas arriving right after
            // authentication already reach them.
            ConnectionManager.getInstance().doLogin(connection, calledFrom);


        } catch (Exception ex) {
            ex.printStackTrace();
            ConnectionManager.getInstance().sendBrodCast("Disconnected");
            XmppConnectionListener.getInstance().connectionClosed();
        }

    }

    /**
     * The network check runs on the new thread. With no network, no connection is tried and only
     * "Waiting for internet" is broadcast.
     */
    private void createXmppThread() {
        Thread ccThread = new Thread(() -> {
            if (NetworkManager.isNetworkAvailable()) {
                try {
                    processConnectToXmpp();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ConnectionManager.getInstance().sendBrodCast("Disconnected");
                }
            } else {
                ConnectionManager.getInstance().sendBrodCast("Waiting for internet");
            }
            // Cleared under the same lock the constructor uses, so a later ConnectToXmpp can start
            // a fresh attempt.
            synchronized (ConnectToXmpp.class) {
                isConnecting = false;
            }
        });
        // Lowest thread priority for the connection work.
        ccThread.setPriority(Thread.MIN_PRIORITY);
        ccThread.start();
    }

}

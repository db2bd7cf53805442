/*
 * Turns Smack connection lifecycle callbacks into app state. Each callback sets a numeric status
 * in Constants.CONNECTION_STATUS (1 connected, 2 authenticated, 3 closed) and posts it on
 * EventBus. It also sends a text broadcast through ConnectionManager and a string to the
 * registered ConnectionEventListeners. Authentication stores the connection, resets the failure
 * counter and starts a 15 second ping; closing clears the connection. An error close counts
 * authorization failures and, unless told to stop, queues a background login job when the network
 * is up.
 */
package ottx.alqatech.com.ottx.Receiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smackx.ping.PingManager;

import ottx.alqatech.com.ottx.Interface.ConnectionEventListener;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.UserSession;
import ottx.alqatech.com.ottx.Utils.Utils;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.job.ChatMessageService;
import ottx.alqatech.com.ottx.job.CustomJobNetworkUtils;
import ottx.alqatech.com.ottx.job.LoginJobManger;

public class XmppConnectionListener implements ConnectionListener {


    private static XmppConnectionListener instance = null;
    /**
     * Static and shared by every instance; as an ArrayList it accepts the same listener twice, and
     * remove drops only the first copy. A listener that adds or removes itself during a callback
     * breaks the for-each loops below.
     */
    private static List<ConnectionEventListener> connectionEventListeners = new ArrayList<ConnectionEventListener>();

    /**
     * One shared ping-failure handler, reused for every authenticated connection.
     */
    private static final PingFailListner pingFailListner = new PingFailListner();

    public static void addListeners(ConnectionEventListener listener) {
        connectionEventListeners.add(listener);
    }

    public static void removeListeners(ConnectionEventListener listener) {
        connectionEventListeners.remove(listener);
    }


    public static XmppConnectionListener getInstance() {
        if (instance == null) {
            instance = new XmppConnectionListener();
        }
        return instance;
    }

    private void sendEvent(int status) {
        EventBus.getDefault().post(new MessageEvent(status));
    }

    @Override
    public void connected(XMPPConnection connection) {
        ConnectionManager.getInstance().sendBrodCast("Connected");
        Constants.CONNECTION_STATUS = 1;
        sendEvent(Constants.CONNECTION_STATUS);
        for (ConnectionEventListener listener : connectionEventListeners) {
            listener.onConnectionCallback("Connected");
        }
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        // Storing the authenticated connection is what lets ConnectionManager and others see a
        // usable session through MyApplication.getConnection.
        MyApplication.getInstance().setConnection((AbstractXMPPConnection) connection);
        CustomJobNetworkUtils.getInstance(MyApplication.getInstance()).onAuthenticated();
        MessageUtils.getServerTime();
        ChatMessageService.getInstance().sendPendingReceipts();
        ConnectionManager.getInstance().sendBrodCast("Authenticated");
        Constants.CONNECTION_STATUS = 2;
        // A successful login resets the counter raised in connectionClosedOnError and persists it.
        Settings.NOT_AUTHENTICATION_RETRIES = 0;
        MyApplication.getInstance().SaveSettings();
        sendEvent(Constants.CONNECTION_STATUS);
        PingManager pingManager = PingManager.getInstanceFor(connection);
        // Removing first keeps the shared handler registered only once when the same connection
        // authenticates again, for example after a resumed stream.
        pingManager.unregisterPingFailedListener(pingFailListner);
        pingManager.registerPingFailedListener(pingFailListner);
        // Pings every 15 seconds; a failed ping clears the stored connection through
        // PingFailListner.
        pingManager.setPingInterval(15);
        try {
            // An immediate ping checks the link now; a failure is only printed, and the listeners
            // below are still notified.
            pingManager.pingMyServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (ConnectionEventListener listener : connectionEventListeners) {
            listener.onConnectionCallback("Authenticated");
        }
        XmppUtils.autheticatedActions();
    }

    @Override
    public void connectionClosed() {
        // On an orderly close the disconnect time is recorded and the connection cleared, but no
        // new login is queued here.
        Constants.CONNECTION_STATUS = 3;
        sendEvent(Constants.CONNECTION_STATUS);
        UserSession.setDisConnectionTime(new Date().getTime());
        ConnectionManager.getInstance().sendBrodCast("Disconnected");
        MyApplication.getInstance().setConnection(null);
        for (ConnectionEventListener listener : connectionEventListeners) {
            listener.onConnectionCallback("Disconnected");
        }
        UserSession.setConnectionStatus("Disconnected");
    }

    /**
     * Called directly rather than by Smack; it clears the connection and notifies listeners
     * without changing the numeric status or sending a broadcast.
     */
    public void broadcastInternetConnectivity() {
        MyApplication.getInstance().setConnection(null);
        for (ConnectionEventListener listener : connectionEventListeners) {
            listener.onConnectionCallback("Internet Not Available");
        }
        UserSession.setConnectionStatus("Internet Not Available");
    }

    @Override
    public void connectionClosedOnError(Exception e) {

        Constants.CONNECTION_STATUS = 3;

        sendEvent(Constants.CONNECTION_STATUS);
        UserSession.setDisConnectionTime(new Date().getTime());

        ConnectionManager.getInstance().sendBrodCast("Disconnected");
        for (ConnectionEventListener listener : connectionEventListeners) {
            listener.onConnectionCallback("XMPP Error");
        }

        // A conflict stream error means another session took over this resource; the method
        // returns early, leaving the stored connection and retry counter untouched and queueing no
        // login.
        if (e instanceof XMPPException.StreamErrorException) {
            XMPPException.StreamErrorException streamException = (XMPPException.StreamErrorException) e;
            StreamError streamError = streamException.getStreamError();
            if (StreamError.Condition.conflict == streamError.getCondition()) {

                return;
            }

        }
        String message = e.getMessage();
        // ReadSettings reloads the saved counter before it is raised, and it stops at 8: a count
        // of 7 becomes 8, a count of 8 stays 8.
        if (message != null && message.contains("not-authorized")) {
            MyApplication.getInstance().ReadSettings();
            if (Settings.NOT_AUTHENTICATION_RETRIES < 8) {
                Settings.NOT_AUTHENTICATION_RETRIES++;
                MyApplication.getInstance().SaveSettings();
            }
        }
        // The server has locked out this address, so the counter is forced to 10, above the cap of
        // 8. The method then returns without clearing the connection or queueing a login.
        if (message != null && message.contains("failed authentications from this IP address")) {
            Settings.NOT_AUTHENTICATION_RETRIES = 10;
            MyApplication.getInstance().SaveSettings();
            return;
        }

        MyApplication.getInstance().setConnection(null);
        // Without a network the method stops after clearing the connection and queues no login
        // job.
        if (!NetworkManager.isNetworkAvailable()) {
            return;
        }
        // Queues a background login job with a fresh id from Utils.getJobOrFileId and a tag naming
        // this trigger.
        MyApplication.getInstance().getLoginJobManager().addJobInBackground(new LoginJobManger(Utils.getJobOrFileId(), "OnconnectionClosedOnError"));
    }
}

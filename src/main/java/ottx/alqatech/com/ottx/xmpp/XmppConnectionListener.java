/*
 * Tracks a connection's state by overwriting one ChatConnectionState field from Smack connection
 * callbacks, logging each under UNIVERSAL_TAG. It starts OFFLINE. Connecting and reconnecting
 * successfully set CONNECTED, and authenticating sets ONLINE. A closed or failed connection, or a
 * failed reconnection, sets DISCONNECTED, and a scheduled reconnect sets RECONNECT_DELAYED. Other
 * code reads the state through getConnectionState or forces it with setConnectionState, and the
 * last write wins.
 */
package ottx.alqatech.com.ottx.xmpp;

import static ottx.alqatech.com.ottx.xmpp.XmppConstantsClass.UNIVERSAL_TAG;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import ottx.alqatech.com.ottx.XmppClasses.ChatConnectionState;

public class XmppConnectionListener implements ConnectionListener {
    String TAG = XmppConnectionListener.class.getSimpleName();

    /**
     * Written directly by each callback; because it is public, it can also be changed without
     * going through the setter.
     */
    public ChatConnectionState mRequestedState;
    public XmppConnectionListener() {
        super();
        mRequestedState = ChatConnectionState.OFFLINE;
    }
    @Override
    public void connected(XMPPConnection connection) {
        Log.d(TAG, " = connected");
        Log.d(UNIVERSAL_TAG,  " = connected");
        mRequestedState = ChatConnectionState.CONNECTED;
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean b) {
        Log.d(UNIVERSAL_TAG,  " = authenticated");
        mRequestedState = ChatConnectionState.ONLINE;
    }

    @Override
    public void connectionClosed() {
        Log.d(UNIVERSAL_TAG,  " = connectionClosed");
        mRequestedState = ChatConnectionState.DISCONNECTED;
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.d(UNIVERSAL_TAG,  "connectionClosedOnError");
        mRequestedState = ChatConnectionState.DISCONNECTED;
    }

    public void reconnectionSuccessful() {
        Log.d(UNIVERSAL_TAG,  "reconnectionSuccessful");
        mRequestedState = ChatConnectionState.CONNECTED;
    }

    public void reconnectingIn(int seconds) {
        Log.d(UNIVERSAL_TAG,  "reconnectingIn = seconds -> "+String.valueOf(seconds));
        mRequestedState = ChatConnectionState.RECONNECT_DELAYED;
    }

    public void reconnectionFailed(Exception e) {
        Log.d(UNIVERSAL_TAG,  "reconnectionFailed");
        mRequestedState = ChatConnectionState.DISCONNECTED;
    }

    /**
     * Overrides whatever the last callback wrote, until the next callback writes again.
     */
    public void setConnectionState(ChatConnectionState state) {
        mRequestedState = state;
    }

    public ChatConnectionState getConnectionState() {
        return mRequestedState;
    }
}

/*
 * Declares four callbacks an implementer receives as a connection moves through connecting,
 * connected, authenticated and disconnected.
 */
package ottx.alqatech.com.ottx.xmpp;

public interface UpdateConnectionListener {
    void connectionIsConnecting();
    void connectionIsConnected();
    void connectionIsAuthenticated();
    void connectionIsDisConnected();
}

/*
 * Lists the states a chat connection can report, from offline and connecting through the reconnect
 * variants.
 */
package ottx.alqatech.com.ottx.XmppClasses;

public enum ChatConnectionState {
    OFFLINE,
    CONNECTED,
    CONNECTING,
    ONLINE,
    DISCONNECTING,
    DISCONNECTED,
    RECONNECT_NETWORK,
    RECONNECT_DELAYED,
}

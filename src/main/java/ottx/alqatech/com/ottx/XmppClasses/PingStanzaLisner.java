/*
 * Package-private stanza acknowledgement listener that ConnectToXmpp adds once per newly built
 * connection. Its processStanza does nothing with the acknowledged stanza.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

class PingStanzaLisner implements StanzaListener {

    private static final PingStanzaLisner instance = new PingStanzaLisner();
    public static synchronized PingStanzaLisner getInstance() {
        return instance;
    }
    public static final String TAG="PingStanzaLisner";
    @Override
    public void processStanza(Stanza stanza) {
    }
  }

/*
 * Forwards every chat-type message stanza to XmppUtils.parseStanza with false as the second
 * argument. ConnectToXmpp registers the shared instance alongside two other chat listeners.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public class MessageListener implements StanzaListener {
    private static final MessageListener instance = new MessageListener();
    public static synchronized MessageListener getInstance() {
        return instance;
    }
    @Override
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        XmppUtils.parseStanza(stanza,false);
    }
}

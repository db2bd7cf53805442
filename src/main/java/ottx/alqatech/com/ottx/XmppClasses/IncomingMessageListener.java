/*
 * Records the time of the last incoming chat message. ConnectToXmpp registers the single shared
 * instance as a synchronous listener for chat-type messages. Each stanza it receives overwrites a
 * shared-preferences long under Constants.timeofIncomingStanza with the current wall-clock
 * milliseconds.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.SharedPrefrenceUtils;
import ottx.alqatech.com.ottx.constants.Constants;

public class IncomingMessageListener implements StanzaFilter, StanzaListener {
    private static final IncomingMessageListener instance = new IncomingMessageListener();
    public static synchronized IncomingMessageListener getInstance() {
        return instance;
    }

    /**
     * Also usable as its own filter: accepts only Message stanzas.
     */
    @Override
    public boolean accept(Stanza stanza) {
        return  (stanza instanceof  Message);
    }

    @Override
    public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        SharedPrefrenceUtils.putLong(MyApplication.getInstance().getBaseContext(), Constants.timeofIncomingStanza,System.currentTimeMillis());
    }
}

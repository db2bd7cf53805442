package ottx.alqatech.com.ottx.support;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A second user ("B") as a plain Smack client on the XMPP stand-in: logs in with the credentials the
 * API stand-in gave, keeps every message it receives, and reads its roster's presences. Job tests
 * add their own helpers in subclasses.
 */
public class XmppPeer implements AutoCloseable {
    public final StandIns.Account account;
    public final XMPPTCPConnection connection;
    /** Every message received, in order. */
    public final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    /**
     * Connects over TLS and logs in as the account with the resource: "clan" is the app's own (the
     * app sends to and files chats under .../clan), "peer" another client of the same person.
     */
    protected XmppPeer(StandIns.Account account, String resource) throws Exception {
        this.account = account;
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(StandIns.DOMAIN)
                .setHost(StandIns.DOMAIN)
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword(account.msisdn, account.chatPassword)
                .setResource(resource)
                .setConnectTimeout(15000)
                .build());
        connection.addAsyncStanzaListener(s -> inbox.add((Message) s), StanzaTypeFilter.MESSAGE);
        connection.connect().login();
    }

    /** Logs in as resource "peer" (sending available presence) and loads the roster. */
    public static XmppPeer login(StandIns.Account account) throws Exception {
        XmppPeer peer = new XmppPeer(account, "peer");
        Roster.getInstanceFor(peer.connection).reloadAndWait();
        return peer;
    }

    /** Logs in as resource "clan", as the person's own app would. */
    public static XmppPeer asApp(StandIns.Account account) throws Exception {
        return new XmppPeer(account, "clan");
    }

    /** The app's "ci" element of a message (no namespace of its own), or null. */
    public static StandardExtensionElement ci(Message m) {
        for (ExtensionElement e : m.getExtensions()) {
            if (e.getElementName().equals("ci")) return (StandardExtensionElement) e;
        }
        return null;
    }

    public void send(Stanza stanza) throws Exception {
        connection.sendStanza(stanza);
    }

    /** The presence of a contact of the roster, as the server last told it. */
    public Presence presenceOf(String msisdn) throws Exception {
        return Roster.getInstanceFor(connection).getPresence(JidCreate.bareFrom(msisdn + "@" + StandIns.DOMAIN));
    }

    /** Waits up to ms for the contact's presence to match; returns the last presence seen. */
    public Presence awaitPresence(String msisdn, Predicate<Presence> match, long ms) throws Exception {
        Presence p = presenceOf(msisdn);
        for (long waited = 0; !match.test(p) && waited < ms; waited += 100) {
            Thread.sleep(100);
            p = presenceOf(msisdn);
        }
        return p;
    }

    /** The next message received that matches, waiting up to ms; null when none came. */
    public Message awaitMessage(Predicate<Message> match, long ms) throws InterruptedException {
        long end = ms;
        while (end > 0) {
            Message m = inbox.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && match.test(m)) return m;
            if (m == null) end -= 100;
        }
        return null;
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}

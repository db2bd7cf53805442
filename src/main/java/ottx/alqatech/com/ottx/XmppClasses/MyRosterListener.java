/*
 * Turns roster presence updates into PresenceJob work items on the application's presence job
 * manager; the entry add, update and delete callbacks do nothing. ConnectToXmpp attaches the
 * shared instance to each connection's roster.
 */
package ottx.alqatech.com.ottx.XmppClasses;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterListener;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.job.PresenceJob;

public class MyRosterListener implements RosterListener {
    private static final MyRosterListener instance = new MyRosterListener();
    public static synchronized MyRosterListener getInstance() {
        return instance;
    }

    @Override
    public void entriesAdded(Collection<Jid> addresses) {

    }

    @Override
    public void entriesUpdated(Collection<Jid> addresses) {

    }

    @Override
    public void entriesDeleted(Collection<Jid> addresses) {

    }

    @Override
    public void presenceChanged(Presence presence) {

        // Error presences are dropped before any field is read.
        if (presence.getType().equals(Presence.Type.error))
            return;
        BareJid jidFrom = presence.getFrom().asBareJid();
        String presenceStatus = presence.getStatus();
        String presenceType = presence.getType().name();
        // The presence mode is read from the stanza as is, and its enum name, such as "available"
        // or "away", goes to the job as a string alongside the type name.
        String presenceMode = presence.getMode().name();
        String presenceId = presence.getStanzaId();

        PresenceJob presenceJob = new PresenceJob(presenceStatus, presenceMode, presenceType, jidFrom, presenceId);
        // Queued in the background, so the roster callback returns without doing the presence work
        // itself.
        MyApplication.getInstance().getPresenceJobManager().addJobInBackground(presenceJob);
    }


}

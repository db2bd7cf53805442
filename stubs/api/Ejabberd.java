// Stand-in for the app's HTTP API (part of the API stand-in server, JDK only): the server-side XMPP
// work the API does on the chat server (ejabberd), through its admin command line. The command is
// set by -Dejabberd.ctl (default: stubs/ejabberd/ejabberd.sh ctl, i.e. ejabberdctl with the local
// node's config); an empty value turns the XMPP side off (calls are only logged).

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class Ejabberd {
    final String domain;
    private final List<String> command;

    Ejabberd(String domain, String ctl) {
        this.domain = domain;
        this.command = ctl.isBlank() ? List.of() : Arrays.asList(ctl.trim().split("\\s+"));
    }

    String jid(String msisdn) {
        return msisdn + "@" + domain;
    }

    /** Creates the account, or sets the new password when it exists already. */
    void register(String user, String password) {
        String out = run("register", user, domain, password);
        if (out != null && out.contains("already registered")) run("change_password", user, domain, password);
    }

    void unregister(String user) {
        run("unregister", user, domain);
    }

    /** Puts contact into user's roster with a mutual ("both") subscription. */
    void addRosterItem(String user, String contact, String nick) {
        run("add_rosteritem", user, domain, contact, domain, nick, "Contacts", "both");
    }

    /**
     * Keeps user's privacy list of that name (XEP-0016, through mod_privacy): the denied users'
     * messages are dropped, all else is allowed. It is made the user's default list, so it is in
     * force for the sessions that have no active list too, the live ones included.
     */
    void privacyList(String user, String name, List<String> denied) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < denied.size(); i++) {
            items.append("<item type='jid' value='").append(jid(denied.get(i))).append("' action='deny' order='").append(i + 1)
                    .append("'><message/></item>");
        }
        items.append("<item action='allow' order='").append(denied.size() + 1).append("'/>");   // never empty: an empty list would remove it
        run("privacy_set", user, domain, "<query xmlns='jabber:iq:privacy'><list name='" + name + "'>" + items + "</list></query>");
        run("privacy_set", user, domain, "<query xmlns='jabber:iq:privacy'><default name='" + name + "'/></query>");
    }

    /** Routes a stanza as if from the given JID (delivered now, or kept offline by ejabberd). */
    void sendStanza(String from, String to, String stanza) {
        run("send_stanza", from, to, stanza);
    }

    /** Runs one admin command; returns its output, or null when it failed to run or returned non-zero. */
    private synchronized String run(String... args) {
        if (command.isEmpty()) {
            System.out.println("[xmpp off] " + String.join(" ", args));
            return null;
        }
        List<String> cmd = new ArrayList<>(command);
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().close();
            byte[] out = p.getInputStream().readAllBytes();
            if (!p.waitFor(60, TimeUnit.SECONDS)) {
                p.destroy();
                System.out.println("[xmpp] timed out: " + args[0]);
                return null;
            }
            String text = new String(out, StandardCharsets.UTF_8).trim();
            System.out.println("[xmpp] " + args[0] + " " + (args.length > 1 ? args[1] : "") + " -> rc " + p.exitValue()
                    + (text.isEmpty() ? "" : ": " + text));
            return p.exitValue() == 0 ? text : (text.contains("already registered") ? text : null);
        } catch (IOException e) {
            System.out.println("[xmpp] " + args[0] + " failed: " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}

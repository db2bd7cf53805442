/*
 * Builds XMPP addresses. It parses strings into full or bare Jid values through JidCreate,
 * returning null after printing the stack trace when stringprep rejects the input, and formats
 * phone numbers into chat or call address strings.
 */
package ottx.alqatech.com.ottx.Utils;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public final class JidUtils {

    public static Jid createJid(String jidStr) {
        Jid jid = null;
        try {
            jid = JidCreate.from(jidStr);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return jid;
    }

    public static BareJid createBareJid(String jidStr) {
        BareJid jid = null;
        try {
            jid = JidCreate.bareFrom(jidStr);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return jid;
    }

    public static String formatTextMessageJid(String phoneNumber) {
        // The domain is the second entry of Settings.getUrls(), and the resource is always clan.
        return phoneNumber + "@" + Settings.getUrls()[1] + "/clan";
    }

    public static String formatLoginCallJid(String phoneNumber) {
        return phoneNumber + "@calls.messenger.example";
    }

}

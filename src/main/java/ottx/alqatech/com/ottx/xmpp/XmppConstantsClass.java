/*
 * Holds the shared log tag under which the xmpp classes write their connection logs.
 */
package ottx.alqatech.com.ottx.xmpp;

public class XmppConstantsClass {
    public static String UNIVERSAL_TAG = "XMPP_TAG";
}

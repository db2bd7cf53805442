package ottx.alqatech.com.ottx.XmppClasses;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.muc.provider.MUCUserProvider;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.xmpp.SSLUtils;

/**
 * Builds the XMPP connection configuration with the same settings as ConnectToXmpp, plus the
 * user's credentials.
 */
public class Configs {

    private static Configs instance = null;

    public static synchronized Configs getInstance() {
        if (instance == null) {
            instance = new Configs();
        }
        return instance;
    }

    /**
     * Registers the providers for the extensions the listeners cast to Smack types (delivery
     * receipts, MUC user). The custom ci/ri/li elements need none: Smack parses them into
     * StandardExtensionElement, which is what XmppUtils.parseStanza reads.
     */
    public static void addProviderConfigurations() {
        ProviderManager.addExtensionProvider(DeliveryReceipt.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceipt.Provider());
        ProviderManager.addExtensionProvider(DeliveryReceiptRequest.ELEMENT, DeliveryReceipt.NAMESPACE, new DeliveryReceiptRequest.Provider());
        ProviderManager.addExtensionProvider(MUCUser.ELEMENT, MUCUser.NAMESPACE, new MUCUserProvider());
    }

    /**
     * The first configured URL is both the XMPP domain and the host, on port 5222, with TLS
     * required through the app's SSL context that trusts only the bundled CA.
     */
    public XMPPTCPConnectionConfiguration.Builder getConfig(String user, String password) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
        builder.setUsernameAndPassword(user, password);
        builder.setConnectTimeout(30000);
        try {
            builder.setXmppDomain(Settings.getUrls()[0]);
            builder.setHost(Settings.getUrls()[0]);
            builder.setResource(Resourcepart.from("clan"));
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException("Invalid XMPP domain or resource", e);
        }
        builder.setPort(5222);
        builder.setSendPresence(false);
        builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        try {
            builder.setCustomSSLContext(SSLUtils.getSSLContext(MyApplication.getInstance()));
        } catch (Exception e) {
            throw new IllegalStateException("Could not build the SSL context", e);
        }
        return builder;
    }
}

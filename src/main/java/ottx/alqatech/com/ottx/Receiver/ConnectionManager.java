/*
 * Process-wide singleton that drives the XMPP session: login and reConnection start an attempt by
 * constructing ConnectToXmpp, doLogin registers Configs providers and then logs in with stored
 * credentials, and disConnection closes the stored connection. Each step is reported as a text
 * broadcast. The live connection is always read from MyApplication, which XmppConnectionListener
 * fills on authentication and clears on close.
 */
package ottx.alqatech.com.ottx.Receiver;

import android.content.Intent;
import android.text.TextUtils;

import com.sjl.foreground.Foreground;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.XmppClasses.Configs;
import ottx.alqatech.com.ottx.XmppClasses.ConnectToXmpp;
import ottx.alqatech.com.ottx.XmppClasses.MyXmppService;

public class ConnectionManager {

    private static ConnectionManager instance = null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    public void login(String msisdn) {
        sendBrodCast("Connecting");
        new ConnectToXmpp(msisdn);
    }

    /**
     * The intent action is the app's package name, so only receivers registered for that action
     * see the status text, which travels in the sms_body extra.
     */
    public void sendBrodCast(String message) {
        Intent in = new Intent(MyApplication.getInstance().getApplicationContext().getPackageName());
        in.putExtra("sms_body", message);
        MyApplication.getInstance().sendBroadcast(in);
    }


    /**
     * A new attempt starts when no connection is stored or the stored one is not authenticated; an
     * authenticated connection is left as is.
     */
    public void reConnection(String msisdn) {
        boolean login = MyApplication.getInstance().getConnection() == null
                || !MyApplication.getInstance().getConnection().isAuthenticated();
        if (login) {
            sendBrodCast("Connecting");
            new ConnectToXmpp(msisdn);
        } else if (MyApplication.getInstance().getConnection() != null
                && MyApplication.getInstance().getConnection().isConnected()) {

            MyApplication.getInstance().getConnection().isAuthenticated();
        }
    }

    public void doLogin(XMPPTCPConnection connection, String msisdn) throws InterruptedException, XMPPException, SmackException, IOException {
        sendBrodCast("Authenticating");
        Configs.addProviderConfigurations();
        loginUser(connection, msisdn);
    }

    public void disConnection() {
        if (MyApplication.getInstance().getConnection() != null) {
            MyApplication.getInstance().getConnection().disconnect();
        }
    }

    private void loginUser(XMPPTCPConnection connection, String msisdn) throws IOException, InterruptedException, SmackException, XMPPException {

        // Credentials come from Settings, not from msisdn; if either is empty the login call is
        // skipped, but the foreground or background notice below still runs.
        if (!TextUtils.isEmpty(Settings.UserMSISDN) && !TextUtils.isEmpty(Settings.UserChatPassword)) {
            connection.login(Settings.UserMSISDN, Settings.UserChatPassword);
        }


        // After login, tells MyXmppService whether the app is currently in the foreground.
        if (Foreground.get().isForeground()) {
            MyXmppService.getInstance().onBecameForeground();
        } else {
            MyXmppService.getInstance().onBecameBackground();

        }

    }

}

package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** The account jobs J1-J12 from the app's start, against the running stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    @After
    public void logOffChat() {
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    @Test
    public void newUserRegistersAndFindsContact() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            Presence p = peer.awaitPresence(a.msisdn, Presence::isAvailable, 20000);
            assertTrue(p.toString(), p.isAvailable());
        }
    }
}

package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.XmppClasses.MyXmppService;
import ottx.alqatech.com.ottx.activities.RegistrationActivity;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** Push registration, staying online, forced logout; B is a plain Smack client. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest extends AppTestBase {

    @After
    public void signOff() {
        AppUser.signOff();
    }

    /** The FCM token reaches the server at registration and again when FCM renews it. */
    @Test
    public void pushTokenReachesServer() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        assertEquals(a.token, pushTarget(a, b));
        AppUser.newToken(a.token + "-renewed");
        Ui.waitFor("the renewed token at the server", 20000, () -> (a.token + "-renewed").equals(pushTarget(a, b)));
    }

    /** The device token the server pushes A's news to: B announces itself (as the app does after verifying). */
    private static String pushTarget(AppUser a, StandIns.Account b) {
        try {
            StandIns.post("/index.php/security/notify_new_user", "MSISDN", b.msisdn);
            JSONArray pushes = StandIns.pushes(a.msisdn);
            return pushes.length() == 0 ? null : pushes.getJSONObject(pushes.length() - 1).getString("to");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Online after registration (green dot, B sees A), and again by itself on the next app start. */
    @Test
    public void staysOnlineAcrossAppStarts() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            assertDot(a, R.color.main_green_stroke_color);
            assertTrue(peer.awaitPresence(a.msisdn, Presence::isAvailable, 20000).isAvailable());
            Object before = AppUser.chat();
            a.launch(MainActivityNew.class);
            a.awaitOnline();
            assertTrue(AppUser.chat() != before);
            assertDot(a, R.color.main_green_stroke_color);
            assertTrue(peer.awaitPresence(a.msisdn, Presence::isAvailable, 20000).isAvailable());
        }
    }

    /** A cold start with a number stored starts the chat service. */
    @Test
    @Config(application = StoredNumberApp.class)
    public void coldStartWithStoredNumberStartsChatService() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (MyXmppService.class.getName().equals(started.getComponent().getClassName())) return;
        fail("MyXmppService not started");
    }

    /** The app as a new process finds a stored number: in the preferences only, not yet in Settings. */
    public static class StoredNumberApp extends MyApplication {
        @Override
        public void onCreate() {
            Settings.UserMSISDN = "";
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Constants.prefCustomerMsisdn, StandIns.newMsisdn()).commit();
            super.onCreate();
        }
    }

    /** After a dropped connection the app logs in again by itself (green dot again). */
    @Test
    public void reconnectsAfterDroppedConnection() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        XMPPTCPConnection before = (XMPPTCPConnection) AppUser.chat();
        Field socket = XMPPTCPConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(before)).close();   // the network drops under the stream
        // a drop while the login's first ping is unanswered is taken in when that ping's 30 s reply timeout ends
        Ui.waitFor("a new login", 60000, () -> AppUser.chat() != null && AppUser.chat() != before && AppUser.chat().isAuthenticated());
        assertFalse(before.isConnected());
        assertDot(a, R.color.main_green_stroke_color);
    }

    /** B sees A away while the app is in the background, and available again with it. */
    @Test
    public void presenceFollowsForegroundAndBackground() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            assertTrue(peer.awaitPresence(a.msisdn, Presence::isAvailable, 20000).isAvailable());
            a.screen.pause().stop();
            Ui.idle(600);
            assertEquals(Presence.Mode.away, peer.awaitPresence(a.msisdn, p -> p.getMode() == Presence.Mode.away, 20000).getMode());
            a.screen.restart().resume();
            assertEquals(Presence.Mode.chat, peer.awaitPresence(a.msisdn, p -> p.getMode() == Presence.Mode.chat, 20000).getMode());
        }
    }

    /** The number verified on another device; the LOG_OUT push it causes logs this device out. */
    @Test
    public void logOutPushLogsOut() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        verifyOnAnotherDevice(a);
        List<Throwable> uncaught = AppUser.recordUncaught();
        assertEquals(1, a.receivePushes("LOG_OUT"));
        assertLoggedOut(a);
        Ui.idle(1000);
        assertEquals("[]", uncaught.toString());
    }

    /**
     * A logout the app could not show at once (LOG_OUT pushed while in the background, or
     * the server refusing the address after too many failed logins) happens when the home screen
     * comes back.
     */
    @Test
    public void pendingLogoutHappensOnReturn() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        verifyOnAnotherDevice(a);
        a.screen.pause().stop();
        Ui.idle(600);
        assertEquals(1, a.receivePushes("LOG_OUT"));
        assertNull(Ui.startedScreen());
        a.screen.restart().resume();
        assertLoggedOut(a);

        a.signUp("Alan");   // registered again on this device
        a.screen.pause().stop();
        Ui.idle(600);
        // ejabberd's mod_fail2ban closes the stream of an address after too many failed logins; the
        // shared stand-in doesn't ban loopback, so its stream error is handed in as Smack reads it
        Ui.waitFor("signed in to chat again", () -> AppUser.chat() != null && AppUser.chat().isAuthenticated());
        Method error = XMPPTCPConnection.class.getDeclaredMethod("notifyConnectionError", Exception.class);
        error.setAccessible(true);
        error.invoke(AppUser.chat(), new XMPPException.StreamErrorException(new StreamError(StreamError.Condition.policy_violation, null,
                Collections.singletonMap("en", "Too many (20) failed authentications from this IP address (127.0.0.1). "
                        + "The address will be unblocked at 06:00:00 01.01.2027 UTC"), null)));
        Ui.waitFor("the refusal taken in", () -> Settings.NOT_AUTHENTICATION_RETRIES > 8);
        a.screen.restart().resume();
        assertLoggedOut(a);
    }

    /** A's number is registered again by someone else (create_customer, SMS code, sms_verification). */
    private static void verifyOnAnotherDevice(AppUser a) throws Exception {
        StandIns.register(a.msisdn, "Other", "fcm-other-" + a.msisdn);
    }

    private static void assertLoggedOut(AppUser a) {
        a.go(RegistrationActivity.class);
        assertEquals("You have been logged in another device.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Settings.UserRegisterStatus);
        assertEquals("", Settings.UserMSISDN);
        assertEquals("", Settings.UserChatPassword);
        Ui.waitFor("the chat session to end", () -> AppUser.chat() == null || !AppUser.chat().isConnected());
    }

    /** The connection dot on the home screen turns (or is) that colour. */
    private static void assertDot(AppUser a, int colorRes) {
        Ui.waitFor("the dot's colour", 5000, () -> dotColor(a) == color(a, colorRes));
    }

    private static int dotColor(AppUser a) {
        return ((ColorDrawable) a.screen.get().findViewById(R.id.status_button).getBackground()).getColor();
    }

    private static int color(AppUser a, int res) {
        return ContextCompat.getColor(a.screen.get(), res);
    }
}

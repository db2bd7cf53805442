/*
 * Drives the app's account screens end to end under Robolectric, against the StandIns services and
 * an XmppPeer. It covers logging out, changing the number through an SMS code, deleting the
 * account, applying a pushed remote config and keeping a chosen server. Each test starts from an
 * AppUser, registered or fresh, and walks the screens with Ui taps and AppUser.go. It then checks
 * the static Settings fields and, where it matters, the chat connection or the peer's view of A's
 * presence. Settings and the StandIns config are process-wide, so signOff puts WHICH_SERVER back
 * and the config test restores the old limit in a finally block.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.WelcomeScreenPref;
import ottx.alqatech.com.ottx.activities.ChangeNumberActivity;
import ottx.alqatech.com.ottx.activities.ConfigureServer;
import ottx.alqatech.com.ottx.activities.DeleteAccount;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.MyProfileActivity;
import ottx.alqatech.com.ottx.activities.RegistrationActivity;
import ottx.alqatech.com.ottx.activities.SettingsProfileActivity;
import ottx.alqatech.com.ottx.activities.SettingsScreen;
import ottx.alqatech.com.ottx.activities.VerificationCodeAfterNumberChange;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** Log out, change the number, delete the account, remote config and server choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest extends AppTestBase {

    @After
    public void signOff() {
        AppUser.signOff();
        Settings.WHICH_SERVER = 2;   // the server set the stand-ins answer for (a static outlives the test)
    }

    /** Main, avatar, My profile, settings, Logout: back to Registration, data gone, offline for B. */
    @Test
    public void logOut() throws Exception {
        // B is registered and logged in as a peer before A exists, so the peer can watch A's
        // presence from A's first login.
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            // A's phonebook holds B under the name "Bea", with a leading plus on the number as a
            // phonebook entry has.
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            // A must first be seen available, waiting up to 20 s; otherwise the unavailable check
            // below could pass without A ever having been online.
            assertTrue(peer.awaitPresence(a.msisdn, Presence::isAvailable, 20000).isAvailable());
            Ui.tap(a.screen.get().findViewById(R.id.profile_picture));
            Ui.tap(a.go(MyProfileActivity.class).findViewById(R.id.brnProfileSettings));
            // Recording starts just before the logout tap, so only failures thrown while logging
            // out and afterwards land in the list.
            List<Throwable> uncaught = AppUser.recordUncaught();
            Ui.tap(a.go(SettingsScreen.class).findViewById(R.id.logout));
            // The logout must land on Registration; the asserts below show the registration state
            // reset to 0 and the stored number and API password to empty strings.
            a.go(RegistrationActivity.class);
            assertEquals(0, Settings.UserRegisterStatus);
            assertEquals("", Settings.UserMSISDN);
            assertEquals("", Settings.UserApiPassword);
            // The peer now waits for an unavailable presence of A, so the logout must reach the
            // server and not only the local state.
            assertFalse(peer.awaitPresence(a.msisdn, p -> !p.isAvailable(), 20000).isAvailable());
            // One more second lets the logout's background work finish, so an exception it throws
            // still lands in the list; comparing toString with "[]" prints any such exception in
            // the failure message.
            Ui.idle(1000);
            assertEquals("[]", uncaught.toString());
        }
    }

    /** Settings, Account, Change number: the new number's SMS code, then home logged in as it. */
    @Test
    public void changeNumber() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        // the app takes only numbers libphonenumber calls valid, which 555 area codes are not: a
        // fictional 555-01xx number of area code 201
        String newNumber = "1201555" + String.format("01%02d", (int) (Math.random() * 100));
        // Opens Settings, Account, Change number through the helper at the end of the file, typed
        // as ChangeNumberActivity.
        ChangeNumberActivity change = openAccountSettings(a, R.id.layout_change_number, ChangeNumberActivity.class);
        a.pickCountry(R.id.new_country_code_layout, "United States");
        // The leading "1" is left off because the country is picked separately: "12015550142" is
        // typed as "2015550142".
        Ui.type(change.findViewById(R.id.new_number), newNumber.substring(1));
        Ui.tap(change.findViewById(R.id.btn_change_number));
        Activity verify = a.go(VerificationCodeAfterNumberChange.class);
        // The flag reads 1 while the change waits for its code, and must read 0 again once the new
        // number is verified.
        assertEquals(1, Settings.CHANGE_NUMBER_FLAG);
        // The four-digit code is read from StandIns for the new number, as the SMS would carry it.
        String code = StandIns.smsCode(newNumber);
        int[] digits = {R.id.digit1Edt, R.id.digit2Edt, R.id.digit3Edt, R.id.digit4Edt};
        // One digit per field in order: character i of the code goes into the field digits[i].
        for (int i = 0; i < 4; i++) Ui.type(verify.findViewById(digits[i]), code.substring(i, i + 1));
        Ui.tap(verify.findViewById(R.id.btnVerify));
        a.go(MainActivityNew.class);
        assertEquals(newNumber, Settings.UserMSISDN);
        assertEquals(0, Settings.CHANGE_NUMBER_FLAG);
        // The chat session has to log in again, and the connection's user local part must then
        // equal the new number, e.g. "12015550142".
        Ui.waitFor("login as " + newNumber, () -> AppUser.chat() != null && AppUser.chat().isAuthenticated()
                && AppUser.chat().getUser().getLocalpart().toString().equals(newNumber));
    }

    /** Settings, Account, Delete: another number is refused; the own number wipes the account here. */
    @Test
    public void deleteAccount() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        // Opens Settings, Account, Delete, typed as DeleteAccount.
        DeleteAccount delete = openAccountSettings(a, R.id.layout_delete, DeleteAccount.class);
        a.pickCountry(R.id.new_country_code_layout, "United States");
        EditText number = delete.findViewById(R.id.number);
        // A wrong number: "555999" followed by A's number from its eighth character on.
        Ui.type(number, "555999" + a.msisdn.substring(7));   // not the own number
        Ui.tap(delete.findViewById(R.id.btn_change_number));
        // Each attempt is confirmed with the OK button of a dialog before the app acts.
        Ui.tapInDialog(delete.getString(R.string.btn_ok_text));
        // The refusal shows the delete_account_error toast and leaves the stored number unchanged.
        assertEquals(delete.getString(R.string.delete_account_error), ShadowToast.getTextOfLatestToast());
        assertEquals(a.msisdn, Settings.UserMSISDN);
        // Now A's own number, typed without its first character, just as the change test leaves
        // out the country digit.
        Ui.type(number, a.msisdn.substring(1));
        // Recording starts only now, so failures of the refused attempt don't count; only the real
        // deletion's do.
        List<Throwable> uncaught = AppUser.recordUncaught();
        Ui.tap(delete.findViewById(R.id.btn_change_number));
        Ui.tapInDialog(delete.getString(R.string.btn_ok_text));
        a.go(RegistrationActivity.class);
        assertEquals(0, Settings.UserRegisterStatus);
        assertEquals("", Settings.UserMSISDN);
        // Deleting also ends the chat: the connection is either gone or no longer connected.
        Ui.waitFor("the chat session to end", () -> AppUser.chat() == null || !AppUser.chat().isConnected());
        Ui.idle(1000);
        assertEquals("[]", uncaught.toString());
    }

    /** A changed remote config (the forward limit) is fetched when the server pushes REFRESH_CONFIGS. */
    @Test
    public void remoteConfigApplied() throws Exception {
        AppUser a = AppUser.registered("Alan", "Cid", "+" + StandIns.newMsisdn());
        // The current limit is read from the "private" part of the StandIns config so that the
        // finally block can put it back for later tests.
        String before = StandIns.config().getJSONObject("private").getString("maxForwardLimit");
        try {
            StandIns.setConfig("maxForwardLimit", "7");
            // At least one REFRESH_CONFIGS push must reach A, which makes the app fetch the config
            // again.
            assertTrue(a.receivePushes("REFRESH_CONFIGS") > 0);
            // The fetch runs in the background, so the test polls until the static limit reads 7.
            Ui.waitFor("the new forward limit", () -> Settings.MAX_FORWARD_LIMIT == 7);
            // The limit must also be stored in the default shared preferences; 0 is the default if
            // the key is missing.
            assertEquals(7, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getInt(Constants.max_forward_limit, 0));
        } finally {
            StandIns.setConfig("maxForwardLimit", before);
            StandIns.pushes(a.msisdn);
        }
    }

    /** When the fetched config lets the server change, Registration offers it; the choice is kept. */
    @Test
    public void serverChoiceKept() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        new WelcomeScreenPref(app).setFirstTimeLaunch(false);
        // commit writes synchronously, so the flag is stored before Registration reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constants.is_server_changeable, 1).commit();
        AppUser a = new AppUser();
        RegistrationActivity registration = a.launch(RegistrationActivity.class);
        View choose = registration.findViewById(R.id.select_server);
        // The server button is hidden at first and shows only once the config is fetched; the 10 s
        // of idling gives that fetch time.
        assertEquals(View.GONE, choose.getVisibility());
        Ui.idle(10000);
        assertEquals(View.VISIBLE, choose.getVisibility());
        Ui.tap(choose);
        // The Registration controller is kept so that Ui.back can return to it after
        // ConfigureServer closes.
        ActivityController<? extends Activity> form = a.screen;
        ActivityController<ConfigureServer> servers = Ui.next(form, ConfigureServer.class);
        Ui.tap(servers.get().findViewById(R.id.demo));
        // Tapping the demo entry finishes ConfigureServer at once.
        assertTrue(servers.get().isFinishing());
        Ui.back(servers, form);
        Settings.WHICH_SERVER = 2;   // a new process starts with other values, then reads the stored
        app.ReadSettings();          // settings (MyApplication.onCreate)
        a.launch(RegistrationActivity.class);
        // WHICH_SERVER reads 1 rather than the 2 set just before the reread, so the value came
        // from storage; the first URL then follows that choice.
        assertEquals(1, Settings.WHICH_SERVER);
        assertEquals("chatdemo.messenger.example", Settings.getUrls()[0]);
    }

    /** Main's Settings tab, Account, then the row: the screen it opens. */
    private static <T extends Activity> T openAccountSettings(AppUser a, int row, Class<T> screen) {
        // Expects the main screen in a.screen: the Settings tab, the profile row, then the given
        // row on SettingsProfileActivity; it returns the screen reached, typed by the caller's
        // class.
        Ui.tap(a.screen.get().findViewById(R.id.tv_settings));
        Ui.tap(a.screen.get().findViewById(R.id.layout_profile));
        Ui.tap(a.go(SettingsProfileActivity.class).findViewById(row));
        return a.go(screen);
    }
}

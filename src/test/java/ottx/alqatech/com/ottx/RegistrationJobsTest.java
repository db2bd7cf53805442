/*
 * Drives a first-run user through the app with Robolectric and checks two things: which screen
 * opens, and what the app writes into the static Settings fields. The tests start either from the
 * welcome screen or from AppUser.registered. AppUser's steps (welcome, registration, verification,
 * profile) run in that order, and each relies on the state the step before it left. StandIns
 * supplies the issued SMS code, new accounts and direct server posts, so the tests can check what
 * the server holds. Settings is static and shared across tests, and each test ends with
 * AppUser.signOff.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.WelcomeScreenPref;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.ProfileUpdateActivity;
import ottx.alqatech.com.ottx.activities.RegistrationActivity;
import ottx.alqatech.com.ottx.activities.SplashScreen;
import ottx.alqatech.com.ottx.activities.VerificationActivity;
import ottx.alqatech.com.ottx.activities.VerificationCodeAfterNumberChange;
import ottx.alqatech.com.ottx.activities.WelcomeActivity;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;

/** A new user's first run, from the launcher to the home screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest extends AppTestBase {

    /**
     * Runs after every test, passed or failed, so the sign-off is reached even when an assertion
     * throws.
     */
    @After
    public void signOff() {
        AppUser.signOff();
    }

    /** The splash opens the screen the stored registration state calls for. */
    @Test
    public void splashRoutesByStoredState() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Clearing the first-time-launch flag keeps the splash off the welcome route, so only the
        // two stored ints below decide where it goes.
        new WelcomeScreenPref(app).setFirstTimeLaunch(false);
        // Each row is {registration status, change-number flag, expected screen}. Status 3 goes
        // home when the flag is 0 and to the number-change verification when the flag is 1.
        Object[][] cases = {{0, 0, RegistrationActivity.class}, {1, 0, VerificationActivity.class},
                {2, 0, ProfileUpdateActivity.class}, {3, 0, MainActivityNew.class}, {3, 1, VerificationCodeAfterNumberChange.class}};
        for (Object[] c : cases) {
            // Both keys are written in every case, so the flag of 1 from one case can't leak into
            // another. commit() writes before returning.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constants.prefUserRegistrationStatus, (Integer) c[0])
                    .putInt(Constants.CHANGE_NUMBER_FLAG_STRING, (Integer) c[1]).commit();
            app.ReadSettings();   // what the app's start reads
            // Started with the package's launcher intent, the same one the home screen uses.
            Activity splash = Ui.start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
            // The test relies on the splash moving on within 1100 ms of looper time.
            Ui.idle(1100);
            Intent next = Ui.startedScreen();
            // The message names the status and flag pair, so a failure shows which case routed
            // wrongly.
            assertEquals("status " + c[0] + ", number change " + c[1], ((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            // The splash has also called finish, so only the routed screen is left.
            assertTrue(splash.isFinishing());
        }
    }

    /** Number and country typed, confirmed; the server sends the SMS and Verification opens. */
    @Test
    public void registerPhoneNumber() throws Exception {
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        EditText number = a.screen.get().findViewById(R.id.edtMobileNumber);
        Ui.type(number, "555");   // before any country is chosen
        assertEquals("555", number.getText().toString());
        // The number is typed without its first character, and the app adds the country code back.
        // For example, msisdn 15552000001 is typed as 5552000001 and saved as 15552000001.
        a.registration("United States", a.msisdn.substring(1));
        assertEquals(a.msisdn, Settings.UserMSISDN);
        assertEquals(Settings.userRegistered, Settings.UserRegisterStatus);
        // The issued code is four characters long. verifySmsCode relies on this when it formats a
        // wrong code with %04d.
        assertEquals(4, StandIns.smsCode(a.msisdn).length());
        // Non-digits are stripped so that a '+' or spaces on the verification screen don't affect
        // the comparison.
        String shown = ((android.widget.TextView) a.screen.get().findViewById(R.id.verification_user_number)).getText().toString().replaceAll("[^0-9]", "");
        assertEquals(a.msisdn, shown);
    }

    /** A number too short for the country can't be sent; under 8 characters is refused. */
    @Test
    public void registrationRefusesTooShortNumber() throws Exception {
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        View signUp = a.screen.get().findViewById(R.id.btnSignUp);
        // Six digits for United States keep Sign up disabled, so this length check happens before
        // any tap.
        a.typeNumber("United States", "555100");
        assertFalse("Sign up open for 6 digits", signUp.isEnabled());
        a.typeNumber("Falkland Islands", "51234");   // 5 digits, a whole number there
        // For this country the button is enabled, but the tap still meets the 8-character minimum
        // and puts the invalid-phone error on the field.
        Ui.tap(signUp);
        EditText number = a.screen.get().findViewById(R.id.edtMobileNumber);
        assertEquals(a.screen.get().getString(R.string.error_invalid_phone), String.valueOf(number.getError()));
        // Two seconds of idling give any request time to open a screen. None opens, and the
        // register status stays 0.
        Ui.idle(2000);
        assertNull(Ui.startedScreen());
        assertEquals(0, Settings.UserRegisterStatus);
    }

    /** A wrong code is refused with the server's message; the SMS code stores the credentials. */
    @Test
    public void verifySmsCode() throws Exception {
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        a.registration("United States", a.msisdn.substring(1));
        String code = StandIns.smsCode(a.msisdn);
        // Adds one to the real code, wraps with % 10000 and pads to four digits, so the typed code
        // always differs. For example, 9999 becomes 0000 and 0420 becomes 0421.
        a.typeCode(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // The refusal arrives asynchronously, so waitFor polls until a dialog with the server's
        // text is showing.
        Ui.waitFor("the server's refusal", () -> Ui.dialogWith("Invalid verification code") != null);
        Ui.tapInDialog("Ok");
        // After a refusal no chat password has been stored, and the status is still only
        // registered.
        assertEquals("", Settings.UserChatPassword);
        assertEquals(Settings.userRegistered, Settings.UserRegisterStatus);
        a.verification(code);
        assertEquals(Settings.userVerified, Settings.UserRegisterStatus);
        assertFalse(Settings.UserChatPassword.isEmpty());
        assertFalse(Settings.UserApiPassword.isEmpty());
    }

    /** A new code can be asked for after 1 minute, then 10 minutes, then an hour. */
    @Test
    public void resendBacksOff() throws Exception {
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        a.registration("United States", a.msisdn.substring(1));
        // The visibility checked is that of this container. The tap further down goes to the
        // resend button inside it.
        View resend = a.screen.get().findViewById(R.id.buttonLayout);
        // Each pass checks one back-off step, 1, 10 and then 60 minutes, each timed from the
        // previous resend.
        for (long minutes : new long[]{1, 10, 60}) {
            assertEquals("resend hidden before " + minutes + " min", View.GONE, resend.getVisibility());
            // Idles to 2 s before the step, for example 58 s for the 1-minute step. The layout
            // must still be hidden at that point.
            Ui.idle(minutes * 60000 - 2000);
            assertEquals("resend hidden before " + minutes + " min", View.GONE, resend.getVisibility());
            // Three more seconds put the clock 1 s past the step (61 s for the first), where the
            // layout must be visible.
            Ui.idle(3000);
            assertEquals("resend shown after " + minutes + " min", View.VISIBLE, resend.getVisibility());
            // After the 60-minute step the loop stops without resending, so the code from the
            // second resend is the one verified below.
            if (minutes == 60) break;
            Ui.tap(a.screen.get().findViewById(R.id.reSendVerification));
            // Confirming the dialog completes the resend that starts the next countdown.
            Ui.tapInDialog(a.screen.get().getString(R.string.dialog_ok));
        }
        a.verification(StandIns.smsCode(a.msisdn));
    }

    /** Name, gender and status reach the server, which shows them to other users, and the reopened screen. */
    @Test
    public void setUpProfile() throws Exception {
        // A second registered account reads the profile through the server with its own
        // credentials, so the check sees what another user sees.
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        a.registration("United States", a.msisdn.substring(1));
        a.verification(StandIns.smsCode(a.msisdn));
        a.profile("Alan", "Female", "At work");
        assertEquals(Settings.userProfileSynced, Settings.UserRegisterStatus);
        // The profile comes back under "customers", keyed "0".
        JSONObject seen = StandIns.post("/index.php/customer/get_customer_profile", "MSISDN", b.msisdn,
                "api_password", b.apiPassword, "target_MSISDN", a.msisdn).getJSONObject("customers").getJSONObject("0");
        assertEquals("Alan", seen.getString("FirstName"));
        // The server returns the gender in the LastName field.
        assertEquals("Female", seen.getString("LastName"));
        assertEquals("At work", seen.getString("last_status"));

        // reopened after the save, the profile shows the status text typed, not the presence mode
        Activity again = Ui.start(ProfileUpdateActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileUpdateActivity.class)).get();
        // edit_spinner holds the status text that was typed.
        assertEquals("At work", Ui.text(again, R.id.edit_spinner));
    }

    /** The profile is not sent without a name, a gender and a status text. */
    @Test
    public void profileNeedsNameGenderAndStatus() throws Exception {
        AppUser a = new AppUser();
        a.launch(WelcomeActivity.class);
        a.welcome();
        a.registration("United States", a.msisdn.substring(1));
        a.verification(StandIns.smsCode(a.msisdn));
        Activity profile = a.screen.get();
        EditText name = profile.findViewById(R.id.user_profile_name), status = profile.findViewById(R.id.edit_spinner);
        // Each tap of the update button stops at the first missing field. An empty name puts the
        // error on the name field itself.
        Ui.type(name, "");
        Ui.tap(profile.findViewById(R.id.btnProfileUpdate));
        assertEquals(profile.getString(R.string.error_name), String.valueOf(name.getError()));
        Ui.type(name, "Alan");
        Ui.tap(profile.findViewById(R.id.btnProfileUpdate));
        // Gender is chosen in a dialog rather than typed, so its error shows as a toast instead of
        // a field error.
        assertEquals(profile.getString(R.string.error_gender), ShadowToast.getTextOfLatestToast());
        Ui.tap(profile.findViewById(R.id.gender_click));
        Ui.tapInDialog("Male");
        // The status is emptied only after a gender is set, so the status check is the one
        // reached.
        Ui.type(status, "");
        Ui.tap(profile.findViewById(R.id.btnProfileUpdate));
        assertEquals(profile.getString(R.string.error_status), String.valueOf(status.getError()));
        // No screen opens and the status stays verified, so nothing was saved.
        Ui.idle(2000);
        assertNull(Ui.startedScreen());
        assertEquals(Settings.userVerified, Settings.UserRegisterStatus);
    }

    /** The phonebook is synced; the registered contact shows as an app user, the other gets an invite. */
    @Test
    public void syncContactsFindsAppUsers() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        // Bea's phonebook entry is her registered number with a '+'. Cid gets a fresh number from
        // newMsisdn written as "+1 " and the rest, and that number was never registered.
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+1 " + StandIns.newMsisdn().substring(1));
        Activity main = a.screen.get();
        Ui.tap(main.findViewById(R.id.tv_contacts));
        ListView contacts = main.findViewById(R.id.contactListView);
        // Rows appear only once the sync completes, so the test polls for both names.
        Ui.waitFor("Bea and Cid in the contacts", () -> rowOf(contacts, "Bea") != null && rowOf(contacts, "Cid") != null);
        // The invite label is hidden for the registered contact and shown for the other.
        assertEquals(View.GONE, rowOf(contacts, "Bea").findViewById(R.id.txt_invite).getVisibility());
        assertEquals(View.VISIBLE, rowOf(contacts, "Cid").findViewById(R.id.txt_invite).getVisibility());
    }

    /** A phonebook with no numbers ends the sync as not synced; the home screen opens. */
    @Test
    public void syncWithEmptyPhonebookReachesHome() throws Exception {
        // Passing only the user's name gives AppUser.registered an empty phonebook.
        AppUser a = AppUser.registered("Alan");
        assertTrue(a.screen.get() instanceof MainActivityNew);
        // The default of -1 tells "never written" apart from NOT_SYNCED.
        assertEquals(Constants.NOT_SYNCED, PreferenceManager.getDefaultSharedPreferences(a.screen.get()).getInt(Constants.ContactSyncedNew, -1));
    }

    /** The list's row (as its adapter makes it) that shows the name, or null. */
    private static View rowOf(ListView list, String name) {
        // Each row is built fresh from the adapter rather than read from the visible children, so
        // rows off screen are found too. A null adapter means there are no rows yet, and the
        // method returns null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Requiring a txt_invite view keeps rows without the invite label from matching on the
            // name.
            if (row.findViewById(R.id.txt_invite) != null && Ui.withText(row, name) != null) return row;
        }
        return null;
    }
}

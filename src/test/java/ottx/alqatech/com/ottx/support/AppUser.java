package ottx.alqatech.com.ottx.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ottx.alqatech.com.ottx.ContactSyncingService;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.activities.CountriesListActivity;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.ProfileUpdateActivity;
import ottx.alqatech.com.ottx.activities.RegistrationActivity;
import ottx.alqatech.com.ottx.activities.SplashScreen;
import ottx.alqatech.com.ottx.activities.SyncContactsActivity;
import ottx.alqatech.com.ottx.activities.VerificationActivity;
import ottx.alqatech.com.ottx.activities.WelcomeActivity;
import ottx.alqatech.com.ottx.gcm.MyGcmListenerService;

/**
 * User A on this device: a new install registered through the app's own screens, one step each
 * (Splash, Welcome, Registration with the country list, Verification with the SMS code, Profile,
 * contact sync), ending on the home screen logged in to the chat server.
 */
public final class AppUser {
    public final String msisdn = StandIns.newMsisdn();
    public final String token = "fcm-" + msisdn;
    public ActivityController<? extends Activity> screen;

    /** A fresh install with the given phonebook (name/number pairs), its permissions granted. */
    public AppUser(String... phonebook) throws Exception {
        Phonebook.install(phonebook);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StandIns.pushes(msisdn);    // forget what an earlier run may have left for this number
    }

    /** Welcome to Main, logged in: the whole first run of a new user. */
    public static AppUser registered(String name, String... phonebook) throws Exception {
        AppUser a = new AppUser(phonebook);
        a.launch();
        a.welcome();
        a.registration("United States", a.msisdn.substring(1));
        a.verification(StandIns.smsCode(a.msisdn));
        a.profile(name, "Male", "Hi there");
        a.sync();
        a.awaitOnline();
        return a;
    }

    /** FCM hands the device its token, then the user taps the app icon: the splash opens Welcome. */
    public void launch() {
        newToken(token);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        screen = Ui.start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Ui.idle(1100);
        screen = Ui.next(WelcomeActivity.class);
    }

    /** FCM's entry point for a new token. */
    public static void newToken(String token) {
        Robolectric.buildService(MyGcmListenerService.class).create().get().onNewToken(token);
    }

    public void welcome() {
        Ui.tap(screen.get().findViewById(R.id.btn_agree_continue));
        screen = Ui.next(RegistrationActivity.class);
    }

    /** Picks the country from the list, types the national number, confirms; on to Verification. */
    public void registration(String country, String nationalNumber) {
        ActivityController<? extends Activity> registration = screen;
        typeNumber(country, nationalNumber);
        Ui.tapInDialog(registration.get().getString(R.string.confirm_button));
        screen = Ui.next(VerificationActivity.class);
    }

    /** On the registration screen: chooses the country and types the number, then taps Sign up. */
    public void typeNumber(String country, String nationalNumber) {
        Activity registration = screen.get();
        Ui.tap(registration.findViewById(R.id.edtCountry));
        ActivityController<CountriesListActivity> list = Ui.next(CountriesListActivity.class);
        Ui.type(list.get().findViewById(R.id.search_country), country);
        ListView countries = list.get().findViewById(R.id.countries_list);
        shadowOf(countries).populateItems();
        shadowOf(countries).performItemClick(0);
        shadowOf(registration).receiveResult(list.getIntent(), shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
        list.pause().stop().destroy();
        Ui.type(registration.findViewById(R.id.edtMobileNumber), nationalNumber);
        Ui.tap(registration.findViewById(R.id.btnSignUp));
    }

    /** Types the SMS code (a complete code submits itself); on to the profile screen. */
    public void verification(String code) {
        typeCode(code);
        screen = Ui.next(ProfileUpdateActivity.class);
    }

    public void typeCode(String code) {
        Ui.type((EditText) ((android.view.ViewGroup) screen.get().findViewById(R.id.otp_view)).getChildAt(0), code);
    }

    /** Fills name, gender (from its list) and status text, saves and confirms; on to contact sync. */
    public void profile(String name, String gender, String status) {
        Activity profile = screen.get();
        Ui.type(profile.findViewById(R.id.user_profile_name), name);
        Ui.tap(profile.findViewById(R.id.gender_click));
        Ui.tapInDialog(gender);
        Ui.type(profile.findViewById(R.id.edit_spinner), status);
        Ui.tap(profile.findViewById(R.id.btnProfileUpdate));
        Ui.tapInDialog(profile.getString(R.string.ok));
        screen = Ui.next(SyncContactsActivity.class);
    }

    /** Runs the contact sync the screen started; on to the home screen once it is done. */
    public void sync() {
        runService(ContactSyncingService.class);
        screen = Ui.next(MainActivityNew.class);
    }

    /** Waits until the app is logged in to the chat server. */
    public void awaitOnline() {
        Ui.waitFor("XMPP login", () -> MyApplication.getInstance().getConnection() != null
                && MyApplication.getInstance().getConnection().isAuthenticated());
    }

    /** Runs the next service of that class the app started, as Android would. */
    public static <T extends Service> T runService(Class<T> cls) {
        Intent[] started = new Intent[1];
        Ui.waitFor(cls.getSimpleName() + " to be started", () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) started[0] = i;
            return started[0] != null;
        });
        return Robolectric.buildService(cls, started[0]).create().startCommand(0, 1).get();
    }

    /** The text the view shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public void assertOn(Class<? extends Activity> cls) {
        assertEquals(cls, screen.get().getClass());
    }
}

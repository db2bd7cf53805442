package ottx.alqatech.com.ottx.support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ottx.alqatech.com.ottx.ContactSyncingService;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.XmppClasses.ConnectToXmpp;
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
 * User A on this device: a new install that registers through the app's own screens, one step a
 * method (Splash, Welcome, Registration with the country list, Verification with the SMS code,
 * Profile, contact sync), ending on the home screen logged in to the chat server. `screen` is the
 * screen shown; `go` follows the app to the next one.
 */
public final class AppUser {
    public final String msisdn = StandIns.newMsisdn();
    public final String token = "fcm-" + msisdn;
    public ActivityController<? extends Activity> screen;

    /**
     * A fresh install with the given phonebook (name/number pairs): the install-time permissions
     * given, and the user allows contacts, microphone, storage and camera (not location: the
     * country is picked from the list).
     */
    public AppUser(String... phonebook) throws Exception {
        Phonebook.install(phonebook);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        StandIns.pushes(msisdn);    // forget what an earlier run may have left for this number
    }

    /** Welcome to Main, logged in: the whole first run of a new user. */
    public static AppUser registered(String name, String... phonebook) throws Exception {
        AppUser a = new AppUser(phonebook);
        a.launch(WelcomeActivity.class);
        a.welcome();
        a.signUp(name);
        return a;
    }

    /** From the registration screen to Main, logged in, with this user's number. */
    public void signUp(String name) throws Exception {
        registration("United States", msisdn.substring(1));
        verification(StandIns.smsCode(msisdn));
        profile(name, "Male", "Hi there");
        sync();
        awaitOnline();
    }

    /**
     * The user taps the app icon; the splash routes to the given screen. On a new install FCM first
     * hands over the token; later, the app's process ended first (its screens and connection gone).
     */
    public <T extends Activity> T launch(Class<T> routedTo) {
        if (screen == null) {
            newToken(token);
        } else {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
            if (chat() != null) ((XMPPTCPConnection) chat()).instantShutdown();
            MyApplication.getInstance().setConnection(null);
        }
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        screen = Ui.start(SplashScreen.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Ui.idle(1100);
        return go(routedTo);
    }

    /** Follows the app to the screen it opened next. */
    public <T extends Activity> T go(Class<T> cls) {
        ActivityController<T> next = Ui.next(screen, cls);
        screen = next;
        return next.get();
    }

    /** FCM's entry point for a new token. */
    public static void newToken(String token) {
        Robolectric.buildService(MyGcmListenerService.class).create().get().onNewToken(token);
    }

    public void welcome() {
        Ui.tap(screen.get().findViewById(R.id.btn_agree_continue));
        go(RegistrationActivity.class);
    }

    /** Picks the country, types the national number, signs up and confirms; on to Verification. */
    public void registration(String country, String nationalNumber) {
        typeNumber(country, nationalNumber);
        Ui.tap(screen.get().findViewById(R.id.btnSignUp));
        Ui.tapInDialog(screen.get().getString(R.string.confirm_button));
        go(VerificationActivity.class);
    }

    /** Chooses the country from the app's list (tap the field, search, pick) and types the number. */
    public void typeNumber(String country, String nationalNumber) {
        pickCountry(R.id.edtCountry, country);
        Ui.type(screen.get().findViewById(R.id.edtMobileNumber), nationalNumber);
    }

    /** Taps the screen's country field, searches the country list and picks the first match. */
    public void pickCountry(int field, String country) {
        ActivityController<? extends Activity> form = screen;
        Ui.tap(form.get().findViewById(field));
        ActivityController<CountriesListActivity> list = Ui.next(form, CountriesListActivity.class);
        Ui.type(list.get().findViewById(R.id.search_country), country);
        ListView countries = list.get().findViewById(R.id.countries_list);
        shadowOf(countries).populateItems();
        shadowOf(countries).performItemClick(0);
        Ui.back(list, form);
    }

    /** Types the SMS code (a complete code submits itself); on to the profile screen. */
    public void verification(String code) {
        typeCode(code);
        go(ProfileUpdateActivity.class);
    }

    public void typeCode(String code) {
        Ui.type((EditText) ((ViewGroup) screen.get().findViewById(R.id.otp_view)).getChildAt(0), code);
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
        go(SyncContactsActivity.class);
    }

    /** Runs the contact sync the screen started; on to the home screen once it is done. */
    public void sync() {
        runService(ContactSyncingService.class);
        go(MainActivityNew.class);
    }

    /**
     * Logged in, and the login's own thread done with the work that follows it: ConnectToXmpp runs
     * one attempt at a time and ignores a reconnect asked for while that thread still runs.
     */
    public void awaitOnline() {
        Ui.waitFor("XMPP login", () -> chat() != null && chat().isAuthenticated() && !connecting());
    }

    private static boolean connecting() {
        try {
            Field busy = ConnectToXmpp.class.getDeclaredField("isConnecting");
            busy.setAccessible(true);
            return busy.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Records from now on what any thread throws and nobody catches (on a phone it ends the app's process). */
    public static List<Throwable> recordUncaught() {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace();
            uncaught.add(e);
        });
        return uncaught;
    }

    /** Ends the app's chat session at the end of a test (a test's leftovers must not log in later). */
    public static void signOff() {
        if (chat() != null) chat().disconnect();
    }

    /** The app's chat connection (null when it has none). */
    public static AbstractXMPPConnection chat() {
        return MyApplication.getInstance().getConnection();
    }

    /**
     * Hands the FCM data pushes of a kind (their "category" or "message_my_type") that the server
     * queued for this device (the token the app holds) to the app as FCM would; returns how many.
     */
    public int receivePushes(String kind) throws Exception {
        JSONArray pushes = StandIns.pushes(msisdn);
        int handed = 0;
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject data = pushes.getJSONObject(i).getJSONObject("data");
            if (!kind.equals(data.optString("category", data.optString("message_my_type")))
                    || !pushes.getJSONObject(i).getString("to").equals(Settings.GcmRegId)) continue;
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> k = data.keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, data.getString(key));
            }
            Robolectric.buildService(MyGcmListenerService.class).create().get()
                    .onMessageReceived(new RemoteMessage.Builder(pushes.getJSONObject(i).getString("to")).setData(map).build());
            handed++;
        }
        Ui.idle(100);
        return handed;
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
}

/*
 * Opens each non-conversation screen with Robolectric, using the intent its caller builds, and
 * performs that screen's main action. It then checks the started intent, the activity result, a
 * toast or dialog, or a stored row. The @Before hook saves a registered number and country code,
 * because screens re-read the saved settings. open builds a resumed activity and drains the main
 * looper. idle advances the looper and also sleeps the real thread, so work on background threads
 * can finish. Several tests reuse MessageRulesTest's number, jid and message helpers, and poll in
 * bounded loops for Room data.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.Utils.PermissionsActivity;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.CountriesListActivity;
import ottx.alqatech.com.ottx.activities.CreateGroup;
import ottx.alqatech.com.ottx.activities.DialogActivity;
import ottx.alqatech.com.ottx.activities.GroupDetailActivity;
import ottx.alqatech.com.ottx.activities.HelpAndSupport;
import ottx.alqatech.com.ottx.activities.ImagePreviewScreen;
import ottx.alqatech.com.ottx.activities.ListOfBlockedContacts;
import ottx.alqatech.com.ottx.activities.NotificationAndAlertDetailScreen;
import ottx.alqatech.com.ottx.activities.RegistrationActivity;
import ottx.alqatech.com.ottx.activities.SearchLocationActivity;
import ottx.alqatech.com.ottx.activities.SplashScreen;
import ottx.alqatech.com.ottx.activities.ViewContactActivity;
import ottx.alqatech.com.ottx.activities.WelcomeActivity;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * The screens other than the conversation, each opened with the intent its caller builds and
 * doing its main action on local data (no XMPP connection: the sends that need one are not here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreensTest extends AppTestBase {

    /**
     * This is the Context for every intent and XmppUtils call in the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void registered() {
        // saved too: the app re-reads its saved settings on the way (MyApplication.ReadSettings)
        Settings.UserMSISDN = "15552000001";
        // Country code 1 matches the number's leading digit.
        Settings.UserCountryCode = "1";
        // Writes the fields above to storage. Screens that call ReadSettings then get this user
        // back.
        MyApplication.getInstance().SaveSettings();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity lifecycle up to resume, so click listeners and views are in
        // place.
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        // Draining the main looper runs whatever the screen posted during start-up before the test
        // reads its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void idle(long ms) throws InterruptedException {
        // Steps in 100 ms slices, so the wait is rounded up to a multiple of 100: idle(250) waits
        // 300 ms. Each slice advances the looper clock and also sleeps, because background threads
        // run on real time, not on the shadow clock.
        for (long waited = 0; waited < ms; waited += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
    }

    private static String text(Activity activity, int id) {
        // Throws if the id isn't on the screen or the view isn't a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void welcomeRegistrationAndCountryPick() throws Exception {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        // Agreeing starts registration and finishes the welcome screen.
        welcome.findViewById(R.id.btn_agree_continue).performClick();
        Intent toRegistration = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), toRegistration.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // the next start skips the welcome screen
        SplashScreen splash = open(SplashScreen.class, new Intent(app, SplashScreen.class));
        // After the agree tap, 1.1 s of looper time takes the splash straight to registration.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // RegistrationActivity (a MyBaseActivity) asks the country list for a country (909)
        RegistrationActivity registration = open(RegistrationActivity.class, toRegistration);
        registration.findViewById(R.id.edtCountry).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(CountriesListActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The result below is fed back against this same started intent, so the request code
        // travels with it.
        assertEquals(909, pick.requestCode);

        CountriesListActivity countries = open(CountriesListActivity.class, pick.intent);
        ((EditText) countries.findViewById(R.id.search_country)).setText("+91");
        ListView list = countries.findViewById(R.id.countries_list);
        // Searching "+91" leaves exactly one country, so the search matches dialling codes.
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick with the adapter's own view for row 0 runs the list's click listener as
        // a tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(countries.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
        Intent picked = shadowOf(countries).getResultIntent();
        // The extra joins the name, dialling code and two-letter code with colons.
        assertEquals("India:+91:IN", picked.getStringExtra("isFromCountrySelected"));

        // Delivers RESULT_OK and the picked intent to the registration screen's onActivityResult
        // under the original request.
        shadowOf(registration).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        // The screen splits the result into the country field and the code field.
        assertEquals("India", text(registration, R.id.edtCountry));
        assertEquals("+91", text(registration, R.id.et_country_code));
    }

    @Test
    public void blockedListFollowsTheBlockedTable() throws Exception {
        // A fresh number keeps other tests' blocked rows from matching.
        String jid = MessageRulesTest.jidOf(MessageRulesTest.newNumber());
        // Marks the jid as blocked through XmppUtils before the screen opens.
        XmppUtils.iAmBlockingOrUnblocking(jid, true, app);
        // The row shows the name the app derives from the jid, so the test looks the name up the
        // same way.
        String name = Utilities.getContactNameFromJid(app, jid);

        ListOfBlockedContacts screen = open(ListOfBlockedContacts.class, new Intent(app, ListOfBlockedContacts.class));
        ListView list = screen.findViewById(R.id.blocked_contacts_list);
        int row = rowNamed(list, name);
        for (int i = 0; i < 100 && row < 0; i++) { idle(100); row = rowNamed(list, name); }   // Room's live list loads off the main thread
        assertTrue("blocked contact listed", row >= 0);
        // Once the list has a row, the no-blocked-contacts message is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.no_blocked_contacts).getVisibility());
        // its unblock asks first (BlockDialog)
        list.getAdapter().getView(row, null, list).findViewById(R.id.unblock).performClick();
        // Unblock shows a dialog first. The test only checks that the dialog appears and then
        // dismisses it.
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();

        // unblocked (as BlockDialog does once the server agreed): the row goes
        XmppUtils.iAmBlockingOrUnblocking(jid, false, app);
        // Polls up to 100 times at 100 ms, about 10 s, for the live list to drop the row.
        for (int i = 0; i < 100 && rowNamed(list, name) >= 0; i++) idle(100);
        assertEquals(-1, rowNamed(list, name));
    }

    private static int rowNamed(ListView list, String name) {
        // Each item is a BlockedContacts row. Returns the first index whose contact name matches,
        // or -1, and the callers poll on that value.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((BlockedContacts) list.getAdapter().getItem(i)).getContactName())) return i;
        }
        return -1;
    }

    @Test
    public void settingsHelpAndPermissionScreens() throws Exception {
        // notification switches: the flag changes and survives a restart (SaveSettings/ReadSettings)
        Settings.READ_NOTIFICATIONS_GROUP = 1;
        // Both flags start at 1, so both switches open checked.
        Settings.READ_NOTIFICATIONS_SIMPLE = 1;
        NotificationAndAlertDetailScreen alerts = open(NotificationAndAlertDetailScreen.class,
                new Intent(app, NotificationAndAlertDetailScreen.class));
        Switch group = alerts.findViewById(R.id.switch_group_notifications);
        assertTrue(group.isChecked());
        // Each click turns its switch off and writes 0 into the matching Settings flag.
        group.performClick();
        ((Switch) alerts.findViewById(R.id.switch_regular_notifications)).performClick();
        assertEquals(0, Settings.READ_NOTIFICATIONS_GROUP);
        // Resetting the fields to 1 in memory means the 0s read back below can only come from
        // saved settings.
        Settings.READ_NOTIFICATIONS_GROUP = 1;
        Settings.READ_NOTIFICATIONS_SIMPLE = 1;
        MyApplication.getInstance().ReadSettings();
        assertEquals(0, Settings.READ_NOTIFICATIONS_GROUP);
        assertEquals(0, Settings.READ_NOTIFICATIONS_SIMPLE);
        // The secret flag was never switched and reads back as 1.
        assertEquals(1, Settings.READ_NOTIFICATIONS_SECRET);

        // help: a row opens its page in the browser
        HelpAndSupport help = open(HelpAndSupport.class, new Intent(app, HelpAndSupport.class));
        // The help screen shows the build's version name.
        assertTrue(text(help, R.id.app_version).contains(BuildConfig.VERSION_NAME));
        help.findViewById(R.id.layout_terms).performClick();
        Intent browse = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The terms row opens BuildConfig.TERMS_OF_SERVICES with ACTION_VIEW.
        assertEquals(BuildConfig.TERMS_OF_SERVICES, browse.getDataString());

        // permissions: asked when missing, RESULT_OK once granted, RESULT_CANCELED when denied
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.startActivityForResult(caller, 7, Manifest.permission.CAMERA);
        Intent ask = shadowOf(caller).getNextStartedActivityForResult().intent;
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // Without the camera permission the screen stays open and requests it.
        assertFalse(asking.isFinishing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        asking.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial ends the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(asking).getResultCode());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, the same intent opens a screen that finishes at once with RESULT_OK,
        // without asking.
        PermissionsActivity granted = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    @Test
    public void contactCardPictureAndProfilePopUp() throws Exception {
        // a contact card from a chat message (MultiViewTypeAdapter / ChatActivityExtended: "response")
        String card = "{\"first_name\":\"Dana\",\"last_name\":\"Scully\",\"phones\":[{\"label\":\"mobile\",\"number\":\"+1 555 200 7777\"}]}";
        // The card is JSON in the "response" extra. The screen joins the first and last names and
        // adds one number row per phones entry.
        ViewContactActivity contact = open(ViewContactActivity.class,
                new Intent(app, ViewContactActivity.class).putExtra("response", card).putExtra("check", "1"));
        assertEquals("Dana Scully", text(contact, R.id.view_contact_name));
        ViewGroup numbers = contact.findViewById(R.id.view_contact_numbers);
        assertEquals(1, numbers.getChildCount());
        assertEquals("+1 555 200 7777", ((TextView) numbers.getChildAt(0).findViewById(R.id.view_contact_number)).getText().toString());
        // Add hands the joined name and the number to the contacts app in an insert-or-edit
        // intent.
        contact.findViewById(R.id.view_contact_add).performClick();
        Intent insert = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("Dana Scully", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+1 555 200 7777", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // a chat picture full screen, as MultiViewTypeAdapter opens it
        ImagePreviewScreen preview = open(ImagePreviewScreen.class, new Intent(app, ImagePreviewScreen.class)
                .putExtra("url", app.getCacheDir() + "/none.jpg").putExtra("name", "Dana").putExtra("islocal", true));
        // The name extra becomes the label, and the back button finishes the screen.
        assertEquals("Dana", text(preview, R.id.txt_image_name));
        preview.findViewById(R.id.back_button).performClick();
        assertTrue(preview.isFinishing());

        // the chat list's avatar pop-up: message opens the chat, info opens the group's details
        String room = "grp" + MessageRulesTest.newNumber() + "@conference." + Settings.getUrls()[1];
        DialogActivity popUp = open(DialogActivity.class, new Intent(app, DialogActivity.class)
                .putExtra("rcontact_jid", room).putExtra("rcontact_name", "Team").putExtra("rgroup_chat", "1")
                .putExtra("statusLeft", "0").putExtra("r_profile_picture", ""));
        assertEquals("Team", text(popUp, R.id.dialog_contact_name));
        // Info on a group chat ("rgroup_chat" "1") opens group details with the room jid in
        // Group_Members_Text.
        popUp.findViewById(R.id.btn_dialog_info).performClick();
        Intent details = shadowOf(popUp).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(room, details.getStringExtra(Constants.Group_Members_Text));
        // A fresh pop-up from the same intent is used for the message button, so each button is
        // tested on an unused screen.
        DialogActivity again = open(DialogActivity.class, popUp.getIntent());
        again.findViewById(R.id.btn_dialog_message).performClick();
        Intent chat = shadowOf(again).getNextStartedActivity();
        // The message button opens the chat and passes on the room jid and the group flag.
        assertEquals(ChatActivityExtended.class.getName(), chat.getComponent().getClassName());
        assertEquals(room, chat.getStringExtra("rcontact_jid"));
        assertEquals("1", chat.getStringExtra("rgroup_chat"));
    }

    @Test
    public void locationTypedInIsListedSentAndShown() throws Exception {
        String peerJid = MessageRulesTest.jidOf(MessageRulesTest.newNumber());
        SearchLocationActivity picker = open(SearchLocationActivity.class, new Intent(app, SearchLocationActivity.class)
                .putExtra("rcontact_jid", peerJid).putExtra("rgroup_chat", "0"));
        EditText typed = picker.findViewById(R.id.search_location_manual_input);
        typed.setText("north");
        picker.findViewById(R.id.search_location_manual_add).performClick();
        // Text that can't be read as a latitude, longitude pair gets an error on the field and
        // adds nothing.
        assertNotNull("unreadable input refused", typed.getError());
        // A comma-separated pair is accepted and listed once, shown to six decimals: 25.2048
        // becomes 25.204800.
        typed.setText("25.2048, 55.2708");
        picker.findViewById(R.id.search_location_manual_add).performClick();
        ListView places = picker.findViewById(R.id.search_location_list);
        assertEquals(1, places.getAdapter().getCount());
        View row = places.getAdapter().getView(0, null, places);
        assertEquals("25.204800, 55.270800", ((TextView) row.findViewById(R.id.sendLocation_bottom)).getText().toString());

        // Tapping the row's bottom layout sends the place. The picker finishes with RESULT_OK and
        // the latitude as typed.
        row.findViewById(R.id.bottomlayout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("25.2048", shadowOf(picker).getResultIntent().getStringExtra("location_lat"));
        // stored as an own Location message, waiting for the connection
        MessageRulesTest.await("location stored", () -> !MessageRulesTest.messages().getDataByJid(peerJid).isEmpty());
        // The row is written off the main thread, hence the await. The jid is fresh, so get(0) is
        // the location just sent.
        ottx.alqatech.com.ottx.room.Message stored = MessageRulesTest.messages().getDataByJid(peerJid).get(0);
        assertEquals("Location", stored.getMessageType());
        assertEquals(1, stored.getChatDirection());
        assertEquals("25.2048", stored.getLocationLatitude());
        assertEquals("55.2708", stored.getLocationLongitude());
        assertEquals(0, stored.getChatDeliveryStatus());

        // the chat's location bubble opens it for viewing (ChatActivityExtended's extras)
        SearchLocationActivity shown = open(SearchLocationActivity.class, new Intent(app, SearchLocationActivity.class)
                .putExtra("rcontact_jid", peerJid).putExtra("location_lat", "25.2048").putExtra("location_long", "55.2708"));
        // Opened with coordinates, the screen only shows the place and hides the pick section.
        assertEquals(View.GONE, shown.findViewById(R.id.search_location_pick_section).getVisibility());
        assertEquals("25.204800, 55.270800", text(shown, R.id.search_location_coordinates));
        shown.findViewById(R.id.search_location_open_maps).performClick();
        // The geo: URI uses the coordinates as typed, not the six-decimal form, both as the
        // position and as the query.
        assertEquals("geo:25.2048,55.2708?q=25.2048,55.2708", shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void groupScreensWithoutConnection() throws Exception {
        // app users from contact sync (is_wim), the user's own number among them
        String first = MessageRulesTest.newNumber(), second = MessageRulesTest.newNumber();
        // Three synced contacts flagged is_wim "1". The third has the user's own number, so the
        // test can check it is left out.
        ArrayList<PhoneContactsModel> synced = new ArrayList<>();
        for (String[] c : Arrays.asList(new String[]{"Zoe", first}, new String[]{"Adam", second},
                new String[]{"Me", Settings.UserMSISDN})) {
            PhoneContactsModel m = new PhoneContactsModel();
            m.setName(c[0]);
            m.setNumbers(c[1]);
            m.setIs_wim("1");
            synced.add(m);
        }
        // Stores the three contacts in the phone-contacts table that CreateGroup lists.
        XmppUtils.bulkInsert(app, synced);

        CreateGroup create = open(CreateGroup.class, new Intent(app, CreateGroup.class));
        RecyclerView contacts = create.findViewById(R.id.create_group_contacts);
        // Measuring and laying out the list makes it attach rows. findViewHolderForAdapterPosition
        // only returns attached rows.
        contacts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        contacts.layout(0, 0, 1080, 1920);
        // (the phone-contacts table may hold other tests' contacts too)
        java.util.List<String> names = new ArrayList<>();
        for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
            // Creates and binds a holder for every position straight from the adapter, so each
            // name is read whether or not it is on screen.
            RecyclerView.ViewHolder row = contacts.getAdapter().createViewHolder(contacts, contacts.getAdapter().getItemViewType(i));
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) contacts.getAdapter()).bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.txtContactName)).getText().toString());
        }
        assertFalse("without the user", names.contains("Me"));
        int adamAt = names.indexOf("Adam");
        // Adam must come before Zoe. Other tests' contacts may lie between them.
        assertTrue("sorted by name", adamAt >= 0 && adamAt < names.indexOf("Zoe"));
        // Scrolling and laying out again makes Adam's row an attached holder whose checkbox can be
        // clicked.
        contacts.scrollToPosition(adamAt);
        contacts.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder adam = contacts.findViewHolderForAdapterPosition(adamAt);
        CheckBox tick = adam.itemView.findViewById(R.id.cb);
        tick.setPressed(true);
        tick.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView chips = create.findViewById(R.id.create_group_chips);
        assertEquals(View.VISIBLE, chips.getVisibility());
        // One ticked contact gives exactly one chip, and the chip row becomes visible.
        assertEquals(1, chips.getAdapter().getItemCount());
        create.findViewById(R.id.create_group_done).performClick();
        // Done without a group name puts an error on the name field.
        assertNotNull("a name is asked for", ((EditText) create.findViewById(R.id.create_group_name)).getError());
        ((EditText) create.findViewById(R.id.create_group_name)).setText("Friends");
        create.findViewById(R.id.create_group_done).performClick();
        // With a name but no XMPP connection, creation stops with the not-connected toast, and the
        // screen stays open.
        assertEquals(create.getString(R.string.create_group_not_connected), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        // group details for a member who is no admin: only the user is known offline, no admin actions
        String room = "grp" + first + "@conference." + Settings.getUrls()[1];
        // The room jid has the same form as in the pop-up test and is built from the first
        // contact's number.
        GroupDetailActivity details = open(GroupDetailActivity.class, new Intent(app, GroupDetailActivity.class)
                .putExtra(Constants.Group_Name_Text, "Friends").putExtra(Constants.Group_Members_Text, room));
        // Half a second lets the screen's start-up work run before its views are read.
        idle(500);
        assertEquals("Friends", text(details, R.id.group_detail_name));
        // The add-members button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.group_detail_add).getVisibility());
        assertEquals(details.getString(R.string.group_detail_not_connected), text(details, R.id.group_detail_status));
        RecyclerView members = details.findViewById(R.id.group_detail_members);
        // Up to 100 polls of 100 ms each.
        for (int i = 0; i < 100 && members.getAdapter().getItemCount() == 0; i++) idle(100);   // loaded off the main thread
        assertEquals(1, members.getAdapter().getItemCount());
        details.findViewById(R.id.group_detail_leave).performClick();
        // Leave asks for confirmation first. Confirming without a connection ends in the
        // not-connected toast.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(details.getString(R.string.group_detail_not_connected), ShadowToast.getTextOfLatestToast());
    }
}

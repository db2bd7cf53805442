/*
 * Drives the app's settings screens from the outside under Robolectric: user A is registered
 * through the app's own screens with contact B, who is registered through StandIns and speaks
 * through a Peer, and each test then taps through privacy, chat, passcode, data usage,
 * notification, calls and help screens. Every outcome is checked twice where it can be, on screen
 * and where it lands: the profile B reads from the server, Settings static fields, the Room
 * database behind Utilities, the shadow NotificationManager, or packets B receives. The private
 * helpers chain screens by taking the next started activity through Ui.next, so each expects the
 * screen the previous tap started. After each test the chat connection is dropped.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ottx.alqatech.com.ottx.ModelClasses.CallModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.ChatBackgroundDisplayAct;
import ottx.alqatech.com.ottx.activities.ChatSettingActivity;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.activities.DataUsageAndStorageDetailScreen;
import ottx.alqatech.com.ottx.activities.DataUsageSettings;
import ottx.alqatech.com.ottx.activities.HelpAndSupport;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.NotificationAndAlertDetailScreen;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;
import ottx.alqatech.com.ottx.activities.PrivacyDetailActivity;
import ottx.alqatech.com.ottx.activities.SettingsProfileActivity;
import ottx.alqatech.com.ottx.activities.TrashedChatActivityNew;
import ottx.alqatech.com.ottx.constants.WebAdressesForCalls;
import ottx.alqatech.com.ottx.datacontainer.CallTable;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.SettingsSteps.Peer;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;

/** The settings jobs from the app's start, against the running stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

    /**
     * Runs after every test so the XMPP connection held by MyApplication does not carry over into
     * the next test.
     */
    @After
    public void logOffChat() {
        // getConnection is read twice; a null on the first read skips the disconnect, as when a
        // test ends before any connection was made.
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    /** B's contact A, registered through the app's screens, on the home screen. */
    private static AppUser userWithContact(StandIns.Account b) throws Exception {
        // B's number is stored as the contact "Bea", so B's messages land in a chat with a known
        // contact.
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        // the screens the home screen asked for on its start (the permission request) are left
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The drain above matters because later calls to Ui.next take the next started activity; a
        // leftover permission screen would be taken in place of the screen a test tap started.
        return a;
    }

    /** From the chat list, opens the chat of the row at the position once it is listed. */
    private static ActivityController<ChatActivityExtended> openChat(Activity main, int position) {
        // The chats tab is selected first so that recentChatListView holds the conversations
        // before the row is tapped.
        Ui.tap(main.findViewById(R.id.tv_msgs));
        RecyclerView list = main.findViewById(R.id.recentChatListView);
        SettingsSteps.tapRow(list, position);
        // Returns a controller rather than the activity so callers can pause, stop and destroy the
        // chat screen themselves.
        return Ui.next(null, ChatActivityExtended.class);
    }

    /**
     * Last seen is set to nobody and profile photo to my contacts, both checked on screen and in
     * the profile B fetches; then read receipts are sent while the switch is on and withheld once
     * it is off.
     */
    @Test
    public void privacyChoicesSavedAndReadReceiptsStopped() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer peer = new Peer(b)) {
            AppUser a = userWithContact(b);
            Activity main = a.screen.get();
            Activity account = SettingsSteps.openSetting(main, R.id.layout_profile, SettingsProfileActivity.class).get();
            Ui.tap(account.findViewById(R.id.layout_privacy));
            Activity privacy = Ui.next(null, PrivacyDetailActivity.class).get();

            Ui.tap(privacy.findViewById(R.id.layout_last_seen));
            Ui.tapInDialog(privacy.getString(R.string.privacy_detail_nobody));
            Ui.waitFor("saved", () -> privacy.getString(R.string.privacy_detail_success).equals(ShadowToast.getTextOfLatestToast()));
            // Clears the first success toast so the second wait cannot pass on the toast left by
            // the last-seen save.
            ShadowToast.reset();
            Ui.tap(privacy.findViewById(R.id.layout_profile_photo));
            Ui.tapInDialog(privacy.getString(R.string.privacy_detail_my_contacts));
            Ui.waitFor("saved", () -> privacy.getString(R.string.privacy_detail_success).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(privacy.getString(R.string.privacy_detail_nobody), Ui.text(privacy, R.id.last_seen_desc));
            assertEquals(privacy.getString(R.string.privacy_detail_my_contacts), Ui.text(privacy, R.id.profile_desc));
            // B asks for A's profile with B's own api password; the customer comes back under key
            // "0", and the asserts pin nobody to "2" and my contacts to "0".
            JSONObject kept = StandIns.post("/index.php/customer/get_customer_profile", "MSISDN", b.msisdn,
                    "api_password", b.apiPassword, "target_MSISDN", a.msisdn).getJSONObject("customers").getJSONObject("0");
            assertEquals("2", kept.getString("allow_last_seen"));
            assertEquals("0", kept.getString("allow_profile_photo"));

            // read receipts on: B's message is marked read when A opens the chat
            String first = peer.send(a.msisdn, "Text", "first", "");
            // B's chat is the only one, so it is row 0; opening it is what should make A report
            // the first message as read, which B awaits as the packet Peer.ci builds from "t_19"
            // and its id.
            ActivityController<ChatActivityExtended> chat = openChat(main, 0);
            assertNotNull("read receipt", peer.await(Peer.ci("t_19", first), 20000));
            // The chat screen is torn down so the second message does not arrive into an open
            // chat; openChat later starts a fresh one.
            chat.pause().stop().destroy();

            // off: the next one is not
            SettingsSteps.touch(privacy.findViewById(R.id.switch1));
            // touch toggles the switch from its default on to off; the check confirms the toggle
            // landed before the second message is sent.
            assertEquals(false, ((Switch) privacy.findViewById(R.id.switch1)).isChecked());
            String second = peer.send(a.msisdn, "Text", "second", "");
            // Waits until the second message is stored, so the chat opened next already holds it;
            // without this the missing receipt could just mean the message had not arrived yet.
            Ui.waitFor("the second message", () -> Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(second) != null);
            openChat(main, 0);
            // Only 5 s here, since a null is the expected result and the wait always runs its full
            // length.
            assertNull("no read receipt", peer.await(Peer.ci("t_19", second), 5000));
        }
    }
    /**
     * Enter-to-send, a 20 font size and a gallery wallpaper are set in ChatSettingActivity, then
     * all three are checked in the conversation with B.
     */
    @Test
    public void chatSettingsAppliedInConversation() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer peer = new Peer(b)) {
            AppUser a = userWithContact(b);
            Activity main = a.screen.get();
            peer.send(a.msisdn, "Text", "hello", "");
            Activity settings = SettingsSteps.openSetting(main, R.id.layout_chat, ChatSettingActivity.class).get();
            // Turns on sending with the enter key; it is proved at the end, when the editor action
            // alone delivers the text to B.
            SettingsSteps.touch(settings.findViewById(R.id.enter_key_send));
            Ui.tap(settings.findViewById(R.id.layout_font));
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.twenty));
            assertEquals(settings.getString(R.string.twentyy), Ui.text(settings, R.id.tv_size));
            Ui.tap(settings.findViewById(R.id.chat_backgrounds));
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.gallery));
            // A 60 by 90 PNG in the cache directory plays the picture the gallery returns; it must
            // exist before the result is delivered, since the app reads it from the file URI.
            File picture = new File(settings.getCacheDir(), "wall.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result is delivered against the very intent the gallery option started, as the
            // app matches results to its own requests.
            ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
            shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // A picked picture opens the preview screen, and only its apply button sets it as the
            // wallpaper.
            Activity preview = Ui.next(null, ChatBackgroundDisplayAct.class).get();
            Ui.tap(preview.findViewById(R.id.apply));

            ChatActivityExtended chat = openChat(main, 0).get();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_wallpaper).getVisibility());
            // 20 sp in pixels: with a scaledDensity of 1.5 this is 30 px; the input and B's bubble
            // must both show it within 0.01.
            float px20 = 20 * chat.getResources().getDisplayMetrics().scaledDensity;
            EditText input = chat.findViewById(R.id.chat_message_input);
            assertEquals(px20, input.getTextSize(), 0.01);
            // B's hello, sent before the settings were changed, may not be listed yet when the
            // chat opens.
            Ui.waitFor("B's message", () -> Ui.withText(chat.findViewById(R.id.chat_recycler_view), "hello") != null);
            assertEquals(px20, Ui.withText(chat.findViewById(R.id.chat_recycler_view), "hello").getTextSize(), 0.01);
            Ui.type(input, "sent by enter");
            // No send button is tapped, so B receiving this text shows the enter-key setting took
            // effect.
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            assertNotNull(peer.await(m -> "sent by enter".equals(Peer.body(m)), 20000));
        }
    }
    /** The view of the passcode screen's page at the position, once the pager shows it. */
    private static View page(PassCodeActivty screen, int position) {
        // The tag is the form FragmentPagerAdapter gives its fragments, android:switcher: plus
        // pager id and position; waiting for the current item first ensures that page's fragment
        // and view exist.
        ViewPager pager = screen.findViewById(R.id.sakdf);
        Ui.waitFor("passcode page " + position, () -> pager.getCurrentItem() == position);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.sakdf + ":" + position).getView();
    }

    /** On the PIN page: the new PIN twice, then OK on the success dialog that closes the screen. */
    static void newPin(PassCodeActivty screen, int position, String pin) {
        View enter = page(screen, position);
        // The PIN is entered on ROW1 and confirmed on ROW2; success is seen in
        // Settings.USER_PASS_CODE, not on screen.
        SettingsSteps.typeDigits(enter, pin, SettingsSteps.ROW1);
        SettingsSteps.typeDigits(enter, pin, SettingsSteps.ROW2);
        Ui.waitFor("the PIN saved", () -> pin.equals(Settings.USER_PASS_CODE));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        // OK on the success dialog must finish the passcode screen, since callers go on with the
        // screen beneath it.
        assertTrue(screen.isFinishing());
    }

    /** On the passcode screen just started: the recovery e-mail twice, then the code mailed to it. */
    static PassCodeActivty emailAndCode(String mail) throws Exception {
        // Page 0 takes the e-mail twice, btn_next moves to page 1, where the code
        // SettingsSteps.mailCode finds for the address is typed; the screen is returned ready for
        // the next page.
        PassCodeActivty screen = Ui.next(null, PassCodeActivty.class).get();
        View email = page(screen, 0);
        Ui.type(email.findViewById(R.id.email), mail);
        Ui.type(email.findViewById(R.id.confirm_email), mail);
        Ui.tap(email.findViewById(R.id.btn_next));
        SettingsSteps.typeDigits(page(screen, 1), SettingsSteps.mailCode(mail), SettingsSteps.ROW1);
        return screen;
    }

    /** Whether the first chat of the list shows the lock instead of its last message. */
    private static boolean locked(Activity main, boolean locked) {
        // Only row 0 is looked at; a row not yet laid out gives false, so a waitFor keeps polling
        // instead of failing on null, and comparing isShown to the wanted state lets one helper
        // wait for either state.
        View row = ((RecyclerView) main.findViewById(R.id.recentChatListView)).getLayoutManager().findViewByPosition(0);
        return row != null && row.findViewById(R.id.media_type_layout_privacy).isShown() == locked;
    }

    /**
     * Walks the passcode through its life: set up, lock a chat, wrong then right PIN, change,
     * forgot, new e-mail, trash and restore, delete. The PIN goes 2468, then 3579, then 9753, and
     * each step must use the one current at that point.
     */
    @Test
    public void passcodeLockedChat() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer peer = new Peer(b)) {
            AppUser a = userWithContact(b);
            Activity main = a.screen.get();
            peer.send(a.msisdn, "Text", "hello", "");
            // Two distinct addresses built from A's number: the first for setup and forgot, the
            // second for the e-mail change.
            String mail = "a" + a.msisdn + "@mail.example", mail2 = "b" + a.msisdn + "@mail.example";

            // set up: recovery e-mail, the e-mailed code, a PIN
            ActivityController<ChatSettingActivity> settings = SettingsSteps.openSetting(main, R.id.layout_chat, ChatSettingActivity.class);
            Ui.tap(settings.get().findViewById(R.id.layout_pass_code));
            // The new PIN is on page 2, after the e-mail page 0 and the code page 1.
            newPin(emailAndCode(mail), 2, "2468");
            // The settings screen is cycled through pause and resume before its e-mail field is
            // read.
            settings.pause().resume();
            assertEquals(mail, Ui.text(settings.get(), R.id.userEmail));

            // lock the chat from the contact's details, open it with the PIN after a wrong one
            ActivityController<ChatActivityExtended> chat = openChat(main, 0);
            Ui.tap(chat.get().findViewById(R.id.toolbar_contact_layout));
            Activity details = Ui.next(null, Contact_Detail_New.class).get();
            Ui.tap(details.findViewById(R.id.layout_privacy_messages));
            // Locking asks for the PIN; afterwards the label offers Remove Passcode, meaning the
            // chat is now locked.
            SettingsSteps.answerPrompt("2468");
            assertEquals("Remove Passcode", Ui.text(details, R.id.enable_disable_privacy_tv));
            // Destroying the chat lets the home list show the row in its locked form.
            chat.pause().stop().destroy();
            Ui.waitFor("the chat shown as locked", () -> locked(main, true));
            SettingsSteps.tapRow(main.findViewById(R.id.recentChatListView), 0);
            // 1357 is wrong and counts one in WRONG_TRIES_COUNTER; after try again, the right PIN
            // typed into the same prompt view opens the chat and the counter returns to 0.
            View prompt = SettingsSteps.answerPrompt("1357");
            assertEquals(1, Settings.WRONG_TRIES_COUNTER);
            Ui.tapInDialog(main.getString(R.string.try_again));
            SettingsSteps.typeDigits(prompt, "2468", SettingsSteps.ROW1);
            Ui.next(null, ChatActivityExtended.class);
            assertEquals(0, Settings.WRONG_TRIES_COUNTER);

            // change the PIN
            Ui.tap(settings.get().findViewById(R.id.btn_change_passcode));
            // Changing the PIN asks for the current one; the new PIN page is then page 0, as no
            // e-mail step comes first.
            SettingsSteps.answerPrompt("2468");
            newPin(Ui.next(null, PassCodeActivty.class).get(), 0, "3579");

            // forgot it: a code to the recovery e-mail, then a new PIN
            Ui.tap(settings.get().findViewById(R.id.forgot_passcode));
            // The confirmation dialog comes only after the wait, so btnProceed is looked up until
            // present; in the forgot flow the code is on page 0 and the new PIN on page 1.
            Ui.waitFor("the e-mail confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed) != null);
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnProceed));
            PassCodeActivty forgot = Ui.next(null, PassCodeActivty.class).get();
            SettingsSteps.typeDigits(page(forgot, 0), SettingsSteps.mailCode(mail), SettingsSteps.ROW1);
            newPin(forgot, 1, "9753");

            // change the e-mail: the PIN, the new address, the code sent to it
            Ui.tap(settings.get().findViewById(R.id.btn_change_email));
            // The e-mail change also asks for the PIN first; the code goes to mail2, and the saved
            // address is seen in Settings.USER_EMAIL.
            SettingsSteps.answerPrompt("9753");
            emailAndCode(mail2);
            Ui.waitFor("the new e-mail", () -> mail2.equals(Settings.USER_EMAIL));

            // trash the locked chat and restore it, each with the PIN: it is back with its message
            ChatListJobsTest.swipeAndTap(ChatListJobsTest.row(main, "Bea"), R.id.image_trash);
            // Trashing a locked chat asks for the PIN too, as does restoring it from the trash
            // below.
            SettingsSteps.answerPrompt("9753");
            Ui.waitFor("the chat trashed", () -> ChatListJobsTest.names(main).isEmpty());
            Ui.tap(main.findViewById(R.id.btn_goto_trashed_chats));
            ActivityController<TrashedChatActivityNew> trash = Ui.next(a.screen, TrashedChatActivityNew.class);
            Ui.waitFor("the chat in the trash", () -> ChatListJobsTest.row(trash.get(), "Bea") != null);
            ChatListJobsTest.swipeAndTap(ChatListJobsTest.row(trash.get(), "Bea"), R.id.image_trash);
            SettingsSteps.answerPrompt("9753");
            Ui.waitFor("an empty trash", () -> ChatListJobsTest.names(trash.get()).isEmpty());
            trash.get().onBackPressed();
            // Back from the trash returns to a new home screen controller; the steps after this
            // use home, not main.
            Activity home = Ui.next(trash, MainActivityNew.class).get();
            Ui.waitFor("the chat back", () -> ChatListJobsTest.row(home, "Bea") != null);
            // The message survives trash and restore: the first exported row for B's JID with the
            // /clan resource still holds hello.
            assertEquals("hello", Utilities.getDataBaseObject().messageDao().getDataForExport(b.jid() + "/clan").get(0).getChatMessage());

            // delete the passcode: the chat opens without a PIN
            Ui.tap(settings.get().findViewById(R.id.layout_pass_code));
            // Tapping the passcode row while one is set offers deletion; yes, then the PIN, sets
            // ENABLE_PASSCODE to 0 and the row opens with no prompt.
            Ui.tapInDialog(home.getString(R.string.yes_text));
            SettingsSteps.answerPrompt("9753");
            Ui.waitFor("the passcode deleted", () -> Settings.ENABLE_PASSCODE == 0);
            Ui.waitFor("the chat shown unlocked", () -> locked(home, false));
            SettingsSteps.tapRow(home.findViewById(R.id.recentChatListView), 0);
            Ui.next(null, ChatActivityExtended.class);
        }
    }
    /** A PNG of the size, of random pixels (so that it does not shrink below some KB). */
    private static byte[] png(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Seeded with w, so each size gives the same pixels every run; alpha ff is OR'd onto a
        // random 24-bit colour, making each pixel opaque. An 80 by 80 image is 25,600 raw bytes
        // that compress poorly.
        java.util.Random random = new java.util.Random(w);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Cellular auto-download is switched off and on around two photos from B, then the downloaded
     * one's size is checked and its chat deleted from the storage screen.
     */
    @Test
    public void autoDownloadSwitchesAndStorage() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer peer = new Peer(b)) {
            AppUser a = userWithContact(b);
            Activity main = a.screen.get();
            Activity usage = SettingsSteps.openSetting(main, R.id.layout_data_usage, DataUsageSettings.class).get();
            // One upload serves both messages; the thumbnail is a 4 by 4 PNG sent in Base64.
            String url = SettingsSteps.upload(png(80, 80), "photo.png", "Image");
            String thumb = java.util.Base64.getEncoder().encodeToString(png(4, 4));

            // on cellular with its auto-download off, a photo waits to be downloaded by hand
            SettingsSteps.touch(usage.findViewById(R.id.cellular_download));
            // One touch turns cellular download off, as the 0 in DOWNLOAD_ON_CELLULAR confirms.
            assertEquals(0, Settings.DOWNLOAD_ON_CELLULAR);
            String waiting = peer.send(a.msisdn, "Image", "", url, thumb);
            // Waits only for the message to be stored, as its photo is not meant to download.
            Ui.waitFor("the first photo", () -> Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(waiting) != null);
            // switched on again, the next one downloads
            SettingsSteps.touch(usage.findViewById(R.id.cellular_download));
            String loaded = peer.send(a.msisdn, "Image", "", url, thumb);
            Ui.waitFor("the second photo downloaded", () -> {
                ottx.alqatech.com.ottx.room.Message m = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(loaded);
                return m != null && !TextUtils.isEmpty(m.getLocalMediaUrl()) && new File(m.getLocalMediaUrl()).exists();
            });
            // The waiting photo still has no local file, so turning the switch back on fetches
            // only new photos.
            assertTrue(TextUtils.isEmpty(Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(waiting).getLocalMediaUrl()));

            // storage: the chat with the size of its media, chosen and deleted
            long kb = new File(Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(loaded).getLocalMediaUrl()).length() / 1024;
            // kb is whole kilobytes by integer division, e.g. 30,000 bytes give 29, and the
            // storage row shows it as a double, "29.0 Kb".
            Ui.tap(usage.findViewById(R.id.layout_data_usage));
            Activity storage = Ui.next(null, DataUsageAndStorageDetailScreen.class).get();
            ListView chats = storage.findViewById(R.id.blockedcontactListView);
            // populateItems lays out the ListView rows so getChildAt(0) exists; it runs again
            // after the long click puts the list in selection mode with checkboxes.
            shadowOf(chats).populateItems();
            View row = chats.getChildAt(0);
            assertEquals((double) kb + " Kb", ((TextView) row.findViewById(R.id.number)).getText().toString());
            // Long click starts selection, the checkbox marks the chat, refresh deletes it; the
            // recent-chat entry for B's JID must then be gone.
            chats.getOnItemLongClickListener().onItemLongClick(chats, row, 0, 0);
            shadowOf(chats).populateItems();
            SettingsSteps.touch(chats.getChildAt(0).findViewById(R.id.checkBox));
            Ui.tap(storage.findViewById(R.id.refresh));
            Ui.waitFor("the chat deleted", () -> storage.findViewById(R.id.nodata).isShown());
            assertNull(Utilities.getDataBaseObject().recentChatDAO().getDataByJid(b.msisdn + "@" + StandIns.DOMAIN + "/clan"));
        }
    }
    /**
     * Call history, filtered tabs and the contact link; notification preview and off switches; the
     * three help links.
     */
    @Test
    public void callsTabNotificationSettingsAndHelp() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer peer = new Peer(b)) {
            AppUser a = userWithContact(b);
            ActivityController<? extends Activity> home = a.screen;
            Activity main = home.get();

            // calls B made while the app was away: one missed, one answered
            long now = System.currentTimeMillis();
            // Calls go straight into CallTable: one answered 7,200,000 ms (two hours) ago and one
            // missed 60,000 ms ago; only the missed one should count in the badge.
            CallTable.Companion.insertOrUpdate(CallModel.preparedIncoming(b.msisdn, "call-1", false, CallTable.ACTION_RECEIVED, "" + (now - 7200000)));
            CallTable.Companion.insertOrUpdate(CallModel.preparedIncoming(b.msisdn, "call-2", true, CallTable.ACTION_MISSED, "" + (now - 60000)));
            // Pause and resume make the home screen pick up the inserted calls.
            home.pause().resume();
            Ui.waitFor("the missed-call badge", () -> "1".equals(Ui.text(main, R.id.callsNotifyCount_main)) && main.findViewById(R.id.callsNotifyCount_main).isShown());
            Ui.tap(main.findViewById(R.id.tv_calls));
            RecyclerView calls = main.findViewById(R.id.list);
            Ui.waitFor("two calls", () -> calls.getAdapter() != null && calls.getAdapter().getItemCount() == 2);
            Ui.waitFor("the badge cleared", () -> !main.findViewById(R.id.callsNotifyCount_main).isShown());
            // A short idle lets the list lay out so position 0 exists; it must be the newest, the
            // missed call from a minute ago.
            Ui.idle(100);
            View newest = calls.getLayoutManager().findViewByPosition(0);
            assertEquals("Bea", ((TextView) newest.findViewById(R.id.name)).getText().toString());
            assertEquals(main.getString(R.string.missed), ((TextView) newest.findViewById(R.id.type_text)).getText().toString());
            Ui.tap(main.findViewById(R.id.missed));
            Ui.waitFor("the missed call", () -> calls.getAdapter().getItemCount() == 1);
            Ui.idle(100);
            Ui.tap(calls.getLayoutManager().findViewByPosition(0).findViewById(R.id.detail));
            Activity details = Ui.next(null, Contact_Detail_New.class).get();
            // The detail button opens the contact screen with B's number as its "contact_number"
            // extra.
            assertEquals(b.msisdn, details.getIntent().getStringExtra("contact_number"));

            // notifications: without preview the text is hidden; switched off, none is shown
            NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            Activity alerts = SettingsSteps.openSetting(main, R.id.layout_notifications, NotificationAndAlertDetailScreen.class).get();
            // Turning preview off means the notification shows the new_message string instead of
            // the secret plans text.
            SettingsSteps.touch(alerts.findViewById(R.id.switch_show_preview));
            peer.send(a.msisdn, "Text", "secret plans", "");
            Ui.waitFor("a notification", () -> shadowOf(notifications).size() == 1);
            assertEquals(main.getString(R.string.new_message),
                    shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString());
            // With regular notifications off, the stored message plus a 1 s idle must leave the
            // count at 1, the earlier notification.
            SettingsSteps.touch(alerts.findViewById(R.id.switch_regular_notifications));
            String quiet = peer.send(a.msisdn, "Text", "quiet", "");
            Ui.waitFor("the message", () -> Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(quiet) != null);
            Ui.idle(1000);
            assertEquals(1, shadowOf(notifications).size());

            // help opens its pages in the browser
            Activity help = SettingsSteps.openSetting(main, R.id.layout_help, HelpAndSupport.class).get();
            // Rows and URLs are paired by index; getNextStartedActivity consumes each intent, so
            // every tap is checked against its own link.
            int[] rows = {R.id.layout_features, R.id.layout_terms, R.id.layout_privacy_policy};
            String[] urls = {WebAdressesForCalls.ts_features, BuildConfig.TERMS_OF_SERVICES, BuildConfig.PRIVACY_POLICY};
            for (int i = 0; i < 3; i++) {
                Ui.tap(help.findViewById(rows[i]));
                Intent link = shadowOf(help).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                assertEquals(urls[i], link.getDataString());
            }
        }
    }

    @Test
    public void answeredCallArrivingOnMissedTabListedUnderAllOnly() throws Exception {
        // A caller with no account and a missed call already stored before the calls tab opens.
        AppUser a = AppUser.registered("Alan");
        Activity main = a.screen.get();
        String caller = StandIns.newMsisdn();
        CallTable.Companion.insertOrUpdate(CallModel.preparedIncoming(caller, "call-missed", false, CallTable.ACTION_MISSED, "" + System.currentTimeMillis()));
        Ui.tap(main.findViewById(R.id.tv_calls));
        Ui.tap(main.findViewById(R.id.missed));
        RecyclerView calls = main.findViewById(R.id.list);
        Ui.waitFor("the missed call", () -> calls.getAdapter() != null && calls.getAdapter().getItemCount() == 1);

        // answered while the missed tab is shown: listed under "all", not under "missed"
        CallTable.Companion.insertOrUpdate(CallModel.preparedIncoming(caller, "call-answered", false, CallTable.ACTION_RECEIVED, "" + System.currentTimeMillis()));
        // The answered call, inserted while the missed tab shows, must leave that list at one and
        // appear only once the all tab is chosen.
        Ui.idle(100);
        assertEquals(1, calls.getAdapter().getItemCount());
        Ui.tap(main.findViewById(R.id.tabAll));
        Ui.waitFor("both calls", () -> calls.getAdapter().getItemCount() == 2);
    }
}

/*
 * Robolectric tests that drive the app's own screens as user A against a live chat server and HTTP
 * API, while user B acts from outside through a Smack connection, an XmppPeer or direct API posts.
 * Each test registers B first and then creates A with a phonebook naming B, so A's contact list
 * can match B as an app user. B's side changes state through the helpers chatClient, say,
 * setPicture and privacy. A's side is read back through row, iconOf, shows, marks and chatStatus,
 * and B's view of A through blockInfo, pictureNews, profileOf and assertMode. Most checks poll
 * with Ui.waitFor, because the app's loaders and server pushes arrive asynchronously.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import ottx.alqatech.com.ottx.Utils.AlarmReciever;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.AllContactsSearchActivity;
import ottx.alqatech.com.ottx.activities.CameraActivity;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.activities.DialogActivity;
import ottx.alqatech.com.ottx.activities.ListOfBlockedContacts;
import ottx.alqatech.com.ottx.activities.MyProfileActivity;
import ottx.alqatech.com.ottx.activities.ProfileActivityGenderSelection;
import ottx.alqatech.com.ottx.activities.ProfileImageDisplayActivity;
import ottx.alqatech.com.ottx.activities.SettingsProfileActivity;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/**
 * The contacts, profile and presence jobs: user A is the app, registered through its
 * screens with B in the phonebook; B is a plain user of the stand-ins (and a Smack client).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsProfileJobsTest extends AppTestBase {

    /**
     * Runs after every test, including failed ones, so the app's chat connection does not outlive
     * the test. The null check covers tests that end before the app has a connection.
     */
    @After
    public void logOffChat() {
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    /**
     * Abe's number comes from a fresh newMsisdn that is never registered, so his row is a plain
     * phonebook entry. Bea's number belongs to B's account, so her row is an app user's row.
     */
    @Test
    public void contactsTabFavouritesInviteAddAndSearch() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = AppUser.registered("Alan", "Abe", "+" + StandIns.newMsisdn(), "Bea", "+" + b.msisdn);
        Activity main = a.screen.get();
        Ui.tap(main.findViewById(R.id.iv_tab_contacts));
        // The list holds the All mark first and the Favourites mark second, in the order marks
        // checks the indicator ids.
        assertEquals("the shown tab is marked", Arrays.asList(true, false), marks(main));
        ListView all = main.findViewById(R.id.contactListView);
        // Both rows are looked up before any tap, so the position comparison checks the order the
        // list was first filled in.
        View bea = row(all, "Bea"), abe = row(all, "Abe");
        assertTrue("app users come first", all.getPositionForView(bea) < all.getPositionForView(abe));
        assertEquals(View.VISIBLE, bea.findViewById(R.id.favourite).getVisibility());
        assertEquals("Hi", text(bea, R.id.eachContactStatus));
        assertEquals(View.VISIBLE, abe.findViewById(R.id.txt_invite).getVisibility());

        // Starring Bea and then switching tabs checks that the favourite mark carries into the
        // Favourites list. row finding her there is the whole check.
        Ui.tap(bea.findViewById(R.id.favourite));
        Ui.tap(main.findViewById(R.id.txtFavContacts));
        assertEquals("the shown tab is marked", Arrays.asList(false, true), marks(main));
        row(main.findViewById(R.id.favourites), "Bea");

        Ui.tap(abe.findViewById(R.id.txt_invite));
        // The invite starts a chooser, and the real share intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        Ui.tap(main.findViewById(R.id.btnFabAddContact));
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());

        // The search must match case-insensitively: "ab" finds "Abe", and the count of exactly 1
        // shows that "Bea" is left out.
        Ui.tap(main.findViewById(R.id.contacts_search));
        ActivityController<AllContactsSearchActivity> search = Ui.next(null, AllContactsSearchActivity.class);
        Ui.type(search.get().findViewById(R.id.edt_msg_search), "ab");
        ListView found = search.get().findViewById(R.id.contactListView);
        row(found, "Abe");
        assertEquals(1, found.getAdapter().getCount());
    }

    /**
     * B's picture is set before A registers, and B sends one message so A's recent-chat list gets
     * a row for her. The finally block logs B out even when say fails.
     */
    @Test
    public void contactDetailsAndFullPictureFromTheChatList() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        setPicture(b, png(300, BLUE));
        AppUser a = AppUser.registered("Alan", "Abe", "+" + StandIns.newMsisdn(), "Bea", "+" + b.msisdn);
        XMPPTCPConnection bea = chatClient(b);
        try {
            say(bea, a, "hello", 1);
        } finally {
            bea.disconnect();
        }
        RecyclerView chats = a.screen.get().findViewById(R.id.recentChatListView);
        Ui.waitFor("the chat row", () -> chats.getChildCount() == 1);
        // A real down and up touch is sent through the RecyclerView to the avatar, instead of a
        // performClick on the avatar view.
        tapOn(chats, chats.getChildAt(0).findViewById(R.id.chatUserAvatar));
        ActivityController<DialogActivity> popup = Ui.next(null, DialogActivity.class);
        assertEquals("Bea", Ui.text(popup.get(), R.id.dialog_contact_name));

        Ui.tap(popup.get().findViewById(R.id.btn_dialog_info));
        ActivityController<Contact_Detail_New> detail = Ui.next(null, Contact_Detail_New.class);
        assertEquals("Bea", Ui.text(detail.get(), R.id.name_text));
        assertEquals("Hi", Ui.text(detail.get(), R.id.tv_status));

        Ui.tap(detail.get().findViewById(R.id.profile_picture));
        ActivityController<ProfileImageDisplayActivity> full = Ui.next(null, ProfileImageDisplayActivity.class);
        ImageView picture = full.get().findViewById(R.id.imgMessageImagePreview);
        Ui.waitFor("B's picture", () -> shows(picture, BLUE));
    }

    /**
     * B stays connected as an XmppPeer for the whole test, so it can receive the blockInfo stanzas
     * and send messages. Try-with-resources closes it at the end.
     */
    @Test
    public void blockAndUnblockContact() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        setPicture(b, png(120, BLUE));
        try (XmppPeer peer = XmppPeer.asApp(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            ActivityController<Contact_Detail_New> detail = openDetail(a, "Bea");
            Ui.tap(detail.get().findViewById(R.id.block_contact));
            Ui.tapInDialog(detail.get().getString(R.string.verify_dialog_ok));
            String unblock = detail.get().getString(R.string.contact_detail_un_block_this_contact);
            // The flip of the block label to its unblock text is the sign that the block went
            // through on A's side.
            Ui.waitFor("the label to flip", () -> unblock.equals(Ui.text(detail.get(), R.id.block_contact)));
            assertEquals("1", blockInfo(peer));
            // With a count of 0 the wait in say is met at once. The proof that this message never
            // arrived is the single stored message checked at the end of the test.
            say(peer.connection, a, "Are you ignoring me?", 0);   // the server drops it: A's privacy list denies B
            Ui.tap(detail.get().findViewById(R.id.profile_picture));   // a blocked contact's picture stays hidden
            ActivityController<ProfileImageDisplayActivity> full = Ui.next(null, ProfileImageDisplayActivity.class);
            assertEquals(R.drawable.ts_female_disclosed, iconOf(full.get().getWindow().getDecorView(), R.id.imgMessageImagePreview));
            // Both screens above the home screen are destroyed, so a.screen is back in front
            // before its contact list is read.
            full.pause().stop().destroy();
            detail.pause().stop().destroy();
            View row = row(a.screen.get().findViewById(R.id.contactListView), "Bea");
            assertEquals(View.VISIBLE, row.findViewById(R.id.ivBlocked).getVisibility());

            Ui.tap(a.screen.get().findViewById(R.id.iv_tab_settings));
            Ui.tap(a.screen.get().findViewById(R.id.layout_profile));
            ActivityController<SettingsProfileActivity> account = Ui.next(null, SettingsProfileActivity.class);
            Ui.tap(account.get().findViewById(R.id.layout_blocked));
            ActivityController<ListOfBlockedContacts> blocked = Ui.next(null, ListOfBlockedContacts.class);
            ListView list = blocked.get().findViewById(R.id.blocked_contacts_list);
            Ui.waitFor("B in the blocked list", () -> list.getAdapter().getCount() == 1);
            // Robolectric does not lay out list children by itself. populateItems builds them, so
            // getChildAt(0) exists.
            shadowOf(list).populateItems();
            assertEquals("Bea", text(list.getChildAt(0), R.id.nameContact));
            Ui.tap(list.getChildAt(0).findViewById(R.id.unblock));
            Ui.tapInDialog(blocked.get().getString(R.string.verify_dialog_ok));
            Ui.waitFor("an empty blocked list", () -> list.getAdapter().getCount() == 0);
            assertEquals("0", blockInfo(peer));
            say(peer.connection, a, "Hello? Second try", 1);      // unblocked, B's messages arrive again
            // This is the same full-JID form, ending in the "/clan" resource, under which say
            // waits for B's messages.
            String jid = b.msisdn + "@" + StandIns.DOMAIN + "/clan";
            // Exactly one stored message means the one sent while blocked was never kept, and the
            // one sent after unblocking was.
            assertEquals(1, Utilities.getDataBaseObject().messageDao().getDataByJid(jid).size());
            assertEquals("Hello? Second try", Utilities.getDataBaseObject().messageDao().getDataByJid(jid).get(0).getChatMessage());
        }
    }

    /**
     * A "1 Minute" mute should stop the first message from notifying. A second tap on the mute row
     * resets it at once, with no dialog, to the no_text label, and the next message gives exactly
     * one notification.
     */
    @Test
    public void muteContactSilencesItsMessagesUntilUnmuted() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        ActivityController<Contact_Detail_New> detail = openDetail(a, "Bea");
        Ui.tap(detail.get().findViewById(R.id.layout_mute));
        Ui.tapInDialog("1 Minute");
        assertTrue(Ui.text(detail.get(), R.id.mute_value).startsWith("Mute Until"));
        XMPPTCPConnection bea = chatClient(b);
        try {
            // The counts given to say are cumulative for B's chat: 1 after the first message, 2
            // after the second.
            say(bea, a, "while muted", 1);
            assertEquals(0, notifications().size());
            Ui.tap(detail.get().findViewById(R.id.layout_mute));
            assertEquals(detail.get().getString(R.string.no_text), Ui.text(detail.get(), R.id.mute_value));
            say(bea, a, "after unmuting", 2);
            Ui.waitFor("a notification", () -> notifications().size() == 1);
        } finally {
            bea.disconnect();
        }
    }

    /**
     * B only listens through XmppPeer.login. A edits name, status, photo and gender through its
     * screens, and each change is read back from the server or from what B receives.
     */
    @Test
    public void editMyProfileNameStatusPhotoAndGender() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            Ui.tap(a.screen.get().findViewById(R.id.profile_picture));
            ActivityController<MyProfileActivity> profile = Ui.next(null, MyProfileActivity.class);
            MyProfileActivity me = profile.get();
            Ui.tap(me.findViewById(R.id.btn_pencil_name));
            Ui.type(me.findViewById(R.id.user_profile_name), "alan smith");
            Ui.type(me.findViewById(R.id.user_profile_status), "out fishing");
            Ui.tap(me.findViewById(R.id.btnNameDone));
            // The typed "alan smith" and "out fishing" must come back from the server as "Alan
            // Smith" and "Out fishing", so the test expects the words capitalised.
            Ui.waitFor("the new name on the server", () -> "Alan Smith".equals(profileOf(a, b).optString("FirstName")));
            assertEquals("Out fishing", profileOf(a, b).getString("last_status"));

            // a photo: "take photo" opens the camera screen, whose gallery button hands over to the picker
            Ui.tap(me.findViewById(R.id.img_profile_camera));
            chooseInDialog("Take photo");
            ActivityController<CameraActivity> camera = Ui.next(null, CameraActivity.class);
            Ui.tap(camera.get().findViewById(R.id.btn_gallery));
            // Robolectric does not route activity results, so the camera screen's result code and
            // intent are handed to the profile screen by hand.
            shadowOf(me).receiveResult(camera.getIntent(), shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
            Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            File photo = new File(me.getCacheDir(), "gallery.png");
            Files.write(photo.toPath(), png(400, BLUE));
            // A real PNG file is written into the cache directory, and its file URI is returned as
            // the gallery pick.
            shadowOf(me).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // the crop screen, as the system would run it: it writes the square it cut to the output it was given
            Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the crop screen is not declared", me.getPackageManager().resolveActivity(crop, 0));
            Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            Files.write(new File(cropped.getPath()).toPath(), png(200, GREEN));
            // The test stands in for UCrop: it writes a 200-pixel green square to the output URI
            // the app asked for, then returns that URI as the crop result.
            shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
            // After the upload B must receive a t_14 stanza from A whose XML contains ",e_0", and
            // A's thumbnail on the server must be green at its centre.
            assertTrue(pictureNews(peer, a).contains(",e_0"));
            assertTrue(thumbColourIs(a, b, GREEN));

            Ui.tap(me.findViewById(R.id.img_profile_camera));
            chooseInDialog("Remove photo");
            // After removal the stanza must carry ",e_1", and the thumbnail URL must answer 404.
            assertTrue(pictureNews(peer, a).contains(",e_1"));
            assertEquals(404, thumb(a, b).getResponseCode());
            profile.pause().stop().destroy();

            Ui.tap(a.screen.get().findViewById(R.id.iv_tab_settings));
            Ui.tap(a.screen.get().findViewById(R.id.layout_name));
            ActivityController<ProfileActivityGenderSelection> gender = Ui.next(null, ProfileActivityGenderSelection.class);
            ((Spinner) gender.get().findViewById(R.id.gender_spinner)).setSelection(1);
            Ui.idle(10);
            Ui.tap(gender.get().findViewById(R.id.btnProfileUpdate));
            Ui.waitFor("the gender on the server", () -> "Female".equals(profileOf(a, b).optString("LastName")));
        }
    }

    @Test
    @Config(instrumentedPackages = "ottx.alqatech.com.ottx")   // the app's clock: the test moves it on 4 hours
    public void setMyPresenceAvailableBusyAwayWithTimerInvisible() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peer = XmppPeer.login(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            // A freshly registered and logged-in A must appear to B as available with mode chat.
            assertMode(peer, a, Presence.Mode.chat);
            Ui.tap(a.screen.get().findViewById(R.id.profile_picture));
            ActivityController<MyProfileActivity> profile = Ui.next(null, MyProfileActivity.class);
            Ui.tap(profile.get().findViewById(R.id.btnRadioDND));
            assertMode(peer, a, Presence.Mode.dnd);

            Ui.tap(profile.get().findViewById(R.id.btnRadioAway));
            // The away dialog's four-hour choice both sends mode away and schedules the
            // AlarmReciever alarm that brings A back.
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.four_hours));
            assertMode(peer, a, Presence.Mode.away);
            ShadowAlarmManager.ScheduledAlarm back = alarmFor(AlarmReciever.class);
            // The trigger must be the parsed Settings.AlaramCurrentMillis plus 4 × 3,600,000 =
            // 14,400,000 ms. For a stored value of "1000", the alarm is due at 14,401,000.
            assertEquals(Long.parseLong(Settings.AlaramCurrentMillis) + 4 * 3600000L, back.triggerAtTime);
            // The clock is moved one minute past the trigger time. The alarm is then fired by hand
            // through the shadow AlarmManager.
            Ui.idle(4 * 3600000L + 60000);
            shadowOf((AlarmManager) profile.get().getSystemService(Context.ALARM_SERVICE)).fireAlarm(back);
            Ui.idle(10);
            assertMode(peer, a, Presence.Mode.chat);
            Ui.tap(profile.get().findViewById(R.id.btnRadioInvisible));
            // The invisible choice must reach B as an available presence with mode xa, not as
            // unavailable.
            assertMode(peer, a, Presence.Mode.xa);
            Ui.tap(profile.get().findViewById(R.id.btnRadioOnline));
            assertMode(peer, a, Presence.Mode.chat);
            profile.pause().stop().destroy();

            Ui.tap(a.screen.get().findViewById(R.id.iv_tab_settings));
            Ui.tap(a.screen.get().findViewById(R.id.layout_name));
            ActivityController<ProfileActivityGenderSelection> settings = Ui.next(null, ProfileActivityGenderSelection.class);
            // The same invisible choice, made this time from the settings profile screen, must
            // also give xa once the update button is pressed.
            Ui.tap(settings.get().findViewById(R.id.img_profile_status));
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_invisible));
            Ui.tap(settings.get().findViewById(R.id.btnProfileUpdate));
            assertMode(peer, a, Presence.Mode.xa);
        }
    }

    /**
     * B's status, photo and privacy changes must show up live in A's contact row and chat toolbar.
     * B first connects through XmppPeer.asApp and sends one message, then goes offline before
     * logging in through chatClient.
     */
    @Test
    public void peersPresenceLastSeenPhotoAndPrivacyShowUp() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        Activity main = a.screen.get();
        Ui.tap(main.findViewById(R.id.iv_tab_contacts));
        ListView all = main.findViewById(R.id.contactListView);
        try (XmppPeer plain = XmppPeer.asApp(b)) {   // B on a client that sends no status text writes, then goes offline
            say(plain.connection, a, "Back soon", 1);
        }
        XMPPTCPConnection bea = chatClient(b);
        try {
            // chatClient's presence, available with mode chat, must turn Bea's row icon into the
            // available drawable.
            Ui.waitFor("B online in the list", () -> iconOf(row(all, "Bea"), R.id.contacts_user_status) == R.drawable.available);
            // The status "Busy now" with mode dnd must change both the row's icon and its status
            // text.
            bea.sendStanza(new Presence(Presence.Type.available, "Busy now", 1, Presence.Mode.dnd));
            Ui.waitFor("B busy in the list", () -> iconOf(row(all, "Bea"), R.id.contacts_user_status) == R.drawable.busy
                    && "Busy now".equals(text(row(all, "Bea"), R.id.eachContactStatus)));

            setPicture(b, png(120, BLUE));
            Ui.waitFor("B's new photo in the list", () -> shows(row(all, "Bea").findViewById(R.id.img_contact_item_image), BLUE));
            // Photo "2" means nobody may see it, so the row falls back to the placeholder
            // drawable. Last seen "1" leaves it visible to everyone for the chat check below.
            privacy(b, "2", "1");
            Ui.waitFor("B's photo hidden", () -> iconOf(row(all, "Bea"), R.id.img_contact_item_image) == R.drawable.ts_female_disclosed);

            Ui.tap(row(all, "Bea").findViewById(R.id.send_message));
            ActivityController<ChatActivityExtended> chat = Ui.next(null, ChatActivityExtended.class);
            // While B is dnd the chat toolbar reads "busy". After B disconnects it must switch to
            // a "last seen " line, since last seen is open to everyone.
            Ui.waitFor("busy in the chat", () -> "busy".equals(Ui.text(chat.get(), R.id.toolbar_status)));
            bea.disconnect();
            Ui.waitFor("last seen in the chat", () -> Ui.text(chat.get(), R.id.toolbar_status).startsWith("last seen "));
        } finally {
            bea.disconnect();
        }
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void muteEndsAtItsTime() throws Exception {
        // The app checks the mute end against the wall clock, so Robolectric's idle clock cannot
        // end it. The test sleeps in real time instead.
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        ActivityController<Contact_Detail_New> detail = openDetail(a, "Bea");
        Ui.tap(detail.get().findViewById(R.id.layout_mute));
        // mutedAt is taken before the "1 Minute" tap, so the mute ends no earlier than mutedAt +
        // 60,000 ms.
        long mutedAt = System.currentTimeMillis();
        Ui.tapInDialog("1 Minute");
        XMPPTCPConnection bea = chatClient(b);
        try {
            say(bea, a, "while muted", 1);
            assertEquals(0, notifications().size());
            // The sleep lasts until 61 s after mutedAt, and Math.max keeps it from going negative.
            // For example, if 2 s have already passed, it sleeps 59 s. This only clears the mute
            // if the dialog tap took under a second.
            Thread.sleep(Math.max(0, mutedAt + 61000 - System.currentTimeMillis()));   // the app reads the wall clock
            say(bea, a, "after the mute", 2);
            Ui.waitFor("a notification", () -> notifications().size() == 1);
        } finally {
            bea.disconnect();
        }
    }

    /**
     * Walks B's photo and last-seen privacy through "my contacts", "nobody" and "everyone". Each
     * time it checks what A's contact row and chat toolbar show, including whether A is in B's
     * phonebook.
     */
    @Test
    public void privacyChoicesDecideWhoSeesThePhotoAndLastSeen() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        // Both choices are set to "my contacts" before A exists. Until B syncs A's number, A does
        // not count as one of B's contacts.
        privacy(b, "0", "0");                                   // photo and last seen: my contacts
        setPicture(b, png(120, BLUE));
        AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
        Activity main = a.screen.get();
        Ui.tap(main.findViewById(R.id.iv_tab_contacts));
        ListView all = main.findViewById(R.id.contactListView);
        Ui.waitFor("hidden: A is not in B's phonebook", () -> iconOf(row(all, "Bea"), R.id.img_contact_item_image) == R.drawable.ts_female_disclosed);

        // B uploads a contact list holding only A's number, so A becomes one of B's contacts on
        // the server.
        StandIns.post("/index.php/customer/contact_sync", "MSISDN", b.msisdn, "api_password", b.apiPassword,
                "contact_list", "+" + a.msisdn, "unsaved_contact_list", "", "include_block_info", "0");
        // Uploading the new green picture sends stanzas (send_stanzas=yes). The wait then requires
        // both that A stores IAmHisContact "Yes" for B and that a local picture path exists.
        setPicture(b, png(120, GREEN));                         // A hears of it and asks again who may see it
        Ui.waitFor("A to learn it", () -> "Yes".equals(XmppUtils.getPhoneContactsModel(main, b.msisdn).getIAmHisContact())
                && !Utilities.getProfilePicPath(b.msisdn).isEmpty());
        // Leaving the contacts tab and coming back makes the list render again with the new state.
        Ui.tap(main.findViewById(R.id.iv_tab_msgs));            // the list shows it when it is shown again
        Ui.tap(main.findViewById(R.id.iv_tab_contacts));
        Ui.waitFor("shown: A is in B's phonebook", () -> shows(row(all, "Bea").findViewById(R.id.img_contact_item_image), GREEN));
        privacy(b, "2", "0");
        Ui.waitFor("hidden from everyone", () -> iconOf(row(all, "Bea"), R.id.img_contact_item_image) == R.drawable.ts_female_disclosed);
        // Photo "1" (everyone) shows the picture again, while last seen "2" (nobody) is used in
        // the offline check below.
        privacy(b, "1", "2");
        Ui.waitFor("shown to everyone", () -> shows(row(all, "Bea").findViewById(R.id.img_contact_item_image), GREEN));

        // Logging B in and straight out again gives A a recent unavailable presence to build a
        // last-seen line from.
        chatClient(b).disconnect();                             // B was online a moment ago
        Ui.waitFor("B offline", () -> "unavailable".equals(XmppUtils.getStatus(main, b.msisdn).getType()));
        // With last seen set to nobody, the toolbar status is hidden or empty, and chatStatus
        // returns "" for both.
        assertEquals("", chatStatus(all));                      // last seen: nobody
        privacy(b, "1", "0");
        Ui.waitFor("B's new choice", () -> XmppUtils.getPhoneContactsModel(main, b.msisdn).getAllowLastSeen() == 0);
        // With last seen back to "my contacts", and A now one of B's contacts, the chat shows
        // "last seen ".
        assertTrue(chatStatus(all).startsWith("last seen "));   // my contacts, and A is one
    }

    // ------------------------------------------------------------------ helpers

    private static final int BLUE = 0xff3366cc, GREEN = 0xff22aa44;

    /** Whether the view shows a picture of about that colour (its corner: Robolectric scales no pixels). */
    private static boolean shows(ImageView view, int argb) {
        // A null drawable, or any drawable that is not a BitmapDrawable, counts as not showing the
        // colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Only the top-left pixel is sampled, which works because the test pictures are a single
        // colour.
        int c = bitmap.getPixel(0, 0);
        // Each of the red, green and blue channels may differ by at most 8. A difference of 9 in
        // any one channel fails, and alpha is ignored.
        return Math.abs(Color.red(c) - Color.red(argb)) < 9 && Math.abs(Color.green(c) - Color.green(argb)) < 9
                && Math.abs(Color.blue(c) - Color.blue(argb)) < 9;
    }

    /** B's privacy choices (0 my contacts, 1 everyone, 2 nobody), as the privacy screen saves them. */
    private static void privacy(StandIns.Account b, String photo, String lastSeen) throws Exception {
        // All three values go as strings, and the call fails the test unless the JSON status is
        // "successful".
        assertEquals("successful", StandIns.post("/node_push/save_privacy_setting", "msisdn", b.msisdn,
                "allow_profile_photo", photo, "allow_last_seen", lastSeen).getString("status"));
    }

    /** The presence line of the chat with the row's contact, opened from the row and closed again. */
    private static String chatStatus(ListView all) {
        // The chat is opened from Bea's row, since only its toolbar shows the last-seen text.
        Ui.tap(row(all, "Bea").findViewById(R.id.send_message));
        ActivityController<ChatActivityExtended> chat = Ui.next(null, ChatActivityExtended.class);
        TextView status = chat.get().findViewById(R.id.toolbar_status);
        // A hidden status view reads as "", so callers cannot tell it apart from empty text.
        String shown = status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
        // The chat is destroyed before returning, so the home screen's list is in front again for
        // the next step.
        chat.pause().stop().destroy();
        return shown;
    }

    /** The drawable resource the image view shows, or 0. */
    private static int iconOf(View row, int id) {
        ImageView v = row.findViewById(id);
        // The result is the resource id the shadow records for the drawable, which lets a
        // placeholder be told apart from a bitmap fetched from the network. A null drawable gives
        // 0.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** A finger's tap on the view inside the list (down and up at its centre). */
    private static void tapOn(RecyclerView list, View view) {
        Rect r = new Rect();
        // The drawing rect is in the view's own coordinates. Offsetting it into the list's
        // coordinates puts the centre where the list's touch handling will find the view.
        view.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(view, r);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // The up event comes 50 ms after the down, at the same point with meta state 0. The idle
        // afterwards lets the click callbacks run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        Ui.idle(10);
    }

    /** From the home screen: the contacts tab, then the contact's row; its detail screen. */
    private static ActivityController<Contact_Detail_New> openDetail(AppUser a, String name) {
        // The detail screen is reached through the list's item-click path, using the row's real
        // position and item id, not by tapping a child view.
        Activity main = a.screen.get();
        Ui.tap(main.findViewById(R.id.iv_tab_contacts));
        ListView all = main.findViewById(R.id.contactListView);
        View row = row(all, name);
        int position = all.getPositionForView(row);
        all.performItemClick(row, position, all.getItemIdAtPosition(position));
        return Ui.next(null, Contact_Detail_New.class);
    }

    /** B's chat client as B's own app logs in (resource "clan", presence with B's status text). */
    private static XMPPTCPConnection chatClient(StandIns.Account b) throws Exception {
        // TLS is required on port 5222. setSendPresence(false) stops Smack's automatic presence,
        // so the explicit one below is the first B sends.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(StandIns.DOMAIN).setHost(StandIns.DOMAIN).setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setUsernameAndPassword(b.msisdn, b.chatPassword).setResource("clan").setSendPresence(false).build());
        c.connect().login();
        // Sends an available presence with status "Hi", priority 1 and mode chat. This "Hi" is the
        // status the tests expect on B's rows and detail screen.
        c.sendStanza(new Presence(Presence.Type.available, "Hi", 1, Presence.Mode.chat));
        return c;
    }

    /** B sends A a text the way the app sends one; waits until A has the count of B's messages. */
    private static void say(XMPPTCPConnection bea, AppUser a, String text, int count) throws Exception {
        // The message is addressed to A's full JID with the "clan" resource as a chat stanza. The
        // body and metadata travel in the app's own extension, built by ExtensionElementUtils.
        Message m = new Message(JidCreate.from(a.msisdn + "@" + StandIns.DOMAIN + "/clan"), Message.Type.chat);
        m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("1", "0", XmppUtils.getGMTTime(), "300",
                text, "", "", "", "", "", "", "", false));
        bea.sendStanza(m);
        String jid = bea.getUser().asBareJid() + "/clan";
        // The wait is on A's stored message count for B's "/clan" JID reaching count, which is a
        // running total for the test. The half-second idle after it gives the app time to act on
        // the message, for example by posting a notification.
        Ui.waitFor("message " + count, () -> Utilities.getDataBaseObject().messageDao().getDataByJid(jid).size() >= count);
        Ui.idle(500);
    }

    private static List<Notification> notifications() {
        // Lists every notification posted through the app's NotificationManager, as recorded by
        // its shadow.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The block state in the next blockInfo stanza B receives. */
    private static String blockInfo(XmppPeer peer) throws Exception {
        // Waits up to 20,000 ms for a message carrying a blockInfo element in the
        // urn:xmpp:blockInfo namespace, and fails if none arrives.
        Message m = peer.awaitMessage(x -> x.getExtension("blockInfo", "urn:xmpp:blockInfo") != null, 20000);
        assertNotNull("no blockInfo stanza reached B", m);
        // Returns the text of the isBlocked child as it stands: the tests expect "1" after
        // blocking and "0" after unblocking.
        return ((StandardExtensionElement) m.getExtension("blockInfo", "urn:xmpp:blockInfo")).getFirstElement("isBlocked").getText();
    }

    /** Whether the All and the Favourites tab are marked: their bar stands out from what it lies on. */
    private static List<Boolean> marks(Activity main) {
        List<Boolean> marked = new ArrayList<>();
        // Each indicator bar must have a ColorDrawable background, and so must one of its
        // ancestors. Otherwise the casts or the parent walk fail.
        for (int id : new int[]{R.id.all_indicatior, R.id.fav_indicatior}) {
            View bar = main.findViewById(id), under = bar;
            do under = (View) under.getParent(); while (!(under.getBackground() instanceof ColorDrawable));
            // A bar counts as marked when its colour differs from the first ancestor that has a
            // plain colour background.
            marked.add(((ColorDrawable) bar.getBackground()).getColor() != ((ColorDrawable) under.getBackground()).getColor());
        }
        return marked;
    }

    /** Waits until B sees A available in the mode. */
    private static void assertMode(XmppPeer peer, AppUser a, Presence.Mode mode) {
        Ui.waitFor("B to see A " + mode, () -> {
            try {
                Presence p = peer.presenceOf(a.msisdn);
                // An unavailable presence, or an available one in another mode, keeps the wait
                // going.
                return p.isAvailable() && p.getMode() == mode;
            } catch (Exception e) {
                // A checked exception from presenceOf is rethrown as an AssertionError that
                // carries the cause.
                throw new AssertionError(e);
            }
        });
    }

    /** The alarm the app set for the receiver. */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Alarms whose saved intent names no component are skipped. The first one whose
            // component class is the receiver is returned.
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) return alarm;
        }
        throw new AssertionError("no alarm set for " + receiver.getSimpleName());
    }

    /** A's profile as B reads it from the stand-in (get_customer_profile). */
    private static JSONObject profileOf(AppUser a, StandIns.Account b) {
        try {
            // B reads A's profile with B's own credentials. The first customer sits under the key
            // "0" in the customers object.
            return StandIns.post("/index.php/customer/get_customer_profile", "MSISDN", b.msisdn, "api_password", b.apiPassword,
                    "target_MSISDN", a.msisdn).getJSONObject("customers").getJSONObject("0");
        } catch (Exception e) {
            // Exceptions are rethrown as AssertionError so that the callers' waitFor lambdas need
            // no checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The metadata of the next "picture changed" (t_14) stanza from A that B receives. */
    private static String pictureNews(XmppPeer peer, AppUser a) throws Exception {
        // Matches on the serialised stanza containing "t_14," and on a sender whose address starts
        // with A's number. The whole XML is returned so callers can search it for markers.
        Message m = peer.awaitMessage(x -> x.toXML(null).toString().contains("t_14,") && x.getFrom().toString().startsWith(a.msisdn), 20000);
        assertNotNull("B heard of no picture change", m);
        return m.toXML(null).toString();
    }

    /** A's thumbnail as B's app fetches it. */
    private static HttpURLConnection thumb(AppUser a, StandIns.Account b) throws Exception {
        // Only opens the connection. The request is sent when a caller first asks for the response
        // code or the body.
        return (HttpURLConnection) new URL(StandIns.API + "/index.php/customer/fetch_user_profile_thumb?user_id=" + a.msisdn
                + "&msisdn=" + b.msisdn).openConnection();
    }

    private static boolean thumbColourIs(AppUser a, StandIns.Account b, int argb) throws Exception {
        HttpURLConnection c = thumb(a, b);
        // Anything but 200, such as the 404 after a removed photo, fails here before any decoding.
        assertEquals(200, c.getResponseCode());
        BufferedImage img = ImageIO.read(c.getInputStream());
        // Compares the centre pixel exactly, with alpha masked off. For a 200-pixel thumbnail that
        // is pixel (100, 100).
        return (img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff) == (argb & 0xffffff);
    }

    /** Picks the item of the list dialog last shown. */
    private static void chooseInDialog(String item) {
        // Waits for an open dialog showing the item. It must be an AlertDialog, whose list is then
        // searched.
        Ui.waitFor("a list dialog with \"" + item + "\"", () -> Ui.dialogWith(item) != null);
        ListView list = ((AlertDialog) Ui.dialogWith(item)).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so adapters of CharSequence or of String
            // both match. The first equal item is clicked.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(list).performItemClick(i);
                Ui.idle(10);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** A square PNG of one colour. */
    private static byte[] png(int size, int argb) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        // Every pixel gets the same ARGB value, so any sampled point, whether the corner or the
        // centre, gives that colour.
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, argb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** B sets a profile picture as the app does (update_profile, multipart, send_stanzas=yes). */
    private static void setPicture(StandIns.Account b, byte[] picture) throws Exception {
        // A boundary taken from nanoTime differs between calls, and it is assumed not to occur
        // inside the PNG bytes.
        String boundary = "b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Name and value alternate in the array, so the loop steps by 2 and writes one text form
        // part per pair.
        String[] fields = {"MSISDN", b.msisdn, "api_password", b.apiPassword, "FirstName", b.name, "send_stanzas", "yes"};
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The picture is sent as the file part profile_pic, named p.png with type image/png, after
        // the text fields.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"profile_pic\"; filename=\"p.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(picture);
        // The closing boundary ends with "--", which marks the end of the multipart body.
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.API + "/index.php/customer/update_profile").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST once the body is written.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
    }

    /** The row of the list that shows the name, once the list's loader has delivered it. */
    private static View row(ListView list, String name) {
        // A one-element array holds the result, because the lambda can only capture effectively
        // final locals.
        View[] found = new View[1];
        Ui.waitFor(name + " in the list", () -> {
            // Children are rebuilt on every poll, so rows delivered late by the list's loader are
            // found.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.eachContactName);
                // Every child is checked, and the last row whose eachContactName matches wins.
                // Rows without that view are skipped.
                if (t != null && name.contentEquals(t.getText())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        // The view under the id must be a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

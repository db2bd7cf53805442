/*
 * Exercises the chat list and the starred and forward screens of the app under Robolectric, with
 * Peer accounts writing to the registered user A through StandIns. Each test registers accounts
 * and opens Peers that send messages carrying the app's "ci" element. It then drives
 * MainActivityNew's chat list with synthetic touches and checks rows, badges, marks, the database
 * and what the peers receive. The helpers find rows by name in FragmentChatsKotlin's RecyclerView,
 * send touch sequences for taps, long presses and swipes, and rely on Ui.waitFor polling, since
 * the list updates as messages arrive. The remote config limit is put back in a finally block, and
 * AppUser.signOff runs after each test.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.gotev.uploadservice.UploadService;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.AllContactsSearchActivity;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.ChatSearchActivity;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.activities.DialogActivity;
import ottx.alqatech.com.ottx.activities.FavouriteMessages;
import ottx.alqatech.com.ottx.activities.ForwardChatActivityNewUi;
import ottx.alqatech.com.ottx.activities.ImagePreviewScreen;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;
import ottx.alqatech.com.ottx.activities.TrashedChatActivityNew;
import ottx.alqatech.com.ottx.activities.WimContactsSelection;
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** The chat-list jobs and the starred / forward jobs, against the running stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")      // a common phone screen: the lists show all their chats
public class ChatListJobsTest extends AppTestBase {

    @After
    public void logOffChat() {
        AppUser.signOff();
    }

    @Test
    public void chatListShowsChatsAndSearches() throws Exception {
        // Both accounts exist before A registers, so A's phonebook can list them as users of the
        // app.
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        // try-with-resources closes both peers' connections at the end, even when an assert fails.
        try (Peer bea = new Peer(b); Peer cid = new Peer(c)) {
            AppUser a = AppUser.registered("Alan", "Cid", "+" + c.msisdn, "Bea", "+" + b.msisdn);
            Activity main = a.screen.get();
            bea.sendText(a.msisdn, "Hello from Bea");
            // The message arrives over XMPP and the list refreshes by itself, so the test polls
            // until the row appears.
            Ui.waitFor("Bea's chat", () -> row(main, "Bea") != null);
            Thread.sleep(1000);     // the list orders by the message time, in seconds
            cid.sendText(a.msisdn, "Cid here");
            // Cid's newer message puts his chat on top: rows go newest first.
            Ui.waitFor("Cid's chat above Bea's", () -> names(main).equals(Arrays.asList("Cid", "Bea")));
            // Bea's row keeps her text, shows one unread and shows no tick (0).
            assertRow(main, "Bea", "Hello from Bea", "1", 0);

            // A opens Cid's chat from the list and answers: the row shows the answer with its tick, read
            tapRow(row(main, "Cid"));
            // Ui.next returns the controller of the screen that the tap on a.screen started.
            ActivityController<ChatActivityExtended> chat = Ui.next(a.screen, ChatActivityExtended.class);
            assertChatWith(chat.get(), c, "Cid");
            Ui.type(chat.get().findViewById(R.id.chat_message_input), "Hi Cid");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            // awaitText waits up to 30 s for Cid's next text and decrypts it; it must equal
            // exactly what A typed.
            assertEquals("Hi Cid", cid.awaitText());
            Ui.back(chat, a.screen);
            // The row refreshes after going back; the wait ends only once Cid's row shows the sent
            // tick.
            Ui.waitFor("Cid's row with A's answer, sent", () -> row(main, "Cid") != null && tick(row(main, "Cid")) == R.drawable.img_tick_sent);
            // The row now holds A's answer, no badge (null) since A has read the chat, and the
            // sent tick.
            assertRow(main, "Cid", "Hi Cid", null, R.drawable.img_tick_sent);

            // the search box over the list keeps the chats whose name matches
            Ui.tap(main.findViewById(R.id.msg_search));
            // "be" keeps "Bea" although the case differs, so the filter ignores case; Cid drops
            // out.
            Ui.type(main.findViewById(R.id.edt_msg_search), "be");
            Ui.waitFor("only Bea's chat", () -> names(main).equals(Arrays.asList("Bea")));
            // Emptying the box brings back the full list in the same order.
            Ui.type(main.findViewById(R.id.edt_msg_search), "");
            Ui.waitFor("both chats again", () -> names(main).equals(Arrays.asList("Cid", "Bea")));

            // the message search screen finds Bea's message and opens her chat
            ActivityController<ChatSearchActivity> search = Ui.start(ChatSearchActivity.class, new Intent(main, ChatSearchActivity.class));
            Ui.type(search.get().findViewById(R.id.edt_msg_search), "hello");
            RecyclerView found = search.get().findViewById(R.id.rvChat);
            // A short idle lets the search run; "hello" matches "Hello from Bea" alone, again
            // regardless of case.
            Ui.idle(100);
            assertEquals(1, found.getAdapter().getItemCount());
            assertEquals("Hello from Bea", text(found.getChildAt(0), R.id.recentLastMessage));
            // The tap goes to the row's clickListener view, which opens Bea's chat.
            Ui.tap(found.getChildAt(0).findViewById(R.id.clickListener));
            assertChatWith(Ui.next(search, ChatActivityExtended.class).get(), b, "Bea");
        }
    }

    @Test
    public void chatRowActions() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer bea = new Peer(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            Activity main = a.screen.get();
            // Both stanza ids are kept so that the read receipts can be matched against them
            // later.
            List<String> sent = Arrays.asList(bea.sendText(a.msisdn, "Hello from Bea"), bea.sendText(a.msisdn, "Are you there?"));
            // Two unread messages show as the badge "2".
            Ui.waitFor("Bea's chat, 2 unread", () -> row(main, "Bea") != null && "2".equals(text(row(main, "Bea"), R.id.messageNotifyCount)));

            // mute for a week, pin
            sheet(main, "Bea", "Mute");
            Dialog mute = ShadowDialog.getLatestDialog();
            Ui.tap(mute.findViewById(R.id.tv_one_week));
            Ui.tap(mute.findViewById(R.id.tv_ok));
            // marked needs the mute icon both visible and holding a drawable.
            Ui.waitFor("the muted mark", () -> marked(row(main, "Bea"), R.id.mute_unmute_button));
            sheet(main, "Bea", "Pin");
            Ui.waitFor("the pin mark", () -> marked(row(main, "Bea"), R.id.tag_untag));

            // read, then unread again
            sheet(main, "Bea", "Mark as read");
            Ui.waitFor("no unread badge", () -> !shown(row(main, "Bea"), R.id.messageNotifyCount));
            // Marking the chat read sends B one t_19 message per message read; comparing as sets
            // ignores the order in which they came.
            assertEquals(new HashSet<>(sent), new HashSet<>(bea.awaitIds("t_19", 2)));     // B is told both were read
            sheet(main, "Bea", "Mark as unread");
            Ui.waitFor("the unread mark", () -> shown(row(main, "Bea"), R.id.messageNotifyCount));

            // the passcode lock starts by setting up a passcode, for this chat
            sheet(main, "Bea", "Lock with passcode");
            // started checks the next requested screen without opening it; the passcode screen
            // must get the KEY_PASS value and the chat's full JID with the clan resource.
            Intent passcode = started(PassCodeActivty.class);
            assertEquals(124, passcode.getIntExtra("KEY_PASS", 0));
            assertEquals(b.jid() + "/clan", passcode.getStringExtra("pass_code_jid_settin"));

            // the avatar opens the contact; its info screen exports the chat as a text file to mail
            tapAvatar(row(main, "Bea"));
            // The avatar opens DialogActivity, whose info button opens Contact_Detail_New.
            ActivityController<DialogActivity> card = Ui.next(a.screen, DialogActivity.class);
            Ui.tap(card.get().findViewById(R.id.btn_dialog_info));
            ActivityController<Contact_Detail_New> info = Ui.next(card, Contact_Detail_New.class);
            Ui.tap(info.get().findViewById(R.id.export_chat));
            // The export goes through a chooser: that intent has no component, so started(null)
            // accepts it, and the mail intent itself sits in EXTRA_INTENT.
            Intent mail = started(null).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
            List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            // The last attached URI is taken as the text file; shared maps it back to the file
            // under external storage, which is read as UTF-8.
            String exported = new String(Files.readAllBytes(shared(files.get(files.size() - 1)).toPath()), "UTF-8");
            // The file's content serves as the assert message, so a missing text shows what was
            // exported.
            assertTrue(exported, exported.contains("Hello from Bea") && exported.contains("Are you there?"));
            Ui.back(info, a.screen);

            // clear keeps the chat without its messages; delete removes it
            sheet(main, "Bea", "Clear chat");
            // Both clear and delete are confirmed with the ok_button of the latest dialog.
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
            // After clearing, the row stays with an empty last-message text, and the database has
            // nothing left to export for Bea.
            Ui.waitFor("an empty chat", () -> row(main, "Bea") != null && text(row(main, "Bea"), R.id.previousMessage).isEmpty());
            assertTrue(Utilities.getDataBaseObject().messageDao().getDataForExport(b.jid() + "/clan").isEmpty());
            sheet(main, "Bea", "Delete chat");
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
            // After deleting, no row with Bea's name remains.
            Ui.waitFor("no chat left", () -> row(main, "Bea") == null);
        }
    }

    @Test
    public void trashAndRestoreChats() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (Peer bea = new Peer(b); Peer cid = new Peer(c)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            Activity main = a.screen.get();
            bea.sendText(a.msisdn, "Hello from Bea");
            cid.sendText(a.msisdn, "Cid here");
            Ui.waitFor("both chats", () -> names(main).size() == 2);

            // swipe, Trash: the chats leave the list for the trash
            swipeAndTap(row(main, "Bea"), R.id.image_trash);
            swipeAndTap(row(main, "Cid"), R.id.image_trash);
            Ui.waitFor("an empty list", () -> names(main).isEmpty());
            Ui.tap(main.findViewById(R.id.btn_goto_trashed_chats));
            // Opening the trash finishes the main screen, so going back later starts a new
            // MainActivityNew (main2).
            assertTrue(main.isFinishing());
            ActivityController<TrashedChatActivityNew> trash = Ui.next(a.screen, TrashedChatActivityNew.class);
            Ui.waitFor("both chats in the trash", () -> names(trash.get()).size() == 2);

            // swipe, Restore gives one back; Restore all the other
            swipeAndTap(row(trash.get(), "Bea"), R.id.image_trash);
            Ui.waitFor("only Cid in the trash", () -> names(trash.get()).equals(Arrays.asList("Cid")));
            Ui.tap(trash.get().findViewById(R.id.btn_restore));
            Ui.waitFor("an empty trash", () -> names(trash.get()).isEmpty());
            // Leaving the trash starts a fresh main screen, which Ui.next waits for.
            trash.get().onBackPressed();
            ActivityController<MainActivityNew> main2 = Ui.next(trash, MainActivityNew.class);
            Ui.waitFor("both chats back", () -> names(main2.get()).size() == 2);

            // Delete all empties the trash for good, messages too
            swipeAndTap(row(main2.get(), "Bea"), R.id.image_trash);
            Ui.waitFor("Bea's chat trashed", () -> names(main2.get()).equals(Arrays.asList("Cid")));
            Ui.tap(main2.get().findViewById(R.id.btn_goto_trashed_chats));
            ActivityController<TrashedChatActivityNew> trash2 = Ui.next(main2, TrashedChatActivityNew.class);
            Ui.waitFor("Bea in the trash", () -> names(trash2.get()).equals(Arrays.asList("Bea")));
            // Delete all asks for confirmation, and the OK button is found by its text.
            Ui.tap(trash2.get().findViewById(R.id.btn_delete_all));
            Ui.tapInDialog(trash2.get().getString(R.string.btn_ok_text));
            Ui.waitFor("an empty trash", () -> names(trash2.get()).isEmpty());
            // Gone for good: no recent-chat entry and no messages remain for Bea's JID with the
            // clan resource.
            assertEquals(null, Utilities.getDataBaseObject().recentChatDAO().getDataByJid(b.jid() + "/clan"));
            assertTrue(Utilities.getDataBaseObject().messageDao().getDataForExport(b.jid() + "/clan").isEmpty());
        }
    }

    @Test
    public void newChatFromContacts() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (Peer bea = new Peer(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            MainActivityNew main = (MainActivityNew) a.screen.get();

            // the chats' button lists the contacts on the app; the search narrows them; a tap opens the chat
            Ui.tap(main.findViewById(R.id.btnFabCreateChat));
            ActivityController<WimContactsSelection> pick = Ui.next(a.screen, WimContactsSelection.class);
            ListView users = pick.get().findViewById(R.id.contactListView);
            // The contacts load in the background; containsAll leaves room for further entries.
            Ui.waitFor("Bea and Cid to pick from", () -> listed(users).containsAll(Arrays.asList("Bea", "Cid")));
            Ui.type(pick.get().findViewById(R.id.edt_msg_search), "be");
            Ui.waitFor("only Bea", () -> listed(users).equals(Arrays.asList("Bea")));
            // performItemClick(0) clicks the first shown row, which after the filter is Bea.
            shadowOf(users).performItemClick(0);
            ActivityController<ChatActivityExtended> chat = Ui.next(pick, ChatActivityExtended.class);
            assertChatWith(chat.get(), b, "Bea");
            // The picker finishes once it has opened the chat, so going back returns to main.
            assertTrue(pick.get().isFinishing());
            Ui.type(chat.get().findViewById(R.id.chat_message_input), "Hi Bea");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            assertEquals("Hi Bea", bea.awaitText());
            Ui.back(chat, a.screen);
            Ui.waitFor("the new chat in the list", () -> row(main, "Bea") != null);

            // the contacts tab: Cid's message button
            Ui.tap(main.findViewById(R.id.tv_contacts));
            ListView contacts = main.findViewById(R.id.contactListView);
            Ui.waitFor("Cid in the contacts", () -> listed(contacts).contains("Cid"));
            // item finds the row whose name is exactly "Cid"; its send_message button opens the
            // chat.
            Ui.tap(item(contacts, "Cid").findViewById(R.id.send_message));
            // This chat is stacked on the main screen itself, so the next step starts from
            // a.screen again.
            chat = Ui.next(a.screen, ChatActivityExtended.class);
            assertChatWith(chat.get(), c, "Cid");
            Ui.back(chat, a.screen);

            // the contact search: Cid's message button
            Ui.tap(main.findViewById(R.id.contacts_search));
            ActivityController<AllContactsSearchActivity> search = Ui.next(a.screen, AllContactsSearchActivity.class);
            Ui.type(search.get().findViewById(R.id.edt_msg_search), "ci");
            ListView found = search.get().findViewById(R.id.contactListView);
            // "ci" leaves Cid alone, again regardless of case.
            Ui.waitFor("only Cid found", () -> listed(found).equals(Arrays.asList("Cid")));
            Ui.tap(item(found, "Cid").findViewById(R.id.send_message));
            assertChatWith(Ui.next(search, ChatActivityExtended.class).get(), c, "Cid");
        }
    }

    @Test
    public void starMessagesAndBrowseStarred() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer bea = new Peer(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            MainActivityNew main = (MainActivityNew) a.screen.get();
            // A picture first, then two texts; the id of "Star me" is kept to check the database.
            bea.sendPicture(a.msisdn, "Photo");
            String starred = bea.sendText(a.msisdn, "Star me");
            bea.sendText(a.msisdn, "Not me");
            // Waiting for "Not me" as the row's last message shows that all three have arrived.
            Ui.waitFor("Bea's chat", () -> row(main, "Bea") != null && "Not me".equals(text(row(main, "Bea"), R.id.previousMessage)));

            // in the conversation: select the message (long press), Star
            tapRow(row(main, "Bea"));
            ActivityController<ChatActivityExtended> chat = Ui.next(a.screen, ChatActivityExtended.class);
            RecyclerView bubbles = chat.get().findViewById(R.id.chat_recycler_view);
            Ui.waitFor("the messages", () -> Ui.withText(bubbles, "Star me") != null);
            // select long-presses the bubble and checks that exactly that message is selected.
            select(chat.get(), "Star me");
            shadowOf(chat.get()).clickMenuItem(2);      // the Star action of the selection's menu
            // The star is checked in the database: FAVOURITE turns 1 for that stanza id.
            Ui.waitFor("the message starred", () -> Utilities.getDataBaseObject().messageDao().getMessage(starred).getFAVOURITE() == 1);
            Ui.back(chat, a.screen);

            // Settings, Starred messages: the starred message only; a tap opens the chat at it
            Ui.tap(main.findViewById(R.id.tv_settings));
            ActivityController<FavouriteMessages> stars = openStarred(a.screen);
            RecyclerView list = stars.get().findViewById(R.id.rvChat);
            // Only the starred message is listed, although three were received.
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(Ui.withText(list, "Star me") != null);
            // With hold false the press is a short tap on the first row, which opens the chat.
            press(list, 0, false);
            chat = Ui.next(stars, ChatActivityExtended.class);
            Intent open = chat.getIntent();
            assertEquals(b.jid() + "/clan", open.getStringExtra("rcontact_jid"));
            // The intent carries the starred message's stanza id along with Bea's JID.
            assertEquals(starred, open.getStringExtra("stanza_id"));
            // The starred list finishes once it has opened the chat.
            assertTrue(stars.get().isFinishing());
            Ui.back(chat, a.screen);

            // long press, Forward: the forward screen sends it on (here back to Bea)
            stars = openStarred(a.screen);
            list = stars.get().findViewById(R.id.rvChat);
            // A 1 s hold is a long press, which brings up the dialog with the forward and
            // favourite items.
            press(list, 0, true);
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.forward_item));
            ActivityController<ForwardChatActivityNewUi> forward = Ui.next(stars, ForwardChatActivityNewUi.class);
            tick(forward.get(), "Bea");
            Ui.tap(forward.get().findViewById(R.id.btnDone));
            assertEquals("Star me", bea.awaitText());
            // The forward test below idles the same 2.1 s and then finds the forward screen
            // finishing, so the back step finds it done.
            Ui.idle(2100);
            Ui.back(forward, stars);

            // long press, Unstar: the list is empty
            press(list, 0, true);
            Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.favourite_item));
            FavouriteMessages screen = stars.get();
            // Unstarring empties the list and shows the no-data text.
            Ui.waitFor("no starred message", () -> screen.findViewById(R.id.txtNoDataFound).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getAdapter().getItemCount());

            // a starred picture opens in the preview, titled with the sender's name as the list names her
            Ui.back(stars, a.screen);
            // Back on main, the messages tab is chosen again before the row is tapped.
            Ui.tap(main.findViewById(R.id.tv_msgs));
            tapRow(row(main, "Bea"));
            chat = Ui.next(a.screen, ChatActivityExtended.class);
            select(chat.get(), "Photo");
            shadowOf(chat.get()).clickMenuItem(2);
            Ui.back(chat, a.screen);
            Ui.tap(main.findViewById(R.id.tv_settings));
            stars = openStarred(a.screen);
            // On the first starred item, the picture view of the received message is tapped.
            Ui.tap(((RecyclerView) stars.get().findViewById(R.id.rvChat)).getChildAt(0).findViewById(R.id.friend_image_message));
            // The preview is titled "Bea", the name from A's phonebook, not the number.
            assertEquals("Bea", Ui.text(Ui.next(stars, ImagePreviewScreen.class).get(), R.id.txt_image_name));
        }
    }

    /** A starred received video whose file is a plain path, tapped in the starred list, goes to a viewer as a content URI it may read. */
    @Test
    public void starredVideoOpensInAViewerAllowedToReadIt() throws Exception {
        // No peer here: the message is written straight into the database.
        AppUser a = AppUser.registered("Alan");
        File clip = new File(Environment.getExternalStorageDirectory(), "wim/wimMedia/Videos/clip.mp4");     // where the app keeps received videos
        clip.getParentFile().mkdirs();
        // The file holds plain text; only its path and the message type matter for the intent.
        Files.write(clip.toPath(), "not really a film".getBytes());
        // A new Message is made only for its stanza id.
        String id = new Message().getStanzaId();
        // Adds a received message of type "4" whose media is the clip's plain file path, from a
        // fresh number.
        XmppUtils.addChatMessageToDatabase(RuntimeEnvironment.getApplication(), StandIns.newMsisdn(), JidCreate.from(StandIns.newMsisdn() + "@" + StandIns.DOMAIN + "/clan"),
                "Clip", 0, XmppUtils.getGMTTime(), id, "4", clip.getPath(), "", "", "", "", "", "", "", "", "0", "300", 0, "", "", "", "", "", "", "", "", 0, "");
        // Then stars it by id, as the Star action would.
        XmppUtils.UpdateFavourite(id, RuntimeEnvironment.getApplication(), 1);

        Ui.tap(a.screen.get().findViewById(R.id.tv_settings));
        ActivityController<FavouriteMessages> stars = openStarred(a.screen);
        Ui.tap(((RecyclerView) stars.get().findViewById(R.id.rvChat)).getChildAt(0).findViewById(R.id.friend_video_message));
        // The tap hands off to another app: started(null) accepts an intent with no component.
        Intent viewer = started(null);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The plain path must come out as a content URI of the app's FileProvider
        // ("<package>.provider"), typed video/mp4 and granting read access.
        assertEquals("content", viewer.getData().getScheme());
        assertEquals(a.screen.get().getPackageName() + ".provider", viewer.getData().getAuthority());
        assertEquals("video/mp4", viewer.getType());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forwardAndShareIntoTheApp() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        StandIns.Account d = StandIns.register(StandIns.newMsisdn(), "Dan", "fcm-d");
        try (Peer bea = new Peer(b); Peer cid = new Peer(c); Peer dan = new Peer(d)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn, "Dan", "+" + d.msisdn);
            MainActivityNew main = (MainActivityNew) a.screen.get();
            // The picture's stanza id is kept to look up its stored server URL later.
            String sent = bea.sendPicture(a.msisdn, "Photo");
            bea.sendText(a.msisdn, "Pass it on");
            Ui.waitFor("Bea's chat", () -> row(main, "Bea") != null);

            // in the conversation: select Bea's message, Forward, to Cid and Dan
            tapRow(row(main, "Bea"));
            ActivityController<ChatActivityExtended> chat = Ui.next(a.screen, ChatActivityExtended.class);
            RecyclerView bubbles = chat.get().findViewById(R.id.chat_recycler_view);
            Ui.waitFor("the message", () -> Ui.withText(bubbles, "Pass it on") != null);
            select(chat.get(), "Pass it on");
            shadowOf(chat.get()).clickMenuItem(3);      // the Forward action of the selection's menu
            ActivityController<ForwardChatActivityNewUi> forward = Ui.next(chat, ForwardChatActivityNewUi.class);
            tick(forward.get(), "Cid");
            tick(forward.get(), "Dan");
            Ui.tap(forward.get().findViewById(R.id.btnDone));
            assertEquals("Pass it on", cid.awaitText());
            assertEquals("Pass it on", dan.awaitText());
            Ui.idle(2100);
            // After the 2.1 s the forward screen has finished itself.
            assertTrue(forward.get().isFinishing());
            Ui.back(forward, chat);

            // Bea's photo, already on the server, forwarded to Cid: he gets it with its URL under a new id
            select(chat.get(), "Photo");
            shadowOf(chat.get()).clickMenuItem(3);
            forward = Ui.next(chat, ForwardChatActivityNewUi.class);
            tick(forward.get(), "Cid");
            Ui.tap(forward.get().findViewById(R.id.btnDone));
            // Cid's next message whose ci kind starts with "t_2,", as the picture's does.
            Message forwarded = cid.await("t_2,");
            assertNotNull("Cid gets the photo", forwarded);
            // The forward reuses the photo's server URL, read through MediaJobsTest.stored, and
            // goes out with a stanza id of its own.
            assertEquals(MediaJobsTest.stored(sent).getServerMediaUrl(), Peer.ci(forwarded).getAttributeValue("u"));
            assertFalse(sent.equals(forwarded.getStanzaId()));
            Ui.idle(2100);
            Ui.back(forward, chat);
            // nothing of either forward went back to Bea: she got only receipts for her messages
            for (Message m : bea.inbox) assertTrue(m.toXML(null).toString(), Peer.ci(m) != null && Peer.ci(m).getAttributeValue("d").matches("t_1[69]"));

            // another app shares a text, then a picture: both go to Bea
            Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
            // Ui.start opens the forward screen straight from a share intent, as another app
            // would.
            ActivityController<ForwardChatActivityNewUi> share = Ui.start(ForwardChatActivityNewUi.class, text);
            tick(share.get(), "Bea");
            Ui.tap(share.get().findViewById(R.id.btnDone));
            assertEquals("Look at this", bea.awaitText());

            File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "view.jpg");
            picture.getParentFile().mkdirs();
            // A 64×48 blue JPEG is written to the public Pictures folder and shared by its file
            // URI.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
            share = Ui.start(ForwardChatActivityNewUi.class, image);
            tick(share.get(), "Bea");
            Ui.tap(share.get().findViewById(R.id.btnDone));
            // The upload runs in UploadService, which the test runs by hand; only then does the
            // picture message go out.
            AppUser.runService(UploadService.class);
            Message photo = bea.await("t_2,");
            assertNotNull("Bea gets the picture", photo);
            String url = Peer.ci(photo).getAttributeValue("u");
            // The picture was uploaded: its URL lies under the image uploads path of the StandIns
            // API.
            assertTrue(url, url.startsWith(StandIns.API + "/file_upload/uploads/image/"));
        }
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void pinLimit_aFourthPinIsRefused_pinnedChatsComeFirst() throws Exception {
        // The phonebook alternates names and plus-prefixed numbers: index 2i holds a name and 2i+1
        // its number, e.g. {"Bea", "+<Bea's number>", "Cid", ...}.
        String[] names = {"Bea", "Cid", "Dan", "Eve"};
        StandIns.Account[] users = new StandIns.Account[4];
        String[] phonebook = new String[8];
        for (int i = 0; i < 4; i++) {
            users[i] = StandIns.register(StandIns.newMsisdn(), names[i], "fcm-" + i);
            phonebook[2 * i] = names[i];
            phonebook[2 * i + 1] = "+" + users[i].msisdn;
        }
        AppUser a = AppUser.registered("Alan", phonebook);
        Activity main = a.screen.get();
        List<Peer> peers = new ArrayList<>();
        try {
            for (int i = 0; i < 4; i++) {
                peers.add(new Peer(users[i]));
                peers.get(i).sendText(a.msisdn, "Hi from " + names[i]);
                // A copy of i + 1 for the lambda, which needs an effectively final value: 1 row
                // after Bea's message, 4 after Eve's.
                int shown = i + 1;
                Ui.waitFor(names[i] + "'s chat", () -> names(main).size() == shown);
                Thread.sleep(1000);     // the list orders by the message time, in seconds
            }
        } finally {
            // The peers are closed once they have written; the rest of the test works on A alone.
            for (Peer p : peers) p.close();
        }
        // Newest first: Eve wrote last.
        assertEquals(Arrays.asList("Eve", "Dan", "Cid", "Bea"), names(main));

        for (String name : new String[]{"Bea", "Cid", "Dan"}) sheet(main, name, "Pin");
        // Pinned chats go above the rest, newest first among them: Dan, Cid, Bea, then Eve.
        Ui.waitFor("the pinned chats first", () -> names(main).equals(Arrays.asList("Dan", "Cid", "Bea", "Eve")));
        sheet(main, "Eve", "Pin");
        // A fourth pin is refused with a toast, and the database still counts 3 pinned chats.
        assertEquals(main.getString(R.string.you_can_only_tag_text), ShadowToast.getTextOfLatestToast());
        // Half a second lets any late update run before the check that Eve shows no pin mark.
        Ui.idle(500);
        assertFalse(shown(row(main, "Eve"), R.id.tag_untag));
        assertEquals(3, XmppUtils.getTotalTagedValues());

        // Unpinning Cid frees a place, so Eve's pin is taken now.
        sheet(main, "Cid", "Unpin");
        sheet(main, "Eve", "Pin");
        // Eve leads as the newest pinned chat; Cid, no longer pinned, drops below Bea.
        Ui.waitFor("Eve pinned in Cid's place", () -> names(main).equals(Arrays.asList("Eve", "Dan", "Bea", "Cid")));
    }

    @Test
    public void unreadCounter_countsMessagesPerChatAndChatsOnTheHomeTab() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (Peer bea = new Peer(b); Peer cid = new Peer(c)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            Activity main = a.screen.get();
            // The home tab's badge counts chats with unread messages, not the messages.
            TextView unreadChats = main.findViewById(R.id.messageNotifyCount_main);
            bea.sendText(a.msisdn, "One");
            Ui.waitFor("Bea's chat, 1 unread", () -> row(main, "Bea") != null && "1".equals(text(row(main, "Bea"), R.id.messageNotifyCount)));
            assertEquals("1", unreadChats.getText().toString());

            // the user leaves the app and comes back (the home screen recounts), then Bea writes again
            a.screen.pause().stop();
            a.screen.restart().resume();
            bea.sendText(a.msisdn, "Two");
            Ui.waitFor("Bea's chat, 2 unread", () -> "2".equals(text(row(main, "Bea"), R.id.messageNotifyCount)));
            cid.sendText(a.msisdn, "Three");
            Ui.waitFor("Cid's chat, 1 unread", () -> row(main, "Cid") != null && "1".equals(text(row(main, "Cid"), R.id.messageNotifyCount)));
            Ui.idle(200);
            // Bea's 2 messages and Cid's 1 count as 2 chats, not 3 messages.
            assertEquals("chats with unread messages", "2", unreadChats.getText().toString());

            // reading Bea's chat leaves one chat unread
            tapRow(row(main, "Bea"));
            ActivityController<ChatActivityExtended> chat = Ui.next(a.screen, ChatActivityExtended.class);
            // Half a second on the chat screen lets it mark Bea's messages read.
            Ui.idle(500);
            Ui.back(chat, a.screen);
            Ui.waitFor("Bea's chat read", () -> !shown(row(main, "Bea"), R.id.messageNotifyCount));
            // Only Cid's chat is still unread.
            assertEquals("1", unreadChats.getText().toString());
        }
    }

    @Test
    public void trash_takesPinAndComesBackWithANewMessage_trashButtonFollowsCount() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (Peer bea = new Peer(b)) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + b.msisdn);
            Activity main = a.screen.get();
            View trashButton = main.findViewById(R.id.btn_goto_trashed_chats);
            bea.sendText(a.msisdn, "Hello");
            Ui.waitFor("Bea's chat", () -> row(main, "Bea") != null);
            // The trash button stays disabled while the trash is empty.
            assertFalse("nothing in the trash", trashButton.isEnabled());

            sheet(main, "Bea", "Pin");
            Ui.waitFor("the pin mark", () -> shown(row(main, "Bea"), R.id.tag_untag));
            // Trashing the pinned chat unpins it: the database's pin count drops to 0 and the
            // trash button becomes enabled.
            swipeAndTap(row(main, "Bea"), R.id.image_trash);
            Ui.waitFor("Bea's chat in the trash", () -> names(main).isEmpty() && trashButton.isEnabled());
            assertEquals(0, XmppUtils.getTotalTagedValues());

            // A new message from Bea takes the chat out of the trash.
            bea.sendText(a.msisdn, "Still there?");
            Ui.waitFor("Bea's chat out of the trash", () -> row(main, "Bea") != null && !trashButton.isEnabled());
            assertEquals("Still there?", text(row(main, "Bea"), R.id.previousMessage));
            // It comes back with the new text, without its pin, and with the trash button disabled
            // again.
            assertFalse(shown(row(main, "Bea"), R.id.tag_untag));
        }
    }

    @Test
    public void forwardLimit_fromTheRemoteConfig() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        StandIns.Account d = StandIns.register(StandIns.newMsisdn(), "Dan", "fcm-d");
        // Set before A registers, so the first config fetch already reads 2; the finally block
        // sets 20 afterwards.
        StandIns.setConfig("maxForwardLimit", "2");
        try (Peer bea = new Peer(b); Peer cid = new Peer(c)) {
            AppUser.registered("Alan", "Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn, "Dan", "+" + d.msisdn);
            // Waits until the fetched limit has reached the static Settings field.
            Ui.waitFor("the remote config", () -> Settings.MAX_FORWARD_LIMIT == 2);

            Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "To two only");
            ForwardChatActivityNewUi share = Ui.start(ForwardChatActivityNewUi.class, text).get();
            tick(share, "Bea");
            tick(share, "Cid");
            // The third tick is over the limit of 2.
            tick(share, "Dan");
            assertEquals(share.getString(R.string.max_selection_limit_reached), ShadowToast.getTextOfLatestToast());
            // The toast explains the refusal, and only two contacts stay selected.
            assertEquals(2, share.getTagsAllSize());
            Ui.tap(share.findViewById(R.id.btnDone));
            assertEquals("To two only", bea.awaitText());
            // Dan has no Peer here; only Bea and Cid are checked.
            assertEquals("To two only", cid.awaitText());
        } finally {
            StandIns.setConfig("maxForwardLimit", "20");
        }
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Another user as the app logs in (resource "clan", as every peer of the app has), sending and
     * reading text messages in the app's format: a chat message with the "ci" element.
     */
    static final class Peer extends XmppPeer {
        Peer(StandIns.Account account) throws Exception {
            // Each peer logs in with the resource "clan".
            super(account, "clan");
        }

        /** Sends the text; its stanza id. */
        String sendText(String toMsisdn, String text) throws Exception {
            // Kind "Text" with an empty URL, size and thumbnail.
            return send(toMsisdn, "Text", text, "", "", "");
        }

        /** Uploads a picture and sends it with the caption, as the app does; its stanza id. */
        String sendPicture(String toMsisdn, String caption) throws Exception {
            byte[] picture = MediaJobsTest.jpeg();
            // The picture is uploaded first through SettingsSteps.upload, whose result goes out as
            // the URL, with the byte count as the size and a fixed thumbnail string.
            return send(toMsisdn, "2", caption, SettingsSteps.upload(picture, "p.jpg", "Image"), String.valueOf(picture.length), "dGh1bWI=");
        }

        private String send(String toMsisdn, String kind, String text, String url, String size, String thumb) throws Exception {
            // Addressed to the app's full JID: number@domain/clan.
            Message m = new Message(JidCreate.from(toMsisdn + "@" + StandIns.DOMAIN + "/clan"), Message.Type.chat);
            // The "ci" element carries the kind, the time, the text, the URL, the size and the
            // thumbnail; the remaining fields are empty.
            m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(kind, "0", XmppUtils.getGMTTime(),
                    "300", text, url, size, thumb, "", "", "", "", false));
            connection.sendStanza(m);
            return m.getStanzaId();
        }

        /** The text of the next text message received, or null. */
        String awaitText() {
            // Only messages whose ci kind starts with "t_1," count; their "b" attribute is
            // decrypted with Utilities.decryptString.
            Message m = await("t_1,");
            return m == null ? null : Utilities.decryptString(ci(m).getAttributeValue("b"));
        }

        /** The ids of the next n messages whose "ci" kind starts so, e.g. "t_19" (read receipts). */
        List<String> awaitIds(String kind, int n) {
            List<String> ids = new ArrayList<>();
            // Takes a match, then awaits another while fewer than n have been taken; a timeout
            // (null) ends the loop early, so the list may hold fewer than n ids.
            for (Message m = await(kind); m != null; m = ids.size() < n ? await(kind) : null) ids.add(m.getStanzaId());
            return ids;
        }

        /** The next message whose "ci" kind starts so, waiting up to 30 s while the app runs; null when none came. */
        Message await(String kind) {
            // A one-element array lets the lambda store the match, since captured locals must be
            // effectively final.
            Message[] found = new Message[1];
            try {
                Ui.waitFor("a message to " + account.name, () -> {
                    // Each poll drains the inbox up to the first match; messages taken on the way
                    // that don't match are dropped and aren't seen by later awaits.
                    for (Message m; found[0] == null && (m = inbox.poll()) != null; ) {
                        if (ci(m) != null && ci(m).getAttributeValue("d").startsWith(kind)) found[0] = m;
                    }
                    return found[0] != null;
                });
            } catch (AssertionError timedOut) {
                return null;
            }
            return found[0];
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Checks a row: its last message, its unread badge (null: none shown) and its tick (0: none shown). */
    static void assertRow(Activity screen, String name, String lastMessage, String badge, int tick) {
        View r = row(screen, name);
        assertEquals(lastMessage, text(r, R.id.previousMessage));
        View count = r.findViewById(R.id.messageNotifyCount);
        // A hidden badge reads as null, so a caller passes null to assert that no badge is shown.
        assertEquals(name + " badge", badge, count.getVisibility() == View.VISIBLE ? text(r, R.id.messageNotifyCount) : null);
        assertEquals(name + " tick", tick, tick(r));
    }

    /** The tick drawable the row shows by its last message, or 0. */
    static int tick(View row) {
        ImageView ticks = row.findViewById(R.id.img_delivery_status);
        // getCreatedFromResId gives the drawable's resource id, which callers compare with
        // R.drawable ids; a hidden icon gives 0.
        return ticks.getVisibility() == View.VISIBLE ? shadowOf(ticks.getDrawable()).getCreatedFromResId() : 0;
    }

    /** A finger on the list: down, the moves, up, at row height y. */
    static void drag(RecyclerView rv, float y, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The first point is DOWN, the last UP and any between MOVE, 16 ms apart; two equal x
            // values, as tapOn passes, make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, action, xs[i], y, 0);
            rv.dispatchTouchEvent(e);
            e.recycle();
        }
        // 400 ms of idling lets the list settle after the gesture.
        Ui.idle(400);
    }

    /** The conversation screen is open for that user. */
    static void assertChatWith(ChatActivityExtended chat, StandIns.Account user, String name) {
        // The chat's intent holds the peer's JID with /clan and "0" for rgroup_chat, and the
        // toolbar shows the phonebook name.
        assertEquals(user.jid() + "/clan", chat.getIntent().getStringExtra("rcontact_jid"));
        assertEquals("0", chat.getIntent().getStringExtra("rgroup_chat"));
        assertEquals(name, ((TextView) chat.findViewById(R.id.toolbar_name)).getText().toString());
    }

    /** The names a contact list shows (each row's eachContactName). */
    static List<String> listed(ListView list) {
        // populateItems lays out the ListView's rows so that getChildAt sees them.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.eachContactName);
            // Rows without a name view, or hidden ones, are skipped.
            if (name != null && list.getChildAt(i).getVisibility() == View.VISIBLE) out.add(name.getText().toString());
        }
        return out;
    }

    static View item(ListView list, String name) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView n = list.getChildAt(i).findViewById(R.id.eachContactName);
            // contentEquals compares against the CharSequence directly; the first exact match
            // wins, and null is returned if there is none.
            if (n != null && name.contentEquals(n.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Settings tab, Starred messages. */
    static ActivityController<FavouriteMessages> openStarred(ActivityController<? extends Activity> main) {
        Ui.tap(main.get().findViewById(R.id.layout_favourite_messages));
        ActivityController<FavouriteMessages> stars = Ui.next(main, FavouriteMessages.class);
        RecyclerView list = stars.get().findViewById(R.id.rvChat);
        // Waits until the adapter has items and rows are laid out, so callers can take
        // getChildAt(0) right away.
        Ui.waitFor("the starred list", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return stars;
    }

    /** A finger on a row of the list: a tap, or held down for a long press. */
    static void press(RecyclerView list, int position, boolean hold) {
        View row = list.getChildAt(position);
        // The touch point is the centre of the row in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        // A 1000 ms hold between DOWN and UP is longer than the system's long-press timeout; 50 ms
        // is a tap.
        Ui.idle(hold ? 1000 : 50);
        // UP keeps DOWN's time as its down time, so the two form one gesture.
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        Ui.idle(50);
    }

    /** Selects the message in the conversation: a long press on its bubble (the view that takes it). */
    static void select(ChatActivityExtended chat, String text) {
        Ui.idle(300);       // the list settles (read marks, headers)
        View v = Ui.withText(chat.findViewById(R.id.chat_recycler_view), text);
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        Ui.idle(50);
        // Exactly one message must be selected, and it must be the one with that text.
        assertEquals(1, chat.selectedMessagesArrayList.size());
        assertEquals(text, chat.selectedMessagesArrayList.get(0).getChatMessage());
    }

    /** Ticks the contact in the forward screen's list, as a finger does (pressed, clicked). */
    static void tick(ForwardChatActivityNewUi screen, String name) {
        RecyclerView contacts = screen.findViewById(R.id.lst_search_results);
        Ui.waitFor(name + " in the forward list", () -> Ui.withText(contacts, name) != null);
        View row = Ui.withText(contacts, name);
        while (row.getParent() != contacts) row = (View) row.getParent();
        CompoundButton box = row.findViewById(R.id.cb);
        // The box is pressed around the click, as a finger would leave it.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        Ui.idle(50);
    }

    /** Swipes the chat's row open, taps "More" and the sheet's button with that label. */
    static void sheet(Activity screen, String name, String button) {
        swipeAndTap(row(screen, name), R.id.image_more);
        Ui.tapInDialog(button);
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row shows that mark, with its picture. */
    static boolean marked(View row, int id) {
        return shown(row, id) && ((ImageView) row.findViewById(id)).getDrawable() != null;
    }

    /** The next screen the app asked for, checked by class (null: a system screen such as a chooser), not opened. */
    static Intent started(Class<? extends Activity> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names; an intent without a component, or no intent at all, counts as
        // null, so started(null) also passes when nothing was started.
        assertEquals(cls == null ? null : cls.getName(), i == null || i.getComponent() == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** The file behind a content URI the app's FileProvider handed out from external storage. */
    static File shared(Uri uri) {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", uri.getAuthority());
        // Only the provider's "external" path is accepted: "/external/wim/x.txt" maps to <external
        // storage>/wim/x.txt.
        assertEquals("external", uri.getPathSegments().get(0));
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external/".length()));
    }

    /** Taps the row's avatar. */
    static void tapAvatar(View row) {
        tapOn(row, R.id.chatUserAvatar);
    }

    /** Taps the row (its name, not its avatar). */
    static void tapRow(View row) {
        tapOn(row, R.id.chatUserName);
    }

    /** A touch on the list at the centre of one of the row's views. */
    static void tapOn(View row, int id) {
        View v = row.findViewById(id);
        // The view's bounds are moved into the list's coordinates, and a two-point drag at their
        // centre taps there.
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        RecyclerView rv = (RecyclerView) row.getParent();
        rv.offsetDescendantRectToMyCoords(v, r);
        drag(rv, r.exactCenterY(), r.exactCenterX(), r.exactCenterX());
    }

    /** Swipes the row open to the left and taps one of the options it shows (Trash/Restore, More). */
    static void swipeAndTap(View row, int option) {
        RecyclerView rv = (RecyclerView) row.getParent();
        // Starts 5 px inside the right edge and moves left in steps up to 300 px, far enough to
        // uncover the row's options, which are tapped next.
        float y = row.getTop() + row.getHeight() / 2f, x = row.getRight() - 5;
        drag(rv, y, x, x - 30, x - 90, x - 180, x - 270, x - 300);
        tapOn(row, option);
    }

    /** The chat list of the screen (MainActivityNew, TrashedChatActivityNew, ChatSearchActivity). */
    static RecyclerView list(Activity screen) {
        // The first FragmentChatsKotlin that has a view gives its binding's list; null is returned
        // if there is none.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentChatsKotlin && f.getView() != null) return ((FragmentChatsKotlin) f).binding.recentChatListView;
        }
        return null;
    }

    /** The shown row of the chat with that name, or null. */
    static View row(Activity screen, String name) {
        RecyclerView rv = list(screen);
        // A hidden list counts as having no rows.
        if (rv == null || rv.getVisibility() != View.VISIBLE) return null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            // Only the laid-out children are searched, so rows scrolled out of view aren't found.
            if (name.contentEquals(((TextView) r.findViewById(R.id.chatUserName)).getText())) return r;
        }
        return null;
    }

    static List<String> names(Activity screen) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(screen);
        if (rv == null || rv.getVisibility() != View.VISIBLE) return out;
        // Names in child order, which the tests compare as the top-to-bottom order of the list.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.chatUserName)).getText().toString());
        return out;
    }
}

/*
 * Runs whole conversations between app user A, registered and driven through its own screens via
 * AppUser and Ui, and user B, a Smack client (XmppPeer) registered through StandIns that sends the
 * app's ci, ri and li elements directly. A typical test registers B, registers A with B among A's
 * contacts, and has B send first so a row appears in A's chat list. openChat then taps that row,
 * starts ChatActivityExtended from the intent it fired and moves the home screen behind it.
 * Results are checked on screen, through bubbles, ticks, the toolbar and list rows, in Room, and
 * in the stanzas B waits for with awaitMessage. The helpers at the end are shared by all tests.
 * The app's connection and the static Settings.SecretExpireTime are reset after each test.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.Utils.AlarmForUpdatingTypingStatus;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.CustomExtensionElement;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.fragments.FragmentChatsKotlin;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/**
 * The conversation jobs between user A (this app, registered through its screens) and user B (a
 * plain Smack client speaking the app's stanzas).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingJobsTest extends AppTestBase {

    @After
    public void logOffChat() {
        // Disconnects A's chat connection so the next test's login does not meet a session left
        // open.
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
        // Two tests raise the secret lifetime; resetting it keeps other tests on the app's own
        // value.
        Settings.SecretExpireTime = 0;
    }

    @Test
    public void openConversationAndReadHistory() throws Exception {
        // The try-with-resources block closes B's client when the test ends, even on failure.
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            // The upload returns the address sent in the u attribute, reused with file suffixes
            // for the video and voice note.
            String picture = SettingsSteps.upload(PNG, "dot.png", "Image");
            String thumb = Base64.encodeToString(PNG, Base64.NO_WRAP);
            long day = TimeUnit.DAYS.toMillis(1);
            List<String> ids = new ArrayList<>();
            // Dated one day back, this message gets a date header of its own. The first of today's
            // messages gets another, which is why the header check expects headers on bubbles 0
            // and 1 only.
            ids.add(bea.send(a.msisdn, null, ci("t_1,d_" + stamp(new Date(System.currentTimeMillis() - day)) + ",r", "Morning!", null, null)));
            String today = "d_" + stamp(new Date()) + ",r";
            ids.add(bea.send(a.msisdn, null, ci("t_2," + today + ",s_68,h_" + thumb, "", picture, null)));
            ids.add(bea.send(a.msisdn, null, ci("t_4," + today + ",s_2000,h_" + thumb + ",n_clip.mp4", "", picture + ".mp4", null)));
            ids.add(bea.send(a.msisdn, null, ci("t_3," + today + ",s_900,n_7", "", picture + ".m4a", null)));
            ids.add(bea.send(a.msisdn, null, ci("t_5," + today + ",l_25.2,o_55.3", "", picture, null)));
            ids.add(bea.send(a.msisdn, null, ci("t_6," + today, "Contact", null,
                    "{\"first_name\":\"Carl\",\"last_name\":\"\",\"phones\":[{\"label\":\"Mobile\",\"number\":\"+15550001111\"}]}")));
            // The deletion reuses this text's stanza id, so the message is replaced by a deleted
            // bubble rather than added. That keeps the count at 7 bubbles.
            String oops = bea.sendText(a.msisdn, "Oops");
            bea.send(a.msisdn, oops, ci("t_18", null, null, null));

            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            RecyclerView list = chat.get().getRecyclerViewInstance();
            Ui.waitFor("7 bubbles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
            // In the same order as the t_ kinds sent above, with the deleted text last.
            String[] kinds = {"IncomingTextMessage", "IncomingImageMessage", "IncomingVideoMessage", "IncommingVoiceNote",
                    "IncomingLocationMessage", "InComingContactMessage", "IncomingDeletedMessage"};
            for (int i = 0; i < kinds.length; i++) {
                RecyclerView.ViewHolder h = holderAt(list, i);
                assertEquals("bubble " + i, kinds[i], h.getClass().getSimpleName());
                View header = h.itemView.findViewById(R.id.text_out_date_header_type_tv);
                assertEquals("date header above bubble " + i, i < 2, header != null && header.getVisibility() == View.VISIBLE);
            }
            assertNotNull(Ui.withText(holderAt(list, 0).itemView, "Morning!"));
            assertNotNull(Ui.withText(holderAt(list, 5).itemView, "Carl"));
            assertNotNull(Ui.withText(holderAt(list, 6).itemView, chat.get().getString(R.string.this_message_was_deleted)));
            // the picture was fetched from its address
            Ui.waitFor("the picture downloaded", () -> new File(Utilities.getDataBaseObject().messageDao()
                    .getMessageInfoFromChatPacketId(ids.get(1)).getLocalMediaUrl() + "").isFile());

            // opening the chat told B that each message was read
            Set<String> read = new HashSet<>();
            while (!read.containsAll(ids)) {
                Message r = bea.awaitMessage(m -> ci(m) != null && "t_19".equals(ci(m).getAttributeValue("d")), 20000);
                assertNotNull("read receipts for " + ids + ", got " + read, r);
                read.add(r.getStanzaId());
            }
        }
    }

    @Test
    public void sendTextWithReplyAndLinkPreview() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back when the link is built.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/menu", ex -> {
            // The og:title and og:description tags are what the test expects in the b and d
            // attributes of the li element.
            byte[] html = ("<html><head><title>Menu</title><meta property='og:title' content='Friday menu'>"
                    + "<meta property='og:description' content='Soup and bread'></head><body>Menu</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            String question = bea.sendText(a.msisdn, "Lunch today?");
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            waitForBubble(chat, "Lunch today?");

            // Opens the reply bar on the bubble at position 0, B's question.
            chat.get().showReplyUI(0);   // the swipe on B's bubble
            type(chat, "Yes!");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            Message got = bea.awaitMessage(m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_1,"), 20000);
            assertNotNull("B got no message", got);
            assertEquals("Yes!", Utilities.decryptString(ci(got).getAttributeValue("b")));
            StandardExtensionElement ri = ext(got, "ri");
            // The d attribute of the ri element must name the quoted message's id after "i_".
            assertTrue(ri.getAttributeValue("d"), ri.getAttributeValue("d").contains("i_" + question));
            // The quoted text travels encrypted like a body.
            assertEquals("Lunch today?", Utilities.decryptString(ri.getAttributeValue("b")));

            String url = "http://api.messenger.example:" + page.getAddress().getPort() + "/menu";
            type(chat, "Look at this " + url);
            // The send carries a preview only once it has been fetched, so the test waits for it
            // before tapping send.
            Ui.waitFor("the link preview", () -> previewFetched(chat));
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            got = bea.awaitMessage(m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_1,"), 20000);
            assertEquals("Look at this " + url, Utilities.decryptString(ci(got).getAttributeValue("b")));
            StandardExtensionElement li = ext(got, "li");
            assertEquals("Friday menu", li.getAttributeValue("b"));
            assertEquals("Soup and bread", li.getAttributeValue("d"));
            // A's own bubble shows the preview card too
            RecyclerView list = chat.get().getRecyclerViewInstance();
            // Three bubbles: B's question, A's reply and A's link message, whose own bubble is
            // expected to show the preview title.
            Ui.waitFor("the preview card on A's bubble", () -> list.getAdapter().getItemCount() == 3
                    && Ui.withText(holderAt(list, 2).itemView, "Friday menu") != null);

            bea.sendText(a.msisdn, "See you at one");
            waitForBubble(chat, "See you at one");
        } finally {
            // Stops the page server even when the test fails.
            page.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as drawn, for the bubbles' sizes
    public void editAndDeleteForEveryone() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            String hers = bea.sendText(a.msisdn, "Hi Alan");
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            waitForBubble(chat, "Hi Alan");
            String mine = sendText(chat, bea, "See you at 5");
            // Position 0 is B's message, so A's message is at position 1.
            Ui.waitFor("the sent tick", () -> tick(chat.get().getRecyclerViewInstance(), 1) == R.drawable.img_tick_sent);

            // edit: long press on the bubble, Edit, change the text, send
            select(chat, 1);
            menu(chat, R.string.chat_ext_edit);
            EditText input = chat.get().findViewById(R.id.chat_message_input);
            // Choosing Edit puts the bubble's text back into the input field.
            assertEquals("See you at 5", input.getText().toString());
            type(chat, "See you at 6");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            Message edit = bea.awaitMessage(m -> ci(m) != null && "t_17".equals(ci(m).getAttributeValue("d")), 20000);
            assertNotNull("B got no edit", edit);
            // An edit is sent under the edited message's own stanza id with d set to t_17.
            assertEquals(mine, edit.getStanzaId());
            // The edit's b attribute is compared as it stands, without decryptString; B's edits
            // below are likewise sent unencrypted.
            assertEquals("See you at 6", ci(edit).getAttributeValue("b"));
            waitForBubble(chat, "See you at 6");

            // delete for everyone: long press, Delete, "Delete for everyone"
            select(chat, 1);
            menu(chat, R.string.chat_ext_delete);
            // "Delete for everyone" is chosen from the dialog that the Delete action opens.
            Ui.tapInDialog(chat.get().getString(R.string.chat_ext_delete_for_everyone));
            Message delete = bea.awaitMessage(m -> ci(m) != null && "t_18".equals(ci(m).getAttributeValue("d")), 20000);
            assertNotNull("B got no delete", delete);
            assertEquals(mine, delete.getStanzaId());
            waitForBubble(chat, chat.get().getString(R.string.you_have_deleted_this_message));

            // B edits its own message twice, then deletes it
            for (String text : new String[]{"Hi Alan!", "Hi Alan :)"}) {
                bea.send(a.msisdn, hers, CustomExtensionElement.builder("ci", "")
                        .addAttribute("b", text).addAttribute("d", "t_17").build());   // as MessageUtils.updateChatTextMessage
                waitForBubble(chat, text);
            }
            bea.send(a.msisdn, hers, ci("t_18", null, null, null));
            waitForBubble(chat, chat.get().getString(R.string.this_message_was_deleted));
            // After B's delete, no bubble may still show B's last edited text.
            assertEquals(null, Ui.withText(chat.get().getRecyclerViewInstance(), "Hi Alan :)"));
            // both deleted-message bubbles wrap their text as a text bubble does: one line here
            for (int deleted : new int[]{R.string.you_have_deleted_this_message, R.string.this_message_was_deleted}) {
                // Each deleted-message text is expected to fit on one line at this screen size.
                assertEquals(1, Ui.withText(chat.get().getRecyclerViewInstance(), chat.get().getString(deleted)).getLineCount());
            }
        }
    }

    @Test
    public void secretMessagesDisappearAfterTheirTime() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            bea.sendText(a.msisdn, "Hi");
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            // Set after the chat opens and before secret mode is switched on. The test expects the
            // outgoing message to carry it as p_3 at the end of d.
            Settings.SecretExpireTime = 3;   // the lifetime the app keeps for secret messages (300 s unless set)

            // A switches the chat to secret messages and sends one
            menu(chat, R.string.chat_ext_secret_messages);
            type(chat, "Burn this");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            Message got = bea.awaitMessage(m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_1,"), 20000);
            assertNotNull("B got no message", got);
            assertEquals("Burn this", Utilities.decryptString(ci(got).getAttributeValue("b")));
            assertTrue("no secret lifetime: " + ci(got).getAttributeValue("d"), ci(got).getAttributeValue("d").endsWith(",p_3"));
            // B's copy ran out: B's app reports it read
            bea.send(a.msisdn, got.getStanzaId(), ci("t_19", null, null, null));

            // B sends a secret message that lives 2 s once seen
            String hers = bea.send(a.msisdn, null, ci("t_1,d_" + stamp(new Date()) + ",r,p_2", "Gone soon", null, null));
            waitForBubble(chat, "Gone soon");

            // Both messages must be gone from the list and from Room within 20 s, while the plain
            // "Hi" above must stay.
            Ui.waitFor("both secret messages gone from the screen and the database", 20000, () ->
                    Ui.withText(chat.get().getRecyclerViewInstance(), "Burn this") == null
                            && Ui.withText(chat.get().getRecyclerViewInstance(), "Gone soon") == null
                            && Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(got.getStanzaId()) == null
                            && Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(hers) == null);
            waitForBubble(chat, "Hi");
        }
    }

    @Test
    public void typingAndRecordingIndicators() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            bea.sendText(a.msisdn, "Hi");
            Ui.waitFor("Bea's chat in the list", () -> row(a, "Bea") != null);
            // The strings are read from A's resources so the checks follow the app's wording.
            String typing = a.screen.get().getString(R.string.typing), recording = a.screen.get().getString(R.string.is_recording);

            // B types: the chat list row says so until the 4 s alarm clears it
            bea.send(a.msisdn, null, ci("t_21,c_1", null, null, null));
            Ui.waitFor("typing in the list", () -> row(a, "Bea") != null && Ui.withText(row(a, "Bea"), typing) != null);
            AlarmManager alarms = (AlarmManager) a.screen.get().getSystemService(Context.ALARM_SERVICE);
            ShadowAlarmManager.ScheduledAlarm clear = null;
            // Looks through every scheduled alarm and keeps the one whose saved intent targets
            // AlarmForUpdatingTypingStatus.
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                Intent fired = shadowOf(alarm.operation).getSavedIntent();
                if (fired.getComponent() != null && fired.getComponent().getClassName().equals(AlarmForUpdatingTypingStatus.class.getName())) clear = alarm;
            }
            assertNotNull("no alarm to clear the typing state", clear);
            // The alarm does not go off by itself under Robolectric, so its PendingIntent is sent
            // directly.
            clear.operation.send();   // the alarm goes off
            Ui.waitFor("the list back to the last message", () -> row(a, "Bea") != null && Ui.withText(row(a, "Bea"), "Hi") != null);

            // B records a voice note: the open conversation's toolbar says so for 4 s
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            bea.send(a.msisdn, null, ci("t_21,c_2", null, null, null));
            Ui.waitFor("recording in the toolbar", () -> Ui.withText(chat.get().findViewById(R.id.chat_toolbar), recording) != null);
            // Just over the 4 s the toolbar keeps the recording text.
            Ui.idle(4100);
            assertEquals(null, Ui.withText(chat.get().findViewById(R.id.chat_toolbar), recording));

            // A types, then holds the microphone button and lets go: B is told each time
            type(chat, "Hel");
            assertNotNull("B was not told A types", bea.awaitMessage(m -> ci(m) != null && "t_21,c_1".equals(ci(m).getAttributeValue("d")), 20000));
            // Clears the field so the mic button handles the touch that follows.
            type(chat, "");
            View mic = chat.get().findViewById(R.id.chat_mic_button);
            long t = SystemClock.uptimeMillis();
            mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Ui.idle(1500);
            assertNotNull("B was not told A records", bea.awaitMessage(m -> ci(m) != null && "t_21,c_2".equals(ci(m).getAttributeValue("d")), 20000));
            // The up event keeps the down event's start time t and comes 1500 ms later, so it ends
            // the same gesture.
            mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
            assertNotNull("B was not told A stopped", bea.awaitMessage(m -> ci(m) != null && "t_21,c_3".equals(ci(m).getAttributeValue("d")), 20000));
        }
    }

    @Test
    public void deliveredReadAndWatchedTicksWithMessageInfo() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            String hi = bea.sendText(a.msisdn, "Hi");
            // A's app sends the t_16 delivery receipt as soon as the message arrives, before the
            // chat is opened.
            assertNotNull("B's message not reported delivered", bea.awaitMessage(m -> hi.equals(m.getStanzaId()) && ci(m) != null
                    && "t_16".equals(ci(m).getAttributeValue("d")), 20000));
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            // Opening the chat then sends the t_19 read receipt for it.
            assertNotNull("B's message not reported read", bea.awaitMessage(m -> hi.equals(m.getStanzaId()) && ci(m) != null
                    && "t_19".equals(ci(m).getAttributeValue("d")), 20000));
            String mine = sendText(chat, bea, "Are you there?");
            RecyclerView list = chat.get().getRecyclerViewInstance();
            Ui.waitFor("the sent tick", () -> tick(list, 1) == R.drawable.img_tick_sent);

            bea.send(a.msisdn, mine, ci("t_16", null, null, null));
            Ui.waitFor("the delivered tick", () -> tick(list, 1) == R.drawable.img_tick_sent_delivered);
            bea.send(a.msisdn, mine, ci("t_19", null, null, null));
            Ui.waitFor("the read tick", () -> tick(list, 1) == R.drawable.img_tick_seen);
            // Snapshot of getMessageCheck before the late receipt; the change of this value is how
            // the test knows the late receipt was processed.
            String deliveredAt = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(mine).getMessageCheck();
            // Puts a few milliseconds between the read receipt and the late one, so the stored
            // value can differ and the wait below can end.
            Thread.sleep(5);
            bea.send(a.msisdn, mine, ci("t_16", null, null, null));   // a delivery receipt arriving late
            Ui.waitFor("the late receipt handled", () -> !deliveredAt.equals(
                    Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(mine).getMessageCheck()));
            // Lets any list refresh from the late receipt land before the tick is checked.
            Ui.idle(100);
            assertEquals("a late receipt lowered the tick", R.drawable.img_tick_seen, tick(list, 1));

            // message info: long press, Info
            select(chat, 1);
            menu(chat, R.string.chat_ext_info);
            Dialog info = ShadowDialog.getLatestDialog();
            String delivered = ((TextView) info.findViewById(R.id.tv_delivered)).getText().toString();
            String seen = ((TextView) info.findViewById(R.id.tv_seen_on)).getText().toString();
            // Both times are expected to be shown with "Today " first, since both receipts came in
            // during the test.
            assertTrue(delivered, delivered.startsWith("Today "));
            assertTrue(seen, seen.startsWith("Today "));
            Ui.tap(info.findViewById(R.id.tv_ok));

            // B's voice note, played here: B is told it was heard
            String note = bea.send(a.msisdn, null, ci("t_3,d_" + stamp(new Date()) + ",r,s_900,n_7", "",
                    SettingsSteps.upload(new byte[900], "note.m4a", "Audio"), null));
            Ui.waitFor("the voice note downloaded", () -> {
                ottx.alqatech.com.ottx.room.Message m = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(note);
                return m != null && m.getLocalMediaUrl() != null && new File(m.getLocalMediaUrl()).isFile();
            });
            String file = Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(note).getLocalMediaUrl();
            // ShadowMediaPlayer plays only sources it has media info for; this gives the
            // downloaded file 7000 ms of duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file),
                    new ShadowMediaPlayer.MediaInfo(7000, 0));
            // Position 2 is B's voice note, after B's "Hi" and A's own message.
            Ui.tap(holderAt(list, 2).itemView.findViewById(R.id.btn_friend_audio_play));
            Message watched = bea.awaitMessage(m -> ci(m) != null && "t_20".equals(ci(m).getAttributeValue("d")), 20000);
            assertNotNull("B was not told the voice note was heard", watched);
            // The t_20 receipt must name the voice note's stanza id.
            assertEquals(note, watched.getStanzaId());
        }
    }

    @Test
    public void messageWrittenOfflineGoesOutAfterLogin() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            bea.sendText(a.msisdn, "Hi");
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            RecyclerView list = chat.get().getRecyclerViewInstance();

            // the network goes away and the chat connection with it
            setNetwork(false);
            // The socket is taken by reflection and closed so the connection drops as it does when
            // the network goes.
            Socket socket = (Socket) field(MyApplication.getInstance().getConnection(), "socket");
            socket.close();
            // The app is expected to drop its connection object once it sees it is offline.
            Ui.waitFor("the app to see it is offline", () -> MyApplication.getInstance().getConnection() == null);

            String[] written = {"Written in the tunnel", "Home in 40 minutes"};
            for (int i = 0; i < written.length; i++) {
                type(chat, written[i]);
                Ui.tap(chat.get().findViewById(R.id.chat_send_button));
                waitForBubble(chat, written[i]);
                // Position 0 is B's "Hi", so the i-th written message sits at i + 1.
                int row = i + 1;
                Ui.waitFor("the waiting clock", () -> tick(list, row) == R.drawable.clock_gray);
            }
            // Nothing may reach B while offline; awaitMessage returns null after 2 s.
            assertEquals(null, bea.awaitMessage(m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_1,"), 2000));

            // back online: the app logs in again and sends all that waited, in the order written
            setNetwork(true);
            for (String text : written) {
                // Each wait takes the next text message B gets, so the loop also checks that they
                // arrive in the order written.
                Message got = bea.awaitMessage(m -> ci(m) != null && ci(m).getAttributeValue("d").startsWith("t_1,"), 30000);
                assertNotNull("the queued message did not go out: " + text, got);
                assertEquals(text, Utilities.decryptString(ci(got).getAttributeValue("b")));
            }
            Ui.waitFor("the sent ticks", () -> tick(list, 1) == R.drawable.img_tick_sent && tick(list, 2) == R.drawable.img_tick_sent);
        }
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /**
     * A secret message counts down from when it is seen: one B sent while A's chat was closed
     * outlives its time until A opens the chat; A's own expired one waits, shown as deleted, until B
     * has read it.
     */
    @Test
    public void secretMessagesExpireOnlyOnceSeen() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            // Sent before A opens the chat, with a 2 s lifetime.
            String hers = bea.send(a.msisdn, null, ci("t_1,d_" + stamp(new Date()) + ",r,p_2", "Unseen yet", null, null));
            Ui.waitFor("Bea's chat in the list", () -> row(a, "Bea") != null);
            Thread.sleep(3000);   // longer than its 2 s
            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            // The message must still be there on opening, though more than 2 s have passed.
            waitForBubble(chat, "Unseen yet");
            Ui.waitFor("the seen secret message gone", 10000, () -> Ui.withText(chat.get().getRecyclerViewInstance(), "Unseen yet") == null
                    && Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(hers) == null);

            Settings.SecretExpireTime = 2;
            menu(chat, R.string.chat_ext_secret_messages);
            String mine = sendText(chat, bea, "Read me first");
            Thread.sleep(3000);
            // Once its time is up, A's own secret message is shown with this text until B has read
            // it.
            String deleted = chat.get().getString(R.string.lay_this_private_message_was_deleted);
            Ui.waitFor("the expired message shown as deleted", () -> Ui.withText(chat.get().getRecyclerViewInstance(), deleted) != null);
            // The row must stay in Room while B has not read it.
            assertNotNull("removed before B read it", Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(mine));
            bea.send(a.msisdn, mine, ci("t_19", null, null, null));
            Ui.waitFor("the read secret message gone", () -> Ui.withText(chat.get().getRecyclerViewInstance(), deleted) == null
                    && Utilities.getDataBaseObject().messageDao().getMessageInfoFromChatPacketId(mine) == null);
        }
    }

    /** Unread messages count on the chat's row and the home tab only while the chat is closed, and reading clears both. */
    @Test
    public void unreadCounterCountsClosedChatsAndClearsOnReading() throws Exception {
        try (Peer bea = Peer.register("Bea")) {
            AppUser a = AppUser.registered("Alan", "Bea", "+" + bea.msisdn);
            for (String text : new String[]{"One", "Two", "Three"}) bea.sendText(a.msisdn, text);
            // The row shows 3 unread messages.
            Ui.waitFor("3 unread on the row", () -> row(a, "Bea") != null && Ui.withText(row(a, "Bea"), "3") != null);
            // The home tab counts chats, so three messages from one peer show as 1.
            Ui.waitFor("1 unread chat on the home tab", () -> Ui.withText(a.screen.get().findViewById(R.id.messageNotifyCount_main), "1") != null);

            ActivityController<ChatActivityExtended> chat = openChat(a, "Bea");
            bea.sendText(a.msisdn, "Four");
            waitForBubble(chat, "Four");
            back(a, chat);
            // After the chat was read, the row's counter view must no longer be shown.
            Ui.waitFor("the row read", () -> row(a, "Bea") != null && shown(row(a, "Bea"), R.id.messageNotifyCount) == null);
            // The home tab's count is hidden too once no chat is unread.
            assertEquals(null, shown(a.screen.get().findViewById(android.R.id.content), R.id.messageNotifyCount_main));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** A 1x1 PNG picture. */
    static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /** The app's "ci" element with the given "d" and, if not null, body (encrypted as the app does), "u" and "j". */
    static CustomExtensionElement ci(String d, String body, String url, String vcard) {
        // The element has an empty namespace, as the app sends it. d is added last, after any
        // body, u and j.
        CustomExtensionElement.Builder b = CustomExtensionElement.builder("ci", "");
        // An empty body is kept as it is; any other body is encrypted the way Utilities encrypts
        // message bodies.
        if (body != null) b.addAttribute("b", body.isEmpty() ? body : Utilities.encryptString(body));
        if (url != null) b.addAttribute("u", url);
        if (vcard != null) b.addAttribute("j", vcard);
        return b.addAttribute("d", d).build();
    }

    /** The holder of the row at the position, scrolled into view. */
    static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // Scrolling first and then idling lets the list lay out the row, so
        // findViewHolderForAdapterPosition can return its holder instead of null.
        list.scrollToPosition(position);
        Ui.idle(10);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether the conversation has fetched the preview of the link typed (what the send will carry). */
    private static boolean previewFetched(ActivityController<ChatActivityExtended> chat) {
        try {
            // Reads the private field previewMeta by reflection; a renamed field fails the test
            // through the AssertionError below.
            Field f = ChatActivityExtended.class.getDeclaredField("previewMeta");
            f.setAccessible(true);
            return f.get(chat.get()) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's element of that name ("ci", "ri", "li"; sent without a namespace of its own), or null. */
    static StandardExtensionElement ext(Message m, String name) {
        for (ExtensionElement e : m.getExtensions()) {
            // The first element of that name wins. Elements that Smack parsed into a class other
            // than StandardExtensionElement are skipped.
            if (e.getElementName().equals(name) && e instanceof StandardExtensionElement) return (StandardExtensionElement) e;
        }
        return null;
    }

    static StandardExtensionElement ci(Message m) {
        return ext(m, "ci");
    }

    /** A types the text and taps send; the id of the message B receives. */
    static String sendText(ActivityController<ChatActivityExtended> chat, Peer to, String text) throws Exception {
        type(chat, text);
        Ui.tap(chat.get().findViewById(R.id.chat_send_button));
        // Matches on the decrypted body, so typing stanzas and other messages B receives are
        // passed over. decryptString(null) gives null, which never equals the text.
        Message got = to.awaitMessage(m -> ci(m) != null && text.equals(Utilities.decryptString(ci(m).getAttributeValue("b"))), 20000);
        assertNotNull("B did not get \"" + text + "\"", got);
        waitForBubble(chat, text);
        return got.getStanzaId();
    }

    /** Turns the device's network on or off, and tells the app as Android does (CONNECTIVITY_ACTION). */
    @SuppressWarnings("deprecation")
    static void setNetwork(boolean on) {
        Application app = MyApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Broadcasts the connectivity change so the app reacts as it would on a device.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.idle(10);
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        // Walks up the class chain, since the field may be declared on a superclass of the runtime
        // class.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    /** The tick drawable of A's text bubble at the position (0 when none is shown). */
    static int tick(RecyclerView list, int position) {
        View status = shown(holderAt(list, position).itemView, R.id.img_delivery_status_me_txt);
        // Compares by the resource id the drawable was created from, so callers can check against
        // R.drawable ids.
        return status == null ? 0 : shadowOf(((ImageView) status).getDrawable()).getCreatedFromResId();
    }

    /** The shown view with that id under the root, or null. */
    static View shown(View root, int id) {
        // A hidden view hides its whole subtree, so no view under it is returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            // Searches depth first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A long press on the bubble at the position: it is selected and the toolbar shows the actions. */
    static void select(ActivityController<ChatActivityExtended> chat, int position) {
        RecyclerView list = chat.get().getRecyclerViewInstance();
        // Waits until the row has been laid out, since the holder is null before that.
        Ui.waitFor("bubble " + position, () -> holderAt(list, position) != null);
        holderAt(list, position).itemView.findViewById(R.id.baseView).performLongClick();
        Ui.idle(10);
    }

    /** Taps the toolbar action with that title. */
    static void menu(ActivityController<ChatActivityExtended> chat, int title) {
        Menu menu = ((Toolbar) chat.get().findViewById(R.id.chat_toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // getTitle returns a CharSequence, so contentEquals compares it with the resource
            // string.
            if (chat.get().getString(title).contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                Ui.idle(10);
                return;
            }
        }
        StringBuilder shown = new StringBuilder();
        // On a miss, lists the titles actually present to show what the toolbar offered.
        for (int i = 0; i < menu.size(); i++) shown.append(menu.getItem(i).getTitle()).append(", ");
        throw new AssertionError("no action " + chat.get().getString(title) + " in the toolbar: " + shown);
    }

    /** Types into the conversation's message field, key by key as the text watcher sees it. */
    static void type(ActivityController<ChatActivityExtended> chat, String text) {
        EditText input = chat.get().findViewById(R.id.chat_message_input);
        Ui.type(input, text);
    }

    /** Taps the chat list row with that name (on its text, away from the avatar) and opens the conversation. */
    static ActivityController<ChatActivityExtended> openChat(AppUser a, String name) {
        Ui.waitFor(name + "'s chat in the list", () -> row(a, name) != null);
        RecyclerView list = chatList(a);
        View row = row(a, name);
        // Tapping at 70% of the row's width lands on the text rather than the avatar; a tap on the
        // avatar would open something else.
        float x = row.getLeft() + row.getWidth() * 0.7f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle(10);
        Intent[] started = new Intent[1];
        Ui.waitFor("the conversation to be started", () -> {
            // getNextStartedActivity takes each started intent off the queue, so the first one for
            // ChatActivityExtended is kept in the array across polls.
            Intent i = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ChatActivityExtended.class.getName())) started[0] = i;
            return started[0] != null;
        });
        // Pauses the home screen before the conversation starts and stops it after, as Android
        // orders the two lifecycles.
        a.screen.pause();   // the home screen goes behind the conversation
        ActivityController<ChatActivityExtended> chat = Ui.start(ChatActivityExtended.class, started[0]);
        a.screen.stop();
        return chat;
    }

    /** Back from the conversation to the home screen. */
    static void back(AppUser a, ActivityController<ChatActivityExtended> chat) {
        chat.get().onBackPressed();
        // Follows the Android order for going back: the conversation pauses, the home screen
        // restarts and resumes, and only then is the conversation stopped and destroyed.
        chat.pause();
        a.screen.restart().resume();   // restart() starts it again
        chat.stop().destroy();
        Ui.idle(10);
    }

    static RecyclerView chatList(AppUser a) {
        for (Fragment f : ((FragmentActivity) a.screen.get()).getSupportFragmentManager().getFragments()) {
            // Only a chats fragment that has a view is used, since its binding holds the list.
            if (f instanceof FragmentChatsKotlin && f.getView() != null) return ((FragmentChatsKotlin) f).binding.recentChatListView;
        }
        return null;
    }

    static View row(AppUser a, String name) {
        RecyclerView list = chatList(a);
        if (list == null || list.getVisibility() != View.VISIBLE) return null;
        // Only rows currently laid out as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.withText(list.getChildAt(i).findViewById(R.id.chatUserName), name) != null) return list.getChildAt(i);
        }
        return null;
    }

    static void waitForBubble(ActivityController<ChatActivityExtended> chat, String text) {
        Ui.waitFor("a bubble \"" + text + "\"", () -> Ui.withText(chat.get().getRecyclerViewInstance(), text) != null);
    }

    /** The time stamp the app writes in "d_" (XmppUtils.getCurrentDate). */
    static String stamp(Date when) {
        // Formats in the default zone with its zone name after the time, the format the app reads
        // from d_.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(when);
    }

    /**
     * User B: a plain Smack client logged in with the app's resource "clan", registered through the
     * API stand-in, sending and keeping the stanzas the app exchanges.
     */
    static final class Peer extends XmppPeer {
        /**
         * B's number without the plus sign; A's contact entry adds it.
         */
        final String msisdn;

        private Peer(StandIns.Account account) throws Exception {
            // Logs in with the resource "clan", the one the app uses, so stanzas reach B in the
            // same way as they would reach the app.
            super(account, "clan");
            msisdn = account.msisdn;
        }

        static Peer register(String name) throws Exception {
            // Each call registers a fresh number, with a push token string built from the name.
            return new Peer(StandIns.register(StandIns.newMsisdn(), name, "fcm-" + name));
        }

        /** Sends a text as the app does (MessageUtils.sendTextMessage); returns its stanza id. */
        String sendText(String to, String text) throws Exception {
            // "0" and "300" are the plain secret type and the lifetime the app sends with ordinary
            // texts.
            return send(to, null, ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", stamp(new Date()),
                    "300", text, "", "", "", "", "", "", "", false));
        }

        /** Sends a chat message to the user with the given extension, under the given id (null: a new one). */
        String send(String to, String id, ExtensionElement extension) throws Exception {
            // Addressed to A's full JID on StandIns.DOMAIN, with the app's resource.
            Message m = new Message(JidCreate.from(to + "@" + StandIns.DOMAIN + "/clan"), Message.Type.chat);
            // Passing an earlier message's id turns the stanza into an edit, delete or receipt for
            // that message.
            if (id != null) m.setStanzaId(id);
            m.addExtension(extension);
            connection.sendStanza(m);
            // Returns the id the stanza was sent under, either the one given or the one Smack
            // generated.
            return m.getStanzaId();
        }
    }
}

/*
 * Robolectric tests for the chat screen ChatActivityExtended. Each test seeds message rows for a
 * fresh contact JID through XmppUtils.addChatMessageToDatabase, then builds the activity with the
 * same extras the chat list passes. The first test also feeds one message through the XMPP stanza
 * parser. It then checks row holders, date headers, taps, sending and blocking against the adapter
 * and the Room DAOs. The second test checks that a 25-message chat shows every row and ends with
 * the newest. The JID, waiting and DAO helpers come from MessageRulesTest, and the static Settings
 * fields are shared state that is reset after each test.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.SearchLocationActivity;
import ottx.alqatech.com.ottx.activities.ViewContactActivity;
import ottx.alqatech.com.ottx.viewholders.InComingContactMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingImageMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingLocationMessage;
import ottx.alqatech.com.ottx.viewholders.IncomingTextMessage;
import ottx.alqatech.com.ottx.viewholders.OutgoingTextMessage;

/**
 * The conversation screen: it opens on a chat whose messages are already stored, shows them in
 * order with the holder of their kind and a date header at each new day, and a typed text goes
 * into the database as an own message queued for the XMPP send (no connection here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationTest extends AppTestBase {

    /**
     * The Robolectric application serves as the context for database writes and for the intents
     * that open the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void leaveChat() {
        // Settings.UserFriendJID is a static field, so clearing it keeps a value left by one test
        // from carrying into the next.
        Settings.UserFriendJID = null;
    }

    /** A stored time stamp of the form XmppUtils.getCurrentDate writes. */
    private static String stamp(long millis) {
        // The ENGLISH locale keeps month and zone text fixed whatever the default locale is. The
        // stamps passed in differ by whole minutes, so their order follows time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH).format(new Date(millis));
    }

    private void store(Jid jid, int direction, String body, String type, String date,
                       String latitude, String longitude, String cardName, String card) {
        // Direction 1 marks an own message, so the sender is the user's number; any other
        // direction uses the contact's JID. The packet id comes from a newly built Smack Message.
        // Latitude, longitude, card name and card fill their positional slots, and every other
        // argument is an empty string or zero.
        XmppUtils.addChatMessageToDatabase(app, direction == 1 ? Settings.UserMSISDN : jid.toString(), jid, body, direction,
                date, new Message().getStanzaId(), type, "", "", "", "", latitude, longitude, "", cardName, card,
                "0", "0", 0, "", "", "", "", "", "", "", "", 0, "");
    }

    @Test
    public void opensOnTheStoredChatAndQueuesATypedText() throws Exception {
        // The own number must be set and saved before storing, because direction-1 rows take it as
        // their sender.
        Settings.UserMSISDN = "15552000001";
        MyApplication.getInstance().SaveSettings();
        Jid jid = JidUtils.createJid(MessageRulesTest.jidOf(MessageRulesTest.newNumber()));
        // Moving back one day and then setting hour 12 keeps the current minutes. The five rows
        // span 12:mm to 12:mm+4, so they always fall on yesterday, whenever the test runs.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_YEAR, -1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long yesterday = noon.getTimeInMillis();
        // The message types are "1" text, "2" image with an empty body, then "Location" and
        // "Contact". These match the holder kinds checked below.
        store(jid, 0, "hello", "1", stamp(yesterday), "", "", "", "");
        store(jid, 1, "hi back", "1", stamp(yesterday + 60000), "", "", "", "");
        store(jid, 0, "", "2", stamp(yesterday + 120000), "", "", "", "");
        store(jid, 0, "Location", "Location", stamp(yesterday + 180000), "25.2048", "55.2708", "", "");
        // The card JSON carries the phone number that the contact tap must pass on.
        store(jid, 0, "Contact", "Contact", stamp(yesterday + 240000), "", "", "Dana",
                "{\"first_name\":\"Dana\",\"phones\":[{\"number\":\"+15552007777\"}]}");
        // today's message arrives by XMPP and makes the chat unread
        Message today = new Message();
        today.setFrom(jid);
        today.setType(Message.Type.chat);
        // The stamp from XmppUtils.getGMTTime falls on today, which gives this sixth row a new
        // day.
        today.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                "and today", "", "", "", "", "", "", "", false));
        XmppUtils.parseStanza(MessageRulesTest.overTheWire(today), false);
        // The parsed incoming message raises the unread counter from 0 to 1.
        assertEquals(1, Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString()).getRECENT_READ_COUNTER());

        // opened as the chat list opens it
        ChatActivityExtended chat = Robolectric.buildActivity(ChatActivityExtended.class, new Intent(app, ChatActivityExtended.class)
                .putExtra("rcontact_jid", jid.toString()).putExtra("rcontact_name", "Bob").putExtra("rgroup_chat", "0")
                .putExtra("statusLeft", "0")).setup().visible().get();
        RecyclerView list = chat.getRecyclerViewInstance();
        // Six rows are expected: five stored plus the one parsed from the stanza.
        MessageRulesTest.await("messages shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        // Opening the chat must reset the unread counter to 0.
        MessageRulesTest.await("read on opening", () ->
                Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString()).getRECENT_READ_COUNTER() == 0);

        // The unchecked cast lets createViewHolder and bindViewHolder accept a plain ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        Class<?>[] kinds = {IncomingTextMessage.class, OutgoingTextMessage.class, IncomingImageMessage.class,
                IncomingLocationMessage.class, InComingContactMessage.class, IncomingTextMessage.class};
        // Row 0 is the first on yesterday and row 5 the first on today, so only these two show a
        // header. Rows 1 to 4 share yesterday.
        boolean[] dayHeader = {true, false, false, false, false, true};
        for (int i = 0; i < kinds.length; i++) {
            // Creating and binding each position directly checks all six rows, whether or not they
            // are laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals("row " + i, kinds[i], holder.getClass());
            // Every holder layout must contain this view, or the visibility check below throws.
            View header = holder.itemView.findViewById(R.id.text_out_date_header_type_tv);
            assertEquals("date header of row " + i, dayHeader[i], header.getVisibility() == View.VISIBLE);
        }

        // tapping a location or a contact card opens it with the stored data
        chat.onClickRecyclerView(null, 3);
        // Position 3 is the location row, so the started intent must carry its stored latitude.
        Intent place = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchLocationActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("25.2048", place.getStringExtra("location_lat"));
        // Position 4 is the contact row, and its stored card JSON arrives as the "response" extra.
        chat.onClickRecyclerView(null, 4);
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(ViewContactActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("response").contains("+15552007777"));

        // type and send
        EditText input = chat.findViewById(R.id.chat_message_input);
        input.setText("sent while offline");
        chat.findViewById(R.id.chat_send_button).performClick();
        // The input field is emptied as soon as the send is handled.
        assertEquals("", input.getText().toString());
        // The typed text adds a seventh row, bound below as an own text.
        MessageRulesTest.await("shown as own message", () -> list.getAdapter().getItemCount() == 7);
        RecyclerView.ViewHolder last = adapter.createViewHolder(list, adapter.getItemViewType(6));
        adapter.bindViewHolder(last, 6);
        assertEquals(OutgoingTextMessage.class, last.getClass());
        List<ottx.alqatech.com.ottx.room.Message> rows = MessageRulesTest.messages().getDataByJid(jid.toString());
        // The test takes the last row from getDataByJid as the newest one.
        ottx.alqatech.com.ottx.room.Message sent = rows.get(rows.size() - 1);
        assertEquals("sent while offline", sent.getChatMessage());
        assertEquals(1, sent.getChatDirection());
        assertEquals("1", sent.getMessageType());
        // With no XMPP connection in the test, the delivery status stays 0.
        assertEquals("not sent yet", 0, sent.getChatDeliveryStatus());
        boolean queued = false;
        for (ottx.alqatech.com.ottx.room.Message m : MessageRulesTest.messages().getOfflineMessage()) {
            // Or-ing across every offline row passes if any of them has the sent packet id.
            queued |= m.getChatPacketId().equals(sent.getChatPacketId());
        }
        assertTrue("in the queue ChatMessageService sends from", queued);
        // The recent-chat entry also takes the typed text as its last message.
        assertEquals("sent while offline",
                Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString()).getRECENT_LAST_MESSAGE());

        // blocking the contact takes the input away
        XmppUtils.iAmBlockingOrUnblocking(jid.toString(), true, app);
        // The block flag reaches the screen asynchronously, so the test waits for the input bar to
        // be GONE.
        MessageRulesTest.await("input hidden", () -> chat.findViewById(R.id.chat_input_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_blocked_banner).getVisibility());
        // Idling the main looper runs any tasks still posted before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLongChatShowsItsNewestMessages() throws Exception {
        Jid jid = JidUtils.createJid(MessageRulesTest.jidOf(MessageRulesTest.newNumber()));
        // Starting 30 minutes back puts the 25 messages at one-minute steps, from start+1 to
        // start+25 minutes, all in the past and in order.
        long start = System.currentTimeMillis() - 30 * 60000L;
        for (int i = 1; i <= 25; i++) {
            // Here i % 2 alternates the direction: odd i is 1 (own), even i is 0 (incoming).
            store(jid, i % 2, "message " + i, "1", stamp(start + i * 60000L), "", "", "", "");
        }
        ChatActivityExtended chat = Robolectric.buildActivity(ChatActivityExtended.class, new Intent(app, ChatActivityExtended.class)
                .putExtra("rcontact_jid", jid.toString()).putExtra("rcontact_name", "Bob").putExtra("rgroup_chat", "0"))
                .setup().visible().get();
        RecyclerView list = chat.getRecyclerViewInstance();
        MessageRulesTest.await("messages shown", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // All 25 stored rows must be in the adapter, not a shorter page.
        assertEquals(25, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder last = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(24));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(last, 24);
        // Message 25 has an odd index, so it is an own message. The cast to OutgoingTextMessage
        // holds, and its body view carries the text.
        assertEquals("message 25", ((OutgoingTextMessage) last).me_msg_body_secret.getText().toString());
    }
}

/*
 * Tests the message rules without a live server, by building stanzas with ExtensionElementUtils,
 * round-tripping them through Smack's XML parser, and handing them to XmppUtils.parseStanza as if
 * a peer had sent them. Each test then reads the results back from Room, through the message and
 * recent-chat DAOs, and from the static Settings counters. All tests share static Settings fields
 * and a Room database that outlives each test. For that reason, setUp resets the counters, each
 * test draws a fresh peer number, and the tests look rows up by stanza id.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.ponnamkarthik.richlinkpreview.MetaData;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.Jid;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ottx.alqatech.com.ottx.Utils.DateUtils;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.CustomExtensionElement;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.TrashedChatActivityNew;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.pojo.ObjectDetails;
import ottx.alqatech.com.ottx.pojo.PrivateObject;
import ottx.alqatech.com.ottx.room.MessageDao;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

/**
 * The rules the message jobs rest on: the ci/ri/li extensions travel from the sender's builders
 * (ExtensionElementUtils, called as MessageUtils calls it) through XML to XmppUtils.parseStanza and
 * into Room; body encryption; receipts raising the delivery status; the recent-chat counters,
 * favourites, trash and restore; and the time stamps DateUtils reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends AppTestBase {

    /**
     * Shared across tests so each call to newNumber draws a new suffix.
     */
    private static final Random RANDOM = new Random();

    /** A number of the test range, fresh per call: the Room database outlives a single test. */
    static String newNumber() {
        // nextInt(9000) gives 0..8999, so the suffix is 1000..9999 and always has four digits. A
        // draw of 2456, for example, yields "15552003456".
        return "1555200" + (1000 + RANDOM.nextInt(9000));
    }

    /** The JID the app gives a one-to-one contact (JidUtils, Contact_Detail_New, ...). */
    static String jidOf(String number) {
        // Builds the peer address from the second entry of Settings.getUrls() and the resource
        // "clan", the same form the peer client in MessagingJobsTest logs in with.
        return number + "@" + Settings.getUrls()[1] + "/clan";
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        // 200 rounds of about 100 ms real sleep each make the 20 s limit. The condition is checked
        // before any idling, so an already true condition returns at once.
        for (int i = 0; i < 200; i++) {
            // Boolean.TRUE.equals treats a null result as false, so a lookup that is not there yet
            // keeps waiting instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) return;
            // Runs the main looper's queued work for 100 ms of looper time, so callbacks the app
            // posts there get to run between checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** A stanza as the peer's server hands it over: written to XML and parsed back by Smack. */
    static Message overTheWire(Message sent) throws Exception {
        // Serialising and reparsing means parseStanza sees extensions as Smack parses them from
        // XML, not the builder objects the test created.
        return (Message) PacketParserUtils.parseStanza(sent.toXML(null).toString());
    }

    static MessageDao messages() {
        return Utilities.getDataBaseObject().messageDao();
    }

    /**
     * Handed to the XmppUtils calls that need a Context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private TimeZone zone;

    @Before
    public void setUp() {
        // Saved so restoreZone can undo the zone change made in the time-stamp test.
        zone = TimeZone.getDefault();
        // registered: the app re-reads its saved settings on the way (MyApplication.ReadSettings)
        Settings.UserMSISDN = "15552000001";
        MyApplication.getInstance().SaveSettings();
        Settings.UserFriendJID = null;
        Settings.jidsForCounter = new ArrayList();
        Settings.counterOfUnreadChats = 0;
    }

    @After
    public void restoreZone() {
        // Restores the zone and clears the server and local times so getGMTTime in later tests
        // does not apply this test's offset.
        TimeZone.setDefault(zone);
        Settings.GetServerTime = "";
        Settings.GetLocalTime = "";
    }

    @Test
    public void textWithReplyAndLinkTravelsIntoTheDatabaseOnce() throws Exception {
        String peer = newNumber();
        Jid from = JidUtils.createJid(jidOf(peer));
        // Kept so the stored chat date can be compared with exactly the value that was sent.
        String gmtTime = XmppUtils.getGMTTime();
        String body = "see https://example.org/page and reply";
        MetaData meta = new MetaData();
        meta.setTitle("Example page");
        meta.setDescription("What the page says");
        meta.setImageurl("https://example.org/page.png");

        // as MessageUtils.sendStanza builds a reply with a link preview
        Message sent = new Message(JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1]));
        sent.setFrom(from);
        sent.setType(Message.Type.chat);
        // The second and fourth arguments are the secret type and lifetime; the secret test shows
        // "2" and "60" reading back as getSecretType and getExpireTime.
        sent.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", gmtTime, "300",
                body, "", "", "", "", "", "", "", true));
        sent.addExtension(ExtensionElementUtils.preparedLinkPreviewWithoutNameSpace(meta));
        sent.addExtension(ExtensionElementUtils.preparedCustomInfoReply(Settings.UserMSISDN + "@" + Settings.getUrls()[1],
                "1", "the earlier words", "q7Rt2-11", "", "", ""));
        // The word "reply" appears only in the body text, so finding it nowhere in the XML shows
        // the body attribute carries ciphertext.
        assertFalse("the body travels encrypted", sent.toXML(null).toString().contains("reply"));

        Message received = overTheWire(sent);
        XmppUtils.parseStanza(received, false);

        // The stanza id is what the row is stored under as its chat packet id.
        ottx.alqatech.com.ottx.room.Message row = messages().getMessageInfoFromChatPacketId(sent.getStanzaId());
        assertNotNull("stored", row);
        assertEquals(body, row.getChatMessage());
        // The row's type is "1" for a "Text" message, while the contact test expects the string
        // "Contact" for its kind.
        assertEquals("1", row.getMessageType());
        assertEquals(0, row.getChatDirection());
        assertEquals(from.toString(), row.getChatContactJid());
        assertEquals(gmtTime, row.getChatDatetime());
        assertEquals(1, row.getIsReply());
        assertEquals("the earlier words", row.getReplyText());
        assertEquals("q7Rt2-11", row.getReplyStanzaId());
        assertEquals("1", row.getReplyType());
        assertEquals(Settings.UserMSISDN + "@" + Settings.getUrls()[1], row.getReplyMessageJid());
        assertEquals(1, row.getLinkPreview());
        // The link preview is stored as the Gson JSON of MetaData, so it is read back the same
        // way.
        MetaData storedMeta = new Gson().fromJson(row.getLinkMetaData(), MetaData.class);
        assertEquals("Example page", storedMeta.getTitle());
        assertEquals("https://example.org/page.png", storedMeta.getImageurl());

        RecentTableRoom recent = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(from.toString());
        assertEquals(body, recent.getRECENT_LAST_MESSAGE());
        assertEquals(1, recent.getRECENT_READ_COUNTER());
        assertEquals("unread chats on the home badge", 1, Settings.counterOfUnreadChats);
        // No connection is open in this test, so the delivery receipt stays queued under the
        // message's stanza id.
        assertTrue("the delivery receipt waits for the connection", XmppUtils.haveReceipt(sent.getStanzaId()));

        // the same stanza again (by push and by XMPP, or resent by the server) stays one row
        XmppUtils.parseStanza(overTheWire(sent), false);
        XmppUtils.parseStanza(overTheWire(sent), false);
        assertEquals(1, messages().getDataByJid(from.toString()).size());

        // a second message raises the counter; opening the chat clears it
        Message second = new Message();
        second.setFrom(from);
        second.setType(Message.Type.chat);
        second.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                "second", "", "", "", "", "", "", "", false));
        XmppUtils.parseStanza(overTheWire(second), false);
        assertEquals(2, Utilities.getDataBaseObject().recentChatDAO().getDataByJid(from.toString()).getRECENT_READ_COUNTER());
        // counterOfUnreadChats counts chats, not messages. Two messages from one peer still make
        // 1.
        assertEquals("still one chat", 1, Settings.counterOfUnreadChats);
        // Clears both the row's counter and the chat's share of the global counter.
        XmppUtils.setCounterToZero(app, from.toString());
        assertEquals(0, Utilities.getDataBaseObject().recentChatDAO().getDataByJid(from.toString()).getRECENT_READ_COUNTER());
        assertEquals(0, Settings.counterOfUnreadChats);
    }

    @Test
    public void secretTextAndContactCardKeepTheirKinds() throws Exception {
        Jid from = JidUtils.createJid(jidOf(newNumber()));
        // as MessageUtils.sendSecretTextMessage: secret type 2 with the expiry in the p_ entry
        Message secret = new Message();
        secret.setFrom(from);
        secret.setType(Message.Type.chat);
        secret.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "2", XmppUtils.getGMTTime(), "60",
                "gone soon", "", "", "", "", "", "", "", false));
        XmppUtils.parseStanza(overTheWire(secret), false);
        ottx.alqatech.com.ottx.room.Message row = messages().getMessageInfoFromChatPacketId(secret.getStanzaId());
        assertEquals("gone soon", row.getChatMessage());
        assertEquals("2", row.getSecretType());
        assertEquals("60", row.getExpireTime());

        // as MessageUtils.sendContactMessageWithReply / sendOfflineMessages: type 6, the card in "j"
        String card = "{\"first_name\":\"Dana\",\"last_name\":\"\",\"phones\":[{\"label\":\"mobile\",\"number\":\"+1 555 200 7777\"}]}";
        Message contact = new Message();
        contact.setFrom(from);
        contact.setType(Message.Type.chat);
        contact.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Contact", "0", XmppUtils.getGMTTime(), "300",
                "Contact", "", "", "", "", card, "", "", false));
        XmppUtils.parseStanza(overTheWire(contact), false);
        row = messages().getMessageInfoFromChatPacketId(contact.getStanzaId());
        assertEquals("Contact", row.getMessageType());
        assertEquals("Dana", row.getvCardName());
        assertEquals(card, row.getvCardDetail());
        assertEquals("Contact", Utilities.getDataBaseObject().recentChatDAO().getDataByJid(from.toString()).getRECENT_MESSAGE_TYPE());
    }

    @Test
    public void bodyEncryptionRoundTripsAndPlainTextPassesThrough() {
        // The text mixes non-ASCII letters, quotes, ampersand, angle brackets and a newline, all
        // of which must survive encryption and the trip through an XML attribute.
        String plain = "Ünïcode, commas, \"quotes\" & <tags>\nand a new line";
        String sealed = Utilities.encryptString(plain);
        assertNotEquals(plain, sealed);
        assertNotEquals("a fresh IV each time", sealed, Utilities.encryptString(plain));
        assertEquals(plain, Utilities.decryptString(sealed));
        // bodies that were never encrypted (older clients, pushes) are read as they are
        assertEquals("hello there", Utilities.decryptString("hello there"));
        // Even well-formed Base64 that is not ciphertext is returned unchanged.
        assertEquals("aGVsbG8gd29ybGQ=", Utilities.decryptString("aGVsbG8gd29ybGQ="));
        // An empty body stays empty instead of being encrypted; the ci helper in MessagingJobsTest
        // passes empty bodies through for the same reason.
        assertEquals("", Utilities.encryptString(""));
        assertNull(Utilities.decryptString(null));
    }

    @Test
    public void receiptsOnlyRaiseTheDeliveryStatus() throws Exception {
        String peer = newNumber();
        Jid peerJid = JidUtils.createJid(jidOf(peer));
        Message outgoing = new Message();
        // an own text as MessageUtils.sendTextMessage stores it before sending
        XmppUtils.addChatMessageToDatabase(app, Settings.UserMSISDN, peerJid, "hi", 1, XmppUtils.getGMTTime(),
                outgoing.getStanzaId(), "1", "", "", "", "", "", "", "0", "", "", "0", "0",
                0, "", "", "", "", "", "", "", "", 0, "");
        XmppUtils.updateChatMessageInRecentDB(app, "", "", 0, peerJid, "hi", XmppUtils.getGMTTime(),
                outgoing.getStanzaId(), "f", "0", 1, "1", 0);
        assertEquals(0, messages().getMessageInfoFromChatPacketId(outgoing.getStanzaId()).getChatDeliveryStatus());
        assertTrue("waits in the offline queue", containsPacket(messages().getOfflineMessage(), outgoing.getStanzaId()));

        // Marking the message sent raises its status to 1 and takes it out of the offline queue.
        XmppUtils.updateSentStatus(peerJid.toString(), outgoing.getStanzaId(), app);
        assertEquals(1, messages().getMessageInfoFromChatPacketId(outgoing.getStanzaId()).getChatDeliveryStatus());
        assertFalse(containsPacket(messages().getOfflineMessage(), outgoing.getStanzaId()));

        // the peer's delivery receipt (t_16), exactly as XmppUtils.sendReceipt queues it on its side
        XmppUtils.sendReceipt(JidUtils.createJid(Settings.UserMSISDN + "@" + Settings.getUrls()[1]), outgoing.getStanzaId());
        Message delivered = null;
        for (String xml : XmppUtils.getPendingReceipts(app)) {
            Message m = (Message) PacketParserUtils.parseStanza(xml);
            if (outgoing.getStanzaId().equals(m.getStanzaId())) delivered = m;
        }
        assertNotNull("queued receipt", delivered);
        // The queued receipt was built on the receiving side, so the test sets the peer as its
        // sender before feeding it back.
        delivered.setFrom(peerJid);
        XmppUtils.parseStanza(delivered, false);
        // Polled with await rather than asserted at once, since the test allows the status to be
        // raised asynchronously.
        await("delivered", () -> messages().getMessageInfoFromChatPacketId(outgoing.getStanzaId()).getChatDeliveryStatus() == 2);
        // the read receipt (t_19)
        XmppUtils.parseStanza(overTheWire(receipt(peerJid, outgoing.getStanzaId(), "t_19")), false);
        await("read", () -> messages().getMessageInfoFromChatPacketId(outgoing.getStanzaId()).getChatDeliveryStatus() == 3);
        // a delivery receipt arriving late (what ReceiptJob does for t_16) leaves it read
        MessageUtils.UpdateMessageStatus(outgoing.getStanzaId());
        MessageUtils.UpdateMessageStatusInRecentChats(outgoing.getStanzaId());
        assertEquals(3, messages().getMessageInfoFromChatPacketId(outgoing.getStanzaId()).getChatDeliveryStatus());
        // The recent-chat row keeps the status as a string.
        assertEquals("3", Utilities.getDataBaseObject().recentChatDAO().getDataByJid(peerJid.toString()).getRECENT_LAST_MESSAGE_STATUS());
    }

    /**
     * Builds a bare receipt: an empty-namespace ci element with only the d type, sent under the
     * stanza id of the message it answers.
     */
    private static Message receipt(Jid from, String stanzaId, String type) {
        Message m = new Message();
        m.setStanzaId(stanzaId);
        m.setFrom(from);
        m.setType(Message.Type.chat);
        m.addExtension(CustomExtensionElement.builder("ci", "").addAttribute("d", type).build());
        return m;
    }

    private static boolean containsPacket(java.util.List<ottx.alqatech.com.ottx.room.Message> rows, String packetId) {
        for (ottx.alqatech.com.ottx.room.Message m : rows) if (packetId.equals(m.getChatPacketId())) return true;
        return false;
    }

    @Test
    public void starTrashRestoreAndContactSyncFollowTheChat() throws Exception {
        String peer = newNumber();
        Jid jid = JidUtils.createJid(jidOf(peer));
        Message m = new Message();
        m.setFrom(jid);
        m.setType(Message.Type.chat);
        m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                "keep this", "", "", "", "", "", "", "", false));
        XmppUtils.parseStanza(overTheWire(m), false);

        // star (the chat screen's menu) and the starred list
        XmppUtils.UpdateFavourite(m.getStanzaId(), app, 1);
        // The favourite count is per chat JID, and only this one message is starred.
        assertEquals(1, XmppUtils.getfavouriteCount(app, jid.toString()));
        assertEquals(1, messages().getMessageInfoFromChatPacketId(m.getStanzaId()).getFAVOURITE());

        // contact sync (XmppUtils.bulkInsert) marks the chat's row as a phone contact
        PhoneContactsModel contact = new PhoneContactsModel();
        contact.setName("Erin");
        // The number has no leading plus, matching the local part of the chat's JID. The test
        // expects contact sync to find the chat's row by it.
        contact.setNumbers(peer);
        contact.setIs_wim("1");
        contact.setAllowProfileDP(1);
        XmppUtils.bulkInsert(app, new ArrayList<>(java.util.Collections.singletonList(contact)));
        assertEquals(1, Utilities.getDataBaseObject().recentChatDAO().getDataByJid(jid.toString()).getInMyPhoneContacts());

        // trash: the trashed-chats screen (data binding) lists it; restore brings it back
        XmppUtils.setTrashedValue(app, jid.toString(), 1);
        assertTrue(isTrashed(jid.toString()));
        // Builds the trashed-chats screen through its full lifecycle so it reads the trashed rows
        // from the database.
        TrashedChatActivityNew trash = Robolectric.buildActivity(TrashedChatActivityNew.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(trash.binding);
        // The data-binding root must be the view set as the activity's content.
        assertEquals(trash.binding.getRoot(), ((android.view.ViewGroup) trash.findViewById(android.R.id.content)).getChildAt(0));
        RecyclerView list = trash.findViewById(R.id.recentChatListView);
        await("trashed row listed", () -> {
            // Measuring and laying the list out by hand gives the RecyclerView a size, so the
            // adapter is attached and its items can be counted.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= 1;
        });
        trash.binding.btnRestore.performClick();
        assertFalse(isTrashed(jid.toString()));
        // The test expects the restore button to leave no trashed chats at all in the shared
        // database.
        assertEquals(0, Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats().size());
    }

    private static boolean isTrashed(String jid) {
        for (RecentTableRoom r : Utilities.getDataBaseObject().recentChatDAO().getAllTrashedChats()) {
            if (jid.equals(r.getRECENT_CONTACT_JID())) return true;
        }
        return false;
    }

    @Test
    public void storedTimeStampsReadBackAsTheMomentTheyWereWritten() throws Exception {
        // A zone away from GMT makes a wrong zone handling show up as an offset of several hours.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        long now = System.currentTimeMillis();
        // without a server offset: the device time with its zone name
        long local = DateUtils.getMillisOfTimeStamp(XmppUtils.getGMTTime());
        assertTrue(Math.abs(local - now) < 2000);
        // with the offset MessageUtils.getServerTime keeps for a server in step with the device
        Settings.GetServerTime = String.valueOf(-TimeZone.getDefault().getOffset(now));
        Settings.GetLocalTime = String.valueOf(now);
        String gmt = XmppUtils.getGMTTime();
        assertTrue(gmt, gmt.endsWith(" GMT"));
        assertTrue(gmt, Math.abs(DateUtils.getMillisOfTimeStamp(gmt) - now) < 2000);
        // plain milliseconds, and unreadable text
        assertEquals(now, DateUtils.getMillisOfTimeStamp(String.valueOf(now)));
        // Text that is not a time stamp reads back as 0.
        assertEquals(0, DateUtils.getMillisOfTimeStamp("yesterday"));

        // remote configs: MainActivityNew refetches until MyApplication.saveLoadConfigs stored them
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).get();
        assertFalse(MethodsToBeInUtility.isFetchedConfigs(home));
        PrivateObject limits = new PrivateObject();
        limits.setMaxForwardLimit("5");
        limits.setMaxLastSeenCustomizedContactLimit("10");
        limits.setIsMessagesLoggingEnabled("0");
        limits.setIsServerChangeable("0");
        ObjectDetails details = new ObjectDetails();
        details.setPrivateObject(limits);
        // Saving under Constants.fetched_configs is what turns isFetchedConfigs from false to
        // true.
        MyApplication.getInstance().saveLoadConfigs(Constants.fetched_configs, details);
        assertTrue(MethodsToBeInUtility.isFetchedConfigs(home));
    }
}

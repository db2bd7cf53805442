package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityBareJid;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.CreateGroup;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** The group jobs J30-J32 from the app's start, against the running stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTestBase {

    @After
    public void logOffChat() {
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    @Test
    public void j30_createGroupWithMembersAndAdmin() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (XmppPeer peerB = XmppPeer.login(b); XmppPeer peerC = XmppPeer.login(c)) {
            AppUser a = appUser("Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            Activity home = a.screen.get();
            Ui.tap(home.findViewById(R.id.btnCreateGroupChat));
            ActivityController<CreateGroup> create = Ui.next(CreateGroup.class);
            Ui.type(create.get().findViewById(R.id.create_group_name), "Hikers");
            tick(create.get().findViewById(R.id.create_group_contacts), "Bea");
            tick(create.get().findViewById(R.id.create_group_contacts), "Cid");
            Ui.tap(create.get().findViewById(R.id.create_group_admins));
            chooseInDialog("Bea");
            Ui.tapInDialog(create.get().getString(R.string.ok));
            Ui.tap(create.get().findViewById(R.id.create_group_done));
            ActivityController<ChatActivityExtended> chat = Ui.next(ChatActivityExtended.class);
            EntityBareJid room = JidCreate.entityBareFrom(chat.getIntent().getStringExtra("rcontact_jid"));

            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                Message invite = peer.awaitMessage(m -> MUCUser.from(m) != null && MUCUser.from(m).getInvite() != null, 20000);
                assertNotNull("no invitation for " + peer.account.name, invite);
                assertEquals(room, invite.getFrom().asBareJid());
                assertEquals("Hikers", MUCUser.from(invite).getInvite().getReason());
            }
            DiscoverInfo info = ServiceDiscoveryManager.getInstanceFor(peerB.connection).discoverInfo(room);
            assertTrue(info.containsFeature("muc_persistent"));
            assertTrue(info.containsFeature("muc_public"));
            assertTrue(info.containsFeature("urn:xmpp:mucsub:0"));
            List<Affiliate> admins = MultiUserChatManager.getInstanceFor(peerB.connection).getMultiUserChat(room).getAdmins();
            assertEquals(1, admins.size());
            assertEquals(b.jid(), admins.get(0).getJid().toString());

            Ui.waitFor("the group in the chat list", () -> Ui.withText(home.findViewById(R.id.recentChatListView), "Group Created") != null);
        }
    }

    @Test
    public void j31_invitationAndGroupMessages() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (XmppPeer peerB = XmppPeer.login(b); XmppPeer peerC = XmppPeer.login(c)) {
            AppUser a = appUser("Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            RecyclerView chats = a.screen.get().findViewById(R.id.recentChatListView);
            List<Exception> dropped = new ArrayList<>();
            MyApplication.getInstance().getConnection().addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    dropped.add(e);
                }
            });
            EntityBareJid room = createRoomAsApp(peerB, "Trekkers", a.msisdn, c.msisdn);
            Ui.waitFor("the group in the chat list", () -> Ui.withText(chats, "Group Created") != null);
            Ui.waitFor("A's subscription", () -> subscribers(peerB, room).contains(a.msisdn));
            subscribe(peerB, room);
            subscribe(peerC, room);

            peerB.send(groupText(room, "Hello from Bea"));
            Ui.waitFor("B's message in the chat list", () -> Ui.withText(chats, "Hello from Bea") != null);
            Ui.waitFor("its notification", () -> shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                    .getAllNotifications().stream().anyMatch(n -> "Hello from Bea".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));

            tapRow(chats, "Hello from Bea");
            ActivityController<ChatActivityExtended> chat = Ui.next(ChatActivityExtended.class);
            Ui.waitFor("B's bubble", () -> Ui.withText(chat.get().findViewById(R.id.chat_recycler_view), "Hello from Bea") != null);
            Ui.type(chat.get().findViewById(R.id.chat_message_input), "Hi all");
            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                Message typing = peer.awaitMessage(m -> wrapped(m, a.msisdn).contains("composing"), 20000);
                assertNotNull("no typing state for " + peer.account.name, typing);
            }
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                Message text = peer.awaitMessage(m -> wrapped(m, a.msisdn).contains("<ci "), 20000);
                assertNotNull("no group message for " + peer.account.name, text);
                assertEquals(room, text.getFrom().asBareJid());
                assertEquals("Hi all", Utilities.decryptString(attribute(wrapped(text, a.msisdn), "b")));
            }
            assertEquals("the app's connection dropped", List.of(), dropped);
        }
    }

    /** Creates a group as the app does (MessageUtils.CreateChatGroup): room, configuration, invitations, leave. */
    static EntityBareJid createRoomAsApp(XmppPeer owner, String name, String... invitees) throws Exception {
        EntityBareJid room = JidCreate.entityBareFrom(owner.account.msisdn + (1000 + new java.util.Random().nextInt(9000)) + "@conference." + StandIns.DOMAIN);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(owner.connection).getMultiUserChat(room);
        muc.create(Resourcepart.from("clan"));
        Form form = muc.getConfigurationForm().createAnswerForm();
        form.setAnswer("muc#roomconfig_publicroom", true);
        form.setAnswer("muc#roomconfig_persistentroom", true);
        form.setAnswer("allow_subscription", true);
        muc.sendConfigurationForm(form);
        for (String n : invitees) muc.invite(JidCreate.entityBareFrom(n + "@" + StandIns.DOMAIN), name);
        muc.leave();
        return room;
    }

    /** Subscribes the peer to the room's MUC/Sub nodes, as the app does on an invitation. */
    static void subscribe(XmppPeer peer, EntityBareJid room) throws Exception {
        IQ iq = new IQ("subscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.attribute("nick", peer.account.msisdn).rightAngleBracket();
                xml.append("<event node='urn:xmpp:mucsub:nodes:messages'/><event node='urn:xmpp:mucsub:nodes:affiliations'/>"
                        + "<event node='urn:xmpp:mucsub:nodes:subject'/><event node='urn:xmpp:mucsub:nodes:config'/><event node='urn:xmpp:mucsub:nodes:system'/>");
                return xml;
            }
        };
        iq.setType(IQ.Type.set);
        iq.setTo(room);
        peer.connection.createStanzaCollectorAndSend(iq).nextResultOrThrow();
    }

    /** The room's MUC/Sub subscription list as an owner reads it (raw XML). */
    static String subscribers(XmppPeer owner, EntityBareJid room) {
        IQ iq = new IQ("subscriptions", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                xml.setEmptyElement();
                return xml;
            }
        };
        iq.setTo(room);
        try {
            return owner.connection.createStanzaCollectorAndSend(iq).nextResultOrThrow().toXML(null).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** A text message of the group as the app sends it (MessageUtils.sendTextMessage). */
    static Message groupText(EntityBareJid room, String body) {
        Message m = new Message(room, Message.Type.groupchat);
        m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                body, "", "", "", "", "", "", "", false));
        return m;
    }

    /** The group message a MUC/Sub event carries, as XML, when its sender is the given member; else "". */
    static String wrapped(Message event, String senderMsisdn) {
        String xml = event.toXML(null).toString();
        return xml.contains("urn:xmpp:mucsub:nodes:messages") && xml.contains("/" + senderMsisdn + "'") ? xml : "";
    }

    static String attribute(String xml, String name) {
        Matcher m = Pattern.compile(" " + name + "='([^']*)'").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Taps the row showing the text, with a finger's down and up. */
    static void tapRow(RecyclerView list, String text) {
        View row = Ui.withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle(10);
    }

    /** User A registered with the phonebook given; WAKE_LOCK, a normal permission, is granted at install. */
    static AppUser appUser(String... phonebook) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        return AppUser.registered("Alan", phonebook);
    }

    /** Ticks the contact row showing the name, as a finger does (the list acts on pressed taps only). */
    static void tick(RecyclerView list, String name) {
        Ui.waitFor(name + " in the list", () -> Ui.withText(list, name) != null);
        View row = Ui.withText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        CheckBox box = row.findViewById(R.id.cb);
        box.setPressed(true);
        Ui.tap(box);
        box.setPressed(false);
    }

    /** Ticks the item with the text in the list of the dialog last shown. */
    static void chooseInDialog(String text) {
        Ui.waitFor("a list dialog with " + text, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && Ui.withText(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), text) != null);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        Ui.idle(10);
    }
}

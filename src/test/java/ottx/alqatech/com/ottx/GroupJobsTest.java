/*
 * Runs end-to-end group chat tests that drive the app's activities under Robolectric while real
 * XMPP peers act on the same server. Accounts are registered through StandIns and logged in as
 * XmppPeer connections, and user A is registered in the app with a phonebook that names them. Most
 * tests act on the app's screens and check the server side (invitations, room features,
 * affiliations, MUC/Sub subscriptions), or act as a peer and check what the app shows. The static
 * helpers build rooms, subscriptions and group stanzas the way the app does, read subscriber
 * lists, pick fields out of MUC/Sub events, and tap list rows and dialog items.
 */
package ottx.alqatech.com.ottx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.AddParticipantsActivity;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.CreateGroup;
import ottx.alqatech.com.ottx.activities.DataUsageAndStorageDetailScreen;
import ottx.alqatech.com.ottx.activities.DataUsageSettings;
import ottx.alqatech.com.ottx.activities.GroupDetailActivity;
import ottx.alqatech.com.ottx.activities.MainActivityNew;
import ottx.alqatech.com.ottx.adapters.PagedAdapterChatList;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.support.AppUser;
import ottx.alqatech.com.ottx.support.SettingsSteps;
import ottx.alqatech.com.ottx.support.StandIns;
import ottx.alqatech.com.ottx.support.Ui;
import ottx.alqatech.com.ottx.support.XmppPeer;

/** The group jobs from the app's start, against the running stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest extends AppTestBase {

    /**
     * Disconnects the application's shared connection after every test, so the next test does not
     * inherit this session; nothing happens when the app never connected.
     */
    @After
    public void logOffChat() {
        if (MyApplication.getInstance().getConnection() != null) MyApplication.getInstance().getConnection().disconnect();
    }

    /**
     * Creates a group from the home screen with B as the chosen admin, then checks the server: the
     * room's JID, an invitation to each member carrying the group name as its reason, the room's
     * features, and B as its only admin. It then checks that B's message reaches A as a
     * notification, a list row and an openable conversation.
     */
    @Test
    public void createGroupWithMembersAndAdmin() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        // The peers are try-with-resources, so their connections close even when an assertion
        // throws.
        try (XmppPeer peerB = XmppPeer.login(b); XmppPeer peerC = XmppPeer.login(c)) {
            AppUser a = appUser("Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            Activity home = a.screen.get();
            ActivityController<ChatActivityExtended> chat = createGroup(home, "Hikers", "Bea", "Bea", "Cid");
            EntityBareJid room = JidCreate.entityBareFrom(chat.getIntent().getStringExtra("rcontact_jid"));
            // The local part must be A's number followed by four digits that do not start with
            // zero. For example, number 15550001111 and suffix 4821 give
            // 155500011114821@conference. followed by the domain.
            assertTrue(room.toString(), room.toString().matches(a.msisdn + "[1-9][0-9]{3}@conference\\." + StandIns.DOMAIN));

            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                // Each peer must receive a mediated invitation; its sender's bare JID must be the
                // room, and its reason must be the group name.
                Message invite = peer.awaitMessage(m -> MUCUser.from(m) != null && MUCUser.from(m).getInvite() != null, 20000);
                assertNotNull("no invitation for " + peer.account.name, invite);
                assertEquals(room, invite.getFrom().asBareJid());
                assertEquals("Hikers", MUCUser.from(invite).getInvite().getReason());
            }
            // The features reflect the configuration the app submits: a persistent, public room
            // that allows MUC/Sub subscriptions.
            DiscoverInfo info = ServiceDiscoveryManager.getInstanceFor(peerB.connection).discoverInfo(room);
            assertTrue(info.containsFeature("muc_persistent"));
            assertTrue(info.containsFeature("muc_public"));
            assertTrue(info.containsFeature("urn:xmpp:mucsub:0"));
            // B reads the admin list as a plain participant; the list must hold exactly one entry,
            // B's own JID.
            List<Affiliate> admins = MultiUserChatManager.getInstanceFor(peerB.connection).getMultiUserChat(room).getAdmins();
            assertEquals(1, admins.size());
            assertEquals(b.jid(), admins.get(0).getJid().toString());

            RecyclerView chats = home.findViewById(R.id.recentChatListView);
            // The "Group Created" row is waited for first, so that the name check below runs on a
            // list that has been filled.
            Ui.waitFor("the group in the chat list", () -> Ui.withText(chats, "Group Created") != null);
            assertNotNull("the row is named after the group", Ui.withText(chats, "Hikers"));
            // Leaves the conversation before B writes, so the message is observed from the home
            // screen and as a notification.
            Ui.back(chat, null);
            // B subscribes to the room's nodes the way the app does on an invitation, and only
            // then sends.
            subscribe(peerB, room);
            peerB.send(groupText(room, "Hello Hikers"));
            assertEquals("Hello Hikers", String.valueOf(MediaJobsTest.notification("Hikers").extras.getCharSequence(Notification.EXTRA_TEXT)));
            Ui.waitFor("B's message in the chat list", () -> Ui.withText(chats, "Hello Hikers") != null);
            tapRow(chats, "Hello Hikers");
            assertGroupTitles(Ui.next(null, ChatActivityExtended.class), "Hikers");
        }
    }

    /**
     * B creates a room and invites A and C. The test checks how A receives the group: its row,
     * notification, opening from the notification, reply quote, typing status and admin-change
     * notice. It also checks that A's typing, text and contact card reach both peers, the member
     * roles, and a passcode lock on the group, while A's connection must never close on error.
     */
    @Test
    public void invitationAndGroupMessages() throws Exception {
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
            assertNotNull("the row is named after the group", Ui.withText(chats, "Trekkers"));
            // A's subscription is read through B, the room's owner, because the subscriber list is
            // served to owners and admins.
            Ui.waitFor("A's subscription", () -> subscribed(peerB.connection, room, a.msisdn));
            subscribe(peerB, room);
            subscribe(peerC, room);

            peerB.send(groupText(room, "Hello from Bea"));
            Ui.waitFor("B's message in the chat list", () -> Ui.withText(chats, "Hello from Bea") != null);
            Notification shown = MediaJobsTest.notification("Trekkers");
            assertEquals("Hello from Bea", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

            shown.contentIntent.send();   // the tap on it opens the group's chat
            // The notification's intent passes through MainActivityNew first, and that activity is
            // taken before the conversation.
            Ui.next(null, MainActivityNew.class);
            ActivityController<ChatActivityExtended> chat = Ui.next(null, ChatActivityExtended.class);
            RecyclerView bubbles = chat.get().findViewById(R.id.chat_recycler_view);
            Ui.waitFor("B's bubble", () -> Ui.withText(bubbles, "Hello from Bea") != null);
            chat.get().showReplyUI(0);   // the swipe on B's bubble: the quote names the member who wrote it
            assertEquals("Bea", Ui.text(chat.get(), R.id.reply_bar_title));
            Ui.tap(chat.get().findViewById(R.id.reply_bar_close));
            // This groupchat message carries only a composing state and no body.
            Message typing = new Message(room, Message.Type.groupchat);
            typing.addExtension(new ChatStateExtension(ChatState.composing));
            peerB.send(typing);
            // The toolbar status must read the sender's phonebook name, a space, and the app's
            // typing string.
            Ui.waitFor("B typing in the group", () -> ("Bea " + chat.get().getString(R.string.typing)).equals(Ui.text(chat.get(), R.id.toolbar_status)));
            // The message type is group_admin_granted with body "room|C's number"; the app must
            // render it as a notice naming both members.
            peerB.send(groupChange(room, "group_admin_granted", room + "|" + c.msisdn));
            Ui.waitFor("B's change in the chat", () -> Ui.withText(bubbles, "Bea made Cid admin") != null);

            // Typing alone makes the app send a composing state to the room. Each peer receives it
            // as a MUC/Sub messages event with A as sender; wrapped gives "" for any other event,
            // so contains stays false for it.
            Ui.type(chat.get().findViewById(R.id.chat_message_input), "Hi all");
            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                assertNotNull("no typing state for " + peer.account.name, peer.awaitMessage(m -> wrapped(m, a.msisdn).contains("composing"), 20000));
            }
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            for (XmppPeer peer : new XmppPeer[]{peerB, peerC}) {
                // The app's text is recognised by a "<ci " element, and its attribute b decrypts
                // with Utilities.decryptString to the typed words.
                Message text = peer.awaitMessage(m -> wrapped(m, a.msisdn).contains("<ci "), 20000);
                assertNotNull("no group message for " + peer.account.name, text);
                assertEquals(room, text.getFrom().asBareJid());
                assertEquals("Hi all", Utilities.decryptString(attribute(wrapped(text, a.msisdn), "b")));
            }
            // a contact card from the phonebook (Cid) shared in the group reaches its members
            MediaJobsTest.attach(chat, 4);
            // Attachment choice 4 started an activity for a result; that result is delivered by
            // hand with a contacts URI for id 2.
            shadowOf(chat.get()).receiveResult(shadowOf(chat.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2")));
            // The first comma-separated field of attribute d must equal "t_6". String.valueOf
            // turns an absent attribute into "null", so split is never called on null.
            Message card = peerB.awaitMessage(m -> "t_6".equals(String.valueOf(attribute(wrapped(m, a.msisdn), "d")).split(",")[0]), 20000);
            assertNotNull("no contact card in the group for Bea", card);
            assertEquals(room, card.getFrom().asBareJid());
            // Attribute j must contain both the shared contact's name and its number with a
            // leading plus.
            String vCard = attribute(wrapped(card, a.msisdn), "j");
            assertTrue(vCard, vCard.contains("Cid") && vCard.contains("+" + c.msisdn));
            RecyclerView members = assertGroupTitles(chat, "Trekkers").get().findViewById(R.id.group_detail_members);
            // The details must list three members, with B's role showing the admin string and C's
            // an empty string; roleOf returns null while a row is absent, so the wait continues
            // until then.
            Ui.waitFor("every member, Bea as admin", () -> members.getAdapter().getItemCount() == 3
                    && members.getContext().getString(R.string.group_detail_admin).equals(roleOf(members, "Bea")) && "".equals(roleOf(members, "Cid")));
            // List.of() equals any empty list, so any recorded error makes this fail and prints
            // the exceptions.
            assertEquals("the app's connection dropped", List.of(), dropped);

            // locked with a passcode from its row's sheet, the group opens as the group after the PIN
            Activity main = a.screen.get();
            ChatListJobsTest.sheet(main, "Trekkers", "Lock with passcode");
            SettingsJobsTest.newPin(SettingsJobsTest.emailAndCode("a" + a.msisdn + "@mail.example"), 2, "5208");
            // Waits until the first item of the chat list reports PASS_CODE_ENABLED equal to 1.
            Ui.waitFor("the group's row locked", () -> ((PagedAdapterChatList) chats.getAdapter()).getCurrentList().get(0).getPASS_CODE_ENABLED() == 1);
            tapRow(chats, "Trekkers");
            SettingsSteps.answerPrompt("5208");
            // The conversation is taken only after the PIN prompt is answered; the message sent
            // from it must still reach B decrypted.
            ActivityController<ChatActivityExtended> locked = Ui.next(null, ChatActivityExtended.class);
            Ui.type(locked.get().findViewById(R.id.chat_message_input), "Loved the sandworms");
            Ui.tap(locked.get().findViewById(R.id.chat_send_button));
            assertNotNull("the answer from the locked group reaches the room", peerB.awaitMessage(m -> wrapped(m, a.msisdn).contains("<ci ")
                    && "Loved the sandworms".equals(Utilities.decryptString(attribute(wrapped(m, a.msisdn), "b"))), 20000));
        }
    }

    /**
     * A creates a group with only B and no chosen admin. From the group details A adds C, makes B
     * admin, dismisses B, removes C and leaves, and each step is checked on the server and on
     * screen. A's own changes must then appear as notices phrased with "You".
     */
    @Test
    @Config(qualifiers = "h1000dp")   // a tall screen: every member's row is shown
    public void groupDetailsAddAdminRemoveLeave() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        StandIns.Account c = StandIns.register(StandIns.newMsisdn(), "Cid", "fcm-c");
        try (XmppPeer peerB = XmppPeer.login(b); XmppPeer peerC = XmppPeer.login(c)) {
            AppUser a = appUser("Bea", "+" + b.msisdn, "Cid", "+" + c.msisdn);
            // The null admin skips the admin chooser in createGroup.
            ActivityController<ChatActivityExtended> chat = createGroup(a.screen.get(), "Crew", null, "Bea");
            EntityBareJid room = JidCreate.entityBareFrom(chat.getIntent().getStringExtra("rcontact_jid"));
            assertNotNull(peerB.awaitMessage(m -> MUCUser.from(m) != null && MUCUser.from(m).getInvite() != null, 20000));
            subscribe(peerB, room);

            Ui.tap(chat.get().findViewById(R.id.toolbar_contact_layout));
            ActivityController<GroupDetailActivity> detail = Ui.next(null, GroupDetailActivity.class);
            RecyclerView members = detail.get().findViewById(R.id.group_detail_members);
            Ui.waitFor("Bea among the members", () -> Ui.withText(members, "Bea") != null);

            Ui.tap(detail.get().findViewById(R.id.group_detail_add));
            ActivityController<AddParticipantsActivity> add = Ui.next(null, AddParticipantsActivity.class);
            tick(add.get().findViewById(R.id.lst_search_results), "Cid");
            Ui.tap(add.get().findViewById(R.id.btnDone));
            assertNotNull("no invitation for Cid", peerC.awaitMessage(m -> MUCUser.from(m) != null && MUCUser.from(m).getInvite() != null, 20000));
            subscribe(peerC, room);
            assertNotNull(peerB.awaitMessage(m -> wrapped(m, a.msisdn).contains("add_participants") && wrapped(m, a.msisdn).contains(c.msisdn), 20000));
            // The add screen must show the server's success toast and be finishing before its
            // result is read.
            Ui.waitFor("the server told", () -> "Participants added successfully".equals(ShadowToast.getTextOfLatestToast()) && add.get().isFinishing());
            // Passes the add screen's result code and intent back to the details screen by hand;
            // only after that does the wait for C's row follow.
            shadowOf(detail.get()).receiveResult(add.getIntent(), shadowOf(add.get()).getResultCode(), shadowOf(add.get()).getResultIntent());
            Ui.waitFor("Cid among the members", () -> Ui.withText(members, "Cid") != null);
            // Reading the pushes for C once here drains the earlier ones, so the later pushed call
            // sees only pushes from after this point.
            StandIns.pushes(c.msisdn);
            Ui.type(chat.get().findViewById(R.id.chat_message_input), "Welcome Cid");
            Ui.tap(chat.get().findViewById(R.id.chat_send_button));
            // A group message from A must produce a push for C that mentions the group name.
            Ui.waitFor("a push for Cid, a member on the server now (edit_group)", () -> pushed(c.msisdn).contains("Crew"));

            // Each member action must reach B as a wrapped event of the matching type before the
            // displayed role is checked.
            memberAction(detail, "Bea", R.string.group_detail_make_admin);
            assertNotNull(peerB.awaitMessage(m -> wrapped(m, a.msisdn).contains("group_admin_granted"), 20000));
            Ui.waitFor("Bea shown as admin", () -> detail.get().getString(R.string.group_detail_admin).equals(roleOf(members, "Bea")));
            memberAction(detail, "Bea", R.string.group_detail_dismiss_admin);
            assertNotNull(peerB.awaitMessage(m -> wrapped(m, a.msisdn).contains("group_admin_revoked"), 20000));
            Ui.waitFor("Bea no longer admin", () -> "".equals(roleOf(members, "Bea")));

            memberAction(detail, "Cid", R.string.group_detail_remove);
            // Removal asks again in a confirmation dialog, whose button carries the same string as
            // the action.
            Ui.tapInDialog(detail.get().getString(R.string.group_detail_remove));
            assertNotNull(peerC.awaitMessage(m -> wrapped(m, a.msisdn).contains("group_kicked"), 20000));
            // A created the room, so A's connection can read the subscriber list; C must have left
            // both the list on screen and that list.
            Ui.waitFor("Cid gone", () -> Ui.withText(members, "Cid") == null && !subscribed(MyApplication.getInstance().getConnection(), room, c.msisdn));

            // Leaving also asks for confirmation; afterwards A's own subscription must be gone,
            // and the left-group toast must be shown.
            Ui.tap(detail.get().findViewById(R.id.group_detail_leave));
            Ui.tapInDialog(detail.get().getString(R.string.group_detail_leave));
            Ui.waitFor("A unsubscribed", () -> !subscribed(MyApplication.getInstance().getConnection(), room, a.msisdn));
            Ui.waitFor("told so", () -> detail.get().getString(R.string.group_detail_left).equals(ShadowToast.getTextOfLatestToast()));
            RecyclerView bubbles = chat.get().findViewById(R.id.chat_recycler_view);
            // Each of A's four changes must appear in the conversation as a first-person notice.
            for (String notice : new String[]{"You added Cid", "You made Bea admin", "You revoked Bea from admin", "You kicked Cid"}) {
                Ui.waitFor("\"" + notice + "\" in the chat", () -> Ui.withText(bubbles, notice) != null);
            }
            // The grant must not also appear under A's contact name, which would be the notice
            // used for another member's change.
            assertNull("A's own change came back as another member's", Ui.withText(bubbles, Utilities.getContactName(detail.get(), a.msisdn) + " made Bea admin"));
        }
    }

    /**
     * Deleting the group's chat from the data usage storage screen must unsubscribe A from the
     * room and leave the screen empty.
     */
    @Test
    public void deletingGroupChatInStorageUnsubscribesIt() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peerB = XmppPeer.login(b)) {
            AppUser a = appUser("Bea", "+" + b.msisdn);
            EntityBareJid room = createRoomAsApp(peerB, "Trekkers", a.msisdn);
            Ui.waitFor("A's subscription", () -> subscribed(peerB.connection, room, a.msisdn));
            subscribe(peerB, room);
            peerB.send(groupText(room, "Hello from Bea"));
            Ui.waitFor("B's message", () -> Ui.withText(a.screen.get().findViewById(R.id.recentChatListView), "Hello from Bea") != null);

            ActivityController<DataUsageSettings> settings = Ui.start(DataUsageSettings.class, new Intent());
            Ui.tap(settings.get().findViewById(R.id.layout_data_usage));
            ActivityController<DataUsageAndStorageDetailScreen> storage = Ui.next(null, DataUsageAndStorageDetailScreen.class);
            ListView chats = storage.get().findViewById(R.id.blockedcontactListView);
            // The storage list must hold exactly one row, the group chat B wrote in.
            assertEquals(1, chats.getCount());
            // The long press starts selection, after which the row's checkbox appears.
            chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getChildAt(0), 0, 0);   // a long press on the row
            Ui.idle(10);
            CheckBox box = chats.getChildAt(0).findViewById(R.id.checkBox);
            // The checkbox is pressed before the tap, as tick does, and the button with id refresh
            // then acts on the selection.
            box.setPressed(true);
            Ui.tap(box);
            Ui.tap(storage.get().findViewById(R.id.refresh));
            Ui.waitFor("A unsubscribed", () -> !subscribed(peerB.connection, room, a.msisdn));
            // The nodata view becomes visible once the list has no chats left.
            Ui.waitFor("the chat gone", () -> storage.get().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * A joins B's room as a plain member and must not see the details' add button; after B grants
     * A admin, a newly started details screen shows the add button and offers removal of a member.
     */
    @Test
    public void groupActionsOnlyForAdmins() throws Exception {
        StandIns.Account b = StandIns.register(StandIns.newMsisdn(), "Bea", "fcm-b");
        try (XmppPeer peerB = XmppPeer.login(b)) {
            AppUser a = appUser("Bea", "+" + b.msisdn);
            EntityBareJid room = createRoomAsApp(peerB, "Trekkers", a.msisdn);
            Ui.waitFor("A's subscription", () -> subscribed(peerB.connection, room, a.msisdn));
            // The intent carries the group name, and under Group_Members_Text the room's JID,
            // which is what GroupDetailActivity is started with here.
            Intent info = new Intent().putExtra(Constants.Group_Name_Text, "Trekkers").putExtra(Constants.Group_Members_Text, room.toString());

            ActivityController<GroupDetailActivity> asMember = Ui.start(GroupDetailActivity.class, info);
            // Waits until the status view is no longer visible, so the button check below runs
            // only after the members have loaded.
            Ui.waitFor("the members loaded", () -> asMember.get().findViewById(R.id.group_detail_status).getVisibility() != View.VISIBLE);
            assertEquals(View.GONE, asMember.get().findViewById(R.id.group_detail_add).getVisibility());

            // The grant is made by B, the room's owner; a second details screen is started so that
            // it reads the affiliations again.
            MultiUserChatManager.getInstanceFor(peerB.connection).getMultiUserChat(room).grantAdmin(JidCreate.entityBareFrom(a.msisdn + "@" + StandIns.DOMAIN));
            ActivityController<GroupDetailActivity> asAdmin = Ui.start(GroupDetailActivity.class, info);
            Ui.waitFor("the add button for an admin", () -> asAdmin.get().findViewById(R.id.group_detail_add).getVisibility() == View.VISIBLE);
            // memberAction waits for a dialog offering removal, so this line asserts that the
            // option is shown to an admin.
            memberAction(asAdmin, "Bea", R.string.group_detail_remove);
        }
    }

    /**
     * Checks that GenerateGroupJid returns the own number, four digits that do not start with
     * zero, and the conference domain with resource clan, over 500 tries.
     */
    @Test
    public void groupJidIsOwnNumberWithFourDigitsInConference() {
        String own = Settings.UserMSISDN;
        int checked = 0;
        try {
            for (int i = 0; i < 500; i++) {
                // Settings.UserMSISDN is a static that app threads from earlier tests may
                // overwrite, so it is set again on each pass.
                Settings.UserMSISDN = "15551234567";
                String jid = XmppUtils.GenerateGroupJid();
                // Passes where the value changed during generation are skipped rather than
                // counted.
                if (!"15551234567".equals(Settings.UserMSISDN)) continue;   // reloaded meanwhile by an earlier test's app threads
                assertTrue(jid, jid.matches("15551234567[1-9][0-9]{3}@conference\\.chat\\.messenger\\.example/clan"));
                checked++;
            }
        } finally {
            // Restores the number this test found, even when an assertion throws.
            Settings.UserMSISDN = own;
        }
        // More than 100 of the 500 passes must have been checked.
        assertTrue(checked > 100);
    }

    /** Creates a group as the app does (MessageUtils.CreateChatGroup): room, configuration, invitations, leave. */
    static EntityBareJid createRoomAsApp(XmppPeer owner, String name, String... invitees) throws Exception {
        // 1000 + nextInt(9000) lies in 1000..9999, so the suffix always has four digits and starts
        // with 1 to 9. For example, owner number 15550001111 and nextInt 3821 give room
        // 155500011114821.
        EntityBareJid room = JidCreate.entityBareFrom(owner.account.msisdn + (1000 + new java.util.Random().nextInt(9000)) + "@conference." + StandIns.DOMAIN);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(owner.connection).getMultiUserChat(room);
        // The room is created under the nick clan and is then configured by its owner before
        // anyone is invited.
        muc.create(Resourcepart.from("clan"));
        Form form = muc.getConfigurationForm().createAnswerForm();
        // These three answers are the room features that createGroupWithMembersAndAdmin checks on
        // the app's rooms.
        form.setAnswer("muc#roomconfig_publicroom", true);
        form.setAnswer("muc#roomconfig_persistentroom", true);
        form.setAnswer("allow_subscription", true);
        muc.sendConfigurationForm(form);
        // Each invitee gets a bare JID on the server's domain, and the group name is sent as the
        // invitation reason.
        for (String n : invitees) muc.invite(JidCreate.entityBareFrom(n + "@" + StandIns.DOMAIN), name);
        // The owner leaves at once; the room stays because it was configured as persistent.
        muc.leave();
        return room;
    }

    /** Subscribes the peer to the room's MUC/Sub nodes, as the app does on an invitation. */
    static void subscribe(XmppPeer peer, EntityBareJid room) throws Exception {
        IQ iq = new IQ("subscribe", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // The nick is the peer's own number, and the five event nodes cover messages,
                // affiliations, subject, config and system.
                xml.attribute("nick", peer.account.msisdn).rightAngleBracket();
                xml.append("<event node='urn:xmpp:mucsub:nodes:messages'/><event node='urn:xmpp:mucsub:nodes:affiliations'/>"
                        + "<event node='urn:xmpp:mucsub:nodes:subject'/><event node='urn:xmpp:mucsub:nodes:config'/><event node='urn:xmpp:mucsub:nodes:system'/>");
                return xml;
            }
        };
        iq.setType(IQ.Type.set);
        iq.setTo(room);
        // nextResultOrThrow throws on an error reply or when no reply comes, so a refused
        // subscription ends the test.
        peer.connection.createStanzaCollectorAndSend(iq).nextResultOrThrow();
    }

    /** The FCM pushes the stand-in queued for the number since the last look, as text. */
    static String pushed(String msisdn) {
        try {
            return StandIns.pushes(msisdn).toString();
        } catch (Exception e) {
            // Checked exceptions are wrapped so that the helper can be called inside Ui.waitFor
            // lambdas.
            throw new AssertionError(e);
        }
    }

    /** The conversation and, through its title bar, the group details are titled with the group's name; the details open. */
    static ActivityController<GroupDetailActivity> assertGroupTitles(ActivityController<ChatActivityExtended> chat, String name) {
        assertEquals(name, Ui.text(chat.get(), R.id.toolbar_name));
        // Tapping the title area opens the details; Ui.next takes the activity it started.
        Ui.tap(chat.get().findViewById(R.id.toolbar_contact_layout));
        ActivityController<GroupDetailActivity> detail = Ui.next(null, GroupDetailActivity.class);
        assertEquals(name, Ui.text(detail.get(), R.id.group_detail_name));
        return detail;
    }

    /** Taps the member's row in the group details and picks the action from the list that opens. */
    static void memberAction(ActivityController<GroupDetailActivity> detail, String name, int action) {
        RecyclerView members = detail.get().findViewById(R.id.group_detail_members);
        Ui.waitFor(name + " to tap", () -> Ui.withText(members, name) != null
                && detail.get().findViewById(R.id.group_detail_status).getVisibility() != View.VISIBLE);
        View row = Ui.withText(members, name);
        while (row.getParent() != members) row = (View) row.getParent();
        Ui.tap(row);
        // The action is picked by its string, from the list dialog that the row tap opens.
        chooseInDialog(detail.get().getString(action));
    }

    /** The role the member's row shows ("Group admin" or nothing), or null while the row is missing. */
    static String roleOf(RecyclerView members, String name) {
        View row = Ui.withText(members, name);
        if (row == null) return null;
        while (row.getParent() != members) row = (View) row.getParent();
        // The role is read from the row's cStatus view, so an ordinary member yields "".
        return ((TextView) row.findViewById(R.id.cStatus)).getText().toString();
    }

    /** Whether the number is among the room's MUC/Sub subscribers, as an owner or admin reads them. */
    static boolean subscribed(XMPPConnection admin, EntityBareJid room, String msisdn) {
        IQ iq = new IQ("subscriptions", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // The request is an empty subscriptions element sent to the room.
                xml.setEmptyElement();
                return xml;
            }
        };
        iq.setTo(room);
        try {
            // The reply comes back as an UnparsedIQ, whose raw content is searched as text. The
            // assertion ensures the reply really is a subscriber list, so a false result means not
            // subscribed.
            String list = ((UnparsedIQ) admin.createStanzaCollectorAndSend(iq).nextResultOrThrow()).getContent().toString();
            assertTrue(list, list.contains("<subscriptions"));
            // The quote right before the number stops a longer number that ends in the same digits
            // from matching; for example, jid='15550001111@' matches only the number 15550001111.
            return Pattern.compile("jid=['\"]" + msisdn + "@").matcher(list).find();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A text message of the group as the app sends it (MessageUtils.sendTextMessage). */
    static Message groupText(EntityBareJid room, String body) {
        Message m = new Message(room, Message.Type.groupchat);
        // The body travels inside the app's customInfo element built by ExtensionElementUtils,
        // with the current GMT time taken from XmppUtils.
        m.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace("Text", "0", XmppUtils.getGMTTime(), "300",
                body, "", "", "", "", "", "", "", false));
        return m;
    }

    /** A group change as the app sends it (MessageUtils.makeRevokeAdmin and the others); body "<room>|<numbers>". */
    static Message groupChange(EntityBareJid room, String type, String body) {
        // The change travels as a groupchat message whose body lists the room and numbers,
        // separated by "|".
        Message m = new Message(room, Message.Type.groupchat);
        m.setBody(body);
        // The customInfo element carries the change type as messageType and the current GMT time
        // as sendTime.
        m.addExtension(StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo")
                .addElement("messageType", type).addElement("sendTime", XmppUtils.getGMTTime()).build());
        return m;
    }

    /** The group message a MUC/Sub event carries, as XML, when its sender is the given member; else "". */
    static String wrapped(Message event, String senderMsisdn) {
        // The whole stanza is serialised, so the sender can be found in the MUC/Sub event that
        // wraps the message.
        String xml = event.toXML(null).toString();
        // The sender is matched as "/number'", the room JID's nick ending at a quote. Returning ""
        // rather than null lets callers use contains without a null check.
        return xml.contains("urn:xmpp:mucsub:nodes:messages") && xml.contains("/" + senderMsisdn + "'") ? xml : "";
    }

    /**
     * Returns the value of the first single-quoted attribute with that name, or null when there is
     * none. The leading space keeps b from matching inside ab; for example, " b='x1'" gives x1.
     */
    static String attribute(String xml, String name) {
        Matcher m = Pattern.compile(" " + name + "='([^']*)'").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Taps the row showing the text, with a finger's down and up. */
    static void tapRow(RecyclerView list, String text) {
        View row = Ui.withText(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        // The centre of the row in the list's own coordinates, since the row is the list's direct
        // child.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 apart form a tap, and both share downTime t.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs queued work so that what the tap starts has happened before the caller goes on.
        Ui.idle(10);
    }

    /** User A registered with the phonebook given; WAKE_LOCK, a normal permission, is granted at install. */
    static AppUser appUser(String... phonebook) throws Exception {
        // The permission is granted on the application shadow before the user is registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WAKE_LOCK);
        return AppUser.registered("Alan", phonebook);
    }

    /** On the home screen: "create group", a name, members ticked, an admin chosen (or none), Done; the group's chat opens. */
    static ActivityController<ChatActivityExtended> createGroup(Activity home, String name, String admin, String... members) {
        Ui.tap(home.findViewById(R.id.btnCreateGroupChat));
        ActivityController<CreateGroup> create = Ui.next(null, CreateGroup.class);
        Ui.type(create.get().findViewById(R.id.create_group_name), name);
        for (String member : members) tick(create.get().findViewById(R.id.create_group_contacts), member);
        // With an admin given, the admins chooser opens, the name is picked from its list, and OK
        // confirms it.
        if (admin != null) {
            Ui.tap(create.get().findViewById(R.id.create_group_admins));
            chooseInDialog(admin);
            Ui.tapInDialog(create.get().getString(R.string.ok));
        }
        // Done creates the group, and the conversation that opens is returned to the caller.
        Ui.tap(create.get().findViewById(R.id.create_group_done));
        return Ui.next(null, ChatActivityExtended.class);
    }

    /** Ticks the contact row showing the name, as a finger does (the list acts on pressed taps only). */
    static void tick(RecyclerView list, String name) {
        // Waits until the row is bound, because contact lists may fill in after the screen opens.
        Ui.waitFor(name + " in the list", () -> Ui.withText(list, name) != null);
        View row = Ui.withText(list, name);
        while (row.getParent() != list) row = (View) row.getParent();
        CheckBox box = row.findViewById(R.id.cb);
        // The pressed flag is cleared again after the tap, so the row is not left in a pressed
        // state.
        box.setPressed(true);
        Ui.tap(box);
        box.setPressed(false);
    }

    /** Ticks the item with the text in the list of the dialog last shown. */
    static void chooseInDialog(String text) {
        // The latest dialog must be an AlertDialog whose list already shows the text before any
        // click is made.
        Ui.waitFor("a list dialog with " + text, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && Ui.withText(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), text) != null);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every item whose string form equals the text is clicked, by its position in the list.
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        // Runs queued work so the choice is applied before the caller's next step.
        Ui.idle(10);
    }
}

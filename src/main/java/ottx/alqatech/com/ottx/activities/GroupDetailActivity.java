/*
 * Builds a group's participant list on one background thread from the room's owner, admin and
 * member lists plus its subscriber query, then hands the result to the UI thread. The UI thread
 * then replaces the shared members list and the amAdmin flag. Admin actions and leaving run on
 * that same single-thread executor, so queued work runs one task at a time in submission order.
 * Each room change ends with loadMembers, so the list is rebuilt from the server instead of being
 * edited locally. The room JID extra is parsed once in onCreate; an empty extra leaves roomBareJid
 * null, which skips the server lists and blocks every room action.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ottx.alqatech.com.ottx.ModelClasses.GroupMembers;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.JoinGroupMembersAdapter;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.StaticMethod;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.RecentTableRoom;

/**
 * Group info, opened from the chat list with the group's name (Constants.Group_Name_Text) and the
 * room JID (Constants.Group_Members_Text).
 *
 * Members are read from the room on the XMPP server: its owners and admins (shown as group admins),
 * its members, and its MUC/Sub subscribers (the people who get the group's messages). The server
 * gives these lists to a plain member too (a members-only, non-anonymous room: see README). The
 * user is an admin when listed as owner or admin; only admins see "Add participants"
 * (AddParticipantsActivity) and, on tapping a member, "Make group admin" / "Dismiss as admin" and
 * "Remove from group". Each of those changes the member's affiliation in the
 * room and posts the group's system message through MessageUtils (makeRevokeAdmin, kickUser).
 * "Exit group" unsubscribes through MyXMPP.UnSubscribeStanza and marks the chat as left.
 */
public class GroupDetailActivity extends AppCompatActivity {

    private static final String TAG = "GroupDetailActivity";
    /**
     * onActivityResult matches this code to reload after the add-participants screen returns.
     */
    private static final int REQUEST_ADD_PARTICIPANTS = 52;
    /**
     * This pattern captures the value of a jid attribute in either quote style. Example:
     * jid='123@host' yields 123@host.
     */
    private static final Pattern JID_ATTRIBUTE = Pattern.compile("jid=['\"]([^'\"]+)['\"]");

    private String groupName;
    private String roomJid;
    /**
     * This is null when the extra is empty or the JID has no local part, and every server call
     * checks it first.
     */
    private EntityBareJid roomBareJid;

    /**
     * The list is cleared and refilled only on the UI thread, after which the adapter is notified.
     */
    private final ArrayList<GroupMembers> members = new ArrayList<>();
    private JoinGroupMembersAdapter membersAdapter;
    /**
     * Set from the latest load, this flag gates the add button and the member menu.
     */
    private boolean amAdmin = false;

    private TextView countView;
    private TextView statusView;
    private Button addButton;
    /**
     * A single thread keeps loads and room changes from overlapping.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);

        Intent intent = getIntent();
        groupName = intent.getStringExtra(Constants.Group_Name_Text);
        String jidExtra = intent.getStringExtra(Constants.Group_Members_Text);
        // The extra is trimmed before parsing, so surrounding spaces cannot break the JID.
        BareJid bareJid = TextUtils.isEmpty(jidExtra) ? null : JidUtils.createBareJid(jidExtra.trim());
        roomBareJid = bareJid == null ? null : bareJid.asEntityBareJidIfPossible();
        // roomJid is the bare string form, or "" when there is none, and it serves as the database
        // key and the prefix of the system messages.
        roomJid = bareJid == null ? "" : bareJid.toString();
        if (TextUtils.isEmpty(groupName)) {
            // This fallback must run after roomJid is set, because localRoomTitle looks the row up
            // by it.
            groupName = localRoomTitle();
        }

        Toolbar toolbar = findViewById(R.id.group_detail_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(groupName) ? getString(R.string.group_detail_title) : groupName);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.group_detail_name)).setText(groupName);
        countView = findViewById(R.id.group_detail_count);
        statusView = findViewById(R.id.group_detail_status);
        addButton = findViewById(R.id.group_detail_add);
        Button leaveButton = findViewById(R.id.group_detail_leave);

        RecyclerView membersView = findViewById(R.id.group_detail_members);
        membersView.setLayoutManager(new LinearLayoutManager(this));
        // The subclass adjusts each row after the base adapter has bound it.
        membersAdapter = new JoinGroupMembersAdapter(members, this) {
            @Override
            public void onBindViewHolder(@NonNull JoinGroupMembersAdapter.MyViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final GroupMembers member = getItem(position);
                // The user's own row shows the "me" text in place of the name set by the base
                // binding.
                if (isMe(member.getNumber())) {
                    holder.txtView.setText(R.string.favourit_messages_me);
                }
                TextView role = holder.itemView.findViewById(R.id.cStatus);
                // The role text is cleared explicitly for non-admins, because recycled row views
                // keep the text from earlier bindings.
                role.setText("1".equals(member.getIsAdmin()) ? getString(R.string.group_detail_admin) : "");
                holder.itemView.findViewById(R.id.cb).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.contacts_user_status).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.ivBlocked).setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMemberClicked(member);
                    }
                });
            }
        };
        membersView.setAdapter(membersAdapter);

        // The button stays hidden until a load confirms the user is an admin.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addParticipants();
            }
        });
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLeave();
            }
        });

        loadMembers();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets queued tasks finish but accepts no new ones, which is why each UI callback
        // checks whether the activity is still alive.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PARTICIPANTS) {
            // AddParticipantsActivity finishes with different codes on success and failure; the
            // room itself tells who is in the group now.
            loadMembers();
        }
    }

    private static boolean isMe(String number) {
        // This uses the same Settings.UserMSISDN key that loadMembers uses, so the "me" label and
        // the admin check agree.
        return !TextUtils.isEmpty(number) && number.equals(Settings.UserMSISDN);
    }

    /** The group's title in the local chat list, or "". */
    private String localRoomTitle() {
        try {
            // Any failure is logged and falls through to "", so a title problem never stops the
            // screen.
            RecentTableRoom recent = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(roomJid);
            if (recent != null && !TextUtils.isEmpty(recent.getRECENT_ROOM_TITLE())) {
                return recent.getRECENT_ROOM_TITLE();
            }
        } catch (Exception e) {
            Log.e(TAG, "recent row: " + e);
        }
        return "";
    }

    private static AbstractXMPPConnection connection() {
        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        // Callers treat null as offline, and an unauthenticated connection counts as offline too.
        return connection != null && connection.isAuthenticated() ? connection : null;
    }

    private MultiUserChat room() {
        // This is called only after roomBareJid has been checked for null.
        return MyXMPP.getInstance().getMucManager().getMultiUserChat(roomBareJid);
    }

    private static String numberOf(Jid jid) {
        // A JID without a local part gives null, and addMember then skips it.
        if (jid == null || jid.getLocalpartOrNull() == null) {
            return null;
        }
        return jid.getLocalpartOrNull().toString();
    }

    // ---------------------------------------------------------------------------------------
    // Members
    // ---------------------------------------------------------------------------------------

    private void loadMembers() {
        // The loading text is shown on the UI thread before the background work is queued.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.group_detail_loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final LinkedHashMap<String, GroupMembers> found = new LinkedHashMap<>();
                // The connection is checked once here; if it drops later, each list call below
                // fails on its own and is logged.
                boolean connected = roomBareJid != null && connection() != null;
                if (connected) {
                    MultiUserChat muc = room();
                    try {
                        // Owners come first, then admins, members and subscribers. Because
                        // addMember keeps the first entry, this order sets both each role and the
                        // display order, so admins are listed at the top.
                        addAffiliates(found, muc.getOwners(), "1");
                    } catch (Exception e) {
                        // Each list has its own try, so one refused list does not drop the others.
                        Log.e(TAG, "owners: " + e);
                    }
                    try {
                        addAffiliates(found, muc.getAdmins(), "1");
                    } catch (Exception e) {
                        Log.e(TAG, "admins: " + e);
                    }
                    try {
                        addAffiliates(found, muc.getMembers(), "0");
                    } catch (Exception e) {
                        Log.e(TAG, "members: " + e);
                    }
                    for (String number : subscriberNumbers()) {
                        addMember(found, number, "0");
                    }
                }
                // The user's own number goes in last, so the user always appears. Example:
                // offline, the list holds only the user, marked non-admin, so amAdmin becomes
                // false.
                addMember(found, Settings.UserMSISDN, "0");
                // The user counts as admin only if their entry came from the owner or admin lists.
                final boolean admin = found.containsKey(Settings.UserMSISDN)
                        && "1".equals(found.get(Settings.UserMSISDN).getIsAdmin());
                final boolean online = connected;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The load can finish after the screen has closed, and then its result is
                        // dropped.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        members.clear();
                        members.addAll(found.values());
                        membersAdapter.notifyDataSetChanged();
                        amAdmin = admin;
                        addButton.setVisibility(amAdmin ? View.VISIBLE : View.GONE);
                        // The plural form is chosen by the count, and the count also fills the
                        // format argument.
                        countView.setText(getResources().getQuantityString(R.plurals.group_detail_participants, members.size(), members.size()));
                        if (online) {
                            statusView.setVisibility(View.GONE);
                        } else {
                            // Offline, the status line stays visible with the not-connected text
                            // in place of the loading text.
                            statusView.setText(R.string.group_detail_not_connected);
                        }
                    }
                });
            }
        });
    }

    private static void addAffiliates(Map<String, GroupMembers> found, List<Affiliate> affiliates, String isAdmin) {
        // A null list adds nothing.
        if (affiliates == null) {
            return;
        }
        for (Affiliate affiliate : affiliates) {
            addMember(found, numberOf(affiliate.getJid()), isAdmin);
        }
    }

    /** Keeps the first role seen for a number, so an admin listed again as subscriber stays admin. */
    private static void addMember(Map<String, GroupMembers> found, String number, String isAdmin) {
        if (!TextUtils.isEmpty(number) && !found.containsKey(number)) {
            found.put(number, new GroupMembers(number, false, false, isAdmin));
        }
    }

    /**
     * The room's MUC/Sub subscribers (ejabberd's {urn:xmpp:mucsub:0}subscriptions query). Smack has
     * no parser for the answer, so its raw XML is read for the subscribers' jid attributes. A
     * refused list gives an empty list.
     */
    private List<String> subscriberNumbers() {
        List<String> numbers = new ArrayList<>();
        // The connection is checked again here, because this runs later on the background thread.
        AbstractXMPPConnection connection = connection();
        if (connection == null) {
            return numbers;
        }
        IQ request = new IQ("subscriptions", "urn:xmpp:mucsub:0") {
            @Override
            protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
                // With an empty element, Smack sends the bare query element in the mucsub
                // namespace with no children.
                xml.setEmptyElement();
                return xml;
            }
        };
        request.setType(IQ.Type.get);
        request.setTo(roomBareJid);
        try {
            // nextResultOrThrow throws on an error reply or a timeout; the catch below then
            // returns whatever was collected, which is empty.
            IQ answer = connection.createStanzaCollectorAndSend(request).nextResultOrThrow();
            // Only an unparsed answer is scanned; any other IQ type gives an empty list.
            if (answer instanceof UnparsedIQ) {
                Matcher matcher = JID_ATTRIBUTE.matcher(((UnparsedIQ) answer).getContent());
                while (matcher.find()) {
                    // Each captured value becomes a number through its local part, and values with
                    // none are skipped.
                    String number = numberOf(JidUtils.createJid(matcher.group(1)));
                    if (!TextUtils.isEmpty(number)) {
                        numbers.add(number);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "subscriptions: " + e);
        }
        return numbers;
    }

    // ---------------------------------------------------------------------------------------
    // Admin actions
    // ---------------------------------------------------------------------------------------

    private void onMemberClicked(final GroupMembers member) {
        // A tap does nothing for non-admins or on the user's own row.
        if (!amAdmin || isMe(member.getNumber())) {
            return;
        }
        final boolean memberIsAdmin = "1".equals(member.getIsAdmin());
        // The first option toggles the member's current role, so which 0 means change admin and
        // any other index means remove.
        String[] options = {
                getString(memberIsAdmin ? R.string.group_detail_dismiss_admin : R.string.group_detail_make_admin),
                getString(R.string.group_detail_remove)
        };
        new AlertDialog.Builder(this)
                .setTitle(StaticMethod.LoadName(member.getNumber(), this))
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            changeAdmin(member.getNumber(), !memberIsAdmin);
                        } else {
                            confirmRemove(member.getNumber());
                        }
                    }
                })
                .show();
    }

    private void changeAdmin(final String number, final boolean makeAdmin) {
        runGroupAction(new GroupAction() {
            @Override
            public void run(MultiUserChat muc) throws Exception {
                // The member's JID is built as number@ plus Settings.getUrls()[1] as the domain
                // part.
                EntityBareJid memberJid = JidUtils.createBareJid(number + "@" + Settings.getUrls()[1]).asEntityBareJidIfPossible();
                if (makeAdmin) {
                    muc.grantAdmin(memberJid);
                } else {
                    // In Smack, revoking admin sets the affiliation back to member instead of
                    // removing the user from the room.
                    muc.revokeAdmin(memberJid);
                }
                // System message "<room>|<number>" to the group, stored as "You made … admin" /
                // "You revoked … from admin".
                MessageUtils.makeRevokeAdmin("1", GroupDetailActivity.this, roomBareJid, roomJid + "|" + number, "",
                        makeAdmin ? "group_admin_granted" : "group_admin_revoked", "0", groupName);
            }
        });
    }

    private void confirmRemove(final String number) {
        // Removal always goes through this confirmation first; Cancel does nothing.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.group_detail_remove_confirm, StaticMethod.LoadName(number, this)))
                .setPositiveButton(R.string.group_detail_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeMember(number);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The "group_kicked" system message goes first, while the member still gets the group's
     * messages; then the member is banned from the room, as MyXMPP's room call does, which ends
     * their subscription.
     */
    private void removeMember(final String number) {
        runGroupAction(new GroupAction() {
            @Override
            public void run(MultiUserChat muc) throws Exception {
                // If kickUser throws, banUser is never reached and the member stays in the room.
                MessageUtils.kickUser("1", GroupDetailActivity.this, roomBareJid, roomJid + "|" + number, "", "group_kicked", "0");
                muc.banUser(JidUtils.createBareJid(number + "@" + Settings.getUrls()[1]), "");
            }
        });
    }

    private interface GroupAction {
        /**
         * Letting the action throw means runGroupAction decides how to report failure, in one
         * place.
         */
        void run(MultiUserChat muc) throws Exception;
    }

    /** Runs a room change off the UI thread, then reloads the members; a failure is shown. */
    private void runGroupAction(final GroupAction action) {
        // This check runs on the UI thread before the work is queued, and the connection can still
        // drop before the action runs.
        if (roomBareJid == null || connection() == null) {
            Toast.makeText(this, R.string.group_detail_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.group_detail_updating);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // The room handle is fetched on the background thread when the action runs,
                    // not when it is queued.
                    action.run(room());
                    done = true;
                } catch (Exception e) {
                    Log.e(TAG, "group action: " + e);
                    done = false;
                }
                final boolean success = done;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A failure shows a toast, but the list reloads either way, so partial
                        // changes appear. Example: if grantAdmin succeeds and makeRevokeAdmin
                        // throws, the toast shows and the member still reloads as admin.
                        if (!success) {
                            Toast.makeText(GroupDetailActivity.this, R.string.group_detail_action_failed, Toast.LENGTH_SHORT).show();
                        }
                        loadMembers();
                    }
                });
            }
        });
    }

    private void addParticipants() {
        Intent intent = new Intent(this, AddParticipantsActivity.class);
        intent.putExtra("GroupName", groupName);
        intent.putExtra("groupJidd", roomJid);
        // The members are copied into a new list for the parcelable extra, so the other screen
        // gets a snapshot.
        intent.putParcelableArrayListExtra(Constants.ARRAY_INTENT_KEY, new ArrayList<>(members));
        startActivityForResult(intent, REQUEST_ADD_PARTICIPANTS);
    }

    // ---------------------------------------------------------------------------------------
    // Leaving
    // ---------------------------------------------------------------------------------------

    private void confirmLeave() {
        // Leaving always goes through this confirmation, which names the group.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.group_detail_leave_confirm, groupName))
                .setPositiveButton(R.string.group_detail_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveGroup();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Unsubscribes from the room (as deleting a group chat does in DataUsageAndStorageDetailScreen)
     * and marks the chat-list row as left.
     */
    private void leaveGroup() {
        // Like runGroupAction, this refuses to start without a room JID and an authenticated
        // connection.
        if (roomBareJid == null || connection() == null) {
            Toast.makeText(this, R.string.group_detail_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The unsubscribe result is not checked, so the row update and the closing toast
                // follow in every case.
                MyXMPP.getInstance().UnSubscribeStanza(Settings.UserMSISDN, roomJid, Settings.UserMSISDN + "@" + Settings.getUrls()[1]);
                try {
                    // Without a local row, nothing is marked as left; a database error is only
                    // logged.
                    RecentTableRoom recent = Utilities.getDataBaseObject().recentChatDAO().getDataByJid(roomJid);
                    if (recent != null) {
                        recent.setRECENT_IS_GROUP_LEFT(1);
                        Utilities.getDataBaseObject().recentChatDAO().updateCurrentEntry(recent);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "recent row: " + e);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The toast and finish run on the UI thread once the background work is
                        // done.
                        Toast.makeText(GroupDetailActivity.this, R.string.group_detail_left, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}

/*
 * Shows a profile pop-up for one chat-list entry, reading the contact or room JID, name, group
 * flags and thumbnail path from the launching intent in onCreate. showPicture picks the image: a
 * room uses the passed thumbnail; a contact is first checked against the blocked-contacts table,
 * then against the phone-contact model's privacy fields. Each click handler first checks the JID
 * and does nothing when it is empty. The message and details buttons hand off to another screen
 * and finish the pop-up, while tapping the picture leaves the pop-up open underneath the viewer.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.mikhaellopez.circularimageview.CircularImageView;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * Profile pop-up opened from a chat-list avatar with the shared-element transition "profile".
 * Extras: rcontact_jid, rcontact_name, rgroup_chat, statusLeft, r_profile_picture (the row's
 * thumbnail path) and address. Shows the picture and name, with buttons to open the chat and the
 * contact's (or group's) details; tapping the picture opens it full screen.
 */
public class DialogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These four fields start with defaults and are read by all three click handlers; groupChat
     * and statusLeft are forwarded to the chat screen unchanged.
     */
    private String contactJid = "";
    private String contactName = "";
    private String groupChat = "0";
    private String statusLeft = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCompat requires window features to be requested before setContentView; calling this
        // after the layout is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_profile);

        Intent intent = getIntent();
        // Extras are normalised to "" here, so the later isEmpty, contains and split calls never
        // see null.
        contactJid = nonNull(intent.getStringExtra("rcontact_jid"));
        contactName = nonNull(intent.getStringExtra("rcontact_name"));
        // Only a non-empty extra replaces the default "0"; a missing or empty extra keeps it.
        if (!TextUtils.isEmpty(intent.getStringExtra("rgroup_chat"))) {
            groupChat = intent.getStringExtra("rgroup_chat");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("statusLeft"))) {
            statusLeft = intent.getStringExtra("statusLeft");
        }
        String picturePath = nonNull(intent.getStringExtra("r_profile_picture"));

        CircularImageView picture = findViewById(R.id.dialog_profile_picture);
        // Setting the name in code ties this view to the caller's shared-element transition even
        // if the layout gives it another name.
        ViewCompat.setTransitionName(picture, "profile");
        TextView name = findViewById(R.id.dialog_contact_name);
        name.setText(contactName);

        showPicture(picture, picturePath);

        picture.setOnClickListener(this);
        findViewById(R.id.btn_dialog_message).setOnClickListener(this);
        findViewById(R.id.btn_dialog_info).setOnClickListener(this);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Same rules as the chat-list row: a block either way, or a contact who hides the picture,
     * gives the undisclosed avatar. Otherwise the full-size picture is loaded, with the downloaded
     * thumbnail while it loads. A group shows the row's thumbnail.
     */
    private void showPicture(CircularImageView picture, String picturePath) {
        // Without a JID there is nothing to look up, so the placeholder is shown and the block and
        // privacy checks are skipped.
        if (TextUtils.isEmpty(contactJid)) {
            picture.setImageResource(R.drawable.ts_female_disclosed);
            return;
        }
        // Room JIDs bypass the block and privacy rules and use the thumbnail path from the intent.
        if (contactJid.contains("@conference")) {
            Utilities.setProfilePicRecyclerView(picturePath, picture);
            return;
        }
        // The row is keyed by the full JID; no row counts as not blocked.
        BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(contactJid);
        if (blockedContacts != null && (blockedContacts.isiBlocked() || blockedContacts.isOtherBlocked())) {
            picture.setImageResource(R.drawable.ts_female_disclosed);
            return;
        }
        // The local part before "@" is converted to the international form, and that one value
        // drives both the phone-book lookup and the image load.
        String userNumber = Utilities.getInternationalNumber(contactJid.split("@")[0]);
        PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(this, userNumber);
        // allowProfileDP 1 shows the picture to everyone, and 0 shows it only when IAmHisContact
        // is "Yes". Example: 0 with "No", any other value, or no model at all gives the
        // placeholder.
        if (phoneContactsModel != null
                && ((phoneContactsModel.getAllowProfileDP() == 0 && "Yes".equals(phoneContactsModel.getIAmHisContact()))
                || phoneContactsModel.getAllowProfileDP() == 1)) {
            Utilities.showFullImage(userNumber, picture);
        } else {
            picture.setImageResource(R.drawable.ts_female_disclosed);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_dialog_message) {
            openChat();
        } else if (id == R.id.btn_dialog_info) {
            openDetails();
        } else if (id == R.id.dialog_profile_picture) {
            openPicture();
        }
    }

    /** Opens the conversation the way the chat list does. */
    private void openChat() {
        if (TextUtils.isEmpty(contactJid)) {
            return;
        }
        Intent intent = new Intent(DialogActivity.this, ChatActivityExtended.class);
        intent.putExtra("rcontact_jid", contactJid);
        intent.putExtra("rcontact_name", contactName);
        intent.putExtra("rgroup_chat", groupChat);
        intent.putExtra("statusLeft", statusLeft);
        // CLEAR_TOP removes any screens above an existing chat screen in the task, and finishing
        // the pop-up keeps Back from returning to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A contact opens Contact_Detail_New with the number, its phone-book id and name; a group
     * (JID with "@conference") opens GroupDetailActivity, which needs the network.
     */
    private void openDetails() {
        if (TextUtils.isEmpty(contactJid)) {
            return;
        }
        // For a room this is the room's local part, which the group branch never uses.
        String msisdn = contactJid.split("@")[0];
        if (!contactJid.contains("@conference")) {
            String contactId = Utilities.getContactID(this, msisdn);
            Intent intent = new Intent(DialogActivity.this, Contact_Detail_New.class);
            intent.putExtra("caller_id", "" + contactId);
            intent.putExtra("caller_name", "" + Utilities.getContactName(this, msisdn));
            intent.putExtra("contact_number", "" + msisdn);
            // This static flag stays set after the screen starts, for other code to read.
            Constants.FromContactDetail = true;
            startActivity(intent);
            finish();
        } else if (Utilities.isNetworkAvailable(this)) {
            Intent intent = new Intent(DialogActivity.this, GroupDetailActivity.class);
            intent.putExtra(Constants.Group_Name_Text, contactName);
            intent.putExtra(Constants.Group_Members_Text, contactJid);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.sa_check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void openPicture() {
        if (TextUtils.isEmpty(contactJid)) {
            return;
        }
        // The viewer gets only the JID and name, not the thumbnail path, and the pop-up is not
        // finished, so Back returns here.
        Intent intent = new Intent(DialogActivity.this, ProfileImageDisplayActivity.class);
        intent.putExtra("rcontact_jid", contactJid);
        intent.putExtra("rcontact_name", contactName);
        startActivity(intent);
    }
}

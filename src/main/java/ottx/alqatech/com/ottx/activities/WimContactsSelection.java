/*
 * Shows the synced contacts flagged as app users (is_wim='1') in a searchable list and opens a
 * one-to-one chat with the tapped contact. A CursorLoader queries the phone-contacts provider, and
 * the resulting cursor is swapped into a CursorAdapter that fills each row with presence, status,
 * blocked state and profile picture. Each search keystroke sets mSearchTerm and restarts the same
 * loader, so onCreateLoader rebuilds the selection. Taps on a passcode-protected contact keep the
 * chat target in fields until an EventBus event with status 29 arrives, and events with status
 * 8715 refresh a row's picture through hashMapReference.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;

public class WimContactsSelection extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    ListView contactListView;
    SyncedContactsAdapter syncedContactsAdapter;
    ImageView back_button;
    EditText searchEditText;
    /**
     * Null means no filter; setSearchQuery never stores an empty string here, so onCreateLoader
     * needs only a null check.
     */
    private String mSearchTerm;
    /**
     * Rebuilt on every onCreateLoader call; it holds either the bare is_wim filter or the filter
     * plus the name LIKE clauses.
     */
    String SELECTION = null;
    /**
     * Maps a phone number to the row holder that last loaded that contact's picture, so a
     * picture-changed event can reload just that row; bindView removes a holder before reuse so a
     * recycled view is never keyed under an old number.
     */
    HashMap<String, SyncedContactsAdapter.ViewHolder> hashMapReference = new HashMap<>();
    /**
     * These three fields hold the contact picked while the passcode prompt is open; the status-29
     * event reads them to open the chat.
     */
    private String globalNumber;
    private String globalDisplayJid;
    private String globalName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wim_contacts_selection);

        initialize();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {

        contactListView = (ListView) findViewById(R.id.contactListView);
        contactListView.setScrollBarSize(4);

        syncedContactsAdapter = new SyncedContactsAdapter(this, null, 0);
        contactListView.setAdapter(syncedContactsAdapter);

        // Loader id 0 is the same id that setSearchQuery restarts, so a search replaces this query
        // rather than adding a second loader.
        getSupportLoaderManager().initLoader(0, null, this);

        back_button = (ImageView) findViewById(R.id.back_button);
        searchEditText = (EditText) findViewById(R.id.edt_msg_search);

        searchEditText.setTextColor(getResources().getColor(R.color.white_color));

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The textWatcher field is assigned when the activity object is built, before onCreate, so
        // it is already non-null here.
        searchEditText.addTextChangedListener(textWatcher);
        contactListView.setOnItemClickListener(this);

    }

    /**
     * Every text change, including each typed or deleted character, restarts the contact query via
     * setSearchQuery.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setSearchQuery(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Binds rows of the phone-contacts cursor to synced_contacts_layout views; the cursor arrives
     * later through swapCursor in onLoadFinished.
     */
    private class SyncedContactsAdapter extends CursorAdapter {

        private LayoutInflater layoutInflater;

        SyncedContactsAdapter(Context context, Cursor c, int flags) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * One provider instance per adapter, used in bindView to fetch each contact's presence row
         * by phone number.
         */
        WClanDatabaseProvider db = new WClanDatabaseProvider(WimContactsSelection.this);

        /**
         * Caches the row's child views in the view tag so bindView avoids repeated findViewById
         * calls on recycled rows.
         */
        public class ViewHolder {
            TextView eachContactName;
            TextView eachContactStatus;
            CircularImageView img_contact_item_image;
            CircularImageView contacts_user_status;
            ImageView favourite_unfavourite;
            ImageView ivBlocked;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = WimContactsSelection.this.getLayoutInflater().inflate(R.layout.synced_contacts_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.eachContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.eachContactStatus = (TextView) view.findViewById(R.id.eachContactStatus);
            holder.img_contact_item_image = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.contacts_user_status = (CircularImageView) view.findViewById(R.id.contacts_user_status);
            holder.favourite_unfavourite = (ImageView) view.findViewById(R.id.favourite_unfavourite);
            holder.ivBlocked = (ImageView) view.findViewById(R.id.ivBlocked);
            view.setTag(holder);

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            String PHONE_CONTACT_NAME;
            String PHONE_CONTACT_NUMBER;
            String PHONE_CONTACT_STATUS;


            ViewHolder holder = (ViewHolder) view.getTag();
            // Recycled views carry a holder that may still be mapped to the previous contact's
            // number; removing it first stops a later picture event from drawing into a row that
            // now shows someone else.
            hashMapReference.values().remove(holder);

            cursor.getString(cursor.getColumnIndex("_id"));
            PHONE_CONTACT_NAME = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            PHONE_CONTACT_NUMBER = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            PHONE_CONTACT_STATUS = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
            cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            cursor.getString(cursor.getColumnIndex("phone_presence_type"));
            cursor.getInt(cursor.getColumnIndex("is_favourite"));

            // Capitalises only the first letter, e.g. "sara" becomes "Sara"; the name must be
            // non-null and non-empty or substring throws.
            final String displayName = PHONE_CONTACT_NAME.substring(0, 1).toUpperCase() + PHONE_CONTACT_NAME.substring(1);
            holder.eachContactName.setText(displayName);

            holder.favourite_unfavourite.setVisibility(View.GONE);

            // The user's own number stays in the cursor but its row is hidden; the else restores
            // visibility because the view may be recycled from that hidden row.
            if (PHONE_CONTACT_NUMBER.equalsIgnoreCase(Settings.UserMSISDN)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // The result is dereferenced without a null check, so getColumn must return a model
            // object even for unknown numbers.
            PresenceModel model = db.getColumn(PHONE_CONTACT_NUMBER);

            // A null presenceMSISDN sends the row to the last branch, which shows the away icon
            // and the default text.
            if (model.presenceMSISDN != null) {

                // By Java precedence this reads (type is set, not "null" and "available") OR mode
                // is "available"; for example type "available" with mode "away" enters this branch
                // and shows the away icon.
                if (!TextUtils.isEmpty(model.presenceType) && !model.presenceType.equalsIgnoreCase("null")
                        && model.presenceType.equalsIgnoreCase("available")
                        || model.presenceMode.equalsIgnoreCase("available")) {

                    if (model.presenceMode.equalsIgnoreCase("chat")) {
                        holder.contacts_user_status.setImageResource(R.drawable.available);
                    } else if (model.presenceMode.equalsIgnoreCase("away")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (model.presenceMode.equalsIgnoreCase("dnd")) {
                        holder.contacts_user_status.setImageResource(R.drawable.busy);
                    } else if (model.presenceMode.equalsIgnoreCase("xa")) {
                        holder.contacts_user_status.setImageResource(R.drawable.invisible);
                    }
                    holder.eachContactStatus.setText(model.presenceStatus);
                    if (TextUtils.isEmpty(model.presenceStatus)) {
                        holder.eachContactStatus.setText("Don't disturb, In office");
                    }
                } else {
                    // Here the type is not available, so chat and available modes are both shown
                    // with the away icon instead of the available one.
                    if (model.presenceMode.equalsIgnoreCase("chat") || model.presenceMode.equalsIgnoreCase("available")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (model.presenceMode.equalsIgnoreCase("away")) {
                        holder.contacts_user_status.setImageResource(R.drawable.away);
                    } else if (model.presenceMode.equalsIgnoreCase("dnd")) {
                        holder.contacts_user_status.setImageResource(R.drawable.busy);
                    } else if (model.presenceMode.equalsIgnoreCase("xa")) {
                        holder.contacts_user_status.setImageResource(R.drawable.invisible);
                    }
                    holder.eachContactStatus.setText(model.presenceStatus);
                    if (TextUtils.isEmpty(model.presenceStatus)) {
                        holder.eachContactStatus.setText("Don't disturb, In office");
                    }
                }
            } else {
                holder.contacts_user_status.setImageResource(R.drawable.away);
                holder.eachContactStatus.setText("Don't disturb, In office");
            }

            // Whatever presence text was set above is replaced here: the contact's own status
            // column wins unless it is empty or the literal "null", in which case the app's
            // default status string is used.
            if (!TextUtils.isEmpty(PHONE_CONTACT_STATUS) && !PHONE_CONTACT_STATUS.equalsIgnoreCase("null")) {
                holder.eachContactStatus.setText(PHONE_CONTACT_STATUS);
            } else {
                holder.eachContactStatus.setText(getResources().getString(R.string.status_text_using_wim));
            }

            String internationalNumber = Utilities.getInternationalNumber(PHONE_CONTACT_NUMBER);
            internationalNumber = Utilities.excludeIrreleventCharacters(internationalNumber);
            // Builds the contact's JID as international number plus "@" plus the second configured
            // URL plus "/clan", the same form onItemClick builds, so the blocked lookup keys
            // match.
            String s = internationalNumber + "@" + Settings.getUrls()[1] + "/clan";

            BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(s);

            // A block from either side shows the placeholder picture and the blocked marker and
            // hides the presence icon.
            if (blockedContacts != null && blockedContacts.isiBlocked() || blockedContacts != null && blockedContacts.isOtherBlocked()) {
                holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.ivBlocked.setVisibility(View.VISIBLE);
            } else {
                // Visibilities are reset explicitly because a recycled view may still show the
                // blocked state of a previous contact.
                holder.contacts_user_status.setVisibility(View.VISIBLE);
                holder.ivBlocked.setVisibility(View.GONE);

                PhoneContactsModel contactsModel = XmppUtils.getPhoneContactsModel(context, internationalNumber);

                if (contactsModel != null) {
                    int isAllowProfile = contactsModel.getAllowProfileDP();

                    if (contactsModel.getIAmHisContact() != null) {
                        // Reads as (allow 0 and listed as his contact) or allow 1; e.g. allow 0
                        // with "Yes" or allow 1 loads the real picture, while allow 0 with "No"
                        // gets the placeholder.
                        if (isAllowProfile == 0 && (contactsModel.getIAmHisContact().equalsIgnoreCase("Yes")) || isAllowProfile == 1) {
                            // Registered only when the real picture is loaded, so picture-changed
                            // events refresh only rows that are allowed to show it.
                            hashMapReference.put(PHONE_CONTACT_NUMBER, holder);
                            Utilities.setProfilePicGlide(internationalNumber, holder.img_contact_item_image);
                        } else {
                            holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                        }
                    } else {
                        holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                    }
                } else {
                    holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);

                }
            }
        }
    }

    /**
     * Starts ChatActivityExtended for a one-to-one chat and then finishes this screen so Back does
     * not return to the picker.
     */
    private void gotoChatActivity(String globalDisplayJid, String globalNumber, String globalName) {
        Intent intent = new Intent(WimContactsSelection.this, ChatActivityExtended.class);
        intent.putExtra("rcontact_jid", globalDisplayJid);

        if (TextUtils.isEmpty(globalName)) {
            // Without a cursor name, the display name falls back to a lookup by phone number.
            intent.putExtra("rcontact_name", Utilities.getContactName(WimContactsSelection.this, globalNumber));
        } else {
            intent.putExtra("rcontact_name", globalName);
        }

        intent.putExtra("rgroup_chat", "0");

        startActivity(intent);

        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with register in onStart, so events reach this screen only between onStart and
        // onStop.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        switch (event.getstatus()) {

            // a contact's profile picture changed
            case 8715:
                // The event data is used both as the map key and as the number handed to the
                // picture loader.
                String data = event.getdata();
                SyncedContactsAdapter.ViewHolder holder = hashMapReference.get(data);
                if (holder != null) {
                    Utilities.setProfilePicGlide(data, holder.img_contact_item_image);
                }
                break;

            // passcode accepted for the selected contact
            case 29:
                // Uses the contact stored by onItemClick when the passcode prompt was shown with
                // request code 29.
                gotoChatActivity(globalDisplayJid, globalNumber, globalName);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Cursor c = syncedContactsAdapter.getCursor();
        // Reads the tapped row straight from the adapter's cursor, so position must index that
        // cursor.
        c.moveToPosition(position);

        String PHONE_CONTACT_NAME = c.getString(c.getColumnIndex("phone_contact_name"));
        String PHONE_CONTACT_NUMBER = c.getString(c.getColumnIndex("phone_contact_number"));

        // Built from the international number, with the same conversion used for the
        // blocked lookup.
        String displayJid = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(PHONE_CONTACT_NUMBER)) + "@" + Settings.getUrls()[1] + "/clan";

        // The own-number row is hidden in bindView, but this check still refuses a self-chat if
        // that row is reached.
        if (PHONE_CONTACT_NUMBER.equalsIgnoreCase(Settings.UserMSISDN)) {

            Toast.makeText(WimContactsSelection.this, getResources().getString(R.string.same_user_chat_message), Toast.LENGTH_SHORT).show();

            return;
        }

        // Zero means no passcode, so the chat opens at once; any other value shows the prompt and
        // defers the chat to the status-29 event.
        int isPassCodeEnabled = XmppUtils.getIsPassCodeEnabled(WimContactsSelection.this, displayJid);

        if (isPassCodeEnabled == 0) {
            gotoChatActivity(displayJid, PHONE_CONTACT_NUMBER, PHONE_CONTACT_NAME);
        } else {
            Utilities.propmptPasscode(WimContactsSelection.this, 29);
            // Stored after the prompt call; the chat opens only when the matching event arrives,
            // so these must be set before it is handled.
            globalDisplayJid = displayJid;
            globalNumber = PHONE_CONTACT_NUMBER;
            globalName = PHONE_CONTACT_NAME;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Includes _id, which CursorAdapter needs, along with every column bindView reads by name.
        String[] mProjection =
                {
                        "_id",
                        "phone_contact_id",
                        "phone_contact_name",
                        "is_wim",
                        "is_favourite",
                        "phone_contact_status",
                        "phone_presence_mode",
                        "phone_presence_type",
                        "phone_contact_number"
                };

        String[] selectionArgs = null;

        if (mSearchTerm == null) {
            SELECTION = "is_wim='1'";
        } else {
            // Case-insensitive match via LOWER on both sides; each ? takes one selectionArgs entry
            // in order.
            SELECTION = "( is_wim='1' ) AND " +
                    " " +
                    " (  LOWER ( phone_contact_name ) LIKE LOWER ( ? )" +
                    "  OR  LOWER ( phone_contact_name)  LIKE LOWER ( ? )" +
                    "  OR  LOWER ( phone_contact_name)  LIKE LOWER ( ? )" +
                    "  ) ";
            // For search "an" the first pattern is "%an%", matching any name containing "an", such
            // as "Hannah".
            selectionArgs = new String[]{
                    "%" + mSearchTerm + "%",
                    "% " + mSearchTerm + "%",
                    "% " + mSearchTerm + "%"
            };
        }


        Loader<Cursor> cursorLoader = new CursorLoader(this, WClanDatabaseProvider.PHONE_CONTACTS_URI,
                mProjection, SELECTION, selectionArgs, null);

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader owns the cursor, so swapCursor hands the new one to the adapter and leaves
        // the old one for the loader to close.
        syncedContactsAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference when the loader's cursor is about to become invalid.
        syncedContactsAdapter.swapCursor(null);
    }

    public void setSearchQuery(String query) {
        // An empty query clears the filter so the full list of app users returns.
        if (TextUtils.isEmpty(query)) {
            mSearchTerm = null;
        } else {
            mSearchTerm = query;
        }
        // Restarting rebuilds the query through onCreateLoader with the new mSearchTerm; results
        // arrive in onLoadFinished.
        getSupportLoaderManager().restartLoader(0, null, this);
    }
}

/*
 * Shows the user's contacts in three lists, each filled from
 * WClanDatabaseProvider.PHONE_CONTACTS_URI by its own CursorLoader: all phone contacts, contacts
 * flagged is_wim, and contacts flagged is_favourite. Each loader ID feeds one CursorAdapter
 * through onLoadFinished and onLoaderReset, and the two tab labels switch which list is visible.
 * Row clicks and row buttons open the contact detail or chat screen. When a passcode is set for
 * the contact's JID, Utilities.propmptPasscodeContactsFragment is called with code 27 or 28, and
 * onMessageEvent handles those same two codes. Favourite toggles write both to the database
 * through XmppUtils.updateFavourite and to the comma-separated Settings.favoriteContacts string.
 * Adapters record which view holder shows which contact's picture, so a picture-refresh event can
 * repaint just that row.
 */
package ottx.alqatech.com.ottx.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ContactsQuery;
import ottx.alqatech.com.ottx.Utils.DialUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;
import ottx.alqatech.com.ottx.room.BlockedContacts;

/**
 * Acts as the loader callback for all three lists and as the click listener for both tab labels,
 * so onClick and the loader callbacks tell their callers apart by view ID and loader ID.
 */
public class ContactsFragmentNew extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Argument key read in onCreate into isFromCalling; a missing key or missing arguments leave
     * it false.
     */
    public static final String KEY_FROM_CALLING = "fromC";
    /**
     * Loader IDs are registered on the hosting activity's LoaderManager in InitializeWidgets and
     * reStartLoader, so they share a namespace with any other loader of that activity.
     * onCreateLoader, onLoadFinished and onLoaderReset switch on the literals 0, 1 and 2, which
     * must stay equal to these three constants.
     */
    private final int ALL_CONTACTS_LOADER_ID = 0;
    private final int WIM_CONTACTS_LOADER_ID = 1;
    private final int FAVOURITES_CONTACTS_ID = 2;
    ListView contactListView;
    ListView wimContactsListView;
    ListView favouritesListview;
    FavouriteAdapter favouriteAdapter;
    SyncedContactsAdapter syncedContactsAdapter;
    Cursor cursorContacts;
    Cursor cursorWim;
    Cursor cursorFavourites;
    View header;
    private TextView txtProfileNumber;
    /**
     * Adapter for the all-contacts list; it is public because its inner ViewHolder type is the
     * value type of hashMapReference.
     */
    public PhoneContactsAdpater messageChatAdapter;
    RelativeLayout view_to_hide_show_list;
    private TextView txtProfileBalance, txtFavContacts, txtAllContacts;
    private boolean isFromCalling;
    View all_indicatior, fav_indicatior;
    private ArrayList<String> favUsersList = new ArrayList<>();
    boolean isAlreadyExistFav = false;
    /**
     * Maps a contact's phone_contact_number, exactly as stored in the row, to the holder that last
     * had a profile picture loaded for it. onMessageEvent uses this map to repaint one visible
     * row. PhoneContactsAdpater.bindView removes a recycled holder before it can be registered
     * again, so the map does not point a contact at a view now showing someone else.
     */
    HashMap<String, PhoneContactsAdpater.ViewHolder> hashMapReference = new HashMap<>();
    /**
     * Same role as hashMapReference, for the favourites list; FavouriteAdapter.bindView maintains
     * it.
     */
    HashMap<String, FavouriteAdapter.ViewHolder> hashMapReferenceFavourite = new HashMap<>();
    /**
     * Static tab flags, shared by every instance and readable from other classes. onClick sets
     * exactly one of isAll and isFavorite to true and sets isWhatsUp to false in both branches.
     */
    public static boolean isAll = true, isWhatsUp, isFavorite;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.contacts_frament_new, container, false);
        // CONTACT_SELECTION must be set before onLoadFinished runs for loader 0, which reads it.
        CONTACT_SELECTION = ContactsQuery.SELECTION;
        // InitializeWidgets must run before SetMyProfileNumber, because it assigns
        // txtProfileBalance and txtProfileNumber, which SetMyProfileNumber writes to.
        InitializeWidgets(v);
        SetMyProfileNumber();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment takes part in the options menu of its host activity.
        setHasOptionsMenu(true);
        if (getArguments() == null)
            return;
        // Only reached when arguments were supplied; otherwise isFromCalling keeps its default of
        // false.
        isFromCalling = getArguments().getBoolean(KEY_FROM_CALLING, false);
    }

    public void changeName() {
        // Guard for calls made before onCreateView has inflated the header, when the field is
        // still null.
        if (txtProfileNumber != null) {
            txtProfileNumber.setText(Settings.FirstName);
        }
    }

    private void SetMyProfileNumber() {
        // The header shows the formatted own number and first name only when a number is stored.
        // Settings.UserMSISDN must be non-null here, because isEmpty is called on it directly.
        if (!Settings.UserMSISDN.isEmpty()) {
            txtProfileBalance.setText(getResources().getString(R.string.my_number_text) + " " + Utilities.getForamttedNumberInternationalFormat(Settings.UserMSISDN));
            txtProfileNumber.setText(Settings.FirstName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "" + hidden);
        // With show/hide fragment transactions the fragment stays attached, so becoming visible
        // again is the point at which all three lists are forced to requery.
        if (!hidden) {
            reStartLoader();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister call in onStop. EventBus rejects a second
        // registration of the same subscriber, so the two calls must stay in matching lifecycle
        // callbacks.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Codes 27 and 28 are the codes this class passes to
        // Utilities.propmptPasscodeContactsFragment on the contact-detail path and the chat path.
        // Here they lead to those same two destinations, using the name, JID and contact ID
        // carried by the event.
        int status = event.getstatus();
        switch (status) {
            case 27:
                gotocontactDetail(event.getDisplayName(), event.getDisplayJID(), event.getContactId());
                break;
            case 28:
                intetnToCHatActivtiy(event.getDisplayJID(), event.getDisplayName());
                break;
            case 8715:
                // reload the profile picture of the contact in the event
                String jid = event.getdata();
                // The lookup key is the event's data string. Holders are stored under the row's
                // raw phone_contact_number, so a row is repainted only when the event data equals
                // that exact string.
                PhoneContactsAdpater.ViewHolder holder = hashMapReference.get(jid);
                if (holder != null) {
                    Utilities.setProfilePicGlide(jid, holder.img_contact_item_image);
                }

                // A contact can appear in both lists at once, so both maps are checked
                // independently, and both rows are repainted when both hold the contact.
                FavouriteAdapter.ViewHolder holderFavourite = hashMapReferenceFavourite.get(jid);
                if (holderFavourite != null) {
                    Utilities.setProfilePicGlide(jid, holderFavourite.img_contact_item_image);
                }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop means events posted while the fragment is stopped are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
    }


    void InitializeWidgets(View v) {
        contactListView = (ListView) v.findViewById(R.id.contactListView);
        contactListView.setScrollBarSize(4);
        wimContactsListView = (ListView) v.findViewById(R.id.wimContactsListView);
        favouritesListview = (ListView) v.findViewById(R.id.favourites);
        // All three adapters start with no cursor; their data arrives only through onLoadFinished
        // once the loaders below deliver.
        messageChatAdapter = new PhoneContactsAdpater(getActivity(), null, 0);
        syncedContactsAdapter = new SyncedContactsAdapter(getActivity(), null, 0);
        favouriteAdapter = new FavouriteAdapter(getActivity(), null, 0);
        all_indicatior = v.findViewById(R.id.all_indicatior);
        fav_indicatior = v.findViewById(R.id.fav_indicatior);
        // The header is inflated without a parent because ListView.addHeaderView attaches it.
        header = getLayoutInflater().inflate(R.layout.contacts_header, null);
        TextView button = (TextView) header.findViewById(R.id.txtInviteFriend);
        // The header is added before setAdapter below, which older ListView versions require. It
        // becomes position 0 of contactListView, which is why that list's click handler subtracts
        // one from the position.
        contactListView.addHeaderView(header);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                startActivity(Intent.createChooser(shareIntent, "Talkshawk"));
            }
        });

        txtProfileNumber = (TextView) header.findViewById(R.id.txtProfileNumber);
        // Sets the name immediately. SetMyProfileNumber later overwrites both header lines when an
        // own number is stored.
        txtProfileNumber.setText(Settings.FirstName);
        contactListView.setAdapter(messageChatAdapter);
        wimContactsListView.setAdapter(syncedContactsAdapter);
        favouritesListview.setAdapter(favouriteAdapter);
        txtAllContacts = (TextView) v.findViewById(R.id.txtAllContacts);
        txtFavContacts = (TextView) v.findViewById(R.id.txtFavContacts);
        txtFavContacts.setOnClickListener(this);
        txtAllContacts.setOnClickListener(this);
        txtProfileBalance = (TextView) header.findViewById(R.id.txtProfileBalance);
        // initLoader reuses a loader that already exists for the same ID and re-delivers its last
        // result; otherwise it creates one through onCreateLoader.
        getActivity().getSupportLoaderManager().initLoader(ALL_CONTACTS_LOADER_ID, null, this);
        getActivity().getSupportLoaderManager().initLoader(WIM_CONTACTS_LOADER_ID, null, this);
        getActivity().getSupportLoaderManager().initLoader(FAVOURITES_CONTACTS_ID, null, this);
        FloatingActionButton fabAdd = (FloatingActionButton) v.findViewById(R.id.btnFabAddContact);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // Build.VERSION.SDK is the API level as a string, so it is parsed before
                // comparing. Levels 15 and above get the extra that asks the contacts editor to
                // return after saving.
                if (Integer.valueOf(Build.VERSION.SDK) > 14) {
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                }
                // Opens the system "insert contact" screen with request code 100.
                startActivityForResult(intent, 100);
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cursor belongs to the loader and is shared with the adapter. Moving it here
                // changes the position that the adapter's next bindView starts from, but
                // CursorAdapter moves it again before each bind.
                Cursor cur = messageChatAdapter.getCursor();
                // position 0 is the header view
                int positionCursor = position - 1;

                // A click on the header gives position 0 and therefore -1 here, so nothing
                // happens. For example, list position 3 reads cursor row 2.
                if (positionCursor == -1) {
                    return;
                }

                cur.moveToPosition(positionCursor);

                String phone_contact_id = cur.getString(cur.getColumnIndex("phone_contact_id"));
                String phone_contact_name = cur.getString(cur.getColumnIndex("phone_contact_name"));
                String phone_contact_number = cur.getString(cur.getColumnIndex("phone_contact_number"));
                int is_wim = cur.getInt(cur.getColumnIndex("is_wim"));
                String contactNumber = Utilities.getInternationalNumber(phone_contact_number);
                contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
                // Builds the JID from the normalised number: international format, irrelevant
                // characters stripped, then the domain from Settings.getUrls()[1] and the "/clan"
                // resource. The chat buttons and the other click handlers build the same form.
                String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
                // A flag of 1 routes through the passcode prompt with code 27; onMessageEvent then
                // opens the detail screen for that code. Any other value goes on directly.
                if (XmppUtils.getIsPassCodeEnabled(getActivity(), jid) == 1) {
                    Utilities.propmptPasscodeContactsFragment(getActivity(), 27, phone_contact_name, contactNumber, phone_contact_id);
                } else {
                    // Only contacts marked is_wim open the detail screen; other contacts just show
                    // a toast.
                    if (is_wim == 1) {
                        gotocontactDetail(phone_contact_name, contactNumber, phone_contact_id);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.this_contact_is_not_using), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        wimContactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // This list has no header view, so the click position is used as the cursor row
                // unchanged.
                Cursor cursor = syncedContactsAdapter.getCursor();
                cursor.moveToPosition(i);
                String phone_contact_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
                String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                String contactNumber = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                contactNumber = Utilities.getInternationalNumber(contactNumber);
                contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
                // Same intent as gotocontactDetail, but opened without the passcode check the
                // other two lists perform.
                Intent contactDetail = new Intent(getActivity(), Contact_Detail_New.class);
                contactDetail.putExtra("caller_name", "" + phone_contact_name);
                contactDetail.putExtra("contact_number", "" + contactNumber);
                contactDetail.putExtra("caller_id", phone_contact_id);
                Constants.FromContactDetail = true;
                startActivity(contactDetail);
            }
        });
        favouritesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Cursor cursor = favouriteAdapter.getCursor();
                // The favourites list has no header either, so the click position is the cursor
                // row.
                cursor.moveToPosition(position);
                String phone_contact_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
                String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                String contactNumber = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                contactNumber = Utilities.getInternationalNumber(contactNumber);
                contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);

                String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
                // There is no is_wim test on this path; every favourite goes to the detail screen,
                // through the passcode prompt when its JID has one set.
                if (XmppUtils.getIsPassCodeEnabled(getActivity(), jid) == 1) {
                    Utilities.propmptPasscodeContactsFragment(getActivity(), 27, phone_contact_name, contactNumber, phone_contact_id);
                } else {

                    gotocontactDetail(phone_contact_name, contactNumber, phone_contact_id);
                }
            }
        });
        // Simulates a tap on the "all" tab so the initial visibility and the static tab flags are
        // set through onClick.
        txtAllContacts.performClick();
        // Repeats the indicator colours that the "all" branch of onClick has just applied.
        fav_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.action_bar_color_new));
        all_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));

    }

    /**
     * Shared by the list click paths and by event code 27. Concatenating with "" turns a null name
     * or number into the text "null" rather than passing null.
     */
    private void gotocontactDetail(String phone_contact_name, String contactNumber, String phone_contact_id) {
        Intent contactDetail = new Intent(getActivity(), Contact_Detail_New.class);
        contactDetail.putExtra("caller_name", "" + phone_contact_name);
        contactDetail.putExtra("contact_number", "" + contactNumber);
        contactDetail.putExtra("caller_id", phone_contact_id);
        // Static flag set just before the detail screen starts, for that screen or other code to
        // read.
        Constants.FromContactDetail = true;
        startActivity(contactDetail);
    }

    /**
     * Search text read by onLoadFinished and indexOfSearchQuery. Null or empty means no search
     * term: indexOfSearchQuery then returns -1, and onLoadFinished picks the unfiltered URI.
     */
    private String mSearchTerm;
    /**
     * Filled in onCreateView from ContactsQuery.SELECTION. onLoadFinished replaces an empty value
     * with null.
     */
    String CONTACT_SELECTION = "";

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                // "_id" is included in each projection because CursorAdapter requires an _id
                // column. The other columns are those that the bindView of the matching adapter
                // reads by name.
                String[] projection = new String[]{
                        "_id",
                        "phone_contact_id",
                        "phone_contact_name",
                        "is_wim",
                        "is_favourite",
                        "phone_contact_number",
                        "phone_contact_status",
                        "phone_presence_mode",
                        "phone_presence_type",
                };

                // "is_wim DESC" puts app users (is_wim 1) ahead of the rest, and the name sort keeps
                // each letter section together. The letter headers in PhoneContactsAdpater depend on
                // neighbouring rows, so changing this order moves where sections break.
                return new CursorLoader(getActivity(),
                        WClanDatabaseProvider.PHONE_CONTACTS_URI,
                        projection,
                        "phone_is_in_my_phone_contacts='1'",
                        null,
                        "is_wim DESC, phone_contact_name COLLATE NOCASE");
            case 1:
                String[] projectionWim = new String[]{
                        "_id",
                        "phone_contact_id",
                        "phone_contact_name",
                        "is_wim",
                        "is_favourite",
                        "phone_contact_status",
                        "phone_presence_mode",
                        "phone_presence_type",
                        "phone_contact_number",
                };

                // App-user list: rows with is_wim = '1', with no sort order given, so they arrive
                // in whatever order the provider returns.
                return new CursorLoader(getActivity(),
                        WClanDatabaseProvider.PHONE_CONTACTS_URI,
                        projectionWim,
                        "is_wim" + "='1'",
                        null,
                        null);
            // Favourites list: rows with is_favourite = '1', again with no sort order, so
            // FavouriteAdapter shows no section letters.
            case 2:
                String[] projectionFavourites = new String[]{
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

                return new CursorLoader(getActivity(),
                        WClanDatabaseProvider.PHONE_CONTACTS_URI,
                        projectionFavourites,
                        "is_favourite='1'",
                        null,
                        null);

            // An unknown ID produces no loader.
            default:
                // An invalid id was passed in
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case 0:

                // For loader 0, the search term and selection are examined before the cursor is
                // swapped. Only swapCursor decides what the all-contacts list shows.
                final String query = mSearchTerm;
                final Uri contactUri;
                if (query == null) {
                    contactUri = ContactsQuery.CONTENT_URI;
                } else {
                    contactUri = Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(mSearchTerm));
                }

                if (CONTACT_SELECTION.equalsIgnoreCase(""))
                    CONTACT_SELECTION = null;

                // swapCursor, unlike changeCursor, does not close the previous cursor; the loader
                // owns its cursors and closes them itself.
                messageChatAdapter.swapCursor(data);

                break;

            case 1:

                syncedContactsAdapter.swapCursor(data);
                break;
            case 2:

                favouriteAdapter.swapCursor(data);
                break;
        }

    }

    /**
     * Turns on fast scroll only when the list is longer than the screen. For example, with 50
     * entries including the header and entry 12 the last visible, 12 < 49 and fast scroll is
     * enabled; when the last entry is already visible it is disabled. It has to run after layout,
     * because getLastVisiblePosition needs laid-out children.
     */
    Runnable fitsOnScreen = new Runnable() {

        @Override
        public void run() {


            if (contactListView.getLastVisiblePosition() < contactListView.getCount() - 1) {
                contactListView.setFastScrollEnabled(true);
                contactListView.setFastScrollAlwaysVisible(false);
                Log.d("assadfasfdf", "" + contactListView.getScrollBarSize());
            } else {
                contactListView.setFastScrollEnabled(false);
                contactListView.setFastScrollAlwaysVisible(false);
            }
        }
    };

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {
            case 0:

                // The loader is about to close its cursor, so each adapter drops its reference
                // first and its list shows no rows.
                messageChatAdapter.swapCursor(null);
                break;
            case 1:

                syncedContactsAdapter.swapCursor(null);

                break;
            case 2:
                favouriteAdapter.swapCursor(null);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.txtFavContacts:
                // The app-user list is hidden in both tab branches; only the all-contacts list and
                // the favourites list are ever switched on here.
                contactListView.setVisibility(View.GONE);
                wimContactsListView.setVisibility(View.GONE);
                favouritesListview.setVisibility(View.VISIBLE);
                fav_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
                all_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.action_bar_color_new));
                // The static flags record the selected tab for other code; only the visibility
                // calls above change what is shown.
                isFavorite = true;
                isWhatsUp = false;
                isAll = false;
                break;
            case R.id.txtAllContacts:
                contactListView.setVisibility(View.VISIBLE);
                wimContactsListView.setVisibility(View.GONE);
                favouritesListview.setVisibility(View.GONE);
                fav_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.action_bar_color_new));
                all_indicatior.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
                isFavorite = false;
                isWhatsUp = false;
                isAll = true;
                break;
        }

    }

    /**
     * Non-static inner class, so bindView can use the fragment's hashMapReference, mSearchTerm,
     * resources and the add/remove-favourite helpers. Each bind rebuilds a row completely, because
     * rows are recycled and any view left unset would show the previous contact's state.
     */
    public class PhoneContactsAdpater extends CursorAdapter {
        WClanDatabaseProvider db = new WClanDatabaseProvider(getActivity());
        private LayoutInflater layoutInflater;

        /**
         * The cursor and flags arguments are ignored: the adapter always starts empty and with
         * flags 0, so it does not observe the cursor itself and relies on the loaders to deliver
         * fresh cursors.
         */
        PhoneContactsAdpater(Context context, Cursor cursor, int flags) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            // With a null root, the layout_ attributes on the item's root element are not applied;
            // the ListView gives the row default layout parameters.
            View view = getLayoutInflater().inflate(R.layout.phone_contact_item, null);
            ViewHolder holder = new ViewHolder();
            holder.txt_invite = (TextView) view.findViewById(R.id.txt_invite);
            holder.eachContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.section_title = (TextView) view.findViewById(R.id.section_title);
            holder.favourite_unfavourite = (LikeButton) view.findViewById(R.id.favourite);
            holder.contacts_user_status = (ImageView) view.findViewById(R.id.contacts_user_status);
            holder.ivBlocked = (ImageView) view.findViewById(R.id.ivBlocked);
            holder.send_message = (ImageView) view.findViewById(R.id.send_message);
            holder.img_contact_item_image = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.img_contact_item_simple = (CircularImageView) view.findViewById(R.id.img_contact_item_simple);
            holder.eachContactStatus = (TextView) view.findViewById(R.id.eachContactStatus);

            view.setTag(holder);
            return view;
        }

        /**
         * Caches the row's child views so bindView does not call findViewById on every bind;
         * newView stores it as the row view's tag.
         */
        public class ViewHolder {
            TextView section_title;
            TextView eachContactName;
            TextView eachContactStatus;
            CircularImageView img_contact_item_image;
            CircularImageView img_contact_item_simple;
            LikeButton favourite_unfavourite;
            ImageView send_message;
            ImageView contacts_user_status;
            ImageView ivBlocked;
            TextView txt_invite;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {


            // The row was built by newView, so its tag is always this adapter's ViewHolder.
            final ViewHolder holder = (ViewHolder) view.getTag();

            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            final String number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            final String phone_contact_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            int isWim = cursor.getInt(cursor.getColumnIndex("is_wim"));
            // Removes the entry, if any, that maps some contact to this recycled holder, so a
            // picture event for the row's previous contact no longer repaints it.
            // Collection.remove on values() removes only one matching entry.
            hashMapReference.values().remove(holder);
            int is_favourite = cursor.getInt(cursor.getColumnIndex("is_favourite"));
            String phone_contact_status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
            String phone_presence_mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            String phone_presence_type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
            holder.section_title.setVisibility(View.GONE);
            // Capitalises only the first letter for display, for example "alice" becomes "Alice".
            // The name must have at least one character.
            phone_contact_name = phone_contact_name.substring(0, 1).toUpperCase() + phone_contact_name.substring(1);
            holder.eachContactName.setText(phone_contact_name);
            int indexHightlight = indexOfSearchQuery(phone_contact_name);
            if (indexHightlight == -1) {
                holder.eachContactName.setText(phone_contact_name);
            } else {
                holder.eachContactName.setText(phone_contact_name);
            }

            if (number.equalsIgnoreCase(Settings.UserMSISDN)) {
                holder.send_message.setVisibility(View.GONE);
            } else {
                holder.send_message.setVisibility(View.VISIBLE);
            }

            // Non-app contacts show the invite label and the plain avatar, and hide chat,
            // favourite, presence icon and presence text.
            if (isWim == 0) {
                holder.send_message.setVisibility(View.GONE);
                holder.txt_invite.setVisibility(View.VISIBLE);
                holder.favourite_unfavourite.setVisibility(View.GONE);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.eachContactStatus.setVisibility(View.GONE);
                holder.img_contact_item_simple.setVisibility(View.VISIBLE);
                holder.img_contact_item_image.setVisibility(View.GONE);
            } else {
                // Presence for app users comes from the database row looked up by the raw number,
                // not from the phone_presence_* cursor columns that are read above.
                PresenceModel model = db.getColumn(number);
                if (model!=null) {
                    Log.e("model", new Gson().toJson(model));
                } else {
                    Log.e("model", "for " + number + " is " + "null");
                }
                if (model != null && model.presenceMSISDN!=null) {
                    // Only presence type "available" can show the green icon. In both branches a
                    // mode that matches none of the listed values leaves whatever icon the
                    // recycled view already had.
                    if (!TextUtils.isEmpty(model.presenceType) && !model.presenceType.equalsIgnoreCase("null") && model.presenceType.equalsIgnoreCase("available")) {

                        // Under type "available", modes map as follows: "chat" or "available" to
                        // available, "away" to away, "dnd" to busy and "xa" to invisible.
                        if (model.presenceMode.equalsIgnoreCase("chat") || model.presenceMode.equalsIgnoreCase("available")) {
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

                        // When the type is not "available", modes "chat" and "available" show the
                        // away icon instead, so a contact shows as available only when the type
                        // and the mode agree.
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
                }else {
                    // With no model, or a model without presenceMSISDN, the row falls back to the
                    // away icon and the fixed status text. That text, like the ones set above, is
                    // replaced later in this method.
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                }

                // Normalises the number the same way the click handlers do, so the blocked lookup
                // and the picture calls use the same JID form.
                String contactNumber = Utilities.getInternationalNumber(number);
                contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
                String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
                BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(jid);
                // A block in either direction, by me or by the other user, shows the placeholder
                // picture and the block icon instead of the presence icon.
                if (blockedContacts != null && blockedContacts.isiBlocked()) {
                    holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                    holder.contacts_user_status.setVisibility(View.GONE);
                    holder.ivBlocked.setVisibility(View.VISIBLE);
                } else if (blockedContacts != null && blockedContacts.isOtherBlocked()) {
                    holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                    holder.contacts_user_status.setVisibility(View.GONE);
                    holder.ivBlocked.setVisibility(View.VISIBLE);
                }
                else {
                    holder.contacts_user_status.setVisibility(View.VISIBLE);
                    holder.ivBlocked.setVisibility(View.GONE);
                    PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(context, contactNumber);
                    if (phoneContactsModel != null) {
                        int allowProfileDP = phoneContactsModel.getAllowProfileDP();
                        Log.e("phoneContactsModel", new Gson().toJson(phoneContactsModel));
                        if (allowProfileDP == 0 && phoneContactsModel.getIAmHisContact().equalsIgnoreCase("Yes") || (allowProfileDP == 1)) {
                            // Registers the holder only when a real picture is loaded, keyed by
                            // the raw cursor number, which is the key onMessageEvent must match.
                            hashMapReference.put(number, holder);
                            Utilities.setProfilePicGlide(contactNumber, holder.img_contact_item_image);
                        } else {
                            holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                        }
                    } else {
                        holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                    }
                }
                // Repeats the block test after the picture branch, so presence-icon and block-icon
                // visibility end up the same whichever picture path ran.
                holder.eachContactStatus.setVisibility(View.VISIBLE);
                holder.txt_invite.setVisibility(View.GONE);
                if (blockedContacts != null && blockedContacts.isiBlocked()) {
                    holder.contacts_user_status.setVisibility(View.GONE);
                    holder.ivBlocked.setVisibility(View.VISIBLE);
                } else if (blockedContacts != null && blockedContacts.isOtherBlocked()) {
                    holder.contacts_user_status.setVisibility(View.GONE);
                    holder.ivBlocked.setVisibility(View.VISIBLE);
                }else {
                    holder.contacts_user_status.setVisibility(View.VISIBLE);
                    holder.ivBlocked.setVisibility(View.GONE);
                }
                // Chat and favourite controls are shown for every app user, own number included.
                // The earlier send_message visibility choice is overwritten on both the app-user
                // and non-app-user paths.
                holder.send_message.setVisibility(View.VISIBLE);
                holder.favourite_unfavourite.setVisibility(View.VISIBLE);
                holder.img_contact_item_simple.setVisibility(View.GONE);
                holder.img_contact_item_image.setVisibility(View.VISIBLE);
                // Sets the heart from the row's is_favourite, which also clears any liked state
                // left on the recycled view.
                if (is_favourite == 0) {
                    holder.favourite_unfavourite.setLiked(false);
                } else {
                    holder.favourite_unfavourite.setLiked(true);
                }

            }
            // Runs for every row and replaces any status text set above. A missing, empty or
            // literal "null" phone_contact_status shows the default status string.
            if (!TextUtils.isEmpty(phone_contact_status) && !phone_contact_status.equalsIgnoreCase("null")) {
                holder.eachContactStatus.setText(phone_contact_status);
            } else {
                holder.eachContactStatus.setText(getResources().getString(R.string.status_text_using_wim));
            }

            // Listeners are set again on every bind, so each closure captures this row's number
            // rather than that of the row the view showed before.
            holder.txt_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                    startActivity(Intent.createChooser(shareIntent, "Talkshawk"));
                }
            });

            holder.send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String contactNumber = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(number));
                    String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
                    // Chatting with one's own number only shows a toast; otherwise
                    // gotoChatActivity applies the passcode check with code 28.
                    if (number.equalsIgnoreCase(Settings.UserMSISDN)) {
                        Toast.makeText(context, getResources().getString(R.string.same_user_chat_message), Toast.LENGTH_SHORT).show();
                    } else {
                        gotoChatActivity(jid, number);
                    }
                }
            });
            // Liking and unliking update the database flag and the comma-separated favourites
            // string together, so the two stay in step.
            holder.favourite_unfavourite.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    XmppUtils.updateFavourite(getActivity(), number, 1);
                    addContact(number);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    XmppUtils.updateFavourite(getActivity(), number, 0);
                    removeFavContact(number);
                }
            });

            // Section letter of this row: a leading "+" or digit is grouped under "#".
            String currentChrecter = getTitle(phone_contact_name);
            if (currentChrecter.equalsIgnoreCase("+") || currentChrecter.equalsIgnoreCase("0") || currentChrecter.equalsIgnoreCase("1") || currentChrecter.equalsIgnoreCase("2")
                    || currentChrecter.equalsIgnoreCase("3") || currentChrecter.equalsIgnoreCase("4") || currentChrecter.equalsIgnoreCase("5") || currentChrecter.equalsIgnoreCase("6")
                    || currentChrecter.equalsIgnoreCase("7") || currentChrecter.equalsIgnoreCase("8") || currentChrecter.equalsIgnoreCase("9")) {
                currentChrecter = "#";
            }

            // Reads the previous row's name by stepping the shared cursor back one row and then
            // forward again. The forward step is needed because cursor.isFirst() below, and the
            // rest of CursorAdapter, expect the cursor on the row being bound.
            String previousPhoneContactName = null;
            String previousChrecter = null;
            int currentposition = cursor.getPosition();
            // The previous name gets the same "#" mapping as the current one, so two numbers in a
            // row, such as "+44…" followed by "0123…", fall into one "#" section.
            if (currentposition > 0 && cursor.moveToPrevious()) {
                previousPhoneContactName = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                if (previousPhoneContactName.startsWith("+") || previousPhoneContactName.startsWith("0") || previousPhoneContactName.startsWith("1")
                        || previousPhoneContactName.startsWith("2") || previousPhoneContactName.startsWith("3") || previousPhoneContactName.startsWith("4")
                        || previousPhoneContactName.startsWith("5") || previousPhoneContactName.startsWith("6") || previousPhoneContactName.startsWith("7")
                        || previousPhoneContactName.startsWith("8") || previousPhoneContactName.startsWith("9")) {
                    previousPhoneContactName = "#";
                }
                cursor.moveToNext();
            } else {
                previousPhoneContactName = null;
            }
            if (previousPhoneContactName != null) {
                previousChrecter = getTitle(previousPhoneContactName);
            }
            // The first row always gets a title. A later row gets one when its letter differs from
            // the previous row's letter, compared case-insensitively because only the current name
            // was capitalised; for example "bob" followed by "Carl" gives B ≠ C, so "C" is shown.
            if (cursor.isFirst()) {
                // The title becomes visible only for non-app contacts. App users sort first, so
                // the letter sections appear only in the part of the list below them.
                if (isWim == 0) {
                    holder.section_title.setVisibility(View.VISIBLE);
                }
                holder.section_title.setText(currentChrecter);
            } else if (previousPhoneContactName != null) {
                if (!currentChrecter.equalsIgnoreCase(previousChrecter)) {
                    if (isWim == 0) {
                        holder.section_title.setVisibility(View.VISIBLE);
                    }
                    holder.section_title.setText(currentChrecter);
                } else {
                    holder.section_title.setVisibility(View.GONE);
                }
            }
            // For the user's own row, the invite label keeps its space but is not drawn.
            if (number.equalsIgnoreCase(Settings.UserMSISDN)) {

                holder.txt_invite.setVisibility(View.INVISIBLE);
            }
        }


        /**
         * Returns the first character of the name as its section letter. Callers apply the "#"
         * mapping for "+" and digits before comparing letters.
         */
        public String getTitle(String phone_contact_name) {

            if (phone_contact_name.substring(0, 1).isEmpty()) {
                return "*";
            } else {
                return phone_contact_name.substring(0, 1);
            }
        }

        /**
         * Passes straight to CursorAdapter, which returns the previous cursor without closing it.
         */
        @Override
        public Cursor swapCursor(Cursor oldCursor) {
            return super.swapCursor(oldCursor);
        }

        /**
         * Case-insensitive position of the search term in the name, using the default locale. For
         * example "Alice" with term "li" gives 1. With no term, or no match, the result is -1.
         */
        private int indexOfSearchQuery(String displayName) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return displayName.toLowerCase(Locale.getDefault()).indexOf(
                        mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }
    }

    /**
     * Builds a text / voice call / video call menu for a number. A text choice goes through
     * gotoChatActivity with the JID from JidUtils; the two call choices call DialUtils.DialNewCall
     * with a video flag of false or true.
     */
    private void showPopupWindows(final String number, View view) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the item as handled; unknown items return false.
                switch (item.getItemId()) {
                    case R.id.txt:
                        gotoChatActivity(JidUtils.formatTextMessageJid(number), number);
                        return true;
                    case R.id.voice_call:
                        DialUtils.DialNewCall(getContext(), false, number);
                        return true;
                    case R.id.video_call:
                        DialUtils.DialNewCall(getContext(), true, number);
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });
        popup.inflate(R.menu.popup_menu);
        popup.show();
    }

    /**
     * Appends the number to the comma-separated favourites string. For example "111" plus "222"
     * becomes "111,222", and an empty string becomes "222". There is no duplicate check, so liking
     * the same number twice adds it twice.
     */
    private void addContact(String number) {
        String items = Settings.favoriteContacts;
        // isEmpty() is called before the null test, so Settings.favoriteContacts must be non-null
        // when this runs.
        if (!items.isEmpty() && items != null && !items.equalsIgnoreCase("")) {
            if (!items.isEmpty()) {
                items = items + "," + number;
            } else {
                items = number;
            }
        } else {
            items = number;
        }
        // Both branches store the same value.
        if (!items.isEmpty()) {
            Settings.favoriteContacts = items;
        } else {
            Settings.favoriteContacts = items;
        }
        // Writes the updated Settings values to persistent storage through the application object.
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        app.SaveSettings();
    }

    /**
     * Removes a number from the comma-separated favourites string and saves the settings.
     */
    private void removeFavContact(String number) {
        ArrayList<String> items = new ArrayList<>(Arrays.asList(Settings.favoriteContacts.split(",")));
        // ArrayList.remove(Object) drops only the first equal entry. For example "111,222,111"
        // minus "111" gives "222,111", and a number that is not present leaves the string
        // unchanged.
        items.remove(number);
        String favContacts = TextUtils.join(",", items);
        Settings.favoriteContacts = favContacts;

        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        app.SaveSettings();
    }

    /**
     * Chat entry point for the row buttons. A JID with a passcode goes through the prompt with
     * code 28, which onMessageEvent handles; otherwise the chat opens at once.
     */
    private void gotoChatActivity(String jid, String number) {
        if (XmppUtils.getIsPassCodeEnabled(getActivity(), jid) == 1) {
            Utilities.propmptPasscodeContactsFragment(getActivity(), 28, number, jid, "");
        } else {
            intetnToCHatActivtiy(jid, number);
        }
    }

    /**
     * The first parameter carries the JID, not a plain number, and is passed on as "rcontact_jid".
     * The second is turned into a display name through Utilities.getContactName.
     */
    private void intetnToCHatActivtiy(String number, String name) {
        Intent intent;
        intent = new Intent(getActivity(), ChatActivityExtended.class);
        intent.putExtra("rcontact_jid", number);
        intent.putExtra("rcontact_name", Utilities.getContactName(getActivity(), name));
        // The group flag is passed as the string "0", not as an integer.
        intent.putExtra("rgroup_chat", "0");
        startActivity(intent);
    }

    /**
     * initLoader returns the loader already registered under each ID, or creates it. forceLoad
     * then makes it query again even when it already holds data, and each new result comes back
     * through onLoadFinished.
     */
    public void reStartLoader() {
        getActivity().getSupportLoaderManager().initLoader(ALL_CONTACTS_LOADER_ID, null, this).forceLoad();
        getActivity().getSupportLoaderManager().initLoader(WIM_CONTACTS_LOADER_ID, null, this).forceLoad();
        getActivity().getSupportLoaderManager().initLoader(FAVOURITES_CONTACTS_ID, null, this).forceLoad();
    }

    /**
     * Binds the favourites list. Presence comes straight from the cursor's phone_presence_*
     * columns rather than from the database lookup the all-contacts adapter uses.
     */
    private class FavouriteAdapter extends CursorAdapter {
        private LayoutInflater layoutInflater;
        WClanDatabaseProvider db = new WClanDatabaseProvider(getActivity());

        /**
         * As with the other adapters, the passed cursor and flags are ignored; the loader supplies
         * the data.
         */
        FavouriteAdapter(Context context, Cursor cursor, int flags) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.favourite_contacts_item, null);
            ViewHolder holder = new ViewHolder();
            holder.eachContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.eachContactStatus = (TextView) view.findViewById(R.id.eachContactStatus);
            holder.img_contact_item_image = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.contacts_user_status = (CircularImageView) view.findViewById(R.id.contacts_user_status);
            holder.btnMessage = (ImageView) view.findViewById(R.id.btnMessage);
            holder.ivBlocked = (ImageView) view.findViewById(R.id.ivBlocked);
            holder.btnUnfavourite = (LikeButton) view.findViewById(R.id.btn_unfavourt);

            view.setTag(holder);

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // Clears any picture registration held by this recycled holder before it is possibly
            // registered again for the new contact below.
            hashMapReferenceFavourite.values().remove(holder);
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            final String number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            final String phone_contact_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            int favourites_status = cursor.getInt(cursor.getColumnIndex("is_favourite"));
            String phone_contact_status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
            String phone_presence_mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            String phone_presence_type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
            phone_contact_name = phone_contact_name.substring(0, 1).toUpperCase() + phone_contact_name.substring(1);

            // Type "available" with an empty mode shows away. "chat" shows available, "away" away,
            // "dnd" busy and "xa" invisible.
            if (!TextUtils.isEmpty(phone_presence_type) && phone_presence_type.equalsIgnoreCase("available")) {
                if (TextUtils.isEmpty(phone_presence_mode)) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("chat")) {
                    holder.contacts_user_status.setImageResource(R.drawable.available);
                } else if (phone_presence_mode.equalsIgnoreCase("away")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("dnd")) {
                    holder.contacts_user_status.setImageResource(R.drawable.busy);
                } else if (phone_presence_mode.equalsIgnoreCase("xa")) {
                    holder.contacts_user_status.setImageResource(R.drawable.invisible);
                }

            } else {
                // When the type is not "available", an empty mode or "chat" shows away, and the
                // other modes map as in the branch above.
                if (TextUtils.isEmpty(phone_presence_mode) || phone_presence_mode.equalsIgnoreCase("chat")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("away")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("dnd")) {
                    holder.contacts_user_status.setImageResource(R.drawable.busy);
                } else if (phone_presence_mode.equalsIgnoreCase("xa")) {
                    holder.contacts_user_status.setImageResource(R.drawable.invisible);
                }
            }

            String contactNumber = Utilities.getInternationalNumber(number);
            contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
            String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
            BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(jid);
            // A block in either direction shows the placeholder picture and the block icon.
            // Otherwise the picture rule is the same as in the all-contacts adapter.
            if (blockedContacts != null && blockedContacts.isiBlocked()) {
                holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.ivBlocked.setVisibility(View.VISIBLE);
            }  else if (blockedContacts != null && blockedContacts.isOtherBlocked()) {
                holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.ivBlocked.setVisibility(View.VISIBLE);
            }else {
                holder.contacts_user_status.setVisibility(View.VISIBLE);
                holder.ivBlocked.setVisibility(View.GONE);
                PhoneContactsModel phoneContactsModel = XmppUtils.getPhoneContactsModel(context, contactNumber);
                if (phoneContactsModel != null) {
                    int allowProfileDP = phoneContactsModel.getAllowProfileDP();
                    Log.e("phoneContactsModel", new Gson().toJson(phoneContactsModel));
                    // Same rule as the all-contacts list: a picture loads for allowProfileDP 1, or
                    // for 0 when getIAmHisContact is "Yes". Only then is the holder registered for
                    // picture refresh events.
                    if (allowProfileDP == 0 && phoneContactsModel.getIAmHisContact().equalsIgnoreCase("Yes") || (allowProfileDP == 1)) {
                        hashMapReferenceFavourite.put(number, holder);
                        Utilities.setProfilePicGlide(contactNumber, holder.img_contact_item_image);
                    } else {
                        holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                    }
                } else {
                    holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                }
            }
            holder.eachContactName.setText(phone_contact_name);
            // INVISIBLE rather than GONE keeps the row layout the same for the user's own number.
            if (number.equalsIgnoreCase(Settings.UserMSISDN)) {
                holder.btnMessage.setVisibility(View.INVISIBLE);
            } else {
                holder.btnMessage.setVisibility(View.VISIBLE);
            }

            holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String contactNumber = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(number));
                    String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
                    gotoChatActivity(jid, number);
                }
            });
            // Every row in this list comes from the is_favourite = '1' query, so the heart always
            // starts liked. Unliking clears the flag in the database, and the row leaves the list
            // once the favourites loader delivers new data.
            holder.btnUnfavourite.setLiked(true);
            holder.btnUnfavourite.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    XmppUtils.updateFavourite(getActivity(), number, 1);
                    addContact(number);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    XmppUtils.updateFavourite(getActivity(), number, 0);
                    removeFavContact(number);
                }
            });
            if (!TextUtils.isEmpty(phone_contact_status) && !phone_contact_status.equalsIgnoreCase("null")) {
                holder.eachContactStatus.setText(phone_contact_status);
            } else {
                holder.eachContactStatus.setText(getResources().getString(R.string.status_text_using_wim));
            }
        }

        private class ViewHolder {
            TextView eachContactName;
            TextView eachContactStatus;
            CircularImageView img_contact_item_image;
            CircularImageView contacts_user_status;
            ImageView ivBlocked;
            ImageView btnMessage;
            LikeButton btnUnfavourite;
        }
    }

    /**
     * Binds the app-user list, which uses a plain image as the favourite toggle instead of a
     * LikeButton. It never registers holders for picture refresh events.
     */
    private class SyncedContactsAdapter extends CursorAdapter {
        private LayoutInflater layoutInflater;
        WClanDatabaseProvider db = new WClanDatabaseProvider(getActivity());

        SyncedContactsAdapter(Context context, Cursor cursor, int flags) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.synced_contacts_layout, null);
            ViewHolder holder = new ViewHolder();

            holder.eachContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.eachContactStatus = (TextView) view.findViewById(R.id.eachContactStatus);
            holder.img_contact_item_image = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.contacts_user_status = (ImageView) view.findViewById(R.id.contacts_user_status);
            holder.favourite_unfavourite = (ImageView) view.findViewById(R.id.favourite_unfavourite);
            holder.ivBlocked = (ImageView) view.findViewById(R.id.ivBlocked);
            view.setTag(holder);

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            final String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            final String number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            final String phone_contact_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            String phone_contact_status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
            String phone_presence_mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            String phone_presence_type = cursor.getString(cursor.getColumnIndex("phone_presence_type"));
            final int is_favourite = cursor.getInt(cursor.getColumnIndex("is_favourite"));
            String eachContactName = phone_contact_name.substring(0, 1).toUpperCase() + phone_contact_name.substring(1);
            holder.eachContactName.setText(eachContactName);
            // The heart image reflects is_favourite as read for this bind; it changes only when
            // the row is bound again with new data.
            if (is_favourite == 0) {
                holder.favourite_unfavourite.setImageResource(R.drawable.img_heart_dull);
            } else {
                holder.favourite_unfavourite.setImageResource(R.drawable.heart);
            }
            // The click decides from the is_favourite value captured at bind time: 0 adds the
            // favourite, anything else removes it.
            holder.favourite_unfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (is_favourite == 0) {
                        XmppUtils.updateFavourite(getActivity(), number, 1);
                        addContact(number);
                    } else {
                        XmppUtils.updateFavourite(getActivity(), number, 0);
                        removeFavContact(number);
                    }
                }
            });

            // Only type "available" can map the mode to a different icon; any other type,
            // including an empty one, shows the away icon.
            if (!TextUtils.isEmpty(phone_presence_type) && phone_presence_type.equalsIgnoreCase("available")) {
                if (TextUtils.isEmpty(phone_presence_mode)) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("chat")) {
                    holder.contacts_user_status.setImageResource(R.drawable.available);
                } else if (phone_presence_mode.equalsIgnoreCase("away")) {
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                } else if (phone_presence_mode.equalsIgnoreCase("dnd")) {
                    holder.contacts_user_status.setImageResource(R.drawable.busy);
                } else if (phone_presence_mode.equalsIgnoreCase("xa")) {
                    holder.contacts_user_status.setImageResource(R.drawable.invisible);
                }
            } else {
                holder.contacts_user_status.setImageResource(R.drawable.away);
            }

            String contactNumber = Utilities.getInternationalNumber(number);
            contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
            String jid = contactNumber + "@" + Settings.getUrls()[1] + "/clan";
            BlockedContacts blockedContacts = Utilities.getDataBaseObject().blockedDao().getBlockedInfo(jid);
            // Blocked in either direction shows the placeholder and the block icon; otherwise the
            // picture is loaded through Utilities.setProfilePicture with no allowProfileDP check.
            if (blockedContacts != null && blockedContacts.isiBlocked()) {
                holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.ivBlocked.setVisibility(View.VISIBLE);
            }  else if (blockedContacts != null && blockedContacts.isOtherBlocked()) {
                holder.img_contact_item_image.setImageResource(R.drawable.ts_female_disclosed);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.ivBlocked.setVisibility(View.VISIBLE);
            }else {
                holder.contacts_user_status.setVisibility(View.VISIBLE);
                holder.ivBlocked.setVisibility(View.GONE);
                Utilities.setProfilePicture(contactNumber, holder.img_contact_item_image, context);
            }
            // A missing, empty or literal "null" status falls back to the default status string,
            // as in the other two adapters.
            if (!TextUtils.isEmpty(phone_contact_status) && !phone_contact_status.equalsIgnoreCase("null")) {
                holder.eachContactStatus.setText(phone_contact_status);
            } else {
                holder.eachContactStatus.setText(getResources().getString(R.string.status_text_using_wim));
            }
        }

        private class ViewHolder {
            TextView eachContactName;
            TextView eachContactStatus;
            CircularImageView img_contact_item_image;
            ImageView contacts_user_status;
            ImageView favourite_unfavourite;
            ImageView ivBlocked;
        }
    }
}

/*
 * Shows the device address book in a list with three tabs: all contacts, contacts who are synced
 * app users, and favorites. Every tab queries the contacts provider through one CursorLoader, and
 * the tab is chosen by rebuilding the SQL selection string CONTACT_SELECTION before the loader is
 * restarted. The static flags isAll, isFavorite and isWhatsUp record the current tab, and
 * ContactAdapter reads them in bindView to decide how each row looks. The synced and favorite
 * numbers come from comma-separated strings in Settings; they are resolved to local contact ids
 * and normalized numbers, and kept in wimUsersList and favUsersList. The fragment asks for the
 * READ_CONTACTS permission, and the list loads only once it is granted.
 */
package ottx.alqatech.com.ottx.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ContactsQuery;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.ChatActivityExtended;
import ottx.alqatech.com.ottx.activities.Contact_Detail_New;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * Acts as the click listener for the three tab labels and as the item listener for the list, so
 * both callbacks live here and not in anonymous classes.
 */
public class FragmentContacts extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Tab flags: each tab click sets one of them true and the other two false. They are static, so
     * every instance of this fragment shares them, as does any other code that reads them.
     */
    public static boolean isAll = true, isFavorite,isWhatsUp;
    private TextView txtAllContacts, txtAppUserContacts, txtFavContacts, txtProfileBalance, txtProfileNumber;
    RelativeLayout view_to_hide_show_list;
    private ListView contactListView;
    ContactAdapter contactAdapter;
    /**
     * When not null, onCreateLoader queries the provider's filter URI with this term, and bindView
     * highlights the term in each matching name.
     */
    private String mSearchTerm = null;
    private static final int CONTACTS_LOADER_ID = 1;
    String balanceAmount = "", balanceCurrency = "";
    /**
     * WHERE clause handed to the CursorLoader. For the app user and favorite tabs it is built as
     * "_id = 12 OR _id = 40". onCreateLoader turns an empty value into null before querying.
     */
    String CONTACT_SELECTION = "";
    /**
     * These flags tell addWimList and addFavoriteList whether an id has already been written into
     * CONTACT_SELECTION, and so whether the next id needs an " OR " in front.
     */
    boolean isAlreadyExist = false, isAlreadyExistFav = false, isAlreadyExistAll = false;
    /**
     * Normalized numbers of synced app users that exist in the address book, with duplicates
     * removed. bindView and onItemClick compare row numbers against this list.
     */
    private ArrayList<String> wimUsersList = new ArrayList<String>();
    /**
     * Normalized numbers of favorites found in the address book. bindView uses it to pick the
     * heart icon.
     */
    private ArrayList<String> favUsersList = new ArrayList<String>();
    private ImageView contacts_user_status;
    CircularImageView imgProfilePic;
    LinearLayout contactTypeLayout;
    View contacts_header;
    RelativeLayout myProfileLayout;
    final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    View header;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the default selection, so the first load shows the All tab.
        CONTACT_SELECTION = ContactsQuery.SELECTION;
        // Turns on options menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup Container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_contacts, Container, false);
        InitializeWidgets(view);
        // Must run after InitializeWidgets, because it writes into txtProfileBalance, which that
        // method looks up from the list header.
        SetMyProfileNumber();
        return view;
    }

    /**
     * Set profile number header
     */
    private void SetMyProfileNumber() {
        // Does nothing while the user's number is empty. Otherwise it adds a '+' if missing:
        // "12345" is shown as "My Number +12345".
        if (!Settings.UserMSISDN.isEmpty()) {
            if (Settings.UserMSISDN.contains("+")) {
                txtProfileBalance.setText("My Number " + Settings.UserMSISDN);
            } else {
                txtProfileBalance.setText("My Number +" + Settings.UserMSISDN);
            }
            txtProfileNumber.setText(Settings.FirstName);
        }
    }

    /**
     * show contact on screen
     */
    private void showContacts() {
        // From API 23 on, READ_CONTACTS is a runtime permission. If it is not yet granted, a
        // request is sent instead, and onRequestPermissionsResult calls this method again after
        // the user answers.
        if (Build.VERSION.SDK_INT > 22) {
            if (checkAndRequestPermissions()){
                // Both list builders append ids to CONTACT_SELECTION, but the selection is reset
                // to ContactsQuery.SELECTION just below. Here they are called only to refresh the
                // two lists and the tab counts.
                addWimList();
                addFavoriteList();
                isAll = true;
                isFavorite = false;
                isWhatsUp=false;
                CONTACT_SELECTION = ContactsQuery.SELECTION;
                // The flags and the selection must be set before the restart, because
                // onCreateLoader reads CONTACT_SELECTION and bindView reads the flags.
                RestartLoader();
            }
        }else {
            // Below API 23 the permission was granted at install time, so the same steps run
            // without a check.
            addWimList();
            addFavoriteList();
            isAll = true;
            isFavorite = false;
            isWhatsUp=false;
            CONTACT_SELECTION = ContactsQuery.SELECTION;
            RestartLoader();
        }
    }

    /**
     * Switches tabs from outside the fragment. opt 1 picks the app user tab and any other value
     * picks All. performClick sends the call through onClick, so the styling and loading steps
     * match a real tap.
     */
    public void changeContacts(int opt) {
        if (opt == 1) {
            txtAppUserContacts.performClick();
        }else {
            txtAllContacts.performClick();
        }
    }

    public boolean checkAndRequestPermissions() {

        // Checks READ_CONTACTS only, even though the variable is named after sending messages.
        int permissionSendMessage = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS);

        List<String> listPermissionsNeeded = new ArrayList<>();

        //If permission is not granted
        if(permissionSendMessage!= PackageManager.PERMISSION_GRANTED) {
            // Uses the fragment's own requestPermissions, so the answer arrives in this fragment's
            // onRequestPermissionsResult with request code 0.
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS}, 0);
            // false tells the caller not to load yet. Loading resumes from the permission
            // callback.
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Code 0 is the code used by checkAndRequestPermissions.
        if (requestCode == 0) {
            // An empty result array comes back when the request is interrupted; in that case
            // nothing is done.
            if (grantResults.length > 0) {
                // If granted, go back through showContacts, which now passes the check and starts
                // the loader.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showContacts();
                } else {
                    // A true rationale means the user denied but can still be asked. Pressing OK
                    // calls showContacts, which sends the request again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        showDialogOK("Ottx needs Read Contacts permission to show you your contacts list",
                                "Permission Required", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                showContacts();
                                                break;
                                        }
                                    }
                                });
                    }
                    //permission is denied (and never ask again is  checked)
                    else {
                        // No rationale after a denial means the system will not show the prompt
                        // again, so OK opens the app's settings page instead.
                        showDialogOK("Please go to settings and enable Read Contacts permission",
                                "Permission Required", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:

                                                goToSettings();

                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Both buttons share one listener. The callers act only on BUTTON_POSITIVE, so Cancel just
     * closes the dialog.
     */
    private void showDialogOK(String message, String title, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    private void goToSettings() {
        // Opens the system "app details" screen for this package, where the user can grant the
        // permission by hand.
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getActivity().getPackageName()));
        // Request code 9 lets onActivityResult know the user came back from settings.
        startActivityForResult(myAppSettings, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The settings screen returns no useful result code, so the code tries again. showContacts
        // checks the permission again and asks once more if it is still denied.
        if (requestCode == 9) {
            showContacts();
        }
    }

    /**
     * Finds the views, attaches the profile header to the list, sets up the adapter and the tab
     * listeners, and then loads the All tab.
     */
    void InitializeWidgets(View rootView) {
        contactListView = rootView.findViewById(R.id.contactListView);
        // Inflated with no parent because ListView.addHeaderView takes charge of the header's
        // layout.
        header = getLayoutInflater().inflate(R.layout.contacts_header, null);
        // The header takes list position 0, so onItemClick subtracts one to find the cursor row.
        // It is added before setAdapter, which older platform versions require.
        contactListView.addHeaderView(header);


        // This part of the header is shown only on the All tab and is hidden on the other two.
        view_to_hide_show_list=header.findViewById(R.id.view_to_hide_show);
        txtProfileNumber=header.findViewById(R.id.txtProfileNumber);

        txtProfileNumber.setText(Settings.FirstName);
        txtAllContacts = rootView.findViewById(R.id.txtAllContacts);
        txtAppUserContacts = rootView.findViewById(R.id.txtAppUserContacts);
        txtFavContacts = rootView.findViewById(R.id.txtFavContacts);
        txtProfileNumber = rootView.findViewById(R.id.txtProfileNumber);
        imgProfilePic = rootView.findViewById(R.id.imgProfilePic);

        contacts_header = rootView.findViewById(R.id.contact_header);


        FloatingActionButton fab =  rootView.findViewById(R.id.btnFabAddContact);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // Build.VERSION.SDK is the API level as a string. The
                // "finishActivityOnSaveCompleted" extra asks the contacts editor to close and
                // return here once the new contact is saved.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 14)
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                // Opens the system "insert contact" screen for request code 100.
                startActivityForResult(intent, 100);
            }
        });
        // The status icon in the header shows the user's own presence. The tab handlers update it.
        contacts_user_status = (ImageView) header.findViewById(R.id.contacts_user_status);
        txtProfileBalance = (TextView)header.findViewById(R.id.txtProfileBalance);

        contactTypeLayout = rootView.findViewById(R.id.contactTypeLayout);
        myProfileLayout = header.findViewById(R.id.myProfileLayout);

        // Starts with no cursor. onLoadFinished swaps in the cursor the loader produces.
        contactAdapter = new ContactAdapter(getActivity(), null, 0);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(this);

        txtAllContacts.setOnClickListener(this);
        txtAppUserContacts.setOnClickListener(this);
        txtFavContacts.setOnClickListener(this);
        // The profile picture is a local file path. Nothing is loaded while it is empty, so the
        // layout's own image stays.
        if(!TextUtils.isEmpty(Settings.UserProfilePicture)) {
            // Loads the file at 80x80 and skips both the memory and network caches, so a new
            // picture saved to the same path shows up. account_setup_img is used while loading and
            // on error.
            Picasso.get().load(Uri.fromFile(new File(Settings.UserProfilePicture))).error(R.drawable.account_setup_img).resize(80, 80).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.account_setup_img).into(imgProfilePic);
        }

        // Runs last, after every view it touches has been found.
        loadAllContactsAtFirst();
    }

    /**
     * Does the same styling as the All branch of onClick. It also clears both number lists so that
     * showContacts rebuilds them from Settings with no old entries left over.
     */
    private void loadAllContactsAtFirst() {
        txtAllContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
        txtAllContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        txtAppUserContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        txtAppUserContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
        txtFavContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        txtFavContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
        header.setVisibility(View.VISIBLE);
        view_to_hide_show_list.setVisibility(View.VISIBLE);
        // Matches the user's status against the mode_* strings. If none matches, the icon keeps
        // its previous image.
        if (Settings.userStatus.equals(getString(R.string.mode_available_text))) {
            contacts_user_status.setImageResource(R.drawable.btn_profile_status_online);
        } else if (Settings.userStatus.equals(getString(R.string.mode_away_text))) {
            contacts_user_status.setImageResource(R.drawable.btn_profile_status_away);
        } else if (Settings.userStatus.equals(getString(R.string.mode_dont_disturb_text))) {
            contacts_user_status.setImageResource(R.drawable.btn_profile_status_busy);
        }else if (Settings.userStatus.equals(getString(R.string.mode_invisible_text))) {
            contacts_user_status.setImageResource(R.drawable.btn_profile_status);
        }
        // Clearing here matters because addWimList only adds to wimUsersList and never empties it.
        wimUsersList.clear();
        favUsersList.clear();
        showContacts();
    }

    // Implementation of View.OnClickListener
    @Override
    public void onClick(View clicked_view) {
        try {
            // Every branch restyles all three labels, sets the tab flags and then loads or empties
            // the list.
            switch (clicked_view.getId()) {
                case R.id.txtAllContacts:

                    txtAllContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtAllContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAppUserContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAppUserContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtFavContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtFavContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    // The All tab is the only one that shows the profile header.
                    header.setVisibility(View.VISIBLE);
                    view_to_hide_show_list.setVisibility(View.VISIBLE);
                    if (Settings.userStatus.equals(getString(R.string.mode_available_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_online);
                    } else if (Settings.userStatus.equals(getString(R.string.mode_away_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_away);
                    } else if (Settings.userStatus.equals(getString(R.string.mode_dont_disturb_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_busy);
                    }else if (Settings.userStatus.equals(getString(R.string.mode_invisible_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status);
                    }
                        // The flags are set before RestartLoader so that rows bound from the new
                        // cursor use the All layout.
                        isAll = true;
                        isFavorite = false;
                        isWhatsUp = false;
                            // Brings back the default selection, replacing any id list left by the
                            // other tabs.
                            CONTACT_SELECTION = ContactsQuery.SELECTION;
                         RestartLoader();


                    break;
                case R.id.txtAppUserContacts:

                    txtAppUserContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtAppUserContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAllContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAllContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtFavContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtFavContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    // The app user tab hides the profile header.
                    header.setVisibility(View.GONE);
                    view_to_hide_show_list.setVisibility(View.GONE);
                    // This tab compares the status with the status_* strings, not the mode_*
                    // strings the All tab uses.
                    if (Settings.userStatus.equals(getString(R.string.status_online_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_online);
                    } else if (Settings.userStatus.equals(getString(R.string.status_away_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_away);
                    } else if (Settings.userStatus.equals(getString(R.string.status_dont_disturb_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status_busy);
                    }
                    else if (Settings.userStatus.equals(getString(R.string.status_invisible_text))) {
                        contacts_user_status.setImageResource(R.drawable.btn_profile_status);
                    }
                    // Reset so that the first id written into the fresh selection gets no leading
                    // " OR ".
                    isAlreadyExist = false;
                    // SyncedContacts is a comma-separated list of numbers. When it is empty, the
                    // else branch shows an empty list.
                    if (!Settings.SyncedContacts.isEmpty()) {
                        // Cleared before addWimList, which builds the id clause by appending to
                        // it.
                        CONTACT_SELECTION = "";
                        wimUsersList.clear();
                        addWimList();
                        isAll = false;
                        isFavorite = false;
                        isWhatsUp =true;
                        // The selection stays empty when no synced number matched a local contact.
                        // An empty selection would become null in onCreateLoader and load every
                        // contact, so the cursor is set to null instead, which leaves the list
                        // empty.
                        if (TextUtils.isEmpty(CONTACT_SELECTION))
                            contactAdapter.swapCursor(null);
                        else
                            RestartLoader();
                    } else {
                        // No synced numbers at all: reset the state and show an empty list without
                        // querying.
                        CONTACT_SELECTION = "";
                        wimUsersList.clear();
                        isAll = false;
                        isFavorite = false;
                        isWhatsUp =true;
                        contactAdapter.swapCursor(null);
                    }
                    break;
                case R.id.txtFavContacts:

                    txtFavContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtFavContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAppUserContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAppUserContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    txtAllContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    txtAllContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
                    // On this tab only view_to_hide_show_list is hidden; the header's visibility
                    // is left as it was.
                    view_to_hide_show_list.setVisibility(View.GONE);
                    // Reset so the first favorite id in the new selection has no " OR " in front.
                    isAlreadyExistFav = false;
                    if (!Settings.favoriteContacts.isEmpty()) {
                        CONTACT_SELECTION = "";
                        addFavoriteList();
                        isFavorite = true;
                        isWhatsUp=false;
                        isAll = false;
                        // Same guard as the app user tab: if no favorite resolved to a contact id,
                        // the list is emptied rather than loading every contact.
                        if (TextUtils.isEmpty(CONTACT_SELECTION))
                            contactAdapter.swapCursor(null);
                        else
                            RestartLoader();
                    } else {
                        // With no favorites stored, the old favorite numbers are dropped as well,
                        // so hearts are drawn empty.
                        favUsersList.clear();
                        CONTACT_SELECTION = "";
                        isFavorite = true;
                        isWhatsUp=false;
                        isAll = false;
                        contactAdapter.swapCursor(null);
                    }
                    break;

            }

        } catch (Exception e) {
            // Any exception while switching is only printed. Labels or flags may then be half
            // updated.
            e.printStackTrace();
        }
    }

    /**
     * Resolves each synced number to a local contact id. If the number as stored finds nothing, it
     * is parsed with libphonenumber and retried in national form with a leading 0. Each contact
     * found adds its id to CONTACT_SELECTION and its normalized number to wimUsersList. The list
     * is then published to Settings.wimUserList and its size is shown on the tab label.
     */
    private void addWimList() {
        // Empty pieces, for example from a leading comma or from ",,", are skipped by the check
        // below.
        String[] SyncedContacts = Settings.SyncedContacts.split(",");
        for (String SingleUser : SyncedContacts) {
            if (!SingleUser.isEmpty()) {
                String contact;
                // The first lookup uses the stored string unchanged.
                String contactId = Utilities.getContactID(getActivity(), SingleUser);
                if (TextUtils.isEmpty(contactId)) {
                    try {
                        // Parsing with a null default region works only for numbers in
                        // international form. Any parse failure is caught below, and contactId
                        // stays empty, so the entry is skipped.
                        if (SingleUser.startsWith("+") || SingleUser.startsWith("00") || SingleUser.startsWith("0")) {
                            PhoneNumberUtil PhoneNumberutil = PhoneNumberUtil.getInstance();
                            Phonenumber.PhoneNumber UserNumber;
                            UserNumber = PhoneNumberutil.parse(SingleUser, null);
                            // clearCountryCode drops the country code and a 0 is put in front:
                            // "+4412345678" has national number 12345678, which gives "012345678".
                            // getNationalNumber is a long, so any leading zeros of the national
                            // part are lost.
                            contact = "0" + (UserNumber.clearCountryCode().getNationalNumber());
                            contactId = Utilities.getContactID(getActivity(), contact);
                            Log.d("", "");
                        } else {
                            PhoneNumberUtil PhoneNumberutil = PhoneNumberUtil.getInstance();
                            Phonenumber.PhoneNumber UserNumber;
                            // A bare digit string gets a '+' so the parser treats it as
                            // international. The local variable changes, not the stored setting.
                            SingleUser =  "+" + SingleUser;
                            UserNumber = PhoneNumberutil.parse(SingleUser, null);
                            contact = "0" + (UserNumber.clearCountryCode().getNationalNumber());
                            contactId = Utilities.getContactID(getActivity(), contact);
                            Log.d("", "");
                        }
                    } catch (Exception ex) {
                        Log.d("", "");
                    }
                }
                // An id that is still empty means the number is not in the address book. Such
                // entries add nothing to the list or the selection.
                if (!TextUtils.isEmpty(contactId)) {
                    // Uses the same three normalization steps as bindView and onItemClick, so
                    // their contains() checks match these entries.
                    String contact_number = Utilities.retrieveContactNumber(contactId, getActivity());
                    String retrieveInternationalNumber = Utilities.getInternationalNumber(contact_number);
                    String contactNumber = Utilities.excludeIrreleventCharacters(retrieveInternationalNumber);
                    if (contactId != null && !contactId.equalsIgnoreCase("") && !contactId.equalsIgnoreCase(null)) {
                        // The first id is written bare and later ones get " OR ": ids 12 and then
                        // 40 give "_id = 12 OR _id = 40" when the selection starts empty.
                        if (!isAlreadyExist) {
                            wimUsersList.add(contactNumber);
                            CONTACT_SELECTION = CONTACT_SELECTION + "_id" + " = " + contactId;
                        } else {
                            wimUsersList.add(contactNumber);
                            CONTACT_SELECTION = CONTACT_SELECTION + " OR _id" + " = " + contactId;
                        }
                        isAlreadyExist = true;
                    }
                }
            }
            // This dedup step is inside the loop, so the list and the label are refreshed after
            // each entry. A HashSet removes duplicates but does not keep the original order.
            Set<String> set = new HashSet<>();
            set.addAll(wimUsersList);
            wimUsersList.clear();
            wimUsersList.addAll(set);
            // Settings.wimUserList now refers to this same list object, so later changes to
            // wimUsersList are visible there too.
            Settings.wimUserList = wimUsersList;
            // The label shows the count of distinct resolved numbers, for example "wim (3)".
            txtAppUserContacts.setText("wim" + " (" + wimUsersList.size() + ")");
        }
    }

    /**
     * Like addWimList, but favorites use only the direct id lookup, with no libphonenumber
     * fallback. The list is cleared first, while isAlreadyExistFav is left as it is.
     */
    private void addFavoriteList() {
        favUsersList.clear();
        String[] syncedContacts = Settings.favoriteContacts.split(",");
        for (String singleUser : syncedContacts) {
            if (!singleUser.isEmpty()) {
                String contactId = Utilities.getContactID(getActivity(), singleUser);
                // The number is looked up even when contactId is empty; the check below then
                // throws the result away.
                String contact_number = Utilities.retrieveContactNumber(contactId, getActivity());
                String retrieveInternationalNumber = Utilities.getInternationalNumber(contact_number);
                String contactNumber = Utilities.excludeIrreleventCharacters(retrieveInternationalNumber);
                if (contactId != null && !contactId.equalsIgnoreCase("") && !contactId.equalsIgnoreCase(null)) {
                    if (!isAlreadyExistFav) {
                        favUsersList.add(contactNumber);
                        CONTACT_SELECTION = CONTACT_SELECTION + "_id" + " = " + contactId;
                    } else {
                        favUsersList.add(contactNumber);
                        CONTACT_SELECTION = CONTACT_SELECTION + " OR _id" + " = " + contactId;
                    }
                    isAlreadyExistFav = true;
                }
            }
        }
        // Removes duplicate numbers, for example when two stored favorites point to the same
        // contact.
        Set<String> set = new HashSet<>();
        set.addAll(favUsersList);
        favUsersList.clear();
        favUsersList.addAll(set);
        // Note the doubled space: two favorites show as "Favorites  (2)".
        txtFavContacts.setText("Favorites " + " (" + favUsersList.size() + ")");
    }

    /**
     * Highlights the first label, dims the second, and always dims the All label.
     */
    void ChangeBackGround(TextView TxttoChange, TextView TxttoChange1) {
        TxttoChange.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
        TxttoChange.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        TxttoChange1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        TxttoChange1.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
        txtAllContacts.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        txtAllContacts.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.text_color_white));
    }

    // Contacts Loader Callback listener, used by restartLoader()
    private LoaderManager.LoaderCallbacks<Cursor> contactsLoaderListener = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle arguments) {
            Uri baseUri;
            // Check if user has entered any filter (aka search query). If yes, filter Contacts.
            // Otherwise show all Contacts
            if (mSearchTerm != null) {
                // The search term is URI-encoded, so spaces and symbols in it cannot break the
                // path segment.
                baseUri = Uri.withAppendedPath(ContactsQuery.FILTER_URI, Uri.encode(mSearchTerm));
            } else {
                baseUri = ContactsQuery.CONTENT_URI;
            }

            // An empty selection is stored back as null. The query then has no WHERE clause and
            // returns every row the projection allows.
            if(CONTACT_SELECTION.equalsIgnoreCase(""))
                CONTACT_SELECTION=null;
            // Returns a new CursorLoader for querying the Contacts table, filtered by
            // CONTACT_SELECTION without selection arguments.
            return new CursorLoader(getActivity(),
                    baseUri,
                    ContactsQuery.PROJECTION,
                    CONTACT_SELECTION,
                    null,
                    ContactsQuery.SORT_ORDER);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // As soon as the loader is done, the cursor is associated to the adapter
            contactAdapter.swapCursor(cursor);

            // Check configuration of the listview to figure out if the fast-scroller
            // should be enable...
            // The runnable is needed as at this point,
            // the list of contact hasn't yet been laid out (so we don't know
            //if the fast-scroller is needed according to the final dimensions
            // of the listview)
            contactListView.post(fitsOnScreen);

            // Only the All tab's label shows the query count. The other labels get their counts
            // from the list builders.
            if (isAll && cursor != null)
                txtAllContacts.setText("All" + " (" + cursor.getCount() + ")");
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // If the loader makes a reset attempt, this will reset the cursor associated to the adapter.
            contactAdapter.swapCursor(null);
        }
    };


    /**
     * restartLoader throws away the existing loader with this id and builds a new one through
     * onCreateLoader, and forceLoad starts the query at once. The notify call redraws the visible
     * rows with the current tab flags while the old cursor is still shown.
     */
    private void RestartLoader() {
        // This will (re)start the loading of the Contacts data
        getLoaderManager().restartLoader(CONTACTS_LOADER_ID, null, contactsLoaderListener)
                .forceLoad();
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();
    }

    /**
     * Runnable to run when all the Contacts are loaded in the listview and the latter's
     * size & layout are known.
     * Check if the fast scroller can be shown based on the number of visible rows.
     */
    Runnable fitsOnScreen = new Runnable() {
        @Override
        public void run() {
            // If the last visible item position (index starting at 0) is lesser than the
            // last item position in the list, the list scrolls and the fast scroller is enabled.
            // Otherwise all the contacts fit on screen and the scroller stays disabled.
            if (contactListView.getLastVisiblePosition() < (contactListView.getCount() - 1)) {
                contactListView.setFastScrollEnabled(true);
                contactListView.setFastScrollAlwaysVisible(false);
            } else if ((contactListView.getLastVisiblePosition() == contactListView.getCount() - 1)) {
                contactListView.setFastScrollEnabled(false);
                contactListView.setFastScrollAlwaysVisible(false);
            } else {
                contactListView.setFastScrollEnabled(false);
                contactListView.setFastScrollAlwaysVisible(false);
            }
        }
    };

    // On click listener for the contact list
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Reads the tapped row from the adapter's current cursor, normalizes its number, and opens
        // the contact detail screen.
        Cursor cursor = contactAdapter.getCursor();
        // Position 0 is the list header
        position = position - 1;
        if (position == -1)
            return;
        cursor.moveToPosition(position);
        String contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        String contact_number = Utilities.retrieveContactNumber(contactID, getActivity());
        String retrieveInternationalNumber = Utilities.getInternationalNumber(contact_number);
        String contactNumber = Utilities.excludeIrreleventCharacters(retrieveInternationalNumber);
        Intent intent = new Intent(getActivity(), Contact_Detail_New.class);
        intent.putExtra("caller_name", "" + contactName);
        intent.putExtra("contact_number", "" + contactNumber);
        intent.putExtra("caller_id", contactID);
        // The static Constants flags are set just before the screen starts. The chat flag is true
        // only when the normalized number is in wimUsersList.
        if (wimUsersList.contains(contactNumber)){
            Constants.showChatButtons=true;
        }else{
            Constants.showChatButtons=false;
        }
        Constants.FromContactDetail=true;
        startActivity(intent);
    }

    /**
     * Adds a number to the comma-separated favorites: "a" becomes "a,b" when "b" is added, and an
     * empty setting becomes just "b". The settings are saved, and both lists are rebuilt so the
     * hearts and the tab count update. The loader is not restarted.
     */
    private void addContact(String contactNumber) {
        String previousCellNumbers = Settings.favoriteContacts;
        String newnumberList;
        if (!TextUtils.isEmpty(previousCellNumbers)) {
            if (!previousCellNumbers.isEmpty())
                newnumberList = previousCellNumbers + "," + contactNumber;
            else
                newnumberList = contactNumber;
        } else {
            newnumberList = contactNumber;
        }
        if (!newnumberList.isEmpty()) {
            Settings.favoriteContacts = newnumberList;
        } else {
            Settings.favoriteContacts = contactNumber;
        }
        ((MyApplication) getActivity().getApplicationContext()).SaveSettings();

            addWimList();
            addFavoriteList();
    }

    private void removeFavContact(String ContactTomarkFav) {
        // List.remove(Object) removes only the first equal entry: removing "a" from "a,b,a" leaves
        // "b,a".
        List<String> list = new ArrayList<String>(Arrays.asList(Settings.favoriteContacts.split(",")));
        list.remove(ContactTomarkFav);
        Settings.favoriteContacts = TextUtils.join(",", list);
        ((MyApplication) getActivity().getApplicationContext()).SaveSettings();

            // Rebuilds the lists so the favorite count and the heart icons match the new setting.
            // Like addContact, it does not reload the cursor.
            addWimList();
            addFavoriteList();
    }

    /**
     * Rebuilds wimUsersList from Settings.SyncedContacts, for example after a sync. On the app
     * user tab it also clears the selection before the rebuild. The loader is not restarted, so
     * the rows shown change only on the next load.
     */
    public void refreshStatus() {
        if (!Settings.SyncedContacts.isEmpty()){
            if (!Settings.SyncedContacts.isEmpty()) {
                if(isWhatsUp) {
                    CONTACT_SELECTION = "";
                    wimUsersList.clear();
                    addWimList();
                    isAll = false;
                    isFavorite = false;
                    isWhatsUp = true;
                }else {
                    wimUsersList.clear();
                    addWimList();
                }
            }
        }
    }

    /**
     * Adapter that binds the cursor returned by the provider to the Listview
     */
    class ContactAdapter extends CursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        /**
         * Local database used in bindView to look up each contact's presence by normalized number.
         */
        WClanDatabaseProvider db = new WClanDatabaseProvider(getActivity());
        /**
         * Highlights the term on which the search was made in the result rows.
         */
        TextAppearanceSpan highlightTextSpan;

        /**
         * Instantiates a new Contact adapter.
         */
        public ContactAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
            // The characters of this string resource become the fast scroller's sections.
            final String alphabet = context.getString(R.string.alphabet);
            // Initializes the text span highlight style
            highlightTextSpan = new TextAppearanceSpan(getActivity(), R.style.searchTextHiglight);
            // This is used for the fast-scroller, indexing cursor column 4
            mAlphabetIndexer = new AlphabetIndexer(null, 4, alphabet);
        }

        /**
         * This method is used to inflate a new view and return it.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated with no parent, so the adapter's ListView sets the row's layout.
            View view = getActivity().getLayoutInflater().inflate(R.layout.contact_item, null);
            // Creates a new ViewHolder in which to store handles to each view resource. This
            // allows bindView() to retrieve stored references instead of calling findViewById for
            // each instance of the layout.
            final Holder holder = new Holder();
            holder.txtContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.eachContactStatus = (TextView) view.findViewById(R.id.eachContactStatus);
            holder.txt_invite = (TextView) view.findViewById(R.id.txt_invite);
            holder.sectionedTextView = (TextView) view.findViewById(R.id.section_title);
            holder.imgContactAvatar = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.imgAppUser = (ImageView) view.findViewById(R.id.imgContactRed4G);
            holder.btnMessage = (ImageView) view.findViewById(R.id.btnMessage);
            holder.contacts_user_status = (ImageView) view.findViewById(R.id.contacts_user_status);
            holder.favButtonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
            holder.text_area = (RelativeLayout) view.findViewById(R.id.text_area);

            // The view holder needs to be saved together with the root view so it can be reused
            view.setTag(holder);
            return view;
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            // The indexer must be given the new cursor too, or the section positions would still
            // point into the old data.
            mAlphabetIndexer.setCursor(newCursor);
            return super.swapCursor(newCursor);
        }

        /**
         * Uses the view holder pattern to optimize views
         */
        final class Holder {
            TextView sectionedTextView;
            TextView txtContactName;
            TextView eachContactStatus;
            ImageView btnMessage;
            ImageView contacts_user_status;
            ImageView imgAppUser;
            TextView txt_invite;
            CircularImageView imgContactAvatar;
            LinearLayout favButtonsLayout;
            RelativeLayout text_area;
        }

        /** The heart icon toggles the contact in the favorites list. */
        private void bindFavouriteHeart(final Holder holder, final String displayID, String numbeToMessage) {
            if (favUsersList.contains(numbeToMessage)) {
                holder.imgAppUser.setImageResource(R.drawable.heart);
                holder.imgAppUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contact_number = Utilities.retrieveContactNumber(displayID, getActivity());
                        removeFavContact(contact_number);
                        // The icon changes before any reload. removeFavContact has already rebuilt
                        // favUsersList, so the next bind shows the same state.
                        holder.imgAppUser.setImageResource(R.drawable.img_heart_dull);
                    }
                });
            } else {
                holder.imgAppUser.setImageResource(R.drawable.img_heart_dull);
                holder.imgAppUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contact_number = Utilities.retrieveContactNumber(displayID, getActivity());
                        // addContact stores the number as retrieveContactNumber returns it, and
                        // addFavoriteList later turns it back into an id.
                        addContact(contact_number);
                        holder.imgAppUser.setImageResource(R.drawable.heart);
                    }
                });
            }
        }

        /** The message button opens the one-to-one chat with the contact. */
        private void bindMessageButton(Holder holder, final String numbeToMessage) {
            // Set on every bind, so a reused row never opens the chat of a contact it showed
            // earlier.
            holder.btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The chat address is the normalized number, then "@", then the second entry
                    // of Settings.getUrls(), then "/clan".
                    String Rjid = numbeToMessage + "@" + Settings.getUrls()[1] + "/clan";
                    Intent chat = new Intent(getActivity(), ChatActivityExtended.class);
                    chat.putExtra("rcontact_jid", Rjid);
                    String Rcontact_name = Utilities.getContactName(getActivity(), numbeToMessage);
                    chat.putExtra("rcontact_name", Rcontact_name);
                    // Passes "0" for the rgroup_chat extra, which marks a one-to-one chat.
                    chat.putExtra("rgroup_chat", "0");
                    startActivity(chat);

                }
            });
        }

        @Override
        public void bindView(View view, final Context context, Cursor cursor) {

            // The holder was attached in newView, so no findViewById calls are needed here.
            final Holder holder = (Holder) view.getTag();
            // Compares indexes of the current search string in the given line
            String contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            final String displayID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            // A non-null value in projection column 3 chooses the first layout branch below; a
            // null value falls through to the tab checks.
            final String searchStatus = cursor.getString(3);
            // A match is highlighted from index to index plus the term length: for "Anna Bell" and
            // the term "bel", index 5 is found and characters 5 to 8 are styled.
            int index = indexOfSearchQuery(contact_name);
            if (index == -1) {
                holder.txtContactName.setText(contact_name);
            } else {
                final SpannableString highlightedName = new SpannableString(contact_name);
                highlightedName.setSpan(highlightTextSpan, index, index + mSearchTerm.length(), 0);
                holder.txtContactName.setText(highlightedName);
            }
            String contact_number = Utilities.retrieveContactNumber(displayID, context);
            final String retrieveInternationalNumber = Utilities.getInternationalNumber(contact_number);
            final String numbeToMessage = Utilities.excludeIrreleventCharacters(retrieveInternationalNumber);
            // The avatar is set from the normalized number in every tab, so it is done before the
            // branching.
            Utilities.setProfilePicture(numbeToMessage, holder.imgContactAvatar, context);

            if (searchStatus != null) {
                if(isWhatsUp) {
                    holder.eachContactStatus.setVisibility(View.VISIBLE);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                    holder.imgAppUser.setVisibility(View.VISIBLE);
                    holder.txt_invite.setVisibility(View.INVISIBLE);
                    holder.favButtonsLayout.setVisibility(View.GONE);

                    // addRule changes the reused row's existing params. A later addRule with the
                    // same verb replaces the anchor, so the text stops left of whichever view is
                    // set last.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                    params.addRule(RelativeLayout.LEFT_OF, R.id.imgContactRed4G);

                    // The app user tab shows the heart toggle in the icon slot, not the app logo.
                    bindFavouriteHeart(holder, displayID, numbeToMessage);
                }else if(isFavorite){


                    holder.imgAppUser.setVisibility(View.INVISIBLE);
                    holder.txt_invite.setVisibility(View.INVISIBLE);
                    // The favorites tab hides the icon and the invite text and shows the button
                    // layout, which holds the message button.
                    holder.favButtonsLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                    params.addRule(RelativeLayout.LEFT_OF, R.id.buttonsLayout);

                    holder.eachContactStatus.setVisibility(View.VISIBLE);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                    bindMessageButton(holder, numbeToMessage);
                }
            }
            else if (isWhatsUp) {
                // Same layout as the app user branch above, used when column 3 is null.
                holder.eachContactStatus.setVisibility(View.VISIBLE);
                holder.eachContactStatus.setText("Don't disturb, In office");
                holder.imgAppUser.setVisibility(View.VISIBLE);
                holder.txt_invite.setVisibility(View.INVISIBLE);
                holder.favButtonsLayout.setVisibility(View.GONE);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                params.addRule(RelativeLayout.LEFT_OF, R.id.imgContactRed4G);

                bindFavouriteHeart(holder, displayID, numbeToMessage);
            }
            else if (isAll) {
                holder.eachContactStatus.setVisibility(View.GONE);
                // Same picture call as above, made again on the All tab.
                Utilities.setProfilePicture(numbeToMessage, holder.imgContactAvatar, context);
                holder.favButtonsLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                params.addRule(RelativeLayout.LEFT_OF, R.id.imgContactRed4G);
                // On the All tab, a contact found in wimUsersList gets the app logo, and any other
                // contact gets the invite text.
                if (wimUsersList.contains(numbeToMessage)) {
                    holder.imgAppUser.setImageResource(R.drawable.img_contact_wim_logo);
                    holder.imgAppUser.setVisibility(View.VISIBLE);
                    holder.txt_invite.setVisibility(View.INVISIBLE);
                } else {
                    holder.imgAppUser.setVisibility(View.INVISIBLE);
                    holder.txt_invite.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                    // Replaces the LEFT_OF anchor set above, so the name ends before the invite
                    // text instead.
                    params1.addRule(RelativeLayout.LEFT_OF, R.id.txt_invite);
                }
            } else if (isFavorite){

                    holder.imgAppUser.setVisibility(View.INVISIBLE);
                    holder.txt_invite.setVisibility(View.INVISIBLE);
                    holder.favButtonsLayout.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                    params.addRule(RelativeLayout.LEFT_OF, R.id.buttonsLayout);

                    holder.eachContactStatus.setVisibility(View.VISIBLE);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                bindMessageButton(holder, numbeToMessage);
            }
            // The row's section letter is the first character of the display name.
            String firstCharacter = getTitle(contact_name).toString();
            String firstLetter = firstCharacter;

            // Names starting with a digit or '+' are grouped under "#".
            if (firstLetter.equalsIgnoreCase("+") || firstLetter.equalsIgnoreCase("0") || firstLetter.equalsIgnoreCase("1")
                    || firstLetter.equalsIgnoreCase("2") || firstLetter.equalsIgnoreCase("3") || firstLetter.equalsIgnoreCase("4")
                    || firstLetter.equalsIgnoreCase("5") || firstLetter.equalsIgnoreCase("6") || firstLetter.equalsIgnoreCase("7")
                    || firstLetter.equalsIgnoreCase("8") || firstLetter.equalsIgnoreCase("9")) {
                firstCharacter = "#";
            }
            // Stays null on the first row, where there is no previous row to compare.
            String previousFirstCharacterUpperString = null;
            int sectionPosition = cursor.getPosition();
            //Move the cursor to the previous row and then store its first letter for comparison
            if (sectionPosition > 0 && cursor.moveToPrevious()) {
                String previousContactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // The previous name is reduced to "#" in the same way; getTitle("#") then returns
                // "#", so number-named rows in a row share one section.
                if (previousContactName.startsWith("+") || previousContactName.startsWith("0") || previousContactName.startsWith("1")
                        || previousContactName.startsWith("2") || previousContactName.startsWith("3") || previousContactName.startsWith("4")
                        || previousContactName.startsWith("5") || previousContactName.startsWith("6") || previousContactName.startsWith("7")
                        || previousContactName.startsWith("8") || previousContactName.startsWith("9")) previousContactName = "#";
                previousFirstCharacterUpperString = previousContactName;
                // Move the cursor back to the original position
                cursor.moveToNext();
            } else {
                // If we're already at the first row, there is no previous row to compare
                // with, so previousFirstCharacterUpperString stays null.
                sectionPosition = cursor.getPosition();
            }
            if (previousFirstCharacterUpperString != null) {
                previousFirstCharacterUpperString = getTitle(previousFirstCharacterUpperString).toString();
                // Logic to separate and highlight the sections on the List
            }
            // Only the All tab shows section letters, since it is the only tab sorted by the full
            // address book.
            if (isAll) {
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.favButtonsLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.text_area.getLayoutParams();

                params.addRule(RelativeLayout.LEFT_OF, R.id.imgContactRed4G);
                // The first row always shows its letter. For "Adam", "Alice" and "Ben", the rows
                // show "A", a hidden label, and "B". INVISIBLE keeps the label's space, so rows
                // stay the same height.
                if (cursor.isFirst()) {
                    holder.sectionedTextView.setVisibility(View.VISIBLE);
                    holder.sectionedTextView.setText(firstCharacter);
                } else if (previousFirstCharacterUpperString != null) {
                    // The compare ignores case, so "a" and "A" fall in the same section.
                    if (!firstCharacter.equalsIgnoreCase(previousFirstCharacterUpperString)) {
                        holder.sectionedTextView.setVisibility(View.VISIBLE);
                        holder.sectionedTextView.setText(firstCharacter);
                    } else {
                        holder.sectionedTextView.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // The app user and favorites tabs show a presence icon and a status line, and no
                // section letters.
                holder.contacts_user_status.setVisibility(View.VISIBLE);

                holder.sectionedTextView.setVisibility(View.GONE);
                // A presence record with a null presenceMSISDN means nothing is stored for this
                // number; the else branch then shows the invisible icon and the default text.
                PresenceModel presenceModel = db.getColumn(numbeToMessage);
                if (presenceModel.presenceMSISDN != null) {
                    // Matches the modes "available", "away", "dnd" and "xa", ignoring case. Any
                    // other mode leaves whatever icon the reused row had.
                    if (presenceModel.presenceMode.equalsIgnoreCase("available")) {
                        holder.contacts_user_status.setImageResource(R.drawable.btn_profile_status_online);
                    } else if (presenceModel.presenceMode.equalsIgnoreCase("away")) {
                        holder.contacts_user_status.setImageResource(R.drawable.btn_profile_status_away);
                    } else if (presenceModel.presenceMode.equalsIgnoreCase("dnd")) {
                        holder.contacts_user_status.setImageResource(R.drawable.btn_profile_status_busy);
                    }else if (presenceModel.presenceMode.equalsIgnoreCase("xa")) {
                        holder.contacts_user_status.setImageResource(R.drawable.btn_profile_status_invisible);
                    }
                    String status = presenceModel.presenceStatus;
                    holder.eachContactStatus.setText(status);
                    // An empty stored status is replaced by the default text.
                    if(TextUtils.isEmpty(presenceModel.presenceStatus))
                        holder.eachContactStatus.setText("Don't disturb, In office");
                    }else {
                    holder.contacts_user_status.setImageResource(R.drawable.btn_profile_status_invisible);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                    }
            }
        }

        // Gets the index of the current search string in the given line
        private int indexOfSearchQuery(String displayName) {
            // Make sure a search query has been specified
            if (!TextUtils.isEmpty(mSearchTerm)) {
                // Both strings are lowercased with the default locale. It returns -1 when there is
                // no term or no match, and bindView then shows the name without a highlight.
                return displayName.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }

        //  Implements the SectionIndexer methods to add sectioned view of the contacts
        // view: getSections(), getPositionForSection(..), getSectionForPosition

        @Override
        public Object[] getSections() {
            // Returns the sections built from the alphabet resource.
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            // With no cursor the indexer has no rows, so it returns 0 for the fast scroller
            // instead of asking the indexer.
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            // Same null-cursor guard as getPositionForSection.
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(i);
        }

        /**
         * Returns the first character of str as a string, for example "Maria" gives "M".
         */
        public String getTitle(String str) {
            String firstInitial;
            if ((str.substring(0, 1).isEmpty())) {
                firstInitial = "*";
            } else {
                firstInitial = str.substring(0, 1);
            }
            return firstInitial;
        }
    }


    @Override
    public void onPause() {

        // Does nothing beyond the framework's pause handling.
        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            // Rebuilds the app user list on every resume so that changes to
            // Settings.SyncedContacts made on other screens show in the list and the tab count. On
            // the app user tab the selection is cleared first so the rebuilt id clause replaces
            // the old one.
            if (!Settings.SyncedContacts.isEmpty()) {
                if (isWhatsUp) {
                    CONTACT_SELECTION = "";
                    wimUsersList.clear();
                    addWimList();
                    isAll = false;
                    isFavorite = false;
                    isWhatsUp = true;
                } else {
                    wimUsersList.clear();
                    addWimList();
                }
            }
        }
        catch(Exception ex)
        {

        }
        // Any exception from the rebuild is swallowed so the resume still reaches the framework
        // call.
        super.onResume();
    }
}

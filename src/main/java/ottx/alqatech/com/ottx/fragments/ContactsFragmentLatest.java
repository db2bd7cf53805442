/*
 * Shows the device's contacts in a ListView under a header with the user's own name and number
 * taken from Settings, and asks for READ_CONTACTS on API 23 and above. onCreateView runs in a
 * fixed order: it stores the contact selection, builds the widgets and the list header, fills the
 * header's profile fields, then requests the permission. A floating button opens the system screen
 * for adding a contact. The inner ContactAdapter binds cursor rows to cached item views,
 * highlights the current search term in each name, loads an avatar from a normalised phone number,
 * and shows a section header whenever a row's first character differs from the one before it. The
 * adapter starts with no cursor and gets rows through swapCursor, which also feeds its alphabet
 * indexer.
 */
package ottx.alqatech.com.ottx.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ContactsQuery;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class ContactsFragmentLatest extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener,
        android.widget.AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    /**
     * These flags are static, so one value is shared by every instance of the fragment and
     * outlives them.
     */
    public static boolean isAll = true;
    public static boolean isFavorite = false, isWhatsUp;
    ListView contactListView, favouritesListview, wimContactsListView;
    View header;
    private TextView txtProfileNumber, txtProfileBalance;
    String CONTACT_SELECTION = "";
    ContactAdapter contactAdapter;
    /**
     * Null or empty means no search, and indexOfSearchQuery then returns -1, so names are shown
     * without highlighting.
     */
    private String mSearchTerm = null;
    /**
     * In bindView, 1 makes a contact with no thumbnail get an avatar looked up by phone number;
     * every other value shows the placeholder drawable instead.
     */
    int CONTACT_TYPE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.contacts_frament_new, container, false);

        CONTACT_SELECTION =  ContactsQuery.SELECTION;

        // InitializeWidgets must run before SetMyProfileNumber, because it assigns
        // txtProfileNumber and txtProfileBalance from the header.
        InitializeWidgets(root);


        SetMyProfileNumber();

        showContacts();

        return root;
    }

    /**
     * Does nothing when UserMSISDN is empty; otherwise it adds a "+" only when one is missing, so
     * "12345" shows as "My Number +12345", and it rewrites the name from Settings.FirstName.
     */
    private void SetMyProfileNumber() {
        if (!Settings.UserMSISDN.isEmpty()) {
            if (Settings.UserMSISDN.contains("+"))
                txtProfileBalance.setText("My Number " + Settings.UserMSISDN);
            else
                txtProfileBalance.setText("My Number +" + Settings.UserMSISDN);
            txtProfileNumber.setText(Settings.FirstName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Below API 23, permissions are granted at install time, so a request is made only on newer
     * platforms when READ_CONTACTS is not yet held, using request code 0.
     */
    private void showContacts() {
        // Check the SDK version and whether the permission is already granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
        }
    }
    /**
     * The list's count includes the header view, so the fast-scroll thumb is enabled only when the
     * last row lies below the last visible position.
     */
    Runnable fitsOnScreen = new Runnable() {
        public void run() {
            // checks whether all items on list are visible on screen
            if (contactListView.getLastVisiblePosition() < contactListView.getCount() - 1) {
                // if not, scrollbar is enabled
                contactListView.setFastScrollEnabled(true);
                contactListView.setFastScrollAlwaysVisible(false);
            } else {
                // if yes, scrollbar is disabled
                contactListView.setFastScrollEnabled(false);
                contactListView.setFastScrollAlwaysVisible(false);
            }
        }
    };


    /**
     * Finds the three lists and inflates the header, which is added before the adapter is set on
     * contactListView. It also wires the add-contact button.
     */
    void InitializeWidgets(View root) {
        contactListView = (ListView) root.findViewById(R.id.contactListView);
        wimContactsListView = (ListView) root.findViewById(R.id.wimContactsListView);
        favouritesListview = (ListView) root.findViewById(R.id.favourites);
        header = getLayoutInflater().inflate(R.layout.contacts_header, null);
        contactListView.addHeaderView(header);
        txtProfileNumber = (TextView) header.findViewById(R.id.txtProfileNumber);
        txtProfileNumber.setText(Settings.FirstName);
        txtProfileBalance = (TextView) header.findViewById(R.id.txtProfileBalance);
        contactListView.setAdapter(contactAdapter);
        // This fragment's onItemLongClick returns false, so long clicks are not consumed.
        contactListView.setOnItemLongClickListener(this);
        contactAdapter = new ContactAdapter(getActivity(), null, 0);
        contactListView.setAdapter(contactAdapter);

        FloatingActionButton btnFabAddContact = (FloatingActionButton) root.findViewById(R.id.btnFabAddContact);
        btnFabAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                // The SDK level is parsed from the string form of the version; on the versions the
                // check lets through, the extra asks the contacts app to return to this screen
                // once the new contact is saved, with request code 100.
                int sdk = Integer.valueOf(android.os.Build.VERSION.SDK);
                if(sdk > Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * The null check covers calls made before onCreateView has assigned the header views.
     */
    public void changeName() {
        if (txtProfileNumber != null) {
            txtProfileNumber.setText(Settings.FirstName);
        }
    }


    /**
     * Binds contact rows to cached item views, marks section breaks by first character, and
     * implements SectionIndexer by delegating to an AlphabetIndexer.
     */
    class ContactAdapter extends CursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        TextAppearanceSpan highlightTextSpan;

        public ContactAdapter(Context context, Cursor cursor, int flags) {
            // The adapter is built with a null cursor, and the indexer below also starts with none
            // until swapCursor supplies one.
            super(context, cursor, flags);

            // Indexes cursor column 4, ContactsQuery's sort key, as FragmentContacts does.
            mAlphabetIndexer = new AlphabetIndexer(null, 4, context.getString(R.string.alphabet));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each new row keeps its child views in a Holder stored as the view's tag, so bindView
            // can reuse them without calling findViewById again.
            View listView = getActivity().getLayoutInflater().inflate(R.layout.contact_item, null);
            final Holder holder = new Holder();
            holder.txtContactName = (TextView) listView.findViewById(R.id.eachContactName);
            holder.sectionedTextView = (TextView) listView.findViewById(R.id.section_title);
            holder.imgContactAvatar = (CircularImageView) listView.findViewById(R.id.img_contact_item_image);
            holder.imgAppUser =  (ImageView) listView.findViewById(R.id.imgContactRed4G);
            listView.setTag(holder);

            return listView;
        }

        @Override
        public Cursor swapCursor(Cursor cursor) {
            // The indexer is given the new cursor first, so section lookups always match the rows
            // being shown; the old cursor is returned as is, not closed.
            mAlphabetIndexer.setCursor(cursor);
            return super.swapCursor(cursor);
        }

        @Override
        public void bindView(View listView, Context context, Cursor cursor) {
            Holder holder = (Holder) listView.getTag();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String ID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // photo thumbnail URI column
            String image_uri = cursor.getString(3);
            // For example, the name "Maria" with the search term "ar" gives index 1, so characters
            // 1 to 3 get the highlight span.
            final int startIndex = indexOfSearchQuery(name);
            if (startIndex == -1) {
                holder.txtContactName.setText(name);
            } else {
                final SpannableString highlightedName = new SpannableString(name);
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
                holder.txtContactName.setText(highlightedName);
            }

            // The phone number is looked up by contact ID and normalised to international form
            // without extra characters, then used to set the avatar.
            String number = Utilities.retrieveContactNumber(ID, context);
            number = Utilities.getInternationalNumber(number);
            number = Utilities.excludeIrreleventCharacters(number);

            Utilities.setProfilePicture(number, holder.imgContactAvatar, context);

            // Without a thumbnail URI, CONTACT_TYPE 1 repeats the number-based avatar lookup, and
            // any other type loads the placeholder resized to 50 by 50.
            if (image_uri == null) {

                if(CONTACT_TYPE == 1){
                    String fixed = Utilities.getInternationalNumber(number);
                    fixed = Utilities.excludeIrreleventCharacters(fixed);
                    Utilities.setProfilePicture(fixed, holder.imgContactAvatar,context);
                }else{
                Picasso.get()
                        .load(R.drawable.account_setup_img)
                        .resize(50,50)
                        .into(holder.imgContactAvatar);
                }

            }

            // section header: names starting with a digit or "+" are grouped under "#"
            String currentStr = getTitle(name);
            // The position is saved before the cursor is moved, so the row before this one can be
            // read and compared.
            int position = cursor.getPosition();
            String previousStr = null;

            // A first character that is "+" or a digit 0 to 9 joins the shared "#" section.
            if (currentStr.equalsIgnoreCase("+") || currentStr.equalsIgnoreCase("0") || currentStr.equalsIgnoreCase("1") ||
                    currentStr.equalsIgnoreCase("2") ||
                    currentStr.equalsIgnoreCase("3") ||
                    currentStr.equalsIgnoreCase("4") ||
                    currentStr.equalsIgnoreCase("5") ||
                    currentStr.equalsIgnoreCase("6") ||
                    currentStr.equalsIgnoreCase("7") ||
                    currentStr.equalsIgnoreCase("8") ||
                    currentStr.equalsIgnoreCase("9"))
                currentStr = "#";

            // The cursor steps back one row to read the previous name, then moveToNext restores
            // it; without restoring it, the isFirst check below would test the wrong row.
            if (position > 0 && cursor.moveToPrevious()) {
                previousStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // A null previous name becomes "", and getTitle later turns that into "*".
                if (previousStr == null) previousStr = "";

                if (previousStr.startsWith("+") || previousStr.startsWith("0") ||
                        previousStr.startsWith("1") ||
                        previousStr.startsWith("2") ||
                        previousStr.startsWith("3") ||
                        previousStr.startsWith("4") ||
                        previousStr.startsWith("5") ||
                        previousStr.startsWith("6") ||
                        previousStr.startsWith("7") ||
                        previousStr.startsWith("8") ||
                        previousStr.startsWith("9"))
                    previousStr = "#";

                cursor.moveToNext();

            }

            // Names starting with a digit were already replaced by "#", which getTitle keeps as
            // "#"; other names are cut down to their first character.
            if (previousStr != null)
                previousStr = getTitle(previousStr);

            // The first row always shows its header; after that, the comparison ignores case, so
            // "adam" following "Anna" gives "a" against "A" and the header is hidden.
            if (cursor.isFirst()) {

                holder.sectionedTextView.setVisibility(View.VISIBLE);
                holder.sectionedTextView.setText(currentStr);

            } else if (previousStr != null) {

                if (!currentStr.equalsIgnoreCase(previousStr)) {

                    holder.sectionedTextView.setVisibility(View.VISIBLE);
                    holder.sectionedTextView.setText(currentStr);
                } else {
                    holder.sectionedTextView.setVisibility(View.GONE);
                }
            }

        }

        /**
         * The match is case-insensitive, using lowercase in the default locale, and returns -1
         * when there is no search term.
         */
        private int indexOfSearchQuery(String name) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return name.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // The guard returns section 0 when no cursor has been swapped in yet.
            if(getCursor() == null)
                return 0;
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if(getCursor() == null)
                return 0;
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        /**
         * Returns the first character of the name, or "*" for a null or empty name; for example
         * "Bob" gives "B".
         */
        public String getTitle(String displayname) {
            String title;

            title = TextUtils.isEmpty(displayname) ? "" : displayname.substring(0, 1);
            title = (title.isEmpty()) ? "*" : title;

            return title;
        }

        /**
         * Holds the views cached for each row.
         */
        final class Holder {
            TextView txtContactName;
            CircularImageView imgContactAvatar;
            ImageView imgAppUser;
            TextView sectionedTextView;
        }
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }


}

/*
 * Fragment that lists device contacts with letter section headers and optional highlighting of a
 * search term. onCreateView inflates the layout and wires views and listeners. It installs a
 * ContactAdapter with no cursor and loads the user's own picture from Settings. It then requests
 * READ_CONTACTS on Android 6 and later if the permission is not yet granted. The adapter fills
 * each row from the cursor, resolves the phone number through Utilities, and shows a header when a
 * row's first character differs from the previous row's. Its AlphabetIndexer backs the list's
 * section lookups.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class ContactsFragment extends Fragment implements LoaderCallbacks<Cursor>, OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * Created in InitializeWidgets with a null cursor, so the list stays empty until a cursor is
     * swapped in.
     */
    ContactAdapter contactAdapter;
    CircularImageView imgProfilePic;
    /**
     * Text to highlight inside contact names; null or empty turns highlighting off in
     * indexOfSearchQuery.
     */
    private String mSearchTerm = null;
    private TextView txtProfileNumber, txtProfileBalance, txtAppUserContacts, txtAllContacts;
    String balanceAmount = "", balanceCurrency = "";

    String CONTACT_SELECTION = "";
    /**
     * Read by the adapter only for rows with no image path: 1 loads the avatar through
     * Utilities.setProfilePicture, and any other value loads the default account image.
     */
    int CONTACT_TYPE = 0;
    boolean isAlreadyExist = false;

    RelativeLayout myProfileLayout;
    private ListView contactListView;
    final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    LinearLayout contactTypeLayout;

    private BroadcastReceiver broadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Widgets are set up before the permission check, so the list and adapter exist even if
        // READ_CONTACTS is denied.
        InitializeWidgets(v);
        showContacts();
        return v;
    }

    void InitializeWidgets(View view) {
        contactListView = (ListView) view.findViewById(R.id.contactListView);
        txtAllContacts = (TextView) view.findViewById(R.id.txtAllContacts);
        txtAppUserContacts = (TextView) view.findViewById(R.id.txtAppUserContacts);
        imgProfilePic = (CircularImageView) view.findViewById(R.id.imgProfilePic);
        txtProfileBalance = (TextView) view.findViewById(R.id.txtProfileBalance);
        contactTypeLayout = (LinearLayout) view.findViewById(R.id.contactTypeLayout);
        myProfileLayout = (RelativeLayout) view.findViewById(R.id.myProfileLayout);

        txtAllContacts.setOnClickListener(this);
        txtAppUserContacts.setOnClickListener(this);
        contactListView.setOnItemClickListener(this);
        contactAdapter = new ContactAdapter(getActivity(), null, 0);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemLongClickListener(this);
        // The picture loads only when a path is stored. It is read from a local file, resized to
        // 80 by 80, and bypasses memory and network caches, so a changed file at the same path
        // shows fresh. The default image covers loading and failure.
        if (!TextUtils.isEmpty(Settings.UserProfilePicture)) {
            Picasso.get().load(Uri.fromFile(new File(Settings.UserProfilePicture))).error(R.drawable.account_setup_img).resize(80, 80).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.account_setup_img).into(imgProfilePic);
        }
        // Fires the same onClick handler a tap on the app-user tab would, and must run after the
        // listeners above are attached.
        txtAppUserContacts.performClick();

    }

    private void SetMyProfileNumber() {
        // Settings.UserMSISDN must be non-null here; a stored number gives text such as "My
        // Number: " followed by that number.
        if (!Settings.UserMSISDN.isEmpty())
            txtProfileNumber.setText("My Number: " + Settings.UserMSISDN);

    }
    private void showContacts() {
        // Runtime permission exists only from API 23 (M), so older devices skip the request. The
        // request is sent with request code 0, and its result arrives through the fragment's
        // permission-result callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            //Requesting permission
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 0);
        }
    }

    @Override
    public void onClick(View v) {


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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Row adapter that also implements SectionIndexer so the list can jump by letter. Cursors must
     * carry a Phone.DISPLAY_NAME column, a Contacts._ID column and an image path at index 3.
     */
    class ContactAdapter extends CursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        TextAppearanceSpan highlightTextSpan;

        public ContactAdapter(Context context, Cursor c,
                              int flags) {
            super(context, c, flags);
            final String alphabet = context.getString(R.string.alphabet);
            // With no cursor there is no column to look up, so index 0 is passed; swapCursor
            // builds a new indexer with the real column once a cursor arrives.
            mAlphabetIndexer = new AlphabetIndexer(c, c == null ? 0 : c.getColumnIndex(Phone.DISPLAY_NAME), alphabet);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflating with no parent means layout parameters from the root of contact_item are
            // not resolved against the list.
            View view = getActivity().getLayoutInflater().inflate(R.layout.contact_item, null);

            final Holder holder = new Holder();
            holder.txtContactName = (TextView) view.findViewById(R.id.eachContactName);
            holder.sectionedTextView = (TextView) view.findViewById(R.id.section_title);
            holder.imgContactAvatar = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            holder.imgAppUser = (ImageView) view.findViewById(R.id.imgContactRed4G);

            // The holder caches the child lookups so bindView can reuse them when the list
            // recycles this row.
            view.setTag(holder);
            return view;
        }

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            // Update the Cursor in the AlphabetIndexer
            if (newCursor != null) {
                // A fresh indexer is built for each non-null cursor because the display-name
                // column index must be looked up in that cursor; a null cursor only clears the
                // existing indexer's cursor.
                mAlphabetIndexer = new AlphabetIndexer(newCursor, newCursor.getColumnIndex(Phone.DISPLAY_NAME), mContext.getString(R.string.alphabet));
            } else {
                mAlphabetIndexer.setCursor(newCursor);
            }
            // The superclass installs the new cursor and returns the old one without closing it,
            // so the caller owns the returned cursor.
            return super.swapCursor(newCursor);
        }

        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            final Holder holder = (Holder) view.getTag();


            final String contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The image path is read by fixed position, so the cursor's projection must keep it at
            // index 3.
            final String contactImagePath = cursor.getString(3);


            // Example: name "Sarah" with search term "ar" gives startIndex 1, so the span covers
            // characters 1 to 3.
            int startIndex = indexOfSearchQuery(contactName);
            if (startIndex == -1) {
                // The search string is not matched with the contact
                // name. So we do not highlight any part of the contact name
                // displayed in the list
                holder.txtContactName.setText(contactName);

            } else {
                // The search string is matched with the contact name.
                // So highlight the matching letters of the contact name
                // which is displayed in list
                final SpannableString highlightedName = new SpannableString(contactName);
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
                holder.txtContactName.setText(highlightedName);
            }

            // The number is fetched by contact id, converted to international form and stripped of
            // unwanted characters, then used as the key for the avatar picture.
            String contactNumber = Utilities.retrieveContactNumber(contactId, context);
            contactNumber = Utilities.getInternationalNumber(contactNumber);
            contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
            Utilities.setProfilePicture(contactNumber, holder.imgContactAvatar, context);

            // A row with no stored image path gets its avatar according to CONTACT_TYPE.
            if(contactImagePath==null){
                if (CONTACT_TYPE == 1) {//check if contact in app user
                    contactNumber = Utilities.getInternationalNumber(contactNumber);
                    contactNumber = Utilities.excludeIrreleventCharacters(contactNumber);
                    Utilities.setProfilePicture(contactNumber, holder.imgContactAvatar, context);
                } else {//if contact is not app user

                    Picasso.get().load(R.drawable.account_setup_img).resize(50, 50).into(holder.imgContactAvatar);

                }

            }

            // The section title is the name's first character, kept in its original case; case is
            // ignored only when titles are compared.
            String title = getTitle(contactName);

            // Names starting with "+" or a digit all share a single "#" section, so "+44..." and
            // "07..." both show "#".
            if (title.equalsIgnoreCase("+") || title.equalsIgnoreCase("0") || title.equalsIgnoreCase("1") || title.equalsIgnoreCase("2") || title.equalsIgnoreCase("3") || title.equalsIgnoreCase("4") || title.equalsIgnoreCase("5") || title.equalsIgnoreCase("6") || title.equalsIgnoreCase("7") || title.equalsIgnoreCase("8") || title.equalsIgnoreCase("9")) {
                title = "#";
            }

            String previousTitle = null;
            String previousContactName = null;
            // The previous row is read by stepping the cursor back and then forward again. The
            // forward step must happen before this row's values are read again, because the cursor
            // belongs to the adapter and is shared.
            if (cursor.getPosition() > 0) {
                if (cursor.moveToPrevious()) {
                    previousContactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    // A previous name starting with "+" or a digit becomes "#", so its title
                    // compares equal to this row's "#" title.
                    if (previousContactName.startsWith("+") || previousContactName.startsWith("0") || previousContactName.startsWith("1") || previousContactName.startsWith("2") || previousContactName.startsWith("3") || previousContactName.startsWith("4") || previousContactName.startsWith("5") || previousContactName.startsWith("6") || previousContactName.startsWith("7") || previousContactName.startsWith("8") || previousContactName.startsWith("9")) {
                        previousContactName = "#";
                    }
                    cursor.moveToNext();
                }
            }

            if (previousContactName != null) {
                previousTitle = getTitle(previousContactName);
            }
            // The first row always shows its header. A later row shows one only when its title
            // differs from the previous row's ignoring case, so "anna" after "Adam" keeps its
            // header GONE.
            if (cursor.isFirst()) {
                holder.sectionedTextView.setVisibility(View.VISIBLE);
                holder.sectionedTextView.setText(title);
            } else if (previousContactName != null) {
                if (!title.equalsIgnoreCase(previousTitle)) {
                    holder.sectionedTextView.setVisibility(View.VISIBLE);
                    holder.sectionedTextView.setText(title);
                } else {
                    holder.sectionedTextView.setVisibility(View.GONE);
                }
            }


        }
        /**
         * Returns where the search term starts in the name, comparing both lowercased in the
         * default locale. Returns -1 when there is no term or no match.
         */
        private int indexOfSearchQuery(String whole) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return whole.toLowerCase(Locale.getDefault()).indexOf(mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }
        @Override
        public Object[] getSections() {
            return mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // With no cursor there are no rows, so 0 is returned without consulting the indexer.
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            if (getCursor() == null) {
                return 0;
            }
            return mAlphabetIndexer.getSectionForPosition(position);
        }

        final class Holder {
            TextView txtContactName;
            CircularImageView imgContactAvatar;
            ImageView imgAppUser;
            TextView sectionedTextView;
        }
        /**
         * Returns the one-character prefix that bindView uses as a section title.
         */
        public String getTitle(String contactName) {
            String title;
            if (contactName.substring(0, 1).isEmpty()) {
                title = "*";
            } else {
                title = contactName.substring(0, 1);
            }
            return title;
        }

    }
}

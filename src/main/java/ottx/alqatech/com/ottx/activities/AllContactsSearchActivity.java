/*
 * Lists the phone contacts stored behind WClanDatabaseProvider.PHONE_CONTACTS_URI and filters them
 * by name as the user types. Each keystroke goes through the TextWatcher into setSearchQuery,
 * which stores the term in mSearchTerm and restarts the single loader. onCreateLoader turns that
 * term into a LIKE selection, and the finished cursor is swapped into the inner CursorAdapter.
 * bindView draws each row with an invite link for non-app contacts or a presence icon for app
 * contacts, and adds a letter heading by comparing the row's first character with the row above.
 * Tapping an app contact opens its detail screen.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.like.LikeButton;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Locale;

import ottx.alqatech.com.ottx.ModelClasses.PresenceModel;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

public class AllContactsSearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    ListView contactListView;
    /**
     * Starts with no cursor; rows reach it only through onLoadFinished.
     */
    PhoneContactsAdpater messageChatAdapter;
    ImageView  back_button ;
    EditText searchEditText ;
    /**
     * Holds the WHERE clause built by the latest onCreateLoader call; null means every contact is
     * returned.
     */
    String SELECTION = null ;
    private String mSearchTerm ;
    /**
     * The same id is passed to initLoader and restartLoader, so a restart replaces the running
     * query instead of adding a second loader.
     */
    private final int ALL_CONTACTS_LOADER_ID =0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_contacts_search);
        initialize();
    }
    /**
     * Only onTextChanged acts, so every change, deletions included, reruns the query with the
     * whole current text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            setSearchQuery( s.toString() ) ;
        }
    };
    /**
     * An empty string becomes null so onCreateLoader drops the WHERE clause and returns every
     * contact. restartLoader discards the previous query, so the list follows the latest text:
     * typing "an" restarts twice and the last load filters on "an".
     */
    public void setSearchQuery( String searchString) {
        if (TextUtils.isEmpty(searchString)) {
            // Clear the search filter.
            mSearchTerm = null;
        } else {
            mSearchTerm = searchString;
        }
        getSupportLoaderManager().restartLoader(ALL_CONTACTS_LOADER_ID, null, this);
    }
    private void initialize() {
        back_button = (ImageView) findViewById(R.id.back_button) ;
        searchEditText = (EditText) findViewById(R.id.edt_msg_search) ;
        contactListView = (ListView) findViewById(R.id.contactListView);
        contactListView.setScrollBarSize(4);
        messageChatAdapter = new PhoneContactsAdpater(AllContactsSearchActivity.this, null, 0);
        contactListView.setAdapter(messageChatAdapter);
        // Runs while mSearchTerm is still null, so the first load shows all contacts before
        // anything is typed.
        getSupportLoaderManager().initLoader(ALL_CONTACTS_LOADER_ID, null,this);
        searchEditText.setTextColor(getResources().getColor(R.color.white_color));
        searchEditText.addTextChangedListener(textWatcher);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the adapter's own cursor to the tapped row; every column read here must be
                // listed in PROJECTION.
                Cursor cursor = messageChatAdapter.getCursor();
                cursor.moveToPosition(position);
                String caller_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                String caller_number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                int isWadhati = cursor.getInt(cursor.getColumnIndex("is_wim"));
                String caller_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));

                // Only rows whose is_wim is 1 open a detail screen; taps on other rows do nothing.
                if(isWadhati==1){
                    Intent each_chat = new Intent(AllContactsSearchActivity.this, Contact_Detail_New.class);
                    each_chat.putExtra("caller_name",""+caller_name);
                    each_chat.putExtra("contact_number",""+caller_number);
                    each_chat.putExtra("caller_id",caller_id);
                    Constants.FromContactDetail=true;
                    startActivity(each_chat);
                }

            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Every column that bindView or the click handler reads by name must appear here, because
        // getColumnIndex returns -1 for a column that is not in the projection.
        String[] PROJECTION = new String[] {
                "_id",
                "phone_contact_id",
                "phone_contact_name",
                "is_wim",
                "is_favourite",
                "phone_contact_number",
                "phone_contact_status",
                "phone_presence_mode",
                "phone_presence_type"
        };
        // sqlEscapeString quotes the term so a quote typed by the user cannot end the SQL literal.
        // The % on each side and LOWER on both sides give a case-insensitive substring match, so
        // "Al" matches both "ALAN" and "Sally".
        if (mSearchTerm == null) {

            SELECTION = null;
        } else
            SELECTION = " (  LOWER ( phone_contact_name ) LIKE LOWER (" + DatabaseUtils.sqlEscapeString("%" + mSearchTerm + "%") + "  )" +
                        "  OR  LOWER ( phone_contact_name)  LIKE LOWER (" + DatabaseUtils.sqlEscapeString("% " + mSearchTerm + "%") + "  )" +
                        "  OR  LOWER ( phone_contact_name)  LIKE LOWER (" + DatabaseUtils.sqlEscapeString("% " + mSearchTerm + "%") + "  )  ) ";

        // Sort is_wim contacts first and shows at top of the list
        String sortType = "is_wim DESC, phone_contact_name COLLATE NOCASE ASC";

        // Rows are ordered by is_wim, then by name. bindView decides section titles by comparing each row's
        // first letter with the row above in this order.
        return new CursorLoader(
        this,
        WClanDatabaseProvider.PHONE_CONTACTS_URI,
        PROJECTION,
        SELECTION,
        null,
        sortType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // CursorAdapter.swapCursor does not close the previous cursor; the loader owns and closes
        // the cursors it delivers.
        messageChatAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor, so the list never
        // reads from a closed cursor.
        messageChatAdapter.swapCursor(null);
    }

    private class PhoneContactsAdpater extends CursorAdapter {
        /**
         * Queried once for each bound app-contact row to fetch that contact's presence.
         */
        WClanDatabaseProvider db =new WClanDatabaseProvider(AllContactsSearchActivity.this);
        private LayoutInflater layoutInflater;


        PhoneContactsAdpater(Context context, Cursor c, int flags) {
            // The passed cursor and flags are ignored. With flags 0 the adapter registers no
            // content observer, so new data arrives only through swapCursor.
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
        }

        // View lookup cache
        private class ViewHolder {

            TextView eachContactName, section_title;
            LikeButton favourite_unfavourite;
            ImageView contacts_user_status;
            ImageView  send_message ;
            TextView txt_invite;
            CircularImageView img_contact_item_simple;
            CircularImageView img_contact_item_image;
            TextView eachContactStatus;
        }
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Get the layout inflater
            LayoutInflater inflater = getLayoutInflater();

            // Inflate the custom layout/view
            View customView = inflater.inflate(R.layout.phone_contact_item, null);

            // The holder is stored as the view tag so that bindView, which runs for each recycled
            // row while scrolling, can reach the child views without findViewById.
            ViewHolder viewHolder = new ViewHolder(); //view lookup cache

            viewHolder.txt_invite = (TextView) customView.findViewById(R.id.txt_invite);
            viewHolder.eachContactName = (TextView) customView.findViewById(R.id.eachContactName);
            viewHolder.section_title = (TextView) customView.findViewById(R.id.section_title);
            viewHolder.favourite_unfavourite = (LikeButton) customView.findViewById(R.id.favourite);
            viewHolder.contacts_user_status = (ImageView) customView.findViewById(R.id.contacts_user_status);
            viewHolder.send_message = (ImageView) customView.findViewById(R.id.send_message);
            viewHolder.img_contact_item_image=(CircularImageView)customView.findViewById(R.id.img_contact_item_image);
            viewHolder.img_contact_item_simple=(CircularImageView)customView.findViewById(R.id.img_contact_item_simple);
            viewHolder.eachContactStatus=(TextView)customView.findViewById(R.id.eachContactStatus);
            customView.setTag(viewHolder);

            return customView;
        }

        @Override
        public void bindView(View view, Context context, final Cursor cursor) {

            // Every view here was created by newView, so its tag is always a ViewHolder.
            final ViewHolder holder = (ViewHolder) view.getTag();

            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            final String phone_contact_number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            final String phone_contact_caller_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            final int is_wadhati = cursor.getInt(cursor.getColumnIndex("is_wim"));
            int is_favourite = cursor.getInt(cursor.getColumnIndex("is_favourite"));
            String phone_contact_status = cursor.getString(cursor.getColumnIndex("phone_contact_status"));
            String phone_presence_mode = cursor.getString(cursor.getColumnIndex("phone_presence_mode"));
            String phone_presenceSharing = cursor.getString(cursor.getColumnIndex("phone_presence_type"));

            // Rows are recycled, so the heading is hidden first and shown again only where a new
            // section starts.
            holder.section_title.setVisibility(View.GONE);

            String final_contact_name = "";
            // The name must be non-empty, because substring(0, 1) is taken without a length check;
            // "bob" becomes "Bob".
            String first_latter = phone_contact_name.substring(0, 1).toUpperCase();
            String remaining_latter = phone_contact_name.substring(1);
            // capitalize the first latter
            final_contact_name = first_latter + remaining_latter;

            holder.eachContactName.setText(final_contact_name);
            int x = indexOfSearchQuery(final_contact_name);
            if(x==-1){
                // not searched
                holder.eachContactName.setText(final_contact_name);
            }
            else{
                holder.eachContactName.setText(final_contact_name);
                // searched
            }

            holder.favourite_unfavourite.setVisibility(View.GONE);
            holder.send_message.setVisibility(View.GONE);
            // A non-app contact (is_wim 0) shows the invite text and the plain image, with the
            // presence icon and status hidden.
            if(is_wadhati == 0){
                // disable on click for this item
                holder.txt_invite. setVisibility(View.VISIBLE);
                holder.contacts_user_status.setVisibility(View.GONE);
                holder.eachContactStatus.setVisibility(View.GONE);
                holder.img_contact_item_simple.setVisibility(View.VISIBLE);
                holder.img_contact_item_image.setVisibility(View.GONE);


            }
            else{
                // The number is converted to international form and stripped before it is used as
                // the key for the profile picture.
                String jid_number = Utilities.excludeIrreleventCharacters(Utilities.getInternationalNumber(phone_contact_number));
                Utilities.setProfilePicture(jid_number, holder.img_contact_item_image, context);
                // enable on click for this item
                holder.eachContactStatus.setVisibility(View.VISIBLE);
                holder.txt_invite. setVisibility(View.GONE);
                holder.contacts_user_status.setVisibility(View.VISIBLE);
                holder.img_contact_item_simple.setVisibility(View.GONE);
                holder.img_contact_item_image.setVisibility(View.VISIBLE);
                // Presence is looked up by phone number on every bind. A null presenceMSISDN means
                // there is no stored record, and the row falls back to the away icon.
                PresenceModel presenceModel=db.getColumn(phone_contact_number);
                if(presenceModel.presenceMSISDN!=null){
                    // With type "available", the mode picks the icon: chat or available gives
                    // available, away gives away, dnd gives busy, xa gives invisible. Any other
                    // mode keeps whatever icon the recycled view already had.
                    if(!TextUtils.isEmpty(presenceModel.presenceType)&&!presenceModel.presenceType.equalsIgnoreCase("null")&&presenceModel.presenceType.equalsIgnoreCase("available")) {
                        if (presenceModel.presenceMode.equalsIgnoreCase("chat")||presenceModel.presenceMode.equalsIgnoreCase("available")) {
                            holder.contacts_user_status.setImageResource(R.drawable.available);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("away")) {
                            holder.contacts_user_status.setImageResource(R.drawable.away);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("dnd")) {
                            holder.contacts_user_status.setImageResource(R.drawable.busy);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("xa")) {
                            holder.contacts_user_status.setImageResource(R.drawable.invisible);
                        }
                        holder.eachContactStatus.setText(presenceModel.presenceStatus);
                        if (TextUtils.isEmpty(presenceModel.presenceStatus))
                            holder.eachContactStatus.setText("Don't disturb, In office");
                    } else {
                        // When the type is not available, a chat or available mode is still drawn
                        // as away, so the available icon appears only for an available type.
                        if (presenceModel.presenceMode.equalsIgnoreCase("chat")||presenceModel.presenceMode.equalsIgnoreCase("available")) {
                            holder.contacts_user_status.setImageResource(R.drawable.away);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("away")) {
                            holder.contacts_user_status.setImageResource(R.drawable.away);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("dnd")) {
                            holder.contacts_user_status.setImageResource(R.drawable.busy);
                        }
                        else if(presenceModel.presenceMode.equalsIgnoreCase("xa")) {
                            holder.contacts_user_status.setImageResource(R.drawable.invisible);
                        }
                        holder.eachContactStatus.setText(presenceModel.presenceStatus);
                        if (TextUtils.isEmpty(presenceModel.presenceStatus))
                            holder.eachContactStatus.setText("Don't disturb, In office");
                    }

                }
                else{
                    holder.contacts_user_status.setImageResource(R.drawable.away);
                    holder.eachContactStatus.setText("Don't disturb, In office");
                }



            }
            // Runs after the presence block for both kinds of row. The stored contact status, or
            // the default string when that status is empty or the literal "null", is therefore the
            // text the row finally shows.
            if(!TextUtils.isEmpty(phone_contact_status)&&!phone_contact_status.equalsIgnoreCase("null")){
                holder.eachContactStatus.setText(phone_contact_status);

            }
            else{
                holder.eachContactStatus.setText(getResources().getString(R.string.status_text_using_wim));

            }

            // Opens the system share chooser with the share_text string as plain text.
            holder.txt_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent,"Talkshawk"));

                }
            });

            holder.send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address is the raw number, then "@", then the second entry of
                    // Settings.getUrls(), then "/clan"; number 123 with host h gives "123@h/clan".
                    String NEW_JID = phone_contact_number+"@"+ Settings.getUrls()[1] +"/clan";
                    Intent each_chat = new Intent(AllContactsSearchActivity.this, ChatActivityExtended.class);
                    each_chat.putExtra("rcontact_jid", NEW_JID);
                    each_chat.putExtra("rcontact_name", Utilities.getContactName(AllContactsSearchActivity.this,phone_contact_number));
                    each_chat.putExtra("rgroup_chat", "0");
                    startActivity(each_chat);
                }
            });
            // get the index letter of each contact from the contact name
            String title_text = getTitle(final_contact_name);
            // A name that starts with '+' or a digit gets the title "#", so all numbered contacts
            // share one heading.
            if(title_text.equalsIgnoreCase("+") || title_text.equalsIgnoreCase("0") || title_text.equalsIgnoreCase("1") || title_text.equalsIgnoreCase("2") ||
                    title_text.equalsIgnoreCase("3") || title_text.equalsIgnoreCase("4") || title_text.equalsIgnoreCase("5") || title_text.equalsIgnoreCase("6") ||
                    title_text.equalsIgnoreCase("7") || title_text.equalsIgnoreCase("8") || title_text.equalsIgnoreCase("9")) {
                title_text = "#";
            }
            String title_text_previous_item = null;
            // Reading the row above moves the shared cursor, so moveToNext below must bring it
            // back before the rest of bindView and the adapter use it.
            int current_position = cursor.getPosition();
            String phone_contact_name_previous_item = null;
            // get the index letter of the previous item from the contact name
            if (current_position > 0 && cursor.moveToPrevious()) {
                String phone_contact_name_previous = cursor.getString(cursor.getColumnIndex("phone_contact_name"));

                // The previous name is mapped the same way, with the whole name replaced by "#",
                // so getTitle then yields "#".
                if (phone_contact_name_previous.startsWith("+") || phone_contact_name_previous.startsWith("0") || phone_contact_name_previous.startsWith("1") ||
                        phone_contact_name_previous.startsWith("2") || phone_contact_name_previous.startsWith("3") || phone_contact_name_previous.startsWith("4") ||
                        phone_contact_name_previous.startsWith("5") || phone_contact_name_previous.startsWith("6") || phone_contact_name_previous.startsWith("7") ||
                        phone_contact_name_previous.startsWith("8") || phone_contact_name_previous.startsWith("9")) {
                    phone_contact_name_previous = "#";
                }
                phone_contact_name_previous_item = phone_contact_name_previous;
                cursor.moveToNext();

            } else {
                cursor.getPosition();
                phone_contact_name_previous_item = null;
            }
            if (phone_contact_name_previous_item != null) {
                // The previous title comes from the raw name and is not uppercased. The comparison
                // below uses equalsIgnoreCase, so "alice" above "Anna" gives "a" against "A",
                // which match, and Anna's heading stays hidden.
                title_text_previous_item = getTitle(phone_contact_name_previous_item);
            }
            // The first row always gets its heading text, but the heading becomes visible only for
            // a non-app contact.
            if (cursor.isFirst()) { // Current phone contact was first item in the list
                if(is_wadhati == 0) {
                    holder.section_title.setVisibility(View.VISIBLE);
                }
                holder.section_title.setText(title_text);
            } else if (phone_contact_name_previous_item != null) {
                // Check whether the first latter of phone contact name is same to previous item s latter
                if (!title_text.equalsIgnoreCase(title_text_previous_item)) {

                    // For app contacts the text is set but the heading stays hidden from the reset
                    // at the top of bindView.
                    if(is_wadhati == 0) {
                        holder.section_title.setVisibility(View.VISIBLE);
                    }
                    holder.section_title.setText(title_text);

                } else  // If the previous phone contact name latter is matching with the phone contact first latter, Hide the latter
                    holder.section_title.setVisibility(View.GONE);
            }



        }

        /**
         * Returns the first character unchanged; the item must be non-empty for substring(0, 1).
         */
        public String getTitle(String item) {
            String str;

            if (item.substring(0, 1).isEmpty()) {
                str = "*";
            } else
                str = item.substring(0, 1);

            return str;
        }
        @Override
        public Cursor swapCursor(Cursor newCursor) {
            return super.swapCursor(newCursor);
        }
        // returns the index of the search term in the string, or -1
        private int indexOfSearchQuery( String whole_string) {
            if (!TextUtils.isEmpty(mSearchTerm)) {
                return whole_string.toLowerCase(Locale.getDefault()).indexOf(
                        mSearchTerm.toLowerCase(Locale.getDefault()));
            }
            return -1;
        }
    }
}

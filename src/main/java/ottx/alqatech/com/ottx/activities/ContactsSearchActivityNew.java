/*
 * Activity that shows the activity_contacts_search_new layout and defines a cursor adapter for
 * contact rows. The rows come from a table with the columns phone_contact_name,
 * phone_contact_number, phone_contact_id and is_wim. The adapter capitalises each name's first
 * letter and highlights the search term. It shows an invite label when is_wim is 0, and shows a
 * letter header whenever a row's first character differs from the row before. One AlphabetIndexer
 * answers section lookups, and swapCursor keeps it pointed at the current cursor.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.CursorAdapter;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Locale;

import ottx.alqatech.com.ottx.R;

public class ContactsSearchActivityNew extends AppCompatActivity {

    /**
     * Text to highlight inside names; null or empty turns highlighting off.
     */
    private String mSearchTerm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search_new);

    }

    private class PhoneContactsAdpater extends CursorAdapter implements SectionIndexer {
        private AlphabetIndexer mAlphabetIndexer;
        TextAppearanceSpan highlightTextSpan;
        private LayoutInflater layoutInflater;

        private class ViewHolder {

            TextView txt_invite;
            TextView section_title;
            TextView eachContactName;
            CircularImageView img_contact_item_image;

        }

        /**
         * The cursor and flags arguments are not used: the adapter always starts with no cursor
         * and flags 0, so rows appear only after swapCursor.
         */
        PhoneContactsAdpater(Context context, Cursor c, int flags) {
            super(context, null, 0);
            layoutInflater = LayoutInflater.from(context);
            final String alphabet = context.getString(R.string.alphabet);
            // One span built from the searchTextHiglight style is shared by the highlighted rows.
            highlightTextSpan = new TextAppearanceSpan(ContactsSearchActivityNew.this, R.style.searchTextHiglight);
            // Sections are indexed on column 4 of the cursor
            mAlphabetIndexer = new AlphabetIndexer(null, 4, alphabet);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates through the activity's own inflater with no parent, so the root's layout
            // parameters are not resolved against the list.
            View view = getLayoutInflater().inflate(R.layout.phone_contact_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.txt_invite = (TextView) view.findViewById(R.id.txt_invite);
            viewHolder.eachContactName = (TextView) view.findViewById(R.id.eachContactName);
            viewHolder.section_title = (TextView) view.findViewById(R.id.section_title);
            viewHolder.img_contact_item_image = (CircularImageView) view.findViewById(R.id.img_contact_item_image);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // Columns are looked up by name, so the cursor must include _id, phone_contact_name,
            // phone_contact_number, phone_contact_id and is_wim.
            String phone_contact_id = cursor.getString(cursor.getColumnIndex("_id"));
            String phone_contact_name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
            String phone_contact_number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
            String phone_contact_unique_id = cursor.getString(cursor.getColumnIndex("phone_contact_id"));
            int is_wim = cursor.getInt(cursor.getColumnIndex("is_wim"));
            // Example: "sam" becomes "Sam" and the rest stays unchanged. The name must have at
            // least one character for substring(0, 1).
            String contactName = phone_contact_name.substring(0, 1).toUpperCase() + phone_contact_name.substring(1);
            // Matching runs on the capitalised name, which has the same length as the shown text,
            // so the span offsets fit what is displayed.
            final int startIndex = indexOfSearchQuery(contactName);
            if (startIndex == -1) {
                // The search string is not matched with the contact
                // name. So we do not highlight any part of the contact name
                // displayed in the list
                holder.eachContactName.setText(contactName);

            } else {
                // The search string is matched with the contact name.
                // So highlight the matching letters of the contact name
                // which is displayed in list
                final SpannableString highlightedName = new SpannableString(contactName);
                highlightedName.setSpan(highlightTextSpan, startIndex, startIndex + mSearchTerm.length(), 0);
                holder.eachContactName.setText(highlightedName);
            }



            // Only the value 0 shows the invite label; any other value hides it.
            if (is_wim == 0) {//contact is not an app user, offer an invite
                holder.txt_invite.setVisibility(View.VISIBLE);

            } else {//contact is an app user

                holder.txt_invite.setVisibility(View.GONE);


            }

            String title = getTitle(contactName);

            // Titles of "+" or a digit collapse into "#", so numeric names share one section.
            if (title.equalsIgnoreCase("+") || title.equalsIgnoreCase("0") || title.equalsIgnoreCase("1") || title.equalsIgnoreCase("2") || title.equalsIgnoreCase("3") || title.equalsIgnoreCase("4") || title.equalsIgnoreCase("5") || title.equalsIgnoreCase("6") || title.equalsIgnoreCase("7") || title.equalsIgnoreCase("8") || title.equalsIgnoreCase("9")) {
                title = "#";
            }

            String previousTitle = null;
            String previousContactName = null;
            // Steps back and then forward again to read the previous row's name. That name stays
            // uncapitalised, which is harmless because titles are compared ignoring case.
            if (cursor.getPosition() > 0) {
                if (cursor.moveToPrevious()) {
                    previousContactName = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                    if (previousContactName.startsWith("+") || previousContactName.startsWith("0") || previousContactName.startsWith("1") || previousContactName.startsWith("2") || previousContactName.startsWith("3") || previousContactName.startsWith("4") || previousContactName.startsWith("5") || previousContactName.startsWith("6") || previousContactName.startsWith("7") || previousContactName.startsWith("8") || previousContactName.startsWith("9")) {
                        previousContactName = "#";
                    }
                    cursor.moveToNext();
                }
            }

            if (previousContactName != null) {
                previousTitle = getTitle(previousContactName);
            }
            // The first row always shows its header. Hidden headers here use INVISIBLE, so the row
            // keeps the header's space rather than collapsing it.
            if (cursor.isFirst()) {
                holder.section_title.setVisibility(View.VISIBLE);
                holder.section_title.setText(title);
            } else if (previousContactName != null) {
                if (!title.equalsIgnoreCase(previousTitle)) {
                    holder.section_title.setVisibility(View.VISIBLE);
                    holder.section_title.setText(title);
                } else {
                    holder.section_title.setVisibility(View.INVISIBLE);
                }
            }


        }

        /**
         * Returns the one-character prefix used as the section title.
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

        @Override
        public Cursor swapCursor(Cursor newCursor) {
            // Update the Cursor in the AlphabetIndexer
            mAlphabetIndexer.setCursor(newCursor);
            // The same indexer object is kept for every cursor, so its fixed column index applies
            // to each new cursor too.
            return super.swapCursor(newCursor);
        }

        private int indexOfSearchQuery(String whole) {
            // Case-insensitive match in the default locale; returns -1 when there is no search
            // term or no match.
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
    }
}

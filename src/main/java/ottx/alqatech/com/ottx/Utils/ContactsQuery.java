package ottx.alqatech.com.ottx.Utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactsQuery {

    /**
     * A content URI for the Contacts table.
     */

    Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

    Uri FILTER_URI = ContactsContract.Contacts.CONTENT_FILTER_URI;

    /**
     * The selection clause for this CursorLoader query. The search criteria
     * defined here restrict results to contacts that have a non-empty sort key
     * (or display name), are in visible groups and have a phone number.
     */
    @SuppressLint("InlinedApi")
    String SELECTION = (Utilities.hasHoneycomb() ? ContactsContract.Contacts.SORT_KEY_PRIMARY
            : ContactsContract.Contacts.DISPLAY_NAME) +
            "<>'' AND (" + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'" +
            " AND (" + ContactsContract.Contacts.HAS_PHONE_NUMBER + " != 0 ))";

    String SORT_ORDER = !Utilities.hasHoneycomb() ? ContactsContract.Contacts.DISPLAY_NAME :
            ContactsContract.Contacts.SORT_KEY_PRIMARY;

    /**
     * Projection for building the CursorLoader query.
     */
    @SuppressLint("InlinedApi")
    String[] PROJECTION =
    {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            Utilities.hasHoneycomb() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY :
                    ContactsContract.Contacts.DISPLAY_NAME,
            // The thumbnail URI
            Utilities.hasHoneycomb() ? ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI :
                    ContactsContract.Contacts._ID,
            // The sort order column for the returned Cursor
            SORT_ORDER,
    };

    // Column indexes into PROJECTION
    int ID = 0;
    int LOOKUP_KEY = 1;
    int DISPLAY_NAME = 2;
    int PHOTO_THUMBNAIL_DATA = 3;
    int SORT_KEY = 4;
    int QUERY_ID = 1;
}

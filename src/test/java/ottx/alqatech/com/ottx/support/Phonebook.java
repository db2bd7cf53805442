package ottx.alqatech.com.ottx.support;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's phonebook: Robolectric has no contacts provider, so this one answers the app's
 * ContactsContract queries (contacts, phone numbers, phone lookup) from a list of names and numbers.
 * As Android's provider does, a lookup of a text with no digits finds no one, and contacts/<id> is
 * that contact only.
 */
public final class Phonebook extends ContentProvider {
    private static final List<String[]> entries = new ArrayList<>();

    /** Installs the phonebook for this test with the given name/number pairs. */
    public static void install(String... namesAndNumbers) {
        entries.clear();
        for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) add(namesAndNumbers[i], namesAndNumbers[i + 1]);
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
    }

    /** Saves one more contact, as the user would in the contacts app. */
    public static void add(String name, String number) {
        entries.add(new String[]{name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String lookup = segments.size() > 1 && segments.get(0).equals("phone_lookup") ? digits(segments.get(1)) : null;
        String id = segments.size() == 2 && segments.get(0).equals("contacts") ? segments.get(1) : null;   // contacts/<id>
        String[] columns = projection != null ? projection : new String[]{"_id", "contact_id", "display_name", "data1", "number"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < entries.size(); i++) {
            String name = entries.get(i)[0], number = entries.get(i)[1];
            if (lookup != null && (lookup.isEmpty() || !digits(number).endsWith(lookup) && !lookup.endsWith(digits(number)))) continue;
            if (id != null && !id.equals(String.valueOf(i + 1))) continue;
            if (args != null && args.length == 1 && selection != null && selection.contains("contact_id")
                    && !args[0].equals(String.valueOf(i + 1))) continue;
            Map<String, Object> row = new HashMap<>();
            row.put("_id", i + 1);
            row.put("contact_id", i + 1);
            row.put("display_name", name);
            row.put("data1", number);
            row.put("number", number);
            row.put("has_phone_number", 1);
            row.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) values[c] = row.get(columns[c]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Wraps Android contacts provider queries and phone-number cleanup as static helpers with no
 * shared state. Lookups by number go through the PhoneLookup filter URI with the number
 * URI-encoded. They read only the first matching row, close the cursor themselves, and turn a
 * query exception into a logged fallback result. retrieveContactNumber goes the other way, from a
 * contact ID to a number, trying several phone types in turn; the two string helpers strip dialing
 * prefixes without touching the provider.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

public class ContactsUtils {

	/**
	 * Counts every row of the Contacts table, not only contacts with phone numbers. A null cursor
	 * or any exception yields 0, and the finally block closes the cursor on every path.
	 */
	public static int getContactCount(Context context)
	{
		int count = 0;
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cursor != null)
			{
				count = cursor.getCount();
			}
			return count;
		}
		catch (Exception exception)
		{
			return 0;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
	
	/**
	 * Keeps digits only, then drops one leading "00": "+44 (20) 7946" becomes "44207946", "0044
	 * 123" becomes "44123", and "00005" loses only its first pair to give "005". A null number
	 * throws NullPointerException.
	 */
	public static String excludeIrreleventCharacters(String number)
	{
		String digits = number.replaceAll("[^0-9]", "");
		if (digits.startsWith("00"))
		{
			digits = digits.substring(2);
		}
		return digits;
	}


	/**
	 * Looks up the contact ID for a phone number.
	 * @param context
	 * @param number
	 * @return the contact ID, or an empty string if no contact was found
	 */
	public static String getAllContactDetail(Context context, String number)
	{
		// Same lookup as getContactID, except that a missing contact or a failed query returns the
		// empty string held in contactString rather than null.
		String cursorString = ContactsContract.PhoneLookup._ID;

		String[] projection = new String[] { cursorString };
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

		Cursor cursor = null ;
		String contactString = "";
		try {
			cursor = context.getContentResolver().query( contactUri,
					projection, null, null, null);
		}catch(Exception e){
			Log.e("UTI",e.getMessage());
		}

		if (cursor != null)
		{
			if (cursor.moveToFirst()) {
				contactString = cursor.getString(cursor.getColumnIndex(cursorString));
			}
			else
			{
				Log.v("Activity Call Screen", "Contact Not Found @ " + number);
			}

			cursor.close();
		}

		return contactString;
	}


	/**
	 * Returns the _ID of the first PhoneLookup row. It returns null when the query throws, gives
	 * no cursor or matches nothing, and the cursor is closed on both branches.
	 */
	public static String getContactID(Context context, String number)
	{

		final String cursorString = ContactsContract.PhoneLookup._ID;
		final String[] projection = new String[] { cursorString };
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null ;
		try {
			cursor = context.getContentResolver().query( contactUri,
					projection, null, null, null);
		}catch(Exception e){
			Log.e("UTI",e.getMessage());
		}

		if (cursor != null)
		{
			if (cursor.moveToFirst()) {
				String contactId = cursor.getString(cursor.getColumnIndex(cursorString));
				cursor.close();
				return contactId;
			}
			else
			{
				Log.v("Activity Call Screen", "Contact Not Found @ " + number);
			}
			cursor.close();
		}
		return null;
	}
	
	
	/**
	 * Queries this contact's Phone rows one type at a time: mobile, then main, other, home and
	 * custom. Each later query runs only while no number has been found, so the first non-empty
	 * type wins. Only the first row is read and no sort order is given, so with two mobile numbers
	 * the provider decides which one comes back. These queries sit outside any try/catch, so
	 * provider exceptions reach the caller.
	 */
	public static String retrieveContactNumber(String contactID,Context context) {
        String contactNumber = "";

        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
                        + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                        + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactNumber = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
            cursor.close();
        }

        if (TextUtils.isEmpty (contactNumber)) {
            Cursor cursor1 = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
                            + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                            + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN,
                    new String[]{contactID}, null);
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    contactNumber = cursor1.getString(cursor1
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor1.close();
            }
        }

        if (TextUtils.isEmpty (contactNumber)) {
            Cursor cursor2 = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
                            + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                            + ContactsContract.CommonDataKinds.Phone.TYPE_OTHER,
                    new String[]{contactID}, null);
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    contactNumber = cursor2.getString(cursor2
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor2.close();
            }
        }

        if (TextUtils.isEmpty (contactNumber)) {
            Cursor cursor3 = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
                            + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                            + ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
                    new String[]{contactID}, null);
            if (cursor3 != null) {
                if (cursor3.moveToFirst()) {
                    contactNumber = cursor3.getString(cursor3
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor3.close();
            }
        }

        if (TextUtils.isEmpty (contactNumber)) {
            Cursor cursor4 = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND "
                            + ContactsContract.CommonDataKinds.Phone.TYPE + " = "
                            + ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM,
                    new String[]{contactID}, null);
            if (cursor4 != null) {
                if (cursor4.moveToFirst()) {
                    contactNumber = cursor4.getString(cursor4
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor4.close();
            }
        }
        

        // Remove whitespace and plus signs
        contactNumber = contactNumber.replaceAll("\\s", "");
        // Example: "+1 555 0100" ends as "15550100", and a contact with no number of any tried
        // type yields the empty string.
        contactNumber = contactNumber.replaceAll("\\+", "");

        return contactNumber;
    }
	
	//**to get the name and the photo of the caller*******//
    public static String getContactNameAndPhoto(Context context,String number){
        
        // Joins the first match's display name and thumbnail URI with ":photo:", which callers
        // must split on. A contact named "Ana" with no thumbnail gives "Ana:photo:null", because
        // string concatenation turns null into "null". No match or a failed query returns null,
        // and the projected _ID column is never read.
        String cursorString=ContactsContract.PhoneLookup.DISPLAY_NAME;
        
        String cursorString1=ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI;
        
        String cursorString2=ContactsContract.PhoneLookup._ID;

        String[] projection=new String[]{cursorString,cursorString1,cursorString2};
        Uri contactUri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor=null; 
        try {
            cursor=context.getContentResolver().query(contactUri,
            		projection, null, null, null);
        }catch(Exception e){
            Log.e("UTI",e.getMessage());
        }

        if (cursor!=null){
            if (cursor.moveToFirst()){
                String nameAndPhoto = cursor.getString(cursor.getColumnIndex(cursorString))+":photo:"+cursor.getString(cursor.getColumnIndex(cursorString1));
                cursor.close();
                return  nameAndPhoto;
            }else{
                Log.v("Activity Call Screen","Contact Not Found @ "+number);
            }
            cursor.close();
        }
        return  null;
    }
    ///returns the name if a contact with the number is registered, otherwise the number itself

    public static String getContactName(Context context, String number){

        // Uses only the first matched row's display name; a failed query also falls back to
        // returning number, the same as no match.
        String cursorString=ContactsContract.PhoneLookup.DISPLAY_NAME;
        String cursorString1=ContactsContract.PhoneLookup._ID;
        String[] projection=new String[]{cursorString,cursorString1};
        Uri contactUri=Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor=null; 
        try {
            cursor=context.getContentResolver().query(contactUri,projection, null, null, null);
        }catch(Exception e){
            Log.e("UTI",e.getMessage());
        }
        if (cursor!=null){
                if (cursor.moveToFirst()){
                    String name = cursor.getString(cursor.getColumnIndex(cursorString));
                    cursor.close();
                    return  name;
                }else{
                    Log.v("Activity Call Screen","Contact Not Found @ "+number);
                    }
                    cursor.close();
        }
        return  number;
    }
    
    /**
     * Strips one international dialing prefix, checked in this order because "0" also matches "00"
     * and "011". "011447" becomes "447", "0044" becomes "44" and "+44" becomes "44", while a lone
     * leading "0", as in "0207", is kept by the empty branch. A null phone throws
     * NullPointerException.
     */
    public static String getInternationalNumber(String phone) {
        if (phone.startsWith ("011")) {
            phone = phone.substring (3);
        }
        else if (phone.startsWith ("00")) {
            phone = phone.substring (2);
        }
        else if (phone.startsWith ("0")) {}
        else if (phone.startsWith ("+")) {
            phone = phone.substring (1);
        }
        return phone;
    }
}

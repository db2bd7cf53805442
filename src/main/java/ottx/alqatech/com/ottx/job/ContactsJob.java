/*
 * Uploads the phone numbers from the device address book to the contact sync endpoint and stores
 * the result in the local phone book table. onRun needs the READ_CONTACTS permission and a
 * network. It loads the saved status rows, marks the sync as in progress and reads every contact
 * phone number into a map keyed by its normalized number. It then sorts the entries by name and
 * posts all the numbers as one comma-separated form field. The reply arrives later on OkHttp's
 * callback thread, after onRun has returned; that handler marks the registered numbers, adds their
 * presence and favourite flags, bulk inserts the list and sets the sync state. The success path
 * and each failure path end with a broadcast and a save of the settings.
 */
package ottx.alqatech.com.ottx.job;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.ContactsUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.PhoneStatusModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;

public class ContactsJob extends Job {

    ArrayList<String> contacts = new ArrayList<String>();

    /**
     * Keyed by normalized number: a number seen again replaces the earlier model but keeps the
     * place where that number first appeared.
     */
    private LinkedHashMap<String, PhoneContactsModel> contactsMap = new LinkedHashMap<>();
    transient Context context;

    /**
     * Holds the numbers of statusAndMode in the same order, so an index found here reads the
     * matching statusAndMode entry in onResponse.
     */
    ArrayList<String> statusNumbers;

    ArrayList<PhoneStatusModel> statusAndMode;
    transient SharedPreferences preferences;
    /**
     * Stays null unless at least one contact yields a phone number; onResponse reads and changes
     * it after onRun has already returned.
     */
    private ArrayList<PhoneContactsModel> contactsNew;


    /**
     * Priority 1000, persisted so it survives a restart, and keyed by the id so that only one job
     * for that key is kept waiting in the queue.
     */
    public ContactsJob(String id) {
        super(new Params(1000)
                .singleInstanceBy("jobsid : " + id).
                        persist());
        contacts = new ArrayList<String>();
        statusNumbers = new ArrayList<String>();
        context =  MyApplication.getInstance().getApplicationContext();
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return null;
    }

    /**
     * Keeps the first element of each group that equals() treats as the same and preserves the
     * sorted order; the contains check makes this quadratic in the list size.
     */
    private ArrayList<PhoneContactsModel> getUniqueData(ArrayList<PhoneContactsModel> arrayList) {

        ArrayList<PhoneContactsModel> phoneContactsModel= new ArrayList<>();
        for (PhoneContactsModel v : arrayList) {
            if (!phoneContactsModel.contains(v)) {
                phoneContactsModel.add(v);
            }
        }

        return phoneContactsModel;


    }


    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {
        // Set again here because context is transient and is not restored when a persisted job is
        // read back after a restart.
        context = MyApplication.getInstance().getApplicationContext();

        // Without the permission, or further down without a network, onRun returns with no status
        // change, no broadcast and no settings save.
        if (checkAndRequestPermissions()) {

            Log.d("DetectNetworkChange","hey i am in service");

            if (Utilities.isNetworkAvailable(MyApplication.getInstance().getApplicationContext())) {
                Log.d("DetectNetworkChange","hey i am in service network avail");

                ///  preparing status and last seen :: STARTED
                statusAndMode = XmppUtils.getStatusAndType(context);
                Log.d("DetectNetworkChange","statusAndMode");

                for (int i = 0; i < statusAndMode.size(); i++) {
                    statusNumbers.add(statusAndMode.get(i).getNumber());

                }
                Log.d("DetectNetworkChange","after statusAndMode");


                // Marked in progress before the contacts are read. If no contact yields a phone
                // number, contactsNew stays null and the sync is marked not synced below.
                MyApplication.updateContactSynced(Constants.SYNCING_IN_PROGRESS,context);
                Log.d("DetectNetworkChange","SYNCING_IN_PROGRESS");

                final Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

                //get all contacts
                Cursor cursor_getContactInfo = MyApplication.getInstance().getApplicationContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

                //check cursor is not null or empty
                if (cursor_getContactInfo != null) {

                    //cursor is not null then move to first cursor position
                    if (cursor_getContactInfo.moveToFirst()) {

                        //get hasPhone number int
                        final int indexOfHasPhoneNumber = cursor_getContactInfo.getColumnIndex("has_phone_number");
                        // A do-while is used because moveToFirst has already placed the cursor on
                        // the first row; continue in a do-while jumps to the loop condition, so
                        // rows without a phone number still move the cursor on.
                        do {

                            //check cursor has phone number
                            if (!(cursor_getContactInfo.getInt(indexOfHasPhoneNumber) > 0)) {
                                continue;
                            }

                            String user_name_ = cursor_getContactInfo.getString(cursor_getContactInfo.getColumnIndex("display_name"));
                            //get contact _id
                            final String contact_Id_ = cursor_getContactInfo.getString(cursor_getContactInfo.getColumnIndex("_id"));

                            //use contact_id to get contact phone numbers here
                            Cursor phonesCursor = MyApplication.getInstance().getApplicationContext().getContentResolver().query(PhoneCONTENT_URI, null, "contact_id" + " = ?", new String[]{contact_Id_}, null);

                            //check contact phone numbers cursor is not null or empty
                            if (phonesCursor != null) {
                                //cursor is not null then get all phone numbers using a while loop
                                while (phonesCursor.moveToNext()) {
                                    //contact phone number

                                    String phoneNumber = phonesCursor.getString(phonesCursor.getColumnIndex("data1"));

                                    // Null and empty numbers are skipped.
                                    if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
                                        // Keeps only digits and '+', so "+1 (555) 010-2233"
                                        // becomes "+15550102233" before getInternationalNumber
                                        // reformats it.
                                        phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
                                        phoneNumber = Utilities.getInternationalNumber(phoneNumber);


                                        //check user name with register number name or empty
                                        if (phoneNumber.equals(user_name_) || user_name_ == null || user_name_.equals("")) {

                                            // A contact whose display name is missing, empty or
                                            // the same as its own number is stored as "No Name".
                                            user_name_ = "No Name";
                                        }
                                        // Each phone row of a contact becomes its own entry, and
                                        // all of them share that contact's id and name.
                                        PhoneContactsModel model = new PhoneContactsModel(user_name_, phoneNumber, contact_Id_, "", "", "", "", "", "", 0, 1, 1, 1, "No");

                                        contactsMap.put(phoneNumber, model);
                                    }
                                }
                            }
                            // Closed after each contact so that no per-contact cursor is left open
                            // while the outer loop goes on.
                            if (phonesCursor != null) {
                                phonesCursor.close();
                            }
                        } while (cursor_getContactInfo.moveToNext());
                    }
                }

                if (cursor_getContactInfo != null) {
                    cursor_getContactInfo.close();
                }

                Log.d("DetectNetworkChange","closed cursor");

                //sorting contacts and remove duplications
                if (contactsMap != null) {

                    // Copies the map values in insertion order into a list so they can be sorted.
                    ArrayList<PhoneContactsModel> contactsTemp = new ArrayList<>();

                    contactsTemp.addAll(contactsMap.values());

                    if (contactsTemp.size() > 0) {

                        //sort all contacts
                        Collections.sort(contactsTemp, new Comparator<PhoneContactsModel>() {
                            @Override
                            public int compare(PhoneContactsModel phoneContactsModel, PhoneContactsModel t1) {

                                // Names are compared in lowercase, so "alice" sorts before "Bob",
                                // which a plain compareTo would reverse because uppercase letters
                                // come first; names are never null here because of the "No Name"
                                // fallback.
                                return phoneContactsModel.getName().toLowerCase().compareTo(t1.getName().toLowerCase());

                            }
                        });

                        //remove duplicate contacts

                        contactsNew = getUniqueData(contactsTemp);

                    }
                }

                ///if contacts are not empty or null then
                if (contactsNew != null) {

                    //variable to save all phone numbers which are concatenate with ","
                    String phoneNumbers = "";

                    //get phone numbers from contactsNew and concatenate using ","
                    for (int i = 0; i < contactsNew.size(); i++) {
                        // Each pass puts a comma in front, so numbers A and B give ",A,B", and the
                        // strip below turns that into "A,B"; repeated string += makes this
                        // quadratic for large address books.
                        phoneNumbers += "," + contactsNew.get(i).getNumbers();
                    }

                    //after for loop remove "," from start of string
                    if (phoneNumbers.startsWith(",")) {
                        phoneNumbers = phoneNumbers.substring(1);
                    }


                    //====================================================================================================
                    //for sending phone numbers to API so send information as follow
                    //====================================================================================================

                    //pass MSISDN and phone numbers to API and waiting for result
                    OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());

                    // The server identifies the user by the stored MSISDN and API password; the ""
                    // + prefix turns a null setting into the text "null".
                    final RequestBody formBody = new FormEncodingBuilder()
                            .add("MSISDN", "" + Settings.UserMSISDN)
                            .add("api_password", "" + Settings.UserApiPassword)
                            .add("contact_list", "" + phoneNumbers)
                            .build();

                    //add url
                    final Request request = new Request.Builder()
                            .url(ottx.alqatech.com.ottx.Utils.Settings.getUrls()[2] + Config.Contact_Sync_Url)
                            .post(formBody)
                            .build();

                    // 600000 ms is ten minutes, once for connecting and again for reading.
                    client.setConnectTimeout(600000, TimeUnit.MILLISECONDS);
                    client.setReadTimeout(600000, TimeUnit.MILLISECONDS);

                    //start async call here and check response
                    client.newCall(request).enqueue(new Callback() {
                        /**
                         * if API has not getting results on time or network failure so update sync status false
                         * also change sync status false in  settings
                         *
                         * @param request
                         * @param e
                         */
                        @Override
                        public void onFailure(Request request, IOException e) {

                            ///set sync status False
                            Settings.isContactSynced = false;
                            ChangeSynContactsStatus();
                            sendBroadcast(false);
                            Log.d("DetectNetworkChange","hey i am in service but in on failure");
                            MyApplication.updateContactSynced(Constants.NOT_SYNCED,context);


                        }

                        /**
                         * Collects the registered numbers from the response, looks up their status and presence,
                         * marks favourites and registered contacts and bulk inserts all contacts into the database.
                         *
                         * @param response
                         * @throws IOException
                         */
                        @Override
                        public void onResponse(Response response) throws IOException {
                            // The body is read once as a string; a body that is not JSON throws
                            // below and is handled in the catch as a failed sync.
                            String response_String = response.body().string();

                            ArrayList<String> allNumbers;
                            ArrayList<PhoneContactsModel> status;

                            allNumbers = new ArrayList<String>();

                            status = new ArrayList<PhoneContactsModel>();


                            try {
                                JSONObject responce = new JSONObject(response_String);
                                // The status text is compared without regard to case; getJSONArray
                                // throws if contact_status is missing, which also ends in the
                                // catch.
                                if (responce.getString("status").equalsIgnoreCase("successful")) {

                                    JSONArray contact_status = responce.getJSONArray("contact_status");
                                    String phoneNumberSended = "";
                                    // An empty array leaves phoneNumberSended empty, which leads
                                    // to the not-synced branch further down.
                                    if (contact_status == null || contact_status.length() == 0) {
                                        phoneNumberSended = "";
                                    } else {
                                        for (int i = 0; i < contact_status.length(); i++) {
                                            JSONObject resData = contact_status.getJSONObject(i);


                                            // Only entries with status 1 count as registered; for
                                            // example, entries 111 with status 1, 222 with status
                                            // 0 and 333 with status 1 give allNumbers
                                            // ["111","333"] and phoneNumberSended "111,333".
                                            if (resData.getInt("status") == 1) {
                                                String sendedNumber = resData.getString("msisdn");
                                                String pNumber = sendedNumber;

                                                if (phoneNumberSended.isEmpty() || phoneNumberSended == null || phoneNumberSended.equalsIgnoreCase("")) {
                                                    phoneNumberSended = sendedNumber;
                                                    allNumbers.add(pNumber);
                                                } else if (!phoneNumberSended.isEmpty()) {


                                                    phoneNumberSended = phoneNumberSended + "," + sendedNumber;

                                                    allNumbers.add(pNumber);
                                                }
                                            }

                                        }
                                    }


                                    if (!phoneNumberSended.isEmpty()) {

                                        for (int i = 0; i < allNumbers.size(); i++) {

                                            /// getting Status ,Mode,Type if the contact contains status

                                            String statusMode = "";
                                            String mode = "";
                                            String ss = "";
                                            // Saved status values are used when the live presence
                                            // below is not available.
                                            if (statusNumbers.contains(allNumbers.get(i))) {
                                                int index = statusNumbers.indexOf(allNumbers.get(i));
                                                statusMode = statusAndMode.get(index).getType();
                                                mode = statusAndMode.get(index).getMode();
                                                ss = statusAndMode.get(index).getStatus();
                                            }


                                            // While the XMPP session is connected and
                                            // authenticated, live roster presence replaces the
                                            // saved values for this number.
                                            if (MyXMPP.getInstance().isConnected() && MyXMPP.getInstance().isAuthenticated()) {
                                                Presence presence = MyXMPP.getInstance().getRoster().getPresence(JidUtils.createBareJid(allNumbers.get(i) + Settings.getUrls()[1] + "/clan"));
                                                statusMode = String.valueOf(presence.getType());
                                                mode = String.valueOf(presence.getMode());
                                                ss = presence.getStatus();
                                            }

                                            // Nulls and empty strings become "", so every entry
                                            // holds non-null text.
                                            mode=TextUtils.isEmpty(mode)?"":mode;
                                            statusMode=TextUtils.isEmpty(statusMode)?"":statusMode;
                                            ss=TextUtils.isEmpty(ss)?"":ss;

                                            // One entry is added for each registered number, so
                                            // index i of status lines up with index i of
                                            // allNumbers.
                                            status.add(new PhoneContactsModel("", "", "", "", "1", "", mode, statusMode, ss, 0, 1, 1, 1, "No"));
                                        }

                                        //check settings for favorites contacts and set as favorites

                                        String favorite = Settings.favoriteContacts;

                                        // Favourite numbers come from settings as one
                                        // comma-separated string and are compared as exact strings
                                        // with each contact number.
                                        List<String> favList = new ArrayList<String>(Arrays.asList(favorite.split(",")));


                                        for (int i = 0; i < contactsNew.size(); i++) {

                                            if (favList.contains(contactsNew.get(i).getNumbers())) {
                                                contactsNew.get(i).setIs_favourite("1");
                                            }

                                            // Matching is by exact string, so a contact counts as
                                            // registered only when its normalized number has the
                                            // same form as the msisdn the server returned.
                                            if (allNumbers.contains(contactsNew.get(i).getNumbers())) {
                                                int index = allNumbers.indexOf(contactsNew.get(i).getNumbers());

                                                String statusText = status.get(index).getStatus();;
                                                String presence_mode = status.get(index).getPresence_mode();
                                                String presense_type = status.get(index).getPresense_type();

                                                contactsNew.get(i).setPresence_mode(presence_mode);
                                                contactsNew.get(i).setStatus(statusText);
                                                contactsNew.get(i).setPresense_type(presense_type);
                                                // Only numbers found in allNumbers get is_wim "1"
                                                // and the presence values; all other contacts keep
                                                // the values they were built with.
                                                contactsNew.get(i).setIs_wim("1");
                                            }
                                        }


                                        //=========================================================================================
                                        //now save phone numbers into phone book table in db :  bulk insert into table
                                        //=========================================================================================


                                        XmppUtils.bulkInsert(context,contactsNew);

                                        Settings.isContactSynced = true;
                                        Log.d("DetectNetworkChange","hey i am in service and i am done");
                                        MyApplication.updateContactSynced(Constants.SYNCED_DONE,context);

                                        // A failure while counting contacts or saving is ignored,
                                        // so the success broadcast below still goes out.
                                        try{
                                            Settings.TOTAL_CONTACTS = ContactsUtils. getContactCount(getApplicationContext());
                                            MyApplication mb = (MyApplication) getApplicationContext();
                                            mb.SaveSettings();
                                        }catch (Exception e) {
                                        }
                                        // The registered numbers are kept as the comma string
                                        // built above.
                                        Settings.SyncedContacts=phoneNumberSended;
                                        sendBroadcast(true);
                                        ChangeSynContactsStatus();

                                    } else {
                                        ///set sync status False
                                        Settings.isContactSynced = false;
                                        // Reached when the server reports success but no number
                                        // has status 1.
                                        Log.d("DetectNetworkChange","hey i am in service but something is fisshy");
                                        MyApplication.updateContactSynced(Constants.NOT_SYNCED,context);

                                        Settings.SyncedContacts=phoneNumberSended;
                                        sendBroadcast(false);
                                        ChangeSynContactsStatus();
                                    }

                                } else {
                                    ///set sync status False
                                    Settings.isContactSynced = false;
                                    // Reached when the server's status is anything other than
                                    // successful.
                                    MyApplication.updateContactSynced(Constants.NOT_SYNCED,context);

                                    Log.d("DetectNetworkChange","hey i am in service but something is fisshy 2nd else");
                                    sendBroadcast(false);
                                    ChangeSynContactsStatus();
                                }

                            } catch (Exception e) {
                                // Any exception from parsing, presence lookup or bulkInsert ends
                                // here and marks the sync not synced, even if some earlier steps
                                // already ran.
                                Log.d("DetectNetworkChange","hey i am in service but something is fisshy in exception : "+e);
                                ///set sync status False
                                Settings.isContactSynced = false;
                                MyApplication.updateContactSynced(Constants.NOT_SYNCED,context);

                                sendBroadcast(false);
                                ChangeSynContactsStatus();
                            }


                        }
                    });


                } else {
                    // No contact produced a number, so nothing is sent to the server.
                    Settings.isContactSynced = false;
                    MyApplication.updateContactSynced(Constants.NOT_SYNCED,context);
                    sendBroadcast(false);
                    ChangeSynContactsStatus();
                }
            }
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {

    }

    /**
     * Receivers can tell success from failure only by the MESSAGE_VALUE extra.
     */
    private void sendBroadcast(boolean sucful) {
        // Sending Broadcast to get refresh synced contacts
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_TYPE_CONTACTS_SYNCF);
        if (sucful) {
            intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SYNC_SUCCESSFULL);

        } else {
            intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SYNC_UNSUCCESSFULL);
        }
        MyApplication.getInstance().getApplicationContext().sendBroadcast(intent);
    }
    void ChangeSynContactsStatus()
    {
        // Casts the job's application context to MyApplication to save the current Settings
        // values, including isContactSynced and SyncedContacts.
        MyApplication mb = (MyApplication) getApplicationContext();
        mb.SaveSettings();
    }


    /// Checking the READ_CONTACTS permission
    private boolean checkAndRequestPermissions() {
        // The permission is only checked here and never requested, so without it the sync is
        // skipped with no broadcast.
        int permissionReadContacts = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();

        return permissionReadContacts == PackageManager.PERMISSION_GRANTED;
    }

    private void readContacts() {

    }


}

/*
 * Reads the device's phone contacts, posts their normalized numbers to a contact-sync endpoint,
 * and merges the server's per-number reply into contact models that are then bulk-inserted through
 * XmppUtils. onHandleIntent works only when READ_CONTACTS is granted and the network is up. It
 * snapshots locally stored presence data, builds a map keyed by normalized number, sorts and
 * deduplicates it, then enqueues an asynchronous OkHttp POST. The callback applies block lists and
 * privacy flags to Settings, fills presence from the live XMPP roster when the connection is
 * authenticated, and marks favourites. Outcomes are reported by updating the sync state through
 * MyApplication, saving settings and broadcasting success or failure.
 */
package ottx.alqatech.com.ottx;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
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

import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.ContactsUtils;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.PhoneStatusModel;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * IntentService handles intents one at a time on its worker thread, but the HTTP reply arrives
 * later on an OkHttp thread, after onHandleIntent has returned.
 */
public class
ContactSyncingService extends IntentService {

    /**
     * Set to the service itself in onCreate; the callback uses it for sync-state updates and XMPP
     * helper calls.
     */
    Context context;

    /**
     * Keyed by normalized international number, so phone rows that normalize to the same number
     * collapse into one entry. Insertion order follows the cursor's display-name order.
     */
    private LinkedHashMap<String, PhoneContactsModel> contactsMap;

    /**
     * Sorted, deduplicated list from the latest intent whose map was non-empty; it stays null
     * until then and is what the request and the bulk insert use.
     */
    private ArrayList<PhoneContactsModel> contactsNew;

    /**
     * statusNumbers holds the number of each entry in statusAndMode, index for index, so indexOf
     * on it gives the matching position in statusAndMode.
     */
    ArrayList<String> contacts, statusNumbers;
    ArrayList<PhoneStatusModel> statusAndMode;

    /**
     * The name passed to IntentService is used to name its worker thread.
     */
    public ContactSyncingService() {
        super("ContactSyncingService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // These collections live as long as the service instance, not per intent; nothing here
        // clears them between intents. onHandleIntent replaces statusNumbers for each intent.
        contacts = new ArrayList<>();
        contactsMap = new LinkedHashMap<String, PhoneContactsModel>();
        contacts = new ArrayList<>();
        statusNumbers = new ArrayList<>();
    }

    /**
     * Returns without touching the sync state or sending any broadcast when READ_CONTACTS is
     * missing or no network is available.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        final boolean status1 = checkAndRequestPermissions();

        if (status1 && Utilities.isNetworkAvailable(this)) {
            // Locally stored status, type and mode per number; the callback falls back to these
            // when the XMPP connection is not usable.
            statusAndMode = XmppUtils.getStatusAndType(context);
            statusNumbers = new ArrayList<>();

            for (int i = 0; i < statusAndMode.size(); i++) {
                statusNumbers.add(statusAndMode.get(i).getNumber());
            }

            // Marks the sync as in progress before any reading; the later branches replace this
            // with a done or not-synced state.
            MyApplication.updateContactSynced(Constants.SYNCING_IN_PROGRESS, context);

            // Counts rows that have a usable number; it feeds only the log line.
            int adsCount = 0;
            String[] projection = new String[]{

                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone._ID,
            };
            ContentResolver cr = getContentResolver();
            // The selection is just the HAS_PHONE_NUMBER column with no arguments, so only rows
            // where it is non-zero come back, sorted by display name ascending.
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                // On an empty cursor isAfterLast is already true, so the loop body never runs and
                // the map gains nothing.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    int contactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    Log.d("con ", "name " + name + "  PhoneContactID " + id + "  ContactID " + contactId);
                    if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
                        // Keeps only digits and plus signs, e.g. "+1 (555) 010-0199" becomes
                        // "+15550100199", before getInternationalNumber converts it.
                        phoneNumber = phoneNumber.replaceAll("[^0-9+]", "");
                        phoneNumber = Utilities.getInternationalNumber(phoneNumber);
                        // An empty or null name, or a name identical to the number, becomes "No Name".
                        if (phoneNumber.equals(name) || name == null || name.equals("")) {
                            name = "No Name";
                        }
                        String picutreUrl = "";
                        String status = "";
                        adsCount++;
                        Log.e("ContactSyncService", "[ " + adsCount + " ] trimmedNum: " + phoneNumber);
                        // Only name, number and contact id come from the phone row here; status,
                        // presence and privacy fields are overwritten through setters once the
                        // server replies.
                        PhoneContactsModel model = new PhoneContactsModel(name, phoneNumber, contactId + "", picutreUrl, "", status, "", "", "", 0, 1, 1, 1, "No");
                        // A later row with the same normalized number replaces the earlier model,
                        // leaving one model per number.
                        contactsMap.put(phoneNumber, model);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }

            if (contactsMap != null) {
                List<PhoneContactsModel> mContacts = new ArrayList<>();
                mContacts.addAll(contactsMap.values());
                if (mContacts.size() > 0) {
                    // Orders by lower-cased name, so "bob" sorts before "Carol"; getName cannot be
                    // null because empty names were replaced with "No Name".
                    Collections.sort(mContacts, new Comparator<PhoneContactsModel>() {
                        public int compare(PhoneContactsModel v1, PhoneContactsModel v2) {
                            return v1.getName().toLowerCase().compareTo(v2.getName().toLowerCase());
                        }
                    });
                    // The cast holds because mContacts was created as an ArrayList.
                    contactsNew = getUniqueData((ArrayList<PhoneContactsModel>) mContacts);
                }
            }


            // contactsNew stays null when no row had a number; then no request is sent and the
            // sync is marked not synced.
            if (contactsNew != null) {
                String contactToSync = "";
                String unsavedContactList = "";
                // Each number is prefixed with a comma and the leading comma is then dropped, e.g.
                // numbers 111 and 222 give ",111,222" and then "111,222".
                for (int i = 0; i < contactsNew.size(); i++) {
                    contactToSync = contactToSync + "," + contactsNew.get(i).getNumbers();
                }
                if (contactToSync.startsWith(",")) {
                    contactToSync = contactToSync.substring(1);
                }

                // Numbers known to XMPP but missing from the phone book are joined with ", "
                // (comma and space, unlike contact_list); the field is sent empty when there are
                // none.
                if (XmppUtils.getNumbersNotInContacts(context).size() > 0) {
                    unsavedContactList = TextUtils.join(", ", XmppUtils.getNumbersNotInContacts(context));
                    Log.e("PhNotInContacts", unsavedContactList);
                }
                Log.e(" contactToSyn", contactToSync);
                OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());
                // String concatenation with "" turns a null Settings value into the text "null"
                // rather than leaving the field out.
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("MSISDN", Settings.UserMSISDN + "")
                        .add("api_password", Settings.UserApiPassword + "")
                        .add("contact_list", contactToSync + "")
                        .add("unsaved_contact_list", unsavedContactList + "")
                        .add("include_block_info", getValueOfSyncBlocked() + "")
                        .build();
                // The URL built from Settings is kept only when WHICH_SERVER is not 0, 2 or 3;
                // those three values each select a fixed syncContacts endpoint instead.
                String url = Settings.getUrls()[2] + Config.Contact_Sync_Url;
                if (Settings.WHICH_SERVER == 0) {
                    url = "https://appdev.chatapp.example:6013/syncContacts/1.0";
                } else if (Settings.WHICH_SERVER == 3) {
                    url = "https://api.chatapp-alt.example:6013/syncContacts/1.0";
                } else if (Settings.WHICH_SERVER == 2) {
                    url = "https://api.chatapp.example:6013/syncContacts/1.0";
                }
                Log.e(" ContactSss url", url + "");
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
                // Both timeouts are 600000 ms, that is 10 minutes, so a large contact list has
                // time to be uploaded and processed.
                client.setConnectTimeout(600000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(600000, TimeUnit.MILLISECONDS);
                // The callback uses the lists this intent built (contactsNew, statusNumbers,
                // statusAndMode), captured here so a later intent does not change them.
                final ArrayList<PhoneContactsModel> contactsNew = this.contactsNew;
                final ArrayList<String> statusNumbers = this.statusNumbers;
                final ArrayList<PhoneStatusModel> statusAndMode = this.statusAndMode;
                // enqueue returns at once; onHandleIntent then finishes while one of the two
                // callbacks below runs later.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.d("ContactSss", " = " + "onFailure");
                        e.printStackTrace();
                        Settings.isContactSynced = false;
                        ChangeSynContactsStatus();
                        sendBroadcast(false);
                        MyApplication.updateContactSynced(Constants.NOT_SYNCED, context);
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String responseString = response.body().string();
                        Log.d("ContactSss", " = " + responseString);
                        // finalListOfContactsData and the five lists after it grow together, one
                        // entry per number the server reports with status 1, so an index in one
                        // refers to the same number in all of them.
                        String numbers = "", last_status = "";
                        int isDpExist = 0, allow_profile_picture = 0, allow_last_seen = 0;
                        ArrayList<String> finalListOfContactsData = new ArrayList<>();
                        ArrayList<String> last_statusList = new ArrayList<>();
                        ArrayList<String> iAmHisContactList = new ArrayList<>();
                        ArrayList<Integer> isDpExistList = new ArrayList<>();
                        ArrayList<Integer> allow_last_seenList = new ArrayList<>();
                        ArrayList<Integer> allow_profile_pictureList = new ArrayList<>();
                        ArrayList<PhoneContactsModel> phoneStatusList = new ArrayList<>();
                        try {
                            JSONObject contactsStatus = new JSONObject(responseString);
                            // Only this exact message, compared without regard to case, counts as
                            // success; any other message takes the not-synced branch at the end.
                            if (contactsStatus.getString("message").equalsIgnoreCase("Contacts synced successfully.")) {
                                JSONObject obj = contactsStatus.getJSONObject("object");
                                if (obj.has("allow_profile_picture")) {
                                    // Server values overwrite the global privacy settings and are
                                    // saved at once; a non-numeric value makes parseInt throw, and
                                    // the whole sync ends in the catch as failed.
                                    Settings.PROFILE_PHOTO = Integer.parseInt(obj.getString("allow_profile_picture"));
                                    ((MyApplication) getApplicationContext()).SaveSettings();
                                }
                                if (obj.has("allow_last_seen")) {
                                    Settings.LAST_SEEN_STATUS = Integer.parseInt(obj.getString("allow_last_seen"));
                                    ((MyApplication) getApplicationContext()).SaveSettings();
                                }

                                // The flag is cleared as soon as a success message arrives, before
                                // the block lists are parsed, so later requests send 0 even if
                                // parsing below fails.
                                putvalueOfSyncBlocked();
                                if (obj.has("blocked_contacts_info")) {
                                    JSONObject blockedContactsInfoObj = obj.getJSONObject("blocked_contacts_info");
                                    // Each non-empty number is turned into a full JID by appending
                                    // "@", the domain from Settings.getUrls()[1] and "/clan";
                                    // my_blocked_jids are applied as contacts this user blocks,
                                    // jids_who_blocked_me as contacts blocking this user.
                                    if (blockedContactsInfoObj.has("my_blocked_jids")) {
                                        JSONArray my_blockedJidsArray = blockedContactsInfoObj.getJSONArray("my_blocked_jids");
                                        for (int a = 0; a < my_blockedJidsArray.length(); a++) {
                                            Log.e("myBlockedJidsarray", "my_blocked_jids " + new Gson().toJson(my_blockedJidsArray));
                                            String msisdn = my_blockedJidsArray.getString(a);
                                            if (msisdn != null && !msisdn.equals("") && !msisdn.isEmpty()) {
                                                XmppUtils.iAmBlockingOrUnblocking(msisdn + "@" + Settings.getUrls()[1] + "/clan", true, context);
                                            } else {
                                                Log.e("my ", "in myBlockedJidsarray  is Empty");
                                            }
                                        }
                                    }
                                    if (blockedContactsInfoObj.has("jids_who_blocked_me")) {
                                        JSONArray jids_who_blocked_meArray = blockedContactsInfoObj.getJSONArray("jids_who_blocked_me");
                                        for (int c = 0; c < jids_who_blocked_meArray.length(); c++) {
                                            Log.e("myBlockedJidsarray", "jids_who_blocked_me " + new Gson().toJson(jids_who_blocked_meArray));
                                            String msisdn = jids_who_blocked_meArray.getString(c);
                                            if (msisdn != null && !msisdn.equals("") && !msisdn.isEmpty()) {
                                                XmppUtils.otherBlockedOrUnblocked(msisdn + "@" + Settings.getUrls()[1] + "/clan", true, context);
                                            } else {
                                                Log.e("my", "in jids_who_blocked_me is Empty");
                                            }
                                        }
                                    }
                                }

                                // getJSONArray throws when contact_status is absent, which ends
                                // the sync in the catch as not synced.
                                JSONArray contactStatusArray = obj.getJSONArray("contact_status");
                                if (contactStatusArray != null && contactStatusArray.length() != 0) {
                                    for (int i = 0; i < contactStatusArray.length(); i++) {
                                        JSONObject singleObject = contactStatusArray.getJSONObject(i);

                                        // Entries lacking any of these six keys are skipped;
                                        // msisdn is not among them, and a missing msisdn makes
                                        // getString throw into the catch.
                                        if (singleObject.has("lastStatus") && singleObject.has("i_am_his_contact") && singleObject.has("isDpExist") && singleObject.has("allow_last_seen") && singleObject.has("allow_profile_picture") && singleObject.has("status")) {
                                            last_status = singleObject.getString("lastStatus");
                                            String i_am_his_contact = singleObject.getString("i_am_his_contact");
                                            isDpExist = singleObject.getInt("isDpExist");
                                            allow_last_seen = singleObject.getInt("allow_last_seen");
                                            allow_profile_picture = singleObject.getInt("allow_profile_picture");
                                            // Only status 1 entries are collected, and they are
                                            // the ones treated below as registered contacts.
                                            if (singleObject.getInt("status") == 1) {
                                                String msisdn = singleObject.getString("msisdn");
                                                // The first collected number starts numbers and
                                                // later ones are appended after a comma, e.g. 111
                                                // then 222 gives "111,222"; both branches add the
                                                // same entries to the parallel lists.
                                                if (!numbers.isEmpty() && numbers != null && !numbers.equalsIgnoreCase("")) {
                                                    if (!numbers.isEmpty()) {
                                                        numbers = numbers + "," + msisdn;
                                                        finalListOfContactsData.add(msisdn);
                                                        iAmHisContactList.add(i_am_his_contact);
                                                        isDpExistList.add(isDpExist);
                                                        allow_last_seenList.add(allow_last_seen);
                                                        allow_profile_pictureList.add(allow_profile_picture);
                                                        last_statusList.add(last_status);
                                                    }
                                                } else {
                                                    numbers = msisdn;
                                                    finalListOfContactsData.add(msisdn);
                                                    iAmHisContactList.add(i_am_his_contact);
                                                    isDpExistList.add(isDpExist);
                                                    allow_last_seenList.add(allow_last_seen);
                                                    allow_profile_pictureList.add(allow_profile_picture);
                                                    last_statusList.add(last_status);
                                                }
                                            }
                                        }
                                    }
                                }

                                // An empty numbers means no entry had status 1, which is treated
                                // as a failed sync below.
                                if (!numbers.isEmpty()) {
                                    String type = "", mode = "", status = "";
                                    for (int i = 0; i < finalListOfContactsData.size(); i++) {
                                        // Takes the stored presence for this number from the
                                        // matching position in statusAndMode; numbers with no
                                        // stored entry start with empty strings.
                                        if (statusNumbers.contains(finalListOfContactsData.get(i))) {
                                            int position = statusNumbers.indexOf(finalListOfContactsData.get(i));
                                            type = statusAndMode.get(position).getType();
                                            mode = statusAndMode.get(position).getMode();
                                            status = statusAndMode.get(position).getStatus();
                                        } else {
                                            status = "";
                                            type = "";
                                            mode = "";
                                        }
                                        // When the XMPP connection is connected and authenticated,
                                        // the roster's presence for the number's bare JID replaces
                                        // the stored values.
                                        if (MyApplication.getInstance().getConnection() != null &&
                                                MyApplication.getInstance().getConnection().isConnected() &&
                                                MyApplication.getInstance().getConnection().isAuthenticated()) {
                                            Presence presence = XmppUtils.getRosterList().getPresence(JidUtils.createBareJid(finalListOfContactsData.get(i) + "@" + Settings.getUrls()[1] + "/clan"));
                                            // A null mode or status becomes an empty string.
                                            type = String.valueOf(presence.getType());
                                            mode = presence.getMode() != null ? String.valueOf(presence.getMode()) : "";
                                            status = presence.getStatus() != null ? presence.getStatus() : "";
                                        }
                                        // TextUtils.isEmpty is true for null, so these lines
                                        // replace any null left over from statusAndMode with an
                                        // empty string.
                                        mode = TextUtils.isEmpty(mode) ? "" : mode;
                                        type = TextUtils.isEmpty(type) ? "" : type;
                                        status = TextUtils.isEmpty(status) ? "" : status;
                                        // Added at index i, so phoneStatusList lines up with
                                        // finalListOfContactsData and the indexOf lookup below
                                        // finds the right model.
                                        PhoneContactsModel phoneContactsModel = new PhoneContactsModel("", "", "", "", "1", "", mode, type, last_statusList.get(i), isDpExistList.get(i), allow_last_seenList.get(i), allow_profile_pictureList.get(i), 1, iAmHisContactList.get(i));
                                        phoneStatusList.add(phoneContactsModel);
                                    }
                                       String favoriteContacts =  Settings.favoriteContacts;

                                    // Favourites are a comma-separated string matched by exact
                                    // token, so "111,222" marks 111 and 222 but would not match "
                                    // 222" with a leading space.
                                    List<String> fvConlist = new ArrayList<String>(Arrays.asList(favoriteContacts.split(",")));
                                    // For each synced contact, favourites get the favourite flag,
                                    // and numbers the server reported with status 1 get presence,
                                    // the registered flag and privacy values from the same index
                                    // in the parallel lists.
                                    for (int i = 0; i < contactsNew.size(); i++) {
                                        if (fvConlist.contains(contactsNew.get(i).getNumbers())) {
                                            contactsNew.get(i).setIs_favourite("1");
                                        }
                                        if (finalListOfContactsData.contains(contactsNew.get(i).getNumbers())) {
                                            // indexOf returns the first match, so if the server
                                            // lists a number twice, only its first entry is used.
                                            int a = finalListOfContactsData.indexOf(contactsNew.get(i).getNumbers());
                                            status = phoneStatusList.get(a).getStatus();
                                            mode = phoneStatusList.get(a).getPresence_mode();
                                            type = phoneStatusList.get(a).getPresense_type();
                                            String iAmHisContact = iAmHisContactList.get(a);
                                            isDpExist = isDpExistList.get(a);
                                            allow_last_seen = allow_last_seenList.get(a);
                                            allow_profile_picture = allow_profile_pictureList.get(a);
                                            contactsNew.get(i).setPresence_mode(mode);
                                            contactsNew.get(i).setStatus(status);
                                            contactsNew.get(i).setPresense_type(type);
                                            contactsNew.get(i).setIs_wim("1");
                                            contactsNew.get(i).setIAmHisContact(iAmHisContact);
                                            contactsNew.get(i).setIsDpExist(isDpExist);
                                            contactsNew.get(i).setAllowLastSeen(allow_last_seen);
                                            contactsNew.get(i).setAllowProfileDP(allow_profile_picture);

                                        }
                                    }

                                    // Success path: marks the sync done, refreshes TOTAL_CONTACTS
                                    // while ignoring any error there, and stores the comma list of
                                    // registered numbers.
                                    Settings.isContactSynced = true;
                                    MyApplication.updateContactSynced(Constants.SYNCED_DONE, context);
                                    try {
                                        Settings.TOTAL_CONTACTS = ContactsUtils.getContactCount(getApplicationContext());
                                        ((MyApplication) getApplicationContext()).SaveSettings();
                                    } catch (Exception ex) {
                                    }
                                    Settings.SyncedContacts = numbers;
                                    // The broadcast is sent before the bulk insert, so a receiver
                                    // can run before the new rows are written; the insert's result
                                    // is only logged.
                                    sendBroadcast(true);
                                    ChangeSynContactsStatus();
                                    Log.e("ContactSyncingService", "XmppUtils.bulkInsert: " + XmppUtils.bulkInsert(context, contactsNew));
                                } else {
                                    // No registered numbers: SyncedContacts is set to the empty
                                    // string and failure is reported.
                                    Settings.isContactSynced = false;
                                    MyApplication.updateContactSynced(Constants.NOT_SYNCED, context);
                                    Settings.SyncedContacts = numbers;
                                    sendBroadcast(false);
                                    ChangeSynContactsStatus();
                                }

                            } else {
                                // Reached when the message is not the success text; the same
                                // failure steps run as in the catch.
                                Settings.isContactSynced = false;
                                MyApplication.updateContactSynced(Constants.NOT_SYNCED, context);
                                sendBroadcast(false);
                                ChangeSynContactsStatus();
                            }

                        } catch (Exception e) {
                            // Any exception thrown while parsing or applying the reply ends here,
                            // after whatever Settings changes were already made.
                            Settings.isContactSynced = false;
                            MyApplication.updateContactSynced(Constants.NOT_SYNCED, context);
                            sendBroadcast(false);
                            ChangeSynContactsStatus();
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // contactsNew is still null, so no request was sent and failure is reported at
                // once.
                Settings.isContactSynced = false;
                MyApplication.updateContactSynced(Constants.NOT_SYNCED, context);
                sendBroadcast(false);
                ChangeSynContactsStatus();
            }
        }
    }

    /**
     * Keeps the first occurrence of each model as judged by PhoneContactsModel.equals and
     * preserves the sorted order; because contains scans the list, 1000 contacts can take up to
     * 499500 comparisons.
     */
    private ArrayList<PhoneContactsModel> getUniqueData(ArrayList<PhoneContactsModel> contacts2) {
        ArrayList<PhoneContactsModel> newList = new ArrayList<>();
        for (PhoneContactsModel jsonPojo : contacts2) {
            if (!newList.contains(jsonPojo)) {
                newList.add(jsonPojo);
            }
        }
        return newList;
    }


    private void readContacts() {

    }

    /**
     * Sends an implicit broadcast with action ACTION_TYPE_CONTACTS_SYNCF whose MESSAGE_VALUE extra
     * is the success or failure constant; this overload takes a boolean, while the Intent version
     * belongs to Context.
     */
    private void sendBroadcast(boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_TYPE_CONTACTS_SYNCF);
        if (isSuccess) {
            intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SYNC_SUCCESSFULL);
        } else {
            intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SYNC_UNSUCCESSFULL);
        }
        sendBroadcast(intent);
    }

    /**
     * Callers set the Settings flags first and then call this, which runs
     * MyApplication.SaveSettings.
     */
    void ChangeSynContactsStatus() {
        ((MyApplication) getApplicationContext()).SaveSettings();
    }

    /**
     * Returns true only when READ_CONTACTS is granted; no permission request is made here.
     */
    private boolean checkAndRequestPermissions() {
        int contacts = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (contacts != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    // 1 until the server has answered once, so block info is only requested on the first successful sync
    private int getValueOfSyncBlocked() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance()).getInt("is_blocked_synced", 1);
    }

    /**
     * commit writes synchronously, so the 0 is stored before the callback continues, and the next
     * request sends it.
     */
    private void putvalueOfSyncBlocked() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("is_blocked_synced", 0);
        editor.commit();
    }

}

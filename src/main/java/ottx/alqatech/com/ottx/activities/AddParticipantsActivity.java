/*
 * Lets the user pick contacts to add to an existing group, then adds them both over XMPP and on
 * the backend. Startup reads the group name, group JID and current members from the launching
 * intent. It then builds the candidate list from the synced contacts, leaving out current members,
 * and sorts it by name. Selection callbacks from the contact list keep tags_al, the ordered list
 * of chosen people shown in the horizontal strip. That same list is later read by the XMPP call,
 * the announcement message and the server request. Tapping Done runs CreateGroup, which calls
 * SetGroupsOnServer on success.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.HorizontalAdapter;
import ottx.alqatech.com.ottx.ModelClasses.GroupMembers;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.GroupModelClass;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.RadioPressed;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.StaticMethod;
import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.TegRemove;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.constants.Constants;

public class AddParticipantsActivity extends AppCompatActivity implements RadioPressed, TegRemove, SearchView.OnQueryTextListener {

    private RecyclerView contactRecyclerView;
    LinearLayoutManager horizontalLayoutManagaer1;
    private RecyclerView horizontal_recycler_view;
    private ProgressDialog dialog;
    ImageButton btnDone;
    String NAME_LL = "nam";
    String NUMBER_LL = "num";
    String STATE_LL = "st";
    String POSITION_TAG = "tagpo";
    String POSITION_ARRAY = "arrpo";
    /**
     * Chosen participants in strip order. HorizontalAdapter holds this same list, so changes
     * appear after notifyDataSetChanged. CreateGroup and SetGroupsOnServer read it when Done is
     * tapped.
     */
    ArrayList<Tags> tags_al;
    private CreateChatGroupAdapter createChatGroupAdapter;

    Bundle bundle;
    /**
     * Candidate contacts shown in the vertical list. Rows start with state "f", and doYourWork
     * indexes into this list by position.
     */
    ArrayList<GroupModelClass> dataList;
    String groupJidd, etGroupName;
    ArrayList<HashMap<String, String>> contactsArrayList;
    private HorizontalAdapter horizontalAdapter;

    File mediaFile = null;
    ArrayList<GroupMembers> alreadyMembers;
    /**
     * alreadyNumbers holds the current members' numbers and is used to keep them out of the
     * candidate list.
     */
    ArrayList<String> alreadyNumbers, chosenContactsNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_participants);
        // initializeUI runs first because it creates the lists and adapters that the menu's search
        // callback later filters.
        initializeUI();
        initializeToolBar();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_contacts, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.search_item);
        // Wires the toolbar search field to this activity, so typing is handled by
        // onQueryTextChange.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; filtering already happens as the
        // text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        String text = newText;
        // Filtering is case-insensitive on the query side only: "ALI" is passed to the adapter as
        // "ali".
        createChatGroupAdapter.filter(text.toString().toLowerCase());
        return true;
    }

    @Override
    public void doYourWork(int position, String state, String mName, boolean status, String phone) {

        if (!status) {
            if (state.equalsIgnoreCase("t") && TextUtils.isEmpty(dataList.get(position).getAdmin())) {
                tags_al.add(new Tags(mName, status, phone));

            } else if (state.equalsIgnoreCase("t") && !TextUtils.isEmpty(dataList.get(position).getAdmin()) &&
                    dataList.get(position).getAdmin().equalsIgnoreCase("y")) {

                int num = updateList(phone);

                Log.e("taginList", ":" + tags_al.size());
                if (num != -1) {
                    Tags taglist = new Tags(mName, true, phone);
                    tags_al.add(num, taglist);
                }

            } else if (state.equalsIgnoreCase("t") && !TextUtils.isEmpty(dataList.get(position).getAdmin()) &&
                    dataList.get(position).getAdmin().equalsIgnoreCase("n")) {
                int num = updateList(phone);

                Log.e("taginList", ":" + tags_al.size());
                if (num != -1) {
                    Tags taglist = new Tags(mName, false, phone);
                    tags_al.add(num, taglist);

                }
            } else if (state.equalsIgnoreCase("f")) {
                // Matching uses contains, so unchecking "Ali" also removes a tag named "Alia". The
                // i-- makes the element that shifted into slot i get checked too.
                for (int i = 0; i < tags_al.size(); i++) {
                    if (tags_al.get(i).adminName.contains(mName)) {
                        tags_al.remove(i);
                        i--;
                    }
                }
            }


            horizontalAdapter.notifyDataSetChanged();

            // The strip scrolls to its end only after an append, where the new tag was added.
            if (state.equalsIgnoreCase("t") && TextUtils.isEmpty(dataList.get(position).getAdmin())) {
                horizontal_recycler_view.smoothScrollToPosition(tags_al.size());
            }

            // The strip is hidden when nothing is chosen and shown otherwise.
            if (tags_al.size() > 0) {

                horizontal_recycler_view.setVisibility(View.VISIBLE);
            } else {
                horizontal_recycler_view.setVisibility(View.GONE);
            }
        } else {

            if (state.equalsIgnoreCase("t") && !TextUtils.isEmpty(dataList.get(position).getAdmin()) &&
                    dataList.get(position).getAdmin().equalsIgnoreCase("y")) {

                int num = updateList(phone);

                Log.e("taginList", ":" + tags_al.size());
                if (num != -1) {
                    Tags taglist = new Tags(mName, true, phone);
                    tags_al.add(num, taglist);
                }

            } else if (state.equalsIgnoreCase("t") && !TextUtils.isEmpty(dataList.get(position).getAdmin()) &&
                    dataList.get(position).getAdmin().equalsIgnoreCase("n")) {

                int num = updateList(phone);

                Log.e("taginList", ":" + tags_al.size());
                if (num != -1) {
                    Tags taglist = new Tags(mName, false, phone);
                    tags_al.add(num, taglist);
                }

            } else if (state.equalsIgnoreCase("f")) {


                // Removes the element equal to a new Tags built from these values; what counts as
                // equal is decided by Tags.equals.
                Tags tag = new Tags(mName, status, phone);
                tags_al.remove(tag);


            }

            horizontalAdapter.notifyDataSetChanged();

            if (state.equalsIgnoreCase("f")) {
                horizontal_recycler_view.smoothScrollToPosition(tags_al.size());

            }

        }
    }


    /**
     * Finds the first tag with this phone, removes it and returns its old index, so the caller can
     * insert the replacement at the same spot. With tags [A, B, C] and B's phone, it removes B and
     * returns 1. It returns -1 when no tag matches, and the caller then adds nothing.
     */
    private int updateList(String phone) {

        for (int i = 0; i < tags_al.size(); i++) {
            Log.e("tagsPhoneInList", tags_al.get(i).phoneNumber);
            Log.e("tagsPhone", phone);
            if (tags_al.get(i).phoneNumber.equals(phone)) {

                tags_al.remove(i);
                Log.e("PhoneNumber", "matched");
                return i;
            }

        }

        return -1;
    }

    @Override
    public void removeCheckOfTag(String adminName) {


        createChatGroupAdapter.removeCheck(adminName);
        if (tags_al.size() > 0) {

            horizontal_recycler_view.setVisibility(View.VISIBLE);
        } else {
            horizontal_recycler_view.setVisibility(View.GONE);
        }
    }


    private void initializeToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fill members numbers with  array list
     */
    private void fillArrayForNumbers() {
        // alreadyMembers is null when the intent carried no member list, and then no numbers are
        // excluded.
        if (alreadyMembers != null) {
            for (int i = 0; i < alreadyMembers.size(); i++) {
                if (!TextUtils.isEmpty(alreadyMembers.get(i).getNumber().toString())) {
                    String number = alreadyMembers.get(i).getNumber();
                    alreadyNumbers.add(number);
                }
            }
        }
    }

    private void initializeUI() {
        // alreadyNumbers is created and filled before fillArray, because fillArray relies on it to
        // skip existing members.
        alreadyNumbers = new ArrayList<>();
        Intent intent = getIntent();
        if (getIntent() != null) {
            etGroupName = intent.getStringExtra("GroupName");
            groupJidd = intent.getStringExtra("groupJidd");
            alreadyMembers = getIntent().getParcelableArrayListExtra(Constants.ARRAY_INTENT_KEY);
        }

        // Both lists must exist before the adapters below are built, since the adapters keep these
        // same list objects.
        tags_al = new ArrayList<>();
        dataList = new ArrayList<>();
        fillArrayForNumbers();
        fillArray();

        btnDone = (ImageButton) findViewById(R.id.btnDone);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CreateGroup().execute("");
            }
        });

        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        horizontalLayoutManagaer1
                = new LinearLayoutManager(AddParticipantsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer1);

        horizontalAdapter
                = new HorizontalAdapter(tags_al, AddParticipantsActivity.this);


        horizontal_recycler_view.setAdapter(horizontalAdapter);


        contactRecyclerView = (RecyclerView) findViewById(R.id.lst_search_results);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactRecyclerView.setLayoutManager(layoutManager);
        createChatGroupAdapter = new CreateChatGroupAdapter(dataList, AddParticipantsActivity.this);
        contactRecyclerView.setAdapter(createChatGroupAdapter);


        List<String> headerList = new ArrayList<>();
        // collect the distinct first letters of the states
        for (int i = 0; i < dataList.size(); i++) {
            String lettersss = dataList.get(i).getState();
            if (lettersss != null && !lettersss.trim().isEmpty()) {
                String firstLetter = lettersss.substring(0, 1);
                if (!headerList.contains(firstLetter)) {
                    headerList.add(firstLetter);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of RESULT_OK for request code 100 closes this screen as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Copies into the field list only the entries whose state is not "f". The parameter shadows
     * the field, which is why this.dataList is used.
     */
    private void prepareList(ArrayList<GroupModelClass> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).getState().equalsIgnoreCase("f"))
                this.dataList.add(dataList.get(i));
        }

    }

    public class NameSorter implements Comparator<GroupModelClass> {
        @Override
        public int compare(GroupModelClass o, GroupModelClass o1) {
            // String.compareTo is case-sensitive, so "Zoe" sorts before "adam".
            return o.getName().compareTo(o1.getName());
        }
    }

    private void fillArray() {
        // Settings.SyncedContacts is a comma-separated list of numbers. An empty value leaves the
        // candidate list empty.
        if (!Settings.SyncedContacts.isEmpty()) {
            try
            {
                String[] contactsArray = Settings.SyncedContacts.split(",");
                for (String contact : contactsArray) {

                    if (!alreadyNumbers.contains(contact)) {
                        // The lookup result is split on ":photo:", with the name in front and the
                        // photo path after it. A null result skips the contact.
                        String contactNameAndPhoto = Utilities.getContactNameAndPhoto(this, contact);
                        if (contactNameAndPhoto != null) {
                            String[] split = contactNameAndPhoto.split(":photo:");
                            String contactName = split[0];
                            String photoPath = split[1];
                            if (contactName != null && !contactName.equalsIgnoreCase("") && !contactName.equalsIgnoreCase(null)) {
                                // New candidates start unchecked, with state "f".
                                GroupModelClass gmc = new GroupModelClass(contactName, contact, "f");
                                dataList.add(gmc);
                            }
                        }
                    }
                }
                Collections.sort(dataList, new NameSorter());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Background task for the Done button. onPreExecute shows a progress dialog on the UI thread,
     * doInBackground talks to the XMPP server off it, and onPostExecute reports the outcome.
     * isGroupCreated stays false when the XMPP connection is down.
     */
    class CreateGroup extends AsyncTask<String, String, Boolean> {
        ProgressDialog dialog;
        boolean isGroupCreated = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(AddParticipantsActivity.this);
            dialog.setMessage("Adding members...please wait");
            dialog.show();
        }


        @Override
        protected Boolean doInBackground(String... arg0) {
            if (MyXMPP.getInstance() != null && MyXMPP.getInstance().isConnected()) {

                // Adds the chosen participants through the XMPP service and keeps its success flag
                // as the task result.
                isGroupCreated = MyXMPP.getInstance().AddParticipantsToGroup(groupJidd, tags_al, etGroupName);
                String numbersSet = "";
                // Builds the comma-separated numbers, leaving out the user's own number. With
                // phones 111 and 222 and user 999, the loop yields ",111,222", the leading comma
                // is trimmed, and the body becomes "999|111,222|".
                for (int i = 0; i < tags_al.size(); i++) {
                    if (!TextUtils.isEmpty(tags_al.get(i).phoneNumber)) {
                        String number = tags_al.get(i).phoneNumber;
                        if (!number.equalsIgnoreCase(Settings.UserMSISDN)) {
                            numbersSet = (numbersSet + "," + number);
                        }
                    }
                }
                if (numbersSet.startsWith(",")) {
                    numbersSet = numbersSet.substring(1);
                }
                String body = Settings.UserMSISDN + "|" + numbersSet + "|";
                String caption = "";
                 // The announcement is sent whenever the connection is up, whether or not the add
                 // above reported success.
                 MessageUtils.sendAddParticpantsMessage(AddParticipantsActivity.this, JidUtils.createBareJid(groupJidd), body, caption, "add_participants", etGroupName);

               return isGroupCreated;
            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddParticipantsActivity.this, "Service is not connected.Check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                });
            return isGroupCreated;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            // On success the backend update is started asynchronously, and this screen then toasts
            // and finishes without waiting for its reply.
            if (isSuccess) {


                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SetGroupsOnServer();
                Toast.makeText(AddParticipantsActivity.this, "Participants added successfully", Toast.LENGTH_SHORT).show();

                finish();
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Toast.makeText(AddParticipantsActivity.this, "Some thing wrong.Please try again.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends the chosen participants to the backend's edit-group endpoint as a multipart form with
     * type "add". The own number is left out, and each participant becomes an object such as
     * {"msisdn":"111","is_admin":"1"}. The "dp" field carries the group name, or "" when there is
     * none.
     */
    void SetGroupsOnServer() {
        String groupIcon = TextUtils.isEmpty(etGroupName) ? "" : etGroupName;
        JSONArray mArray = new JSONArray();
        try {

            for (int i = 0; i < tags_al.size(); i++) {
                if (!tags_al.get(i).phoneNumber.equalsIgnoreCase(Settings.UserMSISDN)) {
                    JSONObject object = new JSONObject();
                    object.put("msisdn", tags_al.get(i).phoneNumber);
                    if (tags_al.get(i).isAdmin) {
                        object.put("is_admin", "1");
                    } else {
                        object.put("is_admin", "0");
                    }

                    mArray.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", Settings.UserMSISDN + "")
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("unique_group_id", groupJidd)
                .addFormDataPart("dp", groupIcon)
                .addFormDataPart("detail", "")
                .addFormDataPart("type", "add".toLowerCase())
                .addFormDataPart("json_participants", mArray.toString())
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.EDIT_GROUP)
                .post(requestBody)
                .build();

        // enqueue runs the call asynchronously and invokes the callbacks off the main thread,
        // hence the runOnUiThread in each.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        StaticMethod.showToastMsg(AddParticipantsActivity.this, "Unable to update , Please try again.");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread, before switching threads, and only
                // the string is handed to the UI code.
                final String requestResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(requestResult);
                            String statusServer = jsonObject.getString("status");
                            // The reply counts as success only when its "status" equals
                            // "successful", ignoring case. Any other status sets RESULT_OK and
                            // finishes, while unparseable JSON only shows a toast.
                            if (statusServer.equalsIgnoreCase("successful")) {
                                Toast.makeText(AddParticipantsActivity.this, "Participants added successfully", Toast.LENGTH_SHORT).show();
                                finish();

                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                StaticMethod.showToastMsg(AddParticipantsActivity.this, "Unable to update , Please try again.");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } catch (Exception e) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Log.e("", e.toString());
                            StaticMethod.showToastMsg(AddParticipantsActivity.this, "Unable to update , Please try again.");
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onBackPressed() {

        // The result is set before finishing so the caller receives RESULT_CANCELED when the user
        // backs out.
        setResult(RESULT_CANCELED, new Intent());
        finish();
        super.onBackPressed();
    }
}

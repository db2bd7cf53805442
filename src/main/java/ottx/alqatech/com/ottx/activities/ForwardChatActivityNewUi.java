/*
 * Lets the user pick contacts and forward messages to them over XMPP. The messages come either
 * from an intent extra or from content another app shares through ACTION_SEND or
 * ACTION_SEND_MULTIPLE. Startup turns the intent into selectedMessagesArrayList and builds the
 * contact list from the synced numbers. Adapter callbacks (doYourWork, removeCheckOfTag) keep the
 * horizontal chip row in step with the checked rows. The Done button runs sendMessages, which
 * calls ForwardXMPPMessage once for every selected contact and every message. Text, location and
 * contact messages go straight to MessageUtils. Media is either uploaded fresh
 * (uploadImageToServer), or recorded as a new row and resent with the server URL it already has
 * (uploadImageOnServerNew, then sendMsgWithDownloadUrl).
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iceteck.silicompressorr.SiliCompressor;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

import ottx.alqatech.com.ottx.HorizontalAdapter;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.ExtensionElementUtils;
import ottx.alqatech.com.ottx.Utils.FileUtils;
import ottx.alqatech.com.ottx.Utils.GroupModelClass;
import ottx.alqatech.com.ottx.Utils.InternetConnection;
import ottx.alqatech.com.ottx.Utils.JSONParser;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.RadioPressed;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.StaticMethod;
import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.TegRemove;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.room.Message;

/**
 * Forwarding screen that acts as the contact adapter's callback target: RadioPressed delivers row
 * toggles to doYourWork, TegRemove delivers chip removals to removeCheckOfTag, and the search
 * view's text changes drive the adapter filter.
 */
public class ForwardChatActivityNewUi extends AppCompatActivity implements RadioPressed, TegRemove, SearchView.OnQueryTextListener {

    /**
     * horizontal_recycler_view shows the chips of chosen contacts, and contactRecyclerView lists
     * every synced contact that can be picked.
     */
    private RecyclerView horizontal_recycler_view, contactRecyclerView;
    LinearLayoutManager horizontalLayoutManagaer1;
    /**
     * Chips for chosen contacts, held by reference by HorizontalAdapter, so every change here is
     * followed by notifyDataSetChanged to show it.
     */
    ArrayList<Tags> tags_al;
    /**
     * Contact rows built by fillArray; each starts with state "f", and sendMessages treats a row
     * whose state is "t" as a recipient. The same list object is given to ForwardContactAdapter.
     */
    ArrayList<GroupModelClass> dataList;
    private ForwardContactAdapter createChatGroupAdapter;
    private HorizontalAdapter horizontalAdapter;
    private ProgressDialog dialog;
    String NAME_LL = "nam", NUMBER_LL = "num", STATE_LL = "st";
    String POSITION_TAG = "tagpo";
    String POSITION_ARRAY = "arrpo";
    TextView header_text;
    ImageButton btnDone;
    /**
     * Messages to forward, filled by ParseIntentValue; in forward mode it is replaced by the
     * intent extra, which can be null, so sendMessages checks for null before looping.
     */
    ArrayList<Message> selectedMessagesArrayList = new ArrayList<>();

    ArrayList<HashMap<String, String>> contactsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_chat);
        // initializeUI runs first because it reads the intent and builds both lists before the
        // adapters are attached; the toolbar only needs the layout.
        initializeUI();
        initializeToolBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_contacts, menu);
        // The search view comes from the menu item, and this activity becomes its listener, so
        // typing reaches onQueryTextChange.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_item));
        // listening to search query text change
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // filter recycler view when query text changes
        final String query_str = query.toString().toLowerCase();
        createChatGroupAdapter.filter(query_str.toString());
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling, since
        // filtering already happened as the text changed.
        return false;
    }

    @Override
    public void doYourWork(int position, String flag, String nameArg, boolean mode, String PhoneNumber) {
        if (!mode) {

            // With mode false a check always appends a chip, even when one for the same number
            // exists.
            if (flag.equalsIgnoreCase("t")) {
                tags_al.add(new Tags(nameArg, mode, PhoneNumber));
            } else if (flag.equalsIgnoreCase("f")) {
                // Every chip whose adminName contains nameArg as a substring is removed, and i--
                // keeps the loop from skipping the element that shifts into the freed slot.
                // Example: chips [Ann, Annie, Bob] with nameArg "Ann" leaves [Bob].
                for (int i = 0; i < tags_al.size(); i++) {
                    if (tags_al.get(i).adminName.contains(nameArg)) {
                        tags_al.remove(i--);
                    }
                }
            }
            horizontalAdapter.notifyDataSetChanged();
            // The size is one past the last index, so this scrolls toward the newest chip at the
            // end of the row.
            horizontal_recycler_view.smoothScrollToPosition(tags_al.size());
            // The chip row is hidden when empty so no blank strip takes space above the contact
            // list.
            if (tags_al.size() > 0) {
                horizontal_recycler_view.setVisibility(View.VISIBLE);
            } else {
                horizontal_recycler_view.setVisibility(View.GONE);
            }

        } else {
            if (flag.equalsIgnoreCase("t")) {
                // updateList removes an existing chip with the same number and returns its old
                // index; a new chip is appended only when such a chip existed, so this branch
                // re-adds a known number at the end and adds nothing for an unknown one.
                int Index = updateList(PhoneNumber);
                Log.e("taginList", ":" + tags_al.size());
                if (Index != -1) {

                    Tags adminRights = new Tags(nameArg, mode, PhoneNumber);
                    tags_al.add(adminRights);
                }
            } else if (flag.equalsIgnoreCase("f")) {
                Tags adminRights = new Tags(nameArg, mode, PhoneNumber);
                // Removal here goes through Tags.equals on a freshly built object, so a chip is
                // removed only if Tags defines equality that matches it.
                tags_al.remove(adminRights);
            }
            horizontalAdapter.notifyDataSetChanged();
            horizontal_recycler_view.smoothScrollToPosition(tags_al.size());
        }
    }

    /**
     * Linear search by exact phone-number match. Only the first match is removed, and its former
     * index is returned; -1 means no chip had that number and nothing changed.
     */
    private int updateList(String phoneNumber) {
        for (int i = 0; i < tags_al.size(); i++) {
            Log.e("tagsPhoneInList", tags_al.get(i).phoneNumber);
            Log.e("tagsPhone", phoneNumber);
            if (tags_al.get(i).phoneNumber.equals(phoneNumber)) {
                tags_al.remove(i);
                Log.e("PhoneNumber", "matched");
                return i;
            }
        }
        return -1;
    }

    @Override
    public void removeCheckOfTag(String phoneNumber) {
        createChatGroupAdapter.removeCheck(phoneNumber);
        if (tags_al.size() > 0) {
            horizontal_recycler_view.setVisibility(View.VISIBLE);
        } else {
            horizontal_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header for sharing by default, then sorts the intent into share mode (ACTION_SEND
     * or ACTION_SEND_MULTIPLE with a MIME type) or forward mode, where the header changes and the
     * message list comes from the extra.
     */
    void ParseIntentValue(Intent intent) {

        header_text.setText(getResources().getString(R.string.send_to));
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            handleSendData(intent, type, true);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            handleSendData(intent, type, false);
        } else {
            header_text.setText(getResources().getString(R.string.forward_activity_forward_message));
            selectedMessagesArrayList = intent.getParcelableArrayListExtra("selectedMessagesArrayList");
        }
    }

    /**
     * Turns shared content into Message objects by MIME type prefix. isSingle chooses between one
     * EXTRA_STREAM URI and a list of them; text uses EXTRA_TEXT instead of the streams.
     */
    void handleSendData(Intent intent, String type, boolean isSingle) {
        Log.e("type", type);
        FileUtils fileUtils = new FileUtils(this);
        Message message = new Message();
        ArrayList<Uri> uriList = new ArrayList<>();

        if (isSingle) {
            uriList.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else {
            uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        }

        // The URI list is rebuilt from the URIs that do not point into this app's own private
        // storage or content providers, so shared items come only from outside the app.
        if (uriList != null) {
            ArrayList<Uri> sharedUris = new ArrayList<>();
            for (Uri uri : uriList) {
                if (!isOwnPrivateUri(uri)) {
                    sharedUris.add(uri);
                }
            }
            uriList = sharedUris;
        }

        // Plain text becomes one message of type "1", with the text as its body; a missing
        // EXTRA_TEXT adds nothing.
        if (type.startsWith("text/plain")) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                Log.e("sharedText", sharedText);
                message.setCHAT_MESSAGE(sharedText);
                message.setMESSAGE_TYPE("1");
                selectedMessagesArrayList.add(message);
            }
        } else if (type.startsWith("text/x-vcard")) {
            // Only the first URI is read for a contact card, and only its formatted name and first
            // telephone number are kept.
            if (uriList != null && uriList.size() > 0) {

                String vcard = Utilities.parseContactVCard(this, uriList.get(0));
                if (vcard != null && !vcard.equals("null") && !vcard.isEmpty()) {
                    // first() takes the first card when the text holds several.
                    VCard vcardObj = Ezvcard.parse(vcard).first();
                    String vcardName = vcardObj.getFormattedName().getValue();

                    List<Telephone> LLVCardContactsList = vcardObj.getTelephoneNumbers();

                    if (LLVCardContactsList != null && LLVCardContactsList.size() > 0) {
                        String vCardMessageNumber = LLVCardContactsList.get(0).getText();
                        if (vCardMessageNumber != null && !vCardMessageNumber.equals("null") && !vCardMessageNumber.isEmpty()) {
                            // The name and number are packed into the JSON layout built by
                            // getJsonObject and stored as the message's card detail.
                            JSONObject phoneArray = getJsonObject(vcardName, vCardMessageNumber);

                            message.setV_CARD_NAME(vcardName);
                            message.setV_CARD_DETAIL(phoneArray.toString());
                            message.setMESSAGE_TYPE("Contact");
                            message.setSECRET_TYPE("0");

                            selectedMessagesArrayList.add(message);
                        }
                    }
                }
            }
        } else if (type.startsWith("image/")) {
            // Each image URI whose file path can be resolved becomes one message of type "2";
            // unresolved URIs are skipped and logged.
            if (uriList != null && uriList.size() > 0) {
                for (Uri imageUri : uriList) {
                    Log.e("imageUri", "" + new Gson().toJson(imageUri));
                    Log.e("imageUri Path", "" + fileUtils.getPath(imageUri));
                    if (fileUtils.getPath(imageUri) == null) {
                        Log.e("getPath", "fileUtils.getPath(imageUri) == null");
                        continue;
                    }
                    // A new Message per item keeps the entries from sharing one object; the
                    // instance made at the top is used only by the text and contact branches.
                    message = new Message();
                    message.setLOCAL_MEDIA_URL(fileUtils.getPath(imageUri));
                    message.setMESSAGE_TYPE("2");
                    message.setSECRET_TYPE("0");

                    selectedMessagesArrayList.add(message);
                }
            }
        } else if (type.startsWith("video/")) {
            if (uriList != null && uriList.size() > 0) {
                for (Uri videoUri : uriList) {
                    Log.e("videoUri", "" + new Gson().toJson(videoUri));
                    String videoUriPath = fileUtils.getPath(videoUri);
                    Log.e("videoUri Path", "" + videoUriPath);
                    if (videoUriPath == null) {
                        Log.e("getPath", "fileUtils.getPath(videoUri) == null");
                        continue;
                    }
                    message = new Message();
                    // A non-null result from is3gpFileIsVideo makes the item type "4"; otherwise
                    // it gets type "3", the same type the audio branch gives.
                    if (Utilities.is3gpFileIsVideo(this,videoUriPath) != null) {
                        message.setMESSAGE_TYPE("4");
                    } else {
                        message.setMESSAGE_TYPE("3");
                    }

                    message.setLOCAL_MEDIA_URL(fileUtils.getPath(videoUri));
                    message.setSECRET_TYPE("0");

                    selectedMessagesArrayList.add(message);
                }
            }
        } else if (type.startsWith("audio/")) {
            // Each resolvable audio URI becomes one message of type "3".
            if (uriList != null && uriList.size() > 0) {
                for (Uri audioUri : uriList) {
                    Log.e("audioUri", "" + new Gson().toJson(audioUri));
                    Log.e("audioUri Path", "" + fileUtils.getPath(audioUri));
                    if (fileUtils.getPath(audioUri) == null) {
                        Log.e("getPath", "fileUtils.getPath(audioUri) == null");
                        continue;
                    }

                    message = new Message();
                    message.setLOCAL_MEDIA_URL(fileUtils.getPath(audioUri));
                    message.setMESSAGE_TYPE("3");
                    message.setSECRET_TYPE("0");

                    selectedMessagesArrayList.add(message);
                }
            }
        }
    }

    /**
     * Says whether a URI points into this app's own private data. A null URI or a scheme other
     * than file or content gives false.
     */
    private boolean isOwnPrivateUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                return false;
            }
            try {
                // Both paths are made canonical so "..", "." and symbolic links are resolved
                // before comparing. Example: dataDir "/data/user/0/app" with path
                // "/data/user/0/app/files/a.jpg" gives true, while "/data/user/0/app2/x" gives
                // false because the separator is appended before the prefix test.
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                String canonical = new File(path).getCanonicalPath();
                return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                // A path that cannot be resolved counts as private, so the caller drops it.
                return true;
            }
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && uri.getAuthority() != null) {
            // For content URIs the authority is resolved to its provider, and the URI counts as
            // private when that provider belongs to this package.
            ProviderInfo info = getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    /**
     * Installs the toolbar as the action bar with an up arrow; tapping the arrow closes the
     * screen.
     */
    private void initializeToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initializeUI() {

        // header_text must be bound before ParseIntentValue, because that method sets its text.
        header_text = (TextView) findViewById(R.id.header_text);

        ParseIntentValue(getIntent());

        // Both lists are created before fillArray fills dataList and before the adapters that hold
        // them are built.
        tags_al = new ArrayList<>();
        dataList = new ArrayList<>();
        fillArray();

        btnDone = (ImageButton) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one chip is required to start sending; the recipients themselves are
                // then taken from dataList rows with state "t".
                if (tags_al.size() > 0) {
                    new sendMessages().execute();
                } else {
                    Toast.makeText(ForwardChatActivityNewUi.this, getResources().getString(R.string.please_select_a_contact), Toast.LENGTH_SHORT).show();
                }
            }
        });

        horizontal_recycler_view = (RecyclerView) findViewById(R.id.horizontal_recycler_view);
        horizontalLayoutManagaer1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer1);
        // The adapter holds tags_al itself, so later edits by doYourWork appear once
        // notifyDataSetChanged is called.
        horizontalAdapter = new HorizontalAdapter(tags_al, ForwardChatActivityNewUi.this);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        //=======================================[ Initializing Recycler View ]=================================

        contactRecyclerView = (RecyclerView) findViewById(R.id.lst_search_results);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactRecyclerView.setLayoutManager(layoutManager);

        // The contact adapter shares dataList and receives this activity as its callback target.
        createChatGroupAdapter = new ForwardContactAdapter(dataList, this);
        contactRecyclerView.setAdapter(createChatGroupAdapter);

        // Collects the distinct first characters of each row's state string and skips blank
        // states; e.g. states "f", "f", "t" give ["f", "t"].
        List<String> firstLettersArraylist = new ArrayList<>();
        for (int index = 0; index < dataList.size(); index++) {
            String name = dataList.get(index).getState();
            if (name != null && !name.trim().isEmpty()) {
                String firstLetter = name.substring(0, 1);
                if (!firstLettersArraylist.contains(firstLetter)) {
                    firstLettersArraylist.add(firstLetter);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // A result of RESULT_OK for request code 100 closes this screen as well.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Orders contacts with String.compareTo, which is case-sensitive: "Zed" sorts before "bob"
     * because uppercase letters come first.
     */
    public class NameSorter implements Comparator<GroupModelClass> {

        public int compare(GroupModelClass e1, GroupModelClass e2) {
            return e1.getName().compareTo(e2.getName());
        }
    }

    /**
     * Copies the rows whose state is not "f" into dataList; the local called name actually holds
     * the state, and a null state would throw.
     */
    private void prepareList(ArrayList<GroupModelClass> contactModelArrayList) {
        for (int index = 0; index < contactModelArrayList.size(); index++) {
            String name = contactModelArrayList.get(index).getState();
            if (!name.equalsIgnoreCase("f")) {
                dataList.add(contactModelArrayList.get(index));
            }
        }
    }

    /**
     * Builds the contact rows from Settings.SyncedContacts, a comma-separated list of numbers.
     * Each number is looked up as a "name:photo:photo" string, and rows with a blank or "null"
     * name are skipped. Every row starts unselected with state "f", and the list is then sorted by
     * name. Example: "111,222" makes two lookups and at most two rows.
     */
    private void fillArray() {
        String contactsString = Settings.SyncedContacts;
        if (!contactsString.isEmpty()) {
            try {
                String[] splitedArray = contactsString.split(",");
                for (String number : splitedArray) {
                    String cursorString = Utilities.getContactNameAndPhoto(ForwardChatActivityNewUi.this, number);
                    if (cursorString != null) {
                        String[] array = cursorString.split(":photo:");
                        String name = array[0];
                        // A lookup string without the ":photo:" marker makes array[1] throw. The
                        // catch then ends the whole fill: rows added so far stay, and the sort is
                        // skipped.
                        String photo = array[1];
                        if (name != null && !name.equalsIgnoreCase("") && !name.equalsIgnoreCase("null")) {
                            GroupModelClass modelClassObj = new GroupModelClass(name, number, "f");
                            dataList.add(modelClassObj);
                        }

                    }
                }

                Collections.sort(dataList, new NameSorter());
            } catch (Exception npe) {
                npe.printStackTrace();
            }
        }
    }

    /**
     * Sends every message in the background. The progress dialog opens on the UI thread before the
     * work, and the result is handled on the UI thread afterwards.
     */
    class sendMessages extends AsyncTask<String, String, Boolean> {

        boolean isSent = false;
        /**
         * This dialog belongs to the task and is separate from the activity's own dialog field.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(ForwardChatActivityNewUi.this);
            dialog.setMessage(getResources().getString(R.string.forward_activity_sending));
            dialog.show();
        }

        /**
         * Recipients are the dataList entries whose state is "t", not tags_al. Each selected
         * message goes to each such contact through ForwardXMPPMessage.
         */
        @Override
        protected Boolean doInBackground(String... aurl) {
            for (int i = 0; i < dataList.size(); i++) {
                // isSent turns true only when a message is handed over for a selected contact,
                // so with no selected contact or no messages the result is false.
                if (dataList.get(i).getState().equalsIgnoreCase("t")) {
                    if (selectedMessagesArrayList != null) {
                        for (int j = 0; j < selectedMessagesArrayList.size(); j++) {
                            isSent = true;
                            // One call per pair of contact and message, e.g. 2 selected contacts
                            // and 3 messages make 6 calls.
                            ForwardXMPPMessage(dataList.get(i).getnumber(), dataList.get(i).getName(), selectedMessagesArrayList.get(j));
                        }
                    } else {
                        Log.e("doInBackground", "selectedMessagesArrayList is null");
                    }
                }
            }
            return isSent;
        }

        @Override
        protected void onPostExecute(Boolean unused) {
            super.onPostExecute(unused);
            // The dialog is dismissed only if it is still showing, so a dialog already closed is
            // not dismissed twice.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (unused) {

                Handler handler = new Handler();
                // The Handler is created on the UI thread in onPostExecute, so the toast and
                // finish run there 2000 ms later.
                handler.postDelayed(() -> {

                    Toast.makeText(ForwardChatActivityNewUi.this, getResources().getString(R.string.forward_activity_sent), Toast.LENGTH_SHORT).show();

                    finish();

                }, 2000);


            } else {
                // A false result shows the connection error toast and leaves the screen open so
                // the user can retry.
                Toast.makeText(ForwardChatActivityNewUi.this, getResources().getString(R.string.forward_activity_connected_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes one message to one contact by type. The JID is built from the number with extra
     * characters removed, put in international form, then "@", the second entry of
     * Settings.getUrls(), and the resource "/clan".
     */
    void ForwardXMPPMessage(String numberToSend, String Name, Message messageQueue) {
        Log.e("numberToSend", numberToSend);
        Log.e("name", Name);
        Jid jid = JidUtils.createJid(Utilities.getInternationalNumber(Utilities.excludeIrreleventCharacters(numberToSend)) + "@" + Settings.getUrls()[1] + "/clan");
        Log.e("ForwardXMPPMessage", "" + new Gson().toJson(messageQueue));

        String MessageType = messageQueue.getMessageType();
        String fileName = messageQueue.getFileName();
        String fileUri = messageQueue.getLocalMediaUrl();
        String Message = messageQueue.getChatMessage();
        String latitude = messageQueue.getLocationLatitude();
        String longitude = messageQueue.getLocationLongitude();
        String v_card_name = messageQueue.getvCardName();
        String v_card_detail = messageQueue.getvCardDetail();
        String SecreType = messageQueue.getSecretType();
        String LOCAL_MEDIA_URL = messageQueue.getLocalMediaUrl();
        String IDAro = messageQueue.getChatUploadId();
        String URLAro = messageQueue.getServerMediaUrl();
        String PacketID = messageQueue.getChatPacketId();
        int LINK_PREVIEW = messageQueue.getLinkPreview();

        // A null file name becomes "", so the isEmpty checks below cannot throw.
        if (fileName == null) {
            fileName = "";
        }

        // The two text branches exclude each other: with a file name the text goes out as
        // "Youtube" with that name, without one as plain "Text".
        if (XmppUtils.isTextMessage(MessageType) && !fileName.isEmpty()) {
            MessageUtils.sendTextMessage("0", this, jid, Message, fileName, "Youtube", Name, LINK_PREVIEW);
        }
        if (XmppUtils.isTextMessage(MessageType) && fileName.isEmpty()) {
            MessageUtils.sendTextMessage("0", this, jid, Message, "", "Text", Name, LINK_PREVIEW);
        }
        if (XmppUtils.isLocationMessage(MessageType)) {
            // Location and contact messages take their secret type from the global
            // Settings.SecreType flag ("2" when set, "0" otherwise), not from the message's own
            // secret type.
            if (Settings.SecreType) {
                MessageUtils.sendLocationMessageWithReply(this, "0", jid, latitude + "", longitude + "", "Location", Name, "2", false, "", "", "", "", "", "", "", "", fileUri);
            } else {
                MessageUtils.sendLocationMessageWithReply(this, "0", jid, latitude + "", longitude + "", "Location", Name, "0", false, "", "", "", "", "", "", "", "", fileUri);
            }
        } else if (XmppUtils.isContactMessage(MessageType)) {
            if (Settings.SecreType) {
                MessageUtils.sendContactMessage(this, "0", jid, v_card_name, v_card_detail, "2");
            } else {
                MessageUtils.sendContactMessage(this, "0", jid, v_card_name, v_card_detail, "0");
            }
        } else {
            // Media without a server URL is uploaded from the local file; media that already has
            // one is recorded and resent with that URL, with no new upload.
            if (XmppUtils.isImageMessage(MessageType)) {
                if (TextUtils.isEmpty(URLAro)) uploadImageToServer(Name, jid, "Image", LOCAL_MEDIA_URL, "", SecreType); else uploadImageOnServerNew(Name, jid, "Image", LOCAL_MEDIA_URL, "", SecreType, IDAro, URLAro, PacketID);
            }
            if (XmppUtils.isAudioMessage(MessageType)) {
                if (TextUtils.isEmpty(URLAro)) uploadImageToServer(Name, jid, "Audio", LOCAL_MEDIA_URL, "", SecreType); else uploadImageOnServerNew(Name, jid, "Audio", LOCAL_MEDIA_URL, "", SecreType, IDAro, URLAro, PacketID);
            }
            if (XmppUtils.isVideoMessage(MessageType)) {
                if (TextUtils.isEmpty(URLAro)) uploadImageToServer(Name, jid, "Video", LOCAL_MEDIA_URL, "", SecreType); else uploadImageOnServerNew(Name, jid, "Video", LOCAL_MEDIA_URL, "", SecreType, IDAro, URLAro, PacketID);
            }
        }
    }

    /**
     * Records a forwarded media item as a new outgoing row keyed by a freshly generated stanza id.
     * Then, when online and authenticated, it prepares the upload state for that row and sends
     * that row, with the server URL the media already has, through sendMsgWithDownloadUrl. The row
     * is written before any connection check, so it exists even offline.
     */
    private void uploadImageOnServerNew(String Name, final Jid jid, final String messageType, final String imageFilePath, String imageCaption, final String SecreType, final String IDAro, final String URLAro, String PacketID) {
        org.jivesoftware.smack.packet.Message packetMessage = null;
        try {
            // The stanza is built only for its generated stanza id, which keys the new database
            // row, and for its body; the stanza sent later is a separate one.
            packetMessage = new org.jivesoftware.smack.packet.Message(jid, org.jivesoftware.smack.packet.Message.Type.chat);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        boolean isSecreChat = false;

        // Any non-empty secret type other than "0" marks a secret chat, e.g. "2" gives true and ""
        // gives false; this sets the last flag of the recent-chat entry.
        if (!TextUtils.isEmpty(SecreType) && !SecreType.equalsIgnoreCase("0")) {
            isSecreChat = true;
        }

        if (messageType.equalsIgnoreCase("Image")) {
            // Image rows are stored with type "2" and shown in the recent chats as "Photo";
            // UpdateGroupChatStatus marks the row with "0".
            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, "" + imageCaption, 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "2", imageFilePath, "", "", "",
                    "", "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");
            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

            XmppUtils.updateChatMessageInRecentDB(this, "", "", 0, jid, "Photo", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

        } else if (messageType.equalsIgnoreCase("Video")) {
            Log.e("VIDEO_MESSAGE_TYPE", "imageFilePath : " + imageFilePath);
            // The duration is measured from the original file here, before any compression below.
            String FileDuration = Utilities.calculateFileDuration(this, imageFilePath);

            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, TextUtils.isEmpty(imageCaption) ? "" : imageCaption, 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "4", imageFilePath, "", "" + FileDuration, "", "", "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");

            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

            XmppUtils.updateChatMessageInRecentDB(this, "", "", 0, jid, "Video", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

        } else if (messageType.equalsIgnoreCase("Audio")) {
            String FileDuration = Utilities.calculateFileDuration(this, imageFilePath);
            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, "", 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "3", imageFilePath, "", "" + FileDuration, "", "",
                    "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");

            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

            XmppUtils.updateChatMessageInRecentDB(this, "", "", 0, jid, "Audio", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

        }

        // The app-wide connection must exist, be connected and be authenticated; the device's
        // internet check comes first, and when it fails nothing more happens after the row is
        // written.
        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        if (InternetConnection.checkConnection(ForwardChatActivityNewUi.this)) {
            if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                if (messageType.equalsIgnoreCase("Image")) {
                    packetMessage.setBody("Image");
                    if (!TextUtils.isEmpty(IDAro)) {

                        XmppUtils.UpdateUploadingId(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, IDAro);
                    }
                } else if (messageType.equalsIgnoreCase("Video")) {
                    packetMessage.setBody("Video");
                    File file = new File(imageFilePath);
                    String filePath = null;
                    long fileSize = file.length();
                    Log.d("AndroidUploadService = ", "Video without Compressing= " + fileSize);
                    filePath = file.getPath();

                    // Videos over 5,000,000 bytes are compressed into the app's external DCIM
                    // folder. If compression throws, filePath keeps the original file's path.
                    if (fileSize > 5000000) {
                        try {
                            filePath = SiliCompressor.with(ForwardChatActivityNewUi.this).compressVideo(file.getPath(), getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath());
                        } catch (Exception e) {
                            Log.d("AndroidUploadService = ", "do in background exception");
                        }
                    }
                    // Size and duration are measured again from the file actually chosen
                    // (compressed or original) and written to the row, overwriting the values
                    // stored earlier.
                    String fileSizeStrig = Utilities.getFileSize(filePath);
                    String duration = Utilities.calculateFileDuration(this, filePath);
                    Log.e("onPostExecute", "duration " + duration);
                    Utilities.getDataBaseObject().messageDao().updateFileSize(fileSizeStrig, packetMessage.getStanzaId());
                    Utilities.getDataBaseObject().messageDao().updateCompressingState(packetMessage.getStanzaId());
                    Utilities.getDataBaseObject().messageDao().updateFileDuration(duration, packetMessage.getStanzaId());

                    if (!TextUtils.isEmpty(IDAro) && !TextUtils.isEmpty(URLAro)) {
                        XmppUtils.UpdateUploadingId(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, IDAro);
                        // The uploading id is set on the new row, while the uploading status is
                        // updated on the source message's packet id.
                        XmppUtils.UpdateUploadingStatus(PacketID, ForwardChatActivityNewUi.this);
                    }

                } else if (messageType.equalsIgnoreCase("Audio")) {
                    packetMessage.setBody("Audio");
                    if (!TextUtils.isEmpty(IDAro)) {

                        XmppUtils.UpdateUploadingId(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, IDAro);
                    }
                }
                // The row just written is read back, so sendMsgWithDownloadUrl sends the stored
                // fields, with the server URL set to the existing upload's URL.
                Message forwardedMessage = XmppUtils.getMessageInformation(packetMessage.getStanzaId());
                forwardedMessage.setSERVER_MEDIA_URL(URLAro);
                sendMsgWithDownloadUrl(ForwardChatActivityNewUi.this, forwardedMessage);
            } else {
                // When not connected the row stays unsent and only a connection start is
                // attempted.
                makeConnection();
            }
        }
    }

    /**
     * Uploads a local media file as a new outgoing message. It needs a non-empty path and internet
     * access; otherwise it only shows a toast and records nothing. The database writes and the
     * upload run on a single background thread.
     */
    private void uploadImageToServer(String Name, final Jid jid, final String messageType, final String imageFilePath, String imageCaption, final String SecreType) {
        if (!TextUtils.isEmpty(imageFilePath)) {
            if (InternetConnection.checkConnection(ForwardChatActivityNewUi.this)) {
                ExecutorService es = Executors.newSingleThreadExecutor();
                es.execute(new Runnable() {
                    @Override
                    public void run() {
                        org.jivesoftware.smack.packet.Message packetMessage = null;
                        try {
                            packetMessage = new org.jivesoftware.smack.packet.Message(jid, org.jivesoftware.smack.packet.Message.Type.chat);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        boolean isSecreChat = false;
                        if (!TextUtils.isEmpty(SecreType) && !SecreType.equalsIgnoreCase("0")) {
                            isSecreChat = true;
                        }

                        if (messageType.equalsIgnoreCase("Image")) {
                            // Each media type is written as its own row and recent-chat entry
                            // before the upload starts, so the message appears even if the upload
                            // cannot begin.
                            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, "" + imageCaption, 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "2", imageFilePath, "", "", "",
                                    "", "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");
                            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

                            XmppUtils.updateChatMessageInRecentDB(ForwardChatActivityNewUi.this, "", "", 0, jid, "Photo", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

                        } else if (messageType.equalsIgnoreCase("Video")) {
                            // Video rows here are stored without a duration; the audio branch
                            // below measures one.
                            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, "", 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "4", imageFilePath, "", "", "",
                                    "", "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");

                            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

                            XmppUtils.updateChatMessageInRecentDB(ForwardChatActivityNewUi.this, "", "", 0, jid, "Video", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

                        } else if (messageType.equalsIgnoreCase("Audio")) {
                            String FileDuration = Utilities.calculateFileDuration(ForwardChatActivityNewUi.this, imageFilePath);
                            XmppUtils.addChatMessageToDatabase(ForwardChatActivityNewUi.this, Settings.UserMSISDN, jid, "", 1, XmppUtils.getGMTTime(), packetMessage.getStanzaId(), "3", imageFilePath, "", "" + FileDuration, "", "",
                                    "", Name, "", "", SecreType, String.valueOf(Settings.SecretExpireTime), 0, "", "", "", "", "", "", "", "", 0, "");

                            XmppUtils.UpdateGroupChatStatus(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, "0");

                            XmppUtils.updateChatMessageInRecentDB(ForwardChatActivityNewUi.this, "", "", 0, jid, "Audio", XmppUtils.getGMTTime(), packetMessage.getStanzaId(),
                                    "f", Constants.INCOMING_MESSAGE_STATE, 1, "Image", isSecreChat ? 1 : 0);

                        }

                        // Connectivity is checked again on the worker thread, this time through
                        // MyXMPP rather than the application's connection; when it fails the row
                        // stays without an upload.
                        if (InternetConnection.checkConnection(ForwardChatActivityNewUi.this) && MyXMPP.getInstance() != null && MyXMPP.getInstance().isConnected() && MyXMPP.getInstance().isAuthenticated()) {
                            if (messageType.equalsIgnoreCase("Image")) {
                                packetMessage.setBody("Image");
                                // A non-empty id returned by the upload is stored on the row
                                // through UpdateUploadingId.
                                String idreceived = JSONParser.uploadMultipart("Image", imageFilePath, ForwardChatActivityNewUi.this, packetMessage.getStanzaId());
                                if (!TextUtils.isEmpty(idreceived)) {
                                    XmppUtils.UpdateUploadingId(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, idreceived);
                                }
                            } else if (messageType.equalsIgnoreCase("Video")) {
                                packetMessage.setBody("Video");
                                // Video goes through its own upload call, and no returned id is
                                // stored here.
                                JSONParser.uploadVideoMessage("Video", imageFilePath, ForwardChatActivityNewUi.this, packetMessage.getStanzaId());
                            } else if (messageType.equalsIgnoreCase("Audio")) {
                                packetMessage.setBody("Audio");
                                String idreceived = JSONParser.uploadMultipart("Audio", imageFilePath, ForwardChatActivityNewUi.this, packetMessage.getStanzaId());
                                if (!TextUtils.isEmpty(idreceived)) {
                                    XmppUtils.UpdateUploadingId(packetMessage.getStanzaId(), ForwardChatActivityNewUi.this, idreceived);
                                }
                            }
                        }
                    }
                });
                // shutdown lets the single queued task run to the end and then stops the thread;
                // it does not cancel the task.
                es.shutdown();
            } else {
                StaticMethod.showToastMsg(ForwardChatActivityNewUi.this, getString(R.string.string_internet_connection_warning));
            }
        } else {
            StaticMethod.showToastMsg(ForwardChatActivityNewUi.this, getString(R.string.string_message_to_attach_file));
        }
    }

    /**
     * Plays a raw resource by id through an android.resource URI; the player releases itself on
     * completion, and any failure is silently ignored.
     */
    private void playLittleSound(int sound) {
        try {
            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + sound));
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Number of chips currently chosen.
     */
    public int getTagsAllSize() {
        return tags_al.size();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so events arrive only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event1) {

        // Only events with status 8715 refresh the contact list; every other status is ignored.
        if (event1.getstatus() == 8715) {
            createChatGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the contact-card JSON, e.g.
     * {"first_name":"Ann","last_name":"","email":[],"phones":[{"label":"","number":"123"}]}. Each
     * put sits in its own try, so a failed step leaves the other fields in place.
     */
    private JSONObject getJsonObject(String displayName, String number) {
        JSONObject contactDetails = new JSONObject();
        JSONArray contactArray = new JSONArray();
        try {
            contactDetails.put("first_name", displayName);
            contactDetails.put("last_name", "");
            contactDetails.put("email", new JSONArray());
        } catch (Exception e) {
        }

        try {
            JSONObject phoneDetails = new JSONObject();
            phoneDetails.put("label", "");
            phoneDetails.put("number", number);
            contactArray.put(phoneDetails);
        } catch (Exception e) {
        }

        try {
            contactDetails.put("phones", contactArray);
        } catch (Exception e) {
        }

        return contactDetails;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A connection start is attempted on every resume, including after returning from another
        // screen.
        makeConnection();
    }

    /**
     * Services are started only when there is no connection object at all; an existing but
     * disconnected connection is left as it is.
     */
    private void makeConnection() {
        if (MyApplication.getInstance().getConnection() == null) {
            Log.e("makeConnection", "connection was null, going to call MyApplication.getInstance().startServices()");
            MyApplication.getInstance().startServices();
        }
    }

    /**
     * Sends the forwarded media stanza under the new outgoing row's packet id. When push is
     * wanted, it also sends a push carrying the stanza XML. Any exception, including a null
     * connection at the isConnected check, marks the message as failed with flag 1.
     */
    private void sendMsgWithDownloadUrl(Context context, Message message) {

        Log.e("onCompleted", "UploadStatusBroadCast :" + new Gson().toJson(message));

        if (message != null) {

            String chatContactJid = message.getChatContactJid();
            String ChatMessage = message.getChatMessage();
            String ChatMessageType = message.getMessageType();
            String ChatPacketId = message.getChatPacketId();
            String SecreType = message.getSecretType();
            String GroupChat = message.getGroupChat();
            String fileSize = message.getFileSize();
            String fileDuration = message.getFileDuration();
            String longtitude = message.getLocationLongitude();
            String latitude = message.getLocationLatitude();
            int isReplied = message.getIsReply();
            String replyType = message.getReplyType();
            String replyMessageJid = message.getReplyMessageJid();
            String replyText = message.getReplyText();
            String replyStanzaId = message.getReplyStanzaId();
            String replyThumbnail = message.getReplyThumbnail();
            String replayAudioDuration = message.getReplyAudioDuration();
            String replyLatitude = message.getReplyLatitude();
            String replyLongitude = message.getReplyLongitude();

            // The stored size is converted to bytes and the duration to seconds-only form before
            // they go into the extensions.
            fileSize = Utilities.getFileSizeInBytes(fileSize);
            String duration = Utilities.formatTimeInSecondsOnly(fileDuration);

            String ImageThumbNail = message.getThumbnailBase64();
            try {
                // The server URL is saved on the row before the stanza is built, so the row holds
                // it even if sending fails later.
                XmppUtils.updateServerUrl(ChatPacketId, context, message.getServerMediaUrl());
                org.jivesoftware.smack.packet.Message stanza = null;

                try {
                    // GroupChat "0" means a one-to-one chat; any other value builds a groupchat
                    // stanza addressed to the same JID.
                    if (GroupChat.equalsIgnoreCase("0")) {
                        stanza = new org.jivesoftware.smack.packet.Message(JidUtils.createJid(chatContactJid), org.jivesoftware.smack.packet.Message.Type.chat);
                    } else {
                        stanza = new org.jivesoftware.smack.packet.Message();
                        stanza.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                        stanza.setTo(JidUtils.createJid(chatContactJid));

                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }



            // The stanza reuses the row's packet id, so later status updates for this stanza match
            // that database row.
            stanza.setStanzaId(ChatPacketId);
            final StandardExtensionElement.Builder customInfoBuilder = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");

                // customInfo fields depend on the type: image and video carry caption, size and
                // thumbnail, video also a duration, audio only a duration, and location the
                // coordinates, size and thumbnail.
                if (ChatMessageType.equalsIgnoreCase("2")) {
                    customInfoBuilder.addElement("messageType", "Image");
                    customInfoBuilder.addElement("messageCaption", ChatMessage);
                    customInfoBuilder.addElement("fileSize", fileSize);
                    customInfoBuilder.addElement("thumb", ImageThumbNail);
                } else if (ChatMessageType.equalsIgnoreCase("4")) {
                    customInfoBuilder.addElement("messageType", "Video");
                    customInfoBuilder.addElement("messageCaption", ChatMessage);
                    customInfoBuilder.addElement("fileSize", fileSize);
                    customInfoBuilder.addElement("movieDuration", duration);
                    customInfoBuilder.addElement("thumb", ImageThumbNail);
                } else if (ChatMessageType.equalsIgnoreCase("3")) {

                    customInfoBuilder.addElement("messageType", "Audio");
                    customInfoBuilder.addElement("movieDuration", duration);
                } else if (ChatMessageType.equalsIgnoreCase("5") || ChatMessageType.equalsIgnoreCase("Location")) {
                    customInfoBuilder.addElement("messageType", "Location");
                    customInfoBuilder.addElement("latitude", "" + latitude);
                    customInfoBuilder.addElement("longitude", "" + longtitude);
                    customInfoBuilder.addElement("fileSize", fileSize);
                    customInfoBuilder.addElement("thumb", ImageThumbNail);

                }

                customInfoBuilder.addElement("mediaURL", message.getServerMediaUrl());
                customInfoBuilder.addElement("sendTime", "" + XmppUtils.getGMTTime());

                String secretType = SecreType;
                customInfoBuilder.addElement("secretType", secretType);
                customInfoBuilder.addElement("expireTime", String.valueOf(Settings.SecretExpireTime));

                // Type "Location" gets a Location customInfo above but no body here, since the
                // body is set only for "5".
                if (ChatMessageType.equalsIgnoreCase("2")) {
                    stanza.setBody("Image");
                } else if (ChatMessageType.equalsIgnoreCase("4")) {
                    stanza.setBody("Video");
                } else if (ChatMessageType.equalsIgnoreCase("3")) {
                    stanza.setBody("Audio");
                } else if (ChatMessageType.equalsIgnoreCase("5")) {
                    stanza.setBody("Location");
                }

                // A reply adds a replyInfo element: image and video replies carry a thumbnail,
                // audio a duration, location the coordinates, and every reply its type, JID,
                // stanza id and text.
                if (isReplied == 1) {
                    StandardExtensionElement.Builder replyInfoBuilder = StandardExtensionElement.builder("replyInfo", "urn:xmpp:replyInfo");
                    if (replyType.equalsIgnoreCase("2")) {
                        replyInfoBuilder.addElement("replyThumbnail", replyThumbnail);
                    } else if (replyType.equalsIgnoreCase("4")) {
                        replyInfoBuilder.addElement("replyThumbnail", replyThumbnail);
                    } else if (replyType.equalsIgnoreCase("3")) {
                        replyInfoBuilder.addElement("audioDuration", replayAudioDuration);
                    } else if (replyType.equalsIgnoreCase("Location")) {
                        replyInfoBuilder.addElement("replyLatitude", replyLatitude);
                        replyInfoBuilder.addElement("replyLongtitude", replyLongitude);
                    }
                    replyInfoBuilder.addElement("replyType", replyType);
                    replyInfoBuilder.addElement("replyJid",replyMessageJid);
                    replyInfoBuilder.addElement("replyStanzaId",replyStanzaId);
                    replyInfoBuilder.addElement("replyBody",replyText);
                    stanza.addExtension(replyInfoBuilder.build());
                }

                stanza.addExtension(customInfoBuilder.build());
                // The receiving app reads a one-to-one message from its "ci" element and ignores one
                // that carries customInfo alone.
                stanza.addExtension(ExtensionElementUtils.preparedCustomInfoWithoutNameSpace(ChatMessageType, secretType, XmppUtils.getGMTTime(), String.valueOf(Settings.SecretExpireTime), ChatMessage, message.getServerMediaUrl(), fileSize, ImageThumbNail, duration, "", latitude, longtitude, false));
                // The row is marked with its uploading status before the push and the send.
                XmppUtils.UpdateUploadingStatus(ChatPacketId, context);

                // The contact's bare number is the part of the JID before "@", normalized the same
                // way as in ForwardXMPPMessage; e.g. "123@host" gives the normalized form of
                // "123".
                String chatContact = chatContactJid.toString();
                String[] splitBy = chatContact.split("@");
                chatContact = splitBy[0];
                chatContact = Utilities.getInternationalNumber(chatContact);
                chatContact = Utilities.excludeIrreleventCharacters(chatContact);

                // The push carries the stanza XML as it stands now, with the first customInfo
                // element, before that element is swapped out below.
                if (XmppUtils.shouldSendPushOrNot(JidUtils.createJid(chatContactJid).asBareJid())) {
                    String sendPushToJid = XmppUtils.makeSendPushNotificationJid(chatContact);
                    int typeOfMessage = MessageUtils.getTypeOfMessage(ChatMessageType);
                    String messageBody = getMessageBody(ChatMessageType);
                    Utilities.sendPushNotification(sendPushToJid, "NEW_IM", typeOfMessage, secretType, messageBody, stanza.getStanzaId(), stanza.toXML(null).toString());
                }
                Log.e("stanza", "message" + new Gson().toJson(stanza));

                // Before sending, the first customInfo is replaced by one from
                // setExtensionForStanza, which rebuilds the thumbnail from the stored file; the
                // "ci" element added above stays.
                if (MyApplication.getInstance().getConnection().isConnected()) {
                    stanza.removeExtension("customInfo", "urn:xmpp:customInfo");
                    StandardExtensionElement.Builder builder = setExtensionForStanza(message, secretType, message.getServerMediaUrl());
                    stanza.addExtension(builder.build());
                    MessageUtils.sendMediaMessage(chatContactJid, GroupChat, stanza);
                }

            } catch (Exception e) {
                XmppUtils.updateMessageSendingFailed(ChatPacketId, context, 1);
            }
        }

    }



    /**
     * Builds a customInfo element from a stored message. Images and locations get a thumbnail from
     * getTHUMBNAIL and videos from getVideoThumbnail, compressed, resized and Base64-encoded;
     * audio gets no thumbnail.
     */
    private StandardExtensionElement.Builder setExtensionForStanza(Message message, String secretType, String serverMediaUrl) {

        String ImageThumbNail = "";
        if (message.getMessageType().equalsIgnoreCase("2") || message.getMessageType().equalsIgnoreCase("5") || message.getMessageType().equalsIgnoreCase("Location") || message.getMessageType().equalsIgnoreCase("4")){
            String Path = "";
            if (message.getMessageType().equalsIgnoreCase("2") || message.getMessageType().equalsIgnoreCase("5") || message.getMessageType().equalsIgnoreCase("Location")){
                Path = message.getTHUMBNAIL();
            }else if (message.getMessageType().equalsIgnoreCase("4")){
                Path = message.getVideoThumbnail();
            }
            Bitmap thumbnailBitmap = null;

            // The bounding size comes from Settings, with 300 used for any dimension set to 0; the
            // JPEG compression uses quality 70.
            thumbnailBitmap = new Compressor.Builder(MyApplication.getInstance().getApplicationContext())
                    .setMaxWidth(Settings.IMAGE_VIEW_WIDTH == 0 ? 300f : Settings.IMAGE_VIEW_WIDTH)
                    .setMaxHeight(Settings.IMAGE_VIEW_HEIGHT == 0 ? 300f : Settings.IMAGE_VIEW_HEIGHT)
                    .setQuality(70)
                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                    .build()
                    .compressToBitmap(new File(Path));

            // The bitmap is resized once more through Utilities.getResizedBitmap with 70 before
            // encoding.
            thumbnailBitmap = Utilities.getResizedBitmap(thumbnailBitmap, 70);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 70 has no effect on this step; the bytes are
            // then Base64-encoded with default flags, which insert line breaks.
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
            byte[] thumbnailBytes = bos.toByteArray();
            ImageThumbNail = Base64.encodeToString(thumbnailBytes, Base64.DEFAULT);
            Utilities.logLongString("setExtensionForStanza",ImageThumbNail);
        }


        final StandardExtensionElement.Builder customInfoBuilder = StandardExtensionElement.builder("customInfo", "urn:xmpp:customInfo");

        if (message.getMessageType().equalsIgnoreCase("2")) {
            customInfoBuilder.addElement("messageType", "Image");
            customInfoBuilder.addElement("messageCaption", message.getChatMessage());
            customInfoBuilder.addElement("fileSize", Utilities.getFileSizeInBytes(message.getFileSize()));
            customInfoBuilder.addElement("thumb", ImageThumbNail);
        } else if (message.getMessageType().equalsIgnoreCase("4")) {
            customInfoBuilder.addElement("messageType", "Video");
            customInfoBuilder.addElement("messageCaption", message.getChatMessage());
            customInfoBuilder.addElement("fileSize", Utilities.getFileSizeInBytes(message.getFileSize()));
            customInfoBuilder.addElement("movieDuration", Utilities.formatTimeInSecondsOnly(message.getFileDuration()));
            customInfoBuilder.addElement("thumb", ImageThumbNail);
        } else if (message.getMessageType().equalsIgnoreCase("3")) {

            customInfoBuilder.addElement("messageType", "Audio");
            customInfoBuilder.addElement("movieDuration", Utilities.formatTimeInSecondsOnly(message.getFileDuration()));
        } else if (message.getMessageType().equalsIgnoreCase("5") || message.getMessageType().equalsIgnoreCase("Location")) {
            customInfoBuilder.addElement("messageType", "Location");
            customInfoBuilder.addElement("latitude", "" + message.getLocationLatitude());
            customInfoBuilder.addElement("longitude", "" + message.getLocationLongitude());
            customInfoBuilder.addElement("fileSize", Utilities.getFileSizeInBytes(message.getFileSize()));
            customInfoBuilder.addElement("thumb", ImageThumbNail);
        }

        // These four fields are added for every type, including unlisted types that get no
        // type-specific fields.
        customInfoBuilder.addElement("mediaURL", serverMediaUrl);
        customInfoBuilder.addElement("sendTime", "" + XmppUtils.getGMTTime());
        customInfoBuilder.addElement("secretType", secretType);
        customInfoBuilder.addElement("expireTime", String.valueOf(Settings.SecretExpireTime));
        return customInfoBuilder;
    }

    /**
     * Maps a message type to the push body text. Any unlisted type gives "".
     */
    private String getMessageBody(String ChatMessageType) {
        String messageBody = "";
        // A switch on a String throws NullPointerException for a null type; "5" and "Location"
        // both map to "Location".
        switch (ChatMessageType) {
            case "2":
                messageBody = "Image";
                break;
            case "4":
                messageBody = "Video";
                break;
            case "3":
                messageBody = "Audio";
                break;
            case "5":
            case "Location":
                messageBody = "Location";
                break;
        }
        return messageBody;
    }
}

/*
 * Builds a group from the app's contacts, with the candidate list, the chosen members and the
 * upload kept as separate state. fillArray loads candidates into dataList, and each checkbox press
 * in CreateChatGroupAdapter calls doYourWork, which keeps tags_al as the chosen members shown as
 * chips. Removing a chip calls back through removeCheckOfTag. chooseAdmins edits the isAdmin flags
 * in tags_al, and createGroup takes a copy of that list before the room is made on a single worker
 * thread. The HTTP registration and opening the chat happen only when MessageUtils.CreateChatGroup
 * returns true and Constants.UNIQUE_GROUP_ID is set, and only while the activity is still alive.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jxmpp.jid.Jid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ottx.alqatech.com.ottx.HorizontalAdapter;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.GroupModelClass;
import ottx.alqatech.com.ottx.Utils.RadioPressed;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Tags;
import ottx.alqatech.com.ottx.Utils.TegRemove;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * New group: a name, an optional picture, and members picked from the app users in the
 * phone-contacts table (is_wim set), shown as chips as in AddParticipantsActivity; "Choose admins"
 * marks which chosen members become admins. Done creates the MUC room through
 * MessageUtils.CreateChatGroup (creation, configuration, invitations, admin grants), registers the
 * group with the API's create_group call the way AddParticipantsActivity registers added members
 * with edit_group, and opens the group's chat.
 */
public class CreateGroup extends AppCompatActivity implements RadioPressed, TegRemove, SearchView.OnQueryTextListener {

    private static final String TAG = "CreateGroup";
    /**
     * Request code that onActivityResult checks to tell the picture pick apart from any other
     * result.
     */
    private static final int REQUEST_PICTURE = 31;

    private EditText groupNameInput;
    private ImageView groupImage;
    private RecyclerView horizontalRecyclerView;
    private CreateChatGroupAdapter createChatGroupAdapter;
    private HorizontalAdapter horizontalAdapter;
    private TextView emptyView;

    /**
     * Every candidate contact, filled once in onCreate before the adapter is built. The adapter
     * filters this list for display.
     */
    private final ArrayList<GroupModelClass> dataList = new ArrayList<>();
    /**
     * Chosen members in the order they were picked. The chips, the admin dialog and createGroup
     * all read this one list; contains and remove below depend on how Tags defines equality.
     */
    private final ArrayList<Tags> tags_al = new ArrayList<>();
    /**
     * Cache copy of the chosen picture. It stays null until a copy succeeds, and a later pick
     * replaces it.
     */
    private File pictureFile;
    private ProgressDialog dialog;
    /**
     * A single worker thread, so this screen's group creations run one after another and never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);

        Toolbar toolbar = findViewById(R.id.create_group_toolbar);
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

        groupNameInput = findViewById(R.id.create_group_name);
        groupImage = findViewById(R.id.create_group_image);
        emptyView = findViewById(R.id.create_group_empty);
        ImageButton btnDone = findViewById(R.id.create_group_done);
        Button btnAdmins = findViewById(R.id.create_group_admins);

        groupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        btnAdmins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAdmins();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        horizontalRecyclerView = findViewById(R.id.create_group_chips);
        horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        horizontalAdapter = new HorizontalAdapter(tags_al, this);
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        // Must run before the adapter is created, because the adapter is handed dataList and the
        // empty-view check below reads its size.
        fillArray();
        RecyclerView contactRecyclerView = findViewById(R.id.create_group_contacts);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        createChatGroupAdapter = new CreateChatGroupAdapter(dataList, this);
        contactRecyclerView.setAdapter(createChatGroupAdapter);
        // Also shown when the contacts query failed, since fillArray then leaves dataList empty.
        emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // shutdown lets a creation already running finish but accepts no new work. Its UI callback
        // then returns early through the isFinishing/isDestroyed check.
        executor.shutdown();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_contacts, menu);
        MenuItem searchItem = menu.findItem(R.id.search_item);
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        createChatGroupAdapter.filter(newText == null ? "" : newText.toLowerCase());
        return true;
    }

    /**
     * App users from the phone-contacts table (is_wim set by contact sync), one row per number,
     * without the user's own number, sorted by name.
     */
    private void fillArray() {
        // Collapses a number stored under several contacts into one row; the name read first is
        // kept.
        Set<String> seen = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(WClanDatabaseProvider.PHONE_CONTACTS_URI,
                    new String[]{"phone_contact_name", "phone_contact_number"}, "is_wim = 1", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("phone_contact_name"));
                    String number = cursor.getString(cursor.getColumnIndex("phone_contact_number"));
                    // Skips empty numbers, the user's own number and numbers already seen. The
                    // seen check comes last, so skipped numbers are never added to the set.
                    if (TextUtils.isEmpty(number) || number.equals(Settings.UserMSISDN) || !seen.add(number)) {
                        continue;
                    }
                    // The name falls back to the number, so getName is never empty when sorting.
                    // "f" is the unchecked state, matching the "t"/"f" that the adapter writes.
                    dataList.add(new GroupModelClass(TextUtils.isEmpty(name) ? number : name, number, "f"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "contacts: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Case-insensitive, so "alice" sorts before "Bob".
        Collections.sort(dataList, new Comparator<GroupModelClass>() {
            @Override
            public int compare(GroupModelClass first, GroupModelClass second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
    }

    /** A checked row adds a chip for its number, an unchecked one removes it. */
    @Override
    public void doYourWork(int position, String state, String mName, boolean status, String phone) {
        // "t" means the row was checked.
        if ("t".equalsIgnoreCase(state)) {
            Tags tag = new Tags(mName, false, phone);
            // Guards against a second chip for the same contact. The list then scrolls to the new
            // last chip; for example, the third member scrolls to position 2.
            if (!tags_al.contains(tag)) {
                tags_al.add(tag);
                horizontalAdapter.notifyDataSetChanged();
                horizontalRecyclerView.smoothScrollToPosition(tags_al.size() - 1);
            }
        } else {
            // Unchecking rebuilds the Tags from the name and phone to remove the chip, so any
            // admin flag set on it goes with it.
            tags_al.remove(new Tags(mName, false, phone));
            horizontalAdapter.notifyDataSetChanged();
        }
        updateChipsVisibility();
    }

    /** A chip was removed: uncheck its contact. */
    @Override
    public void removeCheckOfTag(String adminName) {
        createChatGroupAdapter.removeCheck(adminName);
        updateChipsVisibility();
    }

    private void updateChipsVisibility() {
        horizontalRecyclerView.setVisibility(tags_al.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void chooseAdmins() {
        if (tags_al.isEmpty()) {
            Toast.makeText(this, R.string.create_group_select_members, Toast.LENGTH_SHORT).show();
            return;
        }
        // The names are listed in tags_al order, so the dialog's index which maps straight to a
        // tags_al entry.
        String[] names = new String[tags_al.size()];
        boolean[] checked = new boolean[tags_al.size()];
        for (int i = 0; i < tags_al.size(); i++) {
            names[i] = tags_al.get(i).adminName;
            checked[i] = tags_al.get(i).isAdmin;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.create_group_choose_admins)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                        // Each tap writes its flag at once, and OK only closes the dialog, so
                        // there is no cancel that undoes taps. The bounds check covers tags_al
                        // shrinking while the dialog is open.
                        if (which < tags_al.size()) {
                            tags_al.get(which).isAdmin = isChecked;
                        }
                    }
                })
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.create_group_picture)), REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.create_group_no_gallery, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Copies the content URI into a cache file, so the upload later has a real File. The
            // timestamp gives each pick a new file name.
            File copy = new File(getCacheDir(), "group_picture_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    throw new IOException("no stream for " + data.getData());
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Set only after the whole copy succeeds, so a failed copy keeps the earlier
                // picture.
                pictureFile = copy;
                // Clearing the image first makes the ImageView load the new URI rather than keep
                // its current drawable.
                groupImage.setImageURI(null);
                groupImage.setImageURI(Uri.fromFile(copy));
            } catch (Exception e) {
                Log.e(TAG, "picture: " + e);
                Toast.makeText(this, R.string.create_group_picture_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void createGroup() {
        // The checks run in order: name, then members, then connection. Each one returns before
        // the progress dialog appears.
        final String groupName = groupNameInput.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            groupNameInput.setError(getString(R.string.create_group_name_required));
            return;
        }
        if (tags_al.isEmpty()) {
            Toast.makeText(this, R.string.create_group_select_members, Toast.LENGTH_SHORT).show();
            return;
        }
        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
        if (connection == null || !connection.isAuthenticated()) {
            Toast.makeText(this, R.string.create_group_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog cannot be cancelled and stays up until the UI callback or onDestroy dismisses
        // it.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.create_group_creating));
        dialog.setCancelable(false);
        dialog.show();

        // A copy, so changes to tags_al while the worker runs do not change what is created or
        // sent.
        final ArrayList<Tags> members = new ArrayList<>(tags_al);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking XMPP work, kept off the UI thread.
                final boolean created = MessageUtils.CreateChatGroup(CreateGroup.this, members, groupName);
                // The new room's JID is read from the shared Constants.UNIQUE_GROUP_ID right after
                // creation returns.
                final Jid room = Constants.UNIQUE_GROUP_ID;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed while the worker ran. In that case nothing
                        // is shown or sent.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (created && room != null) {
                            // The bare JID, without a resource, is what both the API and the chat
                            // screen receive.
                            String roomJid = room.asBareJid().toString();
                            setGroupOnServer(roomJid, groupName, members);
                            openGroupChat(roomJid, groupName);
                        } else {
                            Toast.makeText(CreateGroup.this, R.string.create_group_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers the new group with the API ({API}/groupchat/create_group), with the same fields as
     * the edit_group call of AddParticipantsActivity plus the group's name, and the picture (if one
     * was chosen) as the "dp" file part. The room already exists on the XMPP server; a failure here
     * is only logged.
     */
    private void setGroupOnServer(String roomJid, String groupName, ArrayList<Tags> members) {
        JSONArray participants = new JSONArray();
        try {
            for (Tags tag : members) {
                // Skips the creator's own number and blank numbers. For example, a member picked
                // as admin becomes {"msisdn": its number, "is_admin": "1"}.
                if (!TextUtils.isEmpty(tag.phoneNumber) && !tag.phoneNumber.equalsIgnoreCase(Settings.UserMSISDN)) {
                    JSONObject object = new JSONObject();
                    object.put("msisdn", tag.phoneNumber);
                    object.put("is_admin", tag.isAdmin ? "1" : "0");
                    participants.put(object);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the array sent holds only the participants put
            // before it.
            Log.e(TAG, e.toString());
        }

        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", Settings.UserMSISDN)
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("unique_group_id", roomJid)
                .addFormDataPart("group_name", groupName)
                .addFormDataPart("detail", "")
                .addFormDataPart("json_participants", participants.toString());
        // The exists check also covers a cache file that has since been deleted. Without a file,
        // "dp" is sent as an empty field.
        if (pictureFile != null && pictureFile.exists()) {
            body.addFormDataPart("dp", pictureFile.getName(), RequestBody.create(MediaType.parse("image/*"), pictureFile));
        } else {
            body.addFormDataPart("dp", "");
        }

        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.CREATE_CHAT_GROUP)
                .post(body.build())
                .build();
        // enqueue runs the callback on an OkHttp thread, so it only logs and touches no views.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "create_group: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is stored in result for both the status
                // check and the log.
                String result = response.body() != null ? response.body().string() : "";
                try {
                    String status = new JSONObject(result).optString("status");
                    if (!"successful".equalsIgnoreCase(status)) {
                        Log.e(TAG, "create_group answered: " + result);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "create_group answer not JSON: " + result);
                }
                // Closing the response releases the connection.
                response.close();
            }
        });
    }

    private void openGroupChat(String roomJid, String groupName) {
        Toast.makeText(this, R.string.create_group_created, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, ChatActivityExtended.class);
        intent.putExtra("rcontact_jid", roomJid);
        intent.putExtra("rcontact_name", groupName);
        intent.putExtra("rgroup_chat", "1");
        startActivity(intent);
        // Finishing here means Back from the chat does not return to the filled-in form.
        finish();
    }
}

/*
 * Pushes the device's messaging token to the server, marks the user as available, starts a
 * spinning loader and begins contact sync through ContactSyncingService. On API levels above 22,
 * sync starts only once the four runtime permissions are granted. The permission result, the
 * rationale dialog and the return from the app settings screen each call syncContacts again, which
 * rechecks the permissions. A broadcast receiver registered in onStart waits for the sync-finished
 * action and moves on to the main screen, and onStop unregisters it. Back presses are ignored, so
 * the screen is left only through that broadcast.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

import ottx.alqatech.com.ottx.ContactSyncingService;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.PhoneContactsModel;
import ottx.alqatech.com.ottx.Utils.ProfileDownloading;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;

public class SyncContactsActivity extends AppCompatActivity {
    final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private LinkedHashMap<String, PhoneContactsModel> contactsMap;
    private ArrayList<PhoneContactsModel> contacts;
    private BroadcastReceiver broadcastReceiver = null;
    /**
     * Makes a successful sync broadcast open the main screen only once.
     */
    private boolean receivedPush = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_contacts);
        contactsMap=new LinkedHashMap<String, PhoneContactsModel>();
        contacts=new ArrayList<PhoneContactsModel>();
        // The token is sent only when one is already stored in Settings.
        if (!TextUtils.isEmpty(Settings.GcmRegId)) {
            sendRegistrationToServer(Settings.GcmRegId);
        }

        // The user's status is set to the available-mode string and saved before syncing begins.
        Settings.userStatus=getString(R.string.mode_available_text);
        ((MyApplication) getApplicationContext()).SaveSettings();

        ImageView img=(ImageView) findViewById(R.id.img_synch_loading);
        // The loader image keeps rotating with the animation from MethodsToBeInUtility until the
        // activity moves on.
        img.startAnimation(MethodsToBeInUtility.setRotateAnimation());
        syncContacts();
    }



    private void initToolBar() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(R.string.synch_toolbarTitle);
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    protected void onStart() {

        // Registered on every start and unregistered in onStop, so the receiver listens only while
        // the activity is started.
        RegisterBroadcastReceiver();
        super.onStart();
    }
    /**
     * Posts a form with the MSISDN, the API password, the token as both device and VoIP
     * identifiers, and device type "1" to the third configured base URL plus the GCM submit path.
     * The call is asynchronous. When the JSON reply's "status" equals "successful" in any case,
     * the token and the current app version code are stored and saved. Any other status, a parse
     * error or a network failure leaves the settings unchanged.
     */
    private void sendRegistrationToServer(final String token) {
        OkHttpClient client = Utilities.getTrustedHttpClient( new OkHttpClient());
        RequestBody requestBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("DeviceGUID", token)
                .add("Voip_Guid", token)
                .add("DeviceType","1")
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2]+Config.HttpGcmRegIdSubmit)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's worker thread rather than the UI thread; string() reads the
                // whole body.
                String message = response.body().string();
                try{
                    JSONObject jsonObject=new JSONObject(message);
                    String status=jsonObject.getString("status");
                    if (status.equalsIgnoreCase("successful")){
                        Settings.GcmRegId = token;
                        //Save Settings
                        Settings.regAppVersion=Utilities.getAppVersionCode(getApplicationContext());

                        ((MyApplication) getApplicationContext()).SaveSettings();
                    }
                }catch (Exception e){

                }


            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();

    }
    private void syncContacts() {
        // Runtime permissions exist from API 23, so above 22 sync waits until
        // checkAndRequestPermissions reports all four granted. A false return has already shown
        // the request dialog, and sync resumes from onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT>22){
            if(checkAndRequestPermissions()) {
                // The user's own profile picture is downloaded before the sync service starts. Any
                // exception from starting the service is swallowed.
                ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN,true);
                try{
                    Intent i = new Intent(SyncContactsActivity.this, ContactSyncingService.class);
                    startService(i);
                }catch (Exception e){

                }
            }
        }else{
            // On API 22 and below, permissions are granted at install, so sync starts directly.
            ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN,true);
            try{
                Intent i = new Intent(SyncContactsActivity.this, ContactSyncingService.class);
                startService(i);
            } catch (Exception e){

            }

        }
    }
    /**
     * Collects each permission not yet granted, in the order record audio, read storage, write
     * storage, read contacts, and requests them together. Returns true only when none are missing.
     */
    public boolean checkAndRequestPermissions() {
        int permissionReadContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int permissionRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int permissionStorageWRITE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionStorageRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionRecordAudio != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionStorageRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionStorageWRITE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissionReadContacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            if(Build.VERSION.SDK_INT>22){
                // Request code 0 is the one onRequestPermissionsResult matches. The inner SDK
                // check repeats the one in syncContacts.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),0);
            }
            return false;
        }
        return true;
    }

    boolean permitted(String[] deviceIdPermission) {
        for (String permission : deviceIdPermission)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is examined, and it belongs to the first permission in the
        // requested array: whichever of the four was first missing in the order built above. If it
        // is granted, syncContacts runs again and rechecks all four. An empty grantResults array
        // leaves the screen waiting.
        if (requestCode == 0) {
            if (grantResults.length > 0) {
                if( grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    syncContacts();
                } else {
                    // If Android would still show the contacts rationale, OK retries through
                    // syncContacts. Otherwise OK opens the app's settings page, and returning from
                    // it reruns syncContacts.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                        showDialogOK("wim needs Read Contacts permission to show you your contacts list","Permission Required",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        syncContacts();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        });
                    }
                    else{
                        showDialogOK("Please go to settings and enable Read Contacts permission",
                                "Permission Required",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                goToSettings();
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * One listener handles both buttons and tells them apart by the which argument; Cancel does
     * nothing further.
     */
    private void showDialogOK(String message, String title,DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Empty override: back presses are swallowed, so the user cannot leave before sync reports
     * back.
     */
    @Override
    public void onBackPressed() {

    }

    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()));
        // Request code 9 ties this launch to the check in onActivityResult.
        startActivityForResult(myAppSettings, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the user changed in settings, syncContacts rechecks the permissions and may
        // request them again.
        if (requestCode == 9) {
            syncContacts();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onStop() {

        // unregisterReceiver throws if the receiver was never registered or was already
        // unregistered in onReceive after the sync broadcast; the exception is caught and logged.
        // Clearing the field lets the next onStart register a fresh receiver.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        broadcastReceiver = null;
        super.onStop();
    }

    private void RegisterBroadcastReceiver() {
        // Registration happens at most once per start. onStop resets the field, so a later
        // onStart registers again.
        if(broadcastReceiver != null){
            return;
        }else{

            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    boolean nonRegisteredOtherContactsSynced = Settings.isContactSynced;

                    // Only the contacts-sync action is handled. The receiver unregisters itself at
                    // once, so no further sync broadcasts reach it.
                    if (intent.getAction().equalsIgnoreCase(Constants.ACTION_TYPE_CONTACTS_SYNCF)) {
                        unregisterReceiver(broadcastReceiver);
                        // A broadcast without extras still counts as completion and opens the main
                        // screen.
                        if(intent.getExtras() == null ){
                            startActivity(new Intent(SyncContactsActivity.this, MainActivityNew.class));
                            finish();
                            return;
                        }

                        String message = intent.getExtras().getString(Constants.MESSAGE_VALUE);
                        // Success and failure both lead to the main screen, and on success
                        // receivedPush blocks a repeat launch. A message matching neither value
                        // leaves the activity where it is.
                        if(message.equalsIgnoreCase(Constants.MESSAGE_TYPE_SYNC_SUCCESSFULL)){
                            if(!receivedPush){
                                startActivity(new Intent(SyncContactsActivity.this, MainActivityNew.class));
                                finish();
                                receivedPush = true;
                            }
                        }
                        else if(message.equalsIgnoreCase(Constants.MESSAGE_TYPE_SYNC_UNSUCCESSFULL)){
                            startActivity(new Intent(SyncContactsActivity.this, MainActivityNew.class));
                            finish();
                        }
                    }

                }
            };

            // The filter admits only the contacts-sync action.
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Constants.ACTION_TYPE_CONTACTS_SYNCF);
            registerReceiver(broadcastReceiver, mIntentFilter);
        }
    }
}

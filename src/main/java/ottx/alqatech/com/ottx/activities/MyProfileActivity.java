/*
 * Lets the user view and edit their own profile: a display name and custom status text with live
 * character counters and automatic capitalization, a presence mode chosen with four radio buttons,
 * and a profile picture. Mode changes are written to the static Settings fields, persisted through
 * MyApplication.SaveSettings and sent with XmppUtils.SendModePacket. Picking Away goes through
 * AwayOptionsDialog, which schedules an AlarmManager broadcast. A new picture passes from the
 * permission check to an option dialog, then CameraActivity or the gallery, then a square UCrop,
 * then handleCropResult, and finally registrationTask, which posts a multipart form to the profile
 * endpoint.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hypertrack.hyperlog.HyperLog;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.reginald.editspinner.EditSpinner;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.WordUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.AbstractXMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.AlarmReciever;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.FilePath;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.ProfileDownloading;
import ottx.alqatech.com.ottx.Utils.SendMultipleReadReceipts;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.StringUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * Every profile control is wired to this activity's onClick. The network callbacks and the away
 * dialog work on the same fields, so each handler has to keep the radios, userStatus and the
 * Settings values in step.
 */
public class MyProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Activity request code for CameraActivity results; onActivityResult routes on it, so it must
     * stay distinct from the gallery and crop codes.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Request code for the gallery chooser started by dispatchChoosePictureIntent.
     */
    private static final int REQUEST_IMAGE_GALLERY = 2;
    /**
     * Checked in onActivityResult for a crop result that carries a local_media_url extra; this
     * branch is tested ahead of the UCrop.REQUEST_CROP one.
     */
    private static final int REQUEST_IMAGE_CROP = 2741;
    /**
     * Request code for the away-alarm PendingIntent; reusing the same code and intent in
     * setAlarmForAway makes each new alarm replace the previous one instead of adding another.
     */
    static final int RQS_1 = 1;
    CircularImageView btnSetPicture;
    TextView generateLogs, btnDone;
    /**
     * Progress dialog shared by registrationTask and removeProfilePicture; each call replaces it,
     * and the network callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog dialog;
    /**
     * mediaFile holds the most recently picked, captured or cropped picture file.
     */
    File mediaFile, mediaFileBackground;
    ImageView btn_pencil_name, btn_pencil_status, btnNameDone, btnNameCancel, back_button, btnNameDonestatus, btnNameCancelstatus;
    ImageView brnProfileSettings;
    EditText user_profile_name;
    EditSpinner user_profile_status;
    TextView name_counting, status_counting, disconnect;
    /**
     * Current presence mode text, one of the mode_*_text strings; it is loaded from
     * Settings.userStatus in onCreate and copied back there whenever the mode changes.
     */
    String userStatus = "";
    RadioButton btnRadioOnline, btnRadioAway, btnRadioDND, btnRadioInvisible;
    CircularImageView img_profile_status;
    ScrollView scrollView;
    File compressedImageFile = null;
    /**
     * Local path of a picture waiting to be uploaded; when it is non-empty, registrationTask
     * attaches it as the profile_pic part.
     */
    String profilePhotoPic = "";
    TextView text_visibility;
    String previousStatus = "";
    /**
     * Keys passed to setAlarmForAway and compared there only by equality; the durations come from
     * the millisecond constants in that method, not from these values, and the four-hour key is 0.
     */
    int type4Hours = 0, type8Hours = 8, type12Hours = 12;
    /**
     * Filled from the gender string array in onCreate; being static, it is shared by every
     * instance of this activity.
     */
    private static String[] paths;
    CircularImageView userAvatar;
    /**
     * Request code for the runtime permission request; permission results come back on a separate
     * callback from activity results, so sharing the value 1 with REQUEST_IMAGE_CAPTURE does not
     * mix them up.
     */
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    boolean isEditButton = true;

    /*
     * Method for static capitalization.
     */

    private String capSentences(String str) {
        // Upper-cases the first character and lower-cases the rest, so "hELLO" becomes "Hello";
        // str must hold at least one character, because substring(0, 1) throws on an empty string.
        return str.substring(0, 1).toUpperCase()+str.substring(1).toLowerCase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_new_new);
        // Starts an asynchronous check whose only result is stored in
        // Settings.PROFILE_PIC_AVAILABLE; the picture option dialog re-reads settings when it
        // opens, so the answer need not be back before the layout is used.
        checkProfilePicture();
        paths = getResources().getStringArray(R.array.genderArray);
        user_profile_name = findViewById(R.id.user_profile_name);
        // The name watcher is registered before name_counting is looked up below; this works only
        // because the first setText on the name field happens after that lookup.
        user_profile_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentLenght = s.length();
                // Remaining characters out of 25: a 22-character name leaves 3 and turns the
                // counter red, while 20 characters leave 5 and keep it grey. Nothing here caps the
                // length, so 27 characters show -2.
                int remLenght = 25 - currentLenght;
                name_counting.setText(String.valueOf(remLenght));
                if (remLenght < 5) {
                    name_counting.setTextColor(getResources().getColor(R.color.red));
                } else {
                    name_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                }

            }



            @Override
            public void afterTextChanged(Editable s) {
                /*
                 * method for capitalization of username dynamically
                 */
                String capString = WordUtils.capitalize(user_profile_name.getText().toString());

                // Text is rewritten only when it changed; the setText below re-enters this
                // watcher, which then finds the text already capitalized and stops, so the rewrite
                // does not loop.
                if (!capString.equals(user_profile_name.getText().toString()))
                {
                    // A one-shot watcher that lives only through the setText below: it records
                    // where the caret belongs, then unregisters itself, because setText would
                    // otherwise reset the caret position.
                    user_profile_name.addTextChangedListener(new TextWatcher() {
                        int mStart = 0;
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after)
                        {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // For the full-text replace done by setText, start is 0 and count is
                            // the new length, so for "John Smith" mStart becomes 10 and the caret
                            // lands at the end.
                            mStart = start + count;
                        }

                        @Override
                        public void afterTextChanged(Editable s)
                        {
                            user_profile_name.setSelection(mStart);
                            // Removing itself here keeps later typing from moving the caret.
                            user_profile_name.removeTextChangedListener(this);
                        }
                    });
                    user_profile_name.setText(capString);
                }
            }
        });
        text_visibility = findViewById(R.id.text_visibility);
        user_profile_status = findViewById(R.id.user_profile_status);
        // The dropdown arrow stays hidden while the field is read-only; btn_pencil_name puts it
        // back.
        user_profile_status.setDropDownDrawable(null);
        // Preset custom statuses are offered in the dropdown, and the user can still type free
        // text.
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.custom_statuses));
        user_profile_status.setAdapter(statusAdapter);
        name_counting = findViewById(R.id.name_counting);
        status_counting = findViewById(R.id.status_counting);
        disconnect = findViewById(R.id.disconnect);
        disconnect.setOnClickListener(this);
        scrollView = findViewById(R.id.scrollView);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);
        brnProfileSettings = findViewById(R.id.brnProfileSettings);
        btnNameDone = findViewById(R.id.btnNameDone);
        btnNameCancel = findViewById(R.id.btnNameCancel);
        btnNameDonestatus = findViewById(R.id.btnNameDonestatus);
        btnNameCancelstatus = findViewById(R.id.btnNameCancelstatus);
        // Both text fields start read-only; a pencil button unlocks them, and the done and cancel
        // buttons lock them again.
        user_profile_status.setEnabled(false);
        user_profile_status.setClickable(false);
        user_profile_name.setEnabled(false);
        user_profile_name.setClickable(false);
        btn_pencil_name = findViewById(R.id.btn_pencil_name);
        btn_pencil_status = findViewById(R.id.btn_pencil_status);
        brnProfileSettings.setOnClickListener(this);
        btn_pencil_name.setOnClickListener(this);
        btn_pencil_status.setOnClickListener(this);
        user_profile_name.setSelection(0);
        generateLogs = (TextView) findViewById(R.id.generateLogs);
        generateLogs.setOnClickListener(this);
        btnNameDone.setOnClickListener(this);
        btnNameCancel.setOnClickListener(this);
        btnNameDonestatus.setOnClickListener(this);
        btnNameCancelstatus.setOnClickListener(this);
        user_profile_status.setSelection(0);
        userAvatar = (CircularImageView) findViewById(R.id.img_user_avatar);
        userAvatar.setBorderWidth(2);
        userAvatar.setBorderColor(getResources().getColor(R.color.white_color));
        btnSetPicture = (CircularImageView) findViewById(R.id.img_profile_camera);
        back_button = findViewById(R.id.back_button);
        img_profile_status = findViewById(R.id.img_profile_status);
        user_profile_name.clearFocus();
        user_profile_status.clearFocus();
        // A missing saved mode defaults to available and is persisted at once, so the radio
        // matching below has a non-empty value to compare.
        if (TextUtils.isEmpty(Settings.userStatus)) {
            Settings.userStatus = getString(R.string.mode_available_text);
            ((MyApplication) getApplicationContext()).SaveSettings();
        }
        userStatus = Settings.userStatus;
        previousStatus = userStatus;
        // The status watcher is added before setText, so the initial status text also refreshes
        // status_counting and goes through capitalization.
        user_profile_status.addTextChangedListener(mTextEditorWatcher);
        user_profile_name.setText(Settings.FirstName);
        user_profile_status.setText(Settings.UserXmppCustomStatus);
        btnRadioOnline = (RadioButton) findViewById(R.id.btnRadioOnline);
        btnRadioAway = (RadioButton) findViewById(R.id.btnRadioAway);
        btnRadioDND = (RadioButton) findViewById(R.id.btnRadioDND);
        btnRadioInvisible = (RadioButton) findViewById(R.id.btnRadioInvisible);
        // With a network, the radio that matches the saved mode is checked and its icon shown, and
        // a mode that matches none of the four strings leaves all radios untouched. Without a
        // network, only the away icon is shown and no radio is set.
        if (Utilities.isNetworkAvailable(this)) {
            if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
                btnRadioOnline.setChecked(true);
                btnRadioAway.setChecked(false);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.available);
            } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(true);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.away);
            } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(false);
                btnRadioDND.setChecked(true);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.busy);
            } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text))) {
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(false);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(true);
                img_profile_status.setImageResource(R.drawable.invisible);
            }
        } else {
            img_profile_status.setImageResource(R.drawable.away);
        }
        btnRadioOnline.setOnClickListener(this);
        btnRadioAway.setOnClickListener(this);
        btnRadioDND.setOnClickListener(this);
        btnSetPicture.setOnClickListener(this);
        btnRadioInvisible.setOnClickListener(this);
        back_button.setOnClickListener(this); //clicks on back arrow
        userAvatar.setOnClickListener(this);
        // Loads the user's own picture, looked up by Settings.UserMSISDN, into the avatar view.
        Utilities.showFullImage(Settings.UserMSISDN, userAvatar);
    }

    /**
     * Copies sourceFile over destFile through file channels after creating the parent folders and
     * the file. Opening the output stream truncates any existing content, and both channels are
     * closed in the finally block even when the transfer throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }


        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A single click handler serves every view registered in onCreate, dispatched by view id.
        switch (v.getId()) {
            case R.id.btnRadioOnline:
                // Mode changes need a network. Offline, the radios are rebuilt from userStatus so
                // that the tapped button does not stay checked.
                if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                    if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
                        Toast.makeText(this, "You are already online.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Drops any pending away timer, which would otherwise still fire after
                            // the user has chosen online.
                            Utilities.cancelAlarm(MyProfileActivity.this);
                        } catch (Exception e) {
                            // ignore null pointer exception
                        }
                        // Sends the ACTION_CHANGE_STATUS broadcast, then starts the
                        // SendMultipleReadReceipts task in the background.
                        sendBroadcast();
                        new SendMultipleReadReceipts(MyProfileActivity.this).execute("");
                        btnRadioOnline.setChecked(true);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);
                        img_profile_status.setImageResource(R.drawable.available);
                        userStatus = getString(R.string.mode_available_text);
                        Settings.userStatus = userStatus;
                        // The custom status goes into Settings together with the mode, so whatever
                        // text is currently in the status field is stored as well.
                        Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                        if(TextUtils.isEmpty(userStatus)){
                            userStatus = getString(R.string.mode_available_text);
                        }
                        XmppUtils.SendModePacket(userStatus);
                        ((MyApplication) getApplicationContext()).SaveSettings();
                    }
                } else {
                    // Offline, each radio is re-derived from the unchanged userStatus, which
                    // undoes the check that the tap just made.
                    btnRadioOnline.setChecked(userStatus.equalsIgnoreCase(getString(R.string.mode_available_text)));
                    btnRadioAway.setChecked(userStatus.equalsIgnoreCase(getString(R.string.mode_away_text)));
                    btnRadioDND.setChecked(userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text)));
                    btnRadioInvisible.setChecked(userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text)));
                    img_profile_status.setImageResource(R.drawable.away);
                    Toast.makeText(this, "Please check yout internet connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.back_button:
                finish();
                break;
            case R.id.generateLogs:
                // HyperLog writes its stored device logs to a file and returns that file or null;
                // the path is shown on screen so the user can find it.
                File dir = HyperLog.getDeviceLogsInFile(this, true);
                if (dir != null) {
                    text_visibility.setText(dir.getAbsolutePath());
                }

                // A null result and a file that does not exist on disk both report "File Not
                // found".
                if (dir != null && dir.exists()) {
                    Toast.makeText(this, "Done.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File Not found", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btnNameCancel:
                // Cancel in the name editor locks both fields, hides the editing controls and
                // restores both name and status from Settings, discarding unsaved edits.
                user_profile_status.setEnabled(false);
                user_profile_status.setClickable(false);
                user_profile_status.setDropDownDrawable(null);
                user_profile_name.setEnabled(false);
                user_profile_name.setClickable(false);
                btn_pencil_name.setVisibility(View.VISIBLE);
                btnNameDone.setVisibility(View.GONE);
                btnNameCancel.setVisibility(View.GONE);
                user_profile_name.setText(Settings.FirstName);
                name_counting.setVisibility(View.GONE);
                user_profile_name.clearFocus();
                user_profile_status.setText(Settings.UserXmppCustomStatus); //back to old status on cancel
                user_profile_status.clearFocus();
                status_counting.setVisibility(View.GONE);
                try {
                    // Any exception while hiding the keyboard is ignored, because the edit state
                    // has already been restored.
                    Utilities.hideSoftKeyboard(this, user_profile_status);
                } catch (Exception e) {

                }
                break;

            case R.id.btnNameCancelstatus:
                // Cancel in the status editor restores only the status; the name field is locked
                // again, but its text is not reset.
                user_profile_status.setEnabled(false);
                user_profile_status.setClickable(false);
                user_profile_name.setEnabled(false);
                user_profile_name.setClickable(false);
                btn_pencil_status.setVisibility(View.VISIBLE);
                btnNameDonestatus.setVisibility(View.GONE);
                btnNameCancelstatus.setVisibility(View.GONE);
                user_profile_status.setText(Settings.UserXmppCustomStatus); //back to old status on cancel
                user_profile_status.clearFocus();
                status_counting.setVisibility(View.GONE);
                try {
                    Utilities.hideSoftKeyboard(this, user_profile_status);
                } catch (Exception e) {

                }
                break;



            case R.id.btn_pencil_name:
                // The name pencil unlocks both fields, so one press of btnNameDone saves name and
                // status together.
                user_profile_status.setEnabled(true);
                user_profile_status.setClickable(true);
                user_profile_name.setEnabled(true);
                user_profile_name.setClickable(true);
                // Remaining status characters are counted against the saved status; for example, a
                // 10-character status leaves 15.
                int LengthCustomStatus = Settings.UserXmppCustomStatus.length();
                int customStatusLeft = 25 - LengthCustomStatus;
                status_counting.setText(String.valueOf(customStatusLeft));
                user_profile_status.setDropDownDrawable(getResources().getDrawable(R.drawable.down_arrow), 40, 25); //40 or 25 is their width, height
                btn_pencil_name.setVisibility(View.GONE);
                btnNameDone.setVisibility(View.VISIBLE);
                btnNameCancel.setVisibility(View.VISIBLE);
                // Setting the text to the saved name also fires the name watcher, which refreshes
                // the counter; the counter is then recomputed here explicitly.
                user_profile_name.setText(Settings.FirstName);
                user_profile_name.requestFocus();
                name_counting.setVisibility(View.VISIBLE);
                int NamelengthZ = user_profile_name.getText().length();
                int NamelengthLeft = 25 - NamelengthZ;
                name_counting.setText(String.valueOf(NamelengthLeft));
                // The colour keys on the characters left: 5 or more left shows grey, fewer shows
                // red.
                if (NamelengthLeft >= 5) {
                    name_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                } else {
                    name_counting.setTextColor(getResources().getColor(R.color.red));
                }

                int statuslengthString = Settings.UserXmppCustomStatus.length();
                status_counting.setVisibility(View.VISIBLE);
                int statusLengthLeftZ = 25 - statuslengthString;
                status_counting.setText(String.valueOf(statusLengthLeftZ));
                // Same 25-character budget as the live watcher: 21 characters leave 4 and show
                // red.
                if (statusLengthLeftZ >= 5) {
                    status_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                } else {
                    status_counting.setTextColor(getResources().getColor(R.color.red));
                }

                break;
            case R.id.btn_pencil_status:
                // The status pencil first closes any open name edit and restores the saved name,
                // so only the status field is editable.
                user_profile_status.setEnabled(true);
                user_profile_status.setClickable(true);
                user_profile_name.setEnabled(false);
                user_profile_name.setClickable(false);
                btn_pencil_name.setVisibility(View.VISIBLE);
                btnNameDone.setVisibility(View.GONE);
                btnNameCancel.setVisibility(View.GONE);
                user_profile_name.setText(Settings.FirstName);
                name_counting.setVisibility(View.GONE);
                user_profile_name.clearFocus();
                btn_pencil_status.setVisibility(View.GONE);
                btnNameDonestatus.setVisibility(View.VISIBLE);
                btnNameCancelstatus.setVisibility(View.VISIBLE);
                user_profile_status.setText(Settings.UserXmppCustomStatus);
                user_profile_status.requestFocus();
                status_counting.setVisibility(View.VISIBLE);
                int lengthStringz = Settings.UserXmppCustomStatus.length();
                int lengthLeft = 25 - lengthStringz;
                status_counting.setText(String.valueOf(lengthLeft));
                if (lengthLeft >= 5) {
                    status_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                } else {
                    status_counting.setTextColor(getResources().getColor(R.color.red));
                }
                break;

            case R.id.btnNameDone:
                // A name needs at least two characters, so "A" is rejected with an error while
                // "Al" is accepted. The length counts untrimmed text, so spaces count too.
                int x = user_profile_name.getText().length();
                if (x > 1) {
                    btn_pencil_name.setVisibility(View.VISIBLE);
                    btnNameDone.setVisibility(View.GONE);
                    btnNameCancel.setVisibility(View.GONE);
                    name_counting.setVisibility(View.GONE);
                    user_profile_name.clearFocus();
                    // registrationTask posts name and status to the server; the local mode and
                    // status are saved right after without waiting for the reply.
                    registrationTask();
                    user_profile_status.setEnabled(false);
                    user_profile_status.setClickable(false);
                    user_profile_name.setEnabled(false);
                    user_profile_name.setClickable(false);
                    user_profile_status.setDropDownDrawable(null);
                    Settings.userStatus = userStatus;
                    Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                    XmppUtils.SendModePacket(userStatus);
                    status_counting.setVisibility(View.GONE);
                    ((MyApplication) getApplicationContext()).SaveSettings();
                } else {
                    user_profile_name.setError("Please enter proper name.");
                }
                try {
                    Utilities.hideSoftKeyboard(this, user_profile_status);
                } catch (Exception e) {

                }
                break;
            case R.id.btnNameDonestatus:
                // The status needs only one character; an empty status is refused with an error
                // and the editor stays open.
                int y = user_profile_status.getText().length();
                if (y > 0) {
                    // Unlike btnNameDone, this path saves the status only locally and through the
                    // mode packet; nothing is posted to the profile endpoint.
                    Settings.userStatus = userStatus;
                    Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                    XmppUtils.SendModePacket(userStatus);
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    btn_pencil_status.setVisibility(View.VISIBLE);
                    btnNameDonestatus.setVisibility(View.GONE);
                    btnNameCancelstatus.setVisibility(View.GONE);
                    user_profile_status.setText(Settings.UserXmppCustomStatus);
                    user_profile_status.clearFocus();
                    status_counting.setVisibility(View.GONE);
                    user_profile_status.setEnabled(false);
                    user_profile_status.setClickable(false);
                    user_profile_name.setEnabled(false);
                    user_profile_name.setClickable(false);
                } else {
                    user_profile_status.setError("Please enter proper status.");
                }
                try {
                    Utilities.hideSoftKeyboard(this, user_profile_status);
                } catch (Exception e) {

                }
                break;
            // btnDone posts the current name, the status and any pending picture without changing
            // the edit state.
            case R.id.btnDone:
                registrationTask();
                break;
            case R.id.btnRadioAway:
                // Away is not applied here. Each known mode re-checks its own radio, undoing the
                // tap, and opens AwayOptionsDialog, which sets Away only once a duration is
                // picked.
                if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                    // The receipts task and the broadcast run before the mode is known, so they
                    // run even when the user is already away.
                    new SendMultipleReadReceipts(MyProfileActivity.this).execute("");
                    sendBroadcast();
                    if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
                        btnRadioOnline.setChecked(true);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);

                        AwayOptionsDialog awayOptionsDialog = new AwayOptionsDialog(MyProfileActivity.this);
                        awayOptionsDialog.setCanceledOnTouchOutside(false);
                        awayOptionsDialog.show();

                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
                        Toast.makeText(this, "You are already away.", Toast.LENGTH_SHORT).show();
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(true);
                        btnRadioInvisible.setChecked(false);
                        AwayOptionsDialog awayOptionsDialog = new AwayOptionsDialog(MyProfileActivity.this);
                        awayOptionsDialog.setCanceledOnTouchOutside(false);
                        awayOptionsDialog.show();
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(true);

                        AwayOptionsDialog awayOptionsDialog = new AwayOptionsDialog(MyProfileActivity.this);
                        awayOptionsDialog.setCanceledOnTouchOutside(false);
                        awayOptionsDialog.show();
                    }
                } else {
                    // Offline, the same reset from userStatus is used as for the other radios.
                    if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
                        btnRadioOnline.setChecked(true);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(true);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(true);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(true);
                    }
                    Toast.makeText(this, "Please check yout internet connection", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnRadioDND:
                if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                    sendBroadcast();
                    new SendMultipleReadReceipts(MyProfileActivity.this).execute("");
                    // When DND is already active, only a toast is shown, although the broadcast
                    // and the receipts task above have already run.
                    if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
                        Toast.makeText(this, "You are already in DND mode.", Toast.LENGTH_SHORT).show();
                    } else {

                        try {
                            // Entering DND also drops any pending away timer.
                            Utilities.cancelAlarm(MyProfileActivity.this);
                        } catch (Exception e) {
                            // ignore null pointer exception
                        }

                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(true);
                        btnRadioInvisible.setChecked(false);
                        img_profile_status.setImageResource(R.drawable.busy);
                        userStatus = getString(R.string.mode_dont_disturb_text);
                        Settings.userStatus = userStatus;
                        Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                        // Unlike the other modes, the DND packet is sent only over a connected,
                        // authenticated XMPP connection; otherwise the mode is only saved locally.
                        AbstractXMPPConnection connection = MyApplication.getInstance().getConnection();
                        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
                            XmppUtils.SendModePacket(userStatus);
                        }
                        ((MyApplication) getApplicationContext()).SaveSettings();
                    }
                } else {
                    if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
                        btnRadioOnline.setChecked(true);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(true);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(true);
                        btnRadioInvisible.setChecked(false);
                    } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text))) {
                        btnRadioOnline.setChecked(false);
                        btnRadioAway.setChecked(false);
                        btnRadioDND.setChecked(false);
                        btnRadioInvisible.setChecked(true);
                    }
                    Toast.makeText(this, "Please check yout internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnRadioInvisible:
                // Invisible is applied without a network check or a confirmation; the tapped radio
                // checks itself, so only the other three are cleared.
                try {
                    Utilities.cancelAlarm(MyProfileActivity.this);
                } catch (Exception e) {
                    // ignore null pointer exception
                }
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(false);
                btnRadioDND.setChecked(false);
                img_profile_status.setImageResource(R.drawable.invisible);
                userStatus = getString(R.string.mode_invisible_text);
                Settings.userStatus = userStatus;
                XmppUtils.SendModePacket(userStatus);
                ((MyApplication) getApplicationContext()).SaveSettings();
                break;
            case R.id.brnProfileSettings:
                // Opens the settings screen; on return, onResume reloads name and status from
                // Settings.
                startActivity(new Intent(this, SettingsScreen.class));
                try {
                    Utilities.hideSoftKeyboard(this, user_profile_status);
                } catch (Exception e) {

                }
                break;
            case R.id.img_profile_camera:
                // From Android 6 (API 23) the runtime permissions must be granted first; if any
                // are missing, the picture dialog opens later from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkAndRequestPermissions()) {
                        showCameraGalleryDialog();
                    }
                } else {
                    showCameraGalleryDialog();
                }
                break;

            case R.id.img_user_avatar:
                // Opens the full-size picture screen for the user's own jid, built as number@host
                // from Settings.getUrls()[1] with the fixed resource /clan.
                String displayNumber = Utilities.getContactName(this, Settings.UserMSISDN);
                String jid = Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan";
                Intent profileIntent = new Intent(MyProfileActivity.this, ProfileImageDisplayActivity.class);
                profileIntent.putExtra("rcontact_name", displayNumber);
                profileIntent.putExtra("rcontact_jid", jid);
                startActivity(profileIntent);
                break;
        }
    }

    /**
     * Makes the toolbar the action bar with an up arrow and the title "Profile";
     * getSupportActionBar returns the toolbar only after setSupportActionBar has been called.
     */
    private void initToolBar() {
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Profile");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while the
        // activity is visible; a second register without the matching unregister would make
        // EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only events with status code 8715 are handled, and each one reloads the avatar.
        if (event.getstatus() == 8715) {
            Utilities.showFullImage(Settings.UserMSISDN, userAvatar);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Name and status are reloaded from Settings on each resume, so text typed but not saved
        // is lost when another screen is opened on top.
        Utilities.showFullImage(Settings.UserMSISDN, userAvatar);
        // this is where you are reverting the info from preference.
        if (user_profile_name != null) {
            user_profile_name.setText(Settings.FirstName);
        }
        if (user_profile_status != null) {
            user_profile_status.setText(Settings.UserXmppCustomStatus);
        }
    }

    /**
     * Returns true only when storage write, storage read and camera are all granted. Otherwise it
     * requests just the missing ones and returns false, and the outcome arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int permissionWriteStorage = ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadStorage = ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCamera = ContextCompat.checkSelfPermission(MyProfileActivity.this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionReadStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(MyProfileActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Every entry starts at 0, which is PackageManager.PERMISSION_GRANTED, so a
                // permission that was already granted, and so is absent from this request, counts
                // as granted.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                // An empty result means the request was interrupted, and nothing is shown then.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        showCameraGalleryDialog();
                    } else {
                        // If the system would still show a rationale for any of the three, the
                        // user can simply be asked again. Otherwise, after a denial with "don't
                        // ask again", the permissions can only be granted from the app settings
                        // screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(MyProfileActivity.this, Manifest.permission.CAMERA)) {
                            showDialogOK("Camera and Storage permissions needed for this app.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            showDialogOK("Please go to settings and enable Camera and Storage permissions.",
                                    new DialogInterface.OnClickListener() {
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
    }

    /**
     * The same listener handles OK and Cancel; callers tell them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    private void goToSettings() {
        // Opens this app's system details page; request code 9 makes onActivityResult run the
        // permission check again when the user returns.
        Intent myAppSettings = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        startActivityForResult(myAppSettings, 9);
    }

    void showCameraGalleryDialog() {
        ((MyApplication) getApplicationContext()).ReadSettings();
        // The remove option is listed only when a picture exists; option positions are 0 camera, 1
        // gallery and 2 remove, matching the switch below.
        String optionArray[] = Settings.PROFILE_PIC_AVAILABLE ?
                getResources().getStringArray(R.array.pictureoptionArray) :
                getResources().getStringArray(R.array.pictureoptionArray_without_remove);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pic_dialog_title));
        builder.setItems(optionArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichinner) {
                switch (whichinner) {

                    case 1: //from gallery
                        // Each option needs a network, because every one of them ends in a request
                        // to the profile endpoint.
                        if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                            dispatchChoosePictureIntent();
                        } else {
                            Toast.makeText(MyProfileActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 0: //take a photo
                        if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                            // The in-app camera screen is used; its result comes back under
                            // REQUEST_IMAGE_CAPTURE with a local_media_url extra.
                            Intent i = new Intent(MyProfileActivity.this, CameraActivity.class);
                            i.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                            startActivityForResult(i, REQUEST_IMAGE_CAPTURE);
                        } else {
                            Toast.makeText(MyProfileActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2: // remove profile picture
                        if (Utilities.isNetworkAvailable(MyProfileActivity.this)) {
                            removeProfilePicture();
                        } else {
                            Toast.makeText(MyProfileActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * Captures through the system camera app: the photo is written to a new temp file in
     * Constants.Image_folder, named IMG_ and the current millis plus random digits and .jpg, and
     * the result returns under REQUEST_IMAGE_CAPTURE.
     */
    private void dispatchTakePictureIntent() {


        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }

            mediaFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", Constants.Image_folder);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {

            Log.e("Image Capturing", e.toString());
        }

    }

    void dispatchChoosePictureIntent() {
        // Uses ACTION_PICK for any image type, wrapped in a chooser; the result arrives under
        // REQUEST_IMAGE_GALLERY with the picked content Uri in getData.
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(pickPhoto, getString(R.string.string_choose_image)), REQUEST_IMAGE_GALLERY);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a gallery result, the content Uri is turned into a file path and sent to the
        // cropper; that path is also saved as the profile picture straight away, before the crop
        // finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_GALLERY) {
            String filemnam = data.getStringExtra("local_media_url");
            Uri mPath = data.getData();
            String selectedImagePath = MethodsToBeInUtility.getRealPathFromURI(this, mPath);

            mediaFile = new File(selectedImagePath);

            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                startCrop(mPath, mediaFile.getAbsolutePath());
            } else {
                Toast.makeText(this, "Unable to pick Image.", Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(selectedImagePath)) {
                Settings.UserProfilePicture = selectedImagePath;
                profilePhotoPic = selectedImagePath;
                MyApplication.getInstance().SaveSettings();
            }

        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            // CameraActivity reports the saved photo path in local_media_url; an empty path with
            // msg_type "gallery" opens the gallery picker instead.
            String mediaUrl = data.getStringExtra("local_media_url");

            if (TextUtils.isEmpty(mediaUrl)) {
                String type = data.getStringExtra("msg_type");
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("gallery")) {
                    dispatchChoosePictureIntent();
                }
            } else {
                mediaFile = new File(mediaUrl);

                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                    Uri imageUri;
                    imageUri = Uri.fromFile(mediaFile);
                    // Captured photos go through the same square crop as gallery picks.
                    startCrop(imageUri, mediaFile.getAbsolutePath());
                } else {
                    Toast.makeText(this, "Unable to send captured Image.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 9) {
            // On return from the app settings screen (code 9), the permissions are checked again
            // and any that are still missing are requested; the boolean result is not used here.
            checkAndRequestPermissions();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_IMAGE_CROP) {

            String mediaUrl = data.getStringExtra("local_media_url");


            // a "retake" result opens the camera again
            if (mediaUrl.equalsIgnoreCase("retake")) {

                // Retake goes through the same permission gate as the camera option in onClick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkAndRequestPermissions()) {
                        Intent i = new Intent(MyProfileActivity.this, CameraActivity.class);
                        i.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                        startActivityForResult(i, REQUEST_IMAGE_CAPTURE);
                    }
                } else {
                    Intent i = new Intent(MyProfileActivity.this, CameraActivity.class);
                    i.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                    startActivityForResult(i, REQUEST_IMAGE_CAPTURE);
                }
            } else {
                try {
                    // Here local_media_url is parsed as a URI string, unlike the plain path in the
                    // capture branch; if parsing throws, mediaFile keeps its previous value.
                    mediaFile = new File(new URI(mediaUrl));
                } catch (Exception e) {
                    Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {

                    profilePhotoPic = mediaFile.getAbsolutePath();
                    Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                    Settings.UserProfileBackground = mediaFileBackground.getAbsolutePath();
                    MyApplication.getInstance().SaveSettings();
                    registrationTask();
                } else {
                    Toast.makeText(this, "Unable to send captured Image.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Result from UCrop's own activity, which startCrop launches.
            handleCropResult(data);
        }
    }

    /**
     * Converts the cropped output Uri into a file path, shows that file in the avatar at once,
     * marks a picture as available and uploads it through registrationTask.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            final String selectedFilePath = FilePath.getPath(this, resultUri);
            Log.e("selectedFilePath", selectedFilePath);
            try {
                mediaFile = new File(selectedFilePath);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
            }

            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                profilePhotoPic = mediaFile.getAbsolutePath();
                // Picasso loads the local cropped file scaled to 200×200 and shows dp_placeholder
                // while loading and on error, so the avatar updates before the server replies.
                Picasso.get().load(Uri.fromFile(new File(mediaFile.getAbsolutePath()))).error(R.drawable.dp_placeholder).placeholder(R.drawable.dp_placeholder).resize(200, 200).into(userAvatar);
                Settings.PROFILE_PIC_AVAILABLE = true;
                ((MyApplication) getApplicationContext()).SaveSettings();

                Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                MyApplication.getInstance().SaveSettings();
                // The upload comes last, once profilePhotoPic points at the cropped file.
                registrationTask();
            } else {
                Toast.makeText(this, getResources().getString(R.string.unable_to_capture), Toast.LENGTH_SHORT).show();
            }
            Log.e("handleCropResult", "resultUri.getPath() : " + resultUri.getPath());
        } else {
            Toast.makeText(this, "Uri is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches UCrop on the source Uri with a fixed 1:1 aspect ratio and writes into a file named
     * SampleCropImage created by Utilities.createFile; the result returns under
     * UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri, String path) {
        StringBuilder destination = new StringBuilder();

        destination.append("SampleCropImage");
        destination.append("");

        UCrop.of(uri, Uri.fromFile(Utilities.createFile(this, destination.toString(), "")))
                .withAspectRatio(1, 1)
                .withOptions(new UCrop.Options())
                .start(this);
    }

    /**
     * Posts the current name, the status and, when set, the pending picture as a multipart form to
     * the customer-info endpoint, then applies the server's reply on the UI thread.
     */
    void registrationTask() {

        String strfirstname = user_profile_name.getText().toString().trim();
        // The custom status is stored before validation, so it is updated even when the name check
        // below fails. The check uses the untrimmed text, while the request sends the trimmed
        // name.
        Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
        if (user_profile_name.getText().toString().isEmpty()) {
            user_profile_name.setError("Please enter first name.");
        } else {
            dialog = new ProgressDialog(MyProfileActivity.this);
            dialog.setMessage(getString(R.string.sync_profile));
            // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
            dialog.setCancelable(false);
            dialog.show();
            RequestBody requestBody;
            // profilePhotoPic is set after a picture is picked or cropped here and cleared when the
            // picture is removed, so later calls upload the same file again until then.
            if (!TextUtils.isEmpty(profilePhotoPic)) {
                File file = new File(profilePhotoPic);

                MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
                final String PROFILE_NAME = "/storage/emulated/0/DCIM/Camera/IMG_20160717_192514.jpg";
                String photoName = PROFILE_NAME.substring(32, PROFILE_NAME.length());
                Log.e("if", "profilePhotoPic : " + profilePhotoPic);
                // With a picture, the social ids are taken from Settings, send_stanzas is yes, and
                // the file is sent as image/jpeg.
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                        .addFormDataPart("api_password", Settings.UserApiPassword)
                        .addFormDataPart("FirstName", strfirstname)
                        .addFormDataPart("LastName", "")
                        .addFormDataPart("last_status", user_profile_status.getText().toString())
                        .addFormDataPart("Email", "")
                        .addFormDataPart("fb_id", Settings.UserFacebookProfile)
                        .addFormDataPart("twitter_id", Settings.UserTwitterProfile)
                        .addFormDataPart("send_stanzas", "yes")
                        .addFormDataPart("instagram_id", Settings.UserInstagramProfile)
                        .addFormDataPart("profile_pic", photoName,
                                RequestBody.create(MEDIA_TYPE_JPEG, file))
                        .build();

                Log.e("MSISDN", "" + Settings.UserMSISDN);
                Log.e("FirstName", "" + strfirstname);
                Log.e("last_status", "" + user_profile_status.getText().toString());
                Log.e("LastName", "");
                Log.e("Email", "");
                Log.e("fb_id", "" + Settings.UserFacebookProfile);
                Log.e("twitter_id", "" + Settings.UserTwitterProfile);
                Log.e("instagram_id", "" + Settings.UserInstagramProfile);
                Log.e("send_stanzas", "yes");
                Log.e("profile_pic", "here profile name and file");

            } else {
                Log.e("else", "profilePhotoPic : empty");
                // Without a picture, the social ids go out empty, remove_dp is no and no
                // send_stanzas part is added.
                requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                        .addFormDataPart("api_password", Settings.UserApiPassword)
                        .addFormDataPart("FirstName", strfirstname)
                        .addFormDataPart("last_status", user_profile_status.getText().toString())
                        .addFormDataPart("LastName", "")
                        .addFormDataPart("Email", "")
                        .addFormDataPart("fb_id", "")
                        .addFormDataPart("twitter_id", "")
                        .addFormDataPart("instagram_id", "")
                        .addFormDataPart("remove_dp", "no")
                        .build();
                Log.e("MSISDN", "" + Settings.UserMSISDN);
                Log.e("FirstName", "" + strfirstname);
                Log.e("last_status", "" + user_profile_status.getText().toString());
                Log.e("LastName", "");
                Log.e("Email", "");
                Log.e("fb_id", "");
                Log.e("twitter_id", "");
                Log.e("instagram_id", "");
                Log.e("remove_dp", "no");
            }

            OkHttpClient client = new OkHttpClient();
            // A separate builder sets 60-second connect, read and write timeouts, and the request
            // goes through updatedclient.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);

            OkHttpClient updatedclient = builder.build();

            // The endpoint is Settings.getUrls()[2] followed by Config.Update_Customer_Info;
            // removeProfilePicture posts to the same URL.
            Request request = new Request.Builder().url(Settings.getUrls()[2] + Config.Update_Customer_Info).post(requestBody).build();
            Log.d("APIIII", "" + Settings.getUrls()[2] + Config.Update_Customer_Info);

            // enqueue runs the call on OkHttp's worker thread, so both callbacks switch back with
            // runOnUiThread before touching views or the dialog.
            updatedclient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("onFailure", "registrationTask() : called");
                            e.printStackTrace();

                            // On a network failure the dialog is closed and the user is asked to
                            // retry; the saved name and the picture flag stay unchanged.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Utilities.showToastMsg(MyProfileActivity.this, "Please Try Again.");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String requestResult = Utilities.readBody(this, call, response);
                    if (requestResult == null)
                        return;
                    Log.e("requestResult", requestResult);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The dialog is closed first, whatever the reply contains.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            try {
                                // Expects JSON with status "successful" and a customer array; the
                                // first entry's FirstName and LastName become the saved name.
                                final JSONObject jobj = new JSONObject(requestResult);
                                String Status = jobj.getString("status");
                                Log.e("status", Status);
                                if (Status.equalsIgnoreCase("successful")) {
                                    try {
                                        // Any failure here is swallowed so that the customer data
                                        // below is still applied.
                                        compressedImageFile.delete();
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                    try {
                                        JSONArray jsonarry = jobj.getJSONArray("customer");
                                        if (jsonarry != null && jsonarry.length() > 0) {
                                            Log.e("jsonArray", "jsonArray.length() > 0");
                                            JSONObject jsonObject = jsonarry.getJSONObject(0);

                                            // Settings.userStatus is refreshed from the activity's
                                            // current mode together with the returned name.
                                            Settings.userStatus = userStatus;
                                            Settings.FirstName = jsonObject.getString("FirstName");
                                            Settings.LastName = jsonObject.getString("LastName");
                                            // A picture counts as available only when one was part
                                            // of this upload; otherwise the flag keeps its
                                            // previous value.
                                            if (!TextUtils.isEmpty(profilePhotoPic)) {
                                                Settings.PROFILE_PIC_AVAILABLE = true;
                                            }
                                            // Refreshes the user's picture through
                                            // ProfileDownloading before the settings are saved.
                                            ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN, true);
                                            ((MyApplication) getApplicationContext()).SaveSettings();
                                            Utilities.showToastMsg(MyProfileActivity.this, "Updated Successfully.");
                                            dialog.dismiss();
                                        } else {
                                            Utilities.showToastMsg(MyProfileActivity.this, "Please Try Again.");
                                        }
                                    } catch (Exception e) {
                                        Log.e("EX", e.toString());
                                    }
                                } else {
                                    // Any status other than successful, and any unreadable JSON
                                    // below, ends with the same retry toast.
                                    Utilities.showToastMsg(MyProfileActivity.this, "Please Try Again.");
                                }
                            } catch (Exception e) {
                                Log.e("EX", e.toString());
                                Utilities.showToastMsg(MyProfileActivity.this, "Please Try Again.");
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks the server to drop the profile picture with remove_dp set to yes; name and status are
     * not sent. A default client is used, so OkHttp's default timeouts apply.
     */
    void removeProfilePicture() {
        dialog = new ProgressDialog(MyProfileActivity.this);
        dialog.setMessage(getString(R.string.sync_profile));
        // This dialog is left cancelable, unlike the one in registrationTask.
        dialog.show();

        RequestBody requestBody;

        requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("remove_dp", "yes")
                .addFormDataPart("send_stanzas", "yes")
                .build();
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Settings.getUrls()[2] + Config.Update_Customer_Info).post(requestBody).build();
        Log.d("APIIII", "" + Settings.getUrls()[2] + Config.Update_Customer_Info);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onFailure", "removeProfilePicture() : called");
                        e.printStackTrace();
                        Utilities.showToastMsg(MyProfileActivity.this, getResources().getString(R.string.try_again));
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String requestResult = response.body().string();
                Log.e("requestResult", requestResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jobj = new JSONObject(requestResult);
                            String Status = jobj.getString("status");
                            // Success needs status "successful" and a non-empty customer array.
                            // Only then is the flag cleared and profilePhotoPic emptied, so later
                            // registrationTask calls stop attaching the old file.
                            if (Status.equalsIgnoreCase("successful")) {
                                JSONArray jsonArray = jobj.getJSONArray("customer");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Utilities.showToastMsg(MyProfileActivity.this, "Updated Successfully.");
                                    Settings.PROFILE_PIC_AVAILABLE = false;
                                    profilePhotoPic = "";
                                    ((MyApplication) getApplicationContext()).SaveSettings();
                                    ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN, true);
                                } else {
                                    Utilities.showToastMsg(MyProfileActivity.this, getResources().getString(R.string.try_again));
                                }
                            } else {
                                Utilities.showToastMsg(MyProfileActivity.this, getResources().getString(R.string.try_again));
                            }
                        } catch (Exception e) {
                            Log.e("EX", e.toString());
                        }
                        // The dismiss sits outside the try, so the dialog closes after every
                        // response that reaches the UI thread, including unparseable ones.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether a profile picture exists and stores the boolean image_status in
     * Settings.PROFILE_PIC_AVAILABLE. A network failure, an unreadable body and an exception while
     * building the request all store false.
     */
    void checkProfilePicture() {
        OkHttpClient client = new OkHttpClient();
        try {
            // The phone number goes after CHECK_PROFILE_PICTURE_EXIST and again as the msisdn
            // parameter, and the default User-Agent header is replaced with a browser-style value.
            Request request = new Request.Builder().url(Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN).removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0").build();
            Log.d("APIIII", "" + Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The callbacks run on OkHttp's worker thread and write Settings directly;
                    // they touch no views, so no runOnUiThread is needed.
                    Settings.PROFILE_PIC_AVAILABLE = false;
                    ((MyApplication) getApplicationContext()).SaveSettings();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        final String requestResult = response.body().string();
                        Log.e("requestResult", requestResult);
                        JSONObject imagejobj = new JSONObject(requestResult);
                        boolean isprofileexist = imagejobj.getBoolean("image_status");
                        Settings.PROFILE_PIC_AVAILABLE = isprofileexist;
                        ((MyApplication) getApplicationContext()).SaveSettings();
                    } catch (Exception e) {
                        Settings.PROFILE_PIC_AVAILABLE = false;
                        ((MyApplication) getApplicationContext()).SaveSettings();
                    }
                }
            });
        } catch (Exception e) {
            Settings.PROFILE_PIC_AVAILABLE = false;
            ((MyApplication) getApplicationContext()).SaveSettings();
        }
    }

    /**
     * Watcher for the status field. As a field initializer it exists before onCreate, but it reads
     * status_counting only when the text changes, which first happens after onCreate has assigned
     * that view.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int stlen = s.length();
            // Same 25-character budget as the name: 21 characters leave 4 and turn the counter
            // red.
            int len = 25 - stlen;

            status_counting.setText(String.valueOf(len));
            if (len < 5) {
                status_counting.setTextColor(getResources().getColor(R.color.red));
            } else {
                status_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
            }
        }

        public void afterTextChanged(Editable s) {

              /*
                 * method for capitalization of status dynamically
                 */
            String capStr = StringUtils.capitalizeFirstLetter(user_profile_status.getText().toString());

            if (!capStr.equals(user_profile_status.getText().toString()))
            {
                user_profile_status.addTextChangedListener(new TextWatcher() {
                    int mStart = 0;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // For the full replace done by setText, start is 0 and count is the new
                        // length, which puts the caret at the end.
                        mStart = start + count;
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        user_profile_status.setSelection(mStart);
                        user_profile_status.removeTextChangedListener(this);
                    }
                });
                user_profile_status.setText(capStr);
            }

        }

    };

/**
 * Dialog listing away durations. As a non-static inner class it reads and updates the activity's
 * radios, status icon and userStatus directly; closing it with cancel leaves the radios as
 * btnRadioAway reset them.
 */
public class AwayOptionsDialog extends Dialog implements
        android.view.View.OnClickListener {

    /**
     * c keeps the activity passed in; the handlers below reach the activity through the enclosing
     * instance instead.
     */
    public Activity c;
    public Dialog d;
    private TextView four;
    private TextView eight;
    private TextView twelve;
    private TextView cancel;

    public AwayOptionsDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.away_time_durations);
        four = (TextView) findViewById(R.id.four_hours);
        eight = (TextView) findViewById(R.id.eight_hours);
        twelve = (TextView) findViewById(R.id.twelve_hours);
        cancel = (TextView) findViewById(R.id.cancel);

        cancel.setOnClickListener(this);
        four.setOnClickListener(this);
        eight.setOnClickListener(this);
        twelve.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.four_hours:
                try {
                    // Any earlier away alarm is cancelled before the new one is set.
                    Utilities.cancelAlarm(MyProfileActivity.this);
                } catch (Exception e) {

                }
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(true);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.away);
                userStatus = getString(R.string.mode_away_text);
                Settings.userStatus = userStatus;
                Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                XmppUtils.SendModePacket(userStatus);
                // The start time and duration are kept in Settings as strings of milliseconds;
                // the alarm set with them brings the user back to available (AlarmReciever).
                Settings.AlaramCurrentMillis = String.valueOf(System.currentTimeMillis());
                // 14,400,000 ms is 4 × 3,600,000, that is four hours; setAlarmForAway adds the
                // same amount for type4Hours.
                Settings.AlaramDuration = "14400000";
                setAlarmForAway(type4Hours);
                ((MyApplication) getApplicationContext()).SaveSettings();
                dismiss();
                break;
            case R.id.eight_hours:
                try {
                    Utilities.cancelAlarm(MyProfileActivity.this);
                } catch (Exception e) {

                }
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(true);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.away);
                userStatus = getString(R.string.mode_away_text);
                Settings.userStatus = userStatus;
                Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                XmppUtils.SendModePacket(userStatus);
                Settings.AlaramCurrentMillis = String.valueOf(System.currentTimeMillis());
                // 28,800,000 ms is 8 × 3,600,000, matching the eight-hour branch in
                // setAlarmForAway.
                Settings.AlaramDuration = "28800000";
                setAlarmForAway(type8Hours);
                ((MyApplication) getApplicationContext()).SaveSettings();
                dismiss();
                break;
            case R.id.twelve_hours:
                try {
                    Utilities.cancelAlarm(MyProfileActivity.this);
                } catch (Exception e) {

                }
                btnRadioOnline.setChecked(false);
                btnRadioAway.setChecked(true);
                btnRadioDND.setChecked(false);
                btnRadioInvisible.setChecked(false);
                img_profile_status.setImageResource(R.drawable.away);
                userStatus = getString(R.string.mode_away_text);
                Settings.userStatus = userStatus;
                Settings.UserXmppCustomStatus = user_profile_status.getText().toString();
                XmppUtils.SendModePacket(userStatus);
                Settings.AlaramCurrentMillis = String.valueOf(System.currentTimeMillis());
                // 43,200,000 ms is 12 × 3,600,000, matching the twelve-hour branch in
                // setAlarmForAway.
                Settings.AlaramDuration = "43200000";
                setAlarmForAway(type12Hours);
                ((MyApplication) getApplicationContext()).SaveSettings();
                dismiss();
                break;
            case R.id.cancel:
                // Cancel only closes the dialog; the mode and the radios stay as they were.
                dismiss();
                break;
            default:
                break;
        }
    }
}


    /**
     * Schedules a broadcast to AlarmReciever at the current time plus 4, 8 or 12 hours, chosen by
     * comparing type with the type*Hours fields.
     */
    private void setAlarmForAway(int type) {

        Intent alarmIntent = new Intent(getBaseContext(), AlarmReciever.class);
        // The same request code and an equal intent give back the same PendingIntent, so
        // AlarmManager.set replaces any alarm already scheduled with it instead of adding a
        // second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), RQS_1, alarmIntent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long currenTimeMillis = System.currentTimeMillis();
        // For example, type8Hours at current time T adds 28,800,000 ms, so the alarm is due at T +
        // 8 h. A type that matches none of the three adds nothing and schedules it for now.
        if (type == type4Hours) {
            currenTimeMillis += Long.valueOf("14400000");
        } else if (type == type8Hours) {
            currenTimeMillis += Long.valueOf("28800000");
        } else if (type == type12Hours) {
            currenTimeMillis += Long.valueOf("43200000");
        }
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm is due.
        alarmManager.set(AlarmManager.RTC_WAKEUP, currenTimeMillis, pendingIntent);

    }

    /**
     * Wraps Context.sendBroadcast(Intent) to send ACTION_CHANGE_STATUS with no extras; the radio
     * handlers call it before they update the mode itself.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_CHANGE_STATUS);
        sendBroadcast(intent);
    }
}

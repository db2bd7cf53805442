/*
 * Lets the user set a display name, gender, free-text status line, presence mode and profile
 * picture, then uploads them as a multipart form and moves on to contact syncing. onCreate wires
 * the views, two bottom-list dialogs and a presence bottom sheet, starts an asynchronous check for
 * a picture on the server, and fills the fields from the static Settings values. A picture comes
 * from CameraActivity or the system picker, goes through a square UCrop step, and its path lands
 * in profilePhotoPic, which registrationTask reads to decide whether to attach a file. Most
 * outcomes are written back into Settings fields and persisted through MyApplication.SaveSettings.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.kcode.bottomlib.BottomDialog;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URI;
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

import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.FilePath;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.SharedPrefrenceUtils;
import ottx.alqatech.com.ottx.Utils.StringUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * Acts as the click listener for the save button and the camera badge; the other views get their
 * own anonymous listeners inside onCreate.
 */
public class ProfileUpdateActivity extends AppCompatActivity implements View.OnClickListener {
    private BottomSheetBehavior bottomSheetBehavior;
    private boolean profilePictureAvailable = false;
    /**
     * Gender code sent to the server: "Male", "Female", "NA", or whatever Settings.LastName held
     * on entry. Empty means nothing was chosen yet, and onClick then refuses to save.
     */
    private String genderValue = "";
    private static final int REQUEST_IMAGE_CROP = 2741;
    /**
     * Codes matched in onActivityResult. REQUEST_IMAGE_CAPTURE shares the value 1 with
     * REQUEST_ID_MULTIPLE_PERMISSIONS, but they do not clash because permission results arrive
     * through onRequestPermissionsResult instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_GALLERY = 2;
    /**
     * Latest image file in the pick, capture and crop flow. Each result handler assigns it before
     * reading its path.
     */
    File mediaFile;
    Button btnProfileUpdate;
    private EditText edtUserName;
    CircularImageView userAvatar, btnSetPicture, btnSetStatus;
    LinearLayout btnOnline, btnAway, btnInvisible, btnNotDisturb;
    View bottomSheetView;
    /**
     * Set only from the checkProfilePicture reply or after a successful removal. It stays false
     * until the asynchronous check answers, so choosing removal before then takes the local-only
     * branch.
     */
    boolean isProfilePicAtServer = false;
    ProgressDialog dialog;
    private static String[] paths;
    BottomSheetDialog bottomSheetDialog;
    SweetAlertDialog failureDialog;
    SweetAlertDialog progressDialog;
    TextView gender, name_counting, status_counting;
    EditText user_status;
    /**
     * Presence mode text chosen in the bottom sheet (available, away, do not disturb or
     * invisible), sent through XmppUtils after a successful save. It is separate from the
     * free-text status typed into user_status.
     */
    private String userStatus = "";
    View gender_click, status_click;
    BottomDialog appleDialog, appleDialogStatus;

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Starts the server picture check first. Its callbacks touch only flags and settings, not
        // views, so they may finish before or after the layout is set.
        checkProfilePicture();
        MyApplication applicationClass = (MyApplication) getApplicationContext();
        applicationClass.ReadSettings();
        setContentView(R.layout.activity_profile_update_new);

        // Defaults the presence mode to available, so saving without opening the presence sheet
        // still sends a mode.
        this.userStatus = getString(R.string.mode_available_text);

        gender_click = findViewById(R.id.gender_click);
        status_click = findViewById(R.id.status_click);
        user_status = findViewById(R.id.edit_spinner);
        userAvatar = (CircularImageView) findViewById(R.id.img_user_avatar);
        btnSetPicture = (CircularImageView) findViewById(R.id.img_profile_camera);

        btnSetStatus = (CircularImageView) findViewById(R.id.img_profile_status);

        gender = (TextView) findViewById(R.id.gender_spinner);
        edtUserName = (EditText) findViewById(R.id.user_profile_name);


        // Positions 0, 1 and 2 of these labels map to the cases in the gender click handler below.
        // Reordering the labels requires changing that switch too.
        appleDialog = BottomDialog.newInstance(
                "Select gender",
                "Cancel",
                new String[]{"Male", "Female", "Not Disclosed"});


        // The presets come from the same array resource that the click handler indexes, so a
        // picked position maps back to the text that was shown.
        appleDialogStatus = BottomDialog.newInstance(
                "Select Status",
                "Cancel",
                getResources().getStringArray(R.array.custom_statuses));


        name_counting = findViewById(R.id.name_counting);
        status_counting = findViewById(R.id.status_counting);

        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // Counts down from a 25-character budget. For example, a 21-character name leaves
                // 4, which is below 5 and turns the counter red; 20 characters leave 5 and keep it
                // grey. This only updates the counter's text and colour.
                int remaining_size = 25 - s.length();
                name_counting.setText(String.valueOf(remaining_size));
                if (remaining_size < 5) {
                    name_counting.setTextColor(getResources().getColor(R.color.red));
                } else {
                    name_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Capitalizes the first letter after each edit. Typing "john" yields "John", which
                // differs, so a one-shot watcher is attached and setText runs. That nested setText
                // re-enters this method, but the text now matches, so no further watcher is added
                // and the recursion ends there.
                String fString = Utilities.capitalizeFirstLetter(edtUserName.getText().toString());
                if (!fString.equals(edtUserName.getText().toString())) {
                    // Added before setText so it sees the replacement edit. For "John" it records
                    // start 0 plus count 4, puts the cursor back at 4, then removes itself, so
                    // each correction leaves no watcher behind.
                    edtUserName.addTextChangedListener(new TextWatcher() {

                        int mStart = 0;

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            mStart = start + count;
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                            edtUserName.setSelection(mStart);
                            edtUserName.removeTextChangedListener(this);
                        }
                    });
                    edtUserName.setText(fString);
                }
            }
        });


        status_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set right after show on each click. It writes the preset at the
                // picked position into the status field, which then passes through
                // mTextEditorWatcher for counting and capitalization.
                appleDialogStatus.show(getSupportFragmentManager(), "dialog");
                appleDialogStatus.setListener(new BottomDialog.OnClickListener() {
                    @Override
                    public void click(int pos) {


                        user_status.setText(getResources().getStringArray(R.array.custom_statuses)[pos]);


                    }
                });
            }
        });


        gender_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appleDialog.show(getSupportFragmentManager(), "dialog");
                appleDialog.setListener(new BottomDialog.OnClickListener() {
                    @Override
                    public void click(int pos) {

                        Log.e("isProfilePicAtServer", isProfilePicAtServer + "");
                        // genderValue holds the code sent to the server, while the label holds the
                        // user-facing text; position 2 stores "NA" but shows "Not Disclosed". The
                        // default avatar follows the gender only when
                        // Settings.PROFILE_PIC_AVAILABLE is false, so a chosen picture is not
                        // replaced here.
                        switch (pos) {

                            case 0:
                                genderValue = "Male";
                                if (! Settings.PROFILE_PIC_AVAILABLE) {
                                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_male_icon));
                                }
                                gender.setText("Male");
                                break;

                            case 1:
                                genderValue = "Female";
                                if (! Settings.PROFILE_PIC_AVAILABLE) {
                                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_icon));
                                }
                                gender.setText("Female");
                                break;

                            case 2:

                                genderValue = "NA";
                                if (! Settings.PROFILE_PIC_AVAILABLE) {
                                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));
                                }
                                gender.setText("Not Disclosed");
                                break;

                        }

                    }


                });
            }
        });


        // The watcher is attached before the default text is set, so the counter and
        // capitalization also apply to it. setupScreenData may later replace this text with the
        // saved status.
        user_status.addTextChangedListener(mTextEditorWatcher);
        user_status.setText("Hi, let's use TalkShawk");
        user_status.setSelection(user_status.getText().length());
        paths = getResources().getStringArray(R.array.genderArray);
        btnProfileUpdate = (Button) findViewById(R.id.btnProfileUpdate);
        btnProfileUpdate.setOnClickListener(this);


        // The presence sheet is inflated once and reused. Its behaviour is taken from the parent
        // container that BottomSheetDialog creates in setContentView, so the parent lookup must
        // come after that call.
        bottomSheetView = getLayoutInflater().inflate(R.layout.status_bottom_sheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());


        btnOnline = (LinearLayout) bottomSheetView.findViewById(R.id.layout_online);
        btnAway = (LinearLayout) bottomSheetView.findViewById(R.id.layout_away);
        btnInvisible = (LinearLayout) bottomSheetView.findViewById(R.id.layout_invisible);
        btnNotDisturb = (LinearLayout) bottomSheetView.findViewById(R.id.layout_dont_disturb);


        // Each of the four presence rows closes the sheet, stores its mode text in userStatus and
        // swaps the badge icon. Nothing is sent to the server until the profile is saved.
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                userStatus = getResources().getString(R.string.mode_available_text);
                btnSetStatus.setImageResource(R.drawable.available);
            }
        });

        btnAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                userStatus = getResources().getString(R.string.mode_away_text);
                btnSetStatus.setImageResource(R.drawable.away);
            }
        });

        btnNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                userStatus = getResources().getString(R.string.mode_dont_disturb_text);
                btnSetStatus.setImageResource(R.drawable.busy);
            }
        });

        btnInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                userStatus = getResources().getString(R.string.mode_invisible_text);
                btnSetStatus.setImageResource(R.drawable.invisible);

            }
        });


        btnSetPicture.setOnClickListener(this);
        btnSetStatus.setOnClickListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheetView, int newState) {

                switch (newState) {

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.e("Bottom Sheet Behaviour", "STATE_COLLAPSED");
                        break;

                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.e("Bottom Sheet Behaviour", "STATE_DRAGGING");
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.e("Bottom Sheet Behaviour", "STATE_EXPANDED");
                        break;

                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.e("Bottom Sheet Behaviour", "STATE_HIDDEN");
                        break;

                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.e("Bottom Sheet Behaviour", "STATE_SETTLING");
                        break;
                }

            }


            @Override
            public void onSlide(@NonNull View bottomSheetView, float slideOffset) {


            }
        };



        /*Adding Callback to BottomSheetDialog for managing Dialog*/
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {


            }
        });

        // Collapsing on dismiss makes the sheet start collapsed the next time it is shown.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });


        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        // Runs last, so saved values overwrite the defaults set above, such as the initial status
        // text.
        setupScreenData();



    }

    /**
     * Fills name, status line and gender from Settings. Settings.LastName serves as the gender
     * value here, matching what registrationTask stores and sends as LastName. The saved picture
     * is loaded only when a first name exists; otherwise the avatar from the layout remains.
     */
    private void setupScreenData() {
        if (Settings.FirstName != null && !TextUtils.isEmpty(Settings.FirstName)) {
            edtUserName.setText(Settings.FirstName);

            // Moves the cursor to the end. The setText above has already passed through the
            // capitalizing watcher.
            edtUserName.setSelection(edtUserName.getText().length());
            Utilities.setProfilePictureNew(Settings.UserMSISDN, userAvatar, ProfileUpdateActivity.this);
        } else {
            edtUserName.setText("");
        }
        if (Settings.UserXmppCustomStatus != null && !TextUtils.isEmpty(Settings.UserXmppCustomStatus)) {
            user_status.setText(Settings.UserXmppCustomStatus);
        } else {
            user_status.setText("Hi, let's use TalkShawk");

            user_status.setSelection(user_status.getText().length());
        }
        if (Settings.LastName != null && !TextUtils.isEmpty(Settings.LastName)) {
            gender.setText(Settings.LastName);
            // Restoring genderValue lets a returning user save without reopening the gender list,
            // since onClick rejects an empty value.
            genderValue = Settings.LastName;
        } else {

            gender.setText("");
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProfileUpdate:
                // The checks run in order and stop at the first failure: empty name, then missing
                // gender (empty or the placeholder "nothing"), then empty status. The upload
                // starts only when all three pass and a network is reported.
                if (edtUserName.getText().toString().isEmpty()) {
                    edtUserName.setError(getResources().getString(R.string.error_name));
                    edtUserName.requestFocus();
                } else if (TextUtils.isEmpty(genderValue) || genderValue.equalsIgnoreCase("nothing")) {
                    Toast.makeText(this, getResources().getString(R.string.error_gender), Toast.LENGTH_SHORT).show();
                } else if (user_status.getText().toString().isEmpty()) {
                    user_status.setError(getResources().getString(R.string.error_status));
                    user_status.requestFocus();
                } else {
                    if (Utilities.isNetworkAvailable(this)) {
                        registrationTask();
                    } else {
                        Utilities.showInternetErrorDialog(this);
                    }
                }
                break;

            case R.id.img_profile_camera:


                // From API 23 on, runtime permissions are needed. If any are missing, a request
                // goes out and the picker opens later from onRequestPermissionsResult instead of
                // here.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (checkAndRequestPermissions()) {
                        showCameraGalleryDialog();
                    }
                } else {
                    showCameraGalleryDialog();
                }


                break;
        }
    }

    /**
     * Check and request the storage and camera permissions
     *
     * @return true when all of them are already granted
     */
    private boolean checkAndRequestPermissions() {
        // Collects only the missing permissions and requests them in one call. For example, with
        // storage granted but camera denied, only CAMERA is requested and false is returned.
        int writepermission = ContextCompat.checkSelfPermission(ProfileUpdateActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readpermission = ContextCompat.checkSelfPermission(ProfileUpdateActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int cameraPermission = ContextCompat.checkSelfPermission(ProfileUpdateActivity.this,
                Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readpermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(ProfileUpdateActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every tracked permission starts at 0, which equals PERMISSION_GRANTED. A permission
        // granted earlier, and therefore left out of the request, still counts as granted, while
        // the results of the request overwrite those defaults.
        Map<String, Integer> perms = new HashMap<>();
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                perms.put(Manifest.permission.CAMERA, 0);
                // An empty result array means the request was interrupted, and nothing is shown in
                // that case.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {


                        showCameraGalleryDialog();
                    } else {
                        // If the system would still show a rationale for any of the three, OK asks
                        // again. Otherwise the only remaining route is the app's settings page.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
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
                            showDialogOK(getResources().getString(R.string.settings_permission_text), new DialogInterface.OnClickListener() {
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
                break;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create()
                .show();
    }

    /**
     * Opens this app's details page in system settings. Returning from it arrives as request code
     * 9, which re-runs the permission check in onActivityResult.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(myAppSettings, 9);
    }

    /**
     * The item array depends on Settings.PROFILE_PIC_AVAILABLE, and index 2 is handled as removal
     * of the current picture. Each choice first checks for a network.
     */
    void showCameraGalleryDialog() {

        String[] items;

        if (Settings.PROFILE_PIC_AVAILABLE) {
            items = getResources().getStringArray(R.array.pictureoptionArray);
        } else {
            items = getResources().getStringArray(R.array.pictureoptionArray_without_remove);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pic_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (Utilities.isNetworkAvailable(ProfileUpdateActivity.this)) {
                            // CameraActivity is started with the profile-picture extra.
                            // onActivityResult reads either local_media_url or msg_type from its
                            // REQUEST_IMAGE_CAPTURE result.
                            Intent cameraIntent = new Intent(ProfileUpdateActivity.this, CameraActivity.class);
                            cameraIntent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                        } else {
                            Toast.makeText(ProfileUpdateActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case 1:
                        if (Utilities.isNetworkAvailable(ProfileUpdateActivity.this)) {
                            dispatchChoosePictureIntent();
                        } else {
                            Toast.makeText(ProfileUpdateActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2:
                        if (Utilities.isNetworkAvailable(ProfileUpdateActivity.this)) {
                            Log.e("isProfilePicAtServer", isProfilePicAtServer + "");
                            // A picture known to be on the server is removed through a request.
                            // Otherwise only the local avatar is reset to the gender default and
                            // the flag is cleared. Because registrationTask compares the avatar
                            // against these default drawables, it then sends no file.
                            if (isProfilePicAtServer) {
                                removeProfilePicture();
                            } else {
                                switch (gender.getText().toString()) {
                                    case "Male":
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_male_icon));

                                        break;

                                    case "Female":
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_icon));
                                        break;

                                    case "Not Disclosed":
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));

                                        break;

                                    default:
                                        userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));
                                        break;
                                }

                                Settings.PROFILE_PIC_AVAILABLE = false;
                                MyApplication applicationClass = (MyApplication) getApplicationContext();
                                applicationClass.SaveSettings();
                            }
                        } else {
                            Utilities.showInternetErrorDialog(ProfileUpdateActivity.this);
                        }

                        break;
                }

            }
        });
        builder.show();


    }

    private void dispatchTakePictureIntent() {
        try {
            Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!(Constants.Image_folder.exists())) {
                Constants.Image_folder.mkdirs();
            }
            mediaFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", Constants.Image_folder);
            captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
            startActivityForResult(captureImageIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            Log.e("Image Capturing", e.toString());
        }

    }

    /**
     * Picks any image type through a chooser. The chosen content uri comes back under
     * REQUEST_IMAGE_GALLERY.
     */
    void dispatchChoosePictureIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.string_choose_image)), REQUEST_IMAGE_GALLERY);
    }

    /**
     * Path of the picture to upload. A gallery pick sets it to the uncropped path, and a
     * successful crop replaces it with the cropped file. While it is empty, registrationTask sends
     * no file.
     */
    String profilePhotoPic = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancelled ones. Focus returns to the name field with
        // the cursor at its end, and the keyboard is posted to appear after 500 ms rather than at
        // once.
        edtUserName.requestFocus();
        edtUserName.setSelection(edtUserName.getText().length());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utilities.showkeyboard(ProfileUpdateActivity.this, edtUserName);
            }
        }, 500);


        // A gallery pick resolves the content uri to a file path for the saved settings, but
        // cropping starts from the uri itself.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_GALLERY) {
            Uri selectedImageUri = data.getData();
            String filePath = MethodsToBeInUtility.getRealPathFromURI(this, selectedImageUri);
            mediaFile = new File(filePath);
            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                startCrop(selectedImageUri, mediaFile.getAbsolutePath());
            } else {
                Toast.makeText(ProfileUpdateActivity.this, "Unable to pick Image.", Toast.LENGTH_SHORT).show();
            }

            // Saves the uncropped path right away. handleCropResult later overwrites
            // Settings.UserProfilePicture and profilePhotoPic with the cropped file, while a
            // cancelled crop leaves this path in place.
            if (!TextUtils.isEmpty(filePath)) {
                Settings.UserProfilePicture = filePath;
                profilePhotoPic = Settings.UserProfilePicture;
                MyApplication.getInstance().SaveSettings();
            }

        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // An empty local_media_url means no photo came back. A msg_type of "gallery" switches
            // to the picker, and any other value does nothing.
            String mediaUrl = data.getStringExtra("local_media_url");
            if (TextUtils.isEmpty(mediaUrl)) {
                String msg_type = data.getStringExtra("msg_type");
                if (!TextUtils.isEmpty(msg_type) && msg_type.equalsIgnoreCase("gallery")) {
                    dispatchChoosePictureIntent();
                }
            } else {
                Log.e("mediaUrl", mediaUrl);
                mediaFile = new File(mediaUrl);
                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                    startCrop(Uri.fromFile(mediaFile), mediaFile.getAbsolutePath());
                } else {
                    Toast.makeText(ProfileUpdateActivity.this, "Unable to send captured Image.", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 9) {
            // Code 9 marks the return from the settings page opened by goToSettings, and it is
            // handled regardless of resultCode.
            checkAndRequestPermissions();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CROP) {

            // local_media_url holds either the word retake or a file uri string. Retake restarts
            // the source named by the from extra: "camera" goes back to CameraActivity (after the
            // permission check on API 23+), and any other value opens the gallery.
            String mediaUrl = data.getStringExtra("local_media_url");
            if (mediaUrl.equalsIgnoreCase("retake")) {
                // launch camera or gallery according to the "from" extra
                String value = data.getStringExtra("from");
                Log.e("from value", value);
                if (value.equals("camera")) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (checkAndRequestPermissions()) {

                            Intent cameraIntent = new Intent(ProfileUpdateActivity.this, CameraActivity.class);
                            cameraIntent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                        }
                    } else {
                        Intent cameraIntent = new Intent(ProfileUpdateActivity.this, CameraActivity.class);
                        cameraIntent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                        startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
                    }
                } else {
                    dispatchChoosePictureIntent();
                }

            } else {

                try {
                    // Parsed as a URI here, unlike the capture branch, which takes a plain path. A
                    // parse failure shows a toast and leaves mediaFile with its previous value.
                    mediaFile = new File(new URI(mediaUrl));
                } catch (Exception e) {
                    Toast.makeText(ProfileUpdateActivity.this, getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
                }
                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                    profilePhotoPic = mediaFile.getAbsolutePath();
                    Picasso.get().load(Uri.fromFile(new File(mediaFile.getAbsolutePath()))).error(R.drawable.dp_placeholder).placeholder(R.drawable.dp_placeholder).resize(200, 200).into(userAvatar);
                    Settings.PROFILE_PIC_AVAILABLE = true;
                    MyApplication applicationClass = (MyApplication) getApplicationContext();
                    applicationClass.SaveSettings();
                    Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                    MyApplication.getInstance().SaveSettings();
                } else {
                    Toast.makeText(ProfileUpdateActivity.this, getResources().getString(R.string.unable_to_capture), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.start in startCrop delivers its result under UCrop.REQUEST_CROP.
            handleCropResult(data);
        }


    }

    /**
     * Turns the crop output uri into a file path and shows the file in the avatar, resized to 200
     * by 200 px. It then marks a picture as available and saves its path to Settings. The
     * profilePhotoPic set here is what registrationTask uploads. A null output uri only shows a
     * toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            String selectedFilePath = FilePath.getPath(this, resultUri);
            Log.e("selectedFilePath",selectedFilePath);
            try {
                mediaFile = new File(selectedFilePath);
            } catch (Exception e) {
                Toast.makeText(ProfileUpdateActivity.this, getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
            }
            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                profilePhotoPic = mediaFile.getAbsolutePath();
                Picasso.get().load(Uri.fromFile(new File(mediaFile.getAbsolutePath()))).error(R.drawable.dp_placeholder).placeholder(R.drawable.dp_placeholder).resize(200, 200).into(userAvatar);
                Settings.PROFILE_PIC_AVAILABLE = true;
                MyApplication applicationClass = (MyApplication) getApplicationContext();
                applicationClass.SaveSettings();
                Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                MyApplication.getInstance().SaveSettings();
            } else {
                Toast.makeText(ProfileUpdateActivity.this, getResources().getString(R.string.unable_to_capture), Toast.LENGTH_SHORT).show();
            }
            Log.e("handleCropResult","resultUri.getPath() : "+ resultUri.getPath());
        } else {
            Toast.makeText(this, "Uri is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Crops into a newly created destination file at a fixed 1:1 ratio, so the avatar is square.
     * UCrop returns to this activity's onActivityResult, and only the uri serves as the crop
     * source.
     */
    private void startCrop(@NonNull Uri uri,String filePath) {
        Uri destinationUri = Uri.fromFile( Utilities.createFile(this,"SampleCropImage",""));
        UCrop.of(uri, destinationUri)
                .withAspectRatio(1, 1)
        .withOptions(new UCrop.Options())
                .start(this);


    }

    /**
     * Same behaviour as the name field's watchers, applied to the free-text status: a countdown
     * from 25 characters that turns red below 5, plus first-letter capitalization.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            int remaining_size = 25 - s.length();
            status_counting.setText(String.valueOf(remaining_size));
            if (remaining_size < 5) {
                status_counting.setTextColor(getResources().getColor(R.color.red));
            } else {
                status_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
            }


        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {

            String fString = StringUtils.capitalizeFirstLetter(user_status.getText().toString());
            if (!fString.equals(user_status.getText().toString())) {
                // Same one-shot pattern as the name field: it restores the cursor after setText,
                // then detaches itself.
                user_status.addTextChangedListener(new TextWatcher() {
                    int mStart = 0;

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        mStart = start + count;
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable s) {

                        user_status.setSelection(mStart);
                        user_status.removeTextChangedListener(this);

                    }
                });
                user_status.setText(fString);


            }
        }
    };


    /**
     * check whether a profile picture exists on the server
     */
    void checkProfilePicture() {
        // Asks the server, with the user's MSISDN in the query, whether a profile picture exists.
        // image_status from the JSON reply sets both the Settings flag and isProfilePicAtServer. A
        // network failure, a non-JSON body or a missing key sets both to false and saves, so an
        // unknown state is treated as no picture.
        OkHttpClient client = new OkHttpClient();
        try {
            Request request = new Request
                    .Builder().url(Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN)
                    .removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0").build();
            Log.d("APIIII", Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Settings.PROFILE_PIC_AVAILABLE = false;
                    isProfilePicAtServer = false;
                    MyApplication applicationClass = (MyApplication) getApplicationContext();
                    applicationClass.SaveSettings();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String requestResult = null;
                    try {

                        requestResult = response.body().string();
                        Log.e("requestResult", requestResult);
                        JSONObject jsonObject = new JSONObject(requestResult);
                        Settings.PROFILE_PIC_AVAILABLE = jsonObject.getBoolean("image_status");
                        isProfilePicAtServer = jsonObject.getBoolean("image_status");
                        MyApplication applicationClass = (MyApplication) getApplicationContext();
                        applicationClass.SaveSettings();
                    } catch (Exception e) {
                        Settings.PROFILE_PIC_AVAILABLE = false;
                        isProfilePicAtServer = false;
                        MyApplication applicationClass = (MyApplication) getApplicationContext();
                        applicationClass.SaveSettings();
                    }

                }
            });
        } catch (Exception ex) {
            Settings.PROFILE_PIC_AVAILABLE = false;
            isProfilePicAtServer = false;
            MyApplication applicationClass = (MyApplication) getApplicationContext();
            applicationClass.SaveSettings();
            profilePictureAvailable = false;
        }
    }

    void ChangeRegistrationStatus() {
        // Shows a non-cancelable success dialog. Only its OK button moves on: it dismisses both
        // dialogs, opens SyncContactsActivity and finishes this screen, so Back does not return
        // here.
        final SweetAlertDialog pDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        pDialog.setTitleText(getResources().getString(R.string.user_information));
        pDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }

                Intent intent = new Intent(ProfileUpdateActivity.this, SyncContactsActivity.class);
                startActivity(intent);
                finish();

            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
        // The progress dialog closes as soon as the success dialog appears, without waiting for
        // OK.
        progressDialog.dismiss();
    }

    /**
     * Upload the profile details, with the picture when one was chosen
     */
    void registrationTask() {

        // A non-cancelable progress dialog covers the screen while the request runs, and the
        // response branches below dismiss it.
        progressDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        progressDialog.setCancelable(false);
        progressDialog.setTitleText(getResources().getString(R.string.updating_your_profile_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String userName = edtUserName.getText().toString().trim();
        String genderText = genderValue;

        // Gender is stored and sent in the LastName slot, both in Settings and in the form.
        Settings.LastName = genderText;


        MultipartBody.Builder requestBodyBuilder = null;

        // No file is attached when no picture path is set, or when the avatar shows one of the
        // three gender defaults; ConstantState matches for drawables loaded from the same
        // resource. For example, a user who picked a photo and then chose local removal still has
        // profilePhotoPic set, but the default icon sends this branch with an empty profile_pic.
        if (TextUtils.isEmpty(profilePhotoPic) ||
                userAvatar.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ts_male_icon).getConstantState() ||
                userAvatar.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ts_female_icon).getConstantState() ||
                userAvatar.getDrawable().getConstantState() == getResources().getDrawable(R.drawable.ts_female_disclosed).getConstantState()) {
            requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("FirstName", userName)
                    .addFormDataPart("last_status", user_status.getText().toString())
                    .addFormDataPart("LastName", genderText)
                    .addFormDataPart("Email", "")
                    .addFormDataPart("fb_id", "")
                    .addFormDataPart("twitter_id", "")
                    .addFormDataPart("instagram_id", "")
                    .addFormDataPart("profile_pic", "");
        } else {
            File sourceFile = new File(profilePhotoPic);
            MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");
            String filepath = "/storage/emulated/0/DCIM/Camera/IMG_20160717_192514.jpg";
            String filename = filepath.substring(32);

            // With a picture, the file is sent as image/jpeg, together with the social profile ids
            // from Settings and send_stanzas set to yes. The text-only form above sends those ids
            // empty and omits send_stanzas.
            requestBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("FirstName", userName)
                    .addFormDataPart("LastName", genderText)
                    .addFormDataPart("last_status", user_status.getText().toString())
                    .addFormDataPart("Email", "")
                    .addFormDataPart("fb_id", Settings.UserFacebookProfile)
                    .addFormDataPart("twitter_id", Settings.UserTwitterProfile)
                    .addFormDataPart("instagram_id", Settings.UserInstagramProfile)
                    .addFormDataPart("profile_pic", filename, RequestBody.create(MEDIA_TYPE, sourceFile))
                    .addFormDataPart("send_stanzas", "yes");
        }
        RequestBody requestBody = requestBodyBuilder.build();

        Log.d("APIIII", Settings.getUrls()[2] + Config.Update_Customer_Info);

        // Sets 60-second connect, read and write timeouts, used for both form variants.
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(60, TimeUnit.SECONDS);
        b.readTimeout(60, TimeUnit.SECONDS);
        b.writeTimeout(60, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Update_Customer_Info)
                .post(requestBody)
                .build();


        // These callbacks run off the main thread, so the view work below is posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


                try {
                    progressDialog.dismiss();
                    ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failureDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.ERROR_TYPE);
                            failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                            failureDialog.setContentText(getResources().getString(R.string.try_again_later));
                            failureDialog.setCancelable(false);
                            failureDialog.show();
                        }
                    });
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A null body from Utilities.readBody ends handling here.
                final String requestResult = Utilities.readBody(this, call, response);
                if (requestResult == null)
                    return;


                ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        try {

                            Log.e("requestResult", requestResult);
                            JSONObject jsonObject = new JSONObject(requestResult);
                            Gson g = new Gson();
                            Log.e("jsonObject", g.toJson(jsonObject));
                            String status = jsonObject.getString("status");
                            // Success needs status "successful" and a non-empty customer array.
                            // The first customer's FirstName and LastName become the saved values,
                            // the account is marked synced, the presence mode is sent, and
                            // ChangeRegistrationStatus shows the success dialog. A successful
                            // status with no customer entry shows the generic error dialog.
                            if (status.equalsIgnoreCase("successful")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("customer");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jb = jsonArray.getJSONObject(0);

                                    Settings.userStatus = userStatus;

                                    Settings.FirstName = jb.getString("FirstName");
                                    Settings.LastName = jb.getString("LastName");
                                    Settings.UserRegisterStatus = Settings.userProfileSynced;
                                    // UserGender keeps the displayed label, for example "Not
                                    // Disclosed", while genderValue ("NA") goes to LastName and to
                                    // preferences.
                                    Settings.UserGender = gender.getText().toString();
                                    MyApplication applicationClass = (MyApplication) getApplicationContext();
                                    applicationClass.SaveSettings();

                                    Settings.UserXmppCustomStatus = user_status.getText().toString();
                                    // Sends the presence mode picked in the bottom sheet
                                    // (userStatus), not the typed status line.
                                    XmppUtils.SendModePacket(userStatus);
                                    // PROFILE_PIC_AVAILABLE is set only when a file path exists;
                                    // an empty path leaves it unchanged.
                                    if (!TextUtils.isEmpty(profilePhotoPic)) {
                                        Settings.PROFILE_PIC_AVAILABLE = true;
                                    }
                                    // The gender code is also stored in shared preferences under
                                    // Constants.USER_GENDER.
                                    SharedPrefrenceUtils.putString(ProfileUpdateActivity.this, Constants.USER_GENDER, genderValue);
                                    ChangeRegistrationStatus();
                                }
                                else{
                                    if (!ProfileUpdateActivity.this.isFinishing()) {
                                        try {
                                            progressDialog.dismiss();
                                            ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    failureDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                    failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                                                    failureDialog.setContentText(getResources().getString(R.string.try_again_later));
                                                    failureDialog.setCancelable(false);
                                                    failureDialog.show();
                                                }
                                            });
                                        } catch (Resources.NotFoundException e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                }
                                progressDialog.dismiss();
                            }
                            else if (status.equalsIgnoreCase("failure")) {
                                // A failure status, any other status, and any exception while
                                // parsing all end with the same non-cancelable error dialog, shown
                                // only while the activity is not finishing. A missing status or
                                // description key counts as such an exception.
                                jsonObject.getString("description");

                                progressDialog.dismiss();
                                ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ProfileUpdateActivity.this.isFinishing()) {
                                            try {
                                                failureDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                                                failureDialog.setContentText(getResources().getString(R.string.try_again_later));
                                                failureDialog.setCancelable(false);
                                                failureDialog.show();
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }


                                    }
                                });

                            }
                            else {
                                progressDialog.dismiss();
                                ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!ProfileUpdateActivity.this.isFinishing()) {
                                            try {
                                                failureDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.ERROR_TYPE);
                                                failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                                                failureDialog.setContentText(getResources().getString(R.string.try_again_later));
                                                failureDialog.setCancelable(false);
                                                failureDialog.show();
                                            } catch (Resources.NotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }


                                    }
                                });

                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ProfileUpdateActivity.this.isFinishing()) {
                                        try {
                                            failureDialog = new SweetAlertDialog(ProfileUpdateActivity.this, SweetAlertDialog.ERROR_TYPE);
                                            failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                                            failureDialog.setContentText(getResources().getString(R.string.try_again_later));
                                            failureDialog.setCancelable(false);
                                            failureDialog.show();
                                        } catch (Resources.NotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }


                                }
                            });

                        }
                    }
                });
            }
        });
    }

    /**
     * Remove current User Profile picture
     */
    void removeProfilePicture() {

        // Posts remove_dp=yes with the user's credentials to the same customer-info endpoint. On a
        // successful status with a non-empty customer array, the flags are cleared and saved, and
        // the avatar falls back to the gender default, using the Not Disclosed icon for any
        // unmatched label.
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.sync_profile));
        dialog.show();

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("remove_dp", "yes")
                .build();


        OkHttpClient client = new OkHttpClient();
        Log.d("APIIII", Settings.getUrls()[2] + Config.Update_Customer_Info);
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Update_Customer_Info)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Utilities.showToastMsg(ProfileUpdateActivity.this, getResources().getString(R.string.try_again));
                if (ProfileUpdateActivity.this.dialog != null && ProfileUpdateActivity.this.dialog.isShowing()) {
                    ProfileUpdateActivity.this.dialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread; parsing and all view updates happen in
                // the posted runnable.
                final String requestResult = response.body().string();

                ProfileUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.e("requestResult", requestResult);
                            JSONObject jsonObject = new JSONObject(requestResult);
                            String status = jsonObject.getString("status");

                            if (status.equalsIgnoreCase("successful")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("customer");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Utilities.showToastMsg(ProfileUpdateActivity.this, "Updated Successfully.");

                                    Settings.PROFILE_PIC_AVAILABLE = false;
                                    MyApplication applicationClass = (MyApplication) getApplicationContext();
                                    applicationClass.SaveSettings();
                                    isProfilePicAtServer = false;

                                    switch (gender.getText().toString()) {
                                        case "Male":
                                            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_male_icon));
                                            break;

                                        case "Female":
                                            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_icon));
                                            break;

                                        case "Not Disclosed":
                                            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));
                                            break;

                                        default:
                                            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));
                                            break;


                                    }
                                } else {
                                    Utilities.showToastMsg(ProfileUpdateActivity.this, "Please Try Again.");
                                }
                            } else {
                                Utilities.showToastMsg(ProfileUpdateActivity.this, "Please Try Again.");
                            }
                        } catch (Exception exx) {
                            Log.e("EX", exx.toString());
                        }
                        // Placed after the try, so the spinner closes whether parsing succeeds,
                        // reports a failure or throws.
                        if (ProfileUpdateActivity.this.dialog != null && ProfileUpdateActivity.this.dialog.isShowing()) {
                            ProfileUpdateActivity.this.dialog.dismiss();
                        }
                    }
                });
            }
        });

    }
}

/*
 * Lets the user edit their own profile (display name, gender, a free-text status, a presence mode
 * and the profile picture) and posts the result to the server. onCreate fills the form from the
 * static Settings fields, starts an asynchronous check of whether a server-side picture exists,
 * and wires up the presence bottom sheet and the gender spinner. A new picture comes from the
 * camera screen or a gallery pick, goes through a square UCrop crop, and lands in mediaFile and
 * profilePhotoPic; registrationTask later uploads it as part of a multipart form. Settings is
 * shared static state: network callbacks, crop handlers and the spinner all write to it and
 * persist it through MyApplication.SaveSettings. EventBus delivery is active only between onStart
 * and onStop, so picture-refresh events sent while the screen is stopped are not received.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.reginald.editspinner.EditSpinner;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.FilePath;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.ProfileDownloading;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.SharedPrefrenceUtils;
import ottx.alqatech.com.ottx.Utils.StringUtils;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.constants.Constants;

public class ProfileActivityGenderSelection extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Shows the current picture or a gender placeholder icon. Tapping it opens the full-screen
     * viewer. registrationTask compares its drawable with the three placeholder icons to decide
     * whether a picture is uploaded.
     */
    CircularImageView userAvatar;
    /**
     * Opens the camera, gallery and remove menu; on API 23 and above, permissions are checked
     * first.
     */
    CircularImageView btnSetPicture;
    /**
     * Shows the icon of the selected presence mode and opens the bottom sheet that changes it.
     */
    CircularImageView btnSetStatus;
    /**
     * Entries come from R.array.genderArray. The selected position decides genderValue and the
     * placeholder avatar.
     */
    Spinner gender;
    /**
     * Absolute path of the latest picked or cropped image. An empty value means no new picture was
     * chosen on this screen, and registrationTask then sends the form without a file part.
     */
    String profilePhotoPic = "";
    /**
     * Holds "Male", "Female" or "NA" by spinner position and is sent as the LastName form field.
     * It stays empty until onItemSelected runs.
     */
    private String genderValue = "";
    Button btnProfileUpdate;

    /**
     * onRequestPermissionsResult handles only this request code; results for any other code are
     * ignored there.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * One progress dialog is shared by both network requests and replaced on each call. The
     * callbacks dismiss whichever dialog is current.
     */
    ProgressDialog dialog;
    /**
     * Gender labels loaded in onCreate. They are compared with Settings.UserGender and with the
     * spinner's selected item to choose positions and placeholder icons.
     */
    private static String[] paths;

    /**
     * Result code for CameraActivity. It has the same value as the permission request code, but
     * permission results and activity results arrive in different callbacks, so the two do not
     * meet.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_IMAGE_GALLERY = 2;
    /**
     * Results under this code carry a local_media_url extra that is either the word retake or an
     * image URI string; onActivityResult handles both cases.
     */
    private static final int REQUEST_IMAGE_CROP = 2741;

    private EditText edtUserName;
    /**
     * The presence mode chosen in the bottom sheet. It is copied into Settings.userStatus and sent
     * as an XMPP mode packet only after the profile sync succeeds.
     */
    private String userStatus = "";

    LinearLayout btnOnline, btnAway, btnInvisible, btnNotDisturb;
    private BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;

    /**
     * Editable custom status with dropdown suggestions from R.array.custom_statuses. Its text is
     * sent as last_status and stored as Settings.UserXmppCustomStatus on success.
     */
    EditSpinner user_status;

    /**
     * Remaining-character counters for the name and the status, each counting down from 25.
     */
    TextView name_counting, status_counting;

    ImageView back_button;

    /**
     * The image file picked most recently. The gallery, camera, crop and UCrop paths each reassign
     * it, and registrationTask uploads its bytes.
     */
    File mediaFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_gender_selection);

        // Runs before any view is bound. It is asynchronous and writes only
        // Settings.PROFILE_PIC_AVAILABLE, so the spinner's placeholder logic below may read the
        // flag before the server answers.
        checkProfilePicture();

        // Falls back to the available text so that the icon chain below has a value to match when
        // nothing has been stored yet.
        userStatus = TextUtils.isEmpty(Settings.userStatus) ? getString(R.string.mode_available_text) : Settings.userStatus;

        userAvatar = (CircularImageView) findViewById(R.id.img_user_avatar);

        userAvatar.setOnClickListener(this);

        btnSetPicture = (CircularImageView) findViewById(R.id.img_profile_camera);
        btnSetStatus = (CircularImageView) findViewById(R.id.img_profile_status);
        gender = (Spinner) findViewById(R.id.gender_spinner);

        edtUserName = (EditText) findViewById(R.id.user_profile_name);
        user_status = (EditSpinner) findViewById(R.id.user_status);

        // Suggestions shown in the status field's dropdown; the user can still type any text.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, this.getResources().getStringArray(R.array.custom_statuses));
        user_status.setAdapter(spinnerAdapter);

        name_counting = (TextView) findViewById(R.id.name_counting);
        status_counting = (TextView) findViewById(R.id.status_counting);

        back_button = (ImageView) findViewById(R.id.back_button);

        back_button.setOnClickListener(this);

        // At this point userStatus holds the stored status, or the available text when none is
        // stored yet, so this chain picks the icon matching the status that will be saved.
        if (userStatus.equalsIgnoreCase(getString(R.string.mode_available_text))) {
            btnSetStatus.setImageResource(R.drawable.available);
        } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_away_text))) {
            btnSetStatus.setImageResource(R.drawable.away);
        } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_dont_disturb_text))) {
            btnSetStatus.setImageResource(R.drawable.busy);
        } else if (userStatus.equalsIgnoreCase(getString(R.string.mode_invisible_text))) {
            btnSetStatus.setImageResource(R.drawable.invisible);
        }

        // Name counter: the remaining count is 25 minus the length. For example, 22 characters
        // leave 3, shown in red because 3 is below 5, while 20 characters leave 5, shown in grey.
        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int counts = 25 - s.length();

                name_counting.setText(String.valueOf(counts));

                if (counts < 5) {
                    name_counting.setTextColor(getResources().getColor(R.color.red));
                } else {
                    name_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // WordUtils.capitalize uppercases the first letter of each whitespace-separated
                // word, so "john smith" becomes "John Smith". When the text changes, a one-shot
                // watcher is attached before setText to put the cursor back. setText fires this
                // watcher again, but the text is then already capitalized, so the cycle stops
                // after one round.
                String capitalizedText = WordUtils.capitalize(edtUserName.getText().toString());
                if (!capitalizedText.equals(edtUserName.getText().toString())) {
                    // Helper watcher that lives only for the single setText below.
                    edtUserName.addTextChangedListener(new TextWatcher() {
                        int mStart = 0;

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // For a whole-text replacement, start is 0 and count is the new
                            // length. For example, "john" to "John" gives 0 + 4, which puts the
                            // cursor at 4, the end.
                            mStart = start + count;
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            edtUserName.setSelection(mStart);
                            // Removing itself keeps later edits from moving the cursor.
                            edtUserName.removeTextChangedListener(this);
                        }
                    });
                    edtUserName.setText(capitalizedText);
                }
            }
        });

        // The status watcher is a field so that its nested helper can refer to user_status.
        user_status.addTextChangedListener(mTextEditorWatcher);

        // The name watchers are already attached here, so this setText capitalizes the stored name
        // and initializes the counter.
        edtUserName.setText(Settings.FirstName);

        // Stores and persists the available mode when no status is saved, so Settings.userStatus
        // is non-empty from here on.
        if(TextUtils.isEmpty(Settings.userStatus)){
            Settings.userStatus = getString(R.string.mode_available_text);
            ((MyApplication) ProfileActivityGenderSelection.this.getApplicationContext()).SaveSettings();
        }
        if (edtUserName.getText().length() > 0)
            edtUserName.setSelection(edtUserName.getText().length()); //added to set cursor in EditText box in last

        // Re-read after the default above; at this point it holds the same value as the one
        // computed in the first lines of onCreate.
        userStatus = Settings.userStatus;

        // This setText goes through mTextEditorWatcher, which updates the status counter and
        // capitalizes the first letter.
        if(!TextUtils.isEmpty(Settings.UserXmppCustomStatus)){
            user_status.setText(Settings.UserXmppCustomStatus);
        }

        if (edtUserName.getText().length() > 0)
            edtUserName.setSelection(edtUserName.getText().length()); //added to set cursor in EditText box in last

        // Must be loaded before the spinner adapter and the Settings.UserGender comparisons below,
        // which both index into it.
        paths = getResources().getStringArray(R.array.genderArray);

        btnProfileUpdate = (Button) findViewById(R.id.btnProfileUpdate);

        btnProfileUpdate.setOnClickListener(this);

        // create a bottom sheet dialog
        bottomSheetView = getLayoutInflater().inflate(R.layout.status_bottom_sheet, null);
        // The sheet view is inflated without a parent. setContentView places it inside the
        // dialog's bottom sheet container, which is the parent that BottomSheetBehavior.from
        // needs, so this order must hold.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(bottomSheetView);

        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());

        btnOnline = (LinearLayout) bottomSheetView.findViewById(R.id.layout_online);
        btnAway = (LinearLayout) bottomSheetView.findViewById(R.id.layout_away);
        btnInvisible = (LinearLayout) bottomSheetView.findViewById(R.id.layout_invisible);
        btnNotDisturb = (LinearLayout) bottomSheetView.findViewById(R.id.layout_dont_disturb);

        // Loads the saved avatar. A later spinner selection may replace it with a placeholder when
        // PROFILE_PIC_AVAILABLE is false.
        setProfilePic();

        // Each sheet row closes the sheet, records the mode in userStatus and updates the icon.
        // Nothing is sent until the update button is pressed.
        btnOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                userStatus = getString(R.string.mode_available_text);
                btnSetStatus.setImageResource(R.drawable.available);

            }
        });

        btnAway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                userStatus = getString(R.string.mode_away_text);
                btnSetStatus.setImageResource(R.drawable.away);
            }
        });
        btnNotDisturb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                userStatus = getString(R.string.mode_dont_disturb_text);
                btnSetStatus.setImageResource(R.drawable.busy);
            }
        });
        btnInvisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                userStatus = getString(R.string.mode_invisible_text);
                btnSetStatus.setImageResource(R.drawable.invisible);
            }
        });

        btnSetPicture.setOnClickListener(this);
        btnSetStatus.setOnClickListener(this);

        // Gender adapter built from paths, with the dropdown layout for the open list.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Applying the adapter to our spinner
        gender.setAdapter(adapter);
        // The listener is set before any setSelection. Spinner reports its initial selection
        // through onItemSelected once laid out, so genderValue is filled even when
        // Settings.UserGender matches no entry and position 0 stays selected.
        gender.setOnItemSelectedListener(this);

        // Exact string match. For example, a stored gender equal to paths[1] selects position 1,
        // which makes onItemSelected set "Female".
        if (Settings.UserGender.equals(paths[0])) {
            gender.setSelection(0);
        } else if (Settings.UserGender.equals(paths[1])) {
            gender.setSelection(1);
        } else if (Settings.UserGender.equals(paths[2])) {
            gender.setSelection(2);
        }

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });

        // Collapsing on dismiss makes the next show start from the collapsed state.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Capture bottom sheet callbacks
       BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        Log.e("Bottom Sheet Behaviour", "STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        Log.e("Bottom Sheet Behaviour", "STATE_SETTLING");
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        Log.e("Bottom Sheet Behaviour", "STATE_EXPANDED");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        Log.e("Bottom Sheet Behaviour", "STATE_COLLAPSED");
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        Log.e("Bottom Sheet Behaviour", "STATE_HIDDEN");
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        };

        // set callback for changes
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

    }

    /**
     * Status counter and capitalizer: it shows 25 minus the length, red below 5. After each edit,
     * the first-letter capitalization from StringUtils is applied with the same one-shot cursor
     * watcher that the name field uses.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //This sets a textview to the remaining length

            int counts = 25 - s.length();

            status_counting.setText(String.valueOf(counts));
            if (counts < 5) {
                status_counting.setTextColor(getResources().getColor(R.color.red));
            } else {
                status_counting.setTextColor(getResources().getColor(R.color.normal_grey_hint_color));

            }
        }

        public void afterTextChanged(Editable s) {
            String capacitalizedText = StringUtils.capitalizeFirstLetter(user_status.getText().toString());
            // Only a changed result triggers setText; that stops the re-entry caused by setText
            // firing this watcher again.
            if (!capacitalizedText.equals(user_status.getText().toString())) {
                user_status.addTextChangedListener(new TextWatcher() {
                    int mStart = 0;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        mStart = start + count;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        user_status.setSelection(mStart);
                        user_status.removeTextChangedListener(this);
                    }
                });
                user_status.setText(capacitalizedText);
            }
        }
    };

    /**
     * Maps spinner positions 0, 1 and 2 to "Male", "Female" and "NA". Other positions leave
     * genderValue unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                genderValue = "Male";

                // A real picture is kept. The placeholder replaces the avatar only when Settings
                // reports no picture.
                if (!Settings.PROFILE_PIC_AVAILABLE)
                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_male_icon));
                break;

            case 1:
                genderValue = "Female";

                if (!Settings.PROFILE_PIC_AVAILABLE)
                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_icon));
                break;

            case 2:
                genderValue = "NA";
                if (!Settings.PROFILE_PIC_AVAILABLE)
                    userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.ts_female_disclosed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            // Validation runs in order: name, then gender, then status. The first failure is shown
            // and stops the request. Only when all three pass is registrationTask started.
            case R.id.btnProfileUpdate:

                String firstName = edtUserName.getText().toString();

                if (firstName.isEmpty()) {
                    edtUserName.setError("Please enter first name.");
                } else if (TextUtils.isEmpty(genderValue) || genderValue.equalsIgnoreCase("nothing")) {
                    Toast.makeText(this, "Please select gender.", Toast.LENGTH_SHORT).show();
                } else if (user_status.getText().toString().isEmpty()) {
                    user_status.setError("Please enter status.");
                } else {
                    registrationTask();
                }
                break;


            // On API 23 and above, when any permission is missing, checkAndRequestPermissions
            // issues the request and the menu opens later from onRequestPermissionsResult once all
            // three are granted.
            case R.id.img_profile_camera:
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkAndRequestPermissions()) {

                    } else {

                        showCameraGalleryDialog();
                    }
                } else {

                    showCameraGalleryDialog();
                }
                break;

            case R.id.img_profile_status:
                bottomSheetDialog.show();
                break;

            // Builds an XMPP-style address from the user's MSISDN, the second entry of
            // Settings.getUrls() and the /clan resource, and passes it with the contact name to
            // the viewer.
            case R.id.img_user_avatar:
                //Show the profile picture full screen

                final String fusionform = Settings.UserMSISDN + "@" + Settings.getUrls()[1] + "/clan";

                String friendName = Utilities.getContactName(this, Settings.UserMSISDN);
                Intent intentprofile = new Intent(this, ProfileImageDisplayActivity.class);
                intentprofile.putExtra("rcontact_name", friendName);
                intentprofile.putExtra("rcontact_jid", fusionform);
                startActivity(intentprofile);
                break;

            default:
                break;
        }
    }

    /**
     * Returns true only when write storage, read storage and camera are all granted. Otherwise it
     * requests just the missing ones and returns false; the outcome arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        int WExtstorePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int extstorePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (extstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Every permission starts as granted, so one left out of this request because it
                // was already granted still passes. For example, when only CAMERA was requested
                // and denied, the map ends with CAMERA denied and the rationale branch runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for all permissions
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        showCameraGalleryDialog();
                    } else {
                        // The rationale check is true after an ordinary denial, and OK
                        // re-requests. It is false when the user chose not to be asked again, and
                        // the else branch then points to the settings screen.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                            showDialogOK("Camera and Storage permissions needed for this app.", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            checkAndRequestPermissions();
                                            break;
                                    }
                                }
                            });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            showDialogOK("Please go to settings and enable Camera and Storage permissions.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    goToSettings();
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
     * The same listener serves both buttons. Callers act only on BUTTON_POSITIVE, so Cancel just
     * closes the dialog.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Opens this app's details screen. Request code 9 makes onActivityResult call
     * checkAndRequestPermissions on return, which asks again for anything still missing.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivityForResult(myAppSettings, 9);
    }

    /**
     * Item 0 opens CameraActivity, item 1 the gallery picker, and item 2 removes the picture. Each
     * choice first requires a network connection. The option list includes a remove entry only
     * when Settings reports a picture.
     */
    void showCameraGalleryDialog() {

        String[] items = null;
        if (Settings.PROFILE_PIC_AVAILABLE) {
            items = getResources().getStringArray(R.array.pictureoptionArray);
        } else {
            items = getResources().getStringArray(R.array.pictureoptionArray_without_remove);
        }

        // create builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pic_dialog_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:

                        if (Utilities.isNetworkAvailable(ProfileActivityGenderSelection.this)) {
                            Intent intent = new Intent(ProfileActivityGenderSelection.this, CameraActivity.class);
                            intent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                        } else {
                            Toast.makeText(ProfileActivityGenderSelection.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1:
                        if (Utilities.isNetworkAvailable(ProfileActivityGenderSelection.this)) {
                            dispatchChoosePictureIntent();
                        } else {
                            Toast.makeText(ProfileActivityGenderSelection.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2:
                        if (Utilities.isNetworkAvailable(ProfileActivityGenderSelection.this)) {

                            // With a server picture, removal goes through the server. Otherwise
                            // only the local avatar is reset to the placeholder for the selected
                            // gender, and the flag is persisted as false.
                            if (Settings.PROFILE_PIC_AVAILABLE) {
                                removeProfilePicture();

                            } else {
                                String isGender = gender.getSelectedItem().toString();
                                if (isGender.equals(paths[0])) {
                                    userAvatar.setImageResource(R.drawable.ts_male_icon);
                                } else if (isGender.equals(paths[1])) {
                                    userAvatar.setImageResource(R.drawable.ts_female_icon);
                                } else if (isGender.equals(paths[2])) {
                                    userAvatar.setImageResource(R.drawable.ts_female_disclosed);
                                }
                                Settings.PROFILE_PIC_AVAILABLE = false;
                                ((MyApplication) ProfileActivityGenderSelection.this.getApplicationContext()).SaveSettings();

                            }

                        } else {
                            Toast.makeText(ProfileActivityGenderSelection.this, "Internet not available", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Creates the output file in Constants.Image_folder, creating the folder when absent.
     * File.createTempFile adds generated characters between the IMG_<millis> prefix and .jpg. The
     * camera app writes to that file and the result returns under REQUEST_IMAGE_CAPTURE. Any
     * exception is only logged.
     */
    private void dispatchTakePictureIntent() {
        // Create an image file name
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!Constants.Image_folder.exists()) {
                Constants.Image_folder.mkdirs();
            }
            String imageFileName = "IMG_" + System.currentTimeMillis();

            mediaFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    Constants.Image_folder      /* directory */
            );

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } catch (Exception e) {
            Log.e("Image Capturing", e.toString());
        }
    }

    /**
     * Asks for images through ACTION_PICK wrapped in a chooser. The picked content Uri returns
     * under REQUEST_IMAGE_GALLERY.
     */
    void dispatchChoosePictureIntent() {
        Intent intent = new Intent();
        // Show only images, no videos or anything else
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Always show the chooser (if there are multiple options available)
        startActivityForResult(Intent.createChooser(intent, getString(R.string.string_choose_image)), REQUEST_IMAGE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result: the content Uri is resolved to a file path for the checks, but UCrop
        // receives the original Uri. The uncropped path is stored in Settings and profilePhotoPic
        // at once; a completed crop later overwrites both with the cropped file.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_GALLERY) {

            Uri mediaUri = data.getData();
            String picturePath = MethodsToBeInUtility.getRealPathFromURI(this, mediaUri);

            mediaFile = new File(picturePath);

            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                startCrop(mediaUri, mediaFile.getAbsolutePath());
            } else {
                Toast.makeText(this, "Unable to pick Image.", Toast.LENGTH_SHORT).show();
            }

            if (!TextUtils.isEmpty(picturePath)) {
                Settings.UserProfilePicture = picturePath;
                profilePhotoPic = picturePath;
                MyApplication.getInstance().SaveSettings();
            }


        } else if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // CameraActivity returns the captured file path as local_media_url. When that is empty
            // and msg_type is gallery, the user switched to the gallery from the camera screen, so
            // the picker is opened.
            String pickedImageUrl = data.getStringExtra("local_media_url");

            if (TextUtils.isEmpty(pickedImageUrl)) {
                String msgType = data.getStringExtra("msg_type");


                if (!TextUtils.isEmpty(msgType) && msgType.equalsIgnoreCase("gallery")) {
                    dispatchChoosePictureIntent();
                }

            } else {
                mediaFile = new File(pickedImageUrl);

                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                    // The captured file goes through the same square crop as gallery picks before
                    // it is used.
                    startCrop(Uri.fromFile(mediaFile), mediaFile.getAbsolutePath());
                } else {
                    Toast.makeText(this, "Unable to send captured Image.", Toast.LENGTH_SHORT).show();

                }
            }

        } else if (requestCode == 9) {
            checkAndRequestPermissions();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE_CROP) {

            String pickedImage = data.getStringExtra("local_media_url");

            // The string "retake" reopens the camera after the same permission check used by the
            // picture button. Any other value is parsed as a file URI.
            if (pickedImage.equalsIgnoreCase("retake")) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (!checkAndRequestPermissions()) {
                    } else {
                        Intent intent = new Intent(ProfileActivityGenderSelection.this, CameraActivity.class);
                        intent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                    }
                } else {
                    Intent intent = new Intent(ProfileActivityGenderSelection.this, CameraActivity.class);
                    intent.putExtra(Constants.PROFILE_PICTURE, Constants.PROFILE_PICTURE_VALUE);
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

                }
            } else {
                // On a parse failure a toast is shown and mediaFile keeps whatever file it held
                // before.
                try {
                    mediaFile = new File(new URI(pickedImage));
                } catch (Exception e) {
                    Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }

                if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                    profilePhotoPic = mediaFile.getAbsolutePath();

                    // The avatar preview is scaled to 200 by 200, with the placeholder shown while
                    // loading and on error.
                    Picasso.get()
                            .load(Uri.fromFile(new File(mediaFile.getAbsolutePath())))
                            .error(R.drawable.dp_placeholder)
                            .placeholder(R.drawable.dp_placeholder)
                            .resize(200, 200)
                            .into(userAvatar);

                    Settings.PROFILE_PIC_AVAILABLE = true;
                    ((MyApplication) getApplicationContext()).SaveSettings();

                    Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                    MyApplication.getInstance().SaveSettings();

                } else {
                    Toast.makeText(this, "Unable to send captured Image.", Toast.LENGTH_SHORT).show();

                }
            }
        }

        // Checked on its own, outside the chain above. UCrop's request code routes the crop
        // started in startCrop to handleCropResult.
        if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {
            handleCropResult(data);
        }

        // Results under the other cropper's request code are read here, and the avatar and
        // Settings stay untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

    }

    /**
     * UCrop.getOutput gives the destination Uri chosen in startCrop. Its path becomes mediaFile
     * and profilePhotoPic, the avatar shows the crop, and PROFILE_PIC_AVAILABLE and
     * UserProfilePicture are saved. A null Uri only shows a toast.
     */
    private void handleCropResult(Intent result) {
        Uri resultUri = UCrop.getOutput(result);

        if (resultUri != null) {
            // Resolved only for the log line below; the file used comes from resultUri.getPath().
            String selectedFilePath = FilePath.getPath(this, resultUri);

            Log.e("selectedFilePath", selectedFilePath);

            Log.e("resultUri.getPath()", resultUri.getPath());

            try {
                mediaFile = new File(resultUri.getPath());
            } catch (Exception e) {
                Toast.makeText(ProfileActivityGenderSelection.this, getResources().getString(R.string.failure_message), Toast.LENGTH_SHORT).show();
            }

            if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getAbsolutePath())) {
                profilePhotoPic = mediaFile.getAbsolutePath();

                Picasso.get()
                        .load(resultUri)
                        .error(R.drawable.dp_placeholder)
                        .placeholder(R.drawable.dp_placeholder)
                        .resize(200, 200)
                        .into(userAvatar);

                Settings.PROFILE_PIC_AVAILABLE = true;
                ((MyApplication) getApplicationContext()).SaveSettings();


                Settings.UserProfilePicture = mediaFile.getAbsolutePath();
                MyApplication.getInstance().SaveSettings();

            } else {
                Toast.makeText(this, getResources().getString(R.string.unable_to_capture), Toast.LENGTH_SHORT).show();

            }

            Log.e("handleCropResult", "resultUri.getPath() : " + resultUri.getPath());


        } else {
            Toast.makeText(ProfileActivityGenderSelection.this, "Uri is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The destination file comes from Utilities.createFile with a fixed base name.
     * withAspectRatio(1, 1) forces a square crop. The cropped result returns to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri, String selectedImagePath) {

        String destinationFileName = "SampleCropImage";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(Utilities.createFile(ProfileActivityGenderSelection.this, destinationFileName, "")));

        uCrop.withAspectRatio(1, 1);

        uCrop.withOptions(new UCrop.Options());

        uCrop.start(ProfileActivityGenderSelection.this);
    }

    /**
     * The name is trimmed before sending, and genderValue travels as LastName. The dialog cannot
     * be cancelled, so the user waits for one of the callbacks below to dismiss it.
     */
    void registrationTask() {

        String firstName = edtUserName.getText().toString().trim();
        String lastName = genderValue;

        dialog = new ProgressDialog(ProfileActivityGenderSelection.this);
        dialog.setMessage(getString(R.string.sync_profile));
        dialog.setCancelable(false);
        dialog.show();

        RequestBody requestBody;

        Log.e("last_status", ": " + user_status.getText().toString());

        // Sends the file only when a new path exists and the avatar is not one of the three
        // placeholders. Drawables loaded from the same resource share a ConstantState, which makes
        // this comparison work. For example, picking a photo and then resetting to the placeholder
        // leaves profilePhotoPic set but skips the upload.
        if (!TextUtils.isEmpty(profilePhotoPic) && userAvatar.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.ts_male_icon).getConstantState() && userAvatar.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.ts_female_icon).getConstantState() && userAvatar.getDrawable().getConstantState() != getResources().getDrawable(R.drawable.ts_female_disclosed).getConstantState()) {
            Log.e("profilePhotoPic", "is NOT Empty");

            File file = new File(profilePhotoPic);

            // The file part is labelled image/jpeg whatever format the picked file has.
            MediaType imageType = MediaType.parse("image/jpeg");

            String lengthStr = "/storage/emulated/0/DCIM/Camera/IMG_20160717_192514.jpg";
            int nameIndex = lengthStr.lastIndexOf("/");  //added to display name from string path
            String fileName = (lengthStr.substring(nameIndex + 1));


            // The with-picture form carries the social ids from Settings and send_stanzas set to
            // yes. The other form sends empty social ids, an empty profile_pic and remove_dp set
            // to no.
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("FirstName", firstName)
                    .addFormDataPart("LastName", lastName)
                    .addFormDataPart("last_status", user_status.getText().toString())
                    .addFormDataPart("Email", "")
                    .addFormDataPart("fb_id", Settings.UserFacebookProfile)
                    .addFormDataPart("twitter_id", Settings.UserTwitterProfile)
                    .addFormDataPart("instagram_id", Settings.UserInstagramProfile)
                    .addFormDataPart("profile_pic", fileName, (RequestBody.create(imageType, mediaFile)))
                    .addFormDataPart("send_stanzas", "yes")
                    .build();


        } else {
            Log.e("profilePhotoPic", "is Empty");

            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                    .addFormDataPart("api_password", Settings.UserApiPassword)
                    .addFormDataPart("FirstName", firstName)
                    .addFormDataPart("last_status", user_status.getText().toString())
                    .addFormDataPart("LastName", lastName)
                    .addFormDataPart("Email", "")
                    .addFormDataPart("fb_id", "")
                    .addFormDataPart("twitter_id", "")
                    .addFormDataPart("instagram_id", "")
                    .addFormDataPart("profile_pic", "")
                    .addFormDataPart("remove_dp", "no")
                    .build();

        }


        Log.d("APIIII", Settings.getUrls()[2] + Config.Update_Customer_Info);
        OkHttpClient client = new OkHttpClient();
        // The builder applies 60-second connect, read and write timeouts, and the client built
        // from it sends the request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Update_Customer_Info)
                .post(requestBody)
                .build();
        OkHttpClient sslClient = builder.build();
        // enqueue runs the call off the main thread. Each callback posts its UI work through
        // runOnUiThread because views and dialogs must be touched on the UI thread.
        sslClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onFailure", "registrationTask() : called");

                        e.printStackTrace();

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");

                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // The body is read by a project helper on the background thread; a null result
                // ends the callback here.
                final String requestResult = Utilities.readBody(this, call, response);
                if (requestResult == null)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        try {
                            Log.e("requestResult", requestResult);
                            JSONObject jsonObject = new JSONObject(requestResult);
                            String getStatusMessage = jsonObject.getString("status");

                            // Success requires status "successful", compared ignoring case, and a
                            // non-empty customer array. The first array element supplies the
                            // stored first and last names.
                            if (getStatusMessage.equalsIgnoreCase("successful")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("customer");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObjectTemp = jsonArray.getJSONObject(0);
                                    Settings.userStatus = userStatus;
                                    Settings.FirstName = jsonObjectTemp.getString("FirstName");
                                    Settings.LastName = jsonObjectTemp.getString("LastName");
                                    // Stores the spinner label, not genderValue, so it matches
                                    // paths when onCreate restores the selection next time.
                                    Settings.UserGender = gender.getSelectedItem().toString();
                                    Settings.UserRegisterStatus = Settings.userProfileSynced;
                                    ((MyApplication) getApplicationContext()).SaveSettings();

                                    // Assigned after the first SaveSettings and persisted by the
                                    // second one below.
                                    Settings.UserXmppCustomStatus = user_status.getText().toString();

                                    // Refreshes the locally stored copy of the user's picture
                                    // after the update.
                                    ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN, true);

                                    //sendUserStatusToXMPP
                                    MyXMPP.getInstance().SendModePacket(userStatus);

                                    if (!TextUtils.isEmpty(profilePhotoPic)) {
                                        Settings.PROFILE_PIC_AVAILABLE = true;
                                    }

                                    ((MyApplication) getApplicationContext()).SaveSettings();
                                    // The preference stores the "Male", "Female" or "NA" code,
                                    // unlike Settings.UserGender, which holds the label.
                                    SharedPrefrenceUtils.putString(ProfileActivityGenderSelection.this, Constants.USER_GENDER, genderValue);

                                    // The screen closes only on success; every failure path leaves
                                    // the form open for another try.
                                    ProfileActivityGenderSelection.this.finish();
                                } else {
                                    Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                                }
                            } else {
                                Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                            }
                        } catch (Exception ex) {
                            Log.e("EX", ex.toString());
                            Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts only the credentials and remove_dp set to yes to the same endpoint as the profile
     * update. This dialog is cancelable and the client uses OkHttp's default timeouts.
     */
    void removeProfilePicture() {
        dialog = new ProgressDialog(ProfileActivityGenderSelection.this);
        dialog.setMessage(getString(R.string.sync_profile));
        dialog.show();

        RequestBody requestBody;

        requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", "" + Settings.UserMSISDN)
                .addFormDataPart("api_password", Settings.UserApiPassword)
                .addFormDataPart("remove_dp", "yes")
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Update_Customer_Info)
                .post(requestBody)
                .build();
        OkHttpClient sslClient = client;sslClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                    }
                });
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                // The body is read on the background thread before the switch to the UI thread.
                final String requestResult = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(requestResult);
                            String getStatusMessage = jsonObject.getString("status");

                            if (getStatusMessage.equalsIgnoreCase("successful")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("customer");

                                if (jsonArray != null && jsonArray.length() > 0) {
                                    Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Updated Successfully.");
                                    // On success the flag and profilePhotoPic are cleared, so a
                                    // later registrationTask sends no file unless a new picture is
                                    // picked.
                                    Settings.PROFILE_PIC_AVAILABLE = false;
                                    profilePhotoPic = "";
                                    ((MyApplication) getApplicationContext()).SaveSettings();
                                    ProfileDownloading.INSTANCE.downloadPicAndPlaceInFolder(Settings.UserMSISDN, true);
                                } else {
                                    Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                                }
                            } else {
                                Utilities.showToastMsg(ProfileActivityGenderSelection.this, "Please Try Again.");
                            }
                        } catch (Exception ex) {
                            Log.e("EX", ex.toString());
                        }

                        // Dismissed after parsing whatever the outcome, including when the JSON
                        // cannot be parsed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * The query URL is built by appending Config.CHECK_PROFILE_PICTURE_EXIST and the MSISDN, plus
     * an msisdn parameter, to the third base URL. The image_status boolean in the reply becomes
     * PROFILE_PIC_AVAILABLE. A network failure, a parse error or an error while building the
     * request each set it to false.
     */
    void checkProfilePicture() {
        OkHttpClient client = new OkHttpClient();

        try {


            // The default User-Agent header is replaced with a fixed browser-style value for this
            // request.
            Request request = new Request.Builder()
                    .url(Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", "Mozilla/5.0")
                    .build();
            Log.d("APIIII", Settings.getUrls()[2] + Config.CHECK_PROFILE_PICTURE_EXIST + Settings.UserMSISDN + "&msisdn=" + Settings.UserMSISDN);
            OkHttpClient sslClient = client;sslClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    // These callbacks run on OkHttp's thread, so Settings is written from there
                    // and not from the UI thread.
                    Settings.PROFILE_PIC_AVAILABLE = false;
                    ((MyApplication) getApplicationContext()).SaveSettings();
                }

                @Override
                public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                    try {

                        String requestResult = response.body().string();
                        Log.e("requestResult", requestResult);

                        JSONObject jsonObject = new JSONObject(requestResult);
                        Settings.PROFILE_PIC_AVAILABLE = jsonObject.getBoolean("image_status");
                        ((MyApplication) getApplicationContext()).SaveSettings();

                    } catch (Exception ex) {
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

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two paired; EventBus
        // rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, so the avatar can be updated directly. Only
     * status 8715 reloads the picture; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int ACTION_STATUS = event.getstatus();

        if (ACTION_STATUS == 8715) {
            setProfilePic();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called from onCreate and from the event handler. It loads the picture stored for the user's
     * MSISDN into the avatar through Utilities.showFullImage.
     */
    private void setProfilePic() {
        Utilities.showFullImage(Settings.UserMSISDN, userAvatar);
    }
}

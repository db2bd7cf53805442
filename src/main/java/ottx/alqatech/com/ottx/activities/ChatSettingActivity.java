/*
 * Settings screen for chat preferences: enter-to-send, secret chat, a passcode lock with a
 * recovery email, chat font size and chat background. Each switch or dialog choice writes a static
 * field on Settings, persists it through MyApplication.SaveSettings and pushes it to the server
 * with Utilities.updateUserSettingsAPI, which takes ten positional strings where only the changed
 * slot is filled. Passcode actions start with a prompt from Utilities.propmptPasscode, and the
 * request codes given to it (432, 4102, 786) are the status values onMessageEvent acts on.
 * EventBus registration lasts from onStart to onStop, so those events are handled only while the
 * screen is visible. Network calls run through OkHttp's enqueue and return to the UI thread with
 * runOnUiThread before touching views or dialogs.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.ConfirmationPromptDialog;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;

/**
 * Implements View.OnClickListener so the single onClick switch below serves every row and button
 * that initView registers with setOnClickListener(this).
 */
public class ChatSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mUpperBar;
    private ImageView mBackButton;
    private TextView mBackText, userEmail;
    private View mFirstLine;
    private RelativeLayout mLayoutFont, enableSecretChat, layout_pass_code, mLayoutEnterSend, privacy_options, chat_backgrounds;
    private TextView mTvSize;
    private View mSecondLine;
    private Switch enable_secret_chat, enter_key_send, enable_pass_code;
    private Button btn_change_passcode, forgot_passcode, btn_change_email;
    /**
     * Request code for the gallery picker started by DispatchPicPickerIntent; onActivityResult
     * matches it to route the picked image.
     */
    private final int OPEN_GALLERY = 1312;
    /**
     * Request code for CameraActivity; onActivityResult reads the captured image path from the
     * "local_media_url" extra when this code comes back.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 3030;
    /**
     * Holds the filesystem path resolved from the last picked gallery image, overwritten on each
     * pick.
     */
    String imagePath = "";
    /**
     * Shared by deleteCode and forgotPassCode; it is created once in initView and shown and hidden
     * through Utilities.showLoading and stopLoading.
     */
    SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run after setContentView, because every findViewById in it needs the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        initView();
    }

    @Override
    protected void onResume() {
        // Reapplies the passcode state each time the screen returns, since Settings fields are
        // static and may have changed while another screen was on top. When the passcode is on but
        // USER_EMAIL is empty, privacy_options keeps whatever visibility it already had.
        super.onResume();
        if (enable_pass_code != null && privacy_options != null && userEmail != null) {
            if (Settings.ENABLE_PASSCODE == 0) {
                enable_pass_code.setChecked(false);
                privacy_options.setVisibility(View.GONE);
            } else {
                enable_pass_code.setChecked(true);
                if (!TextUtils.isEmpty(Settings.USER_EMAIL)) {
                    userEmail.setText(Settings.USER_EMAIL);
                    privacy_options.setVisibility(View.VISIBLE);
                }
            }


        }
    }

    /**
     * Binds views and click listeners, loads stored settings with ReadSettings, and sets the
     * initial switch states before any change listener is attached. As a result, those first
     * setChecked calls cannot trigger a save or a server sync.
     */
    private void initView() {
        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        mBackText = findViewById(R.id.back_text);
        mBackText.setOnClickListener(this);

        mUpperBar = findViewById(R.id.upper_bar);
        layout_pass_code = findViewById(R.id.layout_pass_code);
        layout_pass_code.setOnClickListener(this);

        // Built once here and reused by both network calls, so they share one spinner.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);


        privacy_options = findViewById(R.id.privacy_options);
        userEmail = findViewById(R.id.userEmail);
        btn_change_passcode = findViewById(R.id.btn_change_passcode);
        forgot_passcode = findViewById(R.id.forgot_passcode);
        btn_change_email = findViewById(R.id.btn_change_email);

        forgot_passcode.setOnClickListener(this);
        btn_change_passcode.setOnClickListener(this);
        btn_change_email.setOnClickListener(this);

        mTvSize = findViewById(R.id.tv_size);
        mTvSize.setOnClickListener(this);

        mLayoutFont = findViewById(R.id.layout_font);
        mLayoutFont.setOnClickListener(this);

        mFirstLine= findViewById(R.id.first_line);

        enableSecretChat = findViewById(R.id.layout_delete);
        chat_backgrounds = findViewById(R.id.chat_backgrounds);
        enableSecretChat.setOnClickListener(this);
        chat_backgrounds.setOnClickListener(this);

        mSecondLine= findViewById(R.id.second_line);

        mLayoutEnterSend=findViewById(R.id.layout_enter_send);
        mLayoutEnterSend.setOnClickListener(this);

        enable_secret_chat = findViewById(R.id.enable_secret_chat);
        enter_key_send = findViewById(R.id.enter_key_send);
        enable_pass_code = findViewById(R.id.enable_pass_code);
        mTvSize.setText(fontTextSize());

        ((MyApplication) getApplicationContext()).ReadSettings();
        // Settings flags are ints: 0 means off and any other value is shown as on.
        if (Settings.ENABLE_ENTER_SEND == 0) {
            enter_key_send.setChecked(false);
        } else {
            enter_key_send.setChecked(true);
        }

        if (Settings.ENABLE_PASSCODE == 0) {
            enable_pass_code.setChecked(false);
            privacy_options.setVisibility(View.GONE);

        } else {
            enable_pass_code.setChecked(true);
            if (!TextUtils.isEmpty(Settings.USER_EMAIL)) {
                userEmail.setText(Settings.USER_EMAIL);
                privacy_options.setVisibility(View.VISIBLE);
            }
        }


        // The isPressed check limits saving and syncing to real touches; programmatic setChecked
        // calls, such as those in onResume, also fire onCheckedChanged but are skipped.
        enter_key_send.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        enter_key_send.setChecked(true);
                        Settings.ENABLE_ENTER_SEND = 1;
                    } else {
                        enter_key_send.setChecked(false);
                        Settings.ENABLE_ENTER_SEND = 0;
                    }
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    // The third positional argument carries the enter-to-send flag, for example
                    // "1" after switching it on; every other slot is passed as an empty string.
                    Utilities.updateUserSettingsAPI("", "", String.valueOf(Settings.ENABLE_ENTER_SEND), "", "", "", "", "", "", "");
                }

            }
        });

        // This switch does not follow the touch. It is flipped straight back, so it keeps showing
        // Settings.ENABLE_PASSCODE until the passcode screen or deleteCode changes that value. For
        // example, with ENABLE_PASSCODE 0 a user turning it on sees it snap back to off while
        // PassCodeActivty opens, and onResume checks it later if the setting has become nonzero.
        enable_pass_code.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        enable_pass_code.setChecked(false);


                    } else {
                        enable_pass_code.setChecked(true);
                    }
                    // Branches on the stored flag rather than isChecked: 0 starts setting a code,
                    // 1 asks to delete the existing one.
                    if (Settings.ENABLE_PASSCODE == 0) {
                        Intent intent = new Intent(ChatSettingActivity.this, PassCodeActivty.class);
                        startActivity(intent);

                    } else if (Settings.ENABLE_PASSCODE == 1) {
                        deleteConfirmation();

                    }
                    // Sent at once in the fifth slot, so it carries the flag value held before the
                    // launched screen or the deletion changes it.
                    Utilities.updateUserSettingsAPI("", "", "", "", String.valueOf(Settings.ENABLE_PASSCODE), "", "", "", "", "");
                }

            }
        });


        if (Settings.ENABLE_SECRET_CHAT_FLAG == 0) {
            enable_secret_chat.setChecked(false);
        } else {
            enable_secret_chat.setChecked(true);
        }


        // Same pattern as enter_key_send, except that the secret-chat flag goes in the fourth
        // positional slot.
        enable_secret_chat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        enable_secret_chat.setChecked(true);
                        Settings.ENABLE_SECRET_CHAT_FLAG = 1;
                    } else {
                        enable_secret_chat.setChecked(false);
                        Settings.ENABLE_SECRET_CHAT_FLAG = 0;
                    }
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    Utilities.updateUserSettingsAPI("", "", "", String.valueOf(Settings.ENABLE_SECRET_CHAT_FLAG), "", "", "", "", "", "");
                }
            }
        });


    }


    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view id. The back arrow and the back text both just finish the
        // activity.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;

            case R.id.back_text:
                finish();
                break;

            case R.id.btn_change_passcode:
                // 432 is the status that onMessageEvent turns into opening PassCodeActivty with
                // KEY_PASS 432.
                Utilities.propmptPasscode(ChatSettingActivity.this, 432);
                break;


            case R.id.btn_change_email:
                // 4102 is the status that onMessageEvent turns into opening PassCodeActivty with
                // KEY_PASS 4102.
                Utilities.propmptPasscode(ChatSettingActivity.this, 4102);
                break;


            case R.id.forgot_passcode:
                // The same 4172 is later sent as KEY_PASS by forgotPassCode. forgotPassCode is
                // public and takes this dialog type so it can dismiss the dialog when the request
                // ends. The dialog cannot be dismissed by tapping outside it.
                ConfirmationPromptDialog alertDialog = new ConfirmationPromptDialog(ChatSettingActivity.this, 4172);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                break;

            case R.id.enable_pass_code:
                if (Settings.ENABLE_PASSCODE == 0) {
                    startActivity(new Intent(ChatSettingActivity.this, PassCodeActivty.class));

                } else if (Settings.ENABLE_PASSCODE == 1) {
                    deleteConfirmation();
                }
                break;

            // Tapping the row while the passcode is off opens PassCodeActivty with KEY_PASS 124;
            // tapping it while the passcode is on goes to the deletion confirmation.
            case R.id.layout_pass_code:
                if (Settings.ENABLE_PASSCODE == 0) {
                    Intent intent = new Intent(ChatSettingActivity.this, PassCodeActivty.class);
                    intent.putExtra("KEY_PASS", 124);
                    startActivity(intent);

                } else if (Settings.ENABLE_PASSCODE == 1) {
                    deleteConfirmation();


                }
                break;

                case R.id.layout_font:
                // Made non-cancelable, so only the dialog's own rows, including its cancel row,
                // can close it.
                FontOptionsDialog dialog=new FontOptionsDialog(this);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;


                case R.id.chat_backgrounds:
                    // Also non-cancelable. Its camera and gallery choices end in onActivityResult
                    // of this activity.
                    ChatSettingActivity.BackgroundDialogs cdd=new ChatSettingActivity.BackgroundDialogs(this);
                    cdd.setCancelable(false);
                    cdd.setCanceledOnTouchOutside(false);
                    cdd.show();
                break;




            default:
                break;

        }
    }

    /**
     * Asks for any image through ACTION_PICK inside a system chooser; the chosen content Uri comes
     * back to onActivityResult under OPEN_GALLERY.
     */
    private void DispatchPicPickerIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.string_choose_image)), OPEN_GALLERY);

    }


    /**
     * Maps the stored size string to its display label. Any value other than "17" to "21" falls
     * back to the seventeen label, and a null FONT_DEFAULT would throw NullPointerException,
     * because a switch on a String dereferences it.
     */
    private String fontTextSize() {
        switch (Settings.FONT_DEFAULT) {
            case "17":
                return getResources().getString(R.string.seventeen);
            case "18":
                return getResources().getString(R.string.eighteen);
            case "19":
                return getResources().getString(R.string.nineteeen);
            case "20":
                return getResources().getString(R.string.twentyy);
            case "21":
                return getResources().getString(R.string.twentyyone);
        }
        return getResources().getString(R.string.seventeen);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            String imageURL = data.getStringExtra("local_media_url");
            Intent intent = new Intent(ChatSettingActivity.this, ChatBackgroundDisplayAct.class);
            intent.putExtra("local_media_url", imageURL);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == OPEN_GALLERY) {
            // The gallery returns a content Uri, which Utilities.getRealPathFromURI converts to a
            // path before it is handed on.
            Uri selectedImage = data.getData();
            imagePath = Utilities.getRealPathFromURI(ChatSettingActivity.this, selectedImage);
            Intent intent = new Intent(ChatSettingActivity.this, ChatBackgroundDisplayAct.class);
            intent.putExtra("local_media_url", imagePath);
            startActivity(intent);
        }
    }

    /**
     * Posts ACTION_CODE_DELETE together with the current code and recovery email. Only a reply
     * whose status is "successful" (case ignored) clears the passcode state; a failure or any
     * other reply leaves Settings unchanged and shows a toast.
     */
    private void deleteCode() {
        Utilities.showLoading(progressDialog, ChatSettingActivity.this);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("privacy_code", Settings.USER_PASS_CODE)
                .add("recovery_email", Settings.USER_EMAIL)
                .add("action_type", "ACTION_CODE_DELETE")
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.UPDATE_PASS_CODE_DATA)
                .post(formBody)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                        Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, on OkHttp's background thread, because string() consumes
                // the network stream; only the resulting text is passed to the UI thread.
                final String requestResult = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(requestResult);
                            // getString throws if the reply has no "status" key, and the catch
                            // below then stops the spinner and shows the generic toast.
                            if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                                // Resets every passcode-related field together, including the
                                // wrong-try counter and block timers, so no leftover lockout state
                                // survives the deletion.
                                Settings.ENABLE_PASSCODE=0;
                                Settings.USER_EMAIL="";
                                Settings.USER_PASS_CODE="";
                                Settings.WRONG_TRIES_COUNTER=0;
                                Settings.PASS_CODE_BLOCKED_AT=0;
                                Settings.blockedFor=0;

                                XmppUtils.setPasscodeToZero(ChatSettingActivity.this);

                                enable_pass_code.setChecked(false);
                                privacy_options.setVisibility(View.GONE);

                                ((MyApplication) getApplicationContext()).SaveSettings();

                                Toast.makeText(ChatSettingActivity.this, "Code Deleted Successfully.", Toast.LENGTH_SHORT).show();

                            } else {
                                Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                                Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                        }

                    }
                });

            }
        });
    }


    /**
     * Posts the stored recovery email. If the reply status is "successful", it opens
     * PassCodeActivty with KEY_PASS 4172. The confirmation dialog passed in is dismissed on every
     * outcome.
     */
    public void forgotPassCode(ConfirmationPromptDialog alertDialog) {
        Utilities.showLoading(progressDialog, ChatSettingActivity.this);


        OkHttpClient httpClient = new OkHttpClient();
        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("recovery_email", Settings.USER_EMAIL)
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.SET_EMAIL_FOR_PASS_CODE)
                .post(formBody)
                .build();

        // Callbacks arrive on a background thread, so each one is wrapped in runOnUiThread before
        // it dismisses dialogs or shows toasts.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips dismissing and toasting if the activity is already closing, so no
                        // dialog of a closing window is touched.
                        if (!ChatSettingActivity.this.isFinishing()) {
                            alertDialog.dismiss();
                            Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                            Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }

            @Override
            public void onResponse(final Response response) throws IOException {
                final String responseBody = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Dismissed before parsing, so the prompt closes even when the reply
                            // is not valid JSON.
                            alertDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(responseBody);
                            if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                                Intent intent = new Intent(ChatSettingActivity.this, PassCodeActivty.class);
                                intent.putExtra("KEY_PASS", 4172);
                                startActivity(intent);
                            } else {
                                Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                                Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            Utilities.stopLoading(progressDialog, ChatSettingActivity.this);
                            Toast.makeText(ChatSettingActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                });


            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. After this, events posted while the screen is
        // hidden are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can start activities directly. Status values not listed below
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        final int getstatus = event.getstatus();
        switch (getstatus) {
            // deleteCode is reached only along this path, after both the yes/no dialog and the
            // passcode prompt opened with 786.
            case 786: // comes from deletion confirmation prompt
                deleteCode();
                break;
            case 432:  // comes from change pass code confirmation prompt
                Intent intent = new Intent(ChatSettingActivity.this, PassCodeActivty.class);
                intent.putExtra("KEY_PASS", 432);
                startActivity(intent);
                break;

            case 4102:  // comes from change email confirmation prompt
                Intent intent2 = new Intent(ChatSettingActivity.this, PassCodeActivty.class);
                intent2.putExtra("KEY_PASS", 4102);
                startActivity(intent2);
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so registration happens once per visible
        // period and the subscription is never doubled.
        EventBus.getDefault().register(this);
    }

    /**
     * First of two deletion steps: "yes" closes this dialog and opens the passcode prompt with
     * code 786, while "no" just closes it. The dialog cannot be cancelled with back, so one of the
     * two buttons must be chosen.
     */
    public void deleteConfirmation() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.confirmation_heading));
        pDialog.setCancelable(false);
        pDialog.setContentText(getString(R.string.pass_code_delete_confirmation));
        pDialog.setConfirmButton(getResources().getString(R.string.yes_text),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismissWithAnimation();
                        Utilities.propmptPasscode(ChatSettingActivity.this, 786);
                    }
                });
        pDialog.setCancelButton(getResources().getString(R.string.no_text),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        pDialog.dismissWithAnimation();

                    }
                });
        pDialog.show();

    }


    /**
     * An inner, non-static class so it can reach the enclosing activity's mTvSize and
     * fontTextSize.
     */
    public class FontOptionsDialog extends Dialog
            implements android.view.View.OnClickListener {

        public Context c;
        public Dialog d;
        private TextView seventeen, eighteen, ninteen, twenty, twenty_one, cancel_text;

        public FontOptionsDialog(Context a) {
            super(a);
            c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.font_dialog);
            seventeen = (TextView) findViewById(R.id.seventeen);
            eighteen = (TextView) findViewById(R.id.eighteen);
            ninteen = (TextView) findViewById(R.id.ninteen);
            twenty = (TextView) findViewById(R.id.twenty);
            twenty_one = (TextView) findViewById(R.id.twenty_one);
            cancel_text = (TextView) findViewById(R.id.cancel_text);
            seventeen.setOnClickListener(this);
            eighteen.setOnClickListener(this);
            ninteen.setOnClickListener(this);
            twenty.setOnClickListener(this);
            twenty_one.setOnClickListener(this);
            cancel_text.setOnClickListener(this);
        }

        /**
         * Each size row stores its string in FONT_DEFAULT and refreshes the label, while cancel
         * only refreshes the label. Saving and syncing after the switch run on every click, cancel
         * included, and send the current value in the second slot.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.seventeen:
                    Settings.FONT_DEFAULT= "17";
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;
                case R.id.eighteen:
                    Settings.FONT_DEFAULT= "18";
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;
                case R.id.ninteen:
                    Settings.FONT_DEFAULT= "19";
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;
                case R.id.twenty:
                    Settings.FONT_DEFAULT= "20";
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;
                case R.id.twenty_one:
                    Settings.FONT_DEFAULT= "21";
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;
                case R.id.cancel_text:
                    mTvSize.setText(fontTextSize());
                    this.dismiss();
                    break;

                default:
                    break;
            }

            // Goes through MyApplication.getInstance() instead of getApplicationContext, because
            // Dialog has no getApplicationContext of its own.
            MyApplication.getInstance().SaveSettings();
            Utilities.updateUserSettingsAPI("", Settings.FONT_DEFAULT, "", "", "", "", "", "", "", "");
        }
    }


    /**
     * An inner class so its choices can start activities for a result on the enclosing activity
     * and call DispatchPicPickerIntent.
     */
    public class BackgroundDialogs extends Dialog
            implements android.view.View.OnClickListener {

        public Context c;
        public Dialog d;
        private TextView wim_backgrounds, camera,  gallery, use_default, cancel_text;

        public BackgroundDialogs(Context a) {
            super(a);
            c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.background_prompt_dialog);
            wim_backgrounds = (TextView) findViewById(R.id.wim_backgrounds);
            camera = (TextView) findViewById(R.id.camera);
            gallery = (TextView) findViewById(R.id.gallery);
            use_default = (TextView) findViewById(R.id.use_default);
            cancel_text = (TextView) findViewById(R.id.cancel_text);
            wim_backgrounds.setOnClickListener(this);
            camera.setOnClickListener(this);

            gallery.setOnClickListener(this);
            use_default.setOnClickListener(this);
            cancel_text.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wim_backgrounds:
                    this.dismiss();
                    break;
                case R.id.camera:
                    Intent m_intent = new Intent(ChatSettingActivity.this, CameraActivity.class);
                    // startActivityForResult resolves to the outer activity, so the camera result
                    // reaches ChatSettingActivity.onActivityResult as REQUEST_IMAGE_CAPTURE.
                    startActivityForResult(m_intent, REQUEST_IMAGE_CAPTURE);
                    this.dismiss();
                    break;
                case R.id.gallery:
                    DispatchPicPickerIntent();
                    this.dismiss();
                    break;
                case R.id.use_default:
                    // Clears the stored background and saves it locally. Unlike the font and
                    // switch changes, this choice is not sent through updateUserSettingsAPI.
                    Settings.WALLPAPER_CHAT_BG="";
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.operation_success), Toast.LENGTH_SHORT).show();
                    this.dismiss();
                    break;
                case R.id.cancel_text:
                    this.dismiss();
                    break;
                default:
                    // Any unrecognised view id still closes the dialog, so the dialog never stays
                    // stuck open.
                    this.dismiss();
                    break;
            }

        }
    }




}

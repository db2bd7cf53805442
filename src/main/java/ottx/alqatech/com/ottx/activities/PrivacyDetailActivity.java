/*
 * Shows and edits three privacy preferences: who sees last seen, who sees the profile photo, and
 * whether read receipts are sent. Each value lives in static fields of Settings, which onCreate
 * reads to set the switch and the two description labels. Picking an option writes the chosen code
 * back into Settings, persists it through MyApplication.SaveSettings, refreshes the matching
 * label, and then posts both privacy codes to the server through updateLastSeenStatus. The
 * read-receipt switch takes a separate path through Utilities.updateUserSettingsAPI, and the inner
 * ThreeOptions dialog offers a radio-button picker that writes to the same shared fields and
 * currentState.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.zjy.actionsheet.ActionSheet;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

/**
 * Listens for taps on the two setting rows and the back button itself, so onClick must tell them
 * apart by view id.
 */
public class PrivacyDetailActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout layout_last_seen,layout_profile_photo;
    TextView last_seen_desc,profile_desc;
    Switch sendReadReceipts;
    private ImageView mBackButton;
    /**
     * These two are only used as tags that are compared for equality, to tell which setting a
     * picker is editing; they must differ from each other and are never sent or stored.
     */
    private int lastSeen=1230,profilePhoto=23213;
    /**
     * Stored codes for the three audiences; these exact values are written into Settings and sent
     * to the server, so the labels and pickers depend on this 0/1/2 mapping.
     */
    private int MY_CONTACTS=0,EVERYONE=1,NOBODY=2;
    /**
     * currentState holds the audience most recently picked in either the action sheet or
     * ThreeOptions, and it starts at EVERYONE until a choice is made.
     */
    private int currentView=lastSeen;
    private int currentState=EVERYONE;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_detail);

        layout_last_seen=(RelativeLayout)findViewById(R.id.layout_last_seen);
        layout_last_seen.setOnClickListener(this);

        profile_desc=(TextView)findViewById(R.id.profile_desc);
        last_seen_desc=(TextView)findViewById(R.id.last_seen_desc);

        layout_profile_photo=(RelativeLayout)findViewById(R.id.layout_profile_photo);
        layout_profile_photo.setOnClickListener(this);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);

        sendReadReceipts = (Switch)findViewById(R.id.switch1);
        sendReadReceipts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed is true only for a real touch, so the setChecked calls below and in
                // onCreate do not trigger a second save and API call.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        Settings.SEND_READ_RECEIPTS = 1;

                    }
                    else {
                        Settings.SEND_READ_RECEIPTS = 0;
                    }
                    sendReadReceipts.setChecked(isChecked);
                    ((MyApplication)getApplicationContext()).SaveSettings();
                    // The read-receipt flag goes as the first of ten string arguments, with all
                    // the others left empty.
                    Utilities.updateUserSettingsAPI(Settings.SEND_READ_RECEIPTS+"","","","","","","","","","");

                }

            }
        });

        // Sets the switch from the stored flag after the listener is attached; the isPressed guard
        // keeps this from counting as a user change.
        if (Settings.SEND_READ_RECEIPTS==1)
            sendReadReceipts.setChecked(true);
        else
            sendReadReceipts.setChecked(false);

        // A stored value outside 0, 1 or 2 matches no branch, so the label keeps whatever text the
        // layout gave it.
        if(Settings.LAST_SEEN_STATUS ==MY_CONTACTS){
            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
        }else if(Settings.LAST_SEEN_STATUS==NOBODY){
            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
        }else if(Settings.LAST_SEEN_STATUS==EVERYONE){
            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
        }

        if(Settings.PROFILE_PHOTO==MY_CONTACTS){
            profile_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
        }else if(Settings.PROFILE_PHOTO==NOBODY){
            profile_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
        }else if(Settings.PROFILE_PHOTO==EVERYONE){
            profile_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
        }
    }


    @Override
    public void onClick(View v) {
        // Both setting rows open the same three-choice sheet and differ only in the tag passed,
        // which later decides which Settings field is written.
        switch (v.getId()){
            case R.id.layout_last_seen:
                showActionSheet(lastSeen);
                break;

            case R.id.layout_profile_photo:
                showActionSheet(profilePhoto);
                break;

            case R.id.back_button:
                finish();
                break;

        }
    }

    /**
     * Builds a bottom sheet with three audience buttons and a cancel button, and applies the
     * chosen audience to the setting named by which.
     */
    private void showActionSheet(final int which){
        new ActionSheet.Builder().
                setOtherBtn(new String[]{getResources().getString(R.string.privacy_detail_every_one),
                getResources().getString(R.string.privacy_detail_my_contacts),getResources().getString(R.string.privacy_detail_nobody)},
                        new int[]{getResources().getColor(R.color.ts_color_text_new), getResources().getColor(R.color.ts_color_text_new),getResources().getColor(R.color.ts_color_text_new)}).
                setOtherBtnTextSize(16).
                setCancelBtn(getResources().getString(R.string.btn_cancel_text),getResources().getColor(R.color.ts_color_text_new)).
                setCancelBtnTextSize(16).setCancelableOnTouchOutside(true).
                setActionSheetListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onButtonClicked(ActionSheet actionSheet, final int index) {
                        // The three option buttons take indices 0 to 2, so index 3 is treated as
                        // the cancel button, and that case leaves every setting and the server
                        // untouched.
                        if (index == 3) {
                            return;
                        } else if(index==0){
                            currentState=EVERYONE;
                        }else if(index==1){
                            currentState=MY_CONTACTS;
                        }else if(index==2){
                            currentState=NOBODY;
                        }
                        // Settings is saved locally before the network call, so a failed request
                        // still leaves the new value stored on the device.
                        if(which==lastSeen){
                            Settings.LAST_SEEN_STATUS = currentState;
                            ((MyApplication)getApplicationContext()).SaveSettings();

                            if(Settings.LAST_SEEN_STATUS ==MY_CONTACTS){
                                last_seen_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
                            }else if(Settings.LAST_SEEN_STATUS==NOBODY){
                                last_seen_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
                            }else if(Settings.LAST_SEEN_STATUS==EVERYONE){
                                last_seen_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
                            }
                        }else if(which==profilePhoto){
                            Settings.PROFILE_PHOTO = currentState;
                            ((MyApplication)getApplicationContext()).SaveSettings();
                            if(Settings.PROFILE_PHOTO==MY_CONTACTS){
                                profile_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
                            }else if(Settings.PROFILE_PHOTO==NOBODY){
                                profile_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
                            }else if(Settings.PROFILE_PHOTO==EVERYONE){
                                profile_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
                            }
                        }
                        // Runs after either branch and always sends both privacy values, not just
                        // the one that changed.
                        updateLastSeenStatus();
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).build().show(getFragmentManager());
    }

    /**
     * Posts the current phone number, profile-photo code and last-seen code as form fields,
     * blocking the screen with a progress dialog until the server answers or the call fails.
     */
    private void updateLastSeenStatus(){
        // The dialog is kept in a field so both network callbacks can find and dismiss it.
        dialog = new ProgressDialog(PrivacyDetailActivity.this);
        dialog.setMessage(getResources().getString(R.string.privacy_detail_updating));
        // Only touches outside the dialog are blocked from closing it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        FormBody formBody = new FormBody.Builder()
                .add("msisdn", Settings.UserMSISDN + "")
                .add("allow_profile_photo",String.valueOf(Settings.PROFILE_PHOTO))
                .add("allow_last_seen",String.valueOf(Settings.LAST_SEEN_STATUS))
                .build();

        OkHttpClient client = new OkHttpClient();
        // The endpoint is the seventh entry of Settings.getUrls() with the privacy path from
        // Config added to it.
        Request request = new Request.Builder().url(Settings.getUrls()[6] + Config.UpdatePrivacySettings).post(formBody).build();

        Log.e("url",Settings.getUrls()[6] + Config.UpdatePrivacySettings);
        // enqueue runs the request off the main thread, and OkHttp calls back on a background
        // thread, so each callback switches to the UI thread before touching views.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "" + e.toString());
                // A failure only removes the progress dialog; the user gets no message and the
                // locally saved values are not rolled back.
                PrivacyDetailActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read here on the background thread, because string() does network
                // I/O and can be read only once; the copy is then passed to the UI thread.
                final String requestResult = response.body().string();
                Log.e("requestResult",requestResult);
                PrivacyDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The dialog is dismissed before parsing, so a malformed reply still
                            // frees the screen.
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                            JSONObject jsonRootObject = new JSONObject(requestResult);
                            String status = jsonRootObject.getString("status");
                            // A success message shows only when status is "successful", in any
                            // letter case; any other status is silently ignored.
                            if(status.equalsIgnoreCase("successful")){
                                Toast.makeText(PrivacyDetailActivity.this,
                                        getResources().getString(R.string.privacy_detail_success), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException r)
                        {
                            // A body that is not JSON, or has no status key, lands here and is
                            // only logged.
                            Log.d("E : ",r.toString());
                        }

                    }
                });

            }
        });

    }
    /**
     * Three-radio-button dialog that lets the user pick an audience for the setting given by
     * which. Because it is an inner class, it reads and writes the activity's currentState, labels
     * and code constants, and its calls to getApplicationContext and getResources go to the
     * activity. OK writes the choice to Settings, saves it, updates the label, posts it through
     * updateLastSeenStatus and closes the dialog; Cancel only closes it after resetting
     * currentState.
     */
    public class ThreeOptions extends Dialog implements View.OnClickListener {
        public Activity activity;
        public Dialog dialog;
        RadioButton rl_contacts_only_radio, rl_everybody_radio,rl_no_one_radio;
        private TextView cancelTxt;
        private TextView okTxt;
        /**
         * Holds the lastSeen or profilePhoto tag; any other value makes the OK button skip both
         * settings but still post and close.
         */
        int which=0;
        public ThreeOptions(Activity activity,int which) {
            super(activity);
            this.which=which;
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.last_seen_dialog);
            cancelTxt = (TextView) findViewById(R.id.tv_cancel);
            rl_everybody_radio = (RadioButton) findViewById(R.id.rl_everybody_radio);
            rl_contacts_only_radio = (RadioButton) findViewById(R.id.rl_contacts_only_radio);
            rl_no_one_radio = (RadioButton) findViewById(R.id.rl_no_one_radio);

            // Preselects the radio button that matches the stored value; an unknown value leaves
            // all three unchecked.
            if(which==lastSeen){
                if (Settings.LAST_SEEN_STATUS == MY_CONTACTS) {
                    rl_contacts_only_radio.setChecked(true);
                    rl_everybody_radio.setChecked(false);
                    rl_no_one_radio.setChecked(false);
                } else if(Settings.LAST_SEEN_STATUS == NOBODY) {
                    rl_contacts_only_radio.setChecked(false);
                    rl_everybody_radio.setChecked(false);
                    rl_no_one_radio.setChecked(true);
                } else if(Settings.LAST_SEEN_STATUS == EVERYONE) {
                    rl_contacts_only_radio.setChecked(false);
                    rl_everybody_radio.setChecked(true);
                    rl_no_one_radio.setChecked(false);
                }
            }else if(which==profilePhoto){
                if (Settings.PROFILE_PHOTO == MY_CONTACTS) {
                    rl_contacts_only_radio.setChecked(true);
                    rl_everybody_radio.setChecked(false);
                    rl_no_one_radio.setChecked(false);
                } else if(Settings.PROFILE_PHOTO == NOBODY) {
                    rl_contacts_only_radio.setChecked(false);
                    rl_everybody_radio.setChecked(false);
                    rl_no_one_radio.setChecked(true);
                } else if(Settings.PROFILE_PHOTO== EVERYONE) {
                    rl_contacts_only_radio.setChecked(false);
                    rl_everybody_radio.setChecked(true);
                    rl_no_one_radio.setChecked(false);
                }
            }

            rl_no_one_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The buttons are not grouped, so each listener clears the other two by hand;
                    // the isPressed guard stops those programmatic setChecked calls from
                    // re-entering this logic.
                    if (buttonView.isPressed()) {
                        rl_no_one_radio.setChecked(true);
                        rl_contacts_only_radio.setChecked(false);
                        rl_everybody_radio.setChecked(false);
                        currentState=NOBODY;
                    }
                }
            });

            rl_contacts_only_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        rl_no_one_radio.setChecked(false);
                        rl_contacts_only_radio.setChecked(true);
                        rl_everybody_radio.setChecked(false);
                        currentState=MY_CONTACTS;
                    }
                }
            });
            rl_everybody_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isPressed()) {
                        rl_no_one_radio.setChecked(false);
                        rl_contacts_only_radio.setChecked(false);
                        rl_everybody_radio.setChecked(true);
                        currentState=EVERYONE;
                    }
                }
            });

            cancelTxt.setOnClickListener(this);
            okTxt = (TextView) findViewById(R.id.tv_ok);
            okTxt.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    // Copies the stored last-seen code into currentState, whichever setting the
                    // dialog was opened for, and changes nothing in Settings.
                    currentState=Settings.LAST_SEEN_STATUS;
                    dismiss();
                    break;
                case R.id.tv_ok:
                    if(which==lastSeen) {
                        // currentState may still hold a value from an earlier picker if the user
                        // taps OK without touching a radio button.
                        Settings.LAST_SEEN_STATUS = currentState;
                        ((MyApplication) getApplicationContext()).SaveSettings();

                        if (Settings.LAST_SEEN_STATUS == MY_CONTACTS) {
                            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
                        } else if (Settings.LAST_SEEN_STATUS == NOBODY) {
                            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
                        } else if (Settings.LAST_SEEN_STATUS == EVERYONE) {
                            last_seen_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
                        }
                    }else if(which==profilePhoto){
                        Settings.PROFILE_PHOTO = currentState;
                        ((MyApplication)getApplicationContext()).SaveSettings();
                        if(Settings.PROFILE_PHOTO==MY_CONTACTS){
                            profile_desc.setText(getResources().getString(R.string.privacy_detail_my_contacts));
                        }else if(Settings.PROFILE_PHOTO==NOBODY){
                            profile_desc.setText(getResources().getString(R.string.privacy_detail_nobody));
                        }else if(Settings.PROFILE_PHOTO==EVERYONE){
                            profile_desc.setText(getResources().getString(R.string.privacy_detail_every_one));
                        }
                    }
                    // Posts to the server before dismissing; the progress dialog then appears over
                    // the activity while this dialog closes.
                    updateLastSeenStatus();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}

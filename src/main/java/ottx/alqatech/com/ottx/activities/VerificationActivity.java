/*
 * Runs the phone-number verification step. It shows the number being checked and takes a
 * four-digit code, either typed into an OTP view or filled in from an SMS caught through the SMS
 * Retriever API. It posts that code, with the stored MSISDN and device id, to the server. On
 * success it copies the returned passwords into the static Settings fields, saves them, and after
 * a one-second pause opens ProfileUpdateActivity and broadcasts a SIP register request. A resend
 * button posts the customer-creation request again. Each successful resend raises a try count and
 * a start time in Settings, and these choose one of three wait lengths before the resend button
 * reappears.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.CommonUtils;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.SMSReceiver;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.TwoLevelCircularProgressBar;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.Constants;
import ottx.alqatech.com.ottx.job.NewSignUpApi;

/**
 * Acts as click listener for the verify, edit and resend views and as the listener that
 * SMSReceiver calls back with message text.
 */
public class VerificationActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {
    private TextView userNumber, timer, error, edit;
    private TextView reSendVerification;
    private Button btnVerify;
    private TwoLevelCircularProgressBar circularProgressBar;
    private CountDownTimer countDownTimer;
    private OtpTextView otpTextView;
    String TAG = getClass().getCanonicalName();
    /**
     * progressDialog is shared by both network calls. Their callbacks dismiss whichever instance
     * the field holds when they run.
     */
    SweetAlertDialog progressDialog, failureDialog;
    EditText edtVerificationCode;
    RelativeLayout timer_layout, buttonLayout;
    /**
     * Fades the error label from invisible to visible. It is set up in initializeUI to run 500 ms,
     * reverse and repeat three times, so the label blinks before being hidden again.
     */
    Animation anim = new AlphaAnimation(0.0f, 1.0f);
    int counter = 0;
    /**
     * Filled from the launching intent's extras in initializeUI. Only numberString is shown on
     * screen.
     */
    private String numberString, phoneNumber, countryCode;
    /**
     * Handed back to RegistrationActivity when the user edits the number. onCreate turns null into
     * an empty string.
     */
    String nameAndCode, edittextString;
    /**
     * Set back to null once a code has been delivered, so onDestroy does not unregister it a
     * second time.
     */
    private SMSReceiver smsReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_new);
        // initializeUI runs first because it finds the views and starts the resend timer that the
        // rest of the screen depends on.
        initializeUI();
        nameAndCode = getIntent().getStringExtra("isFromCountrySelected");
        edittextString = getIntent().getStringExtra("edittext");
        Log.e("VerificationActivity", nameAndCode + "   nameAndCode");
        // A missing extra becomes an empty string, so ChangeRegistrationStatusAndGoBack passes ""
        // rather than null back to RegistrationActivity.
        if (TextUtils.isEmpty(nameAndCode)) {
            Log.e("VerificationActivity", nameAndCode + "   nameAndCode isEmpty");
            nameAndCode = "";
        }
        if (TextUtils.isEmpty(edittextString)) {
            edittextString = "";
        }
        // Starts listening for the verification SMS as soon as the screen is built.
        startSMSListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from writing to views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (smsReceiver != null) {
            // The receiver is registered only if the retriever task succeeds. If it failed, the
            // field is still non-null, and unregisterReceiver throws IllegalArgumentException for
            // a receiver that was never registered, which the catch absorbs.
            try {
                unregisterReceiver(smsReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initializeUI() {
        // Created here so the resend path, which reuses this field, has a dialog even if no
        // verification has run yet.
        this.progressDialog = new SweetAlertDialog(this, 5);
        // Loads persisted values into Settings before formated_mobile_number and the timer fields
        // are read below.
        MyApplication.getInstance().ReadSettings();
        userNumber = findViewById(R.id.verification_user_number);
        timer = findViewById(R.id.timer);
        error = findViewById(R.id.error);
        edit = findViewById(R.id.edit);
        edtVerificationCode = findViewById(R.id.edtVerificationCode);
        buttonLayout = findViewById(R.id.buttonLayout);
        timer_layout = findViewById(R.id.timer_layout);
        circularProgressBar = findViewById(R.id.progress_bar);
        circularProgressBar.setProgressValue(0);
        otpTextView = findViewById(R.id.otp_view);
        btnVerify = findViewById(R.id.btnVerify);
        reSendVerification = findViewById(R.id.reSendVerification);
        anim.setDuration(500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);
        btnVerify.setOnClickListener(this);
        edit.setOnClickListener(this);
        reSendVerification.setOnClickListener(this);
        // The verify button is enabled only while exactly four digits are entered. A fifth
        // character or a deletion disables it again.
        otpTextView.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
                if (otpTextView.getOtp().length() == 4) {
                    btnVerify.setEnabled(true);
                } else {
                    btnVerify.setEnabled(false);
                }
            }

            @Override
            public void onOTPComplete(String otp) {
                // Completing the code submits it automatically through the same onClick path as a
                // manual tap.
                if (otpTextView.getOtp().length() == 4) {
                    btnVerify.performClick();
                }
            }
        });

        // When extras exist but carry no userNumber, the number label is left as the layout set
        // it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            numberString = bundle.getString("userNumber");
            phoneNumber = bundle.getString("phoneNumber");
            countryCode = bundle.getString("countryCode");
            if (numberString != null) {
                // Parentheses are stripped before formatting, so "(44)7000000000" is formatted as
                // "447000000000".
                userNumber.setText(Utilities.getForamttedNumberInternationalFormat(numberString.replace("(", "").replace(")", "")));
            }
        } else {
            // Without extras, the number saved in Settings from the registration step is shown
            // instead.
            userNumber.setText(Utilities.getForamttedNumberInternationalFormat(Settings.formated_mobile_number.replace("(", "").replace(")", "")));
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the error again once the blink sequence ends, so it only flashes.
                error.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Decides whether the resend button is shown now or a countdown runs first.
        checkTimerDuration();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Sends the entered code to the SMS-verification endpoint and handles the three status replies
     * on the UI thread.
     */
    void UserVerificationTask(String smsToken) {
        // Replaces the shared dialog, so later dismiss calls in this request's callbacks act on
        // this instance.
        progressDialog = new SweetAlertDialog(VerificationActivity.this, 5);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        progressDialog.setCancelable(false);
        progressDialog.setTitleText("" + getResources().getString(R.string.verifiyn));
        progressDialog.show();


        // Both device fields carry the same Settings.GcmRegId value, and DeviceType is always sent
        // as "1".
        RequestBody formBody = new FormBody.Builder().add("MSISDN", "" + Settings.UserMSISDN)
                .add("SmsToken", "" + smsToken)
                .add("Voip_Guid", Settings.GcmRegId)
                .add("DeviceGUID", Settings.GcmRegId)
                .add("DeviceType", "1").build();

        // The base address is the third entry of Settings.getUrls(). The resend request uses the
        // same entry.
        Log.d("APIIII", Settings.getUrls()[2] + Config.Sms_Verification_Url);
        final Request request = new Request.Builder().url(Settings.getUrls()[2] + Config.Sms_Verification_Url).post(formBody).build();
        OkHttpClient client = new OkHttpClient();
        // The client is passed through the helper before use, and the call goes out on the client
        // that the helper returns.
        client = MethodsToBeInUtility.getTrustedHttpClient(client);
        Call call = client.newCall(request);
        // OkHttp calls back on a background thread, so every dialog and view change below is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call arg0, final IOException e) {
                Log.e("onFailure", "" + e.toString());
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failureDialog = new SweetAlertDialog(VerificationActivity.this, SweetAlertDialog.ERROR_TYPE);
                        failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                        failureDialog.setCancelable(false);
                        failureDialog.setTitle(getResources().getString(R.string.error_msg_title));
                        failureDialog.show();
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final Call arg0, final Response response) throws IOException {
                // When Utilities.readBody returns null, the callback returns without changing the
                // UI.
                final String requestResult = Utilities.readBody(this, arg0, response);
                if (requestResult == null)
                    return;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            JSONObject json = new JSONObject(requestResult);
                            String status = json.getString("status");

                            // Status is matched case-insensitively. "successful" and "failure" get
                            // their own handling, and anything else blinks the error label.
                            if (status.equalsIgnoreCase("successful")) {

                                JSONArray customers = json.getJSONArray("customers");
                                if (customers != null && customers.length() > 0) {
                                    // Passwords are read from the second customers entry and the
                                    // user name from the first. A missing key throws into the
                                    // catch below and shows the authentication-failed dialog.
                                    JSONObject object = customers.getJSONObject(1);
                                    Settings.UserPassword = object.getString("Password");
                                    Settings.UserServicePassword = object.getString("ServicePassword");
                                    Settings.UserApiPassword = object.getString("api_password");
                                    Settings.UserChatPassword = object.getString("chat_password");
                                    Settings.UserRegisterStatus = Settings.userVerified;
                                    Settings.UserUiPass = object.getString("ui_password");
                                    JSONObject object1 = customers.getJSONObject(0);
                                    Settings.UserName = object1.getString("MSISDN");
                                    // This schedules navigation after a one-second delay, so the
                                    // voip password set just below is in Settings before that
                                    // delayed save runs.
                                    ChangeRegistrationStatus();
                                }
                                // Read even when customers is empty. The background NewSignUpApi
                                // job is queued only after this key parses.
                                Settings.UserVoipPassword = json.getString("voip_password");
                                MyApplication.getInstance().getMiscJobManager().addJobInBackground(new NewSignUpApi());

                            } else if (status.equalsIgnoreCase("failure")) {
                                String description = json.getString("description");
                                failureDialog = new SweetAlertDialog(VerificationActivity.this, SweetAlertDialog.ERROR_TYPE);
                                failureDialog.setTitleText(getResources().getString(R.string.error_msg_title));
                                failureDialog.setContentText(description);
                                failureDialog.setCancelable(false);
                                failureDialog.show();

                                // Dismissing the failure dialog clears the entered digits and asks
                                // for the keyboard, so the user can retype the code.
                                failureDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        if (failureDialog.isShowing()) {
                                            failureDialog.dismiss();
                                            otpTextView.setOTP("");
                                            showKeyboard();
                                        }
                                    }
                                });
                                progressDialog.dismiss();
                            } else {
                                progressDialog.dismissWithAnimation();
                                error.setVisibility(View.VISIBLE);
                                error.startAnimation(anim);
                            }

                        } catch (Exception e) {
                            progressDialog.dismiss();
                            MethodsToBeInUtility.ShowErrorDialog(VerificationActivity.this, getString(R.string.error_msg_authentication_failed), getString(R.string.error_msg_title));
                            otpTextView.setOTP("");
                        }
                    }
                });

            }
        });

    }

    /**
     * Sets the window's soft-input mode so the keyboard is kept visible.
     */
    void showKeyboard() {
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Shows the code-verified dialog, resets the resend back-off state, and after one second saves
     * again, opens profile setup, triggers SIP registration and closes this screen.
     */
    void ChangeRegistrationStatus() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(VerificationActivity.this, 2);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        pDialog.setTitleText(getResources().getString(R.string.code_verified));

        // Zeroing the try count and start time means a later registration starts with no
        // countdown. With a start time of 0, checkTimerSettings sees far more than any wait has
        // elapsed.
        Settings.Registration_timer_try = 0;
        Settings.formated_mobile_number = "";
        Settings.RegistrationTimerStartsAt = 0;


        // First save covers the verification fields already set. The delayed save below also picks
        // up values set after this method returns, such as UserVoipPassword.
        MyApplication.getInstance().SaveSettings();
        pDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.dismiss();
            }
        });

        pDialog.setCancelable(false);
        pDialog.show();
        progressDialog.dismiss();

        // The one-second delay lets the success dialog show before the activity changes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                if (pDialog != null) {
                    pDialog.dismiss();
                }
                ((MyApplication) getApplicationContext()).SaveSettings();

                Intent intent = new Intent(VerificationActivity.this, ProfileUpdateActivity.class);
                startActivity(intent);
                // The broadcast is sent after ProfileUpdateActivity is started and before this
                // activity finishes.
                registerSip();
                finish();
            }
        }, 1000);
    }

    /**
     * Asks, through a broadcast carrying the SIP action and register message type, whatever
     * receiver handles that action to register with the SIP server.
     */
    private void registerSip() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_TYPE_SIP);
        intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SIP_REGISTER);
        sendBroadcast(intent);
    }

    /**
     * Resends the code by posting the customer-creation request again. It uses the stored MSISDN
     * and country code, with empty email and names.
     */
    void userRegistrationTask() {
        // Reuses whichever dialog the field holds, either the one from initializeUI or the last
        // verification request's.
        progressDialog.setTitle(getResources().getString(R.string.sending_code_again));
        progressDialog.show();

        FormBody.Builder requestBody = new FormBody.Builder().add("MSISDN", "" + Settings.UserMSISDN)
                .add("Email", "")
                .add("DeviceType", "1")
                .add("Country_Code", "" + Settings.UserCountryCode)
                .add("FirstName", "")
                .add("LastName", "");

        Log.d("APIIII", Settings.getUrls()[2] + Config.Create_Customer_Url);
        RequestBody formBody = requestBody.build();

        OkHttpClient client = new OkHttpClient();
        client = MethodsToBeInUtility.getTrustedHttpClient(client);
        final Call call = client.newCall(new Request.Builder().url(Settings.getUrls()[2] + Config.Create_Customer_Url).post(formBody).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException e) {
                Log.e("TAG", "" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        failureDialog = new SweetAlertDialog(VerificationActivity.this, SweetAlertDialog.ERROR_TYPE);
                        failureDialog.setTitleText(getResources().getString(R.string.failure_message));
                        failureDialog.setCancelable(false);
                        failureDialog.setTitle(getResources().getString(R.string.error_msg_title));
                        failureDialog.show();
                        progressDialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(final Call arg0, Response response) throws IOException {
                final String requestResult = Utilities.readBody(this, arg0, response);
                if (requestResult == null)
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = null;
                            Log.e("requestResult", requestResult);
                            jsonObject = new JSONObject(requestResult);
                            Log.e("jsonObject", new Gson().toJson(jsonObject));
                            String status = jsonObject.getString("status");
                            if (status.equalsIgnoreCase("successful")) {

                                JSONArray customers = jsonObject.getJSONArray("customers");
                                if (customers != null && customers.length() > 0) {
                                    // The try count is raised before the wait is chosen. A first
                                    // resend moves the count from 0 to 1, so checkTimerDuration
                                    // picks the first wait length and a fresh countdown starts.
                                    incrementTimer();
                                    checkTimerDuration();
                                    // Takes the returned number and country code from the first
                                    // customers entry, so the stored values follow what the server
                                    // now holds.
                                    JSONObject object = customers.getJSONObject(0);
                                    String MSISDN = object.getString("MSISDN");
                                    String country = object.getString("country_code");
                                    Settings.FirstName = object.getString("FirstName");
                                    Settings.LastName = object.getString("LastName");
                                    ChangeRegistrationStatus(country, MSISDN);
                                } else {
                                    // A successful status with an empty customers array is treated
                                    // as a failure.
                                    failureDialog = Utilities.showFailureMessage(VerificationActivity.this, progressDialog);
                                }
                            } else if (status.equalsIgnoreCase("failure")) {
                                String description = jsonObject.getString("description");
                                failureDialog = new SweetAlertDialog(VerificationActivity.this, SweetAlertDialog.ERROR_TYPE);
                                failureDialog.setTitleText(getResources().getString(R.string.error_msg_title));
                                failureDialog.setContentText(description);
                                failureDialog.setCancelable(false);
                                failureDialog.show();
                                progressDialog.dismiss();
                            } else {
                                failureDialog = Utilities.showFailureMessage(VerificationActivity.this, progressDialog);
                            }

                        } catch (Exception e) {
                            // Any parse error or missing key shows the same generic failure as an
                            // unknown status.
                            failureDialog = Utilities.showFailureMessage(VerificationActivity.this, progressDialog);
                        }
                    }
                });
            }
        });

    }

    /**
     * Confirms the resend and stores the server's country code and MSISDN as a registered, not yet
     * verified, user.
     */
    void ChangeRegistrationStatus(final String code, final String msisdn) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(VerificationActivity.this, 2);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        pDialog.setTitleText(getResources().getString(R.string.code_again_sent));
        pDialog.setContentText(getResources().getString(R.string.check_message));
        pDialog.setCancelable(false);
        // Closing the dialog brings the keyboard back for entering the new code.
        pDialog.setConfirmButton(getResources().getString(R.string.dialog_ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.dismissWithAnimation();
                showKeyboard();

            }
        });

        pDialog.show();

        progressDialog.dismiss();

        Settings.UserRegisterStatus = Settings.userRegistered;
        Settings.UserCountryCode = code;
        Settings.UserMSISDN = msisdn;
        // The chat id joins the MSISDN and the second Settings URL entry with "@", for example
        // "447000000000@host".
        Settings.UserChatJID = Settings.UserMSISDN + "@" + Settings.getUrls()[1];
        ((MyApplication) getApplicationContext()).SaveSettings();

    }


    /**
     * Routes the three registered click targets. The verify and resend actions check connectivity
     * first and otherwise show the no-internet dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnVerify:
                String code = "";
                // A tap with fewer than four digits does nothing, which also guards the
                // auto-submit from onOTPComplete.
                if (otpTextView.getOtp().length() == 4) {
                    code = otpTextView.getOtp();
                    if (MethodsToBeInUtility.isNetworkAvailable(this)) {
                        UserVerificationTask(code);
                    } else {
                        Utilities.showInternetErrorDialog(this);
                    }
                }

                break;
            case R.id.edit:
                // The edit link goes straight back, without the confirmation that EditDialog
                // offers.
                ChangeRegistrationStatusAndGoBack();
                break;
            case R.id.reSendVerification:
                if (MethodsToBeInUtility.isNetworkAvailable(this)) {
                    userRegistrationTask();
                } else {
                    Utilities.showInternetErrorDialog(this);
                }
                break;
        }
    }

    /**
     * Clears the registration status, saves it, and reopens RegistrationActivity with the original
     * extras so the user can change the number.
     */
    void ChangeRegistrationStatusAndGoBack() {

        Settings.UserRegisterStatus = 0;
        ((MyApplication) getApplicationContext()).SaveSettings();
        Intent intent = new Intent(VerificationActivity.this, RegistrationActivity.class);
        intent.putExtra("isFromCountrySelected", nameAndCode);
        // The entered-text value travels back under the "phoneNumber" key.
        intent.putExtra("phoneNumber", edittextString);
        startActivity(intent);
        finish();


    }

    /**
     * Asks the user to confirm before going back to edit the number. Confirming runs
     * ChangeRegistrationStatusAndGoBack, and the cancel button just closes the dialog.
     */
    public void EditDialog() {

        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.confirmation_heading));
        pDialog.setCancelable(false);
        pDialog.setContentText(getResources().getString(R.string.confirmation_numebr));
        pDialog.setConfirmButton(getResources().getString(R.string.confirm_button), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.dismissWithAnimation();
                ChangeRegistrationStatusAndGoBack();
            }
        });

        pDialog.setCancelButton(getResources().getString(R.string.no_text), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                pDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    /**
     * Compares the time since the last resend with nTime. For example, with nTime 60000 and a
     * start 20000 ms ago, the timer layout shows and a 40000 ms countdown starts. Past nTime, the
     * resend button shows at once.
     */
    void checkTimerSettings(long nTime) {
        if (System.currentTimeMillis() - Settings.RegistrationTimerStartsAt > nTime) {
            timer_layout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            timer_layout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);

            long counter = nTime - (System.currentTimeMillis() - Settings.RegistrationTimerStartsAt);
            startCountDown(counter);
        }
    }

    /**
     * Records one more resend and restarts the wait from now, then saves, so the count and start
     * time survive the activity being recreated.
     */
    private void incrementTimer() {
        Settings.Registration_timer_try += 1;
        Settings.RegistrationTimerStartsAt = System.currentTimeMillis();
        MyApplication.getInstance().SaveSettings();
    }

    /**
     * A try count of 1 picks the first wait length and 2 the second. Any other count, including 0
     * and 3 or more, picks the third.
     */
    void checkTimerDuration() {
        if (Settings.Registration_timer_try == 1) {
            checkTimerSettings(Settings.Registration_Timer_Time_One_Minute);
        } else if (Settings.Registration_timer_try == 2) {
            checkTimerSettings(Settings.Registration_Timer_Time_Ten_minute);
        } else {
            checkTimerSettings(Settings.Registration_Timer_Time_one_hour);
        }
    }

    /**
     * Runs a one-second-tick countdown that fills the circular bar and shows mm:ss. For 40000 ms,
     * numberOfSeconds is 40 and factor is 2.5. At 39000 ms left, the bar shows round(1 × 2.5) = 3
     * and the text shows "00:39".
     */
    public void startCountDown(long value) {

        int numberOfSeconds = (int) value / 1000;
        final float factor = 100.0f / numberOfSeconds;
        countDownTimer = new CountDownTimer(value, 1000) {
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and seconds for the label. For example,
                // 125000 ms shows as "02:05".
                long seconds = millisUntilFinished / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                int secondsRemaining = (int) (millisUntilFinished / 1000);


                // share of the countdown already elapsed, in percent
                int progressPercentage = Math.round((numberOfSeconds - secondsRemaining) * factor);
                Log.e("numberOfSeconds", "" + numberOfSeconds);
                Log.e("secondsRemaining", "" + secondsRemaining);
                Log.e("factor", "" + factor);
                Log.e("progressPercentage", "" + progressPercentage);
                Log.e("----------", "---------------------------------------------------");

                circularProgressBar.setProgressValue(progressPercentage);
                String timeInString;
                timeInString = String.format("%02d:%02d", minutes, seconds);
                timer.setText(timeInString);
            }

            // At the end the bar is reset and the resend button replaces the timer.
            public void onFinish() {
                circularProgressBar.setProgressValue(0);
                timer.setText("00:00");
                timer_layout.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
            }

        }.start();
    }

    /**
     * Starts the Play services SMS retriever. The receiver is registered only after the retriever
     * reports success, so the filter gets its action inside that callback.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            final IntentFilter intentFilter = new IntentFilter();

            final Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
                    registerReceiver(smsReceiver, intentFilter);
                }
            });
            // If the retriever cannot start, no receiver is registered and the code must be typed
            // by hand.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls a four-digit code from the message text and puts it into the OTP view only if one was
     * found. The receiver is then unregistered in either case and the field cleared, so onDestroy
     * skips it.
     */
    @Override
    public void onOTPReceived(String otp) {
        String passCode = extractPassCode(otp);
        if (!TextUtils.isEmpty(passCode)) {
            otpTextView.setOTP(passCode);
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * A retriever timeout changes nothing on screen, so the user can still type the code.
     */
    @Override
    public void onOTPTimeOut() {

    }

    /**
     * A receive error changes nothing on screen, so manual entry stays available.
     */
    @Override
    public void onOTPReceivedError(String error) {

    }

    /**
     * Asks for a four-digit code, matching the length the OTP view and verify button require.
     */
    private String extractPassCode(final String sms) {
        return CommonUtils.extractCode(sms, 4);
    }

}

/*
 * Lets a user confirm a changed phone number by typing a four-digit SMS code into four
 * one-character fields, and resends the code on request. The activity is the shared text watcher,
 * key listener and click listener for all four fields. Typing moves focus forward, delete moves it
 * back, and both refresh cached copies of each field's text. Verify posts those cached digits to
 * the SMS verification endpoint; on success it stores the returned credentials in Settings and
 * opens the main screen. Resend posts the customer form again and stores the returned number
 * without leaving. Each request runs on an OkHttp background thread and handles its result back on
 * the UI thread.
 */
package ottx.alqatech.com.ottx.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.constants.Constants;

/**
 * A single instance handles events for all four digit fields and both buttons, so each callback
 * reads every field instead of relying on the view that fired it.
 */
public class VerificationCodeAfterNumberChange extends AppCompatActivity implements TextWatcher, View.OnKeyListener, View.OnClickListener{
    String TAG = getClass().getCanonicalName();
    EditText edtVerificationCode;
    private TextView userNumber,reSendVerification;
    /**
     * Filled from intent extras in initializeUI: numberString is only displayed, while phoneNumber
     * and countryCode are sent by the resend request and can be null when no extras arrive.
     */
    private String numberString,phoneNumber,countryCode;
    private Button btnVerify;
    private EditText digit1Edt,digit2Edt,digit3Edt,digit4Edt;
    /**
     * Cached text of each digit field, null until the first text change or delete key; onClick
     * builds the PIN from these, not from the fields directly.
     */
    private String digit1Str,digit2Str,digit3Str,digit4Str;
    /**
     * Shared by both requests; each request replaces it with a new dialog, and the callbacks
     * dismiss whichever one is current.
     */
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verification_code_after_number_change);
        edtVerificationCode = (EditText) findViewById(R.id.edtVerificationCode);
        initializeUI();

    }
    private void initializeUI() {
        userNumber = (TextView) findViewById(R.id.verification_user_number);
        digit1Edt = (EditText) findViewById(R.id.digit1Edt);
        digit2Edt = (EditText) findViewById(R.id.digit2Edt);
        digit3Edt = (EditText) findViewById(R.id.digit3Edt);
        digit4Edt = (EditText) findViewById(R.id.digit4Edt);

        btnVerify = (Button) findViewById(R.id.btnVerify);
        reSendVerification = (TextView) findViewById(R.id.reSendVerification);

        btnVerify.setOnClickListener(this);
        reSendVerification.setOnClickListener(this);

        // The same watcher and key listener go on every field, so typing in any field re-runs the
        // checks over all four.
        digit1Edt.addTextChangedListener(this);
        digit1Edt.setOnKeyListener(this);
        digit2Edt.addTextChangedListener(this);
        digit2Edt.setOnKeyListener(this);
        digit3Edt.addTextChangedListener(this);
        digit3Edt.setOnKeyListener(this);
        digit4Edt.addTextChangedListener(this);
        digit4Edt.setOnKeyListener(this);

        digit1Edt.requestFocus();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            numberString = extras.getString("userNumber");
            phoneNumber = extras.getString("phoneNumber");
            countryCode = extras.getString("countryCode");
            // Only the parentheses are removed for display, e.g. "(+1) 555" becomes "+1 555".
            if (numberString != null)
                userNumber.setText("SMS code has been sent to this number\n" + numberString.replace("(", "").replace(")", ""));
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKey(View view, final int i, KeyEvent keyEvent) {

        // On delete, move focus back to the previous empty digit field
        if (i == KeyEvent.KEYCODE_DEL) {

            if (digit4Str != null && digit4Str.length() == 0)
                digit3Edt.requestFocus();
            if (digit3Str != null && digit3Str.length() == 0)
                digit2Edt.requestFocus();
            if (digit2Str != null && digit2Str.length() == 0)
                digit1Edt.requestFocus();
            if (digit1Str != null && digit1Str.length() == 0)
                MethodsToBeInUtility.hideSoftKeyboard(this, digit1Edt);

            // The cache is refreshed after the focus moves so the next delete compares against the
            // fields as they are now.
            digit1Str = digit1Edt.getText().toString();
            digit2Str = digit2Edt.getText().toString();
            digit3Str = digit3Edt.getText().toString();
            digit4Str = digit4Edt.getText().toString();

        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (digit1Edt.getText().length() == 1)
            digit2Edt.requestFocus();
        if (digit2Edt.getText().length() == 1)
            digit3Edt.requestFocus();
        if (digit3Edt.getText().length() == 1)
            digit4Edt.requestFocus();
        if (digit4Edt.getText().length() == 1)
            MethodsToBeInUtility.hideSoftKeyboard(this, digit4Edt);

        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Posts the stored number, API password, the entered token and the registration id as both
     * device identifiers to the verification URL, under a progress dialog.
     */
    void UserVerificationTask(String smsToken) {
        dialog = new ProgressDialog(VerificationCodeAfterNumberChange.this);
        dialog.setMessage(getString(R.string.verifying_code));
        dialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("MSISDN", "" +Settings.UserMSISDN)
                .add("api_password",""+ Settings.UserApiPassword)
                .add("SmsToken", "" +smsToken)
                .add("Voip_Guid",  Settings.GcmRegId)
                .add("DeviceGUID", Settings.GcmRegId)
                .add("DeviceType", "1")
                .build();

        OkHttpClient client = MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient());
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Sms_Verification_Url)
                .post(formBody)
                .build();
        // enqueue returns at once and calls back on a background thread, so every view and dialog
        // update is posted through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_authentication_failed),getString(R.string.error_msg_title));
                        // On a network failure all four fields are cleared and focus returns to
                        // the first one, so the user re-enters the full code.
                        digit4Edt.setText("");
                        digit3Edt.setText("");
                        digit2Edt.setText("");
                        digit1Edt.setText("");
                        digit1Edt.requestFocus();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the background thread, because string() blocks and a
                // response body can be consumed only once.
                final String requestResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }


                        try {
                            JSONObject result = new JSONObject(requestResult);
                            String status = result.getString("status");
                            // Success needs a JSON object whose "status" equals "successful" in
                            // any letter case; any other status clears the fields and shows the
                            // authentication error.
                            if (status.equalsIgnoreCase("successful")) {
                                JSONArray customerArray = result.getJSONArray("customers");

                                if (customerArray != null && customerArray.length() > 0) {
                                    // Passwords come from element 1 and the user name from element
                                    // 0. A one-element array makes getJSONObject(1) throw, and the
                                    // catch below treats that as a failed verification.
                                    JSONObject customerObject = customerArray.getJSONObject(1);


                                    Settings.UserPassword = customerObject.getString("Password");
                                    Settings.UserServicePassword = customerObject.getString("ServicePassword");
                                    Settings.UserApiPassword = customerObject.getString("api_password");
                                    Settings.UserChatPassword = customerObject.getString("chat_password");
                                    Settings.UserRegisterStatus = Settings.userVerified;
                                    Settings.UserUiPass=customerObject.getString("ui_password");
                                    // This overwrites the previous assignment, so
                                    // userProfileSynced is the status that gets saved.
                                    Settings.UserRegisterStatus = Settings.userProfileSynced;

                                    // UserName is assigned only after this save; it is persisted
                                    // by the save inside ChangeRegistrationStatus.
                                    MyApplication.getInstance().SaveSettings();

                                    customerObject = customerArray.getJSONObject(0);
                                    Settings.UserName = customerObject.getString("MSISDN");


                                    ChangeRegistrationStatus();
                                }
                            } else {
                                digit3Edt.setText("");
                                digit2Edt.setText("");
                                digit1Edt.setText("");
                                digit4Edt.setText("");
                                digit1Edt.requestFocus();
                                MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_authentication_failed),getString(R.string.error_msg_title));
                            }

                        } catch (Exception ex) {
                            digit4Edt.setText("");
                            digit3Edt.setText("");
                            digit2Edt.setText("");
                            digit1Edt.setText("");
                            digit1Edt.requestFocus();
                            MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_authentication_failed),getString(R.string.error_msg_title));
                        }
                    }
                });
            }
        });

    }
    /**
     * Clears the change-number flag and saves it. It opens the main screen with CLEAR_TOP,
     * reconnects chat and asks for SIP registration, then finishes so Back does not return here.
     */
    void ChangeRegistrationStatus(){
        Settings.CHANGE_NUMBER_FLAG=0;
        ((MyApplication) getApplicationContext()).SaveSettings();
        Intent intent = new Intent(this, MainActivityNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ((MyApplication) getApplicationContext()).connectXMPP(true);
        registerSip();
        finish();
    }
    /**
     * Sends an app-wide broadcast with the SIP action and a register message for any receiver
     * listening for that action.
     */
    private void registerSip() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_TYPE_SIP);
        intent.putExtra(Constants.MESSAGE_VALUE, Constants.MESSAGE_TYPE_SIP_REGISTER);
        sendBroadcast(intent);
    }
    /**
     * Resends the code by posting the new number, country code, email and names to the
     * create-customer URL. Success only updates the stored identity and keeps this screen open for
     * code entry.
     */
    void userRegistrationTask(){
        dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.sending_sms));
        dialog.show();
        FormBody formBody = new FormBody.Builder()
                .add("MSISDN", "" + phoneNumber)
                .add("Email", Settings.USER_EMAIL)
                .add("Country_Code", "" + countryCode)
                .add("FirstName", Settings.FirstName)
                .add("LastName", Settings.LastName)

                .build();

        OkHttpClient client = MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient());
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.Create_Customer_Url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_registration_failed),getString(R.string.error_msg_title));
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String requestResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        try {
                            JSONObject result = new JSONObject(requestResult);
                            String status = result.getString("status");
                            if (status.equalsIgnoreCase("successful")) {
                                JSONArray customerArray = result.getJSONArray("customers");

                                if (customerArray != null && customerArray.length() > 0) {
                                    JSONObject customerObject = customerArray.getJSONObject(0);
                                    String UserName = customerObject.getString("MSISDN");
                                    String Country_code = customerObject.getString("country_code");
                                    // Success records the number and country code the server
                                    // returned, not the values that were sent.
                                    ChangeRegistrationStatus(Country_code,UserName);
                                }
                            } else {
                                MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_registration_failed),getString(R.string.error_msg_title));
                            }

                        } catch (Exception ex) {
                            MethodsToBeInUtility.ShowErrorDialog(VerificationCodeAfterNumberChange.this, getString(R.string.error_msg_registration_failed),getString(R.string.error_msg_title));
                        }
                    }
                });
            }
        });
    }
    /**
     * Stores the server's number as the user's MSISDN and builds the chat JID from it and element
     * 1 of the URL array, e.g. "15550001" and host "h" give "15550001@h".
     */
    void ChangeRegistrationStatus(String Country_code,String UserName){

        Settings.UserRegisterStatus=Settings.userRegistered;
        Settings.UserCountryCode=Country_code;
        Settings.UserMSISDN=UserName;
        Settings.UserChatJID = Settings.UserMSISDN+"@"+Settings.getUrls()[1];
        ((MyApplication) getApplicationContext()).SaveSettings();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnVerify:
                // Verify does nothing unless every field holds exactly one character; partial
                // input is ignored without a message.
                if (digit1Edt.getText().length() == 1 && digit2Edt.getText().length() == 1 && digit3Edt.getText().length() == 1 && digit4Edt.getText().length() == 1) {

                    // The cached digits are joined in field order, e.g. "1", "2", "3", "4" gives
                    // the token "1234".
                    String pinStr = this.digit1Str + this.digit2Str + this.digit3Str + this.digit4Str;
                    UserVerificationTask(pinStr);
                }
                break;
            // Resend takes no input from the digit fields; it reuses the number and country code
            // received in the extras.
            case R.id.reSendVerification:

                userRegistrationTask();
                break;

        }
    }
}

/*
 * Collects a four-digit verification code in four one-character fields, moving focus forward as
 * digits are typed and backward on delete, and sends the joined code to the server once the fourth
 * field is filled. The journey code read from the hosting PassCodeActivty sets the title and the
 * email shown, and decides what a successful check does. Journey 4102 goes on to save the recovery
 * email and show a success dialog that finishes the activity. Any other journey posts a
 * MessageEvent with status 43211 carrying the email. The email can also arrive as an EventBus
 * event with status 98342, so the fragment is registered only between onStart and onStop. Each
 * network call completes on OkHttp's background thread and switches to the UI thread through the
 * activity, returning early if the fragment is no longer attached.
 */
package ottx.alqatech.com.ottx.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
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
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;

/**
 * A simple {@link Fragment} subclass.
 */
public class RecoveryPasscodeVerification extends Fragment implements TextWatcher, View.OnKeyListener, View.OnClickListener {

    /**
     * Fades from fully transparent to opaque. initializeUI gives it a 500 ms run, reverse mode and
     * three repeats, so one start plays in, out, in, out.
     */
    Animation anim = new AlphaAnimation(0.0f, 1.0f);
    /**
     * Created once in initializeUI and shared by all three requests for showing and stopping the
     * loading spinner.
     */
    SweetAlertDialog progressDialog;
    private TextView title1;
    private TextView email_entered;
    private Button btn_cancel;
    private EditText digit1Edt, digit2Edt, digit3Edt, digit4Edt;
    /**
     * Snapshots of the four fields' text, null until the first key or text event. onKey reads them
     * to learn what each field held before the current delete, so every handler refreshes them
     * after its own work.
     */
    private String digit1Str, digit2Str, digit3Str, digit4Str;
    private Button resendCode;

    /**
     * First set from the "KEY_PASS" argument in onCreate, then replaced in initializeUI by the
     * host activity's value. The shown code acts on 124, 4172 and 4102.
     */
    int userJourney ;
    private String emailString;
    /**
     * Sent as recovery_email by storeCode and updateEmail and posted with event 43211. It stays
     * empty unless initializeUI copies the saved email or event 98342 supplies one.
     */
    private String email = "";

    public RecoveryPasscodeVerification() {
        // Required empty public constructor
    }

    /**
     * Runs after onCreate, so the userJourney set from arguments is overwritten inside
     * initializeUI.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.verification_code_dialog, container, false);
        initializeUI(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without arguments userJourney stays 0 until initializeUI reads it from the activity.
        if (getArguments() != null) {
            userJourney = getArguments().getInt("KEY_PASS");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The keyboard appears about half a second later, because showKeyboard posts with a delay.
        showKeyboard(digit1Edt,true);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events arrive only while the
        // fragment is started and its views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the text view can be set directly. Events with any status
     * other than 98342 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getstatus() == 98342) {
            email = messageEvent.getdata();
            email_entered.setText(email);
            showKeyboard(digit1Edt,true);
        }

    }

    private void initializeUI(View view) {
        title1 = view.findViewById(R.id.title1);
        email_entered = view.findViewById(R.id.email_entered);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        digit1Edt = view.findViewById(R.id.digit1Edt);
        digit2Edt = view.findViewById(R.id.digit2Edt);
        digit3Edt = view.findViewById(R.id.digit3Edt);
        digit4Edt = view.findViewById(R.id.digit4Edt);
        resendCode =  view.findViewById(R.id.resendCode);
        resendCode.setOnClickListener(this);

        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);

        anim.setDuration(500); //You can manage the blinking time with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(3);

        // The host must be a PassCodeActivty, or this cast throws ClassCastException.
        userJourney = ((PassCodeActivty)getActivity()).userJourney;
        Log.e("userJourney", "RecoveryPasscodeVerification:  "+userJourney);
        // In the change-email journey (4102) the field is not filled from the saved email. It
        // stays empty unless event 98342 supplies one, even though the saved email is displayed
        // below.
        if(userJourney != 4102 && !TextUtils.isEmpty(Settings.USER_EMAIL)){
            email = Settings.USER_EMAIL;
        }
        // Journeys other than 124, 4172 and 4102 keep the layout's default title.
        if(userJourney == 124){
            title1.setText(getResources().getString(R.string.passcode_setup_title));
        }else if(userJourney == 4172) {
            title1.setText(getResources().getString(R.string.forget_passcode));
            email_entered.setText(Settings.USER_EMAIL);
        }else if(userJourney == 4102){
            title1.setText(getResources().getString(R.string.change_email));
            email_entered.setText(Settings.USER_EMAIL);
        }
        // The fragment is the listener for all four fields, so the handlers cannot tell which
        // field fired and check every field each time.
        digit1Edt.addTextChangedListener(this);
        digit1Edt.setOnKeyListener(this);
        digit2Edt.addTextChangedListener(this);
        digit2Edt.setOnKeyListener(this);
        digit3Edt.addTextChangedListener(this);
        digit3Edt.setOnKeyListener(this);
        digit4Edt.addTextChangedListener(this);
        digit4Edt.setOnKeyListener(this);

        digit1Edt.requestFocus();

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        showKeyboard(digit1Edt,true);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if(digit4Str != null) {
                    if (digit4Str.length() == 0) {
                        digit4Edt.setBackgroundResource(R.drawable.round_corner_border);
                        digit3Edt.requestFocus();
                    }
                }
                if(digit3Str != null) {
                    if(digit3Str.length() == 0) {
                        digit2Edt.requestFocus();
                        digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
                    }
                }
                if(digit2Str != null) {
                    if (digit2Str.length() == 0) {
                        digit1Edt.requestFocus();
                        digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
                    }
                }
                if(digit1Str != null) {
                    if (digit1Str.length() == 0) {
                        MethodsToBeInUtility.hideSoftKeyboard(getActivity(),digit1Edt);
                        digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
                    }
                }

                // Refreshes the snapshots so the next delete compares against the current text.
                digit1Str = digit1Edt.getText().toString();
                digit2Str = digit2Edt.getText().toString();
                digit3Str = digit3Edt.getText().toString();
                digit4Str = digit4Edt.getText().toString();

                break;

            default:
                break;
        }
        // Returning false leaves the key to the EditText, so delete still removes the character
        // itself.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Captures every field before an edit. onKey later depends on these values when no
        // onTextChanged has run since.
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Any field holding one character gets the shadow background and passes focus to the next.
        // The checks run in order, so one change can step focus through several filled fields.
        if (digit1Edt.getText().length()==1)
        {
            digit1Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit2Edt.requestFocus();
        }

        if (digit2Edt.getText().length()==1)
        {
            digit2Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit3Edt.requestFocus();
        }
        if (digit3Edt.getText().length()==1)
        {
            digit3Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            digit4Edt.requestFocus();
        }
        // Whenever the fourth field holds a digit, any text change triggers validate and a
        // request. This is why the clearing code empties the fourth field first: the later clears
        // of fields 3 to 1 then see it empty and do not resend.
        if (digit4Edt.getText().length()==1)
        {
            digit4Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            MethodsToBeInUtility.hideSoftKeyboard(getActivity(),digit4Edt);
            validate();
        }

        // Stores the post-change text for the next beforeTextChanged or onKey comparison.
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                ((PassCodeActivty)requireActivity()).showConfirmationDialog(() -> {
                    showKeyboard(digit1Edt, true);
                });
                break;
            case R.id.resendCode:
                // Asks the server to send a new code to the current email, which may still be
                // empty.
                updateEmail();
                break;
            default:
                break;
        }
    }


    /**
     * Posts the MSISDN, API password and code to the third configured base URL. On a "successful"
     * status it either stores the email (journey 4102) or posts event 43211. On any other status
     * it clears the fields and shows the server's description.
     */
    private void verifyCode(final String code) {
        Utilities.showLoading(progressDialog, getActivity());

        OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());

        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserMSISDN)
                .add("api_password", Settings.UserApiPassword)
                .add("verification_code", code)
                .build();

        final Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.SEND_VERIFICATION_CODE_PASSCODE)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Runs on an OkHttp worker thread, so the toast is posted to the UI thread.
                Utilities.stopLoading(progressDialog, getActivity());
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the background thread, before switching threads. It can
                // be consumed only once.
                final String requestResult = response.body().string();
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(requestResult);
                            Log.e("jsonObject","/customer/validate_verification_code  "+ new Gson().toJson(jsonObject) );
                            // The status is compared ignoring case. A missing status or
                            // description key throws JSONException, which falls to the generic
                            // toast below.
                            if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                                if(userJourney == 4102)
                                {
                                    // The spinner is left showing, because storeCode shows it
                                    // again and stops it when its own request ends.
                                    storeCode();
                                }else{
                                    Utilities.stopLoading(progressDialog, getActivity());
                                    EventBus.getDefault().post(new MessageEvent(43211, email));
                                }

                            } else {
                                Utilities.stopLoading(progressDialog, getActivity());
                                // Fields are cleared from 4 down to 1 so no clear sees a filled
                                // fourth field and triggers validate again.
                                digit4Edt.setText("");
                                digit3Edt.setText("");
                                digit2Edt.setText("");
                                digit1Edt.setText("");
                                digit4Edt.setBackgroundResource(R.drawable.round_corner_border);
                                digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
                                digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
                                digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
                                digit1Edt.requestFocus();
                                Toast.makeText(getActivity(), jsonObject.getString("description"), Toast.LENGTH_SHORT).show();
                                showKeyboard(digit1Edt,true);

                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            Utilities.stopLoading(progressDialog, getActivity());
                        }
                    }
                });

            }
        });
    }

    /**
     * Reads all four fields afresh instead of trusting the snapshots. Digits 1, 2, 3 and 4 become
     * the code "1234". An empty field or no network shows a toast and sends nothing.
     */
    private void validate() {

        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();

        if (TextUtils.isEmpty(digit1Str) || TextUtils.isEmpty(digit2Str) || TextUtils.isEmpty(digit3Str) || TextUtils.isEmpty(digit4Str)) {
            Toast.makeText(getActivity(), "Please enter proper code", Toast.LENGTH_SHORT).show();
        } else {
            if (Utilities.isNetworkAvailable(getActivity())) {
                verifyCode(digit1Str + digit2Str + digit3Str + digit4Str);

            } else {
                Toast.makeText(getActivity(), "Please check your internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Second step of journey 4102 after the code is accepted. Sends the recovery email with action
     * type ACTION_CODE_UPDATE to the passcode-data endpoint.
     */
    private void storeCode(){
        showKeyboard(digit4Edt,false);
        Utilities.showLoading(progressDialog, getActivity());

        OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());

        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("recovery_email", email)
                .add("action_type", "ACTION_CODE_UPDATE")
                .build();

        final Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.UPDATE_PASS_CODE_DATA)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utilities.stopLoading(progressDialog, getActivity());
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String requestResult = response.body().string();
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(requestResult);
                            if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, getActivity());
                                // The new email is written to Settings and saved through the
                                // application before the success dialog appears, so it is kept
                                // even if the dialog is never confirmed.
                                Settings.USER_EMAIL = email;
                                ((MyApplication)getActivity().getApplicationContext()).SaveSettings();
                                showSuccessDialog();
                            } else {
                                Utilities.stopLoading(progressDialog, getActivity());
                                Toast.makeText(getActivity(), jsonObject.getString("description"), Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            Utilities.stopLoading(progressDialog, getActivity());
                        }
                    }
                });
            }
        });
    }


    /**
     * Cannot be cancelled by back or outside tap, so only the OK button closes it. OK then
     * finishes the host activity and ends the flow.
     */
    void showSuccessDialog() {
        SweetAlertDialog successDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
        successDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        successDialog.setTitleText(getResources().getString(R.string.email_successfully_changed));
        successDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                getActivity().finish();
            }
        });

        successDialog.setCancelable(false);
        successDialog.show();
    }
    /**
     * Requests a fresh code for the current email. On success a dialog confirms the email was
     * sent, and its OK button resets the fields. Failures show the exception or server message.
     */
    private void updateEmail() {

        showKeyboard(digit4Edt,false);
        Utilities.showLoading(progressDialog, getActivity());
        OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());

        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("recovery_email", email)
                .build();

        final Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.SET_EMAIL_FOR_PASS_CODE)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, final IOException e) {
                Utilities.stopLoading(progressDialog, getActivity());
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Shows the raw IOException message, unlike verifyCode and storeCode,
                        // which show a generic text.
                        Toast.makeText(getActivity(), "Error : "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String responseBody = response.body().string();
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            Log.e("jsonObject", new Gson().toJson(jsonObject));
                            if (jsonObject.getString("status").equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, getActivity());
                                showDialog("Verification code has been sent to your email address");
                            } else {
                                Utilities.stopLoading(progressDialog, getActivity());
                                Toast.makeText(getActivity(), jsonObject.getString("description"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Utilities.stopLoading(progressDialog, getActivity());
                            Toast.makeText(getActivity(), "Error : "+ e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
    /**
     * Shows msg with one OK button. OK clears the fields in the same 4-to-1 order as a failed
     * check, resets their borders and reopens the keyboard on the first field.
     */
    public void showDialog(String msg)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok_text),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        digit4Edt.setText("");
                        digit3Edt.setText("");
                        digit2Edt.setText("");
                        digit1Edt.setText("");
                        digit4Edt.setBackgroundResource(R.drawable.round_corner_border);
                        digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
                        digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
                        digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
                        digit1Edt.requestFocus();
                        showKeyboard(digit1Edt,true);
                    }
                });
        alertDialog.show();
    }

    /**
     * Runs half a second later on the calling thread's looper. The EditText passed only decides
     * which field the keyboard is shown for or hidden from. digit1Edt is always clicked first,
     * whatever field was given.
     */
    private void showKeyboard(EditText editText, boolean showKeyboard){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("showKeyboard", "RecoveryPasscodeVerification "+showKeyboard);
                digit1Edt.performClick();
                if (showKeyboard){
                    Utilities.showkeyboard(getActivity(), editText);
                } else {
                    Utilities.hideSoftKeyboard(getActivity(), editText);
                }
            }
        }, 500);
    }
}

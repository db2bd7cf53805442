/*
 * Collects a four-digit passcode twice, in two rows of single-character fields, and submits it
 * once both rows match. The TextWatcher callbacks move focus forward through the eight fields as
 * each one fills, and onKey moves focus back on delete. Filling the last confirmation field
 * triggers the comparison, and a matching code is posted to the server with the user's credentials
 * and recovery email. On a "successful" status the global Settings are updated and saved, and a
 * dialog is shown whose OK button finishes the host activity. The host must be a PassCodeActivty:
 * its userJourney picks the title texts, and its contactJid, when not empty, receives the new
 * passcode state over XMPP.
 */
package ottx.alqatech.com.ottx.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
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
import ottx.alqatech.com.ottx.XmppClasses.XmppUtils;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;

/**
 * One instance acts as text watcher and key listener for all eight digit fields and as click
 * listener for the cancel button, so a single set of callbacks has to work out which field changed
 * by inspecting every field.
 */
public class EnterPassCodeFragment extends Fragment implements TextWatcher, View.OnKeyListener, View.OnClickListener {
    /**
     * The first four fields hold the passcode and the four ending in 2 hold its confirmation, each
     * row ordered from digit 1 to digit 4.
     */
    private EditText digit1Edt, digit2Edt, digit3Edt, digit4Edt, digit1Edt2, digit2Edt2, digit3Edt2, digit4Edt2;
    /**
     * Snapshots of the eight fields' text, refreshed in beforeTextChanged, onTextChanged, onKey
     * and checkCodeIsSame; they stay null until the first of these runs.
     */
    private String digit1Str, digit2Str, digit3Str, digit4Str, digit1Str2, digit2Str2, digit3Str2, digit4Str2;
    private TextView title1;
    /**
     * Sent as recovery_email with the code; stays empty unless Settings.USER_EMAIL or a status
     * 43211 event supplies a value.
     */
    private String email = "";
    /**
     * Copied from the host activity in initializeUI and compared against fixed values to choose
     * the title here and the success text in showSuccessDialog.
     */
    int userJourney = 0;
    /**
     * Created once in initializeUI and reused for every submit; storeCode shows it and each
     * response path stops it.
     */
    SweetAlertDialog progressDialog;
    private LinearLayout layout1, layout2;
    /**
     * Last field passed to requestFocus; the cancel callback reopens the keyboard on it, or on
     * digit1Edt when no field has been recorded yet.
     */
    private EditText focusedEditText;
    private Button btn_cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.passcode_enter_fragment, container, false);
        // initializeUI resolves every field from the inflated view, so it must run before the view
        // is returned.
        initializeUI(view);
        return view;
    }

    /**
     * Resolves and wires the views, sets the title from the host's userJourney, seeds the email
     * and focuses the first passcode field.
     */
    private void initializeUI(View view) {
        digit1Edt = view.findViewById(R.id.digit1Edt);
        digit2Edt = view.findViewById(R.id.digit2Edt);
        digit3Edt = view.findViewById(R.id.digit3Edt);
        digit4Edt = view.findViewById(R.id.digit4Edt);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        digit1Edt2 = view.findViewById(R.id.digitEdt2);
        digit2Edt2 = view.findViewById(R.id.digit2Edt2);
        digit3Edt2 = view.findViewById(R.id.digit3Edt2);
        digit4Edt2 = view.findViewById(R.id.digit4Edt2);
        digit1Edt.addTextChangedListener(this);
        digit1Edt.setOnKeyListener(this);
        digit2Edt.addTextChangedListener(this);
        digit2Edt.setOnKeyListener(this);
        digit3Edt.addTextChangedListener(this);
        digit3Edt.setOnKeyListener(this);
        digit4Edt.addTextChangedListener(this);
        digit4Edt.setOnKeyListener(this);
        digit1Edt2.addTextChangedListener(this);
        digit1Edt2.setOnKeyListener(this);
        digit2Edt2.addTextChangedListener(this);
        digit2Edt2.setOnKeyListener(this);
        digit3Edt2.addTextChangedListener(this);
        digit3Edt2.setOnKeyListener(this);
        digit4Edt2.addTextChangedListener(this);
        digit4Edt2.setOnKeyListener(this);
        digit1Edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });
        title1 = view.findViewById(R.id.title1);
        // The cast throws ClassCastException when the host is any activity other than
        // PassCodeActivty, and requireActivity throws if the fragment is not attached.
        userJourney = ((PassCodeActivty) requireActivity()).userJourney;

        // Only these four values set a title; any other value leaves the layout's own text. Only
        // the 432 case opens the keyboard here, and that happens 500 ms later through
        // showKeyboard.
        if (userJourney == 124) {
            title1.setText(getResources().getString(R.string.passcode_setup_title));
        } else if (userJourney == 4172) {
            title1.setText(getResources().getString(R.string.forget_passcode));
        } else if (userJourney == 4102) {
            title1.setText(getResources().getString(R.string.change_email));
        } else if (userJourney == 432) {
            title1.setText(getResources().getString(R.string.change_passcode));
            showKeyboard(digit1Edt,true);
        }
        // With no stored email the field keeps its empty default, so the request still sends an
        // empty recovery_email.
        if (!TextUtils.isEmpty(Settings.USER_EMAIL))
            email = Settings.USER_EMAIL;

        // requestFocus also records the field as focusedEditText for the cancel callback.
        requestFocus(digit1Edt);

        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
    }

    // On delete, moves focus back to the previous digit field once the current one is empty
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // The checks run from the last confirmation field back to the first passcode field and
        // test the snapshots left by the previous callback, so one delete can move focus across
        // several empty fields. For example, with only digit1Edt filled, focus steps through each
        // empty field in turn and ends on digit1Edt. A null snapshot, before any text callback has
        // run, skips its check.
        if (i == KeyEvent.KEYCODE_DEL) {

            if (digit4Str2 != null && digit4Str2.length() == 0) {
                digit4Edt2.setBackgroundResource(R.drawable.round_corner_border);
                requestFocus(digit3Edt2);
            }
            if (digit3Str2 != null && digit3Str2.length() == 0) {
                requestFocus(digit2Edt2);
                digit3Edt2.setBackgroundResource(R.drawable.round_corner_border);
            }
            if (digit2Str2 != null && digit2Str2.length() == 0) {
                requestFocus(digit1Edt2);
                digit2Edt2.setBackgroundResource(R.drawable.round_corner_border);
            }
            if (digit1Str2 != null && digit1Str2.length() == 0) {
                // The first confirmation field steps back across rows to the last passcode field.
                requestFocus(digit4Edt);
                digit1Edt2.setBackgroundResource(R.drawable.round_corner_border);
            }
            if (digit4Str != null && digit4Str.length() == 0) {
                digit4Edt.setBackgroundResource(R.drawable.round_corner_border);
                requestFocus(digit3Edt);
            }
            if (digit3Str != null && digit3Str.length() == 0) {
                requestFocus(digit2Edt);
                digit3Edt.setBackgroundResource(R.drawable.round_corner_border);
            }
            if (digit2Str != null && digit2Str.length() == 0) {
                requestFocus(digit1Edt);
                digit2Edt.setBackgroundResource(R.drawable.round_corner_border);
            }
            // The first field has no earlier field to focus, so only its background is reset.
            if (digit1Str != null && digit1Str.length() == 0) {
                digit1Edt.setBackgroundResource(R.drawable.round_corner_border);
            }
            // Refreshed only after the checks, so the next delete compares against the text as it
            // stands now.
            digit1Str = digit1Edt.getText().toString();
            digit2Str = digit2Edt.getText().toString();
            digit3Str = digit3Edt.getText().toString();
            digit4Str = digit4Edt.getText().toString();
            digit1Str2 = digit1Edt2.getText().toString();
            digit2Str2 = digit2Edt2.getText().toString();
            digit3Str2 = digit3Edt2.getText().toString();
            digit4Str2 = digit4Edt2.getText().toString();
        }
        // Returning false leaves the key unconsumed, so the field still handles the delete itself.
        return false;
    }

    /**
     * Takes a snapshot before each edit so that a following delete in onKey sees the current
     * contents of every field.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
        digit1Str2 = digit1Edt2.getText().toString();
        digit2Str2 = digit2Edt2.getText().toString();
        digit3Str2 = digit3Edt2.getText().toString();
        digit4Str2 = digit4Edt2.getText().toString();
    }

    /**
     * Walks all eight fields in order, and each field holding one character sends focus to the
     * next, so the last filled field in that order decides where focus ends. For example, with
     * fields 1 to 3 filled, focus lands on digit4Edt; with fields 1 and 3 filled and field 2
     * empty, it also ends on digit4Edt.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (digit1Edt.getText().length() == 1) {
            digit1Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit2Edt);
        }
        if (digit2Edt.getText().length() == 1) {
            digit2Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit3Edt);
        }
        if (digit3Edt.getText().length() == 1) {
            digit3Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit4Edt);
        }
        if (digit4Edt.getText().length() == 1) {
            digit4Edt.setBackgroundResource(R.drawable.round_corner_shadow);
            // The last passcode field passes focus to the first confirmation field.
            requestFocus(digit1Edt2);
        }
        if (digit1Edt2.getText().length() == 1) {
            digit1Edt2.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit2Edt2);
        }
        if (digit2Edt2.getText().length() == 1) {
            digit2Edt2.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit3Edt2);
        }
        if (digit3Edt2.getText().length() == 1) {
            digit3Edt2.setBackgroundResource(R.drawable.round_corner_shadow);
            requestFocus(digit4Edt2);
        }
        // This branch runs on any text change in any field while the last confirmation field holds
        // one character, and each time it hides the keyboard and compares both rows.
        if (digit4Edt2.getText().length() == 1) {
            digit4Edt2.setBackgroundResource(R.drawable.round_corner_shadow);
            MethodsToBeInUtility.hideSoftKeyboard(getActivity(), digit4Edt);
            checkCodeIsSame();
        }

        // Snapshots taken after the focus moves, for use by onKey.
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();
        digit1Str2 = digit1Edt2.getText().toString();
        digit2Str2 = digit2Edt2.getText().toString();
        digit3Str2 = digit3Edt2.getText().toString();
        digit4Str2 = digit4Edt2.getText().toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Cancel defers to the host's confirmation dialog, passing a callback that reopens the
     * keyboard on the last recorded field.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            ((PassCodeActivty) requireActivity()).showConfirmationDialog(() -> {
                showKeyboard(focusedEditText == null ? digit1Edt : focusedEditText, true);
            });
        }
    }

    /**
     * Re-reads all eight fields, requires every one to be non-empty, then compares the rows
     * position by position, ignoring case. For example, 1234 against 1234 submits "1234", while
     * 1234 against 1243 fails at digit 3. Every failure shakes both rows for 700 ms and shows the
     * same message, and only the mismatch branch reopens the keyboard.
     */
    private void checkCodeIsSame() {
        digit1Str = digit1Edt.getText().toString();
        digit2Str = digit2Edt.getText().toString();
        digit3Str = digit3Edt.getText().toString();
        digit4Str = digit4Edt.getText().toString();

        digit1Str2 = digit1Edt2.getText().toString();
        digit2Str2 = digit2Edt2.getText().toString();
        digit3Str2 = digit3Edt2.getText().toString();
        digit4Str2 = digit4Edt2.getText().toString();

        if (!TextUtils.isEmpty(digit1Str)) {
            if (!TextUtils.isEmpty(digit1Str2)) {
                if (!TextUtils.isEmpty(digit2Str)) {
                    if (!TextUtils.isEmpty(digit2Str2)) {
                        if (!TextUtils.isEmpty(digit3Str)) {
                            if (!TextUtils.isEmpty(digit3Str2)) {
                                if (!TextUtils.isEmpty(digit4Str)) {
                                    if (!TextUtils.isEmpty(digit4Str2)) {
                                        if (digit1Str.equalsIgnoreCase(digit1Str2) && digit2Str.equalsIgnoreCase(digit2Str2) && digit3Str.equalsIgnoreCase(digit3Str2) && digit4Str.equalsIgnoreCase(digit4Str2)) {
                                            // Built from the first row only; the checks above
                                            // guarantee the second row is equal.
                                            String code = digit1Str + digit2Str + digit3Str + digit4Str;
                                            storeCode(code);
                                        } else {
                                            YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                                            YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                                            // After a mismatch the keyboard reopens on the last
                                            // confirmation field.
                                            showKeyboard(digit4Edt2, true);
                                        }
                                    } else {
                                        YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                                        YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                                    YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                                YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                            YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                        YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                    YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
                }
            } else {
                YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
                YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
            }
        } else {
            YoYo.with(Techniques.Shake).duration(700).playOn(layout1);
            YoYo.with(Techniques.Shake).duration(700).playOn(layout2);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.codes_should_be_same), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Status 43211 replaces the recovery email with the event's data
     * and reopens the keyboard on the first field; any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getstatus() == 43211) {
            email = event.getdata();
            showKeyboard(digit1Edt,true);
        }
    }

    /**
     * Shows the progress dialog and posts the code as a form with the account name, API password,
     * recovery email and a fixed action type. The reply is handled asynchronously, and every UI
     * change is moved onto the main thread.
     */
    private void storeCode(String code) {
        Utilities.showLoading(progressDialog, getActivity());

        OkHttpClient client = Utilities.getTrustedHttpClient(new OkHttpClient());
        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("privacy_code", code)
                .add("recovery_email", email)
                .add("action_type", "ACTION_CODE_UPDATE")
                .build();

        // The base URL is entry 2 of Settings.getUrls(), with Config.UPDATE_PASS_CODE_DATA
        // appended to it.
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.UPDATE_PASS_CODE_DATA)
                .post(formBody)
                .build();


        // enqueue returns at once, and OkHttp calls onFailure or onResponse later on a background
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                final Activity activity = getActivity();
                // Once the fragment is detached, getActivity returns null and the result is
                // dropped.
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.stopLoading(progressDialog, getActivity());
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the background thread, before the switch to the UI
                // thread; string() consumes it.
                final String requestResult = response.body().string();
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Expects a JSON object with "status", and reads "description" when
                            // the status is not successful. Non-JSON text or a missing key throws,
                            // which the catch below reports as a generic error.
                            JSONObject resultJson = new JSONObject(requestResult);
                            String status = resultJson.getString("status");
                            // The status comparison ignores case. On success the passcode is
                            // enabled, the email and code are stored, the wrong-try counter and
                            // block values are reset to 0, and the settings are saved.
                            if (status.equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, getActivity());
                                Settings.ENABLE_PASSCODE = 1;
                                Settings.USER_EMAIL = email;
                                Settings.USER_PASS_CODE = code;
                                Settings.WRONG_TRIES_COUNTER = 0;
                                Settings.PASS_CODE_BLOCKED_AT = 0;
                                Settings.blockedFor = 0;

                                MyApplication.getInstance().SaveSettings();
                                ((MyApplication) (getActivity().getApplicationContext())).SaveSettings();
                                showSuccessDialog();
                                // The passcode state is pushed over XMPP only when the host
                                // carries a non-empty contactJid.
                                if (!TextUtils.isEmpty(((PassCodeActivty) getActivity()).contactJid))
                                    XmppUtils.changePassCodeValue(getActivity(), ((PassCodeActivty) getActivity()).contactJid, 1);
                            } else {
                                Utilities.stopLoading(progressDialog, getActivity());
                                Toast.makeText(getActivity(), resultJson.getString("description"), Toast.LENGTH_SHORT).show();
                                // A rejected code leaves every field filled and reopens the
                                // keyboard on the last passcode field.
                                showKeyboard(digit4Edt, true);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                            Utilities.stopLoading(progressDialog, getActivity());
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a dialog from the dialog_wrong_passcode_long layout and hides its first description.
     * Values 4102 and 432 share one title; any other value leaves the layout's own title. OK
     * dismisses the dialog and finishes the host activity.
     */
    void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);

        // The layout is inflated with the activity's content view as parent for its layout
        // parameters, but attachToRoot is false, so the dialog owns the view.
        View view = LayoutInflater.from(digit1Edt.getContext()).inflate(R.layout.dialog_wrong_passcode_long, viewGroup, false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvDescription = view.findViewById(R.id.tvDescription);
        TextView tvDescription2 = view.findViewById(R.id.tvDescription2);
        TextView tvWebLink = view.findViewById(R.id.tvWebLink);
        Button btnOk = view.findViewById(R.id.btnOk);
        tvDescription.setVisibility(View.GONE);
        if (userJourney == 124) {
            tvTitle.setText(getResources().getString(R.string.passcode_successfully_configured));
        } else if (userJourney == 4172) {
            tvTitle.setText(getResources().getString(R.string.passcode_successfully_recovered));
        } else if (userJourney == 4102 || userJourney == 432) {
            tvTitle.setText(getResources().getString(R.string.pass_code_dialog_success));
        }
        tvDescription2.setText(getResources().getString(R.string.to_protect_your));

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                getActivity().finish();
            }
        });
        tvWebLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW opens the fixed page in whatever app handles it on the device.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger-app.example/feature.html"));
                getActivity().startActivity(browserIntent);
            }
        });
    }

    /**
     * Runs the show or hide 500 ms later on the calling thread's looper, which is the main thread
     * for every caller here. The activity is looked up when the delay ends, not when the call is
     * made.
     */
    private void showKeyboard(EditText editText, boolean showKeyboard) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showKeyboard) {
                    Utilities.showkeyboard(getActivity(), editText);
                } else {
                    Utilities.hideSoftKeyboard(getActivity(), editText);
                }
            }
        }, 500);
    }

    /**
     * Moves focus and records the field, so that the cancel callback in onClick can reopen the
     * keyboard where the user left off.
     */
    private void requestFocus(EditText email) {
        email.requestFocus();
        this.focusedEditText = email;
    }

}

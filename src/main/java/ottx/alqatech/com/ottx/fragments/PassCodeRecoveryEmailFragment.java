/*
 * Asks for a recovery email twice and, when Next is pressed, checks both entries. It then posts
 * the email as a form to a server. On a "successful" status it posts a MessageEvent carrying the
 * email on the EventBus; otherwise it shows the server's description. Cancel defers to the host
 * PassCodeActivty's confirmation dialog and gives a field focus again afterwards. The view is
 * inflated once and kept in a field, but initialize looks up and rewires its widgets on every
 * onCreateView. Every keyboard show or hide goes through the delayed showKeyboard.
 */
package ottx.alqatech.com.ottx.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import org.json.JSONObject;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MessageEvent;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.activities.PassCodeActivty;

public class PassCodeRecoveryEmailFragment extends Fragment implements View.OnClickListener {

    EditText email;
    EditText confirm_email;
    Button btn_next, btn_cancel;
    View view;
    TextView title;
    /**
     * Read from the "KEY_PASS" argument; it stays 0 when the fragment has no arguments.
     */
    int userJourney;
    SweetAlertDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userJourney = getArguments().getInt("KEY_PASS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same view instance.
        if (view == null)
            view = inflater.inflate(R.layout.recovery_email_dialog, container, false);

        initialize(view);
        return view;
    }


    private void initialize(View view) {

        email = (EditText) view.findViewById(R.id.email);
        // This replaces the whole input type with email text and no suggestions.
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        confirm_email = view.findViewById(R.id.confirm_email);
        confirm_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        title = (TextView) view.findViewById(R.id.title);
        btn_cancel.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // A fresh progress dialog is made on each initialize and is shown only while updateEmail's
        // request is in flight.
        progressDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        // This value only swaps the title text; the flow is otherwise the same.
        if (userJourney == 4102) {
            title.setText(getResources().getString(R.string.change_email));
        }

        email.requestFocus();
        showKeyboard(email,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                ((PassCodeActivty) requireActivity()).showConfirmationDialog(() -> {
                    showKeyboard(email.hasFocus() ? email : confirm_email, true);
                });
                break;
            case R.id.btn_next:
                email.setText(email.getText().toString().trim());
                confirm_email.setText(confirm_email.getText().toString().trim());
                // The checks run in order and stop at the first failure: email empty, email
                // invalid, confirm empty, confirm invalid, then mismatch. Each failure shows a
                // toast, shakes the field at fault and focuses it again.
                if (TextUtils.isEmpty(email.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter email", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(email);
                    showKeyboard(email,true);
                } else if (!Utilities.isValidEmail(email.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter valid email", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(email);
                    showKeyboard(email,true);
                } else if (TextUtils.isEmpty(confirm_email.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter email", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(confirm_email);
                    showKeyboard(confirm_email,true);
                } else if (!Utilities.isValidEmail(confirm_email.getText().toString())) {
                    Toast.makeText(getActivity(), "Please enter valid email", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(confirm_email);
                    new Handler();
                    showKeyboard(confirm_email,true);
                } else if (!email.getText().toString().equalsIgnoreCase(confirm_email.getText().toString())) {
                    Toast.makeText(getActivity(), "Email must be same", Toast.LENGTH_SHORT).show();
                    YoYo.with(Techniques.Shake).duration(700).playOn(confirm_email);
                    YoYo.with(Techniques.Shake).duration(700).playOn(email);
                    showKeyboard(confirm_email,true);
                } else {
                    // The keyboard is hidden before the network check, so it is gone even when the
                    // request is not sent.
                    showKeyboard(confirm_email,false);
                    if (Utilities.isNetworkAvailable(getActivity())) {
                        updateEmail();
                    } else {
                        Toast.makeText(getActivity(), "Please Check Internet", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }
    }


    /**
     * Shows the loader, then POSTs MSISDN, api_password and recovery_email to the third entry of
     * Settings.getUrls() plus Config.SET_EMAIL_FOR_PASS_CODE. enqueue returns at once; both
     * callbacks run on an OkHttp background thread, which is why toasts and UI work go through
     * runOnUiThread.
     */
    private void updateEmail() {
        Utilities.showLoading(progressDialog, getActivity());
        OkHttpClient httpClient = Utilities.getTrustedHttpClient(new OkHttpClient());

        RequestBody requestBody = new FormEncodingBuilder().add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("recovery_email", email.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.SET_EMAIL_FOR_PASS_CODE)
                .post(requestBody).build();

        Log.e("MSISDN", "" + Settings.UserName);
        Log.e("recovery_email", "" + email.getText().toString());
        Log.e("url", Settings.getUrls()[2] + Config.SET_EMAIL_FOR_PASS_CODE);
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                // The callback may arrive after the fragment has been detached; getActivity() is
                // then null and nothing is done.
                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                Utilities.stopLoading(progressDialog, activity);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onFailure", "" + e.getMessage());

                        Toast.makeText(activity, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

            }


            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here on the callback thread before switching threads, because
                // string() reads from the network and the body can be read only once.
                final String responseBody = response.body().string();

                Log.e("onResponse", "" + responseBody);

                final FragmentActivity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject response_obj = new JSONObject(responseBody);
                            // A status compared case-insensitively to "successful" counts as
                            // success. A missing key or a body that is not JSON throws, and the
                            // catch below handles it. Every branch stops the loader.
                            if (response_obj.getString("status").equalsIgnoreCase("successful")) {
                                Utilities.stopLoading(progressDialog, activity);
                                // The email reaches other components only through this event; the
                                // fragment itself does nothing more on success.
                                EventBus.getDefault().post(new MessageEvent(98342, email.getText().toString()));
                            } else {
                                Utilities.stopLoading(progressDialog, activity);
                                Toast.makeText(activity, "" + response_obj.getString("description"), Toast.LENGTH_SHORT).show();

                            }


                        } catch (Exception e) {
                            Utilities.stopLoading(progressDialog, activity);
                            Toast.makeText(activity, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });


            }
        });

    }

    /**
     * Posts the work 500 ms later on a Handler for the calling thread's looper, which is the main
     * thread for every caller here. It always performs a click on the email field first, then
     * shows or hides the keyboard for the given field.
     */
    private void showKeyboard(EditText editText,boolean showKeyboard) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.e("showKeyboard","PassCodeRecoveryEmailFragment "+showKeyboard);
                        email.performClick();
                        if(showKeyboard){
                            Utilities.showkeyboard(getActivity(),editText);
                        }else{
                            Utilities.hideSoftKeyboard(getActivity(),editText);
                        }

                    }
                }, 500);
    }

}

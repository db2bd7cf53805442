/*
 * Screen where the user submits a new phone number and its country, next to the current number
 * loaded from Settings. The new country comes either from the country list screen (request 909) or
 * from reverse-geocoding the device location. Both paths end in fillCountryEditTexts, which sets
 * the digit limit, the libphonenumber region and the formatter on new_number. The US uses
 * PhoneNumberFormattingTextWatcher and other countries use the CountryCodePicker formatter, and
 * the code detaches one before attaching the other. On submit the number is validated against
 * countryCodeString and posted as a multipart form. A "successful" status updates and saves
 * Settings, then opens the verification screen.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.ModelClasses.Countries;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.NumericKeyBoardTransformationMethod;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

/**
 * Handles clicks for the back button, the submit button and the new-country row through one
 * onClick switch on the view id.
 */
public class ChangeNumberActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView back_button;
    TextView current_country_code,  new_country_code,tvSelectNewCountry;
    EditText current_number, new_number;
    Button btn_change_number;
    CountryCodePicker ccp, ccp_new_number;
    RelativeLayout new_country_code_layout;
    /**
     * newCode is the dial code as shown in new_country_code, possibly with a leading "+".
     * codeToSend and numberToSend are filled in onClick just before the request. The newNumber
     * field is shadowed by a local in onClick.
     */
    String newCode = "", newNumber = "", codeToSend = "", numberToSend = "";
    /**
     * Keyed by the third colon-separated field of each R.array.countries entry. The same key is
     * used for the list screen's result and for the geocoder's upper-cased country code.
     */
    HashMap<String, Countries> countriesHmap = new HashMap<>();
    ArrayList<String> countriesNamesArrayList = new ArrayList<>();
    ProgressDialog dialog;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    /**
     * Kept so getLastLocation can tell whether the GPS-off dialog is already showing, and does not
     * stack a second one when called again from onResume.
     */
    AlertDialog alertDialog = null;
    /**
     * Starts as "US" and is replaced by the geocoder's country code. It is always sent to the
     * country list screen.
     */
    String countryCodeByLocation = "US";
    /**
     * Set when the user cancels the GPS-off dialog, which then is not shown again for the life of
     * this activity.
     */
    boolean isPermissionDenied = false;
    PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher;
    /**
     * Both are zero until fillCountryEditTexts runs. A length string "9,10" gives 9 and 10, and
     * "10" gives 10 for both.
     */
    private int phoneLength,phoneLength2;
    /**
     * Region passed to phoneUtil.parse. It stays null until a country is chosen by either path.
     */
    private String countryCodeString;
    private PhoneNumberUtil phoneUtil;
    /**
     * Country selection in the form "name:dial:code". Once set, later location results re-apply it
     * rather than replacing it with the located country.
     */
    String nameAndCode;
    /**
     * Per-country length strings read by fillCountryEditTexts. Reloaded in onResume if empty.
     */
    private HashMap<String, String> countriesLengthMap;
    Countries countryFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_number);
        back_button = (ImageView) findViewById(R.id.back_button);
        current_country_code = (TextView) findViewById(R.id.current_country_code);
        tvSelectNewCountry=(TextView)findViewById(R.id.tvSelectNewCountry);
        current_number = (EditText) findViewById(R.id.current_number);
        btn_change_number = (Button) findViewById(R.id.btn_change_number);
        new_country_code = (TextView) findViewById(R.id.new_country_code);
        new_number = (EditText) findViewById(R.id.new_number);
        new_country_code_layout = (RelativeLayout) findViewById(R.id.new_country_code_layout);
        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        ccp_new_number = (CountryCodePicker) findViewById(R.id.ccp_new_number);

        // Shared libphonenumber instance used by onClick for parsing and validation.
        phoneUtil = PhoneNumberUtil.getInstance();
        try {
            readCountries();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The constructor taking a country code exists from API 21. Older devices get the
        // no-argument watcher, which uses the device locale's country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher("US");
        }else {
            phoneNumberFormattingTextWatcher =  new PhoneNumberFormattingTextWatcher();
        }

        new_number.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        new_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so this fires only when the field
                // holds exactly "0". That is the state right after typing a zero into an empty
                // field.
                if (new_number.getText().toString().matches("^0"))
                {
                    // Not allowed
                    Toast.makeText(ChangeNumberActivity.this, getResources().getString(R.string.you_are_not_allowed_to_enter_zero), Toast.LENGTH_LONG).show();
                    // Clearing the text re-runs the watchers with empty text, which matches
                    // nothing, so there is no loop.
                    new_number.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Until fillCountryEditTexts picks a formatter, the new-number picker formats this field.
        ccp_new_number.registerCarrierNumberEditText(new_number);

        Log.e("UserCountryCode" , Settings.UserCountryCode);

        // parseInt expects Settings.UserCountryCode to hold only digits, such as "44". A value
        // with "+" or letters throws here.
        ccp.setCountryForPhoneCode(Integer.parseInt(Settings.UserCountryCode));
        Log.e("ccp.getSelCounyNC()",ccp.getSelectedCountryNameCode());
        ccp.setNumberAutoFormattingEnabled(true);
        // Only one formatter may act on current_number, so for the US the picker is deregistered
        // before the Android watcher is added.
        if (ccp.getSelectedCountryNameCode().equalsIgnoreCase("US"))
        {
            ccp.deregisterCarrierNumberEditText();
            current_number.addTextChangedListener(phoneNumberFormattingTextWatcher);
        }else {
            try{
                // Removing a watcher that was never added is harmless. The try only guards the
                // call.
                current_number.removeTextChangedListener(phoneNumberFormattingTextWatcher);
            }catch (Exception ee){
                Log.e("ee",""+ee);
            }
            ccp.registerCarrierNumberEditText(current_number);
        }
        // The stored MSISDN has no "+", so one is prefixed before the utility strips the country
        // code for display.
        current_number.setText(Utilities.phoneWithoutCountryCode("+" + Settings.UserMSISDN));
        current_country_code.setText("+" + Settings.UserCountryCode);
        btn_change_number.setOnClickListener(this);
        new_country_code_layout.setOnClickListener(this);
        back_button.setOnClickListener(this);

        // This client is also replaced in requestNewLocationData, and onDestroy uses it to remove
        // the location callback.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Loaded before getLastLocation, because a location result can reach fillCountryEditTexts,
        // which reads this map.
        countriesLengthMap =  Utilities.getLengthByCountries(this);
        getLastLocation();

        // This second watcher runs after the first one on every change. It repeats the "0" check
        // and adds the digit limit.
        new_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (new_number.getText().toString().matches("^0")) {
                    Toast.makeText(ChangeNumberActivity.this, getResources().getString(R.string.you_are_not_allowed_to_enter_zero), Toast.LENGTH_LONG).show();
                    new_number.setText("");
                }else {
                    int len=0;
                    for (int i = 0; i < s.length(); i++) {
                        if (Character.isDigit(s.charAt(i))) {
                            len++;
                        }
                    }
                    // Only digits are counted, so the spaces, dashes and brackets added by the
                    // formatters do not use up the limit. The limit is phoneLength2, the upper
                    // length set by fillCountryEditTexts, and no limit applies until a country
                    // is chosen.
                    if(phoneLength2 > 0 && len>phoneLength2) {
                        // Removes the last character of the whole text, which is the typed one
                        // only when typing at the end. For example, with phoneLength2 = 10, an
                        // 11th digit typed at the end is dropped and the cursor is moved to the
                        // end.
                        int length = new_number.getText().length();
                        if (length > 0) {
                            new_number.setText(s.subSequence(0, length - 1));
                            new_number.setSelection(new_number.getText().length());
                        }
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.btn_change_number: {
                // Needs both a number and a chosen dial code. new_country_code stays empty until a
                // country is selected.
                if (!TextUtils.isEmpty(new_number.getText().toString())
                        && !TextUtils.isEmpty(new_country_code.getText().toString())) {
                    // Example: newCode "+44" and text "7700 900123" give "447700 900123". After
                    // stripping spaces, dashes and brackets, this becomes "447700900123", and
                    // codeToSend is "44".
                    String newNumber = (newCode.contains("+") ? newCode.replace("+", "") : newCode) + new_number.getText().toString();
                    newNumber = newNumber.replace(" ", "").replace("-", "").replace("(","").replace(")","");

                    codeToSend = newCode.replace("+", "");
                    numberToSend = newNumber;
                    Log.e("codeToSend",""+codeToSend);
                    Log.e("numberToSend",""+numberToSend);

                    String forPhoneNumber = new_number.getText().toString();
                    Phonenumber.PhoneNumber phoneNumber = null;
                    try {
                        // The raw field text, formatting included, is parsed against the chosen
                        // region. A parse failure is caught and leaves phoneNumber null.
                        phoneNumber = phoneUtil.parse(forPhoneNumber, countryCodeString);
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                    }

                    // A null result from a failed parse counts as invalid, so the request is only
                    // sent for numbers libphonenumber accepts for that region.
                    boolean isValid = phoneNumber != null && phoneUtil.isValidNumber(phoneNumber);
                    if(isValid) {
                        Utilities.hideSoftKeyboard(ChangeNumberActivity.this,new_number.getRootView());
                        // numberToSend already starts with the dial-code digits, and codeToSend is
                        // sent separately as well.
                        ChangeNumberCall(numberToSend, codeToSend);
                    }else{
                        Toast.makeText(this, getString(R.string.error_invalid_phone), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.set_new_indication), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.new_country_code_layout: {
                Intent intent = new Intent(getApplicationContext(), CountriesListActivity.class);
                Utilities.hideSoftKeyboard(ChangeNumberActivity.this,new_number);
               // The current dial code is sent only once a country has been found. The located
               // country code is always sent.
               if (countryFound != null) {
                   intent.putExtra("COUNTRY_CODE", "" + countryFound.getDial_code());
               }
                intent.putExtra("COUNTRY_CODE_BY_LOCATION", "" + countryCodeByLocation);

                // The list screen's reply comes back in onActivityResult under the same 909 code.
                startActivityForResult(intent, 909);
                break;
            }
        }

    }

    /**
     * Each entry is split on ":" and needs at least three fields, for example name, dial code and
     * code, as nameAndCode is built. A short entry throws, and the catch stops the loop, keeping
     * the entries read so far.
     */
    private void readCountries() throws JSONException {
        try {
            String[] countries;
            String value;
            countries = getResources().getStringArray(R.array.countries);

            // Both collections are rebuilt on each call, so the repeated calls from showAddress do
            // not duplicate names.
            countriesHmap = new HashMap<>();
            countriesNamesArrayList = new ArrayList<String>();
            for (int i = 0; i < countries.length; i++) {
                value = countries[i];
                String[] arr = value.split(":");
                countriesHmap.put(arr[2], new Countries(arr[0], arr[2], arr[1]));
                countriesNamesArrayList.add(arr[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 909) {
            if (data != null) {
                // The list screen returns the same "name:dial:code" form. Storing it in
                // nameAndCode makes later location results keep this choice.
                nameAndCode = data.getExtras().getString("isFromCountrySelected");
                String[] arr = nameAndCode.split(":");
                countryFound = countriesHmap.get(arr[2]);
                fillCountryEditTexts(arr[0], arr[1], arr[2]);
            }
        }
    }

    /**
     * Takes the country name, its dial code and its region code, and applies them to the
     * new-number field and labels.
     */
    private void fillCountryEditTexts(final String name, final String newCode, final String code) {
        // The length string is a single number or two numbers joined by ",". parseInt throws if
        // the map yields a non-numeric value for this code.
        String length = Utilities.getLengthOf(countriesLengthMap,code);
        countryCodeString = code;
        if (length.contains(",")) {
            String[] lengthArr = length.split(",");
            phoneLength = Integer.parseInt(lengthArr[0]);
            phoneLength2 = Integer.parseInt(lengthArr[1]);
        }else{
            phoneLength=Integer.parseInt(length);
            phoneLength2=Integer.parseInt(length);
        }

        // When called on the UI thread, runOnUiThread runs this at once, before tvSelectNewCountry
        // is set below. The name check therefore compares against the previously shown country.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccp_new_number.setNumberAutoFormattingEnabled(true);
                // Skips rewiring when the same country is applied again, for example a location
                // result re-applying the saved choice. This keeps the US watcher from being added
                // twice.
                if (!tvSelectNewCountry.getText().toString().equals(name)) {
                    countryCodeString =code;
                    if (code.equalsIgnoreCase("US")) {
                        ccp_new_number.deregisterCarrierNumberEditText();
                        new_number.addTextChangedListener(phoneNumberFormattingTextWatcher);
                        String firstString = new_number.getText().toString();

                        // Deleting and re-appending the last character causes an edit, so the
                        // watcher just attached reformats digits typed before the switch.
                        if (firstString.length() > 0) {
                            String subString = new_number.getText().toString().substring(firstString.length() - 1);
                            new_number.getText().delete(firstString.length() - 1, firstString.length());
                            new_number.getText().append(subString);
                        }

                    }else {
                        try{
                            new_number.removeTextChangedListener(phoneNumberFormattingTextWatcher);
                        }catch (Exception ee){

                        }
                        ccp_new_number.registerCarrierNumberEditText(new_number);
                        // Tells the picker which region to format for, since it was formatting for
                        // whatever it had before.
                        ccp_new_number.setCountryForNameCode(code);
                    }
                }
                new_number.requestFocus();
                Utilities.showkeyboard(ChangeNumberActivity.this, new_number);
                new_number.setSelection(new_number.getText().length());
            }
        });
        // The parameter shadows the field, so "this." is needed to store the dial code that
        // onClick reads.
        this.newCode = newCode;
        this.tvSelectNewCountry.setText(name);
        this.new_country_code.setText(newCode);
    }

    /**
     * Posts the new number and dial code. The progress dialog stays up until either callback
     * dismisses it.
     */
    void ChangeNumberCall(final String phoneNum, final String countryCode) {
        dialog = new ProgressDialog(ChangeNumberActivity.this);
        dialog.setMessage(getResources().getString(R.string.changing));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        OkHttpClient client = new OkHttpClient();

        // Besides the number and code, the form sends empty Email, FirstName and LastName fields
        // and DeviceType "1".
        MultipartBody sendVerificationAPIRequestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("MSISDN", "" + phoneNum)
                .addFormDataPart("Country_Code", countryCode)
                .addFormDataPart("Email", "")
                .addFormDataPart("DeviceType", "1")
                .addFormDataPart("FirstName", "")
                .addFormDataPart("LastName", "")
                .build();

        Log.d("APIIII", Settings.getUrls()[2] + Config.CHANGE_NUMBER_API);
        // The endpoint is the third entry of Settings.getUrls() followed by
        // Config.CHANGE_NUMBER_API.
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2]+Config.CHANGE_NUMBER_API)
                .post(sendVerificationAPIRequestBody)
                .build();

        Call call = client.newCall(request);
        /**........ERROR IN RESPONSE.........**/
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "" + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                });
            }

            /**........RESPONSE SUCCESS.........**/
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread. It can be read only once, so the
                // string is captured for the UI runnable.
                final String requestResult = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            Log.e("requestResult", requestResult);
                            // A body that is not JSON or lacks "status" throws JSONException,
                            // which is only logged. Any status other than "successful" ends with
                            // just the dialog closed.
                            JSONObject jsonObject = new JSONObject(requestResult);
                            Log.e("jsonObject", new Gson().toJson(jsonObject));

                            final String responseStatus = jsonObject.getString("status");
                            if (responseStatus.equalsIgnoreCase("successful")) {
                                // Settings change only after the server reports success.
                                // CHANGE_NUMBER_FLAG is set before SaveSettings is called.
                                Settings.UserMSISDN = phoneNum;
                                Settings.UserCountryCode = countryCode.replace("+","");
                                Settings.CHANGE_NUMBER_FLAG = 1;
                                MyApplication myApplication = (MyApplication) getApplicationContext();
                                myApplication.SaveSettings();

                                Intent intent = new Intent(ChangeNumberActivity.this, VerificationCodeAfterNumberChange.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing verification screen
                                // to the top of the task instead of opening another above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }

                        } catch (JSONException e) {
                            Log.d("E : ", e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * get the CODE of the country according to your geo LOCATION!!
     */
    public void getAddress(double latitude, double longitude) {
        Log.e("Latitude", "" + latitude);
        Log.e("Longitude", "" + longitude);

        // Focuses the new-number field on each location result, with the cursor at the end.
        new_number.requestFocus();
        new_number.setSelection(new_number.getText().length());
        // The keyboard is shown 500 ms later through a Handler on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Utilities.showkeyboard(ChangeNumberActivity.this, new_number);
            }
        }, 500);

        // The addresses found for these coordinates are handed to showAddress.
        Utilities.getAddress(this, latitude, longitude, new Utilities.AddressListener() {
            @Override
            public void onAddresses(List<Address> addresses) {
                showAddress(addresses);
            }
        });
    }

    private void showAddress(List<Address> addresses) {
            // No address, for example when nothing was found, leaves the country fields as they
            // are.
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            // Only the first address is used, and only its country code.
            Address addrs = addresses.get(0);

            String address = addrs.getAddressLine(0);
            String countryCode = addrs.getCountryCode();
            Log.e("CountryCode is: ", "" + countryCode);
            // Updated even when a country is already chosen, so the list screen always gets the
            // latest located country.
            countryCodeByLocation = countryCode;
            // An earlier choice wins: a country picked from the list, or one already set by a
            // previous location result, is re-applied instead of the new location.
            if (nameAndCode != null && !nameAndCode.isEmpty() && !nameAndCode.equalsIgnoreCase("")) {
                try {
                    readCountries();
                } catch (Exception ignored) {

                }
                Log.e("else", "nameAndCode != null");
                Log.e("nameAndCode", "" + nameAndCode);
                String[] arr = nameAndCode.split(":");
                countryFound = countriesHmap.get(arr[2]);
                fillCountryEditTexts(arr[0], arr[1], arr[2]);
            } else {
                Log.e("if", "nameAndCode == null");
                try {
                    readCountries();
                    // The geocoder's code is upper-cased to match the map keys, so "gb" looks up
                    // "GB". A null code gives no country.
                    Countries country = countryCode == null ? null : countriesHmap.get(countryCode.toUpperCase());
                    countryFound = country;
                    // Gives the US entry a "+1" dial code when its entry has none. This changes
                    // the object stored in countriesHmap.
                    if (countryFound != null && countryFound.getCode().equalsIgnoreCase("US") && TextUtils.isEmpty(countryFound.getDial_code())) {
                        countryFound.setDial_code("+1");
                    }
                    // A country code that is not in the list leaves the fields unchanged.
                    if (countryFound == null) {
                        return;
                    }
                    fillCountryEditTexts(countryFound.getName(), countryFound.getDial_code(), countryFound.getCode());
                    // Saved in the same "name:dial:code" form, so the next location result
                    // re-applies it through the branch above.
                    nameAndCode = countryFound.getName() + ":" + countryFound.getDial_code() + ":" + countryFound.getCode();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }


    /**
     * The lint warning is suppressed because checkPermissions is tested before the location client
     * is used.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                // A failed task or a null cached location both fall back to
                                // requesting one fresh update.
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    Log.e("getLastLocation()", "Latitude: " + location.getLatitude() + " " + "Longitude: " + location.getLongitude());
                                    getAddress(location.getLatitude(), location.getLongitude());
                                }
                            }
                        }
                );
            } else {
                // Shown only when no such dialog is open and the user has not cancelled it before.
                // onResume calls this again after returning from the settings screen.
                if ((alertDialog == null || !alertDialog.isShowing()) && !isPermissionDenied) {
                    showDialogOK(getResources().getString(R.string.gps_is_off), getResources().getString(R.string.settings_permission_location),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            goToSettings();
                                            dialog.dismiss();
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // The dialog closes itself on a button press, so only
                                            // the flag is set here.
                                            isPermissionDenied = true;
                                            break;
                                    }
                                }
                            });
                }
            }
        } else {
            requestPermissions();
        }
    }

    @SuppressLint("MissingPermission")
    private void requestNewLocationData() {
        // Asks for one high-accuracy fix with no interval: numUpdates 1 stops updates after the
        // first result.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        // Replaces the client, so onDestroy removes the callback from the client that registered
        // it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );
    }
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("onLocationResult()","Latitude: " + mLastLocation.getLatitude() + " " + "Longitude: " + mLastLocation.getLongitude());
            // Goes through the same getAddress path as a cached last location.
            getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());

        }
    };
    /**
     * Checks whether either location permission has been granted.
     */
    private boolean checkPermissions() {
        // Either coarse or fine location is enough; with neither, permissions are requested.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermissions() {
        // Both permissions are requested together, and the answer arrives in
        // onRequestPermissionsResult under PERMISSION_ID.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }
    private boolean isLocationEnabled() {
        // Either the GPS or the network provider being on is enough to try a lookup.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse location, is checked before retrying. getLastLocation
            // then checks the permissions again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With permission already granted, the lookup runs from both onCreate and here on a first
        // start. Both results go through showAddress, and the second re-applies the first through
        // nameAndCode.
        if(checkPermissions()) {
            getLastLocation();
            Utilities.showkeyboard(ChangeNumberActivity.this,new_number);
        }

        // Reloads the length map if it came back empty, so the digit limits can still be applied.
        if(countriesLengthMap == null || countriesLengthMap.isEmpty()) {
            countriesLengthMap =  Utilities.getLengthByCountries(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending single update so its callback cannot run after the activity is gone.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    // Dialog with OK and Cancel buttons sharing one listener
    private void showDialogOK(String title, String message, DialogInterface.OnClickListener okListener) {
        // Stored in alertDialog so getLastLocation can check isShowing before building another.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create();
        alertDialog.show();
    }

    private void goToSettings() {
        // Shows a short hint, then opens the system screen for turning on location sources.
        Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    /**
     * Compares the full text length, formatting characters included, with either configured
     * length. For example, with 9 and 10, "123456789" passes and "123 456 789" fails.
     */
    private boolean isNumberValidWithCustomLengths(String phone) {
        return phone.length() == phoneLength || phone.length() == phoneLength2;
    }
}

/*
 * Runs the sign-up screen where the user picks a country and types a mobile number, then registers
 * that number with the server and moves on to VerificationActivity. The country comes from an
 * intent extra, from the country list screen (request 909), or from the device location via a
 * fused-location fix, reverse geocoding and showAddress. Every country choice ends in
 * fillCountryEditTexts, which sets countryCodeString and the two digit limits that the phone
 * field's watcher uses to enable sign-up. Sign-up then runs fieldsValidity,
 * showVerificationDialog, userRegistrationTask and ChangeRegistrationStatus in that order, sharing
 * countryFound, phoneNumber and formattedMobileNumber.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ottx.alqatech.com.ottx.ModelClasses.Countries;
import ottx.alqatech.com.ottx.ModelClasses.DetectCountryResponce;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.NumericKeyBoardTransformationMethod;
import ottx.alqatech.com.ottx.Utils.Okhttp3Client;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class RegistrationActivity extends MyBaseActivity implements View.OnClickListener {
    Button btnSignUp;
    TextView edtCountry;
    ImageView down_button;
    ImageView flag;
    View edtCountry_view;
    TextView et_country_code;
    EditText edtMobileNumber;
    /**
     * Country currently selected; its dial code feeds the MSISDN, the form body and the
     * VerificationActivity extras, so sign-up needs it non-null.
     */
    Countries countryFound;

    TextView img_signup_logo;
    /**
     * Selected country as name:dial:code, the format split by onCreate, onActivityResult and
     * showAddress and sent on to VerificationActivity under the same key; e.g. "Name:+1:US" splits
     * into the name, "+1" and "US".
     */
    String nameAndCode = "";
    /**
     * ISO code of the selected country, used as the default region when the watcher parses the
     * typed number.
     */
    String countryCodeString = "";
    /**
     * Countries keyed by the third colon-separated part of each resource entry, the code looked up
     * from nameAndCode and from geocoded country codes.
     */
    HashMap<String, Countries> countriesHmap = new HashMap<>();
    ArrayList<String> countriesNamesArrayList = new ArrayList<>();
    /**
     * On sign-up holds the digits-only MSISDN from verifyMobileNumber, e.g. dial code 92 and input
     * "0301 234" give "92301234".
     */
    String phoneNumber = "";
    /**
     * Display form "(+code)number" from getFormattedMobileNumber, shown in the confirmation dialog
     * and saved as Settings.formated_mobile_number.
     */
    String formattedMobileNumber = null;
    String countryCode = null;
    /**
     * Raw field text captured in ChangeRegistrationStatus and passed to VerificationActivity as
     * the edittext extra.
     */
    String numberEdittext = "";
    SweetAlertDialog failureDialog;
    Okhttp3Client.onResponceOfWebCall listener;
    SweetAlertDialog progressDialog;
    public double latitude;
    public double longitude;
    public Criteria criteria;
    public String bestProvider;
    ProgressDialog dialog;
    public LocationManager locationManager;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    PhoneNumberUtil phoneUtil;
    PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher;
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Last GPS-off dialog, kept so getLastLocation does not stack a second one while it is
     * showing.
     */
    AlertDialog alertDialog = null;
    /**
     * ISO country from reverse geocoding, passed to the country list; stays "US" until a location
     * resolves.
     */
    String countryCodeByLocation = "US";
    /**
     * Set when the user cancels the GPS-off dialog; from then on getLastLocation stops offering it
     * for this activity instance.
     */
    boolean isPermissionDenied = false;
    CountryCodePicker ccp;


    /**
     * Per-country allowed digit counts from Utilities, read by fillCountryEditTexts; reloaded
     * there and in onResume whenever it is null or empty.
     */
    private HashMap<String, String> countriesLengthMap;

    
    /**
     * Receives the single fix asked for by requestNewLocationData and hands its coordinates to
     * getAddress, the same path a cached last location takes.
     */
    private LocationCallback mLocationCallback = new LocationCallback()
    {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("onLocationResult()", "Latitude: " + mLastLocation.getLatitude() + " Longitude: " + mLastLocation.getLongitude());
            getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }
    };

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, for a home-screen shortcut that
     * opens SplashScreen, with duplicate set to false. The saved IS_SHORTCUT_CREATED flag is what
     * keeps onCreate from sending it again on later launches.
     */
    private void addShortcut() {

        Intent shortcutIntent = new Intent(getApplicationContext(),SplashScreen.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.app_icon_beta);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        getApplicationContext().sendBroadcast(intent);

        Settings.IS_SHORTCUT_CREATED=true;
        ((MyApplication) getApplicationContext()).SaveSettings();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        ((MyApplication) getApplicationContext()).ReadSettings();

        // ReadSettings above must run first, since it loads the IS_SHORTCUT_CREATED flag this
        // check reads.
        if(Settings.IS_SHORTCUT_CREATED==false)
        {
            addShortcut();
        }

        phoneUtil = PhoneNumberUtil.getInstance();
        // The region-aware constructor exists from API 21; the watcher is only attached to the
        // field once US is selected in fillCountryEditTexts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
             phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher("US");
         } else {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        }


        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        edtCountry = (TextView) findViewById(R.id.edtCountry);
        img_signup_logo = (TextView) findViewById(R.id.select_server);
        img_signup_logo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegistrationActivity.this, ConfigureServer.class);
                startActivity(intent);
            }
        });
        // The server selector stays hidden until applyConfigs reveals it.
        img_signup_logo.setVisibility(View.GONE);

        edtCountry_view = findViewById(R.id.edtCountry_view);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        edtMobileNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());
        // Validates on every edit: clears a lone zero, trims input beyond the country's maximum
        // digit count, then parses with countryCodeString as region and enables sign-up only when
        // the national number has one of the allowed lengths.
        edtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches must match the whole text, so this branch fires only when the
                // field holds exactly "0".
                if (edtMobileNumber.getText().toString().matches("^0")) {
                    Toast.makeText(RegistrationActivity.this, RegistrationActivity.this.getResources().getString(R.string.you_are_not_allowed_to_enter_zero), Toast.LENGTH_LONG).show();
                    // setText re-enters this watcher with the empty text.
                    edtMobileNumber.setText("");
                } else {
                    try {
                        int len = s.length();
                        int couunt = 0;
                        // Counts digits only, so spaces and dashes inserted by a formatter do not
                        // count toward the limit.
                        for (int i1 = 0; i1 < len; i1++) {
                            if (Character.isDigit(s.charAt(i1))) {
                                couunt++;
                            }
                        }
                        // drop the last character once the digit count exceeds the country's maximum
                        if(phoneLength2 > 0 && couunt > phoneLength2)
                        {
                            // Before any country is applied both limits are 0, so the guard above
                            // skips trimming. With a maximum of 10, typing an eleventh digit drops
                            // the last character; setText re-runs this watcher on the shorter
                            // text.
                            int length = edtMobileNumber.getText().length();
                            if (length > 0)
                            {
                                edtMobileNumber.setText(s.subSequence(0, length - 1));
                                edtMobileNumber.setSelection(edtMobileNumber.getText().length());
                            }
                        }
                        String strmobile = edtMobileNumber.getText().toString();
                        // Parsing against the selected region lets a number typed without a plus
                        // still yield a national number; e.g. with limits 9 and 10, a ten-digit
                        // national number enables the button.
                        Phonenumber.PhoneNumber numberProto = phoneUtil.parse(strmobile, countryCodeString);
                        if(isNumberValidWithCustomLengths(numberProto.getNationalNumber()+"")){
                            changeButtonState(true,btnSignUp);
                        }else{
                            changeButtonState(false,btnSignUp);
                        }
                    } catch (NumberParseException e) {
                        // Text the library cannot parse keeps sign-up disabled.
                        changeButtonState(false,btnSignUp);
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_country_code = (TextView) findViewById(R.id.et_country_code);
        flag = (ImageView) findViewById(R.id.flag);
        down_button = findViewById(R.id.down_button);
        ccp = findViewById(R.id.ccp);
        // Links the picker to the phone field; fillCountryEditTexts registers it again whenever a
        // non-US country is applied.
        ccp.registerCarrierNumberEditText(edtMobileNumber);
        btnSignUp.setOnClickListener(this);
        edtCountry_view.setOnClickListener(this);
        edtCountry.setOnClickListener(this);
        down_button.setOnClickListener(this);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts the location path that can fill in the country by itself; onResume calls it as
        // well.
        getLastLocation();
        // Extra in name:dial:code form, under the same key this screen sends to
        // VerificationActivity.
        nameAndCode = getIntent().getStringExtra("isFromCountrySelected");
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = "";
        }

        try {
            // Must run before the lookup below, since countriesHmap starts empty.
            readCountries();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (nameAndCode != null && !nameAndCode.isEmpty()  ) {
            String data[] = nameAndCode.split(":");
            // A code not in the map leaves countryFound null while the text fields still show the
            // extra's values.
            countryFound = countriesHmap.get(data[2]);
            countryCodeString = data[2];
                fillCountryEditTexts(data[0], data[1], data[2]);
        }
        // Loaded after fillCountryEditTexts above, which loads the map itself when it is still
        // null.
        countriesLengthMap = Utilities.getLengthByCountries(this);
        applyConfigs();


    }

    /**
     * Largest allowed digit count for the selected country, used to cap input; 0 until a country
     * is applied.
     */
    int phoneLength2;
    /**
     * Smallest allowed digit count; with a single configured value both fields hold it.
     */
    int phoneLength;

    /**
     * Enables or disables the button and swaps its background between the normal and gray
     * drawables; setBackground only exists from API 16, hence setBackgroundDrawable below that.
     */
    public void changeButtonState(boolean enable, Button btn){
        btn.setEnabled(enable);
        if(Build.VERSION.SDK_INT < 16) {
            btn.setBackgroundDrawable(ContextCompat.getDrawable(btn.getContext(), !enable?R.drawable.ts_new_button_gray_style:R.drawable.ts_new_button_style));
        } else {
            btn.setBackground(ContextCompat.getDrawable(btn.getContext(), !enable?R.drawable.ts_new_button_gray_style:R.drawable.ts_new_button_style));
        }
    }

    /**
     * Rebuilds countriesHmap from the countries string array, splitting each entry on colons and
     * keying it by the third part; a later entry with the same code replaces the earlier one. An
     * entry with fewer than three parts throws, is caught and logged, and leaves only the entries
     * read before it.
     */
    private void readCountries() throws JSONException {
        try {
            String[] countriesDetailsArray = getResources().getStringArray(R.array.countries);
            countriesHmap = new HashMap<>();
            countriesNamesArrayList = new ArrayList<>();
            for (int i = 0; i < countriesDetailsArray.length; i++) {
                String item[] = countriesDetailsArray[i].split(":");
                Countries contact = new Countries(item[0], item[2], item[1]);
                countriesHmap.put(item[2], contact);
                countriesNamesArrayList.add(item[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a country: stores its code, derives the digit limits, updates picker, flag and
     * formatting, then shows name and dial code. A length value "9,10" sets phoneLength 9 and
     * phoneLength2 10; a value "10" sets both to 10.
     */
    private void fillCountryEditTexts(final String name, final String phoneCode, final String code) {
        countryCodeString = code;
        if(countriesLengthMap == null || countriesLengthMap.isEmpty()) countriesLengthMap = Utilities.getLengthByCountries(this);
        String temp = Utilities.getLengthOf(countriesLengthMap, countryCodeString);
        if(temp.contains(",")){
            String[] arr = temp.split(",");
            phoneLength = Integer.parseInt(arr[0]);
            phoneLength2 = Integer.parseInt(arr[1]);
        }else {
            phoneLength = Integer.parseInt(temp);
            phoneLength2 = Integer.parseInt(temp);
        }

        // Called on the main thread, runOnUiThread runs this block at once, so the name check
        // below still sees the previously shown country before edtCountry.setText further down
        // replaces it; re-applying the same country changes nothing here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ccp.setNumberAutoFormattingEnabled(true);
                if(!edtCountry.getText().toString().equals(name)){
                    // US numbers get the platform formatting watcher; other countries use the
                    // picker's own formatting instead.
                    if (code.equalsIgnoreCase("US")) {
                        ccp.setCountryForNameCode(code);

                        edtMobileNumber.addTextChangedListener(phoneNumberFormattingTextWatcher);
                        flag.setImageDrawable(RegistrationActivity.this.getResources().getDrawable(R.drawable.flag_united_states_of_america));

                        //trigger textChange on USA
                        String strmobile = edtMobileNumber.getText().toString();
                        // Removing and re-appending the last character fires a text change, so
                        // digits already typed are reformatted and re-validated under US rules.
                        if(strmobile.length() > 0){
                            try {
                                String chr = RegistrationActivity.this.edtMobileNumber.getText().toString().substring(strmobile.length()-1);
                                RegistrationActivity.this.edtMobileNumber.getText().delete(strmobile.length()-1, strmobile.length());
                                RegistrationActivity.this.edtMobileNumber.getText().append(chr);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    } else {
                        try{
                            // Removing a watcher that was never added does nothing; this turns US
                            // formatting off for other countries.
                            edtMobileNumber.removeTextChangedListener(phoneNumberFormattingTextWatcher);
                        }catch(Exception e){

                        }
                        ccp.registerCarrierNumberEditText(edtMobileNumber);
                        ccp.setCountryForNameCode(code);
                        // Copies the flag the picker just set for the new code.
                        flag.setImageDrawable(ccp.getImageViewFlag().getDrawable());
                    }
                }
            }
        });
        // Runs right away on the caller's thread, after the block above when that block ran
        // inline.
        edtCountry.setText(name);
        edtCountry.setError(null);
        et_country_code.setText(phoneCode);

    }

    @Override
    public void OnSuccess(Call call, final Response response) {
        try {
            Gson gson = new Gson();
            DetectCountryResponce model = gson.fromJson(response.body().string(), DetectCountryResponce.class);

            countryFound = countriesHmap.get(model.getGeoplugin_countryCode().toUpperCase());
            fillCountryEditTexts(countryFound.getName(), countryFound.getDial_code(), countryFound.getCode());
        } catch (Exception ex) {

        }
    }

    @Override
    public void OnFailure(Call call, final Exception e) {
        Log.d("", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSignUp:
                fieldsValidity();
                break;
            case R.id.edtCountry:
            case R.id.edtCountry_view:
            case R.id.down_button:
                Intent intent = new Intent(getApplicationContext(), CountriesListActivity.class);
                Utilities.hideSoftKeyboard(this, edtMobileNumber);
                if (countryFound != null) {
                    intent.putExtra("COUNTRY_CODE", countryFound.getDial_code() + "");
                }
                intent.putExtra("COUNTRY_CODE_BY_LOCATION", countryCodeByLocation + "");
                startActivityForResult(intent, 909);
                break;
        }
    }

    /**
     * Checks field and country, then builds the values registration needs before asking for
     * confirmation. The length check counts the trimmed raw text, formatting characters included,
     * which must be 8 to 15 characters: "301 234" (7) fails, "301 234 56" (10) passes. Without a
     * network connection a generic error dialog replaces the confirmation.
     */
    void fieldsValidity() {
        Log.e("mobNumEnt ", "before trim" + edtMobileNumber.getText().toString().length());
        String mobNumEnt = edtMobileNumber.getText().toString().trim();
        Log.e("mobNumEnt ", "after trim" + mobNumEnt.length());

        String countryCode="";
        if(countryFound!=null)
        {
            // Dial code without the plus, e.g. "+92" becomes "92"; stays empty when no country is
            // selected.
            countryCode = countryFound.getDial_code().trim().replace("+", "");
        }

        boolean cancel = false;

        if (TextUtils.isEmpty(mobNumEnt)) {
            edtMobileNumber.setError(getString(R.string.error_field_required));
            cancel = true;
        } else if (mobNumEnt.length() < 8 || mobNumEnt.length() > 15) {
            edtMobileNumber.setError(getString(R.string.error_invalid_phone));
            cancel = true;
        }

        // Checks the visible country name rather than countryFound.
        if (edtCountry.getText().toString().equals("")) {
            edtCountry.setError(getString(R.string.error_country_code_required));
            cancel = true;
        }

        if (!cancel) {
            // phoneNumber and the countryCode field must be set before showVerificationDialog,
            // whose confirm button registers phoneNumber.
            phoneNumber = verifyMobileNumber(mobNumEnt, countryCode);
            this.countryCode = countryCode;
            formattedMobileNumber = getFormattedMobileNumber(mobNumEnt, countryCode);
            Utilities.hideSoftKeyboard(this, edtMobileNumber);
            if (MethodsToBeInUtility.isNetworkAvailable(this)) {
                showVerificationDialog();
            } else {
                Utilities.showInternetErrorDialog(this);
            }
        }
    }

    /**
     * Shows a non-cancelable success-type dialog titled Loading one second after the call, posted
     * on the calling thread's looper.
     */
    private void ShowLoading() {
        int SPLASH_DISPLAY_LENGTH = 1000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                SweetAlertDialog pDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
                pDialog.setTitleText("Loading");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    // shows the server selector after a delay when the server is changeable
    private void applyConfigs() {
        // Ten seconds after onCreate, shows the server selector when IS_SERVER_CHANGEABLE is
        // nonzero and hides it otherwise; the Handler is created on the main thread, so the change
        // runs there.
        int SPLASH_DISPLAY_LENGTH = 10000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                img_signup_logo.setVisibility(Settings.IS_SERVER_CHANGEABLE != 0 ? View.VISIBLE : View.GONE);
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Marks the user registered and saves the server-returned country code and MSISDN, with a chat
     * JID made of the MSISDN, an @ and getUrls()[1], then shows a success dialog. The parameters
     * shadow the fields: Settings gets the server values, while the VerificationActivity extras
     * use the phoneNumber and formattedMobileNumber fields built in fieldsValidity.
     */
    void ChangeRegistrationStatus(String countryCode, String phoneNumber) {

        Settings.UserRegisterStatus = Settings.userRegistered;
        Settings.UserCountryCode = countryCode;
        Settings.UserMSISDN = phoneNumber;
        Settings.UserChatJID = Settings.UserMSISDN + "@" + Settings.getUrls()[1];

        ((MyApplication) getApplicationContext()).SaveSettings();
        numberEdittext = edtMobileNumber.getText().toString();
        SweetAlertDialog pDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.SUCCESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        pDialog.setTitleText(getResources().getString(R.string.success_message_registration));
        pDialog.setConfirmButton(getResources().getString(R.string.ok), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (pDialog != null) {
                    pDialog.dismiss();
                }

            }
        });
        pDialog.setCancelable(false);
        pDialog.show();
        // Expects the progress dialog opened by userRegistrationTask to be showing.
        progressDialog.dismissWithAnimation();
        int SPLASH_DISPLAY_LENGTH = 1000;
        // After one second, opens VerificationActivity and finishes this one, so Back does not
        // return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Intent intent = new Intent(RegistrationActivity.this, VerificationActivity.class);
                intent.putExtra("userNumber", formattedMobileNumber);
                intent.putExtra("phoneNumber", phoneNumber);
                intent.putExtra("edittext", numberEdittext);
                // countryFound must still be non-null here; userRegistrationTask already read its
                // dial code.
                intent.putExtra("countryCode", countryFound.getDial_code().trim().replace("+", ""));
                Log.e("going to send", "isFromCountrySelected: nameAndCode: " + nameAndCode);
                intent.putExtra("isFromCountrySelected", nameAndCode);
                startActivity(intent);
                // Settings are reloaded before the three fields below are written, so SaveSettings
                // stores the reloaded values plus try count 1, the display number and the current
                // time in RegistrationTimerStartsAt.
                MyApplication.getInstance().ReadSettings();
                Settings.Registration_timer_try = 1;
                Settings.formated_mobile_number = formattedMobileNumber;
                Settings.RegistrationTimerStartsAt = System.currentTimeMillis();
                MyApplication.getInstance().SaveSettings();
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    /**
     * Asks the user to confirm before anything is sent. The parentheses are dropped from
     * formattedMobileNumber and the number is reformatted: country code 1 shows as "+1 " plus the
     * national format, others in international format, and on a parse failure the text is shown as
     * is. Confirm registers the phoneNumber field; Edit refocuses the field and opens the keyboard
     * 500 ms later.
     */
    private void showVerificationDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.NORMAL_TYPE);
        pDialog.setTitleText(getResources().getString(R.string.confirmation_heading));
        pDialog.setCancelable(false);
        String fmobileNumber = formattedMobileNumber.replace("(", "").replace(")", "");
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phonenumberObj = phoneUtil.parse("+" + fmobileNumber, "");
            if (phonenumberObj.getCountryCode() == 1) {
                fmobileNumber = phoneUtil.format(phonenumberObj, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                fmobileNumber = "+" + phonenumberObj.getCountryCode() + " " + fmobileNumber;
            } else {
                fmobileNumber = phoneUtil.format(phonenumberObj, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }
        } catch (com.google.i18n.phonenumbers.NumberParseException e) {
            // keep the unformatted number
        }
        pDialog.setContentText(getString(R.string.verify_dialog_message) + "<br />" + "<b>" + fmobileNumber + "</b>\n");
        pDialog.setConfirmButton(getResources().getString(R.string.confirm_button), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                userRegistrationTask(phoneNumber);
                pDialog.dismissWithAnimation();
            }
        });
        pDialog.setCancelButton(getResources().getString(R.string.edit_button), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismissWithAnimation();
                edtMobileNumber.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showkeyboard(RegistrationActivity.this, edtMobileNumber);
                    }
                }, 500);
            }
        });
        pDialog.show();
    }

    /**
     * Builds the digits-only MSISDN sent to the server: drops one leading 0 or a leading +,
     * prefixes the dial code and removes every non-alphanumeric character. E.g. "0301-234" with
     * "92" gives "301-234", then "92301-234", then "92301234". The number must be non-empty, since
     * substring(0, 1) throws on an empty one; fieldsValidity ensures that.
     */
    private String verifyMobileNumber(String mobile_number, String countryCode) {
        mobile_number = mobile_number.substring(0, 1).equalsIgnoreCase("0") ? mobile_number.replaceFirst(mobile_number.substring(0, 1), "") : mobile_number;
        mobile_number = countryCode + (mobile_number.substring(0, 1).equalsIgnoreCase("+") ? mobile_number.substring(1) : mobile_number);
        mobile_number = mobile_number.replaceAll("[^a-zA-Z0-9]", "");
        return mobile_number;
    }

    /**
     * Same leading 0 and + handling as verifyMobileNumber but keeps the user's spacing and adds
     * the dial code in parentheses, e.g. "0301 234" with "92" gives "(+92)301 234".
     */
    private String getFormattedMobileNumber(String mobile_number, String countryCode) {
        mobile_number = mobile_number.substring(0, 1).equalsIgnoreCase("0") ? mobile_number.replaceFirst(mobile_number.substring(0, 1), "") : mobile_number;
        return "(+" + countryCode + ")" + (mobile_number.substring(0, 1).equalsIgnoreCase("+") ? mobile_number.substring(1) : mobile_number);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 909 && data != null) {
            nameAndCode = data.getExtras().getString("isFromCountrySelected");
            String dataList[] = nameAndCode.split(":");
            countryFound = countriesHmap.get(dataList[2]);
            countryCodeString = dataList[2];
            fillCountryEditTexts(dataList[0], dataList[1], dataList[2]);
            edtMobileNumber.requestFocus();
            edtMobileNumber.setSelection(edtMobileNumber.getText().length());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Utilities.showkeyboard(RegistrationActivity.this, edtMobileNumber);

                }
            }, 500);

        }
    }

    /**
     * Needs countryFound, whose dial code is read right away. Posts MSISDN, dial code without plus
     * and DeviceType 1 as a form to getUrls()[2] plus Create_Customer_Url. OkHttp delivers results
     * on a background thread, so every UI change is posted with runOnUiThread; a network failure
     * shows the generic failure message, which also receives progressDialog.
     */
    void userRegistrationTask (String phoneNumber) {

        progressDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#27A2CF"));
        progressDialog.setTitleText(getResources().getString(R.string.processing));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String countryCode = this.countryFound.getDial_code().trim().replace("+", "");
        Log.e("phoneNumber",phoneNumber);
        Log.e("countryCode",countryCode);
        FormBody formBody = new FormBody.Builder()
                .add("MSISDN", phoneNumber + "")
                .add("Email", "")
                .add("DeviceType", "1")
                .add("Country_Code", countryCode + "")
                .add("FirstName", "")
                .add("LastName", "")
                .build();
        Log.d("APIIII",Settings.getUrls()[2]+Config.Create_Customer_Url);
        OkHttpClient client = MethodsToBeInUtility.getTrustedHttpClient(new OkHttpClient());
        // newBuilder keeps the client's settings and adds a 10 second connect timeout.
        client = client.newBuilder().connectTimeout(10000L, TimeUnit.MILLISECONDS).build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2]+Config.Create_Customer_Url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "" + e.toString());
                RegistrationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failureDialog = Utilities.showFailureMessage(RegistrationActivity.this, progressDialog);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A null result from readBody ends the callback here; otherwise the JSON is
                // handled on the main thread.
                final String requestResult = Utilities.readBody(this, call, response);
                if (requestResult == null)
                    return;
                RegistrationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            Log.e("requestResult", requestResult);
                            JSONObject jsonObject = new JSONObject(requestResult);
                            String status = jsonObject.getString("status");
                            // Status "successful" with at least one customer copies the first
                            // customer's profile and preferences into Settings and continues in
                            // ChangeRegistrationStatus. A missing key or a non-integer flag throws
                            // into the catch below, which shows the generic failure message
                            // instead.
                            if (status.equalsIgnoreCase("successful")) {
                                JSONArray customers = jsonObject.getJSONArray("customers");
                                if (customers != null && customers.length() > 0) {
                                    JSONObject innerObject = customers.getJSONObject(0);
                                    String phoneNumber = innerObject.getString("MSISDN");
                                    String countryCode = innerObject.getString("country_code");
                                    Settings.FirstName = innerObject.getString("FirstName");
                                    Settings.LastName = innerObject.getString("LastName");
                                    String lastStatus = innerObject.getString("last_status");
                                    String SEND_READ_RECEIPTS = innerObject.getString("enable_read_receipts");
                                    String FONT_DEFAULT = innerObject.getString("font_size");
                                    String ENABLE_ENTER_SEND = innerObject.getString("enable_enter_key");
                                    String ENABLE_SECRET_CHAT_FLAG = innerObject.getString("enable_private_chat");
                                    String ENABLE_PASSCODE = innerObject.getString("enable_privacy");
                                    String READ_NOTIFICATIONS_SIMPLE = innerObject.getString("enable_regular_chat_notification");
                                    String READ_NOTIFICATIONS_SECRET = innerObject.getString("enable_private_chat_notification");
                                    String SHOW_PREVIEW_OF_NOTIFICATION = innerObject.getString("enable_text_preview");
                                    String DOWNLOAD_ON_WIFI = innerObject.getString("enable_download_on_wifi");
                                    String DOWNLOAD_ON_CELLULAR = innerObject.getString("enable_download_on_cellular");
                                    Settings.userStatus = lastStatus;
                                    Settings.SEND_READ_RECEIPTS = Integer.parseInt(SEND_READ_RECEIPTS);
                                    Settings.FONT_DEFAULT = FONT_DEFAULT;
                                    Settings.ENABLE_ENTER_SEND = Integer.parseInt(ENABLE_ENTER_SEND);
                                    Settings.ENABLE_SECRET_CHAT_FLAG = Integer.parseInt(ENABLE_SECRET_CHAT_FLAG);
                                    Settings.ENABLE_PASSCODE = Integer.parseInt(ENABLE_PASSCODE);
                                    Settings.READ_NOTIFICATIONS_SIMPLE = Integer.parseInt(READ_NOTIFICATIONS_SIMPLE);
                                    Settings.READ_NOTIFICATIONS_SECRET = Integer.parseInt(READ_NOTIFICATIONS_SECRET);
                                    Settings.SHOW_PREVIEW_OF_NOTIFICATION = Integer.parseInt(SHOW_PREVIEW_OF_NOTIFICATION);
                                    Settings.DOWNLOAD_ON_WIFI = Integer.parseInt(DOWNLOAD_ON_WIFI);
                                    Settings.DOWNLOAD_ON_CELLULAR = Integer.parseInt(DOWNLOAD_ON_CELLULAR);



                                    ChangeRegistrationStatus(countryCode,phoneNumber);

                                } else {
                                    failureDialog = Utilities.showFailureMessage(RegistrationActivity.this, progressDialog);
                                }
                            } else if (status.equalsIgnoreCase("failure")) {
                                String description = jsonObject.getString("description");
                                failureDialog = new SweetAlertDialog(RegistrationActivity.this, SweetAlertDialog.ERROR_TYPE);
                                failureDialog.setTitleText(getResources().getString(R.string.error_msg_title));
                                failureDialog.setContentText(description);
                                failureDialog.setCancelable(false);
                                failureDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        failureDialog.dismissWithAnimation();
                                         new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                Utilities.showkeyboard(RegistrationActivity.this, edtMobileNumber);

                                            }
                                        }, 500);
                                    }
                                });
                                failureDialog.show();
                                progressDialog.dismiss();
                            } else {
                                // Any other status gets the generic failure message.
                                failureDialog = Utilities.showFailureMessage(RegistrationActivity.this, progressDialog);
                            }
                        } catch (Exception ex) {
                            failureDialog = Utilities.showFailureMessage(RegistrationActivity.this, progressDialog);
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives a fix from either the cached last location or the fresh request. Focuses the phone
     * field, copies its current text into phoneNumber, opens the keyboard after 500 ms and
     * reverse-geocodes the coordinates through Utilities, whose listener passes the addresses to
     * showAddress.
     */
    public void getAddress(double latitude, double longitude) {
        Log.e("Latitude", "" + latitude);
        Log.e("Longitude", "" + longitude);
        edtMobileNumber.requestFocus();
        edtMobileNumber.setSelection(edtMobileNumber.getText().length());
        phoneNumber = edtMobileNumber.getText().toString();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Utilities.showkeyboard(RegistrationActivity.this, edtMobileNumber);

            }
        }, 500);
        Utilities.getAddress(this, latitude, longitude, new Utilities.AddressListener() {
            @Override
            public void onAddresses(List<Address> addresses) {
                showAddress(addresses);
            }
        });
    }

    /**
     * Uses the first address's ISO country code, storing it in countryCodeByLocation when present.
     * Only when no country was chosen yet is the matching entry applied, a US entry lacking a dial
     * code given "+1", and nameAndCode rebuilt as name:dial:code. Otherwise the existing choice is
     * re-applied from nameAndCode.
     */
    private void showAddress(List<Address> addresses) {
            if (addresses == null || addresses.isEmpty()) return;

            String countryCode = addresses.get(0).getCountryCode();
            if (countryCode == null) return;
            Log.e("CountryCode is: ", countryCode);
            countryCodeByLocation = countryCode;
            if (nameAndCode == null || nameAndCode.isEmpty() || nameAndCode.equalsIgnoreCase("")) {
                try {
                    Log.e("if", "nameAndCode == null");
                    // readCountries rebuilds the map, so countryFound becomes a fresh entry and
                    // the +1 set below lives only on that entry.
                    readCountries();
                    countryFound = countriesHmap.get(countryCode.toUpperCase());
                    if(countryFound!=null&&countryFound.getCode().equalsIgnoreCase("US")&&TextUtils.isEmpty(countryFound.getDial_code())){
                        countryFound.setDial_code("+1");
                    }
                    if (countryFound != null) {
                        fillCountryEditTexts(countryFound.getName(), countryFound.getDial_code(), countryFound.getCode());
                        nameAndCode=countryFound.getName()+":"+countryFound.getDial_code()+":"+countryFound.getCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    readCountries();
                } catch (Exception ex) {

                }
                Log.e("else", "nameAndCode != null");
                Log.e("nameAndCode", "" + nameAndCode);
                String data[] = nameAndCode.split(":");
                countryFound = countriesHmap.get(data[2]);
                fillCountryEditTexts(data[0], data[1], data[2]);

            }

    }

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {

                mFusedLocationClient.getLastLocation().addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(Task<Location> task) {
                                Location location = task.isSuccessful() ? task.getResult() : null;
                                if (location == null) {
                                    requestNewLocationData();
                                } else {
                                    Log.e("getLastLocation()", "Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude());
                                    getAddress(location.getLatitude(), location.getLongitude());
                                }
                            }
                        }
                );
            } else {
                // Skips the dialog while one is already showing or after the user cancelled it
                // once.
                if ((alertDialog == null || !alertDialog.isShowing()) && !isPermissionDenied) {
                    showDialogOK(getResources().getString(R.string.gps_is_off), getResources().getString(R.string.settings_permission_location), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // OK opens the location settings; Cancel sets
                                    // isPermissionDenied so later calls, such as from onResume, do
                                    // not offer it again.
                                    goToSettings();
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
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
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(
                mLocationRequest, mLocationCallback,
                Looper.myLooper()
        );

    }

    /**
     * Either coarse or fine location counts as granted.
     */
    private boolean checkPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Asks for coarse and fine location in one prompt under PERMISSION_ID; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                PERMISSION_ID
        );
    }


    /**
     * True when either the GPS or the network provider is enabled; otherwise getLastLocation
     * offers the settings dialog.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, coarse location, is checked. getLastLocation re-checks the
            // permissions itself.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLastLocation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPermissions()) {
            getLastLocation();
            Utilities.showkeyboard(this, edtMobileNumber);
            edtMobileNumber.setText("");
        }
        if(countriesLengthMap == null || countriesLengthMap.isEmpty()) countriesLengthMap = Utilities.getLengthByCountries(this);
    }

    @Override
    protected void onDestroy() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Builds and shows a dialog whose OK and Cancel buttons share one listener, told apart by its
     * which argument; the dialog is kept in alertDialog for the showing check in getLastLocation.
     */
    private void showDialogOK(String title, String message, DialogInterface.OnClickListener okListener) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getResources().getString(R.string.cancel), okListener)
                .create();

        alertDialog.show();
    }

    /**
     * The platform Settings class is named in full because the app's own Settings class is
     * imported.
     */
    private void goToSettings() {
        Toast.makeText(RegistrationActivity.this, "Turn on location", Toast.LENGTH_LONG).show();
        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Accepts a national number whose length equals either limit, not anything between them: with
     * limits 9 and 10, lengths 9 and 10 pass while 8 and 11 fail; with limits 8 and 10, 9 fails
     * too.
     */
    private boolean isNumberValidWithCustomLengths(String nationalNum)
    {
        if(nationalNum.length() == phoneLength || nationalNum.length() == phoneLength2)
            return true;
        return false;
    }
}

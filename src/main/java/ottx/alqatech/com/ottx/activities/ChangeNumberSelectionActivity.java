/*
 * Lets the user pick a country and enter a mobile number, then hands both back to the calling
 * activity. The country comes from an "isFromCountrySelected" extra, from the SIM's country ISO
 * looked up in the bundled countries array, or, with no SIM, from a DetectCountry web request
 * answered in OnSuccess; the user can also pick one through CountriesListActivity. Each route ends
 * in fillCountryEditTexts, which sets the country label and picks the number formatter. On submit,
 * fieldsValidity checks the input and returns "num" and "code" with RESULT_OK.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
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

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

import ottx.alqatech.com.ottx.ModelClasses.Countries;
import ottx.alqatech.com.ottx.ModelClasses.DetectCountryResponce;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.MethodsToBeInUtility;
import ottx.alqatech.com.ottx.Utils.NumericKeyBoardTransformationMethod;
import ottx.alqatech.com.ottx.Utils.Okhttp3Client;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.constants.WebAdressesForCalls;

public class ChangeNumberSelectionActivity extends MyBaseActivity implements View.OnClickListener  {
    TextView edtCountry;
    EditText edtMobileNumber;
    ImageView back_button;
    CountryCodePicker ccp;
    String nameAndCode="";
    Countries countryFound;
    String countryCode=null,phoneNumber=null,formattedMobileNumber=null;
    HashMap<String, Countries> countriesHmap = new HashMap<>();
    ArrayList<String> countriesNamesArrayList = new ArrayList<>();

    Button btnSignUp;
    PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_number_selection);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnSignUp.setOnClickListener(this);

        edtCountry=(TextView)findViewById(R.id.edtCountry);
        back_button=findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        edtMobileNumber=(EditText)findViewById(R.id.edtMobileNumber);
        edtCountry.setOnClickListener(this);

        // Expected as "name:dial_code:code"; when present it takes precedence over SIM and network
        // detection.
        nameAndCode= getIntent().getStringExtra("isFromCountrySelected");

        // The constructor taking a country ISO exists from API 21; older devices use the
        // no-argument form, which formats for the default locale's country.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher("US");
        } else {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        }
        edtMobileNumber.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        edtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches() must match the whole text, so this fires only when the field holds
                // exactly "0", such as a first key of zero, and then clears it. A zero before
                // other digits is dropped later by verifyMobileNumber.
                if (edtMobileNumber.getText().toString().matches("^0")) {
                    Toast.makeText(ChangeNumberSelectionActivity.this, getResources().getString(R.string.you_are_not_allowed_to_enter_zero), Toast.LENGTH_LONG).show();
                    edtMobileNumber.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ccp = (CountryCodePicker) findViewById(R.id.ccp);
        ccp.registerCarrierNumberEditText(edtMobileNumber);

        // A value with fewer than three colon-separated fields makes the index reads below throw
        // ArrayIndexOutOfBoundsException.
        if(nameAndCode!=null && !nameAndCode.isEmpty() && !nameAndCode.equalsIgnoreCase("")) {
            String[] separatedItems = nameAndCode.split(":");
            String name = separatedItems[0];
            String dial_code = separatedItems[1];
            String code = separatedItems[2];
            countryFound = new Countries(name, code, dial_code);
            fillCountryEditTexts(name, dial_code, code);
        }
        else{
            try {
                // The map must be filled before either lookup: the SIM branch reads it below, and
                // OnSuccess reads it when the DetectCountry reply arrives.
                readCountries();

                if (MethodsToBeInUtility.isSimExists(this)) {
                    TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                    // getSimCountryIso gives a lower-case code such as "ae", so it is upper-cased
                    // before the lookup; a code not in the map leaves the label unset.
                    String countryCodeSelected = manager.getSimCountryIso();
                    if (countryCodeSelected.trim().length() > 0) {

                        countryFound = countriesHmap.get(countryCodeSelected.toUpperCase());
                        if (countryFound != null) {
                            String countryName = countryFound.getName();
                            String countryDialCode = countryFound.getDial_code();
                            String code = countryFound.getCode();
                            fillCountryEditTexts(countryName, countryDialCode, code);
                        }
                    }
                } else {
                    if(MethodsToBeInUtility.isNetworkAvailable(getApplicationContext()))
                        Okhttp3Client.getInstance(this).getCallWithoutParams(WebAdressesForCalls.DetectCountry);
                    else
                        edtCountry.setText("Please Select Country");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses each R.array.countries entry "name:dial_code:code" into a Countries keyed by its
     * code, so a repeated code keeps the last entry. Both collections are rebuilt rather than
     * appended to. A malformed entry is printed and ends the loop, keeping the entries already
     * read.
     */
    private void readCountries() throws JSONException {
        try {
            String[] countriesList = getResources().getStringArray(R.array.countries);
            countriesHmap = new HashMap<>();
            countriesNamesArrayList = new ArrayList<>();

            for (int i = 0; i < countriesList.length; i++) {
                String[] countryDetails = countriesList[i].split(":");
                countriesHmap.put(countryDetails[2], new Countries(countryDetails[0], countryDetails[2], countryDetails[1]));
                countriesNamesArrayList.add(countryDetails[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // 909 is the request code onActivityResult matches to read the picked country back.
        switch (view.getId()){
            case R.id.edtCountry:
                Intent you=new Intent(getApplicationContext(), CountriesListActivity.class);
                Utilities.hideSoftKeyboard(this,edtMobileNumber);
                startActivityForResult(you,909);
                break;
            case R.id.btnSignUp:
                fieldsValidity();
                break;
            case R.id.back_button:
                Intent in=new Intent();
                setResult(RESULT_CANCELED,in);
                super.onBackPressed();

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any reply with data is used whatever its result code, split the same
        // "name:dial_code:code" way as the launch extra.
        if(requestCode==909) {
            if(data!=null) {
                nameAndCode = data.getExtras().getString("isFromCountrySelected");
                String[] separatedItems = nameAndCode.split(":");
                String name = separatedItems[0];
                String dial_code = separatedItems[1];
                String code = separatedItems[2];
                countryFound = new Countries(name, code, dial_code);
                fillCountryEditTexts(name,dial_code,code);
            }
        }
    }

    /**
     * When called on the UI thread the runnable runs at once, before edtCountry is set at the end,
     * so the comparison sees the previous label and the formatter is left alone if the same
     * country is chosen again.
     */
    private void fillCountryEditTexts(final String name,final String dial_code,final String code) {
        ccp.setNumberAutoFormattingEnabled(true);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("code",code);

                if(!edtCountry.getText().toString().equals(dial_code + " | " + name)) {
                    // For the US the picker's formatter is detached and the platform watcher
                    // attached; deleting and re-appending the last character makes that watcher
                    // reformat digits already typed.
                    if (code.equalsIgnoreCase("US")) {
                        ccp.deregisterCarrierNumberEditText();
                        edtMobileNumber.addTextChangedListener(phoneNumberFormattingTextWatcher);
                        String number = edtMobileNumber.getText().toString();
                        if (number.length() > 0) {
                            String last = edtMobileNumber.getText().toString().substring(number.length() - 1);
                            edtMobileNumber.getText().delete(number.length() - 1, number.length());
                            edtMobileNumber.getText().append(last);
                        }
                    } else {
                        // Removing a watcher that was never added has no effect; the picker is
                        // re-attached and given the new country so it formats for it.
                        try {
                            edtMobileNumber.removeTextChangedListener(phoneNumberFormattingTextWatcher);
                        } catch (Exception ee) {
                            Log.e("ee", "" + ee);
                        }
                        ccp.registerCarrierNumberEditText(edtMobileNumber);
                        ccp.setCountryForNameCode(code);
                    }
                }
            }
        });

        edtCountry.setText(dial_code + " | " + name);
    }

    /**
     * Drops one leading "0", then one leading "+", e.g. "0501234567" gives "501234567"; "0+44..."
     * loses both. Needs a non-empty string, which fieldsValidity ensures by requiring at least 7
     * characters.
     */
    private String verifyMobileNumber(String mobileNumber,String dialCode) {
        StringBuilder number=new StringBuilder(mobileNumber);
        if(mobileNumber.substring(0,1).equalsIgnoreCase("0")){
            mobileNumber = mobileNumber.replaceFirst(mobileNumber.substring(0, 1), "");
            number = new StringBuilder(mobileNumber);
        }

        if(mobileNumber.substring(0,1).equalsIgnoreCase("+")){
            mobileNumber = mobileNumber.substring(1);
            number = new StringBuilder(mobileNumber);
        }
        return number.toString();
    }
    /**
     * Strips the same prefixes, then inserts ")", "+dial code" and "(" at the front in that order,
     * so "0501234567" with dial code "971" gives "(+971)501234567".
     */
    private String getFormattedMobileNumber(String mobileNumber,String dialCode) {
        StringBuilder number=new StringBuilder(mobileNumber);
        if(mobileNumber.substring(0,1).equalsIgnoreCase("0")){
            mobileNumber = mobileNumber.replaceFirst(mobileNumber.substring(0, 1), "");
            number = new StringBuilder(mobileNumber);
        }
        if(mobileNumber.substring(0,1).equalsIgnoreCase("+")){
            mobileNumber = mobileNumber.substring(1);
            number = new StringBuilder(mobileNumber);
        }
        number.insert(0, ")");
        String dcode = "+" + dialCode;
        number.insert(0, dcode);
        number.insert(0,"(");
        return number.toString();
    }
    @Override
    public void OnSuccess(Call call, Response response) {
        Gson gson=new Gson();
        try {
            DetectCountryResponce responce = gson.fromJson(response.body().string(),DetectCountryResponce.class);
            String countryCodeSelected = responce.getGeoplugin_countryCode().toUpperCase();
            countryFound = countriesHmap.get(countryCodeSelected);
            String countryName=countryFound.getName();
            String countryDialCode=countryFound.getDial_code();
            String code=countryFound.getCode();
            fillCountryEditTexts(countryName,countryDialCode,code);
            Log.d("ChgNumSelectionActivity", " user ===" + responce.getGeoplugin_city());
        }catch (Exception ex){
            Log.d("ChgNumSelectionActivity", ex.toString());
        }
        Log.d("ChgNumSelectionActivity", " " + response.message());
    }

    @Override
    public void OnFailure(Call call, Exception exception) {
        Log.d("", "");
    }
    /**
     * The number is checked before the country, so when both fail the country field gets focus.
     * The trimmed length, counting any separators a formatter inserted, must be 7 to 15. The dial
     * code comes only from countryFound.
     */
    void fieldsValidity()
    {
        String mobileNumber=edtMobileNumber.getText().toString().trim();
        String dialCode="";
        boolean cancel = false;
        View focusView = null;

         if(countryFound!=null)
             dialCode=countryFound.getDial_code().toString();

        // Check for a valid mobile number.
        if (TextUtils.isEmpty(mobileNumber)) {
            edtMobileNumber.setError(getString(R.string.error_field_required));
            focusView = edtMobileNumber;
            cancel = true;
        } else if (mobileNumber.length() < 7 || mobileNumber.length() > 15) {
            edtMobileNumber.setError(getString(R.string.error_invalid_phone));
            focusView = edtMobileNumber;
            cancel = true;
        }

        if(dialCode.equalsIgnoreCase(""))
        {
            edtCountry.setError(getString(R.string.error_country_code_required));
            focusView = edtCountry;
            cancel = true;
        }

        if (cancel) {
            // There was an error; focus the form field with an error.
            focusView.requestFocus();
        } else {

            // verify mobile number format and change it based on country code
           phoneNumber= verifyMobileNumber(mobileNumber,dialCode);
            countryCode=dialCode;
            // append number with '(+ CountrCode)'
            formattedMobileNumber=getFormattedMobileNumber(mobileNumber,dialCode);

            Utilities.hideSoftKeyboard(this,edtMobileNumber);
            // return the mobile number and country code to the caller
            Intent in = new Intent();
            // "num" holds the number without dial code or leading "0"/"+"; "code" holds the dial
            // code alone.
            in.putExtra("num", phoneNumber);
            in.putExtra("code", countryCode);
            setResult(RESULT_OK,in);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        Intent in=new Intent();
        setResult(RESULT_CANCELED,in);
        super.onBackPressed();

    }
}

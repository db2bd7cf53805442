/*
 * Lets the user delete their account by re-entering their own phone number with a country dial
 * code, and resets the app when it matches. A country is preselected from the device location,
 * which flows from getLastLocation or requestNewLocationData through getAddress and
 * Utilities.getAddress to showAddress and then fillCountryEditTexts. The user can instead pick a
 * country in CountriesListActivity, whose reply arrives in onActivityResult and also goes through
 * fillCountryEditTexts. That method sets newCode, the label texts and the digit limit phoneLength2
 * that the number field's TextWatcher enforces. On confirmation the dial code plus the bare digits
 * must equal Settings.UserMSISDN before chat, app data and databases are cleared and
 * RegistrationActivity opens in a new task.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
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
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.hbb20.CountryCodePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import ottx.alqatech.com.ottx.ModelClasses.Countries;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Receiver.ConnectionManager;
import ottx.alqatech.com.ottx.Utils.NumericKeyBoardTransformationMethod;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MyXMPP;
import ottx.alqatech.com.ottx.datacontainer.WClanDatabaseProvider;

/**
 * Acts as the click listener for the country row, the back button and the delete button, and is
 * told apart in onClick by view id.
 */
public class DeleteAccount extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout new_country_code_layout;
    TextView new_country_code, tvSelectNewCountry;
    EditText number;
    Button btn_change_number;
    ImageView back_button;

    CountryCodePicker ccp;
    private PhoneNumberUtil phoneUtil;
    Countries countryFound;
    /**
     * Filled by readCountries and keyed by each entry's third colon-separated field, the code that
     * showAddress looks up in upper case and that onActivityResult reads as array[2].
     */
    HashMap<String, Countries> countriesHmap = new HashMap<>();
    ArrayList<String> countriesNamesArrayList = new ArrayList<>();
    String newNumber;
    /**
     * Set by fillCountryEditTexts from the country length table; phoneLength2 is the maximum digit
     * count, and while it stays 0 (no country chosen yet) the TextWatcher applies no limit.
     */
    private int phoneLength, phoneLength2;
    PhoneNumberFormattingTextWatcher phoneNumberFormattingTextWatcher;
    /**
     * nameAndCode holds "name:dial:code" from the last selection or location match; newCode is the
     * dial code and stays null until fillCountryEditTexts runs, which the delete button checks.
     */
    String nameAndCode, newCode;
    private HashMap<String, String> countriesLengthMap;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 44;
    FusedLocationProviderClient mFusedLocationClient;
    /**
     * Holds only the location-off dialog built by showDialogOK, so getLastLocation can avoid
     * opening a second copy; the delete confirmation uses its own local dialog.
     */
    AlertDialog alertDialog = null;
    /**
     * Starts as "US" until showAddress replaces it with the geocoded country, and is always sent
     * to the country list screen.
     */
    String countryCodeByLocation = "US";
    /**
     * Set when the user cancels the location-off dialog, which then stays suppressed for the rest
     * of this activity's life even though onResume keeps calling getLastLocation.
     */
    boolean isPermissionDenied = false;

    private void clearAppData() {
        try {
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        new_country_code_layout = (RelativeLayout) findViewById(R.id.new_country_code_layout);
        new_country_code_layout.setOnClickListener(this);
        new_country_code = (TextView) findViewById(R.id.new_country_code);
        tvSelectNewCountry = (TextView) findViewById(R.id.tvSelectNewCountry);
        btn_change_number = (Button) findViewById(R.id.btn_change_number);
        btn_change_number.setOnClickListener(this);
        number = (EditText) findViewById(R.id.number);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        ccp = findViewById(R.id.ccp);

        phoneUtil = PhoneNumberUtil.getInstance();
        try {
            readCountries();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The US-region formatter is only created here; fillCountryEditTexts attaches it when
            // the US is chosen and removes it for any other country.
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher("US");
        } else {
            phoneNumberFormattingTextWatcher = new PhoneNumberFormattingTextWatcher();
        }

        number.setTransformationMethod(new NumericKeyBoardTransformationMethod());

        number.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                int m_cnt = 0;
                // matches tests the whole text, so this fires only when the field holds exactly
                // "0"; setting "" re-enters this listener with empty text, which passes
                // harmlessly.
                if (number.getText().toString().matches("^0")) {
                    Toast.makeText(DeleteAccount.this, getResources().getString(R.string.you_are_not_allowed_to_enter_zero), Toast.LENGTH_LONG).show();
                    number.setText("");
                } else {
                    // Only digits are counted, so formatting characters do not use up the limit;
                    // for example "(201) 555-0123" is 14 characters but 10 digits, which passes a
                    // limit of 10.
                    int length = s.length();
                    for (int i = 0; i < length; i++) {
                        if (Character.isDigit(s.charAt(i)))
                            m_cnt++;
                    }
                    // Drop the last character once the digit count exceeds the country's maximum length
                    if (phoneLength2 > 0 && m_cnt > phoneLength2) {
                        // setText re-enters this listener, which repeats the check on the shorter text.
                        int length1 = number.getText().length();
                        if (length1 > 0) {
                            number.setText(s.subSequence(0, length1 - 1));
                            number.setSelection(length1 - 1);
                        }
                    }
                }
            }
        });
        // The picker starts out attached to the field; fillCountryEditTexts swaps it for the US
        // formatter and back again as the country changes.
        ccp.registerCarrierNumberEditText(number);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        countriesLengthMap = Utilities.getLengthByCountries(this);
        getLastLocation();
    }

    /**
     * Splits each resource entry on ':' and keys it by the third field; a duplicate key replaces
     * the earlier object in the map, while the name list keeps both. Any exception, such as an
     * entry with fewer than three fields, is printed and stops the loop, leaving both collections
     * partly filled.
     */
    private void readCountries() throws JSONException {
        try {
            String[] countries = getResources().getStringArray(R.array.countries);
            countriesHmap = new HashMap<>();
            countriesNamesArrayList = new ArrayList<>();
            String[] array;
            for (int i = 0; i < countries.length; i++) {
                array = countries[i].split(":");
                countriesHmap.put(array[2], new Countries(array[0], array[2], array[1]));
                countriesNamesArrayList.add(array[2]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The country row opens the list with request code 909, passing the current dial code when
        // a country is known and always passing the located country code.
        switch (v.getId()) {
            case R.id.new_country_code_layout:
                Intent intent = new Intent(this, CountriesListActivity.class);
                Utilities.hideSoftKeyboard(DeleteAccount.this, number);
                if (countryFound != null)
                    intent.putExtra("COUNTRY_CODE", "" + countryFound.getDial_code());
                intent.putExtra("COUNTRY_CODE_BY_LOCATION", "" + countryCodeByLocation);
                startActivityForResult(intent, 909);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.btn_change_number:
                // Deletion needs both a non-empty number and a dial code, and only
                // fillCountryEditTexts sets a dial code, by location or by selection.
                if (number.getText().length() > 0) {
                    if (TextUtils.isEmpty(newCode)) {
                        Toast.makeText(DeleteAccount.this, getResources().getString(R.string.please_enter_your_country_code), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        showConfirmationDialog(getResources().getString(R.string.delete_account_confirmation));
                    }
                } else {
                    Toast.makeText(DeleteAccount.this, getResources().getString(R.string.delete_account_enter_number), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The positive button rebuilds the full number and compares it with the stored MSISDN, and
     * only a match tears the account down; the negative button just closes the dialog.
     */
    public void showConfirmationDialog(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(DeleteAccount.this, R.style.MyAlertDialogStyle).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_ok_text), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // newCode is changed in the field itself, so after the first tap the stored dial
                // code no longer carries "+".
                if (newCode.contains("+")) {
                    newCode = newCode.replace("+", "");
                }
                // Removes the spaces, parentheses and dashes the formatters insert. For example,
                // newCode "+1" and text "(201) 555-0123" give "12015550123", which is then
                // compared without regard to case.
                String numb = number.getText().toString().replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
                String numberActual = newCode + numb;
                Log.e("numberActual", " " + numberActual);
                Log.e("Settings.UserMSISDN", " " + Settings.UserMSISDN);
                if (numberActual.equalsIgnoreCase(Settings.UserMSISDN)) {
                    // Teardown order: the XMPP instance is cleared, the disconnect runs on its own
                    // thread to stay off the main thread, then app data and all tables are cleared
                    // before registration is launched.
                    MyXMPP.getInstance().clearInstance();
                    new Thread(ConnectionManager.getInstance()::disConnection).start();
                    ((MyApplication) getApplicationContext()).ClearAppData();
                    deleteAllDatabase();
                    Intent intent = new Intent(DeleteAccount.this, RegistrationActivity.class);
                    // CLEAR_TASK with NEW_TASK empties the back stack, so Back from registration
                    // cannot return to screens of the deleted account.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(DeleteAccount.this, getResources().getString(R.string.delete_account_error), Toast.LENGTH_SHORT).show();
                }

            }
        });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.btn_cancel_text), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a reply carrying data is handled; the "isFromCountrySelected" extra uses the same
        // "name:dial:code" form and is kept in nameAndCode, so later location results reapply the
        // user's choice instead of the located country.
        if (requestCode == 909 && data != null) {
            nameAndCode = data.getExtras().getString("isFromCountrySelected");
            String[] array = nameAndCode.split(":");
            countryFound = countriesHmap.get(array[2]);
            fillCountryEditTexts(array[0], array[1], array[2]);
        }
    }

    /**
     * Deletes every row from six content provider tables and then seven Room tables; the first
     * exception is logged and the remaining deletes are skipped.
     */
    private void deleteAllDatabase() {
        try {
            this.getContentResolver().delete(WClanDatabaseProvider.TABLE_PROPERTIES_CONTENT_URI, null, null);
            this.getContentResolver().delete(WClanDatabaseProvider.MUTE_CONTENT_URI, null, null);
            this.getContentResolver().delete(WClanDatabaseProvider.BLOCKED_CONTACTS_URI, null, null);
            this.getContentResolver().delete(WClanDatabaseProvider.PHONE_CONTACTS_URI, null, null);
            this.getContentResolver().delete(WClanDatabaseProvider.USERS_PRESENCE_CONTENT_URI, null, null);
            this.getContentResolver().delete(WClanDatabaseProvider.ROOM_CONTENT_URI, null, null);

            Utilities.getDataBaseObject().recentChatDAO().deleteRecentData();
            Utilities.getDataBaseObject().messageDao().deleteChatData();
            Utilities.getDataBaseObject().notificationsDao().deleteNotificationData();
            Utilities.getDataBaseObject().fcmDao().clearTableMessages();
            Utilities.getDataBaseObject().blockedDao().deleteBlockedContactsData();
            Utilities.getDataBaseObject().profilePicDao().deleteProfilePicTableRoomData();
            Utilities.getDataBaseObject().privateReceiptDao().deletePrivateReceiptTableData();
        } catch (Exception e) {
            Log.d("eeee", " == " + e.getMessage());
        }
    }

    private void fillCountryEditTexts(final String countyName, String countryCode, final String countryEnCode) {

        // The length entry is either "min,max" or a single value; for example "9,10" gives
        // phoneLength 9 and phoneLength2 10, while "10" sets both to 10.
        String len = Utilities.getLengthOf(countriesLengthMap, countryEnCode);
        String[] array;
        if (len.contains(",")) {
            array = len.split(",");
            phoneLength = Integer.parseInt(array[0]);
            phoneLength2 = Integer.parseInt(array[1]);
        } else {
            phoneLength = Integer.parseInt(len);
            phoneLength2 = Integer.parseInt(len);
        }

        // When called on the main thread, as from onActivityResult, runOnUiThread runs this block
        // at once, so the name check compares against the previous country before the label is
        // updated below. Choosing the same country again therefore leaves the formatter setup
        // untouched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ccp.setNumberAutoFormattingEnabled(true);

                if (!tvSelectNewCountry.getText().toString().equals(countyName)) {
                    // Both formatters are not meant to act on the field together: the US path
                    // deregisters the picker, and every other country removes the US watcher
                    // before registering the picker.
                    if (countryEnCode.equalsIgnoreCase("US")) {
                        ccp.deregisterCarrierNumberEditText();
                        number.addTextChangedListener(phoneNumberFormattingTextWatcher);
                        String numberText = number.getText().toString();
                        // Re-append the last character so the formatter reformats the existing text
                        if (numberText.length() > 0) {
                            String lastCharAsString = number.getText().toString().substring(numberText.length() - 1);
                            number.getText().delete(numberText.length() - 1, numberText.length());
                            number.getText().append(lastCharAsString);
                        }
                    } else {
                        try {
                            number.removeTextChangedListener(phoneNumberFormattingTextWatcher);
                        } catch (Exception e) {
                        }
                        // Registering the field again and then setting the country by its code
                        // makes the picker format the digits for the new region.
                        ccp.registerCarrierNumberEditText(number);
                        ccp.setCountryForNameCode(countryEnCode);
                    }
                }
            }
        });
        newCode = countryCode;
        tvSelectNewCountry.setText(countyName);
        new_country_code.setText(countryCode);
    }

    /**
     * Moves focus and the cursor to the end of the number field and shows the keyboard after a 500
     * ms delay, then reverse-geocodes the coordinates; Utilities.getAddress hands the resulting
     * list to showAddress.
     */
    public void getAddress(double lat, double lng) {
        Log.e("Latitude", lat + "");
        Log.e("Longitude", lng + "");
        number.requestFocus();
        number.setSelection(number.getText().length());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utilities.showkeyboard(DeleteAccount.this, number);
            }
        }, 500);
        Utilities.getAddress(this, lat, lng, new Utilities.AddressListener() {
            @Override
            public void onAddresses(List<Address> addresses) {
                showAddress(addresses);
            }
        });
    }

    /**
     * Uses the first address's country code and stops on an empty list or a missing code. It
     * stores the code for the country list, then either reapplies the user's earlier selection or
     * selects the located country.
     */
    private void showAddress(List<Address> addresses) {
            if (addresses == null || addresses.isEmpty())
                return;
            Address obj = addresses.get(0);
            obj.getAddressLine(0);
            String countryCode = obj.getCountryCode();
            if (countryCode == null)
                return;
            Log.e("CountryCode is: ", countryCode);
            countryCodeByLocation = countryCode;
            // A non-empty nameAndCode means a country was already chosen or located, so repeated
            // location results from onResume restore that country rather than overriding it.
            if (nameAndCode != null && !nameAndCode.isEmpty() && !nameAndCode.equalsIgnoreCase("")) {
                try {
                    readCountries();
                } catch (Exception e) {
                }
                Log.e("else", "nameAndCode != null");
                Log.e("nameAndCode", "" + nameAndCode);
                String[] array = nameAndCode.split(":");
                countryFound = countriesHmap.get(array[2]);
                fillCountryEditTexts(array[0], array[1], array[2]);
            } else {
                Log.e("if", "nameAndCode == null");
                try {
                    readCountries();
                    // A located code with no matching entry leaves countryFound null, so no
                    // country is filled and the user must pick one before deleting.
                    countryFound = countriesHmap.get(countryCode.toUpperCase());
                    if (countryFound != null) {
                        if (countryFound.getCode().equalsIgnoreCase("US")) {
                            // A US entry with an empty dial code falls back to "+1", so the delete
                            // check still has a dial code to prepend.
                            if (TextUtils.isEmpty(countryFound.getDial_code()))
                                countryFound.setDial_code("+1");
                        }
                        fillCountryEditTexts(countryFound.getName(), countryFound.getDial_code(), countryFound.getCode());
                        // Stored in the same "name:dial:code" form as a selection, so later
                        // location results take the branch above and keep this country.
                        nameAndCode = countryFound.getName() + ":" + countryFound.getDial_code() + ":" + countryFound.getCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }

    /**
     * Receives the single fresh fix asked for by requestNewLocationData and passes it on to
     * getAddress; onDestroy unregisters it.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location mLastLocation = locationResult.getLastLocation();
            Log.e("onLocationResult()", "Latitude: " + mLastLocation.getLatitude() + " Longitude: " + mLastLocation.getLongitude());
            getAddress(mLastLocation.getLatitude(), mLastLocation.getLongitude());
        }
    };

    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        if (checkPermissions()) {
            if (isLocationEnabled()) {
                mFusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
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
                });
            } else {
                if ((alertDialog == null || !alertDialog.isShowing()) && !isPermissionDenied) {
                    showDialogOK(getResources().getString(R.string.gps_is_off), getResources().getString(R.string.settings_permission_location), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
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
        // High accuracy with zero intervals and one update asks for a single fix as soon as
        // possible, delivered on the calling thread's looper. The client is fetched again here,
        // replacing the one made in onCreate.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Either coarse or fine location is enough to go ahead.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is coarse location given the order of the
        // request array, and a denial leaves location untried until the next onResume.
        if (requestCode == PERMISSION_ID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLastLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPermissions()) {
            getLastLocation();
            Utilities.showkeyboard(this, number);
        }
        if (countriesLengthMap == null || countriesLengthMap.isEmpty())
            countriesLengthMap = Utilities.getLengthByCountries(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so a pending single update cannot reach this activity after it
        // is destroyed.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * The same listener serves both buttons and tells them apart by the which argument, and the
     * dialog is kept in the field that getLastLocation checks.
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
     * Opens the system location settings; when the user comes back, onResume calls getLastLocation
     * again and picks up the enabled providers.
     */
    private void goToSettings() {
        Toast.makeText(this, "Turn on location", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

}

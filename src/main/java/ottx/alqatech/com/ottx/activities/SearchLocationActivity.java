/*
 * onCreate picks one of two modes from the intent, and only the matching section of the layout is
 * made visible. Showing a received place fills its views directly. Picking collects places in the
 * shared places list through addPlace; the adapter displays that list and the status line reflects
 * whether it is empty. For that reason statusView and placesAdapter exist only in picking mode.
 * Every geocoder lookup runs on one background thread and posts its answer back, so the list is
 * only changed on the main thread. onDestroy shuts that thread down.
 */
package ottx.alqatech.com.ottx.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.picasso.Picasso;

import org.jxmpp.jid.Jid;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.JidUtils;
import ottx.alqatech.com.ottx.Utils.LocationDialogAdapter;
import ottx.alqatech.com.ottx.Utils.LocationModelClass;
import ottx.alqatech.com.ottx.Utils.Utilities;
import ottx.alqatech.com.ottx.XmppClasses.MessageUtils;

/**
 * Shares a location into a chat, or shows a received one.
 *
 * With extras "location_lat"/"location_long" (strings, as the starred-messages screens pass them)
 * it shows that place: a map picture, its address, its coordinates and a button that opens it in a
 * maps app. Without them it lists places to send: the device's location (fused provider, as
 * RegistrationActivity gets it, plus the last known fixes of the location manager) and any
 * "lat, lng" typed in. Tapping a place (LocationDialogAdapter) calls sendLoctionNow, which sends it
 * to the chat named by "rcontact_jid"/"rgroup_chat" through MessageUtils.sendLocationMessage and
 * finishes with RESULT_OK and the extras location_lat, location_long, location_name (the message is
 * already sent; a caller must not send it again).
 */
public class SearchLocationActivity extends AppCompatActivity {

    private static final String TAG = "SearchLocationActivity";
    /**
     * Request code matched in onRequestPermissionsResult; it only has to differ from this
     * activity's other request codes.
     */
    private static final int PERMISSION_LOCATION = 44;

    /**
     * Held by reference by placesAdapter, so each change must be followed by notifyDataSetChanged.
     * Its size is also what updateStatus checks.
     */
    private final ArrayList<LocationModelClass> places = new ArrayList<>();
    /**
     * Null while a received location is shown, because only setUpPicking creates it.
     */
    private LocationDialogAdapter placesAdapter;
    private TextView statusView;
    /**
     * One thread runs the geocoder lookups one at a time, in the order they were queued, keeping
     * blocking network work off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * May be null when the screen is opened without a chat; sendLoctionNow then sends nothing but
     * still returns the result.
     */
    private String contactJid;
    private String isMucChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        Toolbar toolbar = findViewById(R.id.search_location_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Finishing here sets no result, so the caller receives RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        contactJid = intent.getStringExtra("rcontact_jid");
        isMucChat = intent.getStringExtra("rgroup_chat");
        // Defaulting to "0" lets sendLoctionNow call equals("1") without a null check and treat
        // the chat as one-to-one.
        if (TextUtils.isEmpty(isMucChat)) {
            isMucChat = "0";
        }

        // A received location is shown whenever its extras are there, even unreadable ones, so a
        // broken message never turns into a picker that could send something else.
        if (intent.hasExtra("location_lat") || intent.hasExtra("location_long")) {
            // The limits are 90 for latitude and 180 for longitude; for example "91" gives null
            // and the screen shows the unreadable text.
            showReceivedLocation(parseCoordinate(intent.getStringExtra("location_lat"), 90),
                    parseCoordinate(intent.getStringExtra("location_long"), 180));
        } else {
            setUpPicking();
        }
    }

    @Override
    protected void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    /** A number within [-limit, limit], or null. */
    private static Double parseCoordinate(String text, double limit) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed, so " 24.5" gives 24.5, while "abc" throws and gives
            // null.
            double value = Double.parseDouble(text.trim());
            // "NaN" parses without error and is rejected here. "Infinity" also parses and fails
            // the range check.
            if (Double.isNaN(value) || value < -limit || value > limit) {
                return null;
            }
            return value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String formatCoordinates(double latitude, double longitude) {
        // Locale.US keeps a dot as the decimal mark, so the text never contains a decimal comma.
        // For example, 24.5 and 54.25 give "24.500000, 54.250000".
        return String.format(Locale.US, "%.6f, %.6f", latitude, longitude);
    }

    // ---------------------------------------------------------------------------------------
    // Showing a received location
    // ---------------------------------------------------------------------------------------

    private void showReceivedLocation(Double latitudeOrNull, Double longitudeOrNull) {
        findViewById(R.id.search_location_pick_section).setVisibility(View.GONE);
        findViewById(R.id.search_location_view_section).setVisibility(View.VISIBLE);

        ImageView mapView = findViewById(R.id.search_location_map_image);
        final TextView addressView = findViewById(R.id.search_location_address);
        TextView coordinatesView = findViewById(R.id.search_location_coordinates);
        Button openMaps = findViewById(R.id.search_location_open_maps);

        // With either value missing, the map and the maps button are hidden and the coordinates
        // line stays empty.
        if (latitudeOrNull == null || longitudeOrNull == null) {
            addressView.setText(R.string.search_location_unreadable);
            mapView.setVisibility(View.GONE);
            openMaps.setVisibility(View.GONE);
            return;
        }
        final double latitude = latitudeOrNull;
        final double longitude = longitudeOrNull;
        coordinatesView.setText(formatCoordinates(latitude, longitude));
        addressView.setText(R.string.search_location_finding_address);
        // The map picture address comes from Utilities. The same drawable is shown while loading
        // and when loading fails.
        Picasso.get().load(Utilities.GenerateStaticMapServerUrl(String.valueOf(latitude), String.valueOf(longitude)))
                .placeholder(R.drawable.account_setup_img)
                .error(R.drawable.account_setup_img)
                .into(mapView);

        // The lookup can block on the network, so it runs on the executor and only the finished
        // text is posted to the main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String address = addressOf(latitude, longitude);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty result (no geocoder, no network, nothing found) falls back to a
                        // generic label.
                        addressView.setText(TextUtils.isEmpty(address)
                                ? getString(R.string.search_location_shared_location) : address);
                    }
                });
            }
        });

        openMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 24.5 and 54.25 this builds "geo:24.5,54.25?q=24.5,54.25"; q repeats the
                // point as the search query.
                String point = latitude + "," + longitude;
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
                try {
                    startActivity(mapIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SearchLocationActivity.this, R.string.search_location_no_maps_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The first address line the geocoder gives, or "" (no geocoder, no network, nothing found). */
    private String addressOf(double latitude, double longitude) {
        // isPresent is false when the device has no geocoding backend, which would make every
        // lookup return nothing.
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for at most one result. Network failures and out-of-range values throw, and the
            // catch below turns either into an empty answer.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String line = address.getAddressLine(0);
                // Some results have no address line; the locality is the fallback.
                if (TextUtils.isEmpty(line)) {
                    line = address.getLocality();
                }
                return line == null ? "" : line;
            }
        } catch (Exception e) {
            Log.e(TAG, "geocoder: " + e);
        }
        return "";
    }

    // ---------------------------------------------------------------------------------------
    // Picking a location to send
    // ---------------------------------------------------------------------------------------

    private void setUpPicking() {
        findViewById(R.id.search_location_view_section).setVisibility(View.GONE);
        findViewById(R.id.search_location_pick_section).setVisibility(View.VISIBLE);

        statusView = findViewById(R.id.search_location_status);
        ListView listView = findViewById(R.id.search_location_list);
        placesAdapter = new LocationDialogAdapter(this, places);
        listView.setAdapter(placesAdapter);

        final EditText manualInput = findViewById(R.id.search_location_manual_input);
        Button manualAdd = findViewById(R.id.search_location_manual_add);
        manualAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input must split into exactly two parts: "24.5, 54.25" gives two parts and
                // is added, while "24.5,54.25,3" gives three and shows the error.
                String[] parts = manualInput.getText().toString().split(",");
                Double latitude = parts.length == 2 ? parseCoordinate(parts[0], 90) : null;
                Double longitude = parts.length == 2 ? parseCoordinate(parts[1], 180) : null;
                if (latitude == null || longitude == null) {
                    manualInput.setError(getString(R.string.search_location_invalid_coordinates));
                    return;
                }
                // The field is cleared only after a valid entry, so a rejected one stays for
                // editing.
                manualInput.setText("");
                addPlace(latitude, longitude);
            }
        });

        // Either permission is enough, since hasLocationPermission accepts fine or coarse.
        if (hasLocationPermission()) {
            loadDeviceLocation();
        } else {
            statusView.setText(R.string.search_location_permission_needed);
            // Both permissions are requested together; the answer arrives in
            // onRequestPermissionsResult with this request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSION_LOCATION);
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_LOCATION) {
            // Rechecks the actual permission state rather than reading grantResults, so granting
            // only coarse access still loads locations.
            if (hasLocationPermission()) {
                loadDeviceLocation();
            } else {
                // Permission is not asked for again; typing coordinates still works.
                statusView.setText(R.string.search_location_enter_manually);
            }
        }
    }

    /**
     * The location manager's last fixes are listed at once; the fused provider's last location is
     * added when it answers. Either may give nothing (location off, no fix yet), which leaves
     * manual entry.
     */
    @SuppressLint("MissingPermission")
    private void loadDeviceLocation() {
        // Reached only after hasLocationPermission returned true, which is what lets the
        // missing-permission lint warning be suppressed.
        statusView.setText(R.string.search_location_finding);
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Only enabled providers are read. Fixes from different providers at the same
                // point are merged by addPlace.
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        addPlace(location.getLatitude(), location.getLongitude());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "last known location: " + e);
        }
        try {
            FusedLocationProviderClient fusedClient = LocationServices.getFusedLocationProviderClient(this);
            // Passing the activity runs the listener on the main thread and removes it when the
            // activity stops.
            fusedClient.getLastLocation().addOnCompleteListener(this, new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        addPlace(task.getResult().getLatitude(), task.getResult().getLongitude());
                    }
                    // The fused answer arrives after the call below has already run, so the status
                    // is set again to cover a place it added.
                    updateStatus();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "fused location: " + e);
        }
        // Updates the status at once from the location manager fixes, without waiting for the
        // fused provider.
        updateStatus();
    }

    private void updateStatus() {
        statusView.setText(places.isEmpty() ? R.string.search_location_enter_manually : R.string.search_location_tap_to_send);
    }

    /**
     * Adds a place (once per point, to 5 decimals, about a metre) named by its coordinates; the
     * name becomes the address when the geocoder finds one.
     */
    private void addPlace(final double latitude, final double longitude) {
        // Both axes must be within 0.00001 degrees, so 24.500004 counts as 24.5 and nothing is
        // added.
        for (LocationModelClass place : places) {
            if (Math.abs(place.getmLatitude() - latitude) < 0.00001 && Math.abs(place.getmLongitude() - longitude) < 0.00001) {
                return;
            }
        }
        // Kept so the row can keep the same map picture when its name is replaced later.
        final String image = Utilities.GenerateStaticMapServerUrl(String.valueOf(latitude), String.valueOf(longitude));
        places.add(new LocationModelClass(formatCoordinates(latitude, longitude), image, latitude, longitude));
        placesAdapter.notifyDataSetChanged();
        updateStatus();

        // If the lookup finds nothing, the row keeps its coordinate name.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String address = addressOf(latitude, longitude);
                if (TextUtils.isEmpty(address)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The row is found by the exact coordinates it was created with; the model
                        // is replaced rather than changed in place.
                        for (int i = 0; i < places.size(); i++) {
                            LocationModelClass place = places.get(i);
                            if (place.getmLatitude() == latitude && place.getmLongitude() == longitude) {
                                places.set(i, new LocationModelClass(address, image, latitude, longitude));
                                placesAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by LocationDialogAdapter when a place is tapped. Sends the location to the chat this
     * screen was opened for (the name travels where MessageUtils stores the place name), then
     * returns it to the caller and closes.
     */
    public void sendLoctionNow(String latitude, String longitude, String name) {
        // A group message goes to the room's bare JID; a one-to-one chat keeps the JID it was given.
        Jid jid = TextUtils.isEmpty(contactJid) ? null
                : isMucChat.equals("1") ? JidUtils.createBareJid(contactJid) : JidUtils.createJid(contactJid);
        if (jid != null) {
            // Without a secret_type extra the message is sent with "0".
            String secretType = getIntent().getStringExtra("secret_type");
            // The fixed "Location" text and the place name are passed as separate arguments; a
            // null name is sent as an empty string.
            MessageUtils.sendLocationMessage(this, isMucChat, jid, latitude, longitude,
                    "Location", name == null ? "" : name, TextUtils.isEmpty(secretType) ? "0" : secretType);
            Toast.makeText(this, R.string.search_location_sent, Toast.LENGTH_SHORT).show();
        }
        // The strings are returned exactly as the adapter passed them, whether or not a message
        // was sent.
        Intent result = new Intent();
        result.putExtra("location_lat", latitude);
        result.putExtra("location_long", longitude);
        result.putExtra("location_name", name);
        setResult(RESULT_OK, result);
        finish();
    }
}

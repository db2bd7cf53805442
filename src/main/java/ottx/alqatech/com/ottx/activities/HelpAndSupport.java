/*
 * Sets this activity as the one click listener for four views in onCreate. onClick tells them
 * apart by view id and either closes the screen or passes one address to openLink. openLink asks
 * the system for any app that can view that address.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.BuildConfig;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.constants.WebAdressesForCalls;

/**
 * Help screen: the app's feature page, terms of service and privacy policy, each opened in the
 * browser, and the installed version.
 */
public class HelpAndSupport extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.layout_features).setOnClickListener(this);
        findViewById(R.id.layout_terms).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);

        TextView version = findViewById(R.id.app_version);
        // The version string resource takes the build's version name as its format argument, so
        // the label changes with each build and needs no code edit.
        version.setText(getString(R.string.sa_help_version, BuildConfig.VERSION_NAME));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.layout_features) {
            // The features address comes from a constants class, while the two policy addresses
            // are fixed per build in BuildConfig.
            openLink(WebAdressesForCalls.ts_features);
        } else if (id == R.id.layout_terms) {
            openLink(BuildConfig.TERMS_OF_SERVICES);
        } else if (id == R.id.layout_privacy_policy) {
            openLink(BuildConfig.PRIVACY_POLICY);
        }
    }

    private void openLink(String url) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles
            // ACTION_VIEW for the address. Catching it keeps the screen open and shows a short
            // message instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.sa_no_browser), Toast.LENGTH_SHORT).show();
        }
    }
}

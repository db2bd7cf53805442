/*
 * Shows a title naming the app, links to the terms and privacy pages, and an agree button, all
 * sent to one onClick that branches on the clicked view's id. Only the agree branch leaves the
 * screen: it writes the first-launch preference, then starts registration and finishes. The two
 * links open through openLink, which shows a toast instead of failing when nothing can open them.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.BuildConfig;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.WelcomeScreenPref;

/**
 * First-launch screen opened by SplashScreen. Agreeing clears the first-launch flag, so the splash
 * routes past this screen from then on, and moves on to RegistrationActivity.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    private WelcomeScreenPref welcomeScreenPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        welcomeScreenPref = new WelcomeScreenPref(getApplicationContext());

        TextView title = findViewById(R.id.welcome_title);
        // The title resource is a format string; the app name is passed in as its argument.
        title.setText(getString(R.string.sa_welcome_title, getString(R.string.app_name)));

        TextView terms = findViewById(R.id.welcome_terms);
        TextView privacy = findViewById(R.id.welcome_privacy);
        Button agree = findViewById(R.id.btn_agree_continue);
        terms.setOnClickListener(this);
        privacy.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_agree_continue) {
            // Cleared before leaving, so a later launch goes straight to the registration flow.
            welcomeScreenPref.setFirstTimeLaunch(false);
            startActivity(new Intent(WelcomeActivity.this, RegistrationActivity.class));
            // Finishing takes this screen off the back stack, so Back from registration does not
            // return to it.
            finish();
        } else if (id == R.id.welcome_terms) {
            openLink(BuildConfig.TERMS_OF_SERVICES);
        } else if (id == R.id.welcome_privacy) {
            openLink(BuildConfig.PRIVACY_POLICY);
        }
    }

    /**
     * Opens the URL with ACTION_VIEW; with no app able to open it, startActivity throws
     * ActivityNotFoundException, which becomes a short toast instead of a crash.
     */
    private void openLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.sa_no_browser), Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Screen that lets the user pick one of four server choices. Each of the four text views writes
 * its own code into the static Settings.WHICH_SERVER (development 0, demo 1, production 2, cluster
 * 3). It then asks the application singleton to save settings and closes the activity. Nothing is
 * written unless a view is tapped, so backing out keeps the previous choice.
 */
package ottx.alqatech.com.ottx.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;

public class ConfigureServer extends AppCompatActivity {
    TextView demo, production, development,cluster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_server);
        // All four ids must exist in activity_configure_server, or findViewById returns null and
        // the setOnClickListener calls below throw.
        demo = findViewById(R.id.demo);
        production = findViewById(R.id.production);
        development = findViewById(R.id.development);
        cluster =findViewById(R.id.cluster);
        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored before SaveSettings runs, so the saved settings include the
                // new choice; finish() comes last so the screen closes only after saving.
                Settings.WHICH_SERVER = 1;
                MyApplication.getInstance().SaveSettings();
                finish();
            }
        });
        production.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.WHICH_SERVER = 2;
                MyApplication.getInstance().SaveSettings();
                finish();
            }
        });
        development.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.WHICH_SERVER = 0;
                MyApplication.getInstance().SaveSettings();
                finish();
            }
        });
        cluster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.WHICH_SERVER = 3;
                MyApplication.getInstance().SaveSettings();
                finish();
            }
        });

    }
}

package ottx.alqatech.com.ottx.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

/**
 * Notification settings: notifications for regular, secret and group chats, and the message
 * preview in notifications. Each switch writes its Settings flag (1 on, 0 off) and saves the
 * settings; the regular, secret and preview flags are also sent with
 * Utilities.updateUserSettingsAPI (the server has no group flag).
 */
public class NotificationAndAlertDetailScreen extends AppCompatActivity implements View.OnClickListener {

    private Switch regularSwitch, secretSwitch, groupSwitch, previewSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_and_alert_detail);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.back_text).setOnClickListener(this);

        regularSwitch = findViewById(R.id.switch_regular_notifications);
        secretSwitch = findViewById(R.id.switch_secret_notifications);
        groupSwitch = findViewById(R.id.switch_group_notifications);
        previewSwitch = findViewById(R.id.switch_show_preview);

        // A stored value of 1 means on; any other value shows as off.
        regularSwitch.setChecked(Settings.READ_NOTIFICATIONS_SIMPLE == 1);
        secretSwitch.setChecked(Settings.READ_NOTIFICATIONS_SECRET == 1);
        groupSwitch.setChecked(Settings.READ_NOTIFICATIONS_GROUP == 1);
        previewSwitch.setChecked(Settings.SHOW_PREVIEW_OF_NOTIFICATION == 1);

        // Listeners are attached after the initial state, so only the user's changes save and send.
        regularSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.READ_NOTIFICATIONS_SIMPLE = isChecked ? 1 : 0;
                ((MyApplication) getApplicationContext()).SaveSettings();
                // The sixth argument carries the regular chat notification flag.
                Utilities.updateUserSettingsAPI("", "", "", "", "", String.valueOf(Settings.READ_NOTIFICATIONS_SIMPLE), "", "", "", "");
            }
        });
        secretSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.READ_NOTIFICATIONS_SECRET = isChecked ? 1 : 0;
                ((MyApplication) getApplicationContext()).SaveSettings();
                // The seventh argument carries the private (secret) chat notification flag.
                Utilities.updateUserSettingsAPI("", "", "", "", "", "", String.valueOf(Settings.READ_NOTIFICATIONS_SECRET), "", "", "");
            }
        });
        groupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.READ_NOTIFICATIONS_GROUP = isChecked ? 1 : 0;
                ((MyApplication) getApplicationContext()).SaveSettings();
            }
        });
        previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.SHOW_PREVIEW_OF_NOTIFICATION = isChecked ? 1 : 0;
                ((MyApplication) getApplicationContext()).SaveSettings();
                // The eighth argument carries the text preview flag.
                Utilities.updateUserSettingsAPI("", "", "", "", "", "", "", String.valueOf(Settings.SHOW_PREVIEW_OF_NOTIFICATION), "", "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_button || id == R.id.back_text) {
            finish();
        }
    }
}

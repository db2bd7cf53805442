/*
 * Settings screen for automatic media download over Wi-Fi and cellular, with a row that opens the
 * per-chat storage screen. Each checkbox starts from the matching static flag in Settings, where 1
 * means checked. Every change writes 1 or 0 back to that flag, saves it through
 * MyApplication.SaveSettings and sends it to the server with updateUserSettingsAPI. Wi-Fi goes in
 * the ninth argument and cellular in the tenth. A change can come from tapping the checkbox itself
 * or its surrounding row.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class DataUsageSettings extends AppCompatActivity implements View.OnClickListener{

    private ImageView mBackButton, mNextButton;
    private TextView mHeadingAutoDownload, mInstruction;
    private TextView mBackText, mBtnDone;
    private RelativeLayout mLayoutDataUsage, mLayoutWifi, mLayoutCellular;
    private View mFirstLine, mSecondLine, mThirdLine;
    private RelativeLayout mUpperBar;
    private CheckBox cellular_download,wifi_download ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage_settings);
        initView();
    }

    private void initView() {
        mBtnDone = findViewById(R.id.btnDone);
        mBackButton = findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        mBackText = findViewById(R.id.back_text);
        mBackText.setOnClickListener(this);
        mUpperBar = findViewById(R.id.upper_bar);
        mNextButton = findViewById(R.id.next_button);
        mLayoutDataUsage = findViewById(R.id.layout_data_usage);
        mLayoutDataUsage.setOnClickListener(this);
        mFirstLine =  findViewById(R.id.first_line);
        mHeadingAutoDownload = findViewById(R.id.heading_auto_download);
        mLayoutWifi = findViewById(R.id.layout_wifi);
        mLayoutWifi.setOnClickListener(this);
        mSecondLine =  findViewById(R.id.second_line);
        mLayoutCellular = findViewById(R.id.layout_cellular);
        mLayoutCellular.setOnClickListener(this);
        mThirdLine =  findViewById(R.id.third_line);
        mInstruction = findViewById(R.id.instruction);
        cellular_download = findViewById(R.id.cellular_download);
        wifi_download = findViewById(R.id.wifi_download);
        // Any value other than 1 leaves the box unchecked.
        if(Settings.DOWNLOAD_ON_CELLULAR == 1)
            cellular_download.setChecked(true);
        else
            cellular_download.setChecked(false);


        if(Settings.DOWNLOAD_ON_WIFI == 1)
            wifi_download.setChecked(true);
        else
            wifi_download.setChecked(false);

        cellular_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener also fires for programmatic changes such as toggle() in onClick;
                // isPressed is true only for a direct touch, so a row tap is not saved and sent
                // twice.
                if(buttonView.isPressed()) {
                    if (isChecked)
                        Settings.DOWNLOAD_ON_CELLULAR = 1;
                    else
                        Settings.DOWNLOAD_ON_CELLULAR = 0;
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    // Only the tenth argument, cellular, carries a value; the empty strings fill
                    // the other setting slots.
                    Utilities.updateUserSettingsAPI("", "", "", "", "", "", "", "", "", String.valueOf(Settings.DOWNLOAD_ON_CELLULAR));
                }
            }
        });
        wifi_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isPressed()) {
                    if (isChecked)
                        Settings.DOWNLOAD_ON_WIFI = 1;
                    else
                        Settings.DOWNLOAD_ON_WIFI = 0;
                    ((MyApplication) getApplicationContext()).SaveSettings();
                    // Only the ninth argument, Wi-Fi, carries a value.
                    Utilities.updateUserSettingsAPI("", "", "", "", "", "", "", "", String.valueOf(Settings.DOWNLOAD_ON_WIFI), "");
                }
            }
        });
    }

    @Override
    public void onClick(View views) {
        int id =views.getId();
        if(id == R.id.back_button)
            finish();
        else if (id == R.id.back_text)
            finish();
        else if(id == R.id.layout_data_usage)
        {
            // Opens the storage detail screen.
            Intent gotoDataSyorage =new Intent(DataUsageSettings.this, DataUsageAndStorageDetailScreen.class);
            startActivity(gotoDataSyorage);
        }
        else if(id == R.id.layout_wifi)
        {
            // toggle() flips the box without a press, so the listener skips it and this branch
            // saves and sends the new value itself.
            wifi_download.toggle();
            Settings.DOWNLOAD_ON_WIFI = wifi_download.isChecked() ? 1 : 0;
            ((MyApplication) getApplicationContext()).SaveSettings();
            Utilities.updateUserSettingsAPI("", "", "", "", "", "", "", "", String.valueOf(Settings.DOWNLOAD_ON_WIFI), "");
        }
        else if(id == R.id.layout_cellular)
        {
            // Same as the Wi-Fi row: the toggle does not reach the listener's save, so it is done
            // here.
            cellular_download.toggle();
            Settings.DOWNLOAD_ON_CELLULAR = cellular_download.isChecked() ? 1 : 0;
            ((MyApplication) getApplicationContext()).SaveSettings();
            Utilities.updateUserSettingsAPI("", "", "", "", "", "", "", "", "", String.valueOf(Settings.DOWNLOAD_ON_CELLULAR));
        }
    }
}

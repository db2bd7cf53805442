/*
 * Shows the installed app's version name and version code, plus a panel of three text inputs with
 * a save button unless Settings.WHICH_SERVER is 2. ButterKnife.bind must follow setContentView
 * because it looks up the annotated views in the inflated layout; back_button and the two version
 * labels are looked up by hand instead. The save handler checks the inputs in order and stops at
 * the first empty one.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;

public class AppVersionActicity extends AppCompatActivity implements View.OnClickListener {

    ImageView back_button;
    TextView app_version_name, version_code;
    @BindView(R.id.stun)
    EditText stun;
    @BindView(R.id.turn)
    EditText turn;
    @BindView(R.id.inputStun)
    TextInputLayout inputStun;
    @BindView(R.id.inputTurn)
    TextInputLayout inputTurn;
    @BindView(R.id.callDelay)
    EditText callDelay;
    @BindView(R.id.inputDelay)
    TextInputLayout inputDelay;
    @BindView(R.id.llCustomInputs)
    LinearLayout llCustomInputs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version_acticity);
        ButterKnife.bind(this);
        back_button = (ImageView) findViewById(R.id.back_button);
        app_version_name = (TextView) findViewById(R.id.app_version_name);
        version_code = (TextView) findViewById(R.id.version_code);
        back_button.setOnClickListener(this);
        // These defaults are shown if the package lookup fails.
        String versionName = "0.0.0.0";
        String versionCode = "0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            versionName = pInfo.versionName;
            versionCode = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app_version_name.setText(getResources().getString(R.string.app_version_build) + " " + versionName);
        version_code.setText(getResources().getString(R.string.app_version_app_version) + " " + versionCode);
        // Any server setting other than 2 shows the custom inputs.
        if (Settings.WHICH_SERVER == 2)
            llCustomInputs.setVisibility(View.GONE);
        else
            llCustomInputs.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    @OnClick(R.id.save)
    public void onViewClicked() {
        // Checks stun, then turn, then callDelay. The first empty field gets an error and return
        // leaves the later fields unchecked, while each filled field has its earlier error
        // cleared. For example, with stun filled and turn empty, stun's error is cleared, turn
        // shows the error and callDelay is not checked.
        if (TextUtils.isEmpty(stun.getText())) {
            inputStun.setError("Please filled this field");
            return;
        } else
            inputStun.setError(null);
        if (TextUtils.isEmpty(turn.getText())) {
            inputTurn.setError("Please filled this field");
            return;
        } else
            inputTurn.setError(null);
        if (TextUtils.isEmpty(callDelay.getText())) {
            inputDelay.setError("Please filled this field");
            return;
        } else
            inputDelay.setError(null);

        stun.getText().toString();
        turn.getText().toString();
        Toast.makeText(this, "Sucessfully saved", Toast.LENGTH_SHORT).show();
    }
}

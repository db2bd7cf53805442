/*
 * Profile settings sub-menu: it binds its views and routes taps. The back icon and back text
 * finish the screen. The privacy, blocked-contacts, change-number and delete-account rows each
 * start their own screen on top of this one.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.R;

/**
 * One onClick handles every registered view by id.
 */
public class SettingsProfileActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView mBackText;
    private ImageView mBackButton;
    private TextView mBtnDone;
    private RelativeLayout mUpperBar;
    private ImageView mProfileImg;
    private View mFirstLine;
    private RelativeLayout mLayoutPrivacy;
    private ImageView mProfileImgChat;
    private View mSecondLine;
    private RelativeLayout mLayoutBlocked;
    private ImageView mProfileImgNotifications;
    private View mThirdLine;
    private RelativeLayout mLayoutChangeNumber;
    private ImageView mProfileImgDataUsage;
    private RelativeLayout mLayoutDelete;
    private View mFourthLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_profile);

        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here searches that layout. Only the
     * back icon, back text and four rows get this listener.
     */
    private void initView(){
        mBtnDone = (TextView) findViewById(R.id.btnDone);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(this);
        mBackText = (TextView) findViewById(R.id.back_text);
        mBackText.setOnClickListener(this);
        mUpperBar = (RelativeLayout) findViewById(R.id.upper_bar);
        mProfileImg = (ImageView) findViewById(R.id.profile_img);
        mLayoutPrivacy = (RelativeLayout) findViewById(R.id.layout_privacy);
        mLayoutPrivacy.setOnClickListener(this);
        mFirstLine = (View) findViewById(R.id.first_line);
        mProfileImgChat = (ImageView) findViewById(R.id.profile_img_chat);
        mLayoutBlocked = (RelativeLayout) findViewById(R.id.layout_blocked);
        mLayoutBlocked.setOnClickListener(this);
        mSecondLine = (View) findViewById(R.id.second_line);
        mProfileImgNotifications = (ImageView) findViewById(R.id.profile_img_notifications);
        mLayoutChangeNumber = (RelativeLayout) findViewById(R.id.layout_change_number);
        mLayoutChangeNumber.setOnClickListener(this);
        mThirdLine = (View) findViewById(R.id.third_line);
        mProfileImgDataUsage = (ImageView) findViewById(R.id.profile_img_data_usage);
        mLayoutDelete = (RelativeLayout) findViewById(R.id.layout_delete);
        mLayoutDelete.setOnClickListener(this);
        mFourthLine = (View) findViewById(R.id.fourth_line);
    }

    @Override
    public void onClick(View view) {
        // Each row starts its screen with a plain intent, so this activity stays in the back stack
        // and pressing back returns here.
        switch (view.getId()){
            // Both back controls just finish this screen.
            case R.id.back_text:
                finish();
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.layout_privacy:
                startActivity(new Intent(SettingsProfileActivity.this, PrivacyDetailActivity.class));
                break;
            case R.id.layout_blocked:
                startActivity(new Intent(SettingsProfileActivity.this, ListOfBlockedContacts.class));
                break;
            case R.id.layout_change_number:
                startActivity(new Intent(SettingsProfileActivity.this, ChangeNumberActivity.class));
                break;
            case R.id.layout_delete:
                startActivity(new Intent(SettingsProfileActivity.this, DeleteAccount.class));
                break;
        }
    }
}

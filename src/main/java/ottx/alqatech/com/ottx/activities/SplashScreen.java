/*
 * Shows the splash layout, derives image-view sizes from the display into the shared Settings and
 * saves them, then after a one-second delay routes to the next screen. The route depends first on
 * the first-launch flag, then on the number-change flag, and finally on the stored registration
 * status read back through the application object. Each branch that starts an activity also
 * finishes the splash, so it does not stay in the back stack.
 */
package ottx.alqatech.com.ottx.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.WelcomeScreenPref;

public class SplashScreen extends AppCompatActivity {

    private int SCREEN_WIDTH_IMAGE_VIEW=0;
    private int SCREEN_HEIGHT_IMAGE_VIEW =0;
    ImageView bottom_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        DisplayMetrics mMetrics = new DisplayMetrics();
        // getMetrics fills mMetrics in place; heightPixels and widthPixels are the display size in
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        int heightScreen= mMetrics.heightPixels;
        int widthScreen= mMetrics.widthPixels;

        // A quarter of the width is held back as padding. On a 1080-pixel-wide screen this is 270,
        // which leaves an image width of 810; a 1920-pixel height gives an image height of 640.
        int forWidthSystemPadding=widthScreen/4;

        // The computed sizes go into static Settings fields and are persisted by the SaveSettings
        // call that follows.
        Settings.IMAGE_VIEW_HEIGHT=heightScreen/3;
        Settings.IMAGE_VIEW_WIDTH=widthScreen-forWidthSystemPadding;

        (MyApplication.getInstance()).SaveSettings();

        bottom_logo= findViewById(R.id.logo);
        Picasso.get().load(R.drawable.ts_powered_by).into(bottom_logo);

        final WelcomeScreenPref prefManager = new WelcomeScreenPref(getApplicationContext());

        // The Handler is created on the main thread, so the runnable runs on the UI thread after
        // 1000 ms, and the splash stays visible until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Route to the welcome, verification or registration-state screen. */
                if (prefManager.isFirstTimeLaunch()){
                    // On first launch the default font size is set and saved before the welcome
                    // screen opens.
                    Settings.FONT_DEFAULT="17";
                    (MyApplication.getInstance()).SaveSettings();
                    startActivity(new Intent(SplashScreen.this, WelcomeActivity.class));
                    finish();
                }else if (Settings.CHANGE_NUMBER_FLAG==1) {
                    Intent goToVerification = new Intent(getApplicationContext(), VerificationCodeAfterNumberChange.class);
                    startActivity(goToVerification);
                    finish();
                }else{
                    loadOtherActivities();
                }
            }
        },1000);


    }

    /**
     * Reloads the saved settings so that UserRegisterStatus reflects the persisted stage, then
     * opens the screen for that stage. If the status matches none of the four compared values, no
     * activity is started and the splash stays open.
     */
    private void loadOtherActivities() {
        //readSettings
        (MyApplication.getInstance()).ReadSettings();

        if (Settings.UserRegisterStatus == Settings.userRegistered) {
            Intent intent = new Intent(getApplicationContext(), VerificationActivity.class);
            startActivity(intent);
            finish();
        } else if (Settings.UserRegisterStatus == Settings.userVerified) {
            Intent intent = new Intent(getApplicationContext(), ProfileUpdateActivity.class);
            startActivity(intent);
            finish();

        }else if (Settings.UserRegisterStatus == Settings.userProfileSynced) {
            Intent intent = new Intent(getApplicationContext(), MainActivityNew.class);
            startActivity(intent);
            finish();
        }else if (Settings.UserRegisterStatus == 0) {
            Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
            startActivity(intent);
            finish();
        }
    }
}

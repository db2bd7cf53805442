package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the welcome screens were shown. It keeps its own preferences file, so clearing
 * the app's settings does not bring the welcome screens back.
 */
public class WelcomeScreenPref {

    private static final String PREF_NAME = "welcome_screen_pref";
    private static final String IS_FIRST_TIME_LAUNCH = "is_first_time_launch";

    private final SharedPreferences preferences;

    public WelcomeScreenPref(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** True until the welcome screen calls setFirstTimeLaunch(false). */
    public boolean isFirstTimeLaunch() {
        return preferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        preferences.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}

package ottx.alqatech.com.ottx.activities;

import androidx.appcompat.app.AppCompatActivity;

import ottx.alqatech.com.ottx.Utils.Okhttp3Client;

/**
 * Base of the screens that make calls through Okhttp3Client (RegistrationActivity,
 * ChangeNumberSelectionActivity). Okhttp3Client.getInstance(this) makes the screen its listener,
 * so every screen extending this must implement OnSuccess and OnFailure. Both arrive on OkHttp's
 * threads, not the main thread.
 */
public abstract class MyBaseActivity extends AppCompatActivity implements Okhttp3Client.onResponceOfWebCall {
}

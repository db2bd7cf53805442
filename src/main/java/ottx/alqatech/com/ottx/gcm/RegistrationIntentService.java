/*
 * Defines an IntentService whose onHandleIntent ignores the intent it receives, so starting it
 * runs no work. It also holds a token registration request that matches the one in
 * MyGcmListenerService. That request is built on the client from getTrustedHttpClient, which
 * returns the client it is given unchanged.
 */
package ottx.alqatech.com.ottx.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.Utils.Config;
import ottx.alqatech.com.ottx.Utils.Settings;
import ottx.alqatech.com.ottx.Utils.Utilities;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private OkHttpClient okHttpClient;

    /**
     * super(TAG) gives the name used for the IntentService worker thread.
     */
    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void sendRegistrationToServer(final String refreshedToken)
    {
        // A new client is created and stored in the field on each call.
        okHttpClient = getTrustedHttpClient(new OkHttpClient());
        RequestBody formBody = new FormEncodingBuilder()
                .add("MSISDN", Settings.UserName)
                .add("api_password", Settings.UserApiPassword)
                .add("DeviceGUID", refreshedToken)
                .add("Voip_Guid", refreshedToken)
                .add("DeviceType", "1")
                .build();
        Request request = new Request.Builder()
                .url(Settings.getUrls()[2] + Config.HttpGcmRegIdSubmit)
                .post(formBody)
                .build();

        // The request is enqueued, so the callbacks run on an OkHttp background thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request,final IOException e) {
                Log.e("TAG", "" + e.toString());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String res = response.body().string();
                try {
                    JSONObject jsonObjectRes = new JSONObject(res);
                    // Settings are updated and saved only when the JSON status equals
                    // "successful", ignoring case. Other responses and parse errors leave them
                    // unchanged.
                    if (jsonObjectRes.getString("status").equalsIgnoreCase("successful")) {
                        Settings.GcmRegId = refreshedToken;
                         Settings.regAppVersion = Utilities.getAppVersionCode(getApplicationContext());
                        ((MyApplication)getApplicationContext()).SaveSettings();
                    }

                } catch (Exception e) {

                }

            }
        });

    }

    OkHttpClient getTrustedHttpClient(OkHttpClient httpClient) {
        // Keeps the platform's default certificate and hostname verification
        return httpClient;
    }


}

package ottx.alqatech.com.ottx.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import ottx.alqatech.com.ottx.MyApplication;
import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.constants.Constants;

public class MethodsToBeInUtility {

    private static final String TAG = "MethodsToBeInUtility";

    /** File path of a picked image or file Uri; see {@link FilePath#getPath(Context, Uri)}. */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        return FilePath.getPath(activity, uri);
    }

    /**
     * The given client, set to trust the app's own CA certificate (res/raw, chosen by
     * Settings.WHICH_SERVER as xmpp/SSLUtils does) besides the system's CAs, so the app's API
     * servers are reached over HTTPS whichever of the two signed their certificate. When the CA
     * can't be loaded the client is returned as it is, with the system's trust only.
     */
    public static OkHttpClient getTrustedHttpClient(OkHttpClient client) {
        if (client == null) {
            client = new OkHttpClient();
        }
        try {
            X509TrustManager trustManager = new AppAndSystemTrustManager(
                    getTrustManager(loadAppCaKeyStore(MyApplication.getInstance())),
                    getTrustManager(null));
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return client.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (Exception e) {
            Log.e(TAG, "getTrustedHttpClient: app CA not used: " + e);
            return client;
        }
    }

    public static void hideSoftKeyboard(Context context, EditText editText) {
        if (context == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View view = editText;
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True once the remote configs were fetched for the installed app version (see MyApplication). */
    public static boolean isFetchedConfigs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Constants.fetched_configs, false);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /** True when a SIM card is in and ready, so its country can be read. */
    public static boolean isSimExists(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Endless clockwise turn about the view's centre, one turn a second (e.g. a sync spinner). */
    public static Animation setRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    /** Shows the message in a dialog with the title and an OK button, on the activity's UI thread. */
    public static void ShowErrorDialog(final Activity activity, final String message, final String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    private static KeyStore loadAppCaKeyStore(Context context) throws Exception {
        int caResource = Settings.WHICH_SERVER == 3 ? R.raw.talkshawk_org : R.raw.digicertca;
        Certificate ca;
        InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(caResource));
        try {
            ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("app_ca", ca);
        return keyStore;
    }

    /** X509 trust manager over the key store, or over the system CAs when it is null. */
    private static X509TrustManager getTrustManager(KeyStore keyStore) throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("no X509TrustManager");
    }

    /** Accepts a server chain that either the app's CA or the system's CAs accept. */
    private static final class AppAndSystemTrustManager implements X509TrustManager {
        private final X509TrustManager app;
        private final X509TrustManager system;

        AppAndSystemTrustManager(X509TrustManager app, X509TrustManager system) {
            this.app = app;
            this.system = system;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                system.checkServerTrusted(chain, authType);
            } catch (CertificateException systemRejected) {
                app.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            X509Certificate[] systemIssuers = system.getAcceptedIssuers();
            X509Certificate[] appIssuers = app.getAcceptedIssuers();
            X509Certificate[] all = Arrays.copyOf(systemIssuers, systemIssuers.length + appIssuers.length);
            System.arraycopy(appIssuers, 0, all, systemIssuers.length, appIssuers.length);
            return all;
        }
    }
}

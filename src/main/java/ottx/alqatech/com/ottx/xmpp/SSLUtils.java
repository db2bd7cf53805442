/*
 * Builds a TLS SSLContext whose only trust anchor is one CA certificate bundled as a raw resource,
 * so server certificates are checked against it instead of the device's default trust store. The
 * certificate is parsed as X.509 and placed in a fresh in-memory KeyStore under the alias "ca".
 * That store initializes a TrustManagerFactory, whose trust managers then initialize the context.
 */
package ottx.alqatech.com.ottx.xmpp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import ottx.alqatech.com.ottx.R;
import ottx.alqatech.com.ottx.Utils.Settings;

public final class SSLUtils {
    private static final String TAG = "SSLUtils";

    public static SSLContext getSSLContext(Context context) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            Log.e(TAG, e.getMessage());
        }

        InputStream caInput = null;
        // A Settings.WHICH_SERVER value of 3 selects one bundled certificate; every other value
        // selects the other.
        if (Settings.WHICH_SERVER ==3){

            caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.talkshawk_org));
        }else {
            caInput = new BufferedInputStream(context.getResources().openRawResource(R.raw.digicertca));
        }




        Certificate ca = null;
        try {
            ca = cf.generateCertificate(caInput);
            Log.d(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            caInput.close();
        }

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty key store, which must happen
        // before any entry can be added.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        // Create an SSLContext that uses our TrustManager
        SSLContext context1 = SSLContext.getInstance("TLS");

        // Null key managers means no client certificate is offered; a null SecureRandom makes the
        // context use the default source.
        context1.init(null, tmf.getTrustManagers(), null);

        return context1;
    }
}

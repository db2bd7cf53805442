package ottx.alqatech.com.ottx.support;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The running stand-ins of the app's servers, seen from a test: the API stand-in's HTTP calls
 * (reached by host name through the hosts file of the test JVM) and its /__test endpoints (the SMS
 * and e-mail it "sent", the FCM pushes it queued, the remote config).
 */
public final class StandIns {
    public static final String API = "https://api.messenger.example";
    public static final String DOMAIN = "chat.messenger.example";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StandIns() {
    }

    /** A number of this suite's range, 1555xxxxxxx, random so that tests and runs rarely meet old state. */
    public static String newMsisdn() {
        return "1555" + String.format("%07d", RANDOM.nextInt(10000000));
    }

    /** The code of the last SMS the stand-in sent to the number. */
    public static String smsCode(String msisdn) throws Exception {
        return new JSONObject(http("GET", "/__test/sms/" + msisdn)).getString("code");
    }

    /** The FCM data pushes queued for the number since the last call, each {to, data}. */
    public static JSONArray pushes(String msisdn) throws Exception {
        return new JSONArray(http("GET", "/__test/pushes/" + msisdn));
    }

    /** The remote config getAppInfo returns: {version, private{maxForwardLimit, ...}}. */
    public static JSONObject config() throws Exception {
        return new JSONObject(http("GET", "/__test/config"));
    }

    /**
     * Sets fields of the remote config ("version" or a "private" field); the server then pushes
     * REFRESH_CONFIGS to every device. The config is shared: put back what was there.
     */
    public static JSONObject setConfig(String... fieldsAndValues) throws Exception {
        return new JSONObject(http("POST", "/__test/config", fieldsAndValues));
    }

    /** POSTs a form to an API path (e.g. "/index.php/customer/create_customer"); the JSON reply. */
    public static JSONObject post(String path, String... fieldsAndValues) throws Exception {
        return new JSONObject(http("POST", path, fieldsAndValues));
    }

    /**
     * Registers a plain user as the app does (create_customer, the SMS code, sms_verification with
     * the given device token, update_profile with the name), which also makes the chat account.
     */
    public static Account register(String msisdn, String name, String deviceToken) throws Exception {
        post("/index.php/customer/create_customer", "MSISDN", msisdn, "Email", "", "DeviceType", "1",
                "Country_Code", "1", "FirstName", "", "LastName", "");
        JSONObject verified = post("/index.php/security/sms_verification", "MSISDN", msisdn,
                "SmsToken", smsCode(msisdn), "Voip_Guid", deviceToken, "DeviceGUID", deviceToken, "DeviceType", "1");
        assertEquals(verified.toString(), "successful", verified.getString("status"));
        JSONObject passwords = verified.getJSONArray("customers").getJSONObject(1);
        Account account = new Account(msisdn, name, passwords.getString("api_password"), passwords.getString("chat_password"));
        post("/index.php/customer/update_profile", "MSISDN", msisdn, "api_password", account.apiPassword,
                "FirstName", name, "LastName", "NA", "last_status", "Hi");
        return account;
    }

    /** A registered user's credentials. */
    public static final class Account {
        public final String msisdn;
        public final String name;
        public final String apiPassword;
        public final String chatPassword;

        Account(String msisdn, String name, String apiPassword, String chatPassword) {
            this.msisdn = msisdn;
            this.name = name;
            this.apiPassword = apiPassword;
            this.chatPassword = chatPassword;
        }

        public String jid() {
            return msisdn + "@" + DOMAIN;
        }
    }

    private static String http(String method, String path, String... form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(60000);
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        return bytes.toString("UTF-8");
    }
}

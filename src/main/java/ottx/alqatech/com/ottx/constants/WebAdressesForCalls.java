/*
 * Holds web addresses as static strings. Four are final; the other four are plain static fields
 * that any code can reassign, so readers see whatever was assigned last.
 */
package ottx.alqatech.com.ottx.constants;

public class WebAdressesForCalls {
    public final static String ts_features = "https://www.chatapp.example/feature.html";
    public static final String convextech = "https://www.devstudio.example";
    public final static String termsURL = "https://www.chatapp.example/privacy.html";
    public final static String privacyURL = "https://www.google.com";


    public static String FORGOT_PASSWORD = "";
    public static String SIGN_UP = "";
    public static String UPDATE_PROFILE = "";
    public static String DetectCountry = "http://www.geoplugin.net/json.gp";

}

/*
 * Reads and writes the user's session values in the app-wide default SharedPreferences, reached
 * through MyApplication's instance, so every caller shares one store. Getters return an empty
 * string when a key was never written, and setters queue each change with apply().
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ottx.alqatech.com.ottx.MyApplication;

public class UserSession {

    /**
     * Preference keys for the two timestamps; each is written as a long, and no getter here reads
     * them back.
     */
    private static final String ConnectionAuthenticationTime = "ConnectionAuthenticationTime";
    private static final String disConnectionTime = "disConnectionTime";

    public static void setDisConnectionTime(long value) {

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a later getter in the same process already sees the new value.
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putLong(disConnectionTime, value).apply();
    }

    public static void setConnectionAuthenticationTime(long value) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putLong(ConnectionAuthenticationTime, value).apply();
    }

    public static void setConnectionStatus(String value) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        // Unlike the two timestamps, this key is an inline literal, so any reader must spell
        // "connectionStatus" exactly.
        editor.putString("connectionStatus", value).apply();
    }

    public static String getUserName() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("userName", "");
    }

    public static void setUserName(String userName) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putString("userName", userName).apply();
    }

    /**
     * Reads the same "userName" key as getUserName, so it returns whatever setUserName stored, or
     * an empty string.
     */
    public static String getSelfChatJid() {


        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("userName", "");

    }

    public static String getPassword() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("password", "");
    }

    public static void setPassword(String password) {

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putString("password", password).apply();
    }

    public static String getDomainName() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance())
                .getString("domainName", "");
    }

    public static void setDomainName(String domainName) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(MyApplication.getInstance()).edit();
        editor.putString("domainName", domainName).apply();
    }
}

/*
 * Static call helpers. The call guard reads the audio manager's mode to tell whether a phone call
 * is in progress, showing a toast when one is. The parser pulls the quoted part out of an address
 * string.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

public class DialUtils {

    public static void DialNewCall(Context context, boolean isVieo, String fullJid) {
        // When a call is active, the guard has already shown its toast by the time this returns.
        if (isCallActive(context))
            return;
    }


    public static boolean isGSMCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return manager.getMode() == AudioManager.MODE_IN_CALL;
    }

    public static boolean isCallActive(Context context) {
        if (isGSMCallActive(context)) {
            // The toast is a side effect of the check, so every caller that finds a call active
            // shows it.
            Toast.makeText(context, "Your are already in call", Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    public static String parseJid(String fullJid) {
        String jid = fullJid;
        if (fullJid.contains("\"")) {
            // This keeps the text between the first and last double quote, so a"bob"c yields bob.
            // Input without quotes is returned unchanged.
            jid = fullJid.substring(fullJid.indexOf("\"") + 1, fullJid.lastIndexOf("\""));
        }

        return jid;
    }

    public static void resumeActive(Context context) {
    }
}

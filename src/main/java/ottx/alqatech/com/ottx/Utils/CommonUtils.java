package ottx.alqatech.com.ottx.Utils;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;

/**
 * Custom class to have commonly used utilities
 */
public class CommonUtils {

    /**
     * Below HONEYCOMB the older text clipboard is used. Otherwise a ClipData labelled "text label"
     * is set as the primary clip.
     */
    public static void CopyText(Context context, String text){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text label", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Returns the first run of digits in the input whose length equals digitGroupSize,
     * or null if there is none.
     */
    public static String extractCode(String input, int digitGroupSize){

        // Split according to any character which is not a number
        for (String token : input.split("[^0-9]")){
            // Only an exact length match is returned. Longer digit runs are skipped, not cut. For
            // "pin 12345, use 1234" and size 4 the result is "1234".
            if (token.length() == digitGroupSize)
                return token;
        }

        return null;
    }
}

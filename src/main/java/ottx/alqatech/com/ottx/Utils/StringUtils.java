package ottx.alqatech.com.ottx.Utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Upper-cases the first character and leaves the rest as typed, e.g. "hello there" gives
     * "Hello there". Null or empty text is returned as it is.
     */
    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        int first = text.codePointAt(0);
        int length = Character.charCount(first);
        return new StringBuilder(text.length())
                .appendCodePoint(Character.toUpperCase(first))
                .append(text, length, text.length())
                .toString();
    }
}

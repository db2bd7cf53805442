package ottx.alqatech.com.ottx.Utils;

import android.text.TextUtils;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and formats the message timestamps the app stores.
 *
 * Stored timestamps come in three shapes:
 * <ul>
 * <li>"yyyy-MM-dd HH:mm:ss GMT" from XmppUtils.getGMTTime (the wall-clock time in GMT);</li>
 * <li>"yyyy-MM-dd HH:mm:ss z" from XmppUtils.getCurrentDate (device time with its zone name);</li>
 * <li>a plain number of milliseconds, used when a stanza carried no send time.</li>
 * </ul>
 * A "yyyy-MM-dd HH:mm:ss" text without a zone is read in the device's zone. Formatting always uses
 * the device's zone and locale.
 */
public class DateUtils {

    private static final String STORED_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds since the epoch of a stored timestamp, or 0 when the text is empty or not one of
     * the stored shapes.
     */
    public static long getMillisOfTimeStamp(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp)) {
            return 0;
        }
        String text = timeStamp.trim();
        if (text.matches("\\d+")) {
            try {
                return Long.parseLong(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        Date date = parse(text, STORED_PATTERN + " z", Locale.ENGLISH);
        if (date == null) {
            date = parse(text, STORED_PATTERN + " z", Locale.getDefault());
        }
        if (date == null) {
            date = parse(text, STORED_PATTERN, Locale.ENGLISH);
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * Time of a message for lists and chat exports: "h:mm a" for today, otherwise the date and the
     * time ("d MMM yyyy, h:mm a"). An unreadable timestamp gives "".
     */
    public static String getTimeForRecentChat(String timeStamp) {
        long millis = getMillisOfTimeStamp(timeStamp);
        if (millis <= 0) {
            return "";
        }
        if (isSameDay(millis, System.currentTimeMillis())) {
            return format(millis, "h:mm a");
        }
        return format(millis, "d MMM yyyy, h:mm a");
    }

    /** Date of a recent chat older than yesterday, e.g. "05/01/2024". Unreadable gives "". */
    public static String getDateforRecent(String timeStamp) {
        long millis = getMillisOfTimeStamp(timeStamp);
        return millis <= 0 ? "" : format(millis, "dd/MM/yyyy");
    }

    /** Date with day and month name, e.g. "5 Jan 2024". Unreadable gives "". */
    public static String getFormattedDateWithDayAndMonth(String timeStamp) {
        long millis = getMillisOfTimeStamp(timeStamp);
        return millis <= 0 ? "" : format(millis, "d MMM yyyy");
    }

    /** Time with AM/PM, e.g. "3:07 PM". Unreadable gives "". */
    public static String getTimeInAmPm(String timeStamp) {
        long millis = getMillisOfTimeStamp(timeStamp);
        return millis <= 0 ? "" : format(millis, "h:mm a");
    }

    /** True when the moment falls on the calendar day before today, in the device's zone. */
    public static boolean isYesterday(long millis) {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(millis, yesterday.getTimeInMillis());
    }

    /**
     * Shows how long ago the timestamp was ("5 minutes ago", "Yesterday", ...). An unreadable
     * timestamp leaves the text empty.
     */
    public static void setTextElapseDate(TextView textView, String timeStamp) {
        if (textView == null) {
            return;
        }
        long millis = getMillisOfTimeStamp(timeStamp);
        if (millis <= 0) {
            textView.setText("");
            return;
        }
        textView.setText(android.text.format.DateUtils.getRelativeTimeSpanString(millis,
                System.currentTimeMillis(), android.text.format.DateUtils.MINUTE_IN_MILLIS,
                android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE));
    }

    private static Date parse(String text, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

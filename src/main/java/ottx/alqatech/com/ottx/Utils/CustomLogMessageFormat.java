/*
 * Gives HyperLog a log line format that reduces each entry to its time and message.
 */
package ottx.alqatech.com.ottx.Utils;

import android.content.Context;

import com.hypertrack.hyperlog.LogFormat;

public class CustomLogMessageFormat extends LogFormat {

    public CustomLogMessageFormat(Context context) {
        super(context);
    }

    @Override
    public String getFormattedLogMessage(String logLevelName,
                                         String tag,
                                         String message,
                                         String time,
                                         String senderName,
                                         String osVersion,
                                         String deviceId) {
        // Custom log format: only the time and the message are kept
        StringBuilder stringBuilder = new StringBuilder();
        // Level, tag, sender, OS version and device id are dropped; time "T" with message "call
        // ended" yields "T | call ended".
        stringBuilder.append(time).append(" | ");
        stringBuilder.append(message);
        return stringBuilder.toString();
    }
}

/*
 * Stand-in for the HyperLog library's com.hypertrack.hyperlog.LogFormat. A small stand-in written
 * from the app's calls: turns one log call into the line HyperLog keeps in its file. Subclasses
 * override getFormattedLogMessage to choose the layout of that line.
 */
package com.hypertrack.hyperlog;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFormat {

    private final String senderName;
    private final String osVersion;
    private final String deviceId;

    public LogFormat(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.senderName = app.getPackageName();
        this.osVersion = "Android-" + Build.VERSION.RELEASE;
        String id = null;
        try {
            id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
            // no device id available
        }
        this.deviceId = id != null ? id : "";
    }

    public String getFormattedLogMessage(String logLevelName, String tag, String message, String time,
                                         String senderName, String osVersion, String deviceId) {
        return time + " | " + senderName + " : " + osVersion + " | " + deviceId + " | [" + logLevelName + "/" + tag + "]: " + message;
    }

    String format(String logLevelName, String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
        return getFormattedLogMessage(logLevelName, tag, message, time, senderName, osVersion, deviceId);
    }
}

/*
 * Stand-in for the HyperLog library's com.hypertrack.hyperlog.HyperLog. A small stand-in written
 * from the app's calls: each call at or above the set level goes to android.util.Log and, once
 * initialize has run, is appended as one formatted line to files/hyperlog/device_logs.txt in the
 * app's files dir. getDeviceLogsInFile copies the kept lines into a new file under
 * files/hyperlog/exports and returns it (null when nothing was logged).
 */
package com.hypertrack.hyperlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public final class HyperLog {

    private static final String TAG = "HyperLog";
    /** The kept lines are dropped once the file grows past this, so it cannot fill the storage. */
    private static final long MAX_LOG_FILE_BYTES = 5L * 1024 * 1024;

    private static final Object LOCK = new Object();
    private static File logFile;
    private static LogFormat logFormat;
    private static int logLevel = Log.WARN;

    private HyperLog() {
    }

    public static void initialize(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            logFile = new File(new File(app.getFilesDir(), "hyperlog"), "device_logs.txt");
            if (logFormat == null) {
                logFormat = new LogFormat(app);
            }
        }
    }

    public static void setLogFormat(LogFormat format) {
        synchronized (LOCK) {
            if (format != null) {
                logFormat = format;
            }
        }
    }

    /** One of the android.util.Log levels (VERBOSE ... ASSERT). */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String message) {
        if (logLevel > Log.DEBUG) {
            return;
        }
        Log.d(tag, String.valueOf(message));
        append("DEBUG", tag, message);
    }

    public static File getDeviceLogsInFile(Context context, boolean deleteLogs) {
        if (logFile == null) {
            initialize(context);
        }
        synchronized (LOCK) {
            if (!logFile.exists() || logFile.length() == 0) {
                return null;
            }
            File exportDir = new File(logFile.getParentFile(), "exports");
            if (!exportDir.isDirectory() && !exportDir.mkdirs()) {
                Log.e(TAG, "Could not create " + exportDir);
                return null;
            }
            File export = new File(exportDir, "device_logs_" + System.currentTimeMillis() + ".txt");
            try (InputStream in = new FileInputStream(logFile); OutputStream out = new FileOutputStream(export)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not write " + export, e);
                export.delete();
                return null;
            }
            if (deleteLogs) {
                logFile.delete();
            }
            return export;
        }
    }

    private static void append(String levelName, String tag, String message) {
        synchronized (LOCK) {
            if (logFile == null || logFormat == null) {
                return;
            }
            File dir = logFile.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return;
            }
            if (logFile.length() > MAX_LOG_FILE_BYTES) {
                logFile.delete();
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
                writer.write(logFormat.format(levelName, tag, message));
                writer.write('\n');
            } catch (IOException e) {
                Log.e(TAG, "Could not append to " + logFile, e);
            }
        }
    }
}

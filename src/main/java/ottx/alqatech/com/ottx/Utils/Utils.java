/*
 * Static helpers shared across the app: letter avatars, random ids, text logs appended under
 * ChatDemo/Logs on external storage, time formatting, a day-change test for date headers, and
 * connectivity checks. The log path runs addFileLog into addLogInStorage, which calls
 * checkDirectoryExist before opening the file. isNetworkAvailable asks ConnectivityManager,
 * hasActiveInternetConnection adds an HTTPS request, isConnectedToInternet runs ping, and
 * isConnected and isAuthenticated read the connection held by MyApplication.
 */
package ottx.alqatech.com.ottx.Utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import ottx.alqatech.com.ottx.MyApplication;

public class Utils {

    public static void printLog(String TAG,String msg) {
    }
    //Round letter avatar with a colour picked from the text
    public static TextDrawable textDrawable(String letter) {
        ColorGenerator generator = ColorGenerator.MATERIAL;
        int color = generator.getColor(letter);
        return TextDrawable.builder().beginConfig()
                .textColor(Color.WHITE).fontSize(36).bold()
                .toUpperCase().endConfig().buildRound(letter, color);
    }

    /**
     * Each call yields a new random version-4 UUID in its 36-character hyphenated text form.
     */
    public static String getJobOrFileId() {
        return UUID.randomUUID().toString();
    }

    public static final String stanza = "stanza";

    /**
     * Removes the four fixed log files under ChatDemo/Logs in external storage; a file that does
     * not exist is skipped, and a failed delete is not retried.
     */
    public static void deleteLogFile() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatDemo/Logs" + File.separator + "Ping-log.txt");
        if (file.exists()) {
            if (file.delete())
                printLog("deleteFile", "true");
            else
                printLog("deleteFile", "false");
        }
        file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatDemo/Logs" + File.separator + "LoginJob-log.txt");
        if (file.exists()) {
            if (file.delete())
                printLog("deleteFile", "true");
            else
                printLog("deleteFile", "false");
        }
        file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatDemo/Logs" + File.separator + "Message-log.txt");
        if (file.exists()) {
            if (file.delete())
                printLog("deleteFile", "true");
            else
                printLog("deleteFile", "false");
        }
        file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatDemo/Logs" + File.separator + "Timer-log.txt");
        if (file.exists()) {
            if (file.delete())
                printLog("deleteFile", "true");
            else
                printLog("deleteFile", "false");
        }

    }

    /**
     * Appends one entry to ChatDemo/Logs/<fileName>.txt, creating the folder and file when absent;
     * if either storage permission is missing, nothing is written.
     */
    public static void addLogInStorage(String fileName, String data) {
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MyApplication.getInstance(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Utils.checkDirectoryExist("ChatDemo/Logs");
            try {

                boolean isFileCreatedOrAvailable = false;
                File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "ChatDemo/Logs"
                        + File.separator + fileName + ".txt");
                if (!file.exists()) {
                    try {
                        isFileCreatedOrAvailable = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    isFileCreatedOrAvailable = true;
                }
                if (isFileCreatedOrAvailable) {
                    // BufferedWriter for performance, true to set append to file flag
                    try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
                        // The data is trimmed, then "\n\n" and the line separator follow, so
                        // consecutive entries are split by two blank lines. A null data throws
                        // NullPointerException here, which the IOException catch misses and the
                        // outer catch prints.
                        writer.append(data.trim());
                        writer.append("\n\n");
                        writer.newLine();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            printLog("temp", "temp");
        }
    }

    /**
     * Builds the folder and any missing parents under the external storage root; the mkdirs result
     * is not checked, so a failure only shows later when the file is created.
     */
    public static void checkDirectoryExist(String folderPath) {
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), folderPath);
        // have the object build the directory structure, if needed.
        if (!wallpaperDirectory.exists()) {
            wallpaperDirectory.mkdirs();
        }
    }

    /**
     * Current time as a 23-character string of the form yyyy-MM-dd HH:mm:ss.SSS in the device time
     * zone.
     */
    public static String getTimeMillisecondsFormat() {
        return convertDate(new Date().getTime(), "yyyy-MM-dd HH:mm:ss.SSS");
    }


    public static String convertDate(long timeStap, String format) {

        Date date = new Date(timeStap);
        // A new formatter per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String result = sdf.format(date);
        return result != null ? result : "";
    }

    public static String getInfoMessage() {
        String time = "Time: " + getTimeMillisecondsFormat();
        String version = "Version: 1.1.37 " + time;
        return version;
    }
    //create file name and writeData on file
    public static void addFileLog(String fileName, String error, String stanza) {
        // The stored entry reads: the error text, " INFO: Version: " with the fixed version label
        // and " Time: <timestamp>", then " STANZA: " and the stanza text.
        error = error + " INFO: " + getInfoMessage() + " STANZA: " + stanza;
        addLogInStorage(fileName, error);
    }

    /**
     * Returns true when the two instants fall on different local calendar days, deciding whether a
     * date header goes between them.
     */
    public static boolean shouldShowDate(long currentTime, long lastTimeStamp) {
        TimeZone tz = TimeZone.getDefault();
        // both timestamps are shifted by the offset valid at lastTimeStamp
        long offset = tz.getOffset(lastTimeStamp);

        // Example with an offset of 3,600,000 (one hour ahead): lastTimeStamp 82,000,000 becomes
        // 85,600,000, day 0, and currentTime 83,000,000 becomes 86,600,000, day 1, so the result
        // is true although both raw values lie in day 0. If a daylight-saving change falls between
        // them, the older offset still sets the boundary.
        long currentTimestamp = currentTime + offset;
        long lastTimestamp = lastTimeStamp + offset;

        int currentDays = (int) (currentTimestamp / 86400000L); // 1 day - in millisecond
        int lastDays =  (int) (lastTimestamp / 86400000L); // 1 day - in millisecond

        return currentDays != lastDays;

    }

    /**
     * getConnection is checked for null first, so before a connection exists this returns false
     * instead of throwing.
     */
    public static boolean isAuthenticated() {
        return MyApplication.getInstance().getConnection() != null
                && MyApplication.getInstance().getConnection().isAuthenticated();
    }


    public static boolean isConnected() {
        return MyApplication.getInstance().getConnection() != null
                && MyApplication.getInstance().getConnection().isConnected();
    }

    /**
     * Runs one ping and blocks the calling thread until the process exits; exit code 0 means a
     * reply came back, and an IO or interruption failure gives false.
     */
    public static  boolean isConnectedToInternet() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 google.com");
            int     exitValue = ipProcess.waitFor();
            Log.e("TimerExecutor","exitValue "+ exitValue);
            boolean result = (exitValue == 0);
            Log.e("TimerExecutor","result "+ result);

            return result;
        }
        catch (IOException e) { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }

        return false;
    }

    /**
     * Only asks the system for an active network, so it can be true on a network with no working
     * internet; a null active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Blocks on network I/O, so it belongs off the main thread; only an HTTP 200 counts as online,
     * and any IOException, including the 1.5 s connect timeout, returns false.
     */
    public static boolean hasActiveInternetConnection(Context context) {
        if (isNetworkAvailable(context)) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("https://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                try {
                    urlc.connect();
                    return (urlc.getResponseCode() == 200);
                } finally {
                    urlc.disconnect();
                }
            } catch (IOException e) {
                Log.e("Utils", "Error checking internet connection", e);
                return false;
            }
        } else {
            Log.d("Utils", "No network available!");
            return false;
        }
    }
}

/*
 * Stand-in for the PRDownloader library's com.downloader.PRDownloader. A small stand-in written from
 * the app's calls: download(url, dirPath, fileName).build().start(listener) fetches the URL with
 * HttpURLConnection on a background thread into dirPath/fileName (through a ".temp" file renamed
 * when complete) and calls the listener back on the main thread. start returns the download's id.
 */
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class PRDownloader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static volatile PRDownloaderConfig config = PRDownloaderConfig.defaults();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        if (downloaderConfig != null) {
            config = downloaderConfig;
        }
    }

    public static RequestBuilder download(String url, String dirPath, String fileName) {
        return new RequestBuilder(url, dirPath, fileName);
    }

    public static final class RequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        RequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return new Request(url, dirPath, fileName);
        }
    }

    public static final class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public int start(final OnDownloadListener listener) {
            // Ids here simply count up from 1, unlike PRDownloader, which derives the id from url,
            // dirPath and fileName, so repeating a request gives the same id.
            final int id = NEXT_ID.getAndIncrement();
            final PRDownloaderConfig settings = config;
            EXECUTOR.execute(() -> {
                try {
                    fetch(settings);
                    MAIN.post(() -> {
                        if (listener != null) {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    final Error error = new Error(e.toString());
                    MAIN.post(() -> {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    });
                }
            });
            return id;
        }

        private void fetch(PRDownloaderConfig settings) throws IOException {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create directory " + dirPath);
            }
            File target = new File(dir, fileName);
            File temp = new File(dir, fileName + ".temp");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(settings.connectTimeout);
                connection.setReadTimeout(settings.readTimeout);
                connection.setInstanceFollowRedirects(true);
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // The temp file is written from the first byte each time, unlike PRDownloader,
                // which can resume a partial download from it.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[16 * 1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                if (target.exists() && !target.delete()) {
                    throw new IOException("Cannot replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("Cannot rename " + temp + " to " + target);
                }
            } catch (IOException | RuntimeException e) {
                temp.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
        }
    }
}

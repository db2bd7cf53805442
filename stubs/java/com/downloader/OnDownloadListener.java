/*
 * Stand-in for the PRDownloader library's com.downloader.OnDownloadListener. A small stand-in
 * written from the app's calls: told on the main thread when a download finished or failed.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}

/*
 * Stand-in for the PRDownloader library's com.downloader.Error. A small stand-in written from the
 * app's calls: what went wrong in a failed download (the app only receives it).
 */
package com.downloader;

public class Error {

    private final String description;

    Error(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "Download error: " + description;
    }
}

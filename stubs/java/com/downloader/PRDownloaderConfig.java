/*
 * Stand-in for the PRDownloader library's com.downloader.PRDownloaderConfig. A small stand-in
 * written from the app's calls: the connect and read timeouts (milliseconds) of the downloads.
 */
package com.downloader;

public class PRDownloaderConfig {

    private static final int DEFAULT_TIMEOUT_MS = 20_000;

    final int readTimeout;
    final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    static PRDownloaderConfig defaults() {
        return newBuilder().build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int readTimeout = DEFAULT_TIMEOUT_MS;
        private int connectTimeout = DEFAULT_TIMEOUT_MS;

        Builder() {
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}

package com.lorretec;

public final class DownloadConfig {
    // base URL of the native libraries that ProxyServiceLauncher fetches
    public String baseUrl = ConfigReader.getString("download_base_url", "");

    public static final class DownloadConfigHolder {
        public static final DownloadConfig instance = new DownloadConfig();
    }
}

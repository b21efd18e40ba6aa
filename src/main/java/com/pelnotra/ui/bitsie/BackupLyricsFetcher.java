package com.pelnotra.ui.bitsie;

/**
 * The second lyrics source, asked when LyricsFetcher fails; same request and answer form.
 */
public class BackupLyricsFetcher {
    public static String baseUrl = "https://api.lyrics.ovh/v1/";

    public static String fetch(String artist, String title) {
        return LyricsFetcher.fetchFrom(baseUrl, artist, title);
    }
}

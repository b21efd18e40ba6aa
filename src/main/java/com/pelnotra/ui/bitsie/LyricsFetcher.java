package com.pelnotra.ui.bitsie;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Fetches lyrics from a lyrics service at baseUrl + artist + "/" + title, both URL-encoded. The
 * answer is plain text or JSON with a "lyrics" field; failures come back as "ERROR: ...".
 */
public class LyricsFetcher {
    public static String baseUrl = "https://api.lyrics.ovh/v1/";

    public static String fetch(String artist, String title) {
        return fetchFrom(baseUrl, artist, title);
    }

    static String fetchFrom(String base, String artist, String title) {
        try {
            String text = UrlFetchTask.readText(base + URLEncoder.encode(artist, "UTF-8").replace("+", "%20")
                    + "/" + URLEncoder.encode(title, "UTF-8").replace("+", "%20")).trim();
            if (text.startsWith("{")) {
                text = new JSONObject(text).optString("lyrics", "").trim();
            }
            if (text.isEmpty()) {
                return "ERROR: no lyrics found";
            }
            return text;
        } catch (Exception e) {
            return "ERROR: " + e.getMessage();
        }
    }
}

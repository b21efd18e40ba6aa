package com.pelnotra.ui.bitsie;

/**
 * Receives the text a UrlFetchTask fetched, or null when the fetch failed.
 */
public interface StringCallback {
    void onResult(String s);
}

package com.pelnotra.ui.bitsie;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the text at a URL in the background and hands it to the callback on the main thread,
 * or null on failure.
 */
public class UrlFetchTask extends AsyncTask<Void, Void, String> {
    private final String url;
    private final StringCallback callback;

    public UrlFetchTask(String url, StringCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return readText(url);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result);
    }

    /** The body of a GET on the URL, lines joined by '\n'; throws on an HTTP error status. */
    static String readText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (text.length() > 0) text.append('\n');
                text.append(line);
            }
            reader.close();
            return text.toString();
        } finally {
            connection.disconnect();
        }
    }
}

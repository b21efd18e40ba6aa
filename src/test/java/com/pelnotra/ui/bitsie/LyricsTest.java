/*
 * Tests the lyrics screen by pointing LyricsFetcher and BackupLyricsFetcher at a local HTTP
 * server. Each test sets the server's /main/ and /backup/ answers through serve, and every
 * requested path is recorded in asked. lyricsFor builds LyricsView directly over a playing song
 * set in AppGlobals. The first test instead reaches the screen from the player screen. stop shuts
 * the server down after each test.
 */
package com.pelnotra.ui.bitsie;

import static com.pelnotra.ui.bitsie.PlaybackTest.tapSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
    HttpServer server;
    final List<String> asked = new ArrayList<>();

    /** Answers /main/... and /backup/... with the given status and body. */
    void serve(int mainStatus, String mainBody, int backupStatus, String backupBody) throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back after start to
        // build the base URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths are kept in request order, so the main source's request is at index 0 and the
            // backup's request follows it.
            asked.add(path);
            boolean main = path.startsWith("/main/");
            byte[] body = (main ? mainBody : backupBody).getBytes(StandardCharsets.UTF_8);
            // Length is the UTF-8 byte count. For an empty body it is 0, which the HttpServer API
            // treats as chunked output with nothing written.
            exchange.sendResponseHeaders(main ? mainStatus : backupStatus, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // These base URLs are static and stay set after the test, so each serve call overwrites
        // what the previous test left.
        LyricsFetcher.baseUrl = base + "/main/";
        BackupLyricsFetcher.baseUrl = base + "/backup/";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    static String lyricsFor(String title, String artist) {
        AppHost.setUp();
        // Only the title and artist are set, and nothing is played; LyricsView is built without an
        // intent.
        AppGlobals.playingSong = new Playlist();
        AppGlobals.playingSong.setTitle(title);
        AppGlobals.playingSong.setArtist(artist);
        Robolectric.buildActivity(LyricsView.class).setup();
        AppHost.idle();
        return LyricsView.lyricsView.getText().toString();
    }

    @Test
    public void lyricsScreenShowsThePlayingSongsLyrics() throws Exception {
        serve(200, "{\"lyrics\":\"la la la\"}", 404, "");
        MainActivity activity = PlaybackTest.start();
        tapSong(2);
        PlaySong screen = PlayerScreenTest.openPlayer(activity);
        PlaybackTest.click(screen.findViewById(R.id.lyricTextView));
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(LyricsView.class, intent).setup();
        assertEquals("la la la", LyricsView.lyricsView.getText().toString());
        // The main request path is artist then title, so song 2 (Beta by Bob) asks for
        // /main/Bob/Beta.
        assertEquals("/main/Bob/Beta", asked.get(0));
    }

    @Test
    public void backupSourceAnswersWhenTheFirstFails() throws Exception {
        serve(404, "", 200, "from the backup");
        assertEquals("from the backup", lyricsFor("Some Song", "Some One"));
        // The backup path also puts the artist first. It sits at index 1 because the main source
        // was asked first and answered 404.
        assertEquals("/backup/Some One/Some Song", asked.get(1));
    }

    @Test
    public void noLyricsTextWhenBothFail() throws Exception {
        // The main source fails with 500, and the backup answers 200 but with an empty lyrics
        // field. The screen must still fall back to the no-lyrics message.
        serve(500, "", 200, "{\"lyrics\":\"\"}");
        assertTrue(lyricsFor("Beta", "Bob").startsWith("No Lyrics found for this song!"));
    }
}

/*
 * Tests the Settings activity reached from the SONGS tab. openSettings launches the app, clicks
 * the settings button and builds Settings from the Intent that click recorded. Shown text is found
 * by walking the window's view tree, and preferences and recorded Intents are read directly. For
 * the update check, a local HttpServer serves a fixed body, and its address replaces the static
 * Settings.updateUrl.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Launches the app and opens Settings from the SONGS tab's settings button. */
    static Settings openSettings() {
        // Setup happens here rather than in a @Before, so each test reaches Settings only through
        // this helper.
        AppHost.setUp();
        MainActivity main = AppHost.launch();
        main.findViewById(R.id.image5).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded Intent must target Settings before an activity is built from it.
        assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /** Whether a TextView in the activity's window shows the text (a snackbar's, for instance). */
    static boolean shows(Activity activity, String text) {
        AppHost.idle();
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for any TextView whose text equals text exactly; it stops at the first
     * match and returns false for a subtree with none.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Serves the body at any path on 127.0.0.1 and points Settings' update check at it. */
    static HttpServer serve(String body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets status 200 and the UTF-8 bytes of body, sent with their exact length.
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points the static update URL at this server; the handler at / answers whatever id is
        // appended after details?id=.
        Settings.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/details?id=";
        return server;
    }

    @Test
    public void backClosesSettings() {
        Settings settings = openSettings();
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fullScreenToggleIsReadAtNextStart() {
        Settings settings = openSettings();
        settings.findViewById(R.id.fullscreencheckbox).performClick();
        // The stored int is read back directly; a freshly built MainActivity must then start with
        // FLAG_FULLSCREEN set, which is how the toggle takes effect at the next start.
        assertEquals(2, settings.getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE).getInt("fullscreenconstant", 0));
        assertTrue(shows(settings, "FullScreen set to ON,restart music player to make changes take effect"));
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void moreAppsShowsSnackbar() {
        Settings settings = openSettings();
        settings.findViewById(R.id.More_Apps).performClick();
        assertTrue(shows(settings, "Thank you for showing your interest,but other app is in progress,stay tuned for more updates"));
    }

    @Test
    public void rateAppOpensStorePage() {
        Settings settings = openSettings();
        settings.findViewById(R.id.rateApp).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.pelnotra.ui.bitsie", intent.getDataString());
    }

    @Test
    public void updateWithSameVersionSaysLatest() throws Exception {
        // With this served body the check is expected to dismiss its LoadingDialog, report that
        // the latest updates are installed, and keep Settings open.
        HttpServer server = serve("3.7.9.9");
        try {
            Settings settings = openSettings();
            settings.findViewById(R.id.update).performClick();
            AppHost.idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(shows(settings, "Latest updates have been installed on this device"));
            assertFalse(settings.isFinishing());
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void updateWithOtherVersionOpensStorePage() throws Exception {
        // A differing body must open the store page and finish Settings.
        HttpServer server = serve("4.0.0");
        try {
            Settings settings = openSettings();
            settings.findViewById(R.id.update).performClick();
            AppHost.idle();
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals("market://details?id=com.pelnotra.ui.bitsie", intent.getDataString());
            assertTrue(settings.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}

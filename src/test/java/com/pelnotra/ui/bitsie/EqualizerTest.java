/*
 * Tests the equalizer screens against the equalizer that BackgroundAudioService creates while a
 * song plays. Robolectric's Equalizer shadow is replaced by DeviceEqualizer so that presets and a
 * level range exist. Most tests call playing, then openFromPlayer, which taps the player's
 * equalizer button and builds the Equalizer_Activity that the tap started. The tests drive
 * sliders, preset tiles, the power switch and the knobs with real touch events. They then check
 * the service's equalizer, the preferences files the screen writes and the custom presets kept by
 * DbHelper. The last test opens the Eq screen directly by its class name.
 */
package com.pelnotra.ui.bitsie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Eq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {
    /**
     * A phone's equalizer. Robolectric's has five bands but no presets and no level range; this one
     * has the range -1500..1500 mB and ten presets, and choosing a preset sets the band levels.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        static final String[] NAMES = {"Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};

        /**
         * Spreads levels over five steps of 300 mB, from -600 to 600, so the presets differ. For
         * preset 7, band 0 gives (7 % 5 - 2) * 300 = 0 and band 3 gives (10 % 5 - 2) * 300 = -600.
         */
        static short level(int preset, int band) {
            return (short) (((preset + band) % 5 - 2) * 300);
        }

        static ByteBuffer bytes(int size, int... values) {
            // Values are packed as shorts when size is 2 and as ints otherwise, in native byte
            // order to match how the overrides below read keys. The rewind puts the position back
            // to 0 so a reader sees every value.
            ByteBuffer b = ByteBuffer.allocate(size * values.length).order(ByteOrder.nativeOrder());
            for (int v : values) {
                if (size == 2) b.putShort((short) v); else b.putInt(v);
            }
            b.rewind();
            return b;
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // duplicate lets the key be read without moving the caller's buffer or changing its
            // order. The first int is the parameter id; for a preset name, the int at offset 4 is
            // the preset index.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            switch (k.getInt(0)) {
                case 1: return Optional.of(bytes(2, -1500, 1500));   // PARAM_LEVEL_RANGE
                case 2: case 6: return Optional.of(bytes(2, 0));     // PARAM_BAND_LEVEL, PARAM_CURRENT_PRESET
                case 7: return Optional.of(bytes(2, NAMES.length));  // PARAM_GET_NUM_OF_PRESETS
                // The name comes back as its bytes followed by a zero byte; index 7, for example,
                // gives "Jazz".
                case 8: return Optional.of(ByteBuffer.wrap((NAMES[k.getInt(4)] + "\0").getBytes())); // PARAM_GET_PRESET_NAME
                default: return super.getDefaultParameter(key);
            }
        }

        @Override
        protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
            // The parent stores the parameter first, so the chosen preset is kept as well as the
            // band levels written after it.
            int status = super.native_setParameter(psize, param, vsize, value);
            if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == 6) { // usePreset
                short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
                for (int band = 0; band < 5; band++) {
                    // Each band is written as its own band-level parameter: an 8-byte key holding
                    // the ids 2 and the band, plus a 2-byte level. getBandLevel then reads
                    // level(preset, band). The statuses of these writes are dropped and the first
                    // call's status is returned.
                    super.native_setParameter(8, bytes(4, 2, band).array(), 2, bytes(2, level(preset, band)).array());
                }
            }
            return status;
        }
    }

    static Context app() {
        return AppHost.app();
    }

    static String song(String name) {
        // Paths sit in Music under the external storage directory, matching the library entries
        // added in playing.
        return new File(Environment.getExternalStorageDirectory(), "Music/" + name).getPath();
    }

    /** Launches the app and plays a song from the SONGS tab, which makes the service's equalizer. */
    static void playing() throws Exception {
        // Clears the AppGlobals state left by earlier tests before any songs are added.
        AppHost.setUp();
        MediaLibrary.addSong("Alpha", "Ann", "First", "Rock", 60000, song("a.mp3"));
        MediaLibrary.addSong("Beta", "Bob", "Second", "Jazz", 60000, song("b.mp3"));
        AppHost.launch();
        // Playing a track starts BackgroundAudioService, and idle hands that start to AppHost,
        // which creates and starts the service.
        SongListFragment.playTrack(1);
        AppHost.idle();
    }

    /** Taps the player screen's equalizer button and opens the screen it starts. */
    static Equalizer_Activity openFromPlayer() {
        // PlaySong is built without an intent. idle runs its queued work before the button is
        // tapped.
        PlaySong player = Robolectric.buildActivity(PlaySong.class).setup().get();
        AppHost.idle();
        player.findViewById(R.id.equalizer).performClick();
        return started(Equalizer_Activity.class);
    }

    static <T extends Activity> T started(Class<T> type) {
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        // Activities started earlier, such as the launcher activity, may still be recorded, so
        // entries are discarded until one names the wanted class.
        while (next != null && !next.getComponent().getClassName().equals(type.getName())) {
            next = shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertNotNull(type.getName() + " started", next);
        // The recorded intent is only a record. Building and setting up the activity is what runs
        // its onCreate, onStart and onResume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static int pref(String file) {
        // Each value is stored in a preferences file under a key equal to the file's name; -1
        // means nothing was written.
        return app().getSharedPreferences(file, 0).getInt(file, -1);
    }

    static VerticalSeekBar bar(Activity screen, int band) {
        // Band sliders carry their band index as their view id, so band 2 is the view with id 2.
        return (VerticalSeekBar) screen.findViewById(band);
    }

    static TextView tile(int index) {
        ViewGroup frame = (ViewGroup) Equalizer_Activity.presetContainer.getChildAt(index);
        // Each tile is a frame whose second child is a group holding the label first. The casts
        // fail if that layout changes.
        return (TextView) ((ViewGroup) frame.getChildAt(1)).getChildAt(0);
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the last argument is the meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Drags a knob from its centre to the stop for the given percent. */
    static void turn(View knob, int percent) {
        // Each percent is 3 degrees over a sweep that starts at -150 degrees. The extra 1.5
        // degrees aims at the middle of a step rather than its edge, so 33 percent gives 99 - 150
        // + 1.5 = -49.5 degrees.
        double angle = Math.toRadians(percent * 3 - 150 + 1.5);
        float w = knob.getWidth(), h = knob.getHeight();
        // Angles run clockwise from straight up: sine moves right and minus cosine moves up. The
        // target point lies 40 percent of the knob's size from its centre.
        float x = (float) (0.5 + 0.4 * Math.sin(angle)) * w, y = (float) (0.5 - 0.4 * Math.cos(angle)) * h;
        knob.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w / 2, h / 2));
        knob.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y));
        knob.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    static int imageOf(Activity screen, int id) {
        // Returns the drawable resource the image was created from, so indicators are compared by
        // resource id.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playerButtonOpensTheEqualizerAndItStaysOpen() throws Exception {
        playing();
        Equalizer_Activity eq = openFromPlayer();
        assertFalse(eq.isFinishing());
        // The screen uses the service's own equalizer object.
        assertSame(BackgroundAudioService.equalizer, eq.equalizer);
        assertEquals(1, AppGlobals.screenState);
        // The label starts at Normal because DeviceEqualizer reports preset 0 as current by
        // default, and NAMES[0] is Normal.
        assertEquals("Current Preset: Normal", eq.presetLabel.getText().toString());
        // There is one tile per device preset, ten from DeviceEqualizer.NAMES, since no custom
        // preset has been saved.
        assertEquals(10, Equalizer_Activity.presetContainer.getChildCount());
    }

    @Test
    public void powerSwitchesTheEqualizerOffAndOnAndRebuildsTheScreen() throws Exception {
        playing();
        Equalizer_Activity eq = openFromPlayer();
        eq.findViewById(R.id.eq_enabled).performClick();
        // Switching the equalizer off stores 1 in EQENABLED, and the screen finishes and starts
        // itself again.
        assertEquals(1, pref("EQENABLED"));
        assertFalse(BackgroundAudioService.equalizer.getEnabled());
        assertTrue(eq.isFinishing());
        Equalizer_Activity off = started(Equalizer_Activity.class);
        assertFalse(off.isFinishing());
        // With the equalizer off, the rebuilt screen hides the save button and shows no preset
        // tiles.
        assertEquals(View.INVISIBLE, off.savePresetButton.getVisibility());
        assertEquals(0, Equalizer_Activity.presetContainer.getChildCount());

        off.findViewById(R.id.eq_enabled).performClick();
        assertEquals(0, pref("EQENABLED"));
        assertTrue(BackgroundAudioService.equalizer.getEnabled());
        Equalizer_Activity on = started(Equalizer_Activity.class);
        assertEquals(View.VISIBLE, on.savePresetButton.getVisibility());
        assertEquals(10, Equalizer_Activity.presetContainer.getChildCount());
    }

    @Test
    public void draggingABandSliderSetsThatBandAndTheValueKeptForSaving() throws Exception {
        playing();
        Equalizer_Activity eq = openFromPlayer();
        VerticalSeekBar bar = bar(eq, 2);
        // The maximum of 3000 spans the range -1500..1500 mB, so progress p maps to band level p -
        // 1500.
        assertEquals(3000, bar.getMax());
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 2f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 5, bar.getHeight() / 4f));
        bar.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, bar.getHeight() / 4f));
        // Dragging from half height to a quarter height moves the vertical bar to three quarters
        // of 3000, which is 2250, or level 2250 - 1500 = 750.
        assertEquals(2250, bar.getProgress());
        assertEquals(750, BackgroundAudioService.equalizer.getBandLevel((short) 2));
        // Band index 2 is band 3 of the preset, and the kept value is the slider progress, not the
        // level.
        assertEquals("2250", AppGlobals.customPreset.getBand3());
    }

    @Test
    public void choosingAPresetAppliesItStoresItAndTheNextTrackKeepsIt() throws Exception {
        playing();
        EqualizerPreset mine = new EqualizerPreset();
        mine.setName("Mine");
        // Custom bands are stored as slider progress strings. Through p - 1500 they become the
        // levels -1400, -800, 0, 700 and 1400 checked at the end.
        mine.setBand1("100"); mine.setBand2("700"); mine.setBand3("1500"); mine.setBand4("2200"); mine.setBand5("2900");
        new DbHelper(app()).saveCustomPreset(mine);
        Equalizer_Activity eq = openFromPlayer();
        // The ten device presets come first, so the saved custom preset is the eleventh tile, at
        // index 10.
        assertEquals(11, Equalizer_Activity.presetContainer.getChildCount());

        // Tile 7 shows NAMES[7].
        assertEquals("Jazz", tile(7).getText().toString());
        tile(7).performClick();
        assertEquals(7, BackgroundAudioService.equalizer.getCurrentPreset());
        assertEquals(7, pref("EQ"));
        // A device preset stores its number in EQ and false in EQ_Preset; a custom one stores 0
        // and true, as checked below.
        assertFalse(app().getSharedPreferences("EQ_Preset", 0).getBoolean("EQ_Preset", true));
        for (int band = 0; band < 5; band++) {
            // Sliders show level plus 1500; for band 3 that is -600 + 1500 = 900.
            assertEquals(DeviceEqualizer.level(7, band) + 1500, bar(eq, band).getProgress());
        }

        assertEquals("Mine", tile(10).getText().toString());
        tile(10).performClick();
        assertEquals(0, pref("EQ"));
        assertTrue(app().getSharedPreferences("EQ_Preset", 0).getBoolean("EQ_Preset", false));
        assertEquals(-1400, BackgroundAudioService.equalizer.getBandLevel((short) 0));
        assertEquals(1400, BackgroundAudioService.equalizer.getBandLevel((short) 4));

        Equalizer before = BackgroundAudioService.equalizer;
        PlaybackControl.playNext(app());
        AppHost.idle();
        // The next track gets a new equalizer, and the loop below finds the custom levels on it as
        // well.
        assertNotSame(before, BackgroundAudioService.equalizer);
        short[] expected = {-1400, -800, 0, 700, 1400};
        for (short band = 0; band < 5; band++) {
            assertEquals(expected[band], BackgroundAudioService.equalizer.getBandLevel(band));
        }
    }

    @Test
    public void savePresetStoresTheSlidersAndTheScreenShowsTheNewTile() throws Exception {
        playing();
        Equalizer_Activity eq = openFromPlayer();
        eq.savePresetButton.performClick();
        // The save button starts CreatePreset, where the name is typed.
        CreatePreset create = started(CreatePreset.class);
        ((EditText) create.findViewById(R.id.createplaytext)).setText("Evening");
        create.findViewById(R.id.createplaybutton).performClick();

        ArrayList<EqualizerPreset> rows = new DbHelper(app()).getCustomPresets();
        // No custom preset existed before, so the new row is the only one.
        assertEquals(1, rows.size());
        EqualizerPreset row = rows.get(0);
        assertEquals("Evening", row.getName());
        String[] stored = {row.getSeekbar1(), row.getSeekbar2(), row.getSeekbar3(), row.getSeekbar4(), row.getSeekbar5()};
        for (int band = 0; band < 5; band++) {
            // Stored values are slider progress strings, the same form the previous test passes to
            // setBand1 to setBand5.
            assertEquals(String.valueOf(bar(eq, band).getProgress()), stored[band]);
        }
        // Saving finishes both screens and starts a new Equalizer_Activity, which lists the new
        // preset after the ten device ones.
        assertTrue(eq.isFinishing());
        assertTrue(create.isFinishing());
        started(Equalizer_Activity.class);
        assertEquals(11, Equalizer_Activity.presetContainer.getChildCount());
        assertEquals("Evening", tile(10).getText().toString());
    }

    @Test
    public void knobsSetVolumeBassBoostAndVirtualizer() throws Exception {
        playing();
        Equalizer_Activity eq = openFromPlayer();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

        // Each knob is the first child of its panel.
        turn(eq.volumePanel.getChildAt(0), 33);
        // Volume is checked as the music stream volume that AudioManager reports.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.eqon5, imageOf(eq, R.id.stat));

        turn(eq.bassPanel.getChildAt(0), 54);
        // Strength is ten times the percent turned, so 54 gives 540 and 99 gives 990. The percent
        // itself is what goes into preferences.
        assertEquals(540, eq.bassBoost.getRoundedStrength());
        assertTrue(eq.bassBoost.getEnabled());
        assertEquals(54, pref("EQ_Base"));
        // The indicator image beside each knob changes with the value turned.
        assertEquals(R.drawable.eqon8, imageOf(eq, R.id.stat2));

        turn(eq.virtualizerPanel.getChildAt(0), 99);
        assertEquals(990, eq.virtualizer.getRoundedStrength());
        assertEquals(99, pref("EQ_Virtualizer"));
        assertEquals(R.drawable.eqon15, imageOf(eq, R.id.stat3));
    }

    @Test
    public void olderEqScreenOpensByItsIntent() {
        AppHost.setUp();
        // As on a phone, a spinner tells its listener of a selection after layout, not inside setSelection.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Intent intent = new Intent().setClassName(app(), "com.pelnotra.cls.bitsie.Eq");
        // The intent resolves only if the class is declared in the manifest.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        Eq eq = Robolectric.buildActivity(Eq.class, intent).setup().get();
        Spinner spinner = eq.findViewById(R.id.spinner);
        // The spinner lists the ten device presets and starts on preset 0.
        assertEquals(10, spinner.getAdapter().getCount());
        assertEquals("Normal", spinner.getSelectedItem());
        LinearLayout columns = (LinearLayout) eq.bandsLayout.getChildAt(0);
        assertEquals(5, columns.getChildCount());
        // Each band column holds its slider as the second child, with the same 3000 range as on
        // the newer screen.
        assertEquals(3000, ((VerticalSeekBar) ((ViewGroup) columns.getChildAt(2)).getChildAt(1)).getMax());
        assertTrue(((ViewGroup) eq.findViewById(R.id.inner)).getChildAt(0) instanceof RotorView);
        assertTrue(((ViewGroup) eq.findViewById(R.id.inner2)).getChildAt(0) instanceof RotorView);
        // idle lets the spinner deliver its selection, which stores preset 0 in EQ and sets the
        // sliders.
        AppHost.idle();
        assertEquals(0, pref("EQ"));
        // Preset 0 gives band 2 the level (2 % 5 - 2) * 300 = 0, shown as progress 0 + 1500.
        assertEquals(1500, ((VerticalSeekBar) ((ViewGroup) columns.getChildAt(2)).getChildAt(1)).getProgress());

        // The second rotor is set to 21 percent on open; it turns about its centre.
        ImageView turned = (ImageView) ((ViewGroup) ((ViewGroup) eq.findViewById(R.id.inner2)).getChildAt(0)).getChildAt(0);
        float[] centre = {turned.getDrawable().getIntrinsicWidth() / 2f, turned.getDrawable().getIntrinsicHeight() / 2f};
        float[] mapped = centre.clone();
        turned.getImageMatrix().mapPoints(mapped);
        // A rotation about the centre maps the centre point onto itself, so only half a pixel of
        // drift is allowed.
        assertArrayEquals(centre, mapped, 0.5f);
        // A tap on the volume rotor shows its pressed knob, a second tap the normal one again.
        RotorView rotor = (RotorView) ((ViewGroup) eq.findViewById(R.id.inner)).getChildAt(0);
        ImageView knob = (ImageView) rotor.getChildAt(0);
        Bitmap normal = ((BitmapDrawable) knob.getDrawable()).getBitmap();
        for (int tap = 1; tap <= 2; tap++) {
            rotor.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, rotor.getWidth() / 2f, rotor.getHeight() / 2f));
            rotor.dispatchTouchEvent(event(MotionEvent.ACTION_UP, rotor.getWidth() / 2f, rotor.getHeight() / 2f));
            AppHost.idle();
            Bitmap shown = ((BitmapDrawable) knob.getDrawable()).getBitmap();
            assertEquals(normal.getWidth(), shown.getWidth());
            // The first tap must show a different bitmap of the same width, and the second must
            // show the very bitmap the knob started with.
            assertEquals("tap " + tap, tap == 2, shown == normal);
        }
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }
}

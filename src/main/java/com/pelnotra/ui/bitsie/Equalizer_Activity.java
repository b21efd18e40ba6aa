/*
 * Drives an equalizer screen with per-band vertical sliders, a strip of preset tiles, and three
 * rotary knobs for music volume, bass boost and virtualizer strength. All of them act on audio
 * effects tied to AppGlobals.audioSessionId and on the Equalizer held by BackgroundAudioService.
 * onCreate sets window flags, inflates the layout and calls initViews to bind views and effects,
 * then wires fonts, panel clicks and knobs; loadPresets builds sliders and tiles only while the
 * stored EQENABLED flag is 0. The chosen preset index, whether it is a custom one, the knob levels
 * and the on/off flag persist in separate SharedPreferences files whose handles are kept in
 * AppGlobals. Toggling power or calling restartActivity finishes and relaunches the activity, so
 * the screen is rebuilt from those stored values.
 */
package com.pelnotra.ui.bitsie;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The static view fields and activeInstance are overwritten by each new instance in onCreate and
 * initViews, so after a relaunch they point at the newest screen.
 */
public class Equalizer_Activity extends AppCompatActivity {

    /**
     * Power toggle image, assigned in initViews; its drawable switches between the on and off knob
     * images to match the stored flag.
     */
    public static ImageView powerImage;
    /**
     * Set to this in onCreate just after the layout is inflated; getInstance and restartActivity
     * act on whichever instance set it last.
     */
    public static AppCompatActivity activeInstance;
    public static LinearLayout presetContainer;
    public Virtualizer virtualizer;
    /**
     * Built-in preset names in preset order, filled by loadPresetNames, so position i names the
     * preset that equalizer.usePreset((short) i) applies.
     */
    ArrayList<String> presetNames;
    public RelativeLayout volumePanel;
    public RelativeLayout bassPanel;
    public RelativeLayout virtualizerPanel;
    /**
     * Drawable ids for preset tile artwork; loadPresets picks from it with a counter that restarts
     * at 0 after reaching 9.
     */
    public int[] presetImageIds;
    /**
     * Read once in initViews from STREAM_MUSIC and only logged by the volume knob.
     */
    public int maxVolume;
    /**
     * STREAM_MUSIC volume captured in initViews; updateVolumeIcon turns it into an indicator
     * image, so it must be read before that call.
     */
    public int currentVolume;
    public AudioManager audioManager;
    Typeface typeface;
    /**
     * Taken from BackgroundAudioService rather than created here, so band and preset changes made
     * on this screen act on that service's playback.
     */
    public Equalizer equalizer;
    TextView headerText, presetLabel;
    public ImageView volumeIndicator, backArrow;
    public Button savePresetButton;
    public LinearLayout bandsLayout;
    public BassBoost bassBoost;
    /**
     * Supplies initFrame and scaleValue, used for the frame setup and the 260-unit knob size.
     */
    Singleton helper = Singleton.getInstance();

    /**
     * Returns a copy of source clipped to a rounded rectangle, or null when source is null or the
     * ARGB_8888 copy cannot be allocated, since both errors are caught and dropped. A radius at
     * least half of each side, as with the 200 passed for 200×200 tiles, turns the mask into a
     * circle.
     */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        Bitmap output = null;
        try {
            output = Bitmap.createBitmap(source.getWidth(), source
                    .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so pixels outside the rounded shape stay
            // see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFF424242);
            // Draws the opaque mask; only its alpha matters, because SRC_IN below keeps source
            // pixels solely where the mask was painted.
            canvas.drawRoundRect(rectF, radius, radius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination use the same full-size rect, so the source is copied 1:1 and
            // the corners outside the mask come out transparent.
            canvas.drawBitmap(source, rect, rect, paint);
        } catch (NullPointerException | OutOfMemoryError e) {
        }
        return output;
    }

    /**
     * Returns the instance most recently set in onCreate, or null before any has been created.
     */
    public static AppCompatActivity getInstance() {
        return activeInstance;
    }

    /**
     * Relaunches the screen by starting a fresh Equalizer_Activity from the last created instance
     * and finishing that instance with a fade. Any exception, including one from getInstance
     * returning null, is caught and its message logged under FailedToStopEQActivity.
     */
    public static void restartActivity() {
        try {
            Intent intent = new Intent(getInstance(), Equalizer_Activity.class);
            getInstance().startActivity(intent);
            // The replacement is started before this instance finishes, so the new screen is
            // already queued when the old one goes away.
            getInstance().finish();
            getInstance().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception e) {
            Log.e("FailedToStopEQActivity", e.getMessage());
        }
    }

    /**
     * Maps a bass knob position to an indicator image and an effect strength. Only the fifteen
     * knob stops 5, 12, 19, … 89, 95, 99 enable the effect; 0 and every other value disable it and
     * leave the stat2 image as it was. For example 47 shows eqon7 and calls enableBassBoost, which
     * stores 47 and sets strength 470.
     */
    public void onBassLevelChanged(int percent) {
        ImageView statImage = (ImageView) findViewById(R.id.stat2);
        switch (percent) {
            // Zero is also what a first launch restores, since the stored default is 0; disabling
            // leaves the level saved in bassBoostPrefs unchanged.
            case 0:
                disableBassBoost(bassBoost);
                break;
            case 5:
                statImage.setImageResource(R.drawable.eqon1);
                enableBassBoost(bassBoost, percent);
                break;
            case 12:
                statImage.setImageResource(R.drawable.eqon2);
                enableBassBoost(bassBoost, percent);
                break;
            case 19:
                statImage.setImageResource(R.drawable.eqon3);
                enableBassBoost(bassBoost, percent);
                break;
            case 26:
                statImage.setImageResource(R.drawable.eqon4);
                enableBassBoost(bassBoost, percent);
                break;
            case 33:
                statImage.setImageResource(R.drawable.eqon5);
                enableBassBoost(bassBoost, percent);
                break;
            case 40:
                statImage.setImageResource(R.drawable.eqon6);
                enableBassBoost(bassBoost, percent);
                break;
            case 47:
                statImage.setImageResource(R.drawable.eqon7);
                enableBassBoost(bassBoost, percent);
                break;
            case 54:
                statImage.setImageResource(R.drawable.eqon8);
                enableBassBoost(bassBoost, percent);
                break;
            case 61:
                statImage.setImageResource(R.drawable.eqon9);
                enableBassBoost(bassBoost, percent);
                break;
            case 68:
                statImage.setImageResource(R.drawable.eqon10);
                enableBassBoost(bassBoost, percent);
                break;
            case 75:
                statImage.setImageResource(R.drawable.eqon11);
                enableBassBoost(bassBoost, percent);
                break;
            case 82:
                statImage.setImageResource(R.drawable.eqon12);
                enableBassBoost(bassBoost, percent);
                break;
            case 89:
                statImage.setImageResource(R.drawable.eqon13);
                enableBassBoost(bassBoost, percent);
                break;
            case 95:
                statImage.setImageResource(R.drawable.eqon14);
                enableBassBoost(bassBoost, percent);
                break;
            case 99:
                statImage.setImageResource(R.drawable.eqon15);
                enableBassBoost(bassBoost, percent);
                break;
            // Values between stops, for example 50, are handled like 0, so only the knob's stop
            // values turn the effect on.
            default:
                disableBassBoost(bassBoost);
                break;
        }
    }

    /**
     * Applies the same step table as onBassLevelChanged to the virtualizer and the stat3 image. 0
     * and unlisted values disable the effect without touching the stored level, and a stop such as
     * 82 shows eqon12 and sets strength 820 through enableVirtualizer.
     */
    public void onVirtualizerLevelChanged(int percent) {
        ImageView statImage = (ImageView) findViewById(R.id.stat3);
        switch (percent) {
            case 0:
                disableVirtualizer(virtualizer);
                break;
            case 5:
                statImage.setImageResource(R.drawable.eqon1);
                enableVirtualizer(virtualizer, percent);
                break;
            case 12:
                statImage.setImageResource(R.drawable.eqon2);
                enableVirtualizer(virtualizer, percent);
                break;
            case 19:
                statImage.setImageResource(R.drawable.eqon3);
                enableVirtualizer(virtualizer, percent);
                break;
            case 26:
                statImage.setImageResource(R.drawable.eqon4);
                enableVirtualizer(virtualizer, percent);
                break;
            case 33:
                statImage.setImageResource(R.drawable.eqon5);
                enableVirtualizer(virtualizer, percent);
                break;
            case 40:
                statImage.setImageResource(R.drawable.eqon6);
                enableVirtualizer(virtualizer, percent);
                break;
            case 47:
                statImage.setImageResource(R.drawable.eqon7);
                enableVirtualizer(virtualizer, percent);
                break;
            case 54:
                statImage.setImageResource(R.drawable.eqon8);
                enableVirtualizer(virtualizer, percent);
                break;
            case 61:
                statImage.setImageResource(R.drawable.eqon9);
                enableVirtualizer(virtualizer, percent);
                break;
            case 68:
                statImage.setImageResource(R.drawable.eqon10);
                enableVirtualizer(virtualizer, percent);
                break;
            case 75:
                statImage.setImageResource(R.drawable.eqon11);
                enableVirtualizer(virtualizer, percent);
                break;
            case 82:
                statImage.setImageResource(R.drawable.eqon12);
                enableVirtualizer(virtualizer, percent);
                break;
            case 89:
                statImage.setImageResource(R.drawable.eqon13);
                enableVirtualizer(virtualizer, percent);
                break;
            case 95:
                statImage.setImageResource(R.drawable.eqon14);
                enableVirtualizer(virtualizer, percent);
                break;
            case 99:
                statImage.setImageResource(R.drawable.eqon15);
                enableVirtualizer(virtualizer, percent);
                break;
            default:
                disableVirtualizer(virtualizer);
                break;
        }
    }

    /**
     * Adds a RotorView knob to bassPanel, reapplies the level saved under EQ_Base, then routes
     * later knob changes to onBassLevelChanged. bassBoostPrefs must be assigned here before any
     * enableBassBoost call, since that method writes through it.
     */
    public void initBassControl() {
        /// initialize basscontrol
        final RotorView knob = new RotorView(this, R.drawable.dots, R.drawable.rotoroff, R.drawable.rotoroff, helper.scaleValue(260), helper.scaleValue(260));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 4, 0, 5);
        bassPanel.addView(knob, params);
        // The file and the key are both named EQ_Base; the stored value is the last knob
        // percentage that enabled the effect.
        AppGlobals.bassBoostPrefs = getApplicationContext().getSharedPreferences("EQ_Base", Context.MODE_PRIVATE);
        // Restoring goes through the same handler as a live change, so the effect and the stat2
        // image match the stored level before the user touches the knob; a stored 0 just leaves
        // the effect disabled.
        onBassLevelChanged(AppGlobals.bassBoostPrefs.getInt("EQ_Base", 0));
        knob.setRotorListener(new RotorView.RotorListener() {
            @Override
            public void onPercentChanged(int percent) {
                // Each reported percentage is applied at once, not when the press ends, because
                // onPressedChanged does nothing.
                onBassLevelChanged(percent);
            }

            @Override
            public void onPressedChanged(boolean flag) {
            }
        });
    }

    /**
     * Mirrors initBassControl for virtualizerPanel, using the EQ_Virtualizer file and key and
     * onVirtualizerLevelChanged.
     */
    public void initVirtualizerControl() {
        //// initialize virtualizer control
        final RotorView knob = new RotorView(this, R.drawable.dots, R.drawable.rotoroff, R.drawable.rotoroff, helper.scaleValue(260), helper.scaleValue(260));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 4, 0, 5);
        virtualizerPanel.addView(knob, params);
        // Must be assigned before enableVirtualizer runs, because that method commits the level
        // through virtualizerPrefs.
        AppGlobals.virtualizerPrefs = getApplicationContext().getSharedPreferences("EQ_Virtualizer", Context.MODE_PRIVATE);
        onVirtualizerLevelChanged(AppGlobals.virtualizerPrefs.getInt("EQ_Virtualizer", 0));
        knob.setRotorListener(new RotorView.RotorListener() {
            @Override
            public void onPercentChanged(int percent) {
                onVirtualizerLevelChanged(percent);
            }

            @Override
            public void onPressedChanged(boolean flag) {
            }
        });
    }

    /**
     * Adds a volume knob to volumePanel. Unlike the bass and virtualizer knobs it restores nothing
     * from preferences; the starting indicator comes from updateVolumeIcon reading the live stream
     * volume.
     */
    public void initVolumeControl() {
        //// initialize volume control
        final RotorView knob = new RotorView(this, R.drawable.dots, R.drawable.rotoroff, R.drawable.rotoroff, helper.scaleValue(260), helper.scaleValue(260));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(7, 4, 0, 5);
        volumePanel.addView(knob, params);
        knob.setRotorListener(new RotorView.RotorListener() {
            @Override
            public void onPercentChanged(int percent) {
                // Logs the stream maximum on each change; the volume chosen below does not depend
                // on it.
                Log.e("Max Volume", maxVolume + "");
                // The fifteen knob stops map in order to STREAM_MUSIC indices 1 to 15; for example
                // 54 selects index 8 and shows eqon8, matching the image table in
                // updateVolumeIcon.
                switch (percent) {
                    case 5:
                        volumeIndicator.setImageResource(R.drawable.eqon1);
                        // Flags 0 sets the volume without showing the system volume UI or playing
                        // a sound.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                        break;
                    case 12:
                        volumeIndicator.setImageResource(R.drawable.eqon2);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
                        break;
                    case 19:
                        volumeIndicator.setImageResource(R.drawable.eqon3);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
                        break;
                    case 26:
                        volumeIndicator.setImageResource(R.drawable.eqon4);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
                        break;
                    case 33:
                        volumeIndicator.setImageResource(R.drawable.eqon5);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
                        break;
                    case 40:
                        volumeIndicator.setImageResource(R.drawable.eqon6);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
                        break;
                    case 47:
                        volumeIndicator.setImageResource(R.drawable.eqon7);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                        break;
                    case 54:
                        volumeIndicator.setImageResource(R.drawable.eqon8);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
                        break;
                    case 61:
                        volumeIndicator.setImageResource(R.drawable.eqon9);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
                        break;
                    case 68:
                        volumeIndicator.setImageResource(R.drawable.eqon10);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
                        break;
                    case 75:
                        volumeIndicator.setImageResource(R.drawable.eqon11);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
                        break;
                    case 82:
                        volumeIndicator.setImageResource(R.drawable.eqon12);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
                        break;
                    case 89:
                        volumeIndicator.setImageResource(R.drawable.eqon13);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
                        break;
                    case 95:
                        volumeIndicator.setImageResource(R.drawable.eqon14);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
                        break;
                    case 99:
                        volumeIndicator.setImageResource(R.drawable.eqon15);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
                        break;
                    // A position off the stops, including 0, leaves both the volume and the
                    // indicator unchanged.
                    default:
                        break;
                }
            }

            @Override
            public void onPressedChanged(boolean flag) {
            }
        });
    }

    /**
     * Builds the band sliders for the saved preset, then appends to presetContainer one tile per
     * built-in preset followed by one tile per custom preset from DbHelper. Tapping a tile's name
     * applies that preset and records it in the EQ and EQ_Preset preference files, which
     * buildBandSliders and onBackPressed read back later.
     */
    public void loadPresets() {
        AppGlobals.presetPrefs = getApplicationContext().getSharedPreferences("EQ", Context.MODE_PRIVATE);
        // The EQ value is an index whose list depends on EQ_Preset: built-in preset numbers when
        // false, positions in DbHelper.getCustomPresets when true.
        int presetPos = AppGlobals.presetPrefs.getInt("EQ", 0);
        AppGlobals.customPresetPrefs = getApplicationContext().getSharedPreferences("EQ_Preset", Context.MODE_PRIVATE);
        Boolean isCustomPreset = AppGlobals.customPresetPrefs.getBoolean("EQ_Preset", false);
        final DbHelper dbHelper = new DbHelper(this);
        final ArrayList<EqualizerPreset> presets = dbHelper.getCustomPresets();
        // Must run before the tile loop, because buildBandSliders fills presetNames through
        // loadPresetNames inside its per-band loop.
        buildBandSliders(presetPos, isCustomPreset, presets);
        int presetImageIndex = 0;
// iterate through the presets
        for (int i = 0; i < presetNames.size(); i++) {
// dynamically create the image view which showcases presets
            if (presetImageIndex == 9) {
                presetImageIndex = 0;
            }
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView presetName = new TextView(this);
            presetName.setText(presetNames.get(i));
            presetName.setTypeface(Fonts.appTypeface, Typeface.BOLD);
            presetName.setGravity(Gravity.CENTER);
            presetName.setTextColor(Color.parseColor("#FFFFFF"));
            // The tile view is 250×250 while its bitmap is scaled to 200×200; FIT_XY stretches the
            // bitmap to fill the view.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(250, 250));
            // set background drawable at runtime
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
            } else {
                imageView.setBackgroundResource(R.drawable.round);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Decodes the full resource, scales it to 200×200 and clips it round; if roundCorners
            // returns null the tile shows only its round background drawable.
            imageView.setImageBitmap(roundCorners(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), presetImageIds[presetImageIndex]), 200, 200, true), 200));
            android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(this);
            linearLayout.setPadding(10, 0, 10, 0);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setPadding(10, 0, 10, 0);
            android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.imageglass));
            } else {
                linearLayout.setBackgroundResource(R.drawable.imageglass);
            }
            // The image is added first and the glass layer holding the name second, so the name
            // layer draws on top of the picture.
            frameLayout.addView(imageView);
            frameLayout.addView(linearLayout, layoutParams1);
            linearLayout.setGravity(Gravity.CENTER);
            linearLayout.addView(presetName);
            // presetContainer is static and only appended to, so each call adds tiles after
            // whatever the container already holds.
            presetContainer.addView(frameLayout, layoutParams);
            presetImageIndex++;
            // Copies the loop counter into a final local so each click listener keeps its own
            // preset position.
            final int index = i;
            // Only the name text receives the click, not the picture behind it.
            presetName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presetLabel.setText("Current Preset:" + presetNames.get(index).toString());
                    // The tile position is used directly as the preset number, which holds because
                    // presetNames was filled in preset order.
                    equalizer.usePreset((short) index);

                    SharedPreferences.Editor editor = AppGlobals.presetPrefs.edit();
                    editor.putInt("EQ", index);
                    // commit writes synchronously, so the index is stored before EQ_Preset is
                    // changed below.
                    editor.commit();

                    SharedPreferences.Editor presetTypeEditor = AppGlobals.customPresetPrefs.edit();
                    presetTypeEditor.putBoolean("EQ_Preset", false);
                    presetTypeEditor.commit();

                    AppGlobals.customPresetSelected = false;
                    // Pulls the levels the preset just set back into the sliders, since usePreset
                    // changes the equalizer but not the views.
                    syncBandSliders();
                }
            });
        }
        // Custom preset tiles follow the built-ins with their own image counter, also wrapping
        // at 9.
        if (presets.size() > 0) {
            int customImageIndex = 0;
            // iterate through the presets
            for (int i = 0; i < presets.size(); i++) {
                // dynamically create the image view which showcases presets
                if (customImageIndex == 9) {
                    customImageIndex = 0;
                }
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                TextView presetName = new TextView(this);
                // Custom names use text size 5 on a single line.
                presetName.setTextSize(5);
                presetName.setSingleLine();
                presetName.setText(presets.get(i).getName());
                presetName.setTypeface(null, Typeface.BOLD);
                presetName.setGravity(Gravity.CENTER);
                presetName.setTextColor(Color.parseColor("#FFFFFF"));
                imageView.setLayoutParams(new ViewGroup.LayoutParams(250, 250));
                // set background drawable at runtime
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(ContextCompat.getDrawable(this, R.drawable.round));
                } else {
                    imageView.setBackgroundResource(R.drawable.round);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                imageView.setImageBitmap(roundCorners(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), presetImageIds[customImageIndex]), 200, 200, true), 200));
                android.widget.LinearLayout linearLayout = new android.widget.LinearLayout(this);
                linearLayout.setPadding(10, 0, 10, 0);
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setPadding(10, 0, 10, 0);
                android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.imageglass));
                } else {
                    linearLayout.setBackgroundResource(R.drawable.imageglass);
                }
                frameLayout.addView(imageView);
                frameLayout.addView(linearLayout, layoutParams1);
                linearLayout.setGravity(Gravity.CENTER);
                linearLayout.addView(presetName);
                presetContainer.addView(frameLayout, layoutParams);
                customImageIndex++;
                final int index = i;
                presetName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presetLabel.setText("Current Preset:" + presets.get(index).getName().toString());
                        // Stores the custom list position in the same EQ key used for built-in
                        // numbers; the true flag written next tells readers which list to index.
                        SharedPreferences.Editor editor = AppGlobals.presetPrefs.edit();
                        editor.putInt("EQ", index);
                        editor.commit();

                        SharedPreferences.Editor presetTypeEditor = AppGlobals.customPresetPrefs.edit();
                        presetTypeEditor.putBoolean("EQ_Preset", true);
                        presetTypeEditor.commit();

                        AppGlobals.customPresetSelected = true;
                        // applyPreset sets both the sliders and the equalizer bands from the
                        // stored strings, so no separate syncBandSliders call is needed here.
                        applyPreset(presets.get(index));
                    }
                });
            }
        }
    }

    /**
     * Restores the equalizer to the stored preset as the screen is left, using the same built-in
     * or custom branch as buildBandSliders, and resets AppGlobals.screenState to 0. Any failure,
     * such as the custom list being shorter than the stored index, is caught and logged.
     */
    @Override
    public void onBackPressed() {
        // The superclass call starts finishing the activity first; the restoring code after it
        // still works on this instance's views and effects.
        super.onBackPressed();
        try {
            AppGlobals.screenState = 0;
            AppGlobals.presetPrefs = getApplicationContext().getSharedPreferences("EQ", Context.MODE_PRIVATE);
            int presetPos = AppGlobals.presetPrefs.getInt("EQ", 0);
            // customPresetPrefs is only assigned in loadPresets, which is skipped when the equalizer is
            // turned off.
            Boolean isCustomPreset = AppGlobals.customPresetPrefs.getBoolean("EQ_Preset", false);
            final DbHelper dbHelper = new DbHelper(this);
            final ArrayList<EqualizerPreset> presets = dbHelper.getCustomPresets();
            if (!isCustomPreset) {
                // Built-in branch: selects the preset on the equalizer, then copies its band
                // levels into the sliders.
                equalizer.usePreset((short) presetPos);
                syncBandSliders();
                presetLabel.setText("Current Preset: " + presetNames.get(presetPos).toString());
            } else {
                // Custom branch: presetPos indexes the list just loaded from DbHelper, so it has
                // to match the order getCustomPresets returned when the tile was tapped.
                applyPreset(presets.get(presetPos));
                presetLabel.setText("Current Preset: " + presets.get(presetPos).getName().toString());
            }
            // Slide transition applied as the screen closes, the same pair the back arrow uses in
            // initViews.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Sets the window mode, inflates the layout, marks the screen as shown and builds the controls
     * in a fixed order. initViews binds views and effects before anything reads them, and
     * loadPresets runs last and only while the equalizer is switched on. Every step sits in one
     * try block, so a failure logs under Excep and leaves the rest of the screen unbuilt.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            helper.initFrame(this);
            try {
                // A stored fullscreenconstant of 2 hides the status bar; any other value,
                // including the default 0, lays the screen out under a translucent status bar.
                // Errors here are ignored so the screen still builds.
                if (AppGlobals.fullscreenPrefs.getInt("fullscreenconstant", 0) == 2) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            } catch (Exception e) {

            }
            // From Android 9 on, the translucent-status flag set above is cleared again and the
            // edge-to-edge layout comes from the decor view's system UI flags instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                getWindow().setAttributes(attrs);
                View decorView = getWindow().getDecorView();
                decorView
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                                .SYSTEM_UI_FLAG_LAYOUT_STABLE);

            }
            setContentView(R.layout.activity_equalizer);
            // Marks the equalizer as the screen in front; onDestroy and onBackPressed set it back
            // to 0.
            AppGlobals.screenState = 1;
            activeInstance = this;
            initViews();
            AppGlobals.eqEnabledPrefs = getApplicationContext().getSharedPreferences("EQENABLED", Context.MODE_PRIVATE);
            // 1 means the equalizer is off; any other value, including the default 0 on a first
            // launch, shows it as on.
            int eqOffFlag = AppGlobals.eqEnabledPrefs.getInt("EQENABLED", 0);
            if (eqOffFlag == 1) {
                powerImage.setImageResource(R.drawable.power_knob_off);
                presetLabel.setVisibility(View.INVISIBLE);
                savePresetButton.setVisibility(View.INVISIBLE);
            } else {
                powerImage.setImageResource(R.drawable.power_knob);
                presetLabel.setVisibility(View.VISIBLE);
                savePresetButton.setVisibility(View.VISIBLE);
            }
            // Must follow initViews because it sets fonts on views bound there; it also replaces
            // the typeface initViews gave savePresetButton.
            initTypeface();
            setupPanelClicks();
            // Uses currentVolume, read in initViews, to set the indicator before the volume knob
            // is added.
            updateVolumeIcon();
            initVolumeControl();
            initBassControl();
            initVirtualizerControl();
            // With the flag at any value other than 0, neither band sliders nor preset tiles are
            // built on this launch.
            if (eqOffFlag == 0) {
                loadPresets();
            }
            // The activity stays open unless its intent flags are exactly
            // FLAG_ACTIVITY_NEW_TASK, which none of the app's own launchers pass.
            if (getIntent().getFlags() != Intent.FLAG_ACTIVITY_NEW_TASK) {
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the front-screen marker set in onCreate.
        AppGlobals.screenState = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the layout views, takes the equalizer from BackgroundAudioService, creates bass boost
     * and virtualizer effects on the shared session, captures the stream volume, and wires the
     * back and power buttons. An exception stops binding at that point and is logged, leaving the
     * later fields null.
     */
    public void initViews() {
        try {
            equalizer = BackgroundAudioService.equalizer;
            // The session id comes from AppGlobals.audioSessionId and priority is 0 for both effects.
            bassBoost = new BassBoost(0, AppGlobals.audioSessionId);
            // Both effects are created anew on each launch of the screen, while the equalizer
            // object is reused.
            virtualizer = new Virtualizer(0, AppGlobals.audioSessionId);
            presetImageIds = new int[]{R.drawable.eequalizerpreset4, R.drawable.eequalizerpreset8, R.drawable.eequalizerpreset6, R.drawable.eequalizerpreset7, R.drawable.eequalizerpreset8, R.drawable.eequalizerpreset4, R.drawable.eequalizerpreset4, R.drawable.eequalizerpreset6,
                    R.drawable.eequalizerpreset7, R.drawable.eequalizerpreset8};
            backArrow = (ImageView) findViewById(R.id.leftarrow);
            powerImage = (ImageView) findViewById(R.id.eq_enabled);
            presetContainer = (LinearLayout) findViewById(R.id.linear1);
            bandsLayout = (LinearLayout) findViewById(R.id.linearLayoutEqual);
            presetLabel = (TextView) findViewById(R.id.currentpreset);
            savePresetButton = (Button) findViewById(R.id.SavePreset);
            savePresetButton.setTypeface(Fonts.appTypeface);
            volumeIndicator = (ImageView) findViewById(R.id.stat);
            volumePanel = (RelativeLayout) findViewById(R.id.inner);
            bassPanel = (RelativeLayout) findViewById(R.id.inner2);
            virtualizerPanel = (RelativeLayout) findViewById(R.id.inner3);
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Read after audioManager is obtained; currentVolume is a snapshot and is not
            // refreshed when the knob later changes the volume.
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
                }
            });
            // Switches the stored EQENABLED flag between 0 and 1, turns the shared equalizer on or
            // off to match, and relaunches the activity so onCreate rebuilds the screen for the
            // new state.
            powerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppGlobals.eqEnabledPrefs = getApplicationContext().getSharedPreferences("EQENABLED", Context.MODE_PRIVATE);
                    int eqOffFlag = AppGlobals.eqEnabledPrefs.getInt("EQENABLED", 0);
                    if (eqOffFlag == 1) {
                        SharedPreferences.Editor editor = AppGlobals.eqEnabledPrefs.edit();
                        editor.putInt("EQENABLED", 0);
                        // The flag is committed before the relaunch because the new instance's
                        // onCreate reads it to decide whether to build presets.
                        editor.commit();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        powerImage.setImageResource(R.drawable.power_knob);
                        equalizer.setEnabled(true);
                        // Starting a new instance and finishing this one rebuilds the controls,
                        // instead of showing or hiding the presets in place.
                        Intent i = new Intent(Equalizer_Activity.this, Equalizer_Activity.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        SharedPreferences.Editor editor = AppGlobals.eqEnabledPrefs.edit();
                        editor.putInt("EQENABLED", 1);
                        editor.commit();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        powerImage.setImageResource(R.drawable.power_knob_off);
                        // Turning off affects only the equalizer; the bass boost and virtualizer
                        // keep whatever state their knobs set.
                        equalizer.setEnabled(false);
                        Intent i = new Intent(Equalizer_Activity.this, Equalizer_Activity.class);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    /**
     * Copies the equalizer's current band levels into the sliders, converting each millibel level
     * to slider progress by subtracting the range minimum. With a range of -1500 to 1500, a level
     * of 300 becomes progress 1800.
     */
    public void syncBandSliders() {
        try {
            short numberEqualizerBands = equalizer.getNumberOfBands();
            final short minEQLevel = equalizer.getBandLevelRange()[0];
            for (int i = 0; i < numberEqualizerBands; i++) {
                final short band = (short) i;
                // Sliders are found by the band number buildBandSliders gave them as an id, so
                // this works only after those sliders exist; a missing one throws and is logged,
                // ending the loop.
                VerticalSeekBar bandSeekBar = (VerticalSeekBar) findViewById(i);
                bandSeekBar.setProgressAndThumb(equalizer.getBandLevel(band) - minEQLevel);
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Wires the save button to open CreatePreset and gives each knob panel a tap highlight.
     */
    public void setupPanelClicks() {
        savePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Equalizer_Activity.this, CreatePreset.class);
                startActivity(intent);
            }
        });
        volumePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the pressed background for 2000 ms, after which a posted runnable puts
                // back rotoroff; quick repeated taps each post their own reset.
                volumePanel.setBackgroundResource(R.drawable.rotoron);
                // The Handler is created on the UI thread inside the click, so the reset runs on
                // that thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        volumePanel.setBackgroundResource(R.drawable.rotoroff);
                    }
                }, 2000);
            }
        });
        bassPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bassPanel.setBackgroundResource(R.drawable.rotoron);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bassPanel.setBackgroundResource(R.drawable.rotoroff);

                    }
                }, 2000);
            }
        });
        virtualizerPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                virtualizerPanel.setBackgroundResource(R.drawable.rotoron);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        virtualizerPanel.setBackgroundResource(R.drawable.rotoroff);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Loads julius-sans-one from assets for the save button and preset label, and gives the header
     * the shared app typeface.
     */
    public void initTypeface() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/julius-sans-one.ttf");
        savePresetButton.setTypeface(typeface);
        presetLabel.setTypeface(typeface);
        // eqhead is looked up here rather than in initViews, so headerText is set only once this
        // method has run.
        headerText = (TextView) findViewById(R.id.eqhead);
        headerText.setTypeface(Fonts.appTypeface);
    }

    /**
     * Turns currentVolume into the indicator image: indices 1 to 15 pick eqon1 to eqon15, so for
     * example 6 shows eqon6.
     */
    public void updateVolumeIcon() {
        switch (currentVolume) {
            case 1:
                volumeIndicator.setImageResource(R.drawable.eqon1);
                break;
            case 2:
                volumeIndicator.setImageResource(R.drawable.eqon2);
                break;
            case 3:
                volumeIndicator.setImageResource(R.drawable.eqon3);
                break;
            case 4:
                volumeIndicator.setImageResource(R.drawable.eqon4);
                break;
            case 5:
                volumeIndicator.setImageResource(R.drawable.eqon5);
                break;
            case 6:
                volumeIndicator.setImageResource(R.drawable.eqon6);
                break;
            case 7:
                volumeIndicator.setImageResource(R.drawable.eqon7);
                break;
            case 8:
                volumeIndicator.setImageResource(R.drawable.eqon8);
                break;
            case 9:
                volumeIndicator.setImageResource(R.drawable.eqon9);
                break;
            case 10:
                volumeIndicator.setImageResource(R.drawable.eqon10);
                break;
            case 11:
                volumeIndicator.setImageResource(R.drawable.eqon11);
                break;
            case 12:
                volumeIndicator.setImageResource(R.drawable.eqon12);
                break;
            case 13:
                volumeIndicator.setImageResource(R.drawable.eqon13);
                break;
            case 14:
                volumeIndicator.setImageResource(R.drawable.eqon14);
                break;
            case 15:
                volumeIndicator.setImageResource(R.drawable.eqon15);
                break;
            // Volume 0 and any index above 15 fall back to the rotoroff image.
            default:
                volumeIndicator.setImageResource(R.drawable.rotoroff);
                break;
        }
    }

    /**
     * Rebuilds presetNames from the equalizer on each call, replacing any earlier list.
     */
    public void loadPresetNames() {
        SharedPreferences appPrefs = getSharedPreferences("EqualizerPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = appPrefs.edit();
        presetNames = new ArrayList<>();
        // Position i receives the name of preset i, which keeps list index and preset number
        // aligned for usePreset.
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presetNames.add(equalizer.getPresetName(i));
        }
    }

    /**
     * Sets the sliders and equalizer bands 0 to 4 from a stored custom preset. Each band string
     * holds slider progress, an offset from the range minimum, so the band level is that number
     * plus minEQLevel; with a minimum of -1500, a stored "1500" gives level 0. Bands above 4 are
     * left as they are, and a value that fails to parse stops the loop and is logged.
     */
    public void applyPreset(EqualizerPreset presetProfile) {
        try {
            short numberEqualizerBands = equalizer.getNumberOfBands();
            final short minEQLevel = equalizer.getBandLevelRange()[0];
            for (int i = 0; i < numberEqualizerBands; i++) {
                final short band = (short) i;
                // Uses the band number as the view id assigned in buildBandSliders.
                VerticalSeekBar bandSeekBar = (VerticalSeekBar) findViewById(i);
                // The nested tests pick band i's getter: 0 uses getBand1, 1 uses getBand2, and so
                // on up to 4 using getBand5.
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i == 4) {
                                    bandSeekBar.setProgressAndThumb(Integer.parseInt(presetProfile.getBand5()));
                                    // Cast to short because setBandLevel takes millibels as a
                                    // short; the slider is set first, so the view is updated even
                                    // if the equalizer call then throws.
                                    equalizer.setBandLevel(band, (short) ((Integer.parseInt(presetProfile.getBand5()) + minEQLevel)));
                                    Log.e("CurrentPresetName", (short) ((Integer.parseInt(presetProfile.getBand5()) + minEQLevel)) + "");
                                    Log.e("CurrentPresetName", "End");
                                }
                            } else {
                                bandSeekBar.setProgressAndThumb(Integer.parseInt(presetProfile.getBand4()));
                                equalizer.setBandLevel(band, (short) ((Integer.parseInt(presetProfile.getBand4()) + minEQLevel)));
                                Log.e("CurrentPresetName", (short) ((Integer.parseInt(presetProfile.getBand4()) + minEQLevel)) + "");
                            }
                        } else {
                            bandSeekBar.setProgressAndThumb(Integer.parseInt(presetProfile.getBand3()));
                            equalizer.setBandLevel(band, (short) ((Integer.parseInt(presetProfile.getBand3()) + minEQLevel)));
                            Log.e("CurrentPresetName", (short) ((Integer.parseInt(presetProfile.getBand3()) + minEQLevel)) + "");
                        }
                    } else {
                        bandSeekBar.setProgressAndThumb(Integer.parseInt(presetProfile.getBand2()));
                        equalizer.setBandLevel(band, (short) ((Integer.parseInt(presetProfile.getBand2()) + minEQLevel)));
                        Log.e("CurrentPresetName", (short) ((Integer.parseInt(presetProfile.getBand2()) + minEQLevel)) + "");
                    }
                } else {
                    bandSeekBar.setProgressAndThumb(Integer.parseInt(presetProfile.getBand1()));
                    equalizer.setBandLevel(band, (short) ((Integer.parseInt(presetProfile.getBand1()) + minEQLevel)));
                    Log.e("EQCurrentPresetName", (short) (Integer.parseInt(presetProfile.getBand1()) + minEQLevel) + "");
                }
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Creates one column per equalizer band, each holding a minimum dB label, a vertical slider
     * and a maximum dB label, adds the row to bandsLayout, then applies the stored preset.
     * Dragging a slider sets that band and, for bands 0 to 4, records its progress in
     * AppGlobals.customPreset.
     */
    void buildBandSliders(int presetPos, Boolean isCustomPreset, final ArrayList<EqualizerPreset> presets) {
        // The row is 950 units tall and each slider 650; the columns share the width equally
        // through their weight of 3.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 950);
        // Create the LinearLayout which will contain the band seek bars
        LinearLayout linearLayoutContainer = new LinearLayout(this);
        linearLayoutContainer.setLayoutParams(params);
        linearLayoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Get the number of bands and the level range
        short numberEqualizerBands = equalizer.getNumberOfBands();
        // getBandLevelRange returns millibels as a {min, max} pair; both ends are read once here
        // and captured by the listeners.
        final short minEQLevel = equalizer.getBandLevelRange()[0];
        final short maxEQLevel = equalizer.getBandLevelRange()[1];
        // one column with a seek bar per band
        for (int i = 0; i < numberEqualizerBands; i++) {
            final short band = (short) i;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 3;
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setPadding(20, 10, 20, 10);
            TextView lowerEQTextView = new TextView(this);
            lowerEQTextView.setTextColor(0xffffffff);
            lowerEQTextView.setTypeface(Fonts.appTypeface);
            lowerEQTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Millibels are divided by 100 with integer division, so -1500 shows as -15 dB.
            lowerEQTextView.setText((minEQLevel / 100) + " dB");
            // text view which shows the highest range of this sound frequency band
            TextView upperEQTextView = new TextView(this);
            upperEQTextView.setTextColor(0xffffffff);
            upperEQTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            upperEQTextView.setTypeface(Fonts.appTypeface);
            upperEQTextView.setText(i + " dB");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 650);
            layoutParams2.weight = 2;
            // Replaces the band-number text set a few lines above, so the label ends up showing
            // the maximum level.
            upperEQTextView.setText((maxEQLevel / 100) + " dB");
            VerticalSeekBar bandSeekBar = new VerticalSeekBar(this);
            // The id equals the band number so syncBandSliders and applyPreset can find this
            // slider with findViewById(i).
            bandSeekBar.setId(i);
            bandSeekBar.setLayoutParams(layoutParams2);
            // Slider progress 0 stands for minEQLevel; a range of -1500 to 1500 gives a max of
            // 3000.
            bandSeekBar.setMax(maxEQLevel - minEQLevel);
            bandSeekBar.setThumbOffset(0);
            bandSeekBar.setThumb(getResources().getDrawable(R.drawable.equalizer_seekbar));
            // Called once per band; each call rebuilds the same list, leaving presetNames ready
            // for the preset label and the tiles.
            loadPresetNames();
            bandSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                /**
                 * On start moving seek bar
                 * @param seekBar SeekBar
                 */
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                /**
                 * On change progress seek bar
                 * @param seekBar  seek bar
                 * @param progress Progress
                 * @param fromUser from user
                 */
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {
                    // Only changes reported as made by the user write to the equalizer and to
                    // customPreset.
                    if (fromUser) {
                        // Converts progress back to millibels; for example progress 1800 with
                        // minimum -1500 gives 300.
                        equalizer.setBandLevel(band, (short) (minEQLevel + progress));
                        // The raw progress is recorded, matching what applyPreset expects when it
                        // adds minEQLevel back; bands past 4 are applied but not recorded.
                        switch (band) {
                            case 0:
                                AppGlobals.customPreset.setBand1(String.valueOf(progress));
                                break;
                            case 1:
                                AppGlobals.customPreset.setBand2(String.valueOf(progress));
                                break;
                            case 2:
                                AppGlobals.customPreset.setBand3(String.valueOf(progress));
                                break;
                            case 3:
                                AppGlobals.customPreset.setBand4(String.valueOf(progress));
                                break;
                            case 4:
                                AppGlobals.customPreset.setBand5(String.valueOf(progress));
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            linearLayout.addView(lowerEQTextView);
            linearLayout.addView(bandSeekBar);
            linearLayout.addView(upperEQTextView);
            linearLayoutContainer.addView(linearLayout);
        }
        bandsLayout.addView(linearLayoutContainer);
        // A built-in preset is selected on the equalizer and read back into the sliders; a custom
        // one is written into both by applyPreset. presetNames must be filled by now, which the
        // per-band loadPresetNames calls ensure whenever there is at least one band.
        if (!isCustomPreset) {
            equalizer.usePreset((short) presetPos);
            syncBandSliders();
            presetLabel.setText("Current Preset: " + presetNames.get(presetPos).toString());
        } else {
            applyPreset(presets.get(presetPos));
            presetLabel.setText("Current Preset: " + presets.get(presetPos).getName().toString());
        }
    }

    /**
     * Saves the knob percentage under EQ_Base before changing the effect, then sets the strength
     * to ten times the percentage on the effect's 0–1000 scale, so 99 becomes 990. Exceptions from
     * the preferences or the effect are caught without logging, and a level already committed
     * stays stored.
     */
    public static void enableBassBoost(BassBoost bassBoost, int percent) {
        try {
            SharedPreferences.Editor editor = AppGlobals.bassBoostPrefs.edit();
            editor.putInt("EQ_Base", percent);
            editor.commit();
            bassBoost.setStrength((short) (percent * 10));
            bassBoost.setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * Switches the effect off without touching the saved level.
     */
    public static void disableBassBoost(BassBoost bassBoost) {
        bassBoost.setEnabled(false);
    }

    /**
     * Virtualizer counterpart of enableBassBoost: it saves under EQ_Virtualizer, then sets the
     * strength to the percentage times 10, so 26 becomes 260.
     */
    public static void enableVirtualizer(Virtualizer virtualizerEffect, int percent) {
        try {
            SharedPreferences.Editor editor = AppGlobals.virtualizerPrefs.edit();
            editor.putInt("EQ_Virtualizer", percent);
            editor.commit();
            virtualizerEffect.setStrength((short) (percent * 10));
            virtualizerEffect.setEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * Switches the virtualizer off and keeps the stored level.
     */
    public static void disableVirtualizer(Virtualizer virtualizerEffect) {
        virtualizerEffect.setEnabled(false);
    }

}

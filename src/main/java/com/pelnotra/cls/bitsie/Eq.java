/*
 * Attaches an Android Equalizer to the audio session held in AppGlobals and shows it as a screen:
 * one vertical slider per band, plus a spinner of the equalizer's presets whose choice is saved
 * under the "EQ" key in shared preferences. onCreate must create the equalizer and assign
 * AppGlobals.presetPrefs before buildBandSliders runs, because slider building reads band data and
 * loadPreset's listener writes the preferences. Two rotor controls are added. The first sets the
 * music stream volume and a status image at fixed percentages. onPause releases the equalizer only
 * when the activity is finishing.
 */
package com.pelnotra.cls.bitsie;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import pl.droidsonroids.gif.GifImageView;

import com.pelnotra.ui.bitsie.AppGlobals;
import com.pelnotra.ui.bitsie.BackgroundAudioService;
import com.pelnotra.ui.bitsie.R;
import com.pelnotra.ui.bitsie.RotorView;
import com.pelnotra.ui.bitsie.Singleton;
import com.pelnotra.ui.bitsie.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public class Eq extends android.support.v7.app.AppCompatActivity {
    /**
     * Created in onCreate and shared by loadPreset, buildBandSliders and their listeners, so it
     * must be non-null before either method runs.
     */
    public Equalizer equalizer;
    /**
     * Bound from R.id.spinner in onCreate before buildBandSliders calls loadPreset.
     */
    public Spinner presetSpinner;
    /**
     * Container that buildBandSliders appends its row of band sliders to. It must be bound before
     * that call.
     */
    public LinearLayout bandsLayout;

    /**
     * Fills the spinner with the equalizer's preset names and applies presetIndex. The index must lie
     * within the equalizer's preset count, because it is passed to both setSelection and
     * usePreset.
     */
    public void loadPreset(int presetIndex) {
        // The adapter keeps this list as its backing data, so names added after the adapter is
        // built still appear once it is set on the spinner.
        final List<String> presetNames = new ArrayList<String>();
        ArrayAdapter<String> presetAdapter;
        presetAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, presetNames);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Preset indexes run from 0 to getNumberOfPresets minus one, which is the range a saved
        // index must fall in.
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presetNames.add(equalizer.getPresetName(i));
        }
        presetSpinner.setAdapter(presetAdapter);

        presetSpinner.setSelection(presetIndex);
        equalizer.usePreset((short) presetIndex);
        Log.e("EqualizerSharedPref", presetIndex + "");
        presetSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Saving the chosen position under "EQ" is what onCreate reads back to restore the
                // preset on the next launch.
                SharedPreferences.Editor editor = AppGlobals.presetPrefs.edit();
                editor.putInt("EQ", position);
                editor.commit();
                equalizer.usePreset((short) position);
                // After a preset is applied, each slider is moved to the band's new level so the
                // sliders match what the equalizer is doing.
                short numberFrequencyBands = equalizer.getNumberOfBands();
                final short lowerEqualizerBandLevel = equalizer.getBandLevelRange()[0];
                for (short i = 0; i < numberFrequencyBands; i++) {
                    // Finds each slider by a view id equal to its band index, which relies on
                    // buildBandSliders calling setId with that index.
                    VerticalSeekBar seekBar = (VerticalSeekBar) findViewById(i);
                    // Progress is the level shifted up by the range's lower end. With a range of
                    // -1500 to 1500 millibels, a level of 300 gives progress 1800.
                    seekBar.setProgress(equalizer.getBandLevel(i) - lowerEqualizerBandLevel);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    void buildBandSliders(int preset) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout verticalLayout;
        LinearLayout horizontalLayout;
        TextView maxDbLabel;
        TextView minDbLabel;
        Resources resource = getResources();

        horizontalLayout = new LinearLayout(this);
        horizontalLayout.setLayoutParams(layoutParams);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The band count and level range come from the equalizer, so the number of sliders and
        // their scale depend on the device effect.
        short numberFrequencyBands = equalizer.getNumberOfBands();
        // Both range ends are millibels, and every slider maps its zero progress to the lower end.
        final short lowerEqualizerBandLevel = equalizer.getBandLevelRange()[0];
        final short upperEqualizerBandLevel = equalizer.getBandLevelRange()[1];

        for (short i = 0; i < numberFrequencyBands; i++) {
            final short equalizerBandIndex = i;

            // Unit
            verticalLayout = new LinearLayout(this);
            verticalLayout.setOrientation(LinearLayout.VERTICAL);

            // Db
            maxDbLabel = new TextView(this);
            maxDbLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Integer division by 100 turns millibels into whole decibels, truncating toward zero,
            // so 1500 shows "15 dB" and 1250 shows "12 dB".
            maxDbLabel.setText(upperEqualizerBandLevel / 100 + " dB");
            minDbLabel = new TextView(this);
            minDbLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            minDbLabel.setText(lowerEqualizerBandLevel / 100 + " dB");
            minDbLabel.setTextColor(Color.BLACK);

            // Bar
            LinearLayout.LayoutParams layoutBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 200);
            layoutBarParams.setMargins(20, 0, 20, 0);
            VerticalSeekBar seekBar = new VerticalSeekBar(this);

            // The band index doubles as the view id, so loadPreset's listener can find this slider
            // again with findViewById.
            seekBar.setId(equalizerBandIndex);
            seekBar.setLayoutParams(layoutBarParams);
            // The slider spans the full level range starting at zero. A range of -1500 to 1500
            // gives a maximum of 3000.
            seekBar.setMax(upperEqualizerBandLevel - lowerEqualizerBandLevel);
            seekBar.setProgress(equalizer.getBandLevel(equalizerBandIndex) - lowerEqualizerBandLevel);
            seekBar.setPadding(20, 0, 20, 0);
            seekBar.setProgressDrawable(resource.getDrawable(R.drawable.equalizer_seekbar));
            seekBar.setThumb(resource.getDrawable(R.drawable.eqb3));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Reverses the progress mapping by adding the lower end back. With a lower end
                    // of -1500, progress 1800 sets the band to 300 millibels. It fires for
                    // code-driven progress changes too, not only user drags.
                    equalizer.setBandLevel(equalizerBandIndex,
                            (short) (progress + lowerEqualizerBandLevel));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            verticalLayout.addView(maxDbLabel);
            verticalLayout.addView(seekBar);
            verticalLayout.addView(minDbLabel);

            horizontalLayout.addView(verticalLayout, layoutParams);
            // Runs inside the band loop, so the spinner adapter is rebuilt and the preset
            // reapplied once for each band.
            loadPreset(preset);
        }

        // The horizontal row holding all band columns is added in one step after the loop.
        bandsLayout.addView(horizontalLayout);
    }
        ImageView powerImage;
        /**
         * Shared helper used by onCreate for initFrame and for scaling the rotor sizes.
         */
        Singleton singleton = Singleton.getInstance();
    	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar, and the next call hides the action bar, so the layout fills the
		// screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		getSupportActionBar().hide();
		
		
		singleton.initFrame(this);
		setContentView(R.layout.activity_eq);
		final RelativeLayout volumeRotorPanel = (RelativeLayout)findViewById(R.id.inner);
	
		final RelativeLayout secondRotorPanel = (RelativeLayout)findViewById(R.id.inner2);
		
		RelativeLayout.LayoutParams rotorParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		
		
		powerImage = (ImageView)findViewById(R.id.power1);
		
		powerImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				// Tapping the power image only swaps it to the off drawable. No audio or equalizer
				// state changes.
				powerImage.setImageResource(R.drawable.power_knob_off);
				
				}
		});
		
		final AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Read once here, and used only to pick the starting status image.
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		final ImageView statusImage =(ImageView)findViewById(R.id.stat);
	
		
		volumeRotorPanel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				volumeRotorPanel.setBackgroundResource(R.drawable.rotoron);
				volumeRotorPanel.setBackgroundResource(R.drawable.rotoroff);
			}
		});
		
		// Maps the current music volume from 1 to 15 onto images eqon1 to eqon15. Volume 7 shows
		// eqon7, while 0 or anything above 15 shows rotoroff.
		switch (currentVolume) {
		
		case 1: 
			statusImage.setImageResource(R.drawable.eqon1);
			break;
			
		case 2: 
			statusImage.setImageResource(R.drawable.eqon2);
			break;
			
		case 3: 
			statusImage.setImageResource(R.drawable.eqon3);
			break;
			
		case 4: 
			statusImage.setImageResource(R.drawable.eqon4);
			break;
			
		case 5: 
			statusImage.setImageResource(R.drawable.eqon5);
			break;
			
		case 6: 
			statusImage.setImageResource(R.drawable.eqon6);
			break;
			
		case 7: 
			statusImage.setImageResource(R.drawable.eqon7);
			break;
			
		case 8: 
			statusImage.setImageResource(R.drawable.eqon8);
			break;
			
		case 9: 
			statusImage.setImageResource(R.drawable.eqon9);
			break;
			
		case 10: 
			statusImage.setImageResource(R.drawable.eqon10);
			break;
			
		case 11: 
			statusImage.setImageResource(R.drawable.eqon11);
			break;
			
		case 12: 
			statusImage.setImageResource(R.drawable.eqon12);
			break;
			
		case 13: 
			statusImage.setImageResource(R.drawable.eqon13);
			break;
			
		case 14: 
			statusImage.setImageResource(R.drawable.eqon14);
			break;
			
		case 15: 
			statusImage.setImageResource(R.drawable.eqon15);
			break;
			
		default: 
			statusImage.setImageResource(R.drawable.rotoroff);
			break;
			
		
		
		}
		
		
		// Both sides are 260 passed through singleton.scaleValue, so the rotor's size follows that
		// helper's scaling.
		RotorView rotor = new RotorView(this, R.drawable.dots, R.drawable.rotoron, R.drawable.rotoroff, singleton.scaleValue(260), singleton.scaleValue(260));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params.setMargins(7,4,0,5);
        volumeRotorPanel.addView(rotor, params);

		
		
		
		rotor.setRotorListener(new RotorView.RotorListener() {
		    @Override
		    public void onPressedChanged(boolean newState) {
		        // Shows the rotor's new pressed state as a short toast.
		        Toast.makeText(Eq.this, "New state:"+ newState, Toast.LENGTH_SHORT).show();
		    }
		    @Override
		    public void onPercentChanged(int newPercent) {

				Log.e("Max Volume",maxVolume+"");

		    	// Only these exact percentages change anything. They step by 7 from 5 to 89, then
		    	// 95 and 100, and map to volume steps 1 to 15. For example, 40 sets volume 6 and
		    	// image eqon6, while an unlisted value such as 41 leaves volume and image as they
		    	// are. Flags of 0 mean no system volume UI is shown.
		    	switch (newPercent) {
		        case 5:
			        statusImage.setImageResource(R.drawable.eqon1);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,1, 0);
					break;	   
				case 12:
			        statusImage.setImageResource(R.drawable.eqon2);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
					break;	   
				case 19:
			        statusImage.setImageResource(R.drawable.eqon3);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
					break;	   
				case 26:
			        statusImage.setImageResource(R.drawable.eqon4);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
					break;	   
				case 33:
			        statusImage.setImageResource(R.drawable.eqon5);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
					break;	   
				case 40:
			        statusImage.setImageResource(R.drawable.eqon6);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
					break;	   
				case 47:
			        statusImage.setImageResource(R.drawable.eqon7);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
					break;	   
				case 54:
			        statusImage.setImageResource(R.drawable.eqon8);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,8, 0);
					break;	   
				case 61:
			        statusImage.setImageResource(R.drawable.eqon9);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
					break;	   
				case 68:
			        statusImage.setImageResource(R.drawable.eqon10);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10, 0);
					break;	   
				case 75:
			        statusImage.setImageResource(R.drawable.eqon11);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
					break;	   
				case 82:
			        statusImage.setImageResource(R.drawable.eqon12);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
					break;	   
				case 89:
			        statusImage.setImageResource(R.drawable.eqon13);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
					break;	   
				case 95:
					statusImage.setImageResource(R.drawable.eqon14);
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 14, 0);
					break;
				case 100:
			        // At 100 the image is eqon rather than eqon15, unlike the startup mapping for
			        // volume 15.
			        statusImage.setImageResource(R.drawable.eqon);
		        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
					break;	   
		    	}
		        
		    }
		});
		
		// Second rotor with the same drawables and scaled size as the first, but no listener is
		// attached.
		RotorView rotor2 = new RotorView(this, R.drawable.dots, R.drawable.rotoron, R.drawable.rotoroff, singleton.scaleValue(260), singleton.scaleValue(260));
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        params2.setMargins(7,4,0,5);
        secondRotorPanel.addView(rotor2, params2);
        // Starts the second rotor at 21 percent.
        rotor2.setRotorPercentage(21);
		
		
		
		
		
		
		// While this activity is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        presetSpinner = (Spinner) findViewById(R.id.spinner);
        bandsLayout = (LinearLayout) findViewById(R.id.linearLayoutEqual);
        LinearLayout visualizerLayout = (LinearLayout) findViewById(R.id.linearLayoutVisual);
        // Priority 0 on the session taken from AppGlobals.audioSessionId. The equalizer has to exist
        // before buildBandSliders reads its bands and presets.
        equalizer = new Equalizer(0, AppGlobals.audioSessionId);
        equalizer.setEnabled(true);

        // These prefs must be assigned before buildBandSliders, because the spinner listener
        // writes through AppGlobals.presetPrefs.
        AppGlobals.presetPrefs = getApplicationContext().getSharedPreferences("EQ",Context.MODE_PRIVATE);
        // Defaults to preset 0 when nothing has been saved yet. This index goes straight to
        // loadPreset, so it has to be a valid preset index for this equalizer.
        int prefPreset = AppGlobals.presetPrefs.getInt("EQ",0);


        GifImageView gifImageView = (GifImageView)findViewById(R.id.GifImageView);

        // Must come after the equalizer, presetPrefs, presetSpinner and bandsLayout are all set,
        // since it uses each of them.
        buildBandSliders(prefPreset);
	}
    @Override
    protected void onPause() {
        super.onPause();
        // The equalizer is released only when the activity is finishing and
        // BackgroundAudioService.mediaPlayer is non-null. In every other case it is left as it is.
        if(isFinishing()&&BackgroundAudioService.mediaPlayer != null) {
            equalizer.release();
        }
    }
}

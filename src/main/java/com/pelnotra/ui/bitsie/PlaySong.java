/*
 * Shows the song in AppGlobals.nowPlayingSong, sends play, pause, next and previous requests
 * through PlaybackControl, and polls BackgroundAudioService.mediaPlayer every 100 ms to move the
 * seek bar and update the time labels. Views that other classes refresh are held in static fields,
 * so the static refreshUi only works after onCreate has bound them through initViews and
 * bindViews. Dragging the seek bar stops polling, and releasing it seeks the player and starts
 * polling again. Tapping the header lets the user pick an image, which onActivityResult stores as
 * the album art of the current album.
 */
package com.pelnotra.ui.bitsie;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelnotra.cls.bitsie.Settings.Settings;
import com.pelnotra.cls.bitsie.ArtworkLoaders.AlbumArtTask;

public class PlaySong extends AppCompatActivity implements
        SeekBar.OnSeekBarChangeListener
{
	/**
	 * Static so the static updateNowPlaying and updatePlayPauseVisibility can reach them; they
	 * point at the views of the most recently created instance.
	 */
	static TextView nowPlayingText;
	static TextView artistAlbumText;
	static TextView extraInfoText;
	static LinearLayout playerLayout;
	static SeekBar progressBar;

    TextView positionText;
    TextView durationText;
    TextView lyricText;

    ImageView settingsButton;
    ImageView shuffleButton;
    ImageView equalizerButton;
    ImageView repeatButton;

    static Button playButton;
	static Button pauseButton;
	Button backButton;
	Button nextButton;

	/**
	 * Set to the activity itself in onCreate, then used by the static updateNowPlaying for loading
	 * album art and reading resources.
	 */
	static Context appContext;
    public static AppCompatActivity getActivity(){
        return PlaySong.activity;
    }
    /**
     * Assigned in onCreate right after setContentView, so getActivity returns null until the first
     * instance has reached that point.
     */
    public static AppCompatActivity activity;
    /**
     * Last bitmap loaded by updateNowPlaying, used both by the playback image task and as the
     * header background.
     */
    static Bitmap albumArt;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity;
     * progressUpdater reposts itself through it.
     */
    final Handler handler = new Handler();
    static ImageView playbackImage;
    static LinearLayout playLayout;
	/**
	 * Shows the play button while AppGlobals.isPaused is true and the pause button otherwise; both
	 * static buttons must already be bound by bindViews, or this throws.
	 */
	public static void updatePlayPauseVisibility(){

		// True while playback is paused, which is the case that offers the play button.
		final boolean isRunning = AppGlobals.isPaused;
		
		if(isRunning){	
			PlaySong.pauseButton.setVisibility(View.GONE);
			PlaySong.playButton.setVisibility(View.VISIBLE);
		}
		else{
			PlaySong.pauseButton.setVisibility(View.VISIBLE);
			PlaySong.playButton.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Both steps read AppGlobals, so callers should update nowPlayingSong and isPaused before
	 * calling this.
	 */
	public static void refreshUi(){
		PlaySong.updateNowPlaying();
		PlaySong.updatePlayPauseVisibility();
	}
	
	/**
	 * Assigns the static buttons and texts so that later refreshUi calls from elsewhere reach this
	 * layout; SongListFragment.searchTypeface is read directly when each text is styled.
	 */
	private void bindViews(){
		backButton = (Button)findViewById(R.id.btnBack);
		PlaySong.pauseButton = (Button)findViewById(R.id.btnPause);
		nextButton = (Button)findViewById(R.id.btnNext);
		PlaySong.playButton = (Button)findViewById(R.id.btnPlay);		
		PlaySong.nowPlayingText = (TextView)findViewById(R.id.textNowPlaying);
		PlaySong.playerLayout = (LinearLayout)findViewById(R.id.linearLayoutPlayer);
		PlaySong.artistAlbumText = (TextView)findViewById(R.id.textArtistAlbum);
		PlaySong.extraInfoText = (TextView)findViewById(R.id.textExtraInfo);
        positionText = (TextView) findViewById(R.id.textBufferDuration);
        positionText.setTypeface(SongListFragment.searchTypeface);
        durationText = (TextView) findViewById(R.id.textDuration);
        durationText.setTypeface(SongListFragment.searchTypeface);
        PlaySong.nowPlayingText.setSelected(true);

	}

    /**
     * Returns 1 when the activity was opened with a data Uri (the song is resolved, songListMode and
     * openWithMode are set to 1, and the service is started), otherwise 0 with no state changed.
     */
    private int initFromIntent(){

        // Without a data Uri this is a normal launch from inside the app, and nothing here is
        // changed.
        final Uri dataUri = getIntent().getData();

        if(dataUri == null) return 0;

        String path = null;

        // If the path lookup throws, path stays null and is still passed to getSongByPath.
        try {
            path = this.getPathFromUri(dataUri);
        } catch (Exception e) {
            e.printStackTrace();
        }


        AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(PlaySong.this, path);

        AppGlobals.songListMode = 1;

        // openWithMode of 1 makes onBackPressed stop the service started here.
        AppGlobals.openWithMode = 1;
        Intent intent = new Intent(PlaySong.this, BackgroundAudioService.class);
        // The service is started here because onCreate returns right after this path, before it
        // starts progress polling or refreshes the UI.
        startService(intent);
        return 1; // success, created from intent;
    }

	/**
	 * Must run after setContentView; bindViews and setListeners depend on the views found here, so
	 * setListeners comes last. The playback image starts hidden, and AlbumArtTask later receives
	 * it.
	 */
	private void initViews(){
		PlaySong.nowPlayingText = (TextView)findViewById(R.id.textNowPlaying);
		PlaySong.playLayout =(LinearLayout)findViewById(R.id.playlayout);
		PlaySong.playbackImage = (ImageView) findViewById(R.id.playback);
		PlaySong.playbackImage.setVisibility(View.GONE);


		PlaySong.progressBar = (SeekBar)findViewById(R.id.progressBar);
		
		PlaySong.progressBar.setOnSeekBarChangeListener(this);

        bindViews();

		nowPlayingText.setTypeface(SongListFragment.searchTypeface);
        lyricText = (TextView)findViewById(R.id.lyricTextView);
        lyricText.setTypeface(SongListFragment.searchTypeface);
        setListeners();
		
	}

    /**
     * Sets the click listeners of the lyric text,
     * the player header and the playback buttons
     */


	private void setListeners(){

        // A tap on the lyric text opens the LyricsView screen.
        lyricText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
               Intent intent=new Intent(PlaySong.this,LyricsView.class);
                startActivity(intent);
            }
        });

		// Opens the system image picker with request code 100; the picked image comes back through
		// onActivityResult.
		PlaySong.playerLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){

                Intent intent = new Intent(Intent.ACTION_PICK);

                intent.setType("image/*");

                startActivityForResult(intent,100);

			}
            

		});
		
		
		// Failures are only logged under the tag "Excep", so a failed request leaves the screen
		// unchanged.
		backButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				try{
                    PlaybackControl.skipToPrevious(getApplicationContext());
				}
				catch(Exception e1){
					Log.e("Excep",e1.getMessage());
				}

			}
		});
		
		// This listener does not switch the play and pause buttons itself; it only sends the
		// request.
		PlaySong.pauseButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				try{
                    PlaybackControl.pause(getApplicationContext());

				}
				catch(Exception e1){
					Log.e("Excep",e1.getMessage());
				}

			}
		});
		
		PlaySong.playButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				try{

                    // As with pause, the button visibility is not changed here.
                    PlaybackControl.play(getApplicationContext());


				}
				catch(Exception e1){
					Log.e("Excep",e1.getMessage());
				}

			}
		});
		
		nextButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				try{
           PlaybackControl.playNext(getApplicationContext());


				}
				catch(Exception e1){
					Log.e("Excep",e1.getMessage());
				}

			}
		});
		
	}

    /**
     * update the UI of album art, song name,
     * artist and album name
     */

	private static void updateNowPlaying(){
		
		try{
			// Every field shown comes from AppGlobals.nowPlayingSong; any failure, such as a null song or
			// unbound view, is logged and the rest of the update is skipped.
			final long albumId = AppGlobals.nowPlayingSong.getAlbumId();
			// The bitmap is loaded synchronously on this thread, then passed to AlbumArtTask
			// together with the playback image view.
			PlaySong.albumArt = AppUtils.getAlbumArt(appContext, albumId);

			final Bitmap bmp = PlaySong.albumArt;

			final AlbumArtTask task = new AlbumArtTask(bmp,appContext,PlaySong.playbackImage);



			task.execute(new String[0]);

			// The running task is stored on playLayout under the R.id.playlayout key, replacing
			// any task stored there before.
			PlaySong.playLayout.setTag(R.id.playlayout, task);

            // View.setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                PlaySong.playerLayout.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), PlaySong.albumArt));

            } else {
                PlaySong.playerLayout.setBackground(new BitmapDrawable(appContext.getResources(), PlaySong.albumArt));

            }


			final String songTitle = AppGlobals.nowPlayingSong.getTitle();
			final String artistName = AppGlobals.nowPlayingSong.getArtist();
			final String albumName = AppGlobals.nowPlayingSong.getAlbum();

            final String additionalInfo = AppGlobals.nowPlayingSong.getComposer();

            PlaySong.nowPlayingText.setText(songTitle);
            // For example, artist "A" and album "B" give "A - B"; a null value appears as the text
            // "null" through string concatenation.
            PlaySong.artistAlbumText.setText(artistName + " - " + albumName);

            // The composer line is shown only when it is non-null and non-empty; otherwise it is
            // removed from the layout.
            if(additionalInfo != null && additionalInfo.length()>0){
                PlaySong.extraInfoText.setVisibility(TextView.VISIBLE);
                PlaySong.extraInfoText.setText(additionalInfo);
            }
            else{
                PlaySong.extraInfoText.setVisibility(TextView.GONE);
            }
            
		}
		catch (Exception e1){
			Log.e("ErrorUpdtUIPlaySong", e1.getMessage());
		}
		
	}
	/**
	 * Reads the DATA column of the first row for the Uri. A null cursor or an empty result throws,
	 * and initFromIntent catches that and leaves the path null.
	 */
	public String getPathFromUri(Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};

        Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        String filePath = cursor.getString(column_index_data);
        cursor.close();
        return filePath;
    }

    /**
     * Manages an execution loop to update UI
     * at regular intervals (100ms)
     */
    


	private Runnable progressUpdater = new Runnable(){
		
		@Override
		public void run() {

			final String className = BackgroundAudioService.class.getName();
			final boolean isRunning =  AppUtils.isServiceRunning(className, PlaySong.this.getApplicationContext());

			if(isRunning){
				
				final long totalDuration = BackgroundAudioService.mediaPlayer.getDuration();
				final int currentPosition = BackgroundAudioService.mediaPlayer.getCurrentPosition();

				// The seek bar maximum is set to 100 in onCreate, so this value is read as a
				// percentage.
				final int progressPercent = AppUtils.getProgressPercent(currentPosition, totalDuration);

				PlaySong.progressBar.setProgress(progressPercent);
				positionText.setText(MediaQueries.formatDuration(currentPosition));
				durationText.setText(MediaQueries.formatDuration(totalDuration));

				handler.postDelayed(this, 100);


			}

		}
	};


    /**
     * Each call schedules another chain of updates, so onStopTrackingTouch removes the pending one
     * before calling this again. The first update runs after 100 ms.
     */
    public void startProgressUpdates(){

        try{
            handler.postDelayed(progressUpdater, 100);
        }
        catch(Exception e){

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri imageUri = null;

        if (resultCode == RESULT_OK)
        {
            imageUri = data.getData();

            String[] projection = {MediaStore.Images.Media.DATA};

            Cursor cursor = this.getContentResolver().query(imageUri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String imageString = columnIndex < 0 ? null : cursor.getString(columnIndex);


            cursor.close();
            // An image without a file path cannot be stored as album art, so the art is left as it is.
            if (imageString == null) return;

            // Rows in this table are keyed by album id, so the delete and insert below act on the
            // whole album, not only on the current song.
            final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");

// where id is equivalent to album_id
            final long id = AppGlobals.nowPlayingSong.getAlbumId();
            Uri deleteUri = ContentUris.withAppendedId(ART_CONTENT_URI, id);
            ContentResolver resolver = this.getContentResolver();
            int rowsDeleted =  resolver.delete(deleteUri, null, null);
            // Both branches insert the same row; rowsDeleted only tells whether an older entry
            // existed.
            if(rowsDeleted==0) {
                ContentValues values= new ContentValues();
// NOTE: id is the album id not the song id
                values.put("album_id", AppGlobals.nowPlayingSong.getAlbumId());
                values.put("_data", imageString); // absolute path to the albumart graphics
                ContentResolver res1 = this.getContentResolver();
                res1.insert(ART_CONTENT_URI,values);
            }
            else {
                ContentValues values= new ContentValues();
// NOTE: id is the album id not the song id
                values.put("album_id", AppGlobals.nowPlayingSong.getAlbumId());
                values.put("_data", imageString); // absolute path to the albumart graphics
                ContentResolver res1 = this.getContentResolver();
                res1.insert(ART_CONTENT_URI,values);
            }

        }



    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Only a session started from an external Uri (openWithMode 1) stops the service on exit.
        if(AppGlobals.openWithMode==1)
        {
            AppGlobals.openWithMode = 0;
            Intent intent=new Intent(PlaySong.this,BackgroundAudioService.class);
            stopService(intent);
        }
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);


    }

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
        try{

            PlaySong.appContext = this;
            AppGlobals.fullscreenPrefs = getApplicationContext().getSharedPreferences("fullscreenconstant", Context.MODE_PRIVATE);
            // A stored value of 2 selects full screen; any other value, including the default 0,
            // lays content out under a translucent status bar.
            if(AppGlobals.fullscreenPrefs.getInt("fullscreenconstant",0)==2){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);    //     hiding statusbar
            }
            else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // On Android P and later the translucent flag is cleared again, and the stable and
            // fullscreen layout flags keep content drawn behind the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            {

                Window w = getWindow();

                WindowManager.LayoutParams layoutParams = w.getAttributes();
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                w.setAttributes(layoutParams);
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            }



            setContentView(R.layout.activity_play_song);
        PlaySong.activity=this;
		initViews();
            TextView text=(TextView)findViewById(R.id.lyricsTextView);
		boolean isFromIntent = this.initFromIntent() == 1;

		if(isFromIntent) return;

		// A maximum of 100 lets the seek bar work in percent, matching getProgressPercent and
		// getPositionForPercent.
		PlaySong.progressBar.setProgress(0);
		PlaySong.progressBar.setMax(100);

		startProgressUpdates();


		refreshUi();

        // Detect Swipe

        PlaySong.playLayout.setOnTouchListener(new SwipeTouchListener(this){
            @Override
            public void onSwipeLeft(){

                PlaybackControl.playNext(PlaySong.this.getApplicationContext());
            }

            @Override
            public void onSwipeRight(){

                PlaybackControl.skipToPrevious(PlaySong.this.getApplicationContext());
            }

        });

            equalizerButton=(ImageView)findViewById(R.id.equalizer);

            equalizerButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    Intent intent=new Intent(PlaySong.this,Equalizer_Activity.class);
                    intent.addFlags(0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            shuffleButton=(ImageView)findViewById(R.id.shuffle);
            // The icon is set to on at startup only when the saved shuffle flag is true.
            AppGlobals.shufflePrefs=appContext.getSharedPreferences("shuffle",Context.MODE_PRIVATE);
            Boolean shuffleOn = AppGlobals.shufflePrefs.getBoolean("shuffle", false);
            if (shuffleOn.booleanValue()) {
               shuffleButton.setImageResource(R.drawable.shuffle_icon_on);
            }

            shuffleButton.setOnClickListener(new OnClickListener(){
                @Override
                        public void onClick(View view){

                    AppGlobals.shufflePrefs = PlaySong. appContext.getSharedPreferences("shuffle",Context.MODE_PRIVATE);
                    Boolean shuffleWasOn = AppGlobals.shufflePrefs.getBoolean("shuffle", false);
                    // This toggles the saved shuffle flag and AppGlobals.playerShuffleOn together;
                    // turning it off does not reset the icons.
                    if (shuffleWasOn.booleanValue()) {
                        AppGlobals.playerShuffleOn = false;
                        SharedPreferences.Editor widgetEditor = AppGlobals.shufflePrefs.edit();
                        widgetEditor.putBoolean("shuffle", false);
                        widgetEditor.commit();
                        Snackbar toast=     Snackbar.make(playLayout,
                                "SHUFFLE OFF" ,
                                Snackbar.LENGTH_LONG);
                        toast.show();

                    }

                    else {

                    AppGlobals.playerShuffleOn = true;
                        SharedPreferences.Editor widgetEditor = AppGlobals.shufflePrefs.edit();
                        widgetEditor.putBoolean("shuffle", true);
                        widgetEditor.commit();
                        shuffleButton.setImageResource(R.drawable.shuffle_icon_on);
                        // Also updates the static shuffle button in SongListFragment, so that view
                        // must already be bound.
                        SongListFragment.shuffleButton.setImageResource(R.drawable.shuffle_icon_on);
                        Snackbar toast=     Snackbar.make(playLayout,
                                "SHUFFLE ON" ,
                                Snackbar.LENGTH_LONG);
                        toast.show();
                    }
                }
             });
            settingsButton=(ImageView)findViewById(R.id.settings);

            settingsButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    Intent intent=new Intent(PlaySong.this,Settings.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            repeatButton=(ImageView)findViewById(R.id.repeatSong);
            repeatButton.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view){
                    // repeatCurrentSong works as the repeat-song toggle: 1 is on and 0 is off;
                    // turning it on also clears AppGlobals.songQueue.
                    if (AppGlobals.repeatCurrentSong == 0) {
                        AppGlobals.repeatCurrentSong = 1;
                        Snackbar toast=     Snackbar.make(playLayout,
                                "Repeat song mode activated" ,
                                Snackbar.LENGTH_LONG);
                        toast.show();
                        AppGlobals.songQueue.clear();

                    }
                    else {
                        AppGlobals.repeatCurrentSong = 0;
                        Snackbar toast=     Snackbar.make(playLayout,
                                "Repeat song mode deactivated"  ,
                                Snackbar.LENGTH_LONG);
                        toast.show();
                    }
                }
            });

        }
        catch(Exception ef){

        }


	}


	/**
	 * Adds nothing to the superclass behaviour; the screen is refreshed in onCreate, not on
	 * resume.
	 */
	@Override
	protected void onResume() {

		super.onResume();

	}
	



	@Override
	protected void onStart() {
		
		super.onStart();

		// playerScreenVisible is 1 while this activity is started and 0 after onStop.
		AppGlobals.playerScreenVisible = 1;
		
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		handler.removeCallbacks(progressUpdater);
		
	}
	


	@Override
	protected void onStop() {
		
		super.onStop();
		AppGlobals.playerScreenVisible = 0;

	}

	@Override
	protected void onDestroy() {
		// Removes pending updates so that the runnable, which refers to this activity, is not run
		// again after it is destroyed.
		handler.removeCallbacks(progressUpdater);
		super.onDestroy();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		final String className = BackgroundAudioService.class.getName();
		final boolean isServiceRunning = AppUtils.isServiceRunning(className,getApplicationContext());
		
		if(isServiceRunning){

			handler.removeCallbacks(progressUpdater);

			int totalDuration = BackgroundAudioService.mediaPlayer.getDuration();
			int seekPostion = AppUtils.getPositionForPercent(seekBar.getProgress(), totalDuration);
			BackgroundAudioService.mediaPlayer.seekTo(seekPostion);

			startProgressUpdates();
		}

	}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

}

/*
 * Reads the device's MediaStore audio tables into shared lists in AppGlobals, and changes
 * playlists, songs and their files through the ContentResolver. Most loaders clear a global list,
 * query a table or a genre's member rows, copy each row's columns into Playlist, Artist, Genre,
 * PlaylistItem or NameHolder objects, and append them. Many of them catch any exception and only
 * log it. Several lists keep a placeholder at index 0 (allSongs, albumSongs, playlistItems), so
 * code that walks them starts at 1. Album names are chained: loadArtistSongs or getGenreAlbums
 * produce names that refreshAlbumNames or loadAlbumNames turn into gallery titles through
 * getAlbumIdByName and getAlbumName.
 */
package com.pelnotra.ui.bitsie;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Playlists;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * All members are static and work on the shared AppGlobals lists, so calls made from different
 * screens read and replace the same data.
 */
public class MediaQueries {
	/**
	 * Rebuilds allSongs and songs from the external audio table, ordered by selectedsort: 0 is
	 * title A to Z, 1 is artist, 2 is album, 3 is shortest duration first, 4 is most recently
	 * modified first, and 5 is title Z to A. Any other value shows a toast and runs no query.
	 */
	public static void sortSongs(Context context, int selectedsort) {
		try {
			// Both lists are cleared first, so an exception part way leaves allSongs partly filled
			// and songs empty, rather than holding the previous contents.
			AppGlobals.allSongs.clear();
			AppGlobals.songs.clear();
			ContentResolver musicResolver = context.getContentResolver();
			String[] projection = {"*"};
			Cursor cursor=null;
			switch (selectedsort) {
			case 0:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");
				break;

			case 1:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.ARTIST + " ASC");
				break;

			case 2:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.ALBUM+ " ASC");
				break;
			case 3:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.DURATION+ " ASC");
				break;
			case 4:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.DATE_MODIFIED+ " DESC");
				break;
			case 5:
				cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Media.TITLE + " DESC");
				break;
			default:
				Toast.makeText(context, "Invalid Selection", Toast.LENGTH_LONG).show();
				break;

			}

			ArrayList<Playlist> songs = new ArrayList<Playlist>();
			// Index 0 of allSongs is always an empty Playlist placeholder, so real rows start at
			// index 1; songs gets the same layout from the copy at the end.
			AppGlobals.allSongs.add(new Playlist());
			// moveToFirst is false on an empty result, so no rows are added and both lists end up
			// holding just the placeholder.
			if(cursor!=null && cursor.moveToFirst()){
				do {
					Playlist song = new Playlist();
					//retrieve the id value
					long id = cursor.getLong(cursor.getColumnIndex( MediaStore.Audio.Media._ID ));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    Log.e("DEBUG SORT", " "+title);
                    //get the artist column
                    String artist = cursor.getString(cursor.getColumnIndex( MediaStore.Audio.Media.ARTIST ));




                    //get the Album column
                    String album = cursor.getString(cursor.getColumnIndex( MediaStore.Audio.Media.ALBUM));

                    //get the Duration column
                    long duration = cursor.getLong(cursor.getColumnIndex( MediaStore.Audio.Media.DURATION));

                    String path = cursor.getString(cursor.getColumnIndex( MediaStore.Audio.Media.DATA ));

                    long albumid = cursor.getLong(cursor.getColumnIndex( MediaStore.Audio.Media.ALBUM_ID ));

                    String composer = cursor.getString(cursor.getColumnIndex( MediaStore.Audio.Media.COMPOSER ));


                    song.setId(id);
                    Log.e("Song ID", " "+id);
                    song.setTitle(title);
                    Log.e("Song Name", " "+title);
                    song.setAlbum(album);
                    song.setArtist(artist);
                    // The duration is stored as text from formatDuration, e.g. 215000 ms becomes
                    // "03:35".
                    song.setDuration(formatDuration(duration));
                    song.setPath(path);
                    song.setAlbumId(albumid);
                    song.setComposer(composer);

                    AppGlobals.allSongs.add(song);
				}while (cursor.moveToNext());

			}
			cursor.close();
			Log.e("SIZE","SIZE: "+songs.size());
			// songs is filled only after allSongs is complete, so both lists hold the same
			// entries in the same order, placeholder included.
			AppGlobals.songs.addAll(AppGlobals.allSongs);
		} catch (Exception e) {
			Log.e("Error"," "+e.getMessage());
		}
	}
	/**
	 * Replaces AppGlobals.artists with one Artist per row of the artists table, sorted by name,
	 * carrying the provider's track and album counts for that artist.
	 */
	public static void loadArtists(Context context){
		try {
			if(AppGlobals.artists != null)
				AppGlobals.artists.clear();

			ContentResolver musicResolver = context.getContentResolver();
			String[] projection = {MediaStore.Audio.Artists._ID,
					MediaStore.Audio.Artists.ARTIST,
					MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
					MediaStore.Audio.Artists.NUMBER_OF_ALBUMS};
			Cursor cursor = musicResolver.query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,  projection, null, null, MediaStore.Audio.Artists.ARTIST + " ASC");

			// Unlike sortSongs, no placeholder is added, so index 0 is the first real artist.
			while (cursor.moveToNext()) {
				Long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID ));
				String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST ));
				Long numberoftracks = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS ));
				Long numberofalbums = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS ));
				Artist art = new Artist();
				art.setId(artistId);
				art.setName(artistName);
				art.setTrackCount(numberoftracks);
				art.setAlbumCount(numberofalbums);
				AppGlobals.artists.add(art);

			}
			cursor.close();

		} catch (Exception e) {
			Log.e("Error",e.getMessage());
		}
	}
	/**
	 * AppGlobals.genres is cleared here, but the genres found go into a new list that is returned
	 * to the caller. Each genre row triggers one extra members query, so n genres cost n + 1
	 * queries.
	 */
	public static ArrayList<Genre> loadGenres(Context context){
		if(AppGlobals.genres != null)
			AppGlobals.genres.clear();

		ContentResolver musicResolver = context.getContentResolver();
		String[] projection = {"*"};
		projection = new String[] {
				MediaStore.Audio.Genres.NAME,
				MediaStore.Audio.Genres._ID
		};

		// An empty sort order leaves the row order to the provider.
		Cursor cursor = musicResolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,  projection, null, null, "");
		ArrayList<Genre> genres = new ArrayList<Genre>();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Long genreid = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID));
				// only genres that have at least one member are listed
				Cursor membersCursor = context.getContentResolver().query(
						MediaStore.Audio.Genres.Members.getContentUri("external", genreid), null, null, null, null);

				// moveToNext on the fresh cursor only reports whether a first row exists, so the
				// cursor is closed straight away without reading any member.
				Boolean hasMembers = membersCursor.moveToNext();
				membersCursor.close();
				if(hasMembers == false)
				{

				}
				else{
					String genrename = cursor.getString(cursor.getColumnIndexOrThrow(
							MediaStore.Audio.Genres.NAME));


					Genre gen = new Genre();
					gen.setId(genreid);
					Log.e("Genre id:", " "+genreid);
					gen.setName(genrename);
					Log.e("Genre name:", " "+genrename);
					genres.add(gen);
				}


			}
			while (cursor.moveToNext());
		}
		cursor.close();

		return genres;
	}

	/**
	 * The "DISTINCT album" projection makes the members query return each album name once, so an
	 * album with five songs in the genre adds one entry. Returns null when any step throws.
	 */
	public static ArrayList<String> getGenreAlbums(Context context, Long id){
		try {
			ArrayList<String> albums = new ArrayList<String>();
			Cursor c = context.getContentResolver().query(
					Genres.Members.getContentUri("external", id), new String[] {
							"DISTINCT album" }, null, null, null);

			while (c.moveToNext()) {
				albums.add(c.getString(c.getColumnIndex(Genres.Members.ALBUM)));

			}
			c.close();
			return albums;		
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			return null;
		}
	}
	/**
	 * If several rows share the path, the last row's values win. AppGlobals.currentArtist is set
	 * as a side effect. An exception inside the query is printed and the Playlist is returned with
	 * whatever fields were already set.
	 */
	public static Playlist getSongByPath(Context context, String path){
		try {
			Playlist song = new Playlist();
			try {


				ContentResolver musicResolver = context.getContentResolver();
				String[] projection = {"*"};
				projection = new String[] {
						AudioColumns.ALBUM,
						AudioColumns.ARTIST,
						AudioColumns.ALBUM_ID,
						AudioColumns.TITLE,
						AudioColumns.DISPLAY_NAME,
						AudioColumns.DATA,
						AudioColumns.DURATION,
						AudioColumns.COMPOSER
				};
				// Rows are matched on the full DATA path by exact string equality, with the path
				// passed as a selection argument.
				Cursor cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  projection, 
						AudioColumns.DATA+"=?", new String[] {path}, "");
				if(cursor == null){
					Log.e("PathError",path);
				}
				// When no row matches, every field stays unset. This method never sets the id.
				while(cursor.moveToNext()){
					song.setAlbum(cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM)));
					song.setArtist(cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST)));
					// currentArtist ends up as the last matching row's artist and is left
					// unchanged when no row matches.
					AppGlobals.currentArtist = (cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST)));
					song.setAlbumId(cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID)));
					song.setTitle(cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE)));
					song.setPath(cursor.getString(cursor.getColumnIndex(AudioColumns.DATA)));


					song.setDuration(formatDuration(cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION))));
					song.setComposer(cursor.getString(cursor.getColumnIndex(AudioColumns.COMPOSER)));

				}

				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return song;		
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			return null;
		}



	}
	/**
	 * Replaces artistSongs with every song whose artist equals currentArtist exactly.
	 */
	public static void loadArtistSongs(Context context, String currentArtist){
		try {
			if(AppGlobals.artistSongs != null || AppGlobals.artistAlbumNames != null)
			{AppGlobals.artistSongs.clear(); AppGlobals.artistAlbumNames.clear();}


			ContentResolver musicResolver = context.getContentResolver();


			// A null projection returns all columns, so each AudioColumns lookup below finds its
			// column.
			Cursor cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  null, MediaStore.Audio.Media.ARTIST+"=?", new String[] {currentArtist}, null);


			while (cursor.moveToNext()) {
				Playlist song = new Playlist();

				//get the name Column
				String title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));
				//get the artist column
				String artist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));


				//get the Album column
				String album = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));

				//get the Duration column
				long duration = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION));

				String path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));

				long albumid = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));

				String composer = cursor.getString(cursor.getColumnIndex(AudioColumns.COMPOSER));

				song.setTitle(title);
				Log.e("Artist Song Name", " "+title);
				song.setAlbum(album);
				Log.e("Artist Song Album", " "+album);
				song.setArtist(artist);
				Log.e("Artist Song Artist", " "+artist);

				song.setDuration(formatDuration(duration));
				Log.e("Artist Song Duration", " "+duration);
				song.setPath(path);
				Log.e("Artist Song path", " "+path);
				song.setAlbumId(albumid);
				Log.e("Artist Song AlbumId", " "+albumid);
				song.setComposer(composer);
				Log.e("Artist Song Composer", " "+composer);

				// artistAlbumNames collects album names; refreshAlbumNames later resolves each
				// one through an album id back to a name.
				AppGlobals.artistAlbumNames.add(album);
				// artistAlbumNames and artistSongs grow in step, one entry per song. An artist
				// with three songs on one album puts that name in artistAlbumNames three times,
				// and refreshAlbumNames then produces three identical titles.
				AppGlobals.artistSongs.add(song);

			}
			cursor.close();

		} catch (Exception e) {
			Log.e("Error",e.getMessage());
		}
	}

	/**
	 * Returns one drawable per albumSongs entry. Slot 0 is left null to line up with the null
	 * placeholder that loadAlbumSongs puts at index 0 of albumSongs.
	 */
	public static Drawable[] loadAlbumDrawables(Context context){
		try {
			// The array has the same length as albumSongs, so drawables[i] belongs to
			// albumSongs.get(i). With n songs after the placeholder, it has n + 1 slots.
			Drawable[] drawables = new Drawable[AppGlobals.albumSongs.size()];

			Drawable d;
			for (int i = 1; i < AppGlobals.albumSongs.size(); i++) {
				// getAlbumId() supplies the id handed to getAlbumArt here.
				long id = AppGlobals.albumSongs.get(i).getAlbumId();
				Log.e("Album id:", " "+id);
				Bitmap art = AppUtils.getAlbumArt(context, id);


				if(art==null){					
					BitmapFactory.Options options = new BitmapFactory.Options();
					Random rand = new Random();
					// nextInt(8) picks an index from 0 to 7, so albumArtResIds must hold at least
					// eight ids. The fallback image can differ for each song and on each call.
					int selectedIndex = rand.nextInt(8);
					Bitmap bm = BitmapFactory.decodeResource(context.getResources(), AppGlobals.albumArtResIds[selectedIndex], options);
					d = new BitmapDrawable(context.getResources(), bm);
					drawables[i] = (d);
				}
				else{
					d = new BitmapDrawable(context.getResources(), art);
					drawables[i] = (d);
				}

			}
			return drawables;
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			return null;
		}


	}

	/**
	 * Rebuilds galleryAlbumNames and galleryTitles with the same album names, one entry per artistAlbumNames element
	 * and in its iteration order.
	 */
	public static void refreshAlbumNames(Context context) {
		try {
			AppGlobals.galleryAlbumNames.clear();
			AppGlobals.galleryTitles.clear();
			for (Object album : AppGlobals.artistAlbumNames) {
				// Each name is resolved to the highest matching album _id and back to that album's
				// name. A name with no album row gives a null id and then a null entry.
				String albumName = getAlbumName(context, getAlbumIdByName(context, album.toString()));
				AppGlobals.galleryAlbumNames.add(albumName);
				AppGlobals.galleryTitles.add(albumName);
			}

		} catch (Exception e) {
			Log.e("Error",e.getMessage());
		}
	}

	/**
	 * Looks up an album _id by exact album name. Rows come in ascending _id order and each one
	 * overwrites id, so if two albums share a name with ids 12 and 40, the result is 40. No match
	 * gives null.
	 */
	public static Long getAlbumIdByName(Context context, String albumName){
		if(albumName == ""){
			return null;
		}
		ContentResolver musicResolver = context.getContentResolver();

		Cursor c = musicResolver.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						"DISTINCT _id" }, MediaStore.Audio.Albums.ALBUM+"=?", new String[] {albumName}, "_id ASC"); 
		Long id=null;
		while (c.moveToNext()) {
			id = (c.getLong(c.getColumnIndex(MediaStore.Audio.Albums._ID)));
		}
		c.close();

		return id;
	}

	/**
	 * Returns the name of the album with this _id, or null when no row has it. A null id becomes
	 * the text "null" in the selection argument and matches no row.
	 */
	public static String getAlbumName(Context context, Long id){
		ContentResolver musicResolver = context.getContentResolver();

		Cursor c = musicResolver.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						"DISTINCT album" }, MediaStore.Audio.Albums._ID+"=?", new String[] {String.valueOf(id)}, "album ASC"); 
		String album=null;
		while (c.moveToNext()) {
			album = (c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
		}
		c.close();

		return album;
	}

	/**
	 * Clears AppGlobals.genreSongs but returns a new list. Rows whose Playlist name field stays
	 * null are left out.
	 */
	public static ArrayList<Playlist> getGenreSongs(Context context, Long id){	
		try {
			if(AppGlobals.genreSongs != null)
				AppGlobals.genreSongs.clear();

			// The list built here is separate from AppGlobals.genreSongs, which stays empty after
			// the clear unless the caller stores the result in it.
			ArrayList<Playlist> genreSongs = new ArrayList<Playlist>();
			// The genre's member rows are read with all columns, in the provider's order.
			Cursor c = context.getContentResolver().query(
					Genres.Members.getContentUri("external", id), null, null, null, null);

			while (c.moveToNext()) {
				Playlist song = new Playlist();

				String name = c.getString(c.getColumnIndex(AudioColumns.TITLE));

				String artist = c.getString(c.getColumnIndex(AudioColumns.ARTIST));

				String album = c.getString(c.getColumnIndex(AudioColumns.ALBUM));

				long duration = c.getLong(c.getColumnIndex(AudioColumns.DURATION));

				String path = c.getString(c.getColumnIndex(AudioColumns.DATA));

				long albumid = c.getLong(c.getColumnIndex(AudioColumns.ALBUM_ID));

				String composer = c.getString(c.getColumnIndex(AudioColumns.COMPOSER));

				Log.e("Genre Id", " "+id);

				song.setTitle(name);
				Log.e("Genre Song Name", " "+name);
				song.setAlbum(album);
				Log.e("Genre Song Album", " "+album);
				song.setArtist(artist);
				Log.e("Genre Song Artist", " "+artist);

				song.setDuration(formatDuration(duration));
				Log.e("Genre Song Duration", " "+duration);
				song.setPath(path);
				Log.e("Genre Song path", " "+path);
				song.setAlbumId(albumid);
				Log.e("Genre Song AlbumId", " "+albumid);
				song.setComposer(composer);
				Log.e("Genre Song Composer", " "+composer);

				if (song.title != null) {
					genreSongs.add(song);
				}

			}
			c.close();
			return genreSongs;
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			return null;
		}


	}
	/**
	 * Appends a null placeholder and then one PlaylistItem per playlist row to
	 * AppGlobals.playlistItems without clearing it first, so callers clear the list before
	 * calling, as showRenameDialog does. With activity "addtoplaylists", the playlists named Top
	 * Songs, Most Played and Recently Played are skipped.
	 */
	public static void loadPlaylists(Context context, String activity){
		try {
			AppGlobals.playlistItems.add(null);
			String[] projection = {"*"};

			Uri uri = Playlists.EXTERNAL_CONTENT_URI;
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

			if (cursor == null){
				System.out
				.println("Not having any Playlist on phone --------------");
			} 

			System.gc();
			System.out
			.println(">>>>>>>  CREATING AND DISPLAYING LIST OF ALL CREATED PLAYLIST  <<<<<<");

			// Rows are visited by position from 0 to getCount() - 1, so items keep the provider's
			// default order after the placeholder.
			for (int i = 0; i < cursor.getCount(); i++) {

				cursor.moveToPosition(i);
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
				String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
				System.out.println("> " + i + "  : " + name);
				// the automatic playlists are not offered as targets when adding to playlists
				if(activity.equals("addtoplaylists") && (name.equals("Top Songs") || name.equals("Most Played") || name.equals("Recently Played"))){
					continue;
				}
				else{
					PlaylistItem playItem = new PlaylistItem();

					playItem.setTitle(name);
					playItem.setId(id);
					AppGlobals.playlistItems.add(playItem);
					Log.e("Playlist id :", " "+id);

				}
			
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Log.e("Excep",e.getMessage());
		}
	}

	/**
	 * Opens a dialog without a title that uses the customdialog layout. Its button applies the
	 * text in editText1 as the new name of the playlist at menuPosition.
	 */
	protected static void showRenameDialog(final Context context) {
		// menuPosition is used as the index into playlistItems, whose index 0 is the null
		// placeholder.
		final PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.menuPosition);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		final EditText editText = (EditText) dialog.findViewById(R.id.editText1);
		Button button = (Button) dialog.findViewById(R.id.button1);


		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					MediaQueries.renamePlaylist(context, item.getId(), editText.getText().toString());

					// The rename runs before the list is rebuilt, so the reload reads the new
					// name. The list is cleared first because loadPlaylists only appends.
					AppGlobals.playlistItems.clear();
					// An empty activity string means no playlist is filtered out, so the automatic
					// playlists reappear.
					MediaQueries.loadPlaylists(context,"");
					PlaylistFragment.playlistAdapter.notifyDataSetChanged();
					dialog.dismiss();
				} catch (Exception e) {
					// On any failure, dismiss is not reached, so the dialog stays open and the
					// error is only logged.
					Log.e("UpdateTab1PlaylistsName",e.getMessage());
				}

			}
		});
		dialog.show();

	}

	/**
	 * Turns milliseconds into zero-padded mm:ss text and adds an unpadded hours field only when
	 * hours > 0. Integer division drops the leftover milliseconds: 3725999 ms gives 3725 s, then 5
	 * s, 62 % 60 = 2 min and 1 h, which makes "1:02:05". A value of 0 gives "00:00".
	 */
	public static String formatDuration(long duration){
		duration = duration / 1000;
		long seconds = duration % 60;
		long mins = (duration / 60) % 60;
		long hours = duration / 3600;
		return (hours>0?hours+":":"") + (mins < 10 ? "0"+mins : mins+"") +":" + (seconds < 10 ? "0"+seconds : seconds + "");
	}

	/**
	 * When fromGenre is true, the album names come from the genre at selectedGenreIndex. When it is
	 * false, each genreSongs entry's getAlbumId() value is used.
	 */
	public static void loadAlbumNames(Context context, boolean fromGenre){
		try {
			AppGlobals.galleryTitles.clear();
			AppGlobals.galleryAlbumNames.clear();
			if(fromGenre == true){
				// galleryAlbumNames is replaced by the returned list here, so the clear above applies only
				// to the earlier list.
				AppGlobals.galleryAlbumNames = getGenreAlbums(context, AppGlobals.genres.get(AppGlobals.selectedGenreIndex).getId());
				// Every name goes through a name to id to name round trip, so galleryTitles lines
				// up index by index with galleryAlbumNames.
				for(int i=0; i < AppGlobals.galleryAlbumNames.size(); i++){
					String album = AppGlobals.galleryAlbumNames.get(i).toString();
					String albumName = getAlbumName(context, getAlbumIdByName(context, album));
					AppGlobals.galleryTitles.add(albumName);
				}
			}
			else{
				// This branch fills only galleryTitles and leaves galleryAlbumNames empty after
				// the clear. It adds one title per genreSongs entry, so songs from the same album
				// repeat that album's title.
				for(int i=0; i<(AppGlobals.genreSongs.size()); i++){
					long id = AppGlobals.genreSongs.get(i).getAlbumId();
					String albumName = getAlbumName(context, id);
					AppGlobals.galleryTitles.add(albumName);
					Log.e("Album id:", " "+id);
				}
			}


		} catch (Exception e) {
			Log.e("Error",e.getMessage());
		}
	}
	/**
	 * albumSongs gets a null placeholder at index 0 before the album's songs.
	 * loadAlbumDrawables relies on this layout.
	 */
	public static void loadAlbumSongs(Context context, String album){
		try {
			if(AppGlobals.albumSongs != null)
				AppGlobals.albumSongs.clear();

			AppGlobals.albumSongs.add(null);
			ContentResolver musicResolver = context.getContentResolver();


			// Songs are matched on the exact album name, so the songs of two albums that share a
			// name are merged here.
			Cursor cursor = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  null, MediaStore.Audio.Media.ALBUM+"=?", new String[] {album}, null);


			while (cursor.moveToNext()) {
				Playlist song = new Playlist();

				//get the name Column
				String title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));
				//get the artist column
				String artist = cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST));


				//get the Album column
				String album2 = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));

				//get the Duration column
				long duration = cursor.getLong(cursor.getColumnIndex(AudioColumns.DURATION));

				String path = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));

				long albumid = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));

				String composer = cursor.getString(cursor.getColumnIndex(AudioColumns.COMPOSER));

				song.setTitle(title);
				Log.e("Album Song Name", " "+title);
				song.setAlbum(album2);
				Log.e("Album Song Album", " "+album);
				song.setArtist(artist);
				Log.e("Album Song Artist", " "+artist);

				song.setDuration(formatDuration(duration));
				Log.e("Album Song Duration", " "+duration);
				song.setPath(path);
				Log.e("Album Song path", " "+path);
				song.setAlbumId(albumid);
				Log.e("Album Song AlbumId", " "+albumid);
				song.setComposer(composer);
				Log.e("Album Song Composer", " "+composer);

				AppGlobals.albumSongs.add(song);

			}
			cursor.close();

		} catch (Exception e) {
			Log.e("Error",e.getMessage());
		}
	}

	/**
	 * Returns albumart unchanged. When it is null, it decodes R.drawable.default_album,
	 * downsampled toward 100 x 100.
	 */
	public static Bitmap getAlbumArtOrDefault(Context context, Bitmap albumart){
		if(albumart == null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight,
			// which calculateInSampleSize reads. The flag is cleared before the second decode so
			// that one returns pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album, options);
			options.inSampleSize = calculateInSampleSize(options, 100, 100);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album, options);

		}
		else
			return albumart;
	}

	/**
	 * Returns the largest power of two that still leaves both halved dimensions above the request.
	 * For a source 400 high and 300 wide with a 100 x 100 request, the halves are 200 and 150.
	 * Both 200/1 and 150/1 exceed 100, so it doubles to 2. Then 200/2 = 100 is not above 100, so 2
	 * is returned. A source no larger than the request in either dimension gives 1.
	 */
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Fills AppGlobals.albumNames with one NameHolder per distinct album name, in _id order.
	 */
	public static void loadAlbums(Context context){

		if(AppGlobals.albumNames != null)
			AppGlobals.albumNames.clear();

		// No placeholder is added, so index 0 holds the first album name.
		Cursor c = context.getContentResolver().query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						"DISTINCT album" }, null, null, "_id ASC"); 

		while (c.moveToNext()) {
			String name = (c.getString(c.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
			NameHolder nameHolder = new NameHolder();
			nameHolder.setName(name);
			AppGlobals.albumNames.add(nameHolder);

		}
		c.close();
	}



	/**
	 * Appends audio_id to the end of the playlist. Returns 1 when the insert call completes and 0
	 * when anything throws.
	 */
	public static int addTrackToPlaylist(Context context, int audio_id, long playlistId) {

		try {
			int playOrder=0;

			ContentResolver resolver = context.getContentResolver();
			String[] cols = new String[] { "*" };
			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
			// Members come sorted by PLAY_ORDER ascending, so moveToLast lands on the highest
			// order. For example, a last order of 4 gives the new member order 5.
			Cursor cur = resolver.query(uri, cols, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
			cur.moveToFirst();

			if ( cur != null ) {
				// playOrder is one past the last member's play order, or 0 when the playlist has no members.
				if ( cur.moveToLast() ) playOrder = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER)) + 1;
				cur.close();
			}

			ContentValues values = new ContentValues();
			values.put( MediaStore.Audio.Playlists.Members.PLAY_ORDER, playOrder );
			values.put( MediaStore.Audio.Playlists.Members.AUDIO_ID, audio_id );

			resolver.insert(uri, values);

			return 1;
		} catch (Exception e) {
			return 0;

		}

	}
	/**
	 * Deletes the MediaStore row with this _id, and only when exactly one row was removed does it
	 * also delete the file at songpath. Returns 0 when an existing file cannot be deleted or any
	 * exception occurs. Otherwise it returns 1, even when no row matched and the file was left in
	 * place.
	 */
	public static int deleteTrack(Context context, String songpath, int id) {

		try {
			ContentResolver contentResolver = context.getContentResolver();
			String where = MediaStore.Audio.Media._ID + "=?";
			String[] selectionArgs = new String[] {String.valueOf(id)};
			int deletedRows= contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
			if(deletedRows==1)	{
				File file = new File(songpath);
				if (file.exists()) {
					if (file.delete()) {
					} else {
						System.out.println("file not Deleted :" + songpath);
						return 0;
					}
				}
			}
			return 1;
		} catch (Exception e) {
			Log.e("Error",e.getMessage());
			return 0;

		}

	}

	/**
	 * playlistitemid is the member row's own _ID within the playlist, not the audio id. Returns
	 * the number of member rows removed, or 0 when the delete throws.
	 */
	public static int removeTrackFromPlaylist(Context context, long playlist, long playlistitemid) {
		ContentResolver resolver = context.getContentResolver();
		int count = 0;
		try {
			count = resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist), 
					MediaStore.Audio.Playlists.Members._ID + "=?", new String [] { Long.toString(playlistitemid)});

			Log.d("TAG", "tracks deleted=" + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}


	/**
	 * Returns 0 without inserting when a playlist already has this exact name. Otherwise it
	 * inserts a playlist with that name and returns 1.
	 */
	public static int createPlaylist(Context context, String plname )
	{
		Uri uri = android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] projection = {"*"};

		Cursor c = context.getContentResolver().query(uri, projection, android.provider.MediaStore.Audio.Playlists.NAME  + "=?", new String[] {plname}, null);

		if(c.getCount() > 0) {
			c.close();
			return 0;
		}
		else{
			c.close();
			ContentResolver resolver = context.getContentResolver();
			uri = android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
			ContentValues value = new ContentValues();
			value.put(android.provider.MediaStore.Audio.Playlists.NAME, plname);
			Uri newPlaylistUri = resolver.insert(uri, value);
			Log.v("New Created PlayList ", "newPlaylistUri:" + newPlaylistUri);
			Log.e("PlayLIst Created", " With name: "+plname);
			return 1;
		}
	}

	/**
	 * Returns the provider's count of deleted playlist rows, which is 0 when no playlist has this
	 * id.
	 */
	public static int deletePlaylist(Context context, Long playlist){
		ContentResolver musicResolver = context.getContentResolver();
		Uri uri = android.provider.MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		String[] selectionArgs = new String[] { playlist.toString() };
		return musicResolver.delete(uri, MediaStore.Audio.Playlists._ID + "=?", selectionArgs);
	}

	/**
	 * The id is written straight into the where clause instead of being passed as an argument. The
	 * method returns 1 whatever number of rows the update changes.
	 */
	public static int renamePlaylist(Context context, Long playlistid, String newname){
		ContentResolver musicResolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put(MediaStore.Audio.PlaylistsColumns.NAME, newname);
		musicResolver.update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				values,
				MediaStore.Audio.Playlists._ID + "=" + playlistid,
				null);
		return 1;
	}





}

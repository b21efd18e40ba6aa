/*
 * Shows the device's playlists in a two-column grid and lets one RecyclerView switch between that
 * grid (PlaylistAdapter2) and a single playlist's songs (SongAdapter), through static fields on
 * this class and in AppGlobals. onCreateView reloads AppGlobals.playlistItems, sets the grid
 * adapter and builds two ActionMenus: playlistMenu with Play, Rename and Delete, and songMenu with
 * Play and Remove. Both listeners pick their item from AppGlobals indexes such as menuPosition
 * rather than from their position argument. Play fills the shared song lists, then either starts
 * BackgroundAudioService or, if it already runs, sends a message to AppGlobals.playerHandler. The
 * back key, handled from onResume, returns from the song view to the grid or otherwise selects the
 * second tab; loadPlaylistSongs reads one playlist's members from MediaStore, and dump prints
 * playlist data for adb dumpsys.
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class PlaylistFragment extends Fragment{


	/**
	 * Static, so the menu listeners, the back-key handler and the static helpers all swap adapters
	 * on the same view; each onCreateView replaces it.
	 */
	public static RecyclerView playlistView;
	static PlaylistAdapter2 playlistAdapter;
	public static SongAdapter songAdapter;
	RelativeLayout container;
	/**
	 * Created in onCreateView and read through the class name by the Most Played and Recently
	 * Played branches, so those branches depend on onCreateView having run.
	 */
	public static DbHelper playStats;

	/**
	 * Both menus are static and rebuilt in each onCreateView; their listeners call getActivity()
	 * and use container of the fragment that built them.
	 */
	public static ActionMenu songMenu;
	public static ActionMenu playlistMenu;

	@Override
	public void onResume() {
		super.onResume();


		try {
			// The root view has to be focusable and hold focus to receive key events; otherwise
			// the back key never reaches the listener set below.
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			getView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Acting only on ACTION_UP runs the handler once per press, and returning true
					// consumes the key so the default back handling does not also run; the down
					// event returns false.
					if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
						try {
							// handle back button's click listener
							AppGlobals.lastIndex=1;
							// playlistSongsShown 1 marks that a playlist's songs are showing; back then
							// restores the playlist grid and resets the marker to 0.
							if(AppGlobals.playlistSongsShown==1) {
								// A fresh PlaylistAdapter2 over the current playlistItems replaces
								// the SongAdapter that was showing the playlist's songs.
								playlistAdapter = new PlaylistAdapter2(getActivity(), AppGlobals.playlistItems);
								playlistAdapter.refresh();
								playlistView.setAdapter(playlistAdapter);
								getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

								AppGlobals.playlistSongsShown = 0;
							}
							else{
								Intent scanIntent = new Intent(getActivity(), FileBrowserFragment.class);
								getActivity().sendBroadcast(scanIntent);
								// Selecting tab index 1 moves to the second tab of the activity's
								// tab_layout.
								TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
								TabLayout.Tab tab = tabLayout.getTabAt(1);
								tab.select();

							}
						}
						catch(Exception ex){
						}
						return true;
					}

					return false;
				}
			});
		}
		catch (Exception e){
			Log.e("Excep",e.getMessage());
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {

		View tab1 = null;

		try {
			tab1 = inflater.inflate(R.layout.tab_fragment_1, group, false);

			playStats = new DbHelper(getContext());
			final Activity context = (Activity) tab1.getContext();
			container = (RelativeLayout) tab1.findViewById(R.id.re);

			playlistView = (RecyclerView) tab1.findViewById(R.id.Tab1list);
			playlistView.setHasFixedSize(true);
			GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 2);
			playlistView.setLayoutManager(lLayout);
			// Keeps up to 100 off-screen item views ready, so scrolling back to them does not
			// rebind them.
			playlistView.setItemViewCacheSize(100);

			SpacingItemDecoration decoration = new SpacingItemDecoration(16);
			playlistView.addItemDecoration(decoration);

			// Cleared so the shared list holds only what this loadPlaylists call adds; a
			// re-created view would otherwise start from the old entries.
			AppGlobals.playlistItems.clear();

			MediaQueries.loadPlaylists(getActivity(), "");


			// playlistSongsShown 0 means the grid shows playlists, which the Play action of playlistMenu
			// requires.
			AppGlobals.playlistSongsShown = 0;
			playlistAdapter = new PlaylistAdapter2(getActivity(), AppGlobals.playlistItems);
			playlistView.setAdapter(playlistAdapter);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			// Ids 1, 2 and 3 are the itemId values the click listener below tests; the song menu
			// reuses 1 for Play and uses 5 for Remove.
			ItemInfo play = new ItemInfo(1,"Play", getResources().getDrawable(R.drawable.playlogo));
			ItemInfo rename = new ItemInfo(2,"Rename", getResources().getDrawable(R.drawable.editlogo));
			ItemInfo delete = new ItemInfo(3,"Delete", getResources().getDrawable(R.drawable.deletelogo));
			
			playlistMenu  = new ActionMenu(getActivity());
			playlistMenu.addActionItem(play);
			playlistMenu.addActionItem(rename);
			playlistMenu.addActionItem(delete);
			
			playlistMenu.setOnActionItemClickListener(new ActionMenu.ActionMenuItemListener() {
				
				@Override
				public void onItemClick(ActionMenu source, final int position, int itemId) {
					try {

						if (itemId == 1) {
							// Starting a playlist resets repeatCurrentSong to 0, as the song
							// menu's Play does.
							AppGlobals.repeatCurrentSong = 0;

							if (AppGlobals.playlistSongsShown == 0) {
								// The selected playlist is read at AppGlobals.menuPosition, not at
								// the menu's position argument; selectedPlaylistIndex keeps that index for
								// the song menu's Remove action.
								PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.menuPosition);
								AppGlobals.selectedPlaylistIndex = AppGlobals.menuPosition;
								AppGlobals.playlistSongs.clear();
								// The queue walk starts after the first song, which the service plays itself.
								AppGlobals.queuePosition = 1;
								AppGlobals.skipQueue = false;
								boolean isServiceRunning = AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), getActivity().getApplicationContext());

								// The three default playlists are matched by title and get their
								// songs from allSongs or the playStats tables; any other title is
								// loaded from MediaStore by its id.
								if (item.getTitle().equals("Top Songs")) {
									// A copy, so later changes to the queue leave allSongs as it
									// is.
									AppGlobals.songQueue = new ArrayList<Playlist>(AppGlobals.allSongs);
									if(!isServiceRunning) {
										// Each branch does the same when the service is stopped:
										// the song at index 1 becomes lastPlayedSong and
										// queuePosition goes from 1 to 2, past that song.
										AppGlobals.lastPlayedSong = AppGlobals.allSongs.get(1);
										AppGlobals.queuePosition++;
									}
								} else if (item.getTitle().equals("Most Played")) {
									ArrayList<Playlist> mostPlayedSongs = new ArrayList<Playlist>();
									// getMostPlayedSongs and getSongsFromTable below are both
									// given the table name "lastplayed".
									mostPlayedSongs = PlaylistFragment.playStats.getMostPlayedSongs("lastplayed");
									AppGlobals.songQueue = mostPlayedSongs;
									if(!isServiceRunning) {
										AppGlobals.lastPlayedSong = mostPlayedSongs.get(1);
										AppGlobals.queuePosition++;
									}
								} else if (item.getTitle().equals("Recently Played")) {
									ArrayList<Playlist> recentlyPlayedSongs = new ArrayList<Playlist>();
									recentlyPlayedSongs = PlaylistFragment.playStats.getSongsFromTable("lastplayed");
									AppGlobals.songQueue = recentlyPlayedSongs;
									if(!isServiceRunning) {
										AppGlobals.lastPlayedSong = recentlyPlayedSongs.get(1);
										AppGlobals.queuePosition++;
									}
								} else {
									// The returned list has null at index 0, so get(1) is the
									// playlist's first real song, and songQueue copies the list
									// with that slot included. With an empty playlist and a
									// stopped service, get(1) throws IndexOutOfBoundsException,
									// the catch below logs it, and nothing starts.
									AppGlobals.playlistSongs = PlaylistFragment.loadPlaylistSongs(item.getId(),getActivity());
									AppGlobals.songQueue = new ArrayList<Playlist>(AppGlobals.playlistSongs);
									if(!isServiceRunning) {
										AppGlobals.lastPlayedSong = AppGlobals.playlistSongs.get(1);
										AppGlobals.queuePosition++;
									}
								}
								// A running service keeps its currentSongPath; only a stopped one
								// gets the path of the lastPlayedSong chosen above.
								if(!isServiceRunning) {
									AppGlobals.currentSongPath = AppGlobals.lastPlayedSong.path;
								}
								// Playback from a playlist always sets songListMode to 2.
								AppGlobals.songListMode = 2;

								// A stopped service is started to begin playback; a running one is
								// told through playerHandler to pick up the new song.
								if(!isServiceRunning) {
									Intent playIntent = new Intent(getActivity().getApplicationContext(), BackgroundAudioService.class);
									getActivity().startService(playIntent);
								} else {
										// obtainMessage() with no arguments yields a message whose
										// what is 0 and which carries no data.
										AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
								}
							}
						}

						if (itemId == 2) {
							// Rename and Delete also pick the playlist at menuPosition, and refuse
							// the three default playlists by title with a Snackbar on container.
							PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.menuPosition);
							if (item.getTitle().equals("Top Songs")) {
								Snackbar.make(container, "Default playlist cannot be renamed", Snackbar.LENGTH_LONG).show();
							} else if (item.getTitle().equals("Most Played")) {
								Snackbar.make(container, "Default playlist cannot be renamed", Snackbar.LENGTH_LONG).show();
							} else if (item.getTitle().equals("Recently Played")) {
								Snackbar.make(container, "Default playlist cannot be renamed", Snackbar.LENGTH_LONG).show();
							} else {
								MediaQueries.showRenameDialog(getActivity());

							}
						}
						
						if (itemId == 3) {
							PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.menuPosition);
							if (item.getTitle().equals("Top Songs")) {
								Snackbar.make(container, "Default playlist cannot be deleted", Snackbar.LENGTH_LONG).show();
							} else if (item.getTitle().equals("Most Played")) {
								Snackbar.make(container, "Default playlist cannot be deleted", Snackbar.LENGTH_LONG).show();
							} else if (item.getTitle().equals("Recently Played")) {
								Snackbar.make(container, "Default playlist cannot be delete", Snackbar.LENGTH_LONG).show();
							} else {
								// Only a count of exactly 1 is reported as a deletion; 0 or any
								// other count shows the error message, yet the grid is reloaded
								// either way.
								int deletedCount = MediaQueries.deletePlaylist(getActivity(), item.getId());
								// Reloaded before playlistAdapter.refresh() so the refresh runs
								// against the list without the deleted playlist.
								AppGlobals.playlistItems.clear();
								MediaQueries.loadPlaylists(getActivity(),"");
								playlistAdapter.refresh();
								if (deletedCount == 1) {
									Snackbar.make(container, "'" + item.getTitle() + "' Playlist deleted", Snackbar.LENGTH_LONG).show();
								}else {
									Snackbar.make(container, "Something went wrong", Snackbar.LENGTH_LONG).show();
								}
							}
							
						}
					}catch(Exception ex){
						Log.e("Excep",ex.getMessage());
					}
					
				}
			});
			
			playlistMenu.setOnDismissCallback(new ActionMenu.ActionMenuDismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});
			
			ItemInfo playItem = new ItemInfo(1,"Play", getResources().getDrawable(R.drawable.playlogo));
			ItemInfo remove = new ItemInfo(5,"Remove", getResources().getDrawable(R.drawable.deletelogo));
			
			songMenu  = new ActionMenu(getActivity());
			songMenu.addActionItem(playItem);
			songMenu.addActionItem(remove);
			songMenu.setOnActionItemClickListener(new ActionMenu.ActionMenuItemListener() {
				
				@Override
				public void onItemClick(ActionMenu source,final int position, int itemId) {
					try {
						
						if(itemId==1){
							
							AppGlobals.repeatCurrentSong=0;
							// playingListIndex keeps the tapped row, and playingList is rebuilt
							// from scratch for the chosen playlist.
							AppGlobals.playingListIndex = AppGlobals.menuPosition;
							AppGlobals.playingList.clear();
							// The playlist is read at errorCount while the song comes from
							// menuPosition, so both must be set by the tap that opened this menu.
							PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.errorCount);
							if(item.getTitle().equals("Most Played")){
								ArrayList<Playlist> mostPlayedSongs = new ArrayList<Playlist>();
								// Most Played and Recently Played take their songs from
								// songAdapter.songs, so songAdapter has to be the adapter built
								// for that playlist when this runs.
								mostPlayedSongs.addAll(songAdapter.songs);
								AppGlobals.playingList.addAll(mostPlayedSongs);
								Playlist song = mostPlayedSongs.get(AppGlobals.menuPosition);
								AppGlobals.currentSongPath = song.getPath();
								AppGlobals.lastPlayedSong = song;
							}else if(item.getTitle().equals("Top Songs")){
								// Top Songs uses allSongs directly, indexed by menuPosition like
								// the other branches.
								AppGlobals.playingList.addAll(AppGlobals.allSongs);
								Playlist song = AppGlobals.allSongs.get(AppGlobals.menuPosition);
								AppGlobals.currentSongPath = song.getPath();
								AppGlobals.lastPlayedSong = song;
							} else if(item.getTitle().equals("Recently Played")) {
								ArrayList<Playlist> recentlyPlayedSongs = new ArrayList<Playlist>();
								recentlyPlayedSongs.addAll(songAdapter.songs);
								AppGlobals.playingList.addAll(recentlyPlayedSongs);
								Playlist song = recentlyPlayedSongs.get(AppGlobals.menuPosition);
								AppGlobals.currentSongPath = song.getPath();
								AppGlobals.lastPlayedSong = song;

							}else {
								// playlistSongs holds index 0 as an empty slot from
								// loadPlaylistSongs, so menuPosition has to count from 1 for user
								// playlists.
								AppGlobals.playingList.addAll(AppGlobals.playlistSongs);
								Playlist song = AppGlobals.playlistSongs.get(AppGlobals.menuPosition);
								AppGlobals.currentSongPath = song.getPath();
								AppGlobals.lastPlayedSong = song;
							}
							// skipQueue is set true here, while playlistMenu's Play sets it false
							// before filling songQueue; songListMode is 2 for both.
							AppGlobals.songListMode = 2;
							AppGlobals.skipQueue = true;


							boolean isServiceRunning = AppUtils.isServiceRunning(BackgroundAudioService.class.getName(),getActivity().getApplicationContext());

							if(!isServiceRunning) {
								Intent playIntent = new Intent(getActivity().getApplicationContext(), BackgroundAudioService.class);
								getActivity().startService(playIntent);
							} else {
								// trackChanged is set only on this path, just before the running
								// service's handler is messaged.
								AppGlobals.trackChanged = true;
								AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
							}

						}
						
						if(itemId==5){
							// selectedPlaylistIndex holds the playlist index saved when the playlist was
							// opened.
							PlaylistItem item = AppGlobals.playlistItems.get(AppGlobals.selectedPlaylistIndex);

							if(item.getTitle().equals("Most Played")
									|| item.getTitle().equals("Recently Played")
									|| item.getTitle().equals("Top Songs")){
								Snackbar.make(container,"Default playlist songs cannot be deleted!",Snackbar.LENGTH_LONG).show();
							}
							else {
								// Default playlists are excluded above, so the song always comes
								// from playlistSongs, the user playlist's loaded list.
								Playlist song = AppGlobals.playlistSongs.get(AppGlobals.menuPosition);

								// Removal uses the playlist's id field and the song's id as read
								// by loadPlaylistSongs from the _ID column.
								MediaQueries.removeTrackFromPlaylist(getActivity(), item.id, song.id);

								// The old list is cleared, replaced by a fresh load and shown
								// through a new SongAdapter, so the removed song disappears from
								// view.
								AppGlobals.playlistSongs.clear();
								AppGlobals.playlistSongs = PlaylistFragment.loadPlaylistSongs(item.getId(),getActivity());

								songAdapter = new SongAdapter(getActivity(), AppGlobals.playlistSongs);
								playlistView.setAdapter(songAdapter);
								getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
						}
					}catch(Exception ex){
						Log.e("Excep",ex.getMessage());
					}
				}
			});
			
			songMenu.setOnDismissCallback(new ActionMenu.ActionMenuDismissListener() {
				
				@Override
				public void onDismiss() {
				}
			});

		}catch(Exception ex) {
			Log.e("Error",ex.getMessage());
		}

		return tab1;
	}

	/**
	 * Returns a list with null at index 0 and then one Playlist per member row in cursor order, so
	 * cursor row i lands at index i+1; for example, a playlist of three songs gives a list of size
	 * 4. A null cursor returns only the null slot.
	 */
	public static ArrayList<Playlist> loadPlaylistSongs(Long playlistId,Context context) {

		ArrayList<Playlist> audioList = new ArrayList<Playlist>();
		// the first slot stays empty; songs start at index 1
		audioList.add(null);

		// Projection "*" asks for every column, which the by-name column lookups below rely on.
		final String[] projection = { "*" };

		final Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri(
				"external", playlistId);
		final Cursor cursorPlayList = context.getContentResolver().query(contentUri,
				projection, null, null, null);

		if (cursorPlayList == null) {
			System.out
					.println("Not having any song in Playlist on phone --------------");
			return audioList;
		}

		System.gc();

		System.out
				.println(">>>>>>>  CREATING AND DISPLAYING LIST OF ALL songs in CREATED PLAYLIST  <<<<<<");

		Log.e("playlist count:", " " + cursorPlayList.getCount());

		for (int i = 0; i < cursorPlayList.getCount(); i++) {

			Playlist audio = new Playlist();

			cursorPlayList.moveToPosition(i);

			int idIndex=cursorPlayList.getColumnIndex(MediaStore.Audio.Media._ID);
			int titleIndex=cursorPlayList.getColumnIndex("TITLE");
			int albumIndex=cursorPlayList.getColumnIndex("ALBUM");
			int artistIndex=cursorPlayList.getColumnIndex("ARTIST");
			int durationIndex=cursorPlayList.getColumnIndex("DURATION");
			int dataIndex=cursorPlayList.getColumnIndex(MediaStore.Audio.Media.DATA);
			int albumIdIndex=cursorPlayList.getColumnIndex("ALBUM_ID");
			int composerIndex=cursorPlayList.getColumnIndex("COMPOSER");


			long id = cursorPlayList.getLong(idIndex);
			String title = cursorPlayList.getString(titleIndex);
			String album = cursorPlayList.getString(albumIndex);
			String artist = cursorPlayList.getString(artistIndex);
			long duration = cursorPlayList.getLong(durationIndex);
			String data = cursorPlayList.getString(dataIndex);
			long albumId = cursorPlayList.getLong(albumIdIndex);
			String composer = cursorPlayList.getString(composerIndex);

			audio.setId(id);
			audio.setTitle(title);
			Log.e("playlist song:", " " + title);
			audio.setAlbum(album);
			Log.e("playlist album:", " " + album);
			audio.setArtist(artist);
			Log.e("playlist artist:", " " + artist);
			// The Playlist keeps the text from MediaQueries.formatDuration, while the log shows
			// the raw duration value.
			audio.setDuration(MediaQueries.formatDuration(duration));
			Log.e("playlist duration:", " " + duration);
			audio.setPath(data);
			Log.e("playlist data:", " " + data);
			audio.setAlbumId(albumId);
			Log.e("playlist album id:", " " + albumId);
			audio.setComposer(composer);
			Log.e("playlist composer:", " " + composer);
			audioList.add(audio);

		}

		// The cursor is closed once every row has been copied into Playlist objects.
		if (cursorPlayList != null)
			cursorPlayList.close();

		return audioList;
	}


	/**
	 * Fragment hook for adb shell dumpsys activity top, where the number of arguments picks the
	 * output. With no arguments it lists every playlist id and name from MediaStore. With one,
	 * args[0] is taken as a playlist id and its member ids and titles are listed. With two or
	 * more, it prints member row args[1] of playlist args[0].
	 */
	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		writer.println();
		ContentResolver resolver = this.getActivity().getContentResolver();
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		switch (args.length) {
			case 0:
				// Queries only _id and name, which are read back by column positions 0 and 1.
				Cursor cursor = resolver.query(uri, new String[]{"_id", "name"}, null, null, null);
				writer.println("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
				writer.println("\u2502 PLID\tNAME                     \u2502");
				writer.println("\u251c\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2524");

				while (cursor.moveToNext()) {
					// %-24.24s left-aligns and pads or cuts the name to exactly 24 characters so
					// rows stay the same width; a 30-character name keeps its first 24.
					writer.append("\u2502 ").append(cursor.getString(0)).append("\t").printf("%-24.24s", new Object[]{cursor.getString(1)}).println(" \u2502");
				}

				cursor.close();
				writer.println("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518");
				writer.println();
				writer.println("type \u001b[32;1madb shell dumpsys activity top PLID\u001b[0m to get playlist details");
				writer.println();
				break;
			case 1:
				// Long.decode accepts decimal and also 0x, # or leading-0 forms, and throws
				// NumberFormatException for other text.
				long playlistId = Long.decode(args[0]).longValue();
				uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
				cursor = resolver.query(uri, new String[]{"_id", "title"}, null, null, null);
				writer.println("\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510");
				writer.println("\u2502 PLID\tID\tTITLE                    \u2502");
				writer.println("\u251c\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2524");

				while (cursor.moveToNext()) {
					// Each row repeats the playlist id from args[0] before the member id and
					// title.
					writer.append("\u2502 ").append(args[0]).append("\t").append(cursor.getString(0)).append("\t").printf("%-24.24s", new Object[]{cursor.getString(1)}).println(" \u2502");
				}

				cursor.close();
				writer.println("\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518");
				writer.println();
				writer.println("type \u001b[32;1madb shell dumpsys activity top PLID ID\u001b[0m to get audio details");
				writer.println();
				break;
			default:
				long itemPlaylistId = Long.decode(args[0]).longValue();
				Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", itemPlaylistId);
				// args[1] is appended as one path segment, so the URI points at a single member
				// row of that playlist.
				Uri playlistUri = Uri.withAppendedPath(membersUri, args[1]);
				writer.append("playlist item Uri: ").println(playlistUri);
				writer.println();
				String[] projection = new String[]{"_id", "playlist_id", "audio_id", "title", "_display_name", "_size", "duration"};
				Cursor itemCursor = resolver.query(playlistUri, projection, null, null, null);
				StringBuilder builder = new StringBuilder();
				// dumpCursor writes every row and column of the cursor into builder, which is
				// printed after the URI line.
				DatabaseUtils.dumpCursor(itemCursor, builder);
				itemCursor.close();
				writer.append(builder).println();
		}

	}

}

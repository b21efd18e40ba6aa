/*
 * Shows a list of songs in the shared playlist RecyclerView, again with a native banner ad in row
 * 0 and a name-and-art row at every other position. PlaylistAdapter2's tap handlers create it when
 * a playlist is opened, and its row handlers act only while AppGlobals.playlistSongsShown is 1. A
 * tap finds the song in a list chosen by the open playlist's title, records the song, its path and
 * index in AppGlobals, then either starts BackgroundAudioService or, when it already runs, posts a
 * message to AppGlobals.playerHandler. Long presses set the menu position and open
 * PlaylistFragment.songMenu.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * songs is the list shown; some tap paths read AppGlobals.allSongs or AppGlobals.playlistSongs
 * instead, and these are the very list passed in when PlaylistAdapter2 builds this adapter for Top
 * Songs or an ordinary playlist.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    List<Playlist> songs;
    public Context context;
    private LayoutInflater inflater;

    public SongAdapter(Context context, List<Playlist> songs) {
        // Runs the Fonts constructor before onCreateViewHolder reads Fonts.titleTypeface; the
        // instance itself is not kept.
        new Fonts();
        this.context =context;
        this.songs =songs;
        this.inflater=LayoutInflater.from(context);

    }
    /**
     * Same ad-filling steps as in PlaylistAdapter2 but with no try/catch, so an exception here
     * propagates out of onAdLoaded to the ad SDK.
     */
    private void populateAdView(final NativeBannerAd nativeBannerAd, View adView) {
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = adView.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        LinearLayout adLayout = (LinearLayout)inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout,false);
        // Every call adds one more inflated unit to the container.
        nativeAdLayout.addView(adLayout);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        nativeAdTitle.setTypeface(Fonts.searchTypeface);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        nativeAdSocialContext.setTypeface(Fonts.searchTypeface);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setTypeface(Fonts.searchTypeface);
        AdIconView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setTypeface(Fonts.searchTypeface);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);


        // Set the Text.
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());

        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());

        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());


        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adLayout,nativeAdIconView,clickableViews);

    }
    /**
     * Mirrors PlaylistAdapter2: type 0 builds the ad container and requests an ad for each holder,
     * and type 1 reuses the playlist-name row layout to show a song.
     */
    @Override
    public SongAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        final RelativeLayout songRow;

        ViewHolder sView = null;
        if(viewType == 0) {
            final RelativeLayout adContainer = (RelativeLayout) inflater.inflate(R.layout.nativeadcontainer, parent, false);
            sView = new ViewHolder(adContainer);
            Random rand = new Random();
            // nextInt(1) is always 0, so case 0 is taken.
            int placement = rand.nextInt(1);
            NativeBannerAd nativeAd = null;
            switch (placement) {
                case 0: {
                    nativeAd = new NativeBannerAd(context, "PLACEMENT_ID_1");
                    break;
                }
                case 1: {
                    nativeAd = new NativeBannerAd(context, "PLACEMENT_ID_2");
                    break;
                }
                default:{
                    nativeAd = new NativeBannerAd(context, "PLACEMENT_ID_2");
                    break;
                }
            }

            final NativeBannerAd finalAd = nativeAd;
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed

                    if (finalAd == null || finalAd != ad) {
                        // Skips callbacks for any ad but this holder's own.
                        return;
                    }

                    // Inflate Native Ad into Container
                    populateAdView(finalAd, adContainer);
                    Log.e("NativeAdLoaded", "");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });

// Request an ad
            nativeAd.loadAd();
        } else {
            songRow = (RelativeLayout) inflater.inflate(
                    R.layout.playlistnamedisplay, parent, false);
           sView = new ViewHolder(songRow);
            sView.thumbnail = (ImageView) sView.rootView.findViewById(R.id.lii);
            sView.title = (TextView) sView.rootView.findViewById(R.id.playlistname);
            sView.title.setTypeface(Fonts.titleTypeface);
        }

        return sView;
    }

    /**
     * Binds a song row: long-press and tap handlers on both title and thumbnail, then album-art
     * loading and the title text. Everything sits in one try block, so a failure is logged and the
     * row may be left partly bound. Handlers capture the bind-time position.
     */
    @Override
    public void onBindViewHolder(final SongAdapter.ViewHolder holder, final int position) {
        try {
            if (position == 0) {
                // Row 0 is the ad.
                return;
            }
                // Ad holders have no title view, so binding stops here for them.
                if (holder.title == null) {
                    return;
                }

            holder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // menuPosition marks the row the song menu acts on, and sortOrder is set back to
                // 1.
                AppGlobals.menuPosition = position;
                AppGlobals.sortOrder = 1;
                // playlistSongsShown 1 means song mode; the song menu opens only then.
                if (AppGlobals.playlistSongsShown == 1) {
                    PlaylistFragment.songMenu.showAt(v);
                    PlaylistFragment.songMenu.setAnimStyle(3);
                }
                return true;
            }
        });

            // Same as the title long-press handler.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppGlobals.menuPosition = position;
                AppGlobals.sortOrder = 1;
                if (AppGlobals.playlistSongsShown == 1) {
                    PlaylistFragment.songMenu.showAt(v);
                    PlaylistFragment.songMenu.setAnimStyle(3);
                }
                return true;
            }
        });

         holder.thumbnail.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                if(AppGlobals.playlistSongsShown == 1) {
                    // A new pick turns off repeat of the current song.
                    AppGlobals.repeatCurrentSong = 0;
                    AppGlobals.playingListIndex = position;
                    // errorCount was set to the opened playlist's index by PlaylistAdapter2, so
                    // this finds the playlist now shown.
                    PlaylistItem openPlaylist = AppGlobals.playlistItems.get(AppGlobals.errorCount);
                    if (openPlaylist.getTitle().equals("Most Played")) {
                        // The shown list is used, as plays since it was shown may reorder the table.
                        Playlist thisSong = songs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else if (openPlaylist.getTitle().equals("Top Songs")) {
                        // For Top Songs this adapter was built over AppGlobals.allSongs, so this
                        // is the same item the row shows.
                        Playlist thisSong = AppGlobals.allSongs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else if (openPlaylist.getTitle().equals("Recently Played")) {
                        Playlist thisSong = songs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else {
                        // Ordinary playlists read AppGlobals.playlistSongs, which PlaylistAdapter2
                        // set to the list this adapter was given.
                        Playlist thisSong = AppGlobals.playlistSongs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    }
                    // playlistSongIndex passes the clicked index on to playback, with songListMode set
                    // to 2 just before.
                    AppGlobals.playlistSongIndex = position;
                    AppGlobals.songListMode = 2;
                    AppGlobals.skipQueue = true;
                    boolean isServiceRunning = AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context.getApplicationContext());
                    // When the service is not running, starting it is enough; otherwise a handler
                    // message is sent and trackChanged is set first.
                    if (!isServiceRunning) {
                        Intent openIntent = new Intent(context.getApplicationContext(),
                                BackgroundAudioService.class);
                        context.startService(openIntent);

                    } else {
                        AppGlobals.trackChanged = true;
                        // The message carries no data; the handler acts on its arrival, with
                        // trackChanged already set to true.
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());

                    }
                }
            }
        });

             // Same steps as the thumbnail tap handler: plays the song at this position in song
             // mode.
             holder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(AppGlobals.playlistSongsShown == 1) {
                    AppGlobals.repeatCurrentSong = 0;
                    AppGlobals.playingListIndex = position;
                    PlaylistItem openPlaylist = AppGlobals.playlistItems.get(AppGlobals.errorCount);
                    if (openPlaylist.getTitle().equals("Most Played")) {
                        Playlist thisSong = songs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else if (openPlaylist.getTitle().equals("Top Songs")) {
                        Playlist thisSong =  AppGlobals.allSongs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else if (openPlaylist.getTitle().equals("Recently Played")) {
                        Playlist thisSong =  songs.get(position);
                        AppGlobals.currentSongPath = thisSong.getPath();
                        AppGlobals.lastPlayedSong = thisSong;
                    } else {
                           Playlist thisSong = AppGlobals.playlistSongs.get(position);
                           AppGlobals.currentSongPath = thisSong.getPath();
                           AppGlobals.lastPlayedSong = thisSong;
                    }
                    AppGlobals.playlistSongIndex = position;
                    AppGlobals.songListMode = 2;
                    AppGlobals.skipQueue = true;
                    boolean isServiceRunning = AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), context.getApplicationContext());
                    if (!isServiceRunning) {
                        Intent openIntent = new Intent(context.getApplicationContext(),
                                BackgroundAudioService.class);
                        context.startService(openIntent);

                    } else {
                        AppGlobals.trackChanged = true;
                        AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());

                    }
                }
            }
        });
                final Playlist song =  songs.get(position);
                // Art loads off the main thread, keyed by the song's getAlbumId value, and the
                // task is stored on the view's tag so a later bind can find it.
                AsyncTask<String, Void, Bitmap> artTask = new BackgroundImageTask(AppUtils.getAlbumArt(context, song.getAlbumId()), context, holder.thumbnail);
                // execute() uses AsyncTask's default serial executor, so art tasks from many binds
                // run one after another.
                artTask.execute();
                holder.thumbnail.setTag(R.id.playlayout, artTask);
                holder.title.setText(song.getTitle());
                }catch (Exception e) {
                    Log.e("Error", e.getMessage());
                }
        }

    @Override
    public int getItemCount() {
         return songs.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Only position 0 is the ad type.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        }
        return 1;
    }
    /**
     * thumbnail and title stay null for the ad row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        TextView title;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}

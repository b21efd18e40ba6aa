/*
 * Shows the playlist list in a RecyclerView whose first row is a native banner ad and whose other
 * rows show a playlist name with random album art. onCreateViewHolder builds the ad row for view
 * type 0 and starts an ad request whose onAdLoaded callback fills that row through populateAdView.
 * onBindViewHolder skips row 0 and wires click handlers that, while AppGlobals.playlistSongsShown
 * is 0, load the chosen playlist's songs, fill AppGlobals.playingList and swap
 * PlaylistFragment.playlistView onto a new SongAdapter. The chosen index goes into
 * AppGlobals.errorCount, which SongAdapter reads back to learn which playlist is open.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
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
 * Rows map to the playlists list by index, and getItemCount is its size, so the element at index 0
 * sits under the ad row and is never shown as a playlist; an empty list shows no rows at all, not
 * even the ad.
 */
public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.ViewHolder> {
    public Context context;
    /**
     * Kept by reference, so the owner can change this list in place and call refresh to redraw.
     */
    List<PlaylistItem> playlists;
    private LayoutInflater inflater;


    public PlaylistAdapter2(Context context, List<PlaylistItem> playlists) {
        this.context = context;
        this.playlists = playlists;
        this.inflater = LayoutInflater.from(context);

    }
    /**
     * Fills adView once the ad has loaded: it inflates a new ad unit into
     * native_banner_ad_container, adds the AdChoices view, copies the ad's advertiser name, social
     * context, sponsored label and call-to-action text into the unit, then registers it for
     * clicks. Any exception is caught and logged, so a missing view stops filling at that step
     * instead of failing inside the ad SDK's callback.
     */
    private void populateAdView(final NativeBannerAd nativeBannerAd, View adView) {

        try {
            // Detaches the ad from any view it was bound to before, so registerViewForInteraction
            // below binds it only to the new layout.
            nativeBannerAd.unregisterView();

            // Add the Ad view into the ad container.
            NativeAdLayout nativeAdLayout = adView.findViewById(R.id.native_banner_ad_container);

            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflate the Ad view.
            LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
            // Inflating with attachToRoot false returns the LinearLayout itself for the cast, and
            // it is then added by hand; every call adds one more unit to the container.
            nativeAdLayout.addView(adLayout);

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
            // Clearing first leaves the AdOptionsView as the only child at index 0.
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
            // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when
            // the ad has no call to action.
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
            // Only the title and button respond to taps; the AdIconView is handed over so the SDK
            // draws the ad's icon into it.
            nativeBannerAd.registerViewForInteraction(adLayout, nativeAdIconView,clickableViews);
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }



    }

    /**
     * Redraws every row from the current playlists list, for use after that list changes in place.
     */
    public void refresh(){
        notifyDataSetChanged();
    }
    /**
     * View type 0 gets an ad container and starts its own ad request, so each ad holder created
     * triggers a fresh load; type 1 gets a playlist row whose thumbnail and title views are looked
     * up once here. Ad holders leave thumbnail and title null, which is why onBindViewHolder must
     * return before touching them at position 0.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        final RelativeLayout adContainer;

        ViewHolder sView = null;
        if(viewType == 0) {
            adContainer = (RelativeLayout) inflater.inflate(R.layout.nativeadcontainer, parent, false);
            sView = new ViewHolder(adContainer);

            Random rand = new Random();
            // nextInt(1) can only return 0, so the switch takes case 0 and the first placement id.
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

            // A final copy lets the anonymous listener capture the ad and compare it with the one
            // passed to onAdLoaded.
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
                        // Ignores load callbacks for any ad other than the one requested for this
                        // holder.
                        return;
                    }
                    // Inflate Native Ad into Container
                    populateAdView(finalAd,adContainer);
                    Log.e("NativeAdLoaded","");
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
            // The same name-row layout is used by SongAdapter, which looks up the same lii and
            // playlistname ids.
            final RelativeLayout playlistRow = (RelativeLayout) inflater.inflate(
                    R.layout.playlistnamedisplay, parent, false);
            sView = new ViewHolder(playlistRow);
            sView.thumbnail = (ImageView) sView.rootView.findViewById(R.id.lii);
            sView.title = (TextView) sView.rootView.findViewById(R.id.playlistname);
            sView.title.setTypeface(Fonts.titleTypeface);
        }
        return sView;
       }

    /**
     * Binds a playlist row: sets the name, picks random art, and puts long-press and tap handlers
     * on both the thumbnail and the title. Each handler captures the bind-time position, and the
     * tap path reads AppGlobals.playlistItems rather than this adapter's playlists list, so both
     * lists must keep the same order for a tapped row to open the playlist whose name it shows.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(position==0){
            // Position 0 is the ad row, whose holder has no thumbnail or title.
            return;
        }
        final PlaylistItem data = playlists.get(position);

        Random rand = new Random();
        // nextInt(14) gives 0 to 13, so albumArtResIds must hold at least 14 entries; the art is
        // drawn again on every bind, so a row can change picture when rebound.
        int artIndex = rand.nextInt(14);
        holder.thumbnail.setImageResource(AppGlobals.albumArtResIds[artIndex]);

        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                     if (position == 0) {
                    return true;
                     }
                    // menuPosition tells the playlist menu which row it acts on, and sortOrder is
                    // set back to 1 on every long press.
                    AppGlobals.menuPosition = position;
                    AppGlobals.sortOrder = 1;
                    // playlistSongsShown 0 means the playlist list is showing; the menu is offered only in
                    // that state.
                    if (AppGlobals.playlistSongsShown == 0) {
                        PlaylistFragment.playlistMenu.showAt(v);
                        PlaylistFragment.playlistMenu.setAnimStyle(3);
                    }
                } catch(Exception e){
                    Log.e("Excep",e.getMessage());
                }
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
            });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                  if (position == 0) {
                      return;
                  }
                  if (AppGlobals.playlistSongsShown == 0) {
                      // Sets playlistSongsShown to 1 first, which switches the shared view into song mode
                      // and blocks further playlist clicks until it is reset (also when loading fails).
                      AppGlobals.playlistSongsShown = 1;
                      AppGlobals.playingListIndex = position;
                      PlaylistItem clickedPlaylist = AppGlobals.playlistItems.get(position);
                      AppGlobals.selectedPlaylistIndex = position;
                      // errorCount holds the opened playlist's index; SongAdapter's tap handlers
                      // read playlistItems at this index to decide which list a tapped song is
                      // taken from.
                      AppGlobals.errorCount = position;
                      AppGlobals.playlistSongs.clear();
                      // Three built-in playlists are matched by exact title; any other title is
                      // loaded by its id through loadPlaylistSongs.
                      if (clickedPlaylist.getTitle().equals("Top Songs")) {
                          // The song adapter wraps AppGlobals.allSongs itself, while playingList
                          // gets a copy of its elements.
                          PlaylistFragment.songAdapter = new SongAdapter(context, AppGlobals.allSongs);
                          AppGlobals.playingList.clear();
                          AppGlobals.playingList.addAll(AppGlobals.allSongs);
                      } else if (clickedPlaylist.getTitle().equals("Recently Played")) {
                          ArrayList<Playlist> recentPlays = new ArrayList<Playlist>();
                          recentPlays = PlaylistFragment.playStats.getSongsFromTable("lastplayed");
                          PlaylistFragment.songAdapter = new SongAdapter(context, recentPlays);
                          AppGlobals.playingList.clear();
                          AppGlobals.playingList.addAll(recentPlays);
                      } else if (clickedPlaylist.getTitle().equals("Most Played")) {
                          ArrayList<Playlist> mostPlays = new ArrayList<Playlist>();
                          // Most Played reads the same lastplayed table as Recently Played,
                          // through getMostPlayedSongs.
                          mostPlays = PlaylistFragment.playStats.getMostPlayedSongs("lastplayed");
                          PlaylistFragment.songAdapter = new SongAdapter(context, mostPlays);
                          AppGlobals.playingList.clear();
                          AppGlobals.playingList.addAll(mostPlays);
                      } else {
                          // This replaces playlistSongs with a new list, so the clear above only
                          // affects the old list.
                          AppGlobals.playlistSongs = PlaylistFragment.loadPlaylistSongs(clickedPlaylist.getId(), context);
                          PlaylistFragment.songAdapter = new SongAdapter(context, AppGlobals.playlistSongs);
                          AppGlobals.playingList.clear();
                          AppGlobals.playingList.addAll(AppGlobals.playlistSongs);
                      }
                      Log.e("Playlists id selected:", " " + clickedPlaylist.getId());
                      // Putting the song adapter on the shared view is what shows the songs; from
                      // here taps reach SongAdapter's handlers.
                      PlaylistFragment.playlistView.setAdapter(PlaylistFragment.songAdapter);
                  }
                  } catch(Exception e){
                          // setAdapter is the last step, so an exception means the view still
                          // shows playlists; resetting to 0 lets those rows be tapped again.
                          AppGlobals.playlistSongsShown = 0;
                          Log.e("Excep", e.getMessage());
                      }
                 }
        });
       holder.title.setText(data.getTitle());

        // Same long-press behaviour as the thumbnail handler: records the row and opens the
        // playlist menu in playlist mode.
        holder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    if (position == 0) {
                        return true;
                        }
                        AppGlobals.menuPosition = position;
                        AppGlobals.sortOrder = 1;
                        if (AppGlobals.playlistSongsShown == 0) {
                            PlaylistFragment.playlistMenu.showAt(v);
                            PlaylistFragment.playlistMenu.setAnimStyle(3);
                          }
                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }
                    return true;
                }
        });

        // Same steps as the thumbnail tap handler: opens the playlist at this position while the
        // list is in playlist mode.
        holder.title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               try {
                   if (position == 0) {
                       return;
                       }
                    if (AppGlobals.playlistSongsShown == 0) {
                        AppGlobals.playlistSongsShown = 1;
                        AppGlobals.playingListIndex = position;
                        PlaylistItem clickedPlaylist = AppGlobals.playlistItems.get(position);
                        AppGlobals.selectedPlaylistIndex = position;
                        AppGlobals.errorCount = position;
                        AppGlobals.playlistSongs.clear();
                        if (clickedPlaylist.getTitle().equals("Top Songs")) {
                            PlaylistFragment.songAdapter = new SongAdapter(context, AppGlobals.allSongs);
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(AppGlobals.allSongs);
                            } else if (clickedPlaylist.getTitle().equals("Recently Played")) {
                            ArrayList<Playlist> recentPlays = new ArrayList<Playlist>();
                            recentPlays = PlaylistFragment.playStats.getSongsFromTable("lastplayed");
                            PlaylistFragment.songAdapter = new SongAdapter(context, recentPlays);
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(recentPlays);
                            } else if (clickedPlaylist.getTitle().equals("Most Played")) {
                            ArrayList<Playlist> mostPlays = new ArrayList<Playlist>();
                            mostPlays = PlaylistFragment.playStats.getMostPlayedSongs("lastplayed");
                            PlaylistFragment.songAdapter = new SongAdapter(context, mostPlays);
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(mostPlays);
                            } else {
                            AppGlobals.playlistSongs = PlaylistFragment.loadPlaylistSongs(clickedPlaylist.getId(), context);
                            PlaylistFragment.songAdapter = new SongAdapter(context, AppGlobals.playlistSongs);
                            AppGlobals.playingList.clear();
                            AppGlobals.playingList.addAll(AppGlobals.playlistSongs);
                            }
                        Log.e("Playlists id selected:", " " + clickedPlaylist.getId());
                        PlaylistFragment.playlistView.setAdapter(PlaylistFragment.songAdapter);
                        }
                    } catch(
            Exception e)

            {
                // Returns to playlist mode on failure, as in the thumbnail handler.
                AppGlobals.playlistSongsShown = 0;
                Log.e("Excep", e.getMessage());
            }
        }
                        });
        }

    /**
     * Only position 0 is the ad type; this value picks the branch in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
         return playlists.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds a row's root view; thumbnail and title are set only for playlist rows and stay null
     * for the ad row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
        }
    }

}

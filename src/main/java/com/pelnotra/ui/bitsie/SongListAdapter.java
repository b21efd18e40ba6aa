/*
 * Binds the shared AppGlobals.songs list to a RecyclerView in which position 0 is a native banner
 * ad and each later position is a song row. onCreateViewHolder inflates either the ad container,
 * starting an ad request that fills it on load, or a song row whose child views it caches in
 * SongViewHolder. onBindViewHolder starts a TrackInfoLoader for each song row and wires clicks to
 * SongListFragment's static menus and playTrack. filterSongs, resetSongList and refreshAfterSort
 * change or redraw AppGlobals.songs, so that list must be filled before the adapter is shown, and
 * SongListFragment's static views must exist before any row is clicked.
 */
package com.pelnotra.ui.bitsie;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.jackandphantom.circularimageview.CircleImage;
import com.pelnotra.cls.bitsie.track.TrackInfoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Adapter implementation to display lists of
 * songs.
 */
public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {

	/**
	 * Adapter over AppGlobals.songs. Row 0 is a native ad (view type 0), and every later row
	 * is a song.
	 */
	private LayoutInflater inflater;
    /**
     * Kept for inflating rows, creating ads and handing to each TrackInfoLoader.
     */
    Context context;

	public SongListAdapter(Context c) {
		super();
		context = c;
		inflater = LayoutInflater.from(context);
	}

    /**
     * Replaces songs with all songs and redraws. Errors are only logged.
     */
    public void resetSongList(){
        // Copies allSongs as it stands, with no null placeholder added first, so whatever allSongs
        // holds at index 0 lands on the ad position.
        try{
            AppGlobals.songs.clear();
            AppGlobals.songs.addAll(AppGlobals.allSongs);
            notifyDataSetChanged();
        }catch(Exception e){
            Log.e("Excep"," "+e.getMessage());
        }
    }

    /**
     * Only redraws, so songs must already be in the new order. The Snackbar needs
     * SortSongs.sortLayout to be attached.
     */
    public void refreshAfterSort(){
        try{
            notifyDataSetChanged();

            // SortSongs.sortLayout is static. If it is null, make throws and the catch only logs,
            // after the redraw has already been requested.
            Snackbar.make(SortSongs.sortLayout,"Songs Sorted",Snackbar.LENGTH_LONG).show();

        } catch (Exception e) {
            Log.e("Excep", " " + e.getMessage());
        }
    }

	/**
	 * The count includes position 0, the ad row, so a search that matches nothing still yields one
	 * row for the ad.
	 */
	@Override
    public int getItemCount() { return AppGlobals.songs.size(); }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {

		// Position 0 is the ad row. Its content comes from the ad listener set in
		// onCreateViewHolder, so binding leaves it alone.
		if (position == 0) {
		} else {

			Playlist song = AppGlobals.songs.get(position);
			// A recycled holder may still have a loader running for its previous song. That loader
			// is stored under the circleImage tag key and is cancelled here before a new one
			// starts for this position.
			TrackInfoLoader task = (TrackInfoLoader) holder.songImage.getTag(R.id.circleImage);
			// If this ImageView was already associated with a task, cancel it.
			if (task != null) {
				task.cancel(true);
			}
			holder.songImage.setTag(R.id.circleImage, task);
            holder.circularLayout.setLayerType(LinearLayout.LAYER_TYPE_SOFTWARE, null);
            task = new TrackInfoLoader(song,holder.songImage, holder.songNameView,
                    holder.artistView, holder.durationView,context,position);
            task.execute(String.valueOf(position));
            // Associate the new task with this ImageView so it can be canceled later
            holder.songImage.setTag(R.id.circleImage,task);

			// songCount doubles as a selection mark: 1 draws the row highlighted and any other
			// value transparent. The click handler sets it to 1 in multi-select mode, so the
			// highlight survives rebinding.
			if (song.getSongCount() == 1) {
				holder.itemView.setBackgroundResource(R.color.selectioncolor);
			} else {
				holder.itemView.setBackgroundResource(R.color.fulltransparent);
			}

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (position == 0)
                        return true;
                    // Stores the pressed row in menuPosition and sets sortOrder to 1, then opens
                    // the shared action menu over this row. showAt applies the animation style
                    // itself, so setAnimStyle(3), run after it, takes effect from the next long
                    // press.
                    AppGlobals.menuPosition = position;
                    AppGlobals.sortOrder = 1;
                    SongListFragment.actionMenu.showAt(v);
                    SongListFragment.actionMenu.setAnimStyle(3);
                    return true;
                }
            });

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Any exception, such as one from a null static view in SongListFragment, is
					// only logged. In mode -1 the clicked song is played by its index in allSongs
					// rather than by its row, since songs can be a filtered subset; indexOf
					// returns -1 when the song is absent.
					try {
                        if (position == 0)
                            return;

                        // The highlight depends on which of SongListFragment's bars is visible at
                        // click time, and it is set before multiSelectMode is checked.
                        if ((SongListFragment.notifyLayout2.getVisibility() == View.VISIBLE) || (SongListFragment.multiSelectMenu.getVisibility() == View.VISIBLE))
                            holder.itemView.setBackgroundResource(R.color.selectioncolor);
                        else
                            holder.itemView.setBackgroundResource(R.color.fulltransparent);

                        // multiSelectMode acts as a mode. A value of 1 selects rows for
                        // multi-select, and 0 plays the clicked position.
                        if (AppGlobals.multiSelectMode == 1) {
                            SongListFragment.notifyLayout2.setVisibility(View.INVISIBLE);
                            SongListFragment.multiSelectMenu.setVisibility(View.VISIBLE);
                            // Marking songCount 1 makes the highlight persist when this row is
                            // rebound.
                            AppGlobals.songs.get(position).setSongCount(1);

                        } else if(AppGlobals.multiSelectMode == 0)
                            SongListFragment.playTrack(position);
                        else if(AppGlobals.multiSelectMode == -1)
                            SongListFragment.playTrack(AppGlobals.allSongs.indexOf(AppGlobals.songs.get(position)));

                    } catch (Exception e) {
                        Log.e("Excep", e.getMessage());
                    }

				}
			});
		}
    }

    @Override
    public SongViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {

        SongViewHolder viewHolder = null;
        try {
            // viewType 0 comes only from position 0. It builds the ad container and requests an ad
            // at once, so each new ad holder issues its own request.
            if(viewType == 0){
                final RelativeLayout adView = (RelativeLayout) inflater.inflate(R.layout.nativeadcontainer,viewGroup,false);
                viewHolder = new SongViewHolder(adView);
                NativeBannerAd loadedAd = null;
                // nextInt(2) yields 0 or 1, so the default case is never reached, and each of the
                // two cases picks one placement id.
                final int adCode = new Random().nextInt(2);
                switch(adCode){
                    case 0:
                        loadedAd = new NativeBannerAd(context,"NATIVE_BANNER_PLACEMENT_ID_A");
                        break;
                    case 1:
                        loadedAd = new NativeBannerAd(context,"NATIVE_BANNER_PLACEMENT_ID_B");
                        break;
                    default:
                        loadedAd = new NativeBannerAd(context,"NATIVE_BANNER_PLACEMENT_ID_B");
                        break;
                }
                final NativeBannerAd finalLoadedAd = loadedAd;

                finalLoadedAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Only the ad requested here is shown
                        if (finalLoadedAd == null || finalLoadedAd != ad) {
                            return;
                        }

                        // Inflate Native Banner Ad into Container
                        bindNativeAd(finalLoadedAd,adView);
                        Log.e("NativeAdLoaded", "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                // Request an ad
                finalLoadedAd.loadAd();


            }else{
                // The row's child views are looked up once here and cached in the holder, so
                // binding needs no findViewById.
                View itemView = LayoutInflater.from(context).inflate(R.layout.songlisthelper, viewGroup, false);
                viewHolder = new SongViewHolder(itemView);
                viewHolder.songNameView = (TextView) viewHolder.itemView.findViewById(R.id.textViewSongName);
                viewHolder.artistView = (TextView) viewHolder.itemView.findViewById(R.id.textViewArtist);
                viewHolder.durationView = (TextView) viewHolder.itemView.findViewById(R.id.textViewDuration);
                viewHolder.songImage = (CircleImage) viewHolder.itemView.findViewById(R.id.circleImage);
                viewHolder.circularLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.circularlinearlayout);
            }

        } catch (Exception e) {
            // If inflation throws, the holder stays null and null is returned.
            Log.e("Exception",e.getMessage());
        }

        return viewHolder;
	}

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever filtering or sorting shifts rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }else
            return 1;
    }

    /**
     * Case-insensitive match against any non-null field among title, artist, album, composer, duration
     * and path. For example, "Rock" matches album "Classic Rock". An empty query keeps every library
     * song.
     */
    public void filterSongs(String searchKey){
        try {
            // Both the query and each field are lowercased with the same default locale, so the
            // comparison is consistent for the device language.
            String queryText = searchKey.toLowerCase(Locale.getDefault());
            AppGlobals.songs.clear();
            // A null goes first to fill the ad row at position 0, which onBindViewHolder never
            // reads as a song.
            AppGlobals.songs.add(null);
            if (queryText.length() <= 0){
                AppGlobals.songs.addAll(AppGlobals.allSongs);
            }else {
                for (Playlist item : AppGlobals.allSongs) {
                    // && binds tighter than ||, so each pair is one field test: a null field is
                    // skipped before it is lowercased, and the first matching field adds the song.
                    if (item.title != null && item.title.toLowerCase(Locale.getDefault()).contains(queryText) ||
                            item.artist != null && item.artist.toLowerCase(Locale.getDefault()).contains(queryText) ||
                            item.album != null && item.album.toLowerCase(Locale.getDefault()).contains(queryText) ||
                            item.composer != null && item.composer.toLowerCase(Locale.getDefault()).contains(queryText) ||
                            item.duration != null && item.duration.toLowerCase(Locale.getDefault()).contains(queryText) ||
                            item.path != null && item.path.toLowerCase(Locale.getDefault()).contains(queryText)) {
                        AppGlobals.songs.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

    private void bindNativeAd(NativeBannerAd nativeBannerAd,  View adView) {
        try {
            // Detaches any views registered earlier for this ad before new ones are registered at
            // the end.
            nativeBannerAd.unregisterView();

            // Add the Audience Network ad to the native ad view
            NativeAdLayout nativeAdLayout = (NativeAdLayout) adView.findViewById(R.id.native_banner_ad_container);
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout adHorizontalLayout = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
            // The ad unit is added to the container each time this runs, which for a given holder
            // is once, on its own ad's load.
            nativeAdLayout.addView(adHorizontalLayout);

            // Add the AdOptionsView
            RelativeLayout adChoicesContainer = adHorizontalLayout.findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            TextView nativeAdTitle = adHorizontalLayout.findViewById(R.id.native_ad_title);
            nativeAdTitle.setTypeface(SongListFragment.searchTypeface);
            TextView nativeAdSocialContext = adHorizontalLayout.findViewById(R.id.native_ad_social_context);
            nativeAdSocialContext.setTypeface(SongListFragment.searchTypeface);
            TextView nativeAdSponsoredLabel = adHorizontalLayout.findViewById(R.id.native_ad_sponsored_label);
            nativeAdSponsoredLabel.setTypeface(SongListFragment.searchTypeface);

            AdIconView nativeAdIconView = adHorizontalLayout.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adHorizontalLayout.findViewById(R.id.native_ad_call_to_action);
            nativeAdCallToAction.setTypeface(SongListFragment.searchTypeface);
            // The button shows the ad's call-to-action text, and when the ad has none it stays
            // laid out but hidden.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the button respond to clicks; the icon view is passed as the ad's
            // icon.
            nativeBannerAd.registerViewForInteraction(
                    adHorizontalLayout,
                    nativeAdIconView,
                    clickableViews);
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }
    }

	/**
	 * Holds a row's child views. For the ad row only itemView is set, and the song fields stay
	 * null.
	 */
	public static class SongViewHolder extends RecyclerView.ViewHolder {

        TextView songNameView;
        TextView artistView;
        TextView durationView;
        CircleImage songImage;
        LinearLayout circularLayout;
        /**
         * This public field hides the one declared in RecyclerView.ViewHolder; the constructor
         * points it at the same view.
         */
        public View itemView;

		public SongViewHolder(View view) {
			super(view);
            itemView = view;
		}
	}
}

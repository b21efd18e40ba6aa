/*
 * Feeds a RecyclerView that browses folders for audio, where position 0 is an ad slot and each
 * later row is a folder or audio file drawn from the index-aligned lists folders and folderNames.
 * Tapping an audio row writes the song into AppGlobals and then starts BackgroundAudioService or
 * signals it through playerHandler. Tapping a folder refills both lists in place from that
 * folder's contents, with each entry's audio counted through MediaStore. It then installs a new
 * adapter over the same lists on FileBrowserFragment.fileList. The static
 * FileBrowserFragment.currentDir is the shared state that each descent moves one level down.
 */
package com.pelnotra.ui.bitsie;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public Activity activity;
    /**
     * Shared with the caller and mutated in place on descent; position 0 is never bound as a
     * folder, and after a descent it holds an empty FolderItem for the ad slot.
     */
    List<FolderItem> folders;
    /**
     * Kept index-aligned with folders: the name at index i locates entry i under
     * FileBrowserFragment.currentDir, and after a descent index 0 holds the "AD" placeholder.
     */
    private List<String> folderNames;
    private LayoutInflater inflater;

    public FolderAdapter(Activity activity, List<FolderItem> folders, List<String> folderNames) {
        this.activity = activity;
        this.folders = folders;
        this.folderNames = folderNames;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        FolderAdapter.FolderViewHolder holder = null;
        try {
            // getItemViewType returns 0 only for position 0, so only that row gets the ad
            // container; its holder keeps name, count and icon null.
            if (viewType == 0) {
                final RelativeLayout v = (RelativeLayout) this.inflater.inflate(R.layout.nativeadcontainer, viewGroup, false);
                holder = new FolderAdapter.FolderViewHolder(v);
                Random random = new Random();
                int placement = random.nextInt(1);
                final NativeBannerAd bannerAd = (placement == 0 ? new NativeBannerAd(this.activity, "YOUR_PLACEMENT_ID_1") : (placement == 1 ? new NativeBannerAd(this.activity, "YOUR_PLACEMENT_ID_2") : new NativeBannerAd(this.activity, "YOUR_PLACEMENT_ID_2")));
                bannerAd.loadAd();
                NativeAdListener eventListener = new NativeAdListener() {


                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    // Binds only when the loaded ad is this holder's own bannerAd, building the ad
                    // view inside container v.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        if (bannerAd == null || bannerAd != ad) {
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        bindNativeAd(bannerAd, v );
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }


                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Ad media downloaded callback
                    }
                };
                bannerAd.setAdListener(eventListener);
            } else {

                // Folder and file rows look up their three views once here, so onBindViewHolder
                // only sets content.
                LinearLayout v = (LinearLayout) inflater.inflate(R.layout.folders, viewGroup, false);
                holder =  new FolderViewHolder(v);
                holder.icon = (ImageView) holder.itemView.findViewById(R.id.imgv);
                holder.name = (TextView) holder.itemView.findViewById(R.id.foldername);
                holder.name.setTypeface(SongListFragment.titleTypeface);
                holder.count = (TextView) holder.itemView.findViewById(R.id.Foldercount);
                holder.count.setTypeface(SongListFragment.titleTypeface);

            }

        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Counts position 0, the ad slot, as a row.
        return folders.size();
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        // The ad row has no name, count or icon views to bind; its content arrives through the ad
        // listener instead.
        if(position==0)
        {
            return;
        }
        try {
            final FolderItem folder = folders.get(position);
            holder.name.setText(folder.getName());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if(position==0)
                        {
                            return ;
                        }
                        FolderItem tappedItem = folders.get(position);
                        // The whole current list is copied to AppGlobals.folderEntries first, so
                        // folderEntryIndex below indexes the same entries this adapter shows.
                        AppGlobals.folderEntries.clear();
                        AppGlobals.folderEntries.addAll(folders);
                        // Audio names start playback; anything else is treated as a directory.
                        // The extension check ignores case.
                        String lowerName = tappedItem.getName().toLowerCase();
                        // For example "Track.FLAC" lowers to "track.flac" and takes the playback
                        // branch.
                        if (lowerName.endsWith(".mp3") || lowerName.endsWith(".ogg") || lowerName.endsWith(".aac") || lowerName.endsWith(".m4a") || lowerName.endsWith(".wav") || lowerName.endsWith(".aif") || lowerName.endsWith(".flac") || lowerName.endsWith(".midi") || lowerName.endsWith(".amr")) {
                            // All playback state is written to AppGlobals before the service is
                            // started or signalled below.
                            AppGlobals.songListMode = 1;
                            AppGlobals.folderEntryIndex = position;
                            AppGlobals.skipQueue = true;

                            AppGlobals.currentSongPath = tappedItem.getPath();
                            AppGlobals.currentTitle = tappedItem.getName();
                            // The song record is looked up again by path through MediaQueries
                            // rather than built from the FolderItem.
                            AppGlobals.lastPlayedSong = MediaQueries.getSongByPath(activity, AppGlobals.currentSongPath);
                            AppGlobals.repeatCurrentSong = 0;

                            // Starts the service if it is not running; otherwise sends a message
                            // to playerHandler for the running service.
                            if (!AppUtils.isServiceRunning(BackgroundAudioService.class.getName(), activity.getApplicationContext())) {
                                AppGlobals.songListMode = 1;

                                Intent i = new Intent(activity.getApplicationContext(), BackgroundAudioService.class);
                                activity.startService(i);
                                AppGlobals.isPaused = false;
                            } else {
                                AppGlobals.songListMode = 1;

                                AppGlobals.playerHandler.sendMessage(AppGlobals.playerHandler.obtainMessage());
                            }
                        } else if (!new File(FileBrowserFragment.currentDir, folderNames.get(position)).isFile()) {

                            // Descends one level: currentDir is static, so the tapped folder
                            // becomes the current directory for the whole browser. A tapped entry
                            // that is a plain file without an audio extension matches neither
                            // branch and is ignored.
                            FileBrowserFragment.currentDir = new File(FileBrowserFragment.currentDir, folderNames.get(position));
                            File[] currentlist = FileBrowserFragment.currentDir.listFiles(new FileBrowserFragment.AudioFileFilter());

                            // An unreadable directory is listed as empty.
                            folderNames.clear();
                            // Clearing in place means every holder of these list objects,
                            // including the adapter installed below, sees the new contents.
                            folders.clear();
                            if (currentlist == null) {
                                currentlist = new File[0];
                            }
                            // First entry is the ad slot
                            folderNames.add("AD");
                            // The empty FolderItem keeps folders aligned with folderNames at
                            // position 0.
                            folders.add(new FolderItem());
                            for (int i = 0; i < currentlist.length; ++i) {
                                String name = currentlist[i].getName();
                                String absolutePath = currentlist[i].getAbsolutePath();
                                int count = countAudioFiles(absolutePath);

                                Log.e("Count : " + count, currentlist[i].getAbsolutePath());
                                // Entries with no indexed audio are dropped: a folder holding
                                // three indexed songs gets count 3, and an audio file known to
                                // MediaStore matches its own path and gets 1.
                                if (count == 0) {
                                    continue;
                                }
                                folderNames.add(name);
                                FolderItem childItem = new FolderItem();
                                childItem.setName(name);
                                childItem.setCount(count);
                                childItem.setPath(absolutePath);
                                folders.add(childItem);
                            }
                            FileBrowserFragment.pathText.setText(FileBrowserFragment.currentDir.toString());
                            // A fresh adapter over the same two lists makes the RecyclerView
                            // rebuild every row, including a new ad holder at position 0.
                            FolderAdapter folderAdapter = new FolderAdapter(activity, folders, folderNames);
                            FileBrowserFragment.fileList.setAdapter(folderAdapter);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });


            // Names without these audio extensions are shown as folders with their count, such as
            // "Total Songs:3"; audio files get the default art and an empty count.
            String lowerName = folder.getName().toLowerCase();
            if (!lowerName.endsWith(".aac") && !lowerName.endsWith(".mp3") && !lowerName.endsWith(".wav") && !lowerName.endsWith(".ogg") && !lowerName.endsWith(".midi") && !lowerName.endsWith(".m4a") && !lowerName.endsWith(".amr") && !lowerName.endsWith(".flac")) {
                holder.icon.setImageResource(R.drawable.foldersicon);
                holder.count.setText("Total Songs:" + folder.getCount());
            } else {

                holder.icon.setImageResource(R.drawable.default_art);
                holder.count.setText("");
            }
        } catch (Exception e) {
            Log.e("Excep", e.getMessage());
        }

    }

    /**
     * Counts MediaStore audio rows whose _data is rootPath or lies under it. Runs a query per
     * entry on the calling thread.
     */
    private int countAudioFiles(String rootPath) {
        // For rootPath "/storage/Music" the like argument "/storage/Music/%" matches files at any
        // depth below it but not "/storage/Music2/a.mp3", and the equality argument matches a file
        // whose path is rootPath itself.
        String selection = "_data like ? or _data = ?";
        String[] whereArgs = {rootPath + "/%", rootPath};
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA};
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor cursor = this.activity.managedQuery(table, projection, selection, whereArgs, null);
        return cursor.getCount();
    }

    /**
     * Fills the ad container from a loaded ad. unregisterView comes first so the ad is detached
     * from any earlier view before registerViewForInteraction ties it to adView. Only the title
     * and the call-to-action button are registered as clickable, and nativeAdIcon is passed as the
     * icon view.
     */
    private void bindNativeAd(NativeBannerAd ad, View v) {
        ad.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = (NativeAdLayout) v.findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, ad, nativeAdLayout );
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        nativeAdTitle.setTypeface(SongListFragment.searchTypeface);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
       nativeAdSocialContext.setTypeface(SongListFragment.searchTypeface);
        TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setTypeface(SongListFragment.searchTypeface);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setTypeface(SongListFragment.searchTypeface);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Must stay in step with onCreateViewHolder, where type 0 builds the ad container and any
        // other type builds a folder row.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * name, count and icon are set only for folder rows; ad holders leave them null.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView name, count;
        ImageView icon;
        public View itemView;

        public FolderViewHolder(View itv) {
            super(itv);
            this.itemView = itv;

        }
    }
}

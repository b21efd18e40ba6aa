/*
 * Backs a song list in which row 0 is a native banner ad and every other row shows one song title.
 * getView inflates a fresh view on each call and does not reuse the recycled view, so each request
 * for row 0 starts a new ad load into a new container. When that ad loads, the listener checks
 * that it is the same instance, and renderNativeAd fills the ad layout inside that container and
 * registers the title and call-to-action for clicks. getItem returns null and getItemId returns 0.
 */
package com.pelnotra.ui.bitsie;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SongPagerAdapter extends BaseAdapter {
    public android.support.v7.app.AppCompatActivity activity;
    private LayoutInflater inflater;
    List<Playlist> songs;
    public SongPagerAdapter(android.support.v7.app.AppCompatActivity activity,List<Playlist> songList){
        this.activity = activity;
        songs = songList;
        inflater = LayoutInflater.from(activity);

    }
    @Override
    public int getCount() {
        // The count is the full list size, and row 0 of that count is the ad.
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class SongPagerHolder{
        TextView title;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Row 0 ignores the songs list entirely, so songs.get(0) is never shown.
        if(i==0){
            final RelativeLayout container = (RelativeLayout) inflater.inflate(R.layout.nativeadcontainer, viewGroup, false);

            final NativeBannerAd expectedAd;
            Random rand = new Random();
            // nextInt(5) returns 0 to 4, each with equal chance, and that value picks the
            // placement id passed to this request.
            int random = rand.nextInt(5);
            switch(random){
                case 0: expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_1");
                    break;
                case 1:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_2");
                    break;
                case 2:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_3");
                    break;
                case 3:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_4");
                    break;
                case 4:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_5");
                    break;
                case 5:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_6");
                    break;
                default:expectedAd = new NativeBannerAd(activity, "YOUR_PLACEMENT_ID_3");
            }
            // The listener is set before loadAd so that the loaded callback is in place. Only
            // onAdLoaded does any work, so a failed load leaves the container as it was inflated.
            expectedAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Comparing against expectedAd keeps a callback for any other ad instance from
                    // rendering into this row's container.
                    if(expectedAd != null && expectedAd == ad) {
                        renderNativeAd(expectedAd, container);
                        Log.e("NativeAdLoaded","");
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

// Request an ad
            expectedAd.loadAd();
            // The container is returned at once and filled later by the callback, after the row
            // may already be on screen.
            return container;
        }
        else{
            // Position 0 is taken by the ad, and every list given here holds an empty placeholder at
            // index 0, so songs.get(i) is the song for row i.
            SongPagerHolder holder = new SongPagerHolder();
            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.songpagerlayoutsupport, viewGroup, false);
            holder.title = (TextView)v.findViewById(R.id.tty2);
            Playlist song = null;
            try{
                song = songs.get(i);
            }catch (Exception e){
            }
            // If songs.get throws, for example at a position past the end, the bare row is
            // returned with its layout's default text.
            if(song==null) return v;
            holder.title.setTypeface(Fonts.searchTypeface);
            String title = song.getTitle();
            holder.title.setText(title);

            return v;
        }

    }
    private void renderNativeAd(NativeBannerAd nativeBannerAd, View container) {
        // unregisterView first releases any views registered to this ad earlier, before new ones
        // are registered below.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdContainer = (NativeAdLayout)container.findViewById(R.id.native_banner_ad_container);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflate the Ad view.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        // Add the AdOptionsView.
        RelativeLayout adChoicesContainer = (RelativeLayout) adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Set the Text.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        nativeAdTitle.setTypeface(Fonts.searchTypeface);
        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        nativeAdSocialContext.setTypeface(Fonts.searchTypeface);
        TextView sponsoredLabel = (TextView)adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setTypeface(Fonts.searchTypeface);
        AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setTypeface(Fonts.searchTypeface);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // With no call to action the button is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button respond to clicks; the icon view is passed separately to
        // show the ad's icon.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
}

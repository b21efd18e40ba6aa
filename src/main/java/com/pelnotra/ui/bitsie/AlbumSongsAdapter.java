package com.pelnotra.ui.bitsie;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows come from the shared AppGlobals lists, not from the constructor's data argument, which is
 * ignored.
 */
public class AlbumSongsAdapter extends BaseAdapter{
    public android.support.v7.app.AppCompatActivity activity;
    private LayoutInflater inflater;
    public AlbumSongsAdapter( android.support.v7.app.AppCompatActivity activity, ArrayList<String> data) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public int getCount() {
        // Row count follows galleryTitles, while the art lookup reads galleryAlbumNames at the same index, so
        // the two lists must stay aligned.
        return AppGlobals.galleryTitles.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public class AlbumSongsHolder{
        ImageView image;
        TextView text;
    }
    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        AlbumSongsHolder holder;
        // Recycled rows reuse the holder stored in the view tag, so inflation and the findViewById
        // lookups happen once per row view.
        if(convertView==null){
            holder= new AlbumSongsHolder();
            RelativeLayout holderLayout = (RelativeLayout)inflater.inflate(R.layout.albumsongsadapter, parent, false);
            holder.image = (ImageView)holderLayout.findViewById(R.id.albumsongsimage);
            holder.text = (TextView)holderLayout.findViewById(R.id.albumsongstext);
            convertView = holderLayout;
            convertView.setTag(holder);
        }
        else{
            holder=(AlbumSongsHolder)convertView.getTag();

        }
        // If galleryAlbumNames is shorter than galleryTitles, the lookup throws, is swallowed, and the
        // album-id query gets an empty path.
        String path = "";
        try{
            path =  AppGlobals.galleryAlbumNames.get(i).toString();
        }catch (Exception e){
        }
        Long albumId = MediaQueries.getAlbumIdByName(activity,path);
        // With no album id, the image view is cleared, so a recycled row does not keep the
        // previous song's art.
        if(albumId!=null) {
            Bitmap b = AppUtils.getAlbumArt(activity,albumId);
            b = MediaQueries.getAlbumArtOrDefault(activity,b);
            holder.image.setImageBitmap(b);
        }
        else holder.image.setImageBitmap(null);
        // An out-of-range title is swallowed the same way, leaving the recycled row's old text in
        // place.
        try{
            holder.text.setText(AppGlobals.galleryTitles.get(i));


            holder.text.setTypeface(Fonts.searchTypeface);
        }catch (Exception e){}

        return convertView;
    }
}

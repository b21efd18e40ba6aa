package com.pelnotra.ui.bitsie;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Fills the media library stand-in with songs for runs and tests. In songs.csv each line is
 * title,artist,album,genre,duration in ms,path, the path relative to the external storage directory.
 */
public class MediaLibrary {
    /** Registers the media provider with Robolectric under the authority "media". */
    public static MediaProvider install() {
        return Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /**
     * Adds a song to the media table and to its genre, creates its file when the path is on external
     * storage, and tells ShadowMediaPlayer its duration. Returns the song's _id.
     */
    public static long addSong(String title, String artist, String album, String genre, int duration, String path) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File file = new File(path);
        if (path.startsWith(Environment.getExternalStorageDirectory().getPath())) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        long id = ContentUris.parseId(resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));

        Cursor c = resolver.query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "name = ?", new String[]{genre}, null);
        long genreId;
        if (c.moveToFirst()) {
            genreId = c.getLong(0);
        } else {
            ContentValues name = new ContentValues();
            name.put(MediaStore.Audio.Genres.NAME, genre);
            genreId = ContentUris.parseId(resolver.insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, name));
        }
        c.close();
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Genres.Members.AUDIO_ID, id);
        resolver.insert(MediaStore.Audio.Genres.Members.getContentUri("external", genreId), member);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return id;
    }

    /** Gives the album a one-colour 8x8 PNG as its art. */
    public static void addAlbumArt(String album, int argb) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Cursor c = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "album = ?", new String[]{album}, null);
        c.moveToFirst();
        long albumId = c.getLong(0);
        c.close();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) image.setRGB(x, y, argb);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "art" + albumId + ".png");
        ImageIO.write(image, "png", file);
        ContentValues values = new ContentValues();
        values.put("album_id", albumId);
        values.put(MediaStore.Audio.AudioColumns.DATA, file.getPath());
        resolver.insert(Uri.parse("content://media/external/audio/albumart"), values);
    }

    /** Adds every song listed in the CSV stream (see the class comment for the format). */
    public static void addSongs(InputStream csv) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(csv, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            String[] f = line.split(",");
            if (f.length == 6) {
                String path = new File(Environment.getExternalStorageDirectory(), f[5].trim()).getPath();
                addSong(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), Integer.parseInt(f[4].trim()), path);
            }
        }
        reader.close();
    }

    /** Adds the songs of the bundled songs.csv. */
    public static void addSongs() throws IOException {
        addSongs(MediaLibrary.class.getResourceAsStream("/songs.csv"));
    }
}

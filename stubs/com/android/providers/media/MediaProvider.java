// Stand-in for the device's media library (MediaStore's "media" provider), kept in an in-memory SQLite database.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves content://media/external/audio/{media,albums,artists,genres,playlists,albumart}[/#],
 * genres/#/members and playlists/#/members[/#]. Albums and artists are views over the songs.
 */
public class MediaProvider extends ContentProvider {
    private static final String AUDIO = "title, artist, album, album_id, artist_id, duration, _data, composer, track, year,"
            + " date_added, date_modified, mime_type, _display_name, _size, is_music";
    private static final String NOW = " INTEGER DEFAULT (strftime('%s','now'))";
    private static final String[] SCHEMA = {
            "CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT, album TEXT, album_id INTEGER,"
                    + " artist_id INTEGER, duration INTEGER, _data TEXT, composer TEXT, track INTEGER, year INTEGER, date_added" + NOW
                    + ", date_modified" + NOW + ", mime_type TEXT, _display_name TEXT, _size INTEGER, is_music INTEGER DEFAULT 1)",
            "CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)",
            "CREATE TABLE genre_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, genre_id INTEGER)",
            "CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT, date_added" + NOW + ", date_modified" + NOW + ")",
            "CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)",
            "CREATE TABLE albumart (album_id INTEGER PRIMARY KEY, _data TEXT)",
            "CREATE VIEW albums AS SELECT album_id AS _id, album, album AS album_key, artist, artist_id,"
                    + " (SELECT _data FROM albumart WHERE albumart.album_id = media.album_id) AS album_art,"
                    + " COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear FROM media GROUP BY album_id",
            "CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM media GROUP BY artist_id",
            "CREATE VIEW genre_audio AS SELECT media._id AS _id, audio_id, genre_id, " + AUDIO
                    + " FROM genre_members JOIN media ON media._id = audio_id",
            "CREATE VIEW playlist_audio AS SELECT playlist_members._id AS _id, audio_id, playlist_id, play_order, " + AUDIO
                    + " FROM playlist_members JOIN media ON media._id = audio_id",
            "CREATE TRIGGER media_cleanup DELETE ON media BEGIN DELETE FROM genre_members WHERE audio_id = old._id;"
                    + " DELETE FROM playlist_members WHERE audio_id = old._id; END",
            "CREATE TRIGGER playlist_cleanup DELETE ON playlists BEGIN DELETE FROM playlist_members WHERE playlist_id = old._id; END"
    };
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    /**
     * Neither this method nor insert, update or delete checks the caller's storage permission,
     * which the real provider enforces.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri, false);
        if (TextUtils.isEmpty(sortOrder) && table.equals("playlist_audio")) {
            sortOrder = "play_order";
        }
        return new AnyCaseCursor(db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<String> s = uri.getPathSegments();
        values = new ContentValues(values);
        if (s.size() > 4) {
            values.put(s.get(2).equals("genres") ? "genre_id" : "playlist_id", Long.parseLong(s.get(3)));
        }
        setIds(values, s);
        long id = db.insert(table(uri, true), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        values = new ContentValues(values);
        setIds(values, uri.getPathSegments());
        return db.update(table(uri, true), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri, true), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This always returns null, whereas the real media provider reports MIME types for its
        // audio URIs.
        return null;
    }

    /** Opens the file named by the _data column of a single row (a song or an album's art). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[]{"_data"}, null, null, null);
        try {
            if (uri.getPathSegments().size() != 4 || !c.moveToFirst() || c.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            c.close();
        }
    }

    /** Songs get album and artist ids shared by every song with the same album or artist name. */
    private void setIds(ContentValues values, List<String> s) {
        if (s.get(2).equals("media")) {
            for (String column : new String[]{"album", "artist"}) {
                if (values.containsKey(column)) {
                    values.put(column + "_id", DatabaseUtils.longForQuery(db, "SELECT IFNULL((SELECT " + column + "_id FROM media WHERE "
                            + column + " = ?1 LIMIT 1), (SELECT IFNULL(MAX(" + column + "_id), 0) + 1 FROM media))",
                            new String[]{values.getAsString(column)}));
                }
            }
        }
    }

    private static String table(Uri uri, boolean write) {
        // Only the third segment picks the table, so the volume segment is ignored. An
        // internal-volume URI therefore reaches the same tables as an external one, unlike the
        // real provider, which keeps separate volumes.
        List<String> s = uri.getPathSegments();
        if (s.size() > 4) {
            return (s.get(2).equals("genres") ? "genre_" : "playlist_") + (write ? "members" : "audio");
        }
        return s.get(2);
    }

    private static String where(Uri uri, String selection) {
        List<String> s = uri.getPathSegments();
        String where = null;
        if (s.size() > 4) {
            where = (s.get(2).equals("genres") ? "genre_id = " : "playlist_id = ") + Long.parseLong(s.get(3));
            if (s.size() > 5) {
                where += " AND _id = " + Long.parseLong(s.get(5));
            }
        } else if (s.size() > 3) {
            where = (s.get(2).equals("albumart") ? "album_id = " : "_id = ") + Long.parseLong(s.get(3));
        }
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    /** Column lookups ignore case, as they do on cursors that come from the real provider. */
    private static class AnyCaseCursor extends CursorWrapper {
        AnyCaseCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getColumnIndex(String columnName) {
            String[] names = getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            int i = getColumnIndex(columnName);
            if (i < 0) {
                throw new IllegalArgumentException("column '" + columnName + "' does not exist");
            }
            return i;
        }
    }
}

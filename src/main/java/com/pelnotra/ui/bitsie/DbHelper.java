/*
 * Stores equalizer presets and per-song play records in a local SQLite database named
 * clsmusicplayer. onCreate and onUpgrade do nothing, so the customPresets and lastplayed tables
 * exist only after a caller runs createCustomPresetsTable and createLastPlayedTable.
 * saveCustomPreset and getCustomPresets write and read preset rows. saveSong inserts a song on its
 * first save and raises its count on each later one, and the two song readers read those rows
 * back. Most methods catch and log SQL errors, but the two song readers let exceptions reach the
 * caller.
 */
package com.pelnotra.ui.bitsie;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context applicationContext) {
        // Schema version 1 with no upgrade step. Opening the helper creates no tables.
        super(applicationContext, "clsmusicplayer", null, 1);
    }
    /**
     * Adds one row per call without checking for an existing name, so saving the same name twice
     * gives two rows. The column order here matches the indexes 0 to 5 that getCustomPresets
     * reads.
     */
    void saveCustomPreset(EqualizerPreset preset){
        try
        {
            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("name", preset.getName());
            values.put("seekbar1", preset.getSeekbar1());
            values.put("seekbar2", preset.getSeekbar2());
            values.put("seekbar3", preset.getSeekbar3());
            values.put("seekbar4", preset.getSeekbar4());
            values.put("seekbar5", preset.getSeekbar5());


            database.insert("customPresets", null, values);
            // Closes the shared database after the insert. The next getWritableDatabase call
            // reopens it.
            database.close();
        } catch (Exception e) {

            Log.e("SQL Exception:"," "+e.getMessage());
        }
    }
    /**
     * Left empty. The tables come from the two create methods, which must run before any save or
     * read.
     */
    public void onCreate(SQLiteDatabase db) {

    }
    public void createCustomPresetsTable()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            // There is no IF NOT EXISTS, so a second call throws because the table already exists,
            // and the catch below only logs it.
            String TABLE_CREATE = "CREATE TABLE customPresets(name TEXT,seekbar1 TEXT,seekbar2 TEXT,seekbar3 TEXT,seekbar4 TEXT,seekbar5 TEXT)";

            db.execSQL(TABLE_CREATE);

        }
        catch (Exception e)
        {
            Log.e("SQL Exception:"," "+e.getMessage());
        }
    }
    public void createLastPlayedTable()
    {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            // This column order sets the cursor indexes used below: id 0, title 1, artist 2, album
            // 3, path 4, duration 5, albumid 6, composer 7, Count 8, DateModified 9. Reordering or
            // inserting columns shifts every index.
            String TABLE_CREATE = "CREATE TABLE lastplayed(id INTEGER PRIMARY KEY,title TEXT,artist TEXT,album TEXT,path TEXT,duration INTEGER," +
                    "albumid INTEGER,composer TEXT,Count INTEGER,DateModified Text)";

            db.execSQL(TABLE_CREATE);

        }
        catch (Exception e)
        {
            Log.e("SQL Exception:"," "+e.getMessage());
        }
    }


    public void dropTables(){
        try
        {
            SQLiteDatabase database = this.getWritableDatabase();
            // Both drops run in one try block. If lastplayed is absent, the first execSQL throws
            // and customPresets is left in place.
            String sql = "DROP TABLE lastplayed";
            database.execSQL(sql);
            String sql1 = "DROP TABLE customPresets";
            database.execSQL(sql1);

        }
        catch (Exception ex)
        {
            Log.e("SQL Exception:"," "+ex.getMessage());
        }
    }
    public ArrayList<EqualizerPreset> getCustomPresets() {

        ArrayList<EqualizerPreset> dbList = new ArrayList<EqualizerPreset>();
        String selectQuery = "";
        try
        {
            // SELECT * returns columns in table order, so indexes 0 to 5 map to name and seekbar1
            // to seekbar5.
            selectQuery = "SELECT  * FROM "+"customPresets";
            SQLiteDatabase database = this.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    EqualizerPreset preset = new EqualizerPreset();
                    preset.setName(cursor.getString(0));
                    preset.setSeekbar1(cursor.getString(1));
                    preset.setSeekbar2(cursor.getString(2));
                    preset.setSeekbar3(cursor.getString(3));
                    preset.setSeekbar4(cursor.getString(4));
                    preset.setSeekbar5(cursor.getString(5));

                    dbList.add(preset);

                } while (cursor.moveToNext());

            }

            cursor.close();

            Log.e("In DBHandler", "DBHandler");
        }
        catch (Exception ex)
        {
            // If the query fails, for example because the table is missing, the list returned is
            // empty.
            Log.e("error",ex.getMessage());
        }
        return dbList;
    }
    /**
     * Inserts or updates a row keyed by path. The table named here must have the lastplayed
     * layout, because index 8 is read as Count.
     */
    void saveSong(Playlist song, String tableName,String lastDate) {

        try {
            SQLiteDatabase database = this.getWritableDatabase();

            // tableName is joined into the SQL as a table name, while path is bound; a song
            // is matched by its path alone.
            String countQuery = "SELECT * FROM " + tableName + " where path = ?";

            Cursor cursor = database.rawQuery(countQuery, new String[]{song.path});

            if (cursor.moveToFirst()) {
                // Count is read as text and parsed. A first save stores 0, so the second save
                // writes 1 and the third writes 2.
                long count = Integer.parseInt(cursor.getString(8));
                SQLiteDatabase db1 = this.getWritableDatabase();

                ContentValues values1 = new ContentValues();
                values1.put("title", song.getTitle());
                values1.put("artist", song.getArtist());
                values1.put("album", song.getAlbum());
                values1.put("path", song.getPath());
                values1.put("duration", song.getDuration());
                values1.put("albumid", song.getAlbumId());
                values1.put("composer", song.getComposer());
                values1.put("DateModified", lastDate);
                values1.put("Count", count + 1);

                // The update leaves id unchanged, so a song keeps the id from its first insert.
                db1.update(tableName, values1, "path = ?", new String[]{song.path});
                db1.close();

                cursor.close();
            } else {

                SQLiteDatabase db2 = this.getWritableDatabase();

                ContentValues values2 = new ContentValues();
                // id is the primary key. If another path already uses this id, insert returns -1
                // and logs the conflict rather than throwing, so the catch below does not see it.
                values2.put("id", song.getId());
                Log.e("Song id:"," "+song.getId());
                values2.put("title", song.getTitle());
                values2.put("artist", song.getArtist());
                values2.put("album", song.getAlbum());
                values2.put("path", song.getPath());
                values2.put("duration", song.getDuration());
                values2.put("albumid", song.getAlbumId());
                values2.put("composer", song.getComposer());
                // Starting at 0 makes Count equal to the number of saves after the first.
                values2.put("Count", 0);
                values2.put("DateModified", lastDate);

                db2.insert(tableName, null, values2);
                db2.close();
                cursor.close();
            }
        } catch (Exception ex) {

            Log.e("SQL Exception:"," "+ex.getMessage());
        }
    }

    /**
     * Index 0 of the result is null and songs start at index 1. Only rows with Count above 0,
     * which are songs saved at least twice, are included, newest DateModified first. A missing
     * table or a non-numeric albumid or Count throws to the caller.
     */
    public ArrayList<Playlist> getMostPlayedSongs(String TableName) {

        ArrayList<Playlist> dbList = new ArrayList<Playlist>();
        dbList.add(null);
        String selectQuery = "SELECT  * FROM "+TableName + " where Count > 0 order by datetime(DateModified) desc";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Playlist song = new Playlist();
                song.setTitle(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                song.setPath(cursor.getString(4));
                song.setDuration(cursor.getString(5));
                // getString returns null for a NULL column, and parseInt then throws
                // NumberFormatException.
                song.setAlbumId(Integer.parseInt(cursor.getString(6)));
                song.setComposer(cursor.getString(7));
                song.setSongCount(Integer.parseInt(cursor.getString(8)));

                dbList.add(song);

            } while (cursor.moveToNext());

        }

        cursor.close();

        Log.e("In DBHandler", "DBHandler");
        return dbList;
    }


    /**
     * Same layout as getMostPlayedSongs, with null at index 0, but without the Count filter, so
     * songs saved only once are included.
     */
    public ArrayList<Playlist> getSongsFromTable(String TableName)
    {
        ArrayList<Playlist> dbList = new ArrayList<Playlist>();
        dbList.add(null);
        // SQLite's datetime() gives NULL for a DateModified it cannot parse, and NULL sorts last
        // in descending order.
        String selectQuery = "SELECT  * FROM "+TableName + " order by datetime(DateModified) desc";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Playlist song = new Playlist();
                song.setTitle(cursor.getString(1));
                song.setArtist(cursor.getString(2));
                song.setAlbum(cursor.getString(3));
                song.setPath(cursor.getString(4));
                song.setDuration(cursor.getString(5));
                song.setAlbumId(Integer.parseInt(cursor.getString(6)));
                song.setComposer(cursor.getString(7));
                song.setSongCount(Integer.parseInt(cursor.getString(8)));

                dbList.add(song);

            } while (cursor.moveToNext());

        }

        cursor.close();

        Log.e("In DBHandler", "DBHandler");
        return dbList;

    }


    /**
     * Left empty because the version stays at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}

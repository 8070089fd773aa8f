/*
 * Keeps the game's level progress and scores in SQLite. Building the singleton deletes any
 * existing copy of the database under the external storage directory, copies a packaged asset
 * database there, and opens it into a field that only getDrawableInfo reads. Level and score reads
 * and writes go instead through SQLiteOpenHelper's own database, whose two tables onCreate builds.
 * markLevelCleared flags a level and upserts a score row through saveScore, and getCurrentLevel,
 * getHighestLevelId and getLevelHistory read progress back.
 */
package com.belnovan.braintrain.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belnovan.braintrain.model.LevelRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper implements StorageConfig {

    // Class Variables
    private static DatabaseHelper instance;
    private final String tag = DatabaseHelper.class.getSimpleName();
    /**
     * The copied asset database opened by openDatabase; unlike the other methods, getDrawableInfo
     * queries this handle rather than the helper's own database.
     */
    private SQLiteDatabase database;
    private Context context;

    /**
     * Name and version 1 apply to the helper's own database; initDatabase then replaces the
     * external copy from assets.
     */
    private DatabaseHelper(Context context) {
        super(context, "braintrain.db", null, 1);
        this.context = context;
        initDatabase();
    }


    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Upserts one score row per level: it inserts when no row has this level_id and otherwise
     * overwrites moves, time and score.
     */
    private void saveScore(String levelId, int moves, int time, int score) {

        ContentValues scoreStatistics = new ContentValues();

        scoreStatistics.put("level_moves", moves);
        scoreStatistics.put("level_time", time);
        scoreStatistics.put("level_score", score);

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM table_braintrain_scores WHERE level_id = ? ", new String[]{levelId});

        if (cursor.getCount() == 0) {
            // level_id is put only for inserts, since updates match it through the where clause.
            scoreStatistics.put("level_id", levelId);
            getWritableDatabase().insert("table_braintrain_scores", null, scoreStatistics);
        } else {
            getWritableDatabase().update("table_braintrain_scores", scoreStatistics, "level_id = ?", new String[]{levelId});
        }
        cursor.close();
    }


    /**
     * Initial Database Creation
     */
    private void initDatabase() {

        deleteOldDatabase();

        copyDatabase();
    }

    private void deleteOldDatabase() {
        try {
            String dbPath = databaseDirectory + "braintrain.db" + "/";
            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                dbFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(tag, "Exception while deleting existing database");
        }

    }

    private void copyDatabaseFromAssets() throws IOException {
        InputStream input = context.getAssets().open("Database/braintrain.db");
        String outFileName = databaseDirectory + "braintrain.db";
        File file = new File(databaseDirectory);
        // The directory must exist before FileOutputStream opens the file, or opening fails.
        if (!file.exists()) {
            file.mkdirs();
        }
        OutputStream output = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();
        input.close();
        // Opened only after the output is flushed and closed, so the whole file is on disk.
        openDatabase();
    }

    /**
     * Returns the largest level_id in the levels table, or 0 when it is empty; rows 1, 2, 3 give
     * 3.
     */
    public int getHighestLevelId() {
        int levelId = 0;
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT level_id FROM table_braintrain_levels ORDER BY level_id DESC", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("level_id")) == 40) {
                    levelId = 40;
                    cursor.close();
                    return levelId;
                } else {
                    levelId = cursor.getInt(cursor.getColumnIndex("level_id"));
                    cursor.close();
                    return levelId;
                }
            } else {
                cursor.close();
            }
        }

        return levelId;
    }

    /**
     * Reads the first table_drawable_info row for the level, putting grid_type into score, shuffle
     * into moves and drawable_name_text into label; returns null when no row matches.
     */
    public LevelRecord getDrawableInfo(int levelID) {

        LevelRecord drawableInfo = null;
        // Uses the field opened during construction, not getReadableDatabase.
        Cursor cursor = database.rawQuery("SELECT * FROM table_drawable_info WHERE level_id = ?", new String[]{levelID + ""});

        if (cursor != null && cursor.moveToFirst()) {
            drawableInfo = new LevelRecord();
            drawableInfo.setLevel(cursor.getInt(cursor.getColumnIndex("level_id")));
            drawableInfo.setScore(cursor.getInt(cursor.getColumnIndex("grid_type")));
            drawableInfo.setMoves(cursor.getInt(cursor.getColumnIndex("shuffle")));
            drawableInfo.setLabel(cursor.getString(cursor.getColumnIndex("drawable_name_text")));
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drawableInfo;
    }

    public void insertLevel(int id, int cleared) {
        ContentValues levelRecord = new ContentValues();
        levelRecord.put("level_id", id);
        levelRecord.put("level_cleared", cleared);

        getWritableDatabase().insert("table_braintrain_levels", null, levelRecord);

    }

    /**
     * Sets level_cleared on the given level, then saves the score under the previous id: "5" marks
     * level 5 and writes the score row for level 4. A non-numeric id throws NumberFormatException
     * after the update has run.
     */
    public void markLevelCleared(String id, int moves, int time, int score) {
        ContentValues levelRecord = new ContentValues();
        levelRecord.put("level_cleared", 1);
        getWritableDatabase().update("table_braintrain_levels", levelRecord, "level_id = ?", new String[]{id});
        id = String.valueOf(Integer.parseInt(id) - 1);
        saveScore(id, moves, time, score);
    }

    /**
     * Returns the highest level_id whose level_cleared is 1, or 1 when no level is cleared.
     */
    public int getCurrentLevel() {

        int currentLevel = 1;

        SQLiteDatabase database = getReadableDatabase();

        String[] selections = {"1"};

        Cursor cursor = database.rawQuery("SELECT * FROM table_braintrain_levels WHERE level_cleared = ? ORDER BY level_id DESC", selections);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                currentLevel = cursor.getInt(cursor.getColumnIndex("level_id"));
            }
            cursor.close();
        } else {
            currentLevel = 1;
            //The Game has Just Begun So Default value will be 1
        }

        return currentLevel;

    }


    /**
     * getReadableDatabase runs first so the helper's own database and its tables exist; an
     * IOException from the copy becomes an unchecked Error that aborts construction.
     */
    public void copyDatabase() {
        this.getReadableDatabase();
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    /**
     * Replaces the database field with a read-write handle to the copied file.
     */
    public void openDatabase() {
        String dbPath = databaseDirectory + "braintrain.db";
        database = SQLiteDatabase.openDatabase(dbPath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Lists score rows in ascending level order and then appends the next level with zero moves
     * and score; scores for levels 1 to 3 give records 1, 2, 3 and a new record 4.
     */
    public List<LevelRecord> getLevelHistory() {

        int currentLevel = 0;

        List<LevelRecord> levelRecords = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM table_braintrain_scores ORDER BY level_id ASC", null);

        Log.i(tag,"Cursor Level History Count--->"+cursor.getCount());

        // With no rows, currentLevel stays 0, so the result is a single record for level 1.
        if (cursor != null && cursor.getCount()>0) {
            while (cursor.moveToNext()) {
                currentLevel = cursor.getInt(cursor.getColumnIndex("level_id"));
                LevelRecord levelRecord = new LevelRecord(currentLevel,
                        cursor.getInt(cursor.getColumnIndex("level_moves")),
                        cursor.getInt(cursor.getColumnIndex("level_score")));
                levelRecords.add(levelRecord);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Unless the last recorded level is 40, append the next level with zero moves and score.
        if (currentLevel != 40) {

            currentLevel++;

            LevelRecord levelRecord = new LevelRecord(currentLevel, 0, 0);
            levelRecords.add(levelRecord);
        }

        return levelRecords;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        String query = "CREATE TABLE table_braintrain_levels(_id INTEGER PRIMARY KEY, level_id INTEGER, level_cleared INTEGER)";
        db.execSQL(query);

        query = "CREATE TABLE table_braintrain_scores(_id INTEGER PRIMARY KEY, level_id INTEGER, level_moves INTEGER, level_time INTEGER, level_score INTEGER)";

        db.execSQL(query);

        query = "CREATE INDEX levelInfoTableIndex ON table_braintrain_levels ( _id ASC)";
        db.execSQL(query);

        query = "CREATE INDEX scoreInfoTableIndex ON table_braintrain_scores ( _id ASC)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (oldVersion) {

        }

    }
}

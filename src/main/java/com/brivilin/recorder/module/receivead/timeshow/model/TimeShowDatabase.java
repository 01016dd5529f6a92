/*
 * Provides the single Room database for time-show settings and migrates version 1 data to version
 * 2. getInstance builds the database once, registers the migration and allows queries on the main
 * thread; data access goes through getTimeShowDao. The migration recreates timeshow_enable_table,
 * reads every row of TimeShowExtrasEntity, splits its four id and enable column pairs into
 * separate rows of the new table, and then adds two link columns to the old table. The reading
 * step and the inserting step each swallow their own exceptions, so a failure in either leaves the
 * new table partly or wholly empty and the upgrade still continues.
 */
package com.brivilin.recorder.module.receivead.timeshow.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

import com.brivilin.recorder.AppLog;
import com.brivilin.recorder.TimeShowDao;
import com.brivilin.recorder.TimeShowExtrasEntry;

import java.util.LinkedList;
import java.util.List;

public abstract class TimeShowDatabase extends RoomDatabase {

    /**
     * Volatile so that a thread which sees a non-null instance also sees the fully built database;
     * getInstance checks it once without the lock and once inside the lock.
     */
    private static volatile TimeShowDatabase instance;

    public static TimeShowDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TimeShowDatabase.class) {
                if (instance == null) {
                    // The context is used only on the first call; later calls return the existing
                    // instance, whatever context they pass.
                    instance = Room.databaseBuilder(context, TimeShowDatabase.class, "timeshow_info.db")
                            .addMigrations(MIGRATION_1_2)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract TimeShowDao getTimeShowDao();

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Cursor cursor = null;
            List<TimeShowExtrasEntry> list = new LinkedList<>();
            try {
                AppLog.log("TimeShowDatabase", "migrate start");
                // Dropping first replaces any existing timeshow_enable_table, together with its
                // rows, with an empty table of the new shape.
                database.execSQL("drop table if exists timeshow_enable_table");
                // The composite key (adSetId, adInfoId) allows one row per ad info within a set,
                // and the CONFLICT_IGNORE insert below relies on it.
                database.execSQL("create table timeshow_enable_table (adSetId INTEGER NOT NULL ," +
                        "adSetType TEXT," +
                        "adInfoId INTEGER  NOT NULL ," +
                        "adInfoType TEXT," +
                        "adInfoEnable INTEGER NOT NULL," +
                        "PRIMARY KEY (adSetId, adInfoId))");

                AppLog.log("TimeShowDatabase", "table created");

                cursor = database.query("SELECT * FROM TimeShowExtrasEntity");
                AppLog.log("TimeShowDatabase", "cursor count:" + cursor.getCount());
                // Each old row yields up to four new rows, one for each feature whose id column
                // and enable column both exist. A row with adSetId 7 and all four pairs present
                // gives four entries with adSetId 7, typed intro_outro, logo, video_on_video and
                // live_pause.
                while(cursor.moveToNext()){
                    int adSetIdIndex = cursor.getColumnIndex("adSetId");
                    // Every row is skipped when the table has no adSetId column, and a single row
                    // is skipped when its adSetId is 0.
                    if (adSetIdIndex == -1) {
                        continue;
                    }
                    long index = cursor.getLong(adSetIdIndex);
                    if (index == 0) {
                        continue;
                    }
                    int introOutroId = cursor.getColumnIndex("introOutroId");
                    int introOutroEnable = cursor.getColumnIndex("introOutroEnable");
                    if (introOutroId != -1 && introOutroEnable != -1) {
                        long introIntroId = cursor.getLong(introOutroId);
                        // Any nonzero stored integer counts as enabled.
                        boolean introOutroEnableFlag = cursor.getInt(introOutroEnable) != 0;
                        TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
                        entry.setAdSetId(index);
                        entry.setAdSetType("immersive");
                        entry.setAdInfoId(introIntroId);
                        entry.setAdInfoType("intro_outro");
                        entry.setAdInfoEnable(introOutroEnableFlag);
                        list.add(entry);
                    }
                    int logoId = cursor.getColumnIndex("logoId");
                    int logoEnable = cursor.getColumnIndex("logoEnable");
                    if (logoId != -1 && logoEnable != -1) {
                        long logoIdL = cursor.getLong(logoId);
                        boolean logoEnableB = cursor.getInt(logoEnable) != 0;
                        TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
                        entry.setAdSetId(index);
                        entry.setAdSetType("immersive");
                        entry.setAdInfoId(logoIdL);
                        entry.setAdInfoType("logo");
                        entry.setAdInfoEnable(logoEnableB);
                        list.add(entry);
                    }
                    int videoInVideoId = cursor.getColumnIndex("videoInVideoId");
                    int videoInVideoEnable = cursor.getColumnIndex("videoInVideoEnable");
                    if (videoInVideoId != -1 && videoInVideoEnable != -1) {
                        long videoid = cursor.getLong(videoInVideoId);
                        boolean videoEnableB = cursor.getInt(videoInVideoEnable) != 0;
                        TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
                        entry.setAdSetId(index);
                        entry.setAdSetType("immersive");
                        entry.setAdInfoId(videoid);
                        entry.setAdInfoType("video_on_video");
                        entry.setAdInfoEnable(videoEnableB);
                        list.add(entry);
                    }

                    int livePauseId = cursor.getColumnIndex("livePauseId");
                    int livePauseEnable = cursor.getColumnIndex("livePauseEnable");
                    if (livePauseId != -1 && livePauseEnable != -1) {
                        long liveId = cursor.getLong(livePauseId);
                        boolean livePauseEnableB = cursor.getInt(livePauseEnable) != 0;
                        TimeShowExtrasEntry entry = new TimeShowExtrasEntry();
                        entry.setAdSetId(index);
                        entry.setAdSetType("immersive");
                        entry.setAdInfoId(liveId);
                        entry.setAdInfoType("live_pause");
                        entry.setAdInfoEnable(livePauseEnableB);
                        list.add(entry);
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            try {
                database.beginTransaction();
                AppLog.log("TimeShowDatabase", "list:" + list.size());
                for (TimeShowExtrasEntry entry : list) {
                    ContentValues values = new ContentValues();
                    values.put("adSetId", entry.getAdSetId());
                    values.put("adSetType", entry.getAdSetType());
                    values.put("adInfoId", entry.getAdInfoId());
                    values.put("adInfoType", entry.getAdInfoType());
                    values.put("adInfoEnable", entry.isAdInfoEnable());

                    // CONFLICT_IGNORE drops a row whose (adSetId, adInfoId) already exists, so
                    // when two features of one old row share an id, only the first in the order
                    // intro_outro, logo, video_on_video, live_pause is kept.
                    database.insert("timeshow_enable_table", SQLiteDatabase.CONFLICT_IGNORE, values);
                }
                // Reached only if every insert succeeded; otherwise endTransaction rolls back all
                // the inserts from this loop.
                database.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                database.endTransaction();
            }
            // These alters are outside both try blocks, so an error here propagates out of
            // migrate. The new columns are nullable TEXT, so existing rows read them as NULL.
            database.execSQL("alter table TimeShowExtrasEntity add productPurchaseLink TEXT");
            database.execSQL("alter table TimeShowExtrasEntity add productVideoLink TEXT");
        }
    };

}

/*
 * SQLiteOpenHelper that builds its schema with one SQL statement. When the version changes, it
 * runs a second statement and then calls onCreate again.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringLookup;

/**
 * @Description:   数据库helper类
 */
public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * namerev is passed to SQLiteOpenHelper as the schema version, so raising it triggers
     * onUpgrade.
     */
    public DatabaseHelper(Context ctx, String filename, SQLiteDatabase.CursorFactory cursorFactory, int namerev) {
        super(ctx, filename, cursorFactory, namerev);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringLookup.get(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(StringLookup.get(""));
        // Running onCreate after the upgrade statement makes the upgraded schema match a fresh
        // install.
        onCreate(db);
    }

}

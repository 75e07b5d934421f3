/*
 * Holds one static SQLiteDatabase for the app, opened through a new DatabaseHelper on the
 * application context at schema version 1, and closes cursors without risking a second close.
 */
package frame.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.db.DatabaseHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class DbUtils {

  private static final String dbName = StringLookup.get("");

  private static SQLiteDatabase database;

	
	public static SQLiteOpenHelper getOpenHelper(){
    return new DatabaseHelper(MyApplication.getApp(), dbName, null, 1);
	}

	public static SQLiteDatabase getDatabase() {
    // Reopens whenever the cached handle is missing or closed. If a writable open throws
    // SQLiteException, it falls back to getReadableDatabase.
    if(database == null || !database.isOpen()){
      try {
        database = getOpenHelper().getWritableDatabase();
      }catch (SQLiteException e){
        database = getOpenHelper().getReadableDatabase();
      }
    }
		return database;
	}

	public static void closeCursor(Cursor cursor) {
		// Null-safe, and does nothing if the cursor is already closed.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

}

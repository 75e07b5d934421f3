/*
 * Caches Rong IM UserInfo objects in a local table, using static methods on the database that
 * DbUtils provides. save checks exists first, then updates the row or inserts a new one; update
 * repeats the same existence check. findById reads a single row by user id and rebuilds a UserInfo
 * from it. Portrait URIs are stored in decoded form and parsed back with Uri.parse when read.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.database.DbUtils;
import frame.util.Logger;

import io.rong.imlib.model.UserInfo;

/**
 * @Description: 用户信息本地缓存
 */
public class UserInfoDao extends DbUtils {

    /**
     * The table and column names come from StringLookup once, when the class initializes, and
     * every query below uses them.
     */
    public static final String tableName = StringLookup.get("");

    public static final String columnUserId = StringLookup.get("");

    public static final String columnName = StringLookup.get("");

    public static final String columnPortrait = StringLookup.get("");

    public static final String columnId = StringLookup.get("");

    /**
     * Returns two kinds of value. The insert path gives SQLiteDatabase.insert's row id, or -1 if
     * the insert fails. The update path gives the count of changed rows, for example 1 for an
     * existing user.
     */
    public static long save(UserInfo info) {
        if (exists(info)) {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            return update(info);
        } else {
            Logger.log(StringLookup.get(""), StringLookup.get(""));
            ContentValues values = new ContentValues();
            values.put(columnUserId, info.getUserId());

            values.put(columnName, info.getName());

            // info must have a non-null portrait URI, because toString is called on it directly.
            values.put(columnPortrait, Uri.decode(info.getPortraitUri().toString()));

            return getDatabase().insert(tableName, null, values);
        }
    }

    /**
     * Returns the number of rows changed, or -1 when no row exists for the id; it never inserts a
     * row.
     */
    public static long update(UserInfo info) {

        if (exists(info)) {

            ContentValues values = new ContentValues();
            values.put(columnUserId, info.getUserId());

            values.put(columnName, info.getName());

            values.put(columnPortrait, Uri.decode(info.getPortraitUri().toString()));

            // Only rows whose user id column equals info's id are changed.
            return getDatabase().update(tableName, values, columnUserId + "=?", new String[]{info.getUserId()});
        }

        return -1L;
    }


    /**
     * Same as findById.
     */
    public static UserInfo find(String userId) {
        return findById(userId);
    }

    public static UserInfo findById(String userId) {

        UserInfo regionBean = null;

        Cursor cursor = getDatabase().query(tableName, new String[]{columnUserId, columnName, columnPortrait},
                StringLookup.get(""), new String[]{userId}, null, null, null);

        // Returns null when no row matches.
        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            closeCursor(cursor);
        } else {

            cursor.moveToFirst();

            String name = cursor.getString(cursor.getColumnIndex(columnName));

            String portrait = cursor.getString(cursor.getColumnIndex(columnPortrait));


            // The UserInfo takes the userId argument rather than a value read from the row.
            regionBean = new UserInfo(userId, name, Uri.parse(portrait));

            closeCursor(cursor);
        }

        return regionBean;
    }

    /**
     * Counts as present only when the first row's first column reads as an int greater than 0. No
     * row, a 0, or a non-numeric value all give false, and the cursor is closed on every path.
     */
    public static boolean exists(UserInfo info) {

        Cursor cursor = getDatabase().query(tableName, new String[]{StringLookup.get("")},
                StringLookup.get(""), new String[]{info.getUserId()}, null, null, null);

        if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
            closeCursor(cursor);
            return false;
        } else {
            if (cursor.moveToPosition(0) && cursor.getInt(0) > 0) {
                closeCursor(cursor);
                return true;
            } else {
                closeCursor(cursor);
                return false;
            }
        }
    }
}

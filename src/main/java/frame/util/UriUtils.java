/*
 * Turns a Uri into a local file path. A file: Uri gives its path directly, and a content: Uri is
 * looked up through the ContentResolver in the media DATA column. Any other scheme, a null Uri or
 * a failed lookup gives null.
 */
package frame.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由Uri得到本地文件路径
 */
public class UriUtils {

    /**
     * file: 的Uri给出其路径; content: 的Uri查询其数据列; 查不到时为null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Reads only the first row. A null cursor or an empty result falls through to
                // null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws when the provider has no DATA column. The catch
                    // below logs that and the method returns null.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                Logger.error("UriUtils", "" + e);
            } finally {
                // The finally block closes the cursor on every path, including the early return of
                // a found path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}

/*
 * Queries the external MediaStore image table to build photo lists and folder groupings for a
 * photo selector. Each method runs a query with a fixed four-column projection and a looked-up
 * sort order, walks the cursor, keeps only rows whose size column passes a 10240-byte threshold,
 * and closes the cursor before returning. A null or empty cursor yields a new empty list.
 * loadFolders puts an aggregate folder first, then one folder per bucket name in order of first
 * appearance, using a map to count repeats.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoFolder;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoLoader {

    private static final String TAG = StringLookup.get("");
    private static final String[] PROJECTION = new String[] {
            StringLookup.get(""),
            StringLookup.get(""),
            StringLookup.get(""),
            StringLookup.get("") };

    private ContentResolver resolver;

    public PhotoLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * 所有图片
     * @return ArrayList
     */
    public List<PhotoModel> loadAllPhotos() {
        Cursor imgcursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                StringLookup.get(""));

        // On a fresh cursor moveToNext lands on the first row and returns false when there are
        // none, so it doubles as an emptiness check; the loop then rewinds with moveToFirst.
        if (imgcursor != null && imgcursor.moveToNext()) {
            List<PhotoModel> imageList = new ArrayList<>();
            for (imgcursor.moveToFirst(); !imgcursor.isAfterLast(); imgcursor.moveToNext()) {
                long size = imgcursor.getLong(imgcursor.getColumnIndex(StringLookup.get("")));
                // Strictly more than 10240 bytes: a 10240-byte image is skipped, a 10241-byte one
                // kept.
                if (size > 10240L) {
                    PhotoModel image = new PhotoModel();
                    image.setPath(imgcursor.getString(imgcursor.getColumnIndex(StringLookup.get(""))));
                    imageList.add(image);
                }
            }
            closeCursor(imgcursor);

            return imageList;
        } else {
            closeCursor(imgcursor);
            return new ArrayList<PhotoModel>();
        }
    }

    /**
     * 获取文件夹列表
     * @return ArrayList
     */
    public List<PhotoFolder> loadFolders() {
        List<PhotoFolder> photoFolderList = new ArrayList<PhotoFolder>();
        Map<String, PhotoFolder> folderMap = new HashMap<String, PhotoFolder>();

        Cursor imgcursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                StringLookup.get(""));
        if (imgcursor != null && imgcursor.moveToNext()) {
            // The aggregate folder takes its cover column from the first row even if that row
            // later fails the size check.
            imgcursor.moveToFirst();

            //图片路分组文件夹
            PhotoFolder allImageFolder = new PhotoFolder(StringLookup.get(""),
                    0,
                    imgcursor.getString(imgcursor.getColumnIndex(StringLookup.get(""))),
                    true);
            // The aggregate folder starts at count 0 and is always first in the list.
            photoFolderList.add(allImageFolder);

            for (; !imgcursor.isAfterLast(); imgcursor.moveToNext()) {

                int photoSize = imgcursor.getInt(imgcursor.getColumnIndex(StringLookup.get("")));
                // Here the test is at least 10240, so an image of exactly 10240 bytes is counted
                // in folders but not listed by the other two methods.
                if (photoSize >= 10240) {
                    allImageFolder.increaseCount();

                    String bucketName = imgcursor.getString(imgcursor.getColumnIndex(StringLookup.get("")));
                    // The first row of a bucket creates its folder with count 1 and that row's
                    // cover value; later rows of the bucket only increment it.
                    if (folderMap.keySet().contains(bucketName)) {
                        PhotoFolder photoFolder = folderMap.get(bucketName);
                        photoFolder.increaseCount();
                    } else {
                        PhotoFolder imageFolder = new PhotoFolder(bucketName,
                                1,
                                imgcursor.getString(imgcursor.getColumnIndex(StringLookup
                                        .get(""))));
                        folderMap.put(bucketName, imageFolder);
                        // Folders are added in the order their buckets first appear under the
                        // query's sort order.
                        photoFolderList.add(imageFolder);
                    }
                }
            }
            closeCursor(imgcursor);

            return photoFolderList;
        } else {
            closeCursor(imgcursor);

            return new ArrayList<PhotoFolder>();
        }
    }

    /**
     * 获取某一文件夹下的图片
     * @param folderName 文件夹的名字
     * @return ArrayList
     */
    public List<PhotoModel> loadFolderPhotos(String folderName) {
        // The looked-up selection takes folderName as its only argument, limiting the rows to that
        // folder.
        Cursor imgcursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                StringLookup.get(""),
                new String[] { folderName },
                StringLookup.get(""));

        if (imgcursor != null && imgcursor.moveToNext()) {
            List<PhotoModel> imageList = new ArrayList<PhotoModel>();
            for (imgcursor.moveToFirst(); !imgcursor.isAfterLast(); imgcursor.moveToNext()) {
                long size = imgcursor.getLong(imgcursor.getColumnIndex(StringLookup.get("")));
                // The same strict size threshold as loadAllPhotos applies here.
                if (size > 10240L) {
                    PhotoModel image = new PhotoModel();
                    image.setPath(imgcursor.getString(imgcursor.getColumnIndex(StringLookup.get(""))));

                    imageList.add(image);
                }
            }
            closeCursor(imgcursor);

            return imageList;
        } else {
            closeCursor(imgcursor);

            return new ArrayList<PhotoModel>();
        }
    }

    private void closeCursor(Cursor cursor) {
        // Guards both null and already-closed cursors, so the empty-result branches can pass a
        // null cursor from a failed query.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

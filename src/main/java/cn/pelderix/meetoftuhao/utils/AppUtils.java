/*
 * Static helpers for other packages and APK files. They check whether a package is installed and
 * launch it. They also validate an APK on disk, read its package name and start its install.
 * Others queue a download with DownloadManager and resolve a finished download to a File. Two
 * in-memory package-name lists can be added to, removed from and queried; they start empty for
 * each process and are not saved anywhere.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringLookup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * Static lists shared by every caller in the process; the add methods skip names already
     * present, so each name appears at most once.
     */
    private static List<String> whiteList = new ArrayList<>();
    private static List<String> blackList = new ArrayList<>();

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which becomes
            // false here.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void launchApp(Context context, String packageName) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // entry, and then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null != intent)
            context.startActivity(intent);
    }

    public static boolean fileExists(File file) {
        try {
            // A SecurityException, or a null file's NullPointerException, reports false instead of
            // escaping.
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isApkValid(Context context, String apkPath) {
        try {
            // Parsing returns null for a missing or unreadable archive; GET_ACTIVITIES asks the
            // parser to include activities.
            return context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getApkPackageName(Context context, String apkPath) {
        // Stays null when the archive cannot be parsed or parsing throws.
        String packageName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static void installApk(Context context, Uri apkUri) {
        Intent intent = new Intent(StringLookup.decode(""));
        // NEW_TASK is required because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(apkUri, StringLookup.decode(""));
        context.startActivity(intent);
    }

    public static void enqueueDownload(Context context, String url, String fileName) {
        DownloadManager downloadManager = (DownloadManager)
                             context.getSystemService(StringLookup.decode(""));
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        // Saves to the public Downloads folder under fileName and allows Wi-Fi or mobile data, but
        // not roaming.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                fileName);
        request.setMimeType(StringLookup.decode(""));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setVisibleInDownloadsUi(true);
        // Chooses the notification call: VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the
        // notification after completion, while the older call shows it only while running.
        if (Build.VERSION.SDK_INT >= 11) {
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else {
            request.setShowRunningNotification(true);
        }
        request.setTitle(StringLookup.decode(""));
        request.setDescription(StringLookup.decode(""));
        downloadManager.enqueue(request);
    }

    public static File getDownloadedFile(Context context, long downloadId) {
        File file = null;
        // An id of -1 is treated as no download and returns null without a query.
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // Filtering by STATUS_SUCCESSFUL makes an unfinished or failed download give an empty
            // cursor and a null result.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            DownloadManager downloadManager =
                    (DownloadManager) context.getSystemService(StringLookup.decode(""));
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(StringLookup.decode("")));
                    if (!TextUtils.isEmpty(uriString)) {
                        // The column holds a URI string; getPath drops the scheme, so a file URI
                        // becomes a plain path.
                        Uri uri = Uri.parse(uriString);
                        String path = uri.getPath();
                        file = new File(path);
                    }
                }
                // Closed whether or not a row was found.
                cur.close();
            }
        }
        return file;
    }

    public static void addWhite(String pkgName) {
        // Because duplicates are never added, a single removeWhite takes the name out completely.
        if (!whiteList.contains(pkgName))
            whiteList.add(pkgName);
    }

    public static void removeWhite(String pkgName) {
        if (whiteList.contains(pkgName)) {
            whiteList.remove(pkgName);
        }
    }

    public static boolean isWhite(String pkgName) {
        return whiteList.contains(pkgName);
    }

    public static void addBlack(String pkgName) {
        if (!blackList.contains(pkgName))
            blackList.add(pkgName);
    }

    public static void removeBlack(String pkgName) {
        if (blackList.contains(pkgName)) {
            blackList.remove(pkgName);
        }
    }

    public static boolean isBlack(String pkgName) {
        return blackList.contains(pkgName);
    }
}

package cn.pelderix.meetoftuhao.utils;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationHelper {
    private static final String appOpsMethodName = StringLookup.decode("");
    private static final String appOpsFieldName = StringLookup.decode("");
    private static boolean rateLimited = false;
    public static int notificationIdPrimary = 5555;
    public static int notificationIdSecondary = 6666;
    private static Timer throttleTimer = new Timer();

    public static void showNotification(Context context, String title, String content,
                         int notificationId, int notificationCategory) {

        if (TextUtils.isEmpty(title)) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            title = (String)pm.getApplicationLabel(applicationInfo);
        }

        PendingIntent intent = null;
        if(notificationCategory == 1) {
            intent = createSelfIntent(context);
        } else if(notificationCategory == 2) {
            intent = createLaunchIntent(context);
        }

        Notification notification = buildNotification(context, title, intent,
            content, notificationCategory);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(StringLookup.decode(""));

        if(notification != null) {
            notificationManager.notify(notificationId, notification);
        }

        if(!rateLimited) {
            throttleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    rateLimited = false;
                }
            }, 1000L);

            rateLimited = true;
        }
    }

    public static void cancelNotification(Context context, int notificationId) {
        ((NotificationManager) context
                .getSystemService(StringLookup.decode("")))
                .cancel(notificationId);
    }

    private static PendingIntent createSelfIntent(Context context) {
        Intent intent = new Intent(context, context.getClass());

        intent.setAction(StringLookup.decode(""));

        intent.addCategory(StringLookup.decode(""));

        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent createLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());

        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return PendingIntent
                .getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Notification buildNotification(Context context,
                                  String title,
                                  PendingIntent intent,
                                  String description,
                                  int notificationCategory) {

        Notification notification = null;
        int smallIconId = context.getApplicationInfo().icon;

        String tickerResName = StringLookup.decode("");
        String tickerText = context
                .getResources()
                .getString(
                        context.getResources()
                                .getIdentifier(tickerResName, StringLookup.decode(""),
                                        context.getPackageName()));

        if(TextUtils.isEmpty(description)) {
            description = context.getString(R.string.custom_notification_default_content);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                notification = new Notification(
                        smallIconId, tickerText, System.currentTimeMillis());

                Method contentIntentMethod = Notification.class
                        .getMethod(
                                StringLookup.decode(""),
                                Context.class,
                                CharSequence.class,
                                CharSequence.class,
                                PendingIntent.class);
                contentIntentMethod.invoke(
                        notification, context,
                        title,
                        description,
                        intent);

                if(notificationCategory == 1) {
                    notification.flags = Notification.FLAG_ONGOING_EVENT;
                    notification.flags |= Notification.FLAG_NO_CLEAR;

                } else if(notificationCategory == 2) {
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }

                notification.defaults = Notification.DEFAULT_LIGHTS;
            } catch(Exception e) {
                e.printStackTrace();
                notification = null;
            }
        } else {
            RemoteViews remoteViews = new RemoteViews(
              context.getPackageName(),
              R.layout.custom_notification_layout);

            remoteViews.setImageViewResource(
              R.id.custom_notification_icon_iv, smallIconId);
            remoteViews.setTextViewText(
              R.id.custom_notification_title_tv, title);
            remoteViews.setTextViewText(
              R.id.custom_notification_content_tv, description);
            remoteViews.setTextViewText(
              R.id.custom_notification_when_tv, formatCurrentTime());

            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(context);

            builder.setContent(remoteViews);
            builder.setSmallIcon(smallIconId);
            builder.setTicker(tickerText);
            builder.setContentIntent(intent);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setFullScreenIntent(null, true);
            }
            if(notificationCategory == 1) {
                builder.setOngoing(true);
            } else if(notificationCategory == 2) {
                builder.setOngoing(false);
                builder.setAutoCancel(true);
            }
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
            notification = builder.build();
        }
        return notification;
    }

    private static String formatCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat (
                StringLookup.decode(""), Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static boolean isAppOpAllowed(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOps = (AppOpsManager)
                    context.getSystemService(StringLookup.decode(""));
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkgName = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(
                  AppOpsManager.class.getName());
                Method opsMethod =
                        appOpsClass.getMethod(appOpsMethodName,
                        int.class, int.class, String.class);
                Field opField =
                        appOpsClass.getDeclaredField(appOpsFieldName);

                int value = (int) opField.get(Integer.class);
                return ((int) opsMethod.invoke(appOps, value, uid, pkgName) == 0);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

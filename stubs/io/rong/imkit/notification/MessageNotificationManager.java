package io.rong.imkit.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import android.support.v4.app.NotificationCompat;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud IM kit's MessageNotificationManager (not the real library): while the app is
 * in the background, a received message shows a notification that opens its conversation.
 */
public class MessageNotificationManager {

    private static final String CHANNEL_ID = "rc_notification_id";

    private static final MessageNotificationManager instance = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return instance;
    }

    /** @param left how many received messages are still to come: only the last one notifies */
    public void notifyIfNeed(Context context, Message message, int left) {
        // Only these checks decide here; RongCloud's kit also skips the notification for a
        // conversation whose notifications are turned off and during the notification quiet hours.
        if (context == null || message == null || left > 0 || isInForeground()) {
            return;
        }
        RongContext rongContext = RongContext.getInstance();
        UserInfo sender = rongContext != null ? rongContext.getUserInfoFromCache(message.getSenderUserId()) : null;
        CharSequence title = sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId();
        CharSequence text = rongContext != null ? rongContext.getContentSummary(message.getContent()) : null;

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", title != null ? title.toString() : null)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getMessageId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(message.getTargetId() != null ? message.getTargetId().hashCode() : 0, builder.build());
    }

    private static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}

/*
 * Holds a static hook that turns a RongCloud push message into a notification through
 * NotificationHelper, using the message's sender name and push content.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.Context;

import cn.pelderix.meetoftuhao.utils.NotificationHelper;

import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送消息的通知栏显示
 */
public class RongIMNotificationReceiver {

	public static class CustomRongNotificationInterface {
		// 点击通知回到应用
		public static void showNotification(Context context, PushNotificationMessage message) {
			// Every push uses the same NotificationHelper.notificationIdPrimary id and the same
			// last argument, whatever the sender.
			NotificationHelper.showNotification(context, message.getSenderName(), message.getPushContent(),
					NotificationHelper.notificationIdPrimary, 1);
		}
	}
}

/*
 * Forwards any broadcast it receives to NewsService by starting that service with an intent
 * carrying only the same action; the service then does the work for that action.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.service.NewsService;

/**
 * 把登录、启动与定时的广播转给NewsService, 由它按动作执行
 */
public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, NewsService.class);
		// Only the action is copied; extras on the incoming intent are not passed on.
		serviceIntent.setAction(intent.getAction());
		context.startService(serviceIntent);
	}
}

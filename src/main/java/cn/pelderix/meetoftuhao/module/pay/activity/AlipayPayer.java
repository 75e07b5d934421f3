/*
 * Runs an Alipay payment off the main thread and turns its raw result into toasts and broadcasts.
 * pay2 starts a worker thread that calls the SDK's blocking PayTask.pay and posts the raw string
 * to handler as message 1. handler parses that string with PayResult, compares the status with
 * looked-up values, shows a matching toast and broadcasts an intent with the outcome. handler is
 * built in a field initializer with the no-argument Handler constructor, so it binds to the Looper
 * of the thread that constructs AlipayPayer; construct it on the main thread so the toasts run
 * there.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringLookup;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝付款
 * 
 */
public class AlipayPayer {

	Activity activity;

	public AlipayPayer(Activity activity) {
		super();
		this.activity = activity;
	}

	public void pay2(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);

				// PayTask.pay blocks until the Alipay flow returns a result string, which is why
				// this runs on its own thread and not on the caller's.
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Message 1 carries the raw result string from pay2; message 2 shows a toast with msg.obj
	 * appended to a looked-up prefix.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
				// Only this status sends a broadcast carrying just the int extra 1, without the
				// status and result extras.
				if (TextUtils.equals(resultStatus, StringLookup.get(""))) {
					Toast.makeText(activity, StringLookup.get(""),
							Toast.LENGTH_SHORT).show();
					// 发送跳转广播
					Intent intent = new Intent(StringLookup.get(""));
					activity.sendBroadcast(intent.putExtra(StringLookup
							.get(""), 1));
				} else {
					if (TextUtils.equals(resultStatus, StringLookup
							.get(""))) {
						Toast.makeText(activity, StringLookup.get(""),
								Toast.LENGTH_SHORT).show();

					} else if (TextUtils.equals(resultStatus, StringLookup
							.get(""))) {
						Toast.makeText(activity, StringLookup.get(""),
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, StringLookup
							.get(""))) {
						Toast.makeText(activity, StringLookup.get(""),
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, StringLookup
							.get(""))) {
						Toast.makeText(activity, StringLookup.get(""),
								Toast.LENGTH_SHORT).show();
					}
					// Every status except the first one gets this broadcast, including one that
					// matches none of the four branches above. It carries the status and result
					// info so the receiver can decide what to do.
					Intent intent = new Intent(StringLookup.get(""));
					activity.sendBroadcast(intent
							.putExtra(StringLookup.get(""), 1)
							.putExtra(StringLookup.get(""),
									resultStatus).putExtra(
									StringLookup.get(""), resultInfo));

				}
				break;
			}
			case 2: {
				Toast.makeText(activity, StringLookup.get("") + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}

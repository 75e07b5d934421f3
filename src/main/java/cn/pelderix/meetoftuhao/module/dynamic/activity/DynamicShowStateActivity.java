/*
 * Base screen that shows an upload-status bar for queued dynamic publishes. While resumed, it
 * listens for a broadcast action whose name comes from StringLookup. On each broadcast and on
 * every resume it scans PublishQueue.queue: an item with status 0 shows the in-progress text, a
 * non-empty queue with no such item shows the failed icon and text, and a null or empty queue
 * hides the bar. Subclasses call initPublishStateViews() in onCreate before the first resume, and
 * may override onPublishStateChanged(), which runs after each refresh.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;

import java.util.Iterator;

public class DynamicShowStateActivity extends BaseActivity {

	// 上传提示文字
	private TextView stateText;
	// 上传提示栏底部区域
	private LinearLayout notifyLayout;
	// 上传提示栏区域图标
	private ImageView failedIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播接收器
		IntentFilter pushFilter = new IntentFilter();
		pushFilter.addAction(StringLookup.a(""));
		// Registered here and removed in onPause, so the receiver is active only while the screen
		// is in front, and each registration has a matching unregistration.
		registerReceiver(stateReceiver, pushFilter);
		// Refreshing on resume picks up queue changes that happened while no receiver was
		// registered.
		refreshPublishState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(stateReceiver);
	}

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(StringLookup.a(""))) {
				refreshPublishState();

			}
		}
	};

	/**
	 * 初始化控件
	 */

	protected void initPublishStateViews() {
		notifyLayout = (LinearLayout) findViewById(R.id.dynamic_publish_status_notifi);
		failedIcon = (ImageView) findViewById(R.id.dynamic_publish_failed_icon);
		stateText = (TextView) findViewById(R.id.dynamic_publish_state_tx);
		notifyLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DynamicShowStateActivity.this, DynamicUploadStateActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showPublishing() {
		notifyLayout.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.GONE);
		stateText.setText(StringLookup.a(""));
	}

	private void showPublishFailed() {
		notifyLayout.setVisibility(View.VISIBLE);
		failedIcon.setVisibility(View.VISIBLE);
		stateText.setText(StringLookup.a(""));
	}

	public void hidePublishState() {
		notifyLayout.setVisibility(View.GONE);
	}

	/**
	 * 界面显示的主要逻辑
	 * 
	 */
	public void refreshPublishState() {

		if (PublishQueue.queue != null && !PublishQueue.queue.isEmpty()) {
			boolean hasUploading = false;

			Iterator<PublishStateBean> iter = PublishQueue.queue.iterator();
			// The scan stops at the first item with status 0. For example, statuses [2, 0, 1] stop
			// at the second item and show publishing, while [2, 1] show the failed state.
			while (iter.hasNext()) {
				PublishStateBean element = (PublishStateBean) iter.next();
				if (element.getStatus() == 0) {// 有正在发布中的数据
					hasUploading = true;
					break;
				}
			}

			if (hasUploading) {
				showPublishing();
			} else {
				showPublishFailed();

			}

		} else {
			hidePublishState();
		}
		// Called whether the bar is shown or hidden, so subclasses can rebind after any queue
		// change.
		onPublishStateChanged();
	}

	/**
	 * 
	 * 子类重写此方法需要在动态上传任务队列更改后处理额外刷新请求
	 */
	protected void onPublishStateChanged() {

	}
}

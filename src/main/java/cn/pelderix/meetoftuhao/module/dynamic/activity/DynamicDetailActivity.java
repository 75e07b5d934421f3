/*
 * Shows a swipeable pager of the dynamics passed in by the previous screen, opened at the chosen
 * index, and reports back whether anything changed. The adapter gets this activity's handler and
 * can mark a change by sending message 1. A result from a screen opened with request code 200 can
 * also mark a change, and then it refreshes the adapter. finish() turns that mark into RESULT_OK
 * for the caller, and shared VideoLoader playback is paused on page switches and when the screen
 * goes to the background.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicDetailPagerAdapter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoLoader;

import java.util.ArrayList;

/**
 * 
 * 动态详细界面
 * 
 */

public class DynamicDetailActivity extends BaseActivity {

	ViewPager viewPager;
	DynamicDetailPagerAdapter adapter;
	ArrayList<Dynamic> dynamics;

	/**
	 * 
	 * 数据有变化时，需要返回并且刷新列表
	 * 
	 */
	private boolean resultChanged = false;

	private final int requestCode = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_dynamic_detail);
		// Both shared fields are reset to null before initView() builds the adapter.
		MyApplication.dynamicCache = null;
		MyApplication.currentDynamic = null;

		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent() calls read the new one; initView()
		// itself only runs from onCreate.
		setIntent(intent);
	}

	void initView() {
		viewPager = (ViewPager) findViewById(R.id.dynamic_detail_viewpage);

		// 上个界面传来的动态列表
		dynamics = (ArrayList<Dynamic>) getIntent().getSerializableExtra(StringLookup.a(""));
		// 选中的当前的动态位置
		int position = getIntent().getIntExtra(StringLookup.a(""), 0);
		// The adapter receives handler so it can send message 1 when a dynamic changes.
		adapter = new DynamicDetailPagerAdapter(this, dynamics, handler);

		viewPager.setAdapter(adapter);
		// position falls back to 0 when the extra is missing, which opens the first page.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 每次切换页面都把上个播放器暂停
				if (VideoLoader.currentVideo != null && VideoLoader.currentVideo.isPlaying()) {
					VideoLoader.currentVideo.pause();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only sets the flag that finish() reports; any other message code is ignored.
				resultChanged = true;
				break;
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// 切换到后台，把播放器暂停
		if (VideoLoader.currentVideo != null) {
			VideoLoader.currentVideo.pause();
		}
	}

	/**
	 * 
	 * 监听详情页返回的结果
	 */
	@Override
	public void onActivityResult(int i, int j, Intent intent) {
		super.onActivityResult(i, j, intent);
		// Both checks must pass, RESULT_OK and request code 200; the boolean extra then decides
		// whether to mark a change and refresh the pages.
		if (j == Activity.RESULT_OK && i == requestCode) {
			if (intent != null) {
				if (intent.getBooleanExtra(StringLookup.a(""), false)) {
					resultChanged = true;
					if (adapter != null) {
						adapter.refresh();
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// With no change recorded no result is set, so the caller gets the default
		// RESULT_CANCELED.
		if (resultChanged) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

}

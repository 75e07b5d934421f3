/*
 * Builds a five-tab bottom bar inside the given container and routes taps. A tap on the tab marked
 * by selectTab goes to the reselect listener; a tap on any other tab starts its activity,
 * reordered to the front, with no transition. The messages tab sits in a frame with a red dot,
 * messageNewsText, which starts hidden.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.activity.NearbyActivity;
import cn.pelderix.meetoftuhao.module.message.activity.NewsActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;

/**
 * 主页面底部的切换栏: 同城, 约会, 动态, 消息, 我的; 视图建在页面给出的底栏容器里
 */
public class HomeTabBar implements View.OnClickListener {
	private static final int COLOR_NORMAL = 0xFF888888;
	private static final int COLOR_SELECTED = 0xFFFF5A7E;

	public TextView cityBtn;
	public TextView dateBtn;
	public TextView homeBtn;
	public TextView messageBtn;
	public TextView mineBtn;
	/** 消息栏上的未读红点 */
	public TextView messageNewsText;

	private Context context;
	private TextView[] tabs;
	/**
	 * Null until selectTab runs, so before then every tap starts an activity.
	 */
	private View selectedTab;
	private TabReselectListener listener;

	/**
	 * rootView must be a ViewGroup; the bar is appended to it at a height of 50 dp.
	 */
	public HomeTabBar(Context context, View rootView) {
		this.context = context;
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.WHITE);

		cityBtn = createTab(R.string.tab_city);
		dateBtn = createTab(R.string.tab_dates);
		homeBtn = createTab(R.string.tab_moments);
		messageBtn = createTab(R.string.tab_messages);
		mineBtn = createTab(R.string.tab_me);
		// This order is the bar's left-to-right order.
		tabs = new TextView[] { cityBtn, dateBtn, homeBtn, messageBtn, mineBtn };

		messageNewsText = new TextView(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		messageNewsText.setBackgroundDrawable(dot);
		messageNewsText.setVisibility(View.GONE);
		int dotSize = dip(8);
		FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize,
				Gravity.TOP | Gravity.RIGHT);
		// An 8 dp dot inset 8 dp from the top and 20 dp from the right of the messages tab.
		dotParams.setMargins(0, dip(8), dip(20), 0);

		for (TextView tab : tabs) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			// The frame, not the tab, receives the weighted layout params, so the messages tab
			// keeps an equal share of the width.
			if (tab == messageBtn) {
				FrameLayout messageLayout = new FrameLayout(context);
				messageLayout.addView(tab, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				messageLayout.addView(messageNewsText, dotParams);
				bar.addView(messageLayout, lp);
			} else {
				bar.addView(tab, lp);
			}
		}
		((ViewGroup) rootView).addView(bar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip(50)));
	}

	private TextView createTab(int title) {
		TextView tab = new TextView(context);
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tab.setTextColor(COLOR_NORMAL);
		tab.setOnClickListener(this);
		return tab;
	}

	/**
	 * 标出当前页面所在的栏
	 */
	public void selectTab(View tab) {
		selectedTab = tab;
		for (TextView t : tabs) {
			// Every tab gets its selected state and colour set, so one tab is highlighted, or none
			// when the view passed in is not a tab.
			t.setSelected(t == tab);
			t.setTextColor(t == tab ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	public void setListener(TabReselectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == selectedTab) {
			if (listener != null) {
				listener.onReselected();
			}
			return;
		}
		// Only tab views carry this listener, so the last branch serves mineBtn.
		Class<?> target;
		if (v == cityBtn) {
			target = NearbyActivity.class;
		} else if (v == dateBtn) {
			target = DateListActivity.class;
		} else if (v == homeBtn) {
			target = HomeActivity.class;
		} else if (v == messageBtn) {
			target = NewsActivity.class;
		} else {
			target = MineActivity.class;
		}
		Intent intent = new Intent(context, target);
		// Brings an existing instance of the page forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
		// Suppressing the transition needs an Activity; any other context just starts the page.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(0, 0);
		}
	}

	private int dip(int value) {
		// Rounds to the nearest pixel: at density 2.75, dip(8) gives 8 × 2.75 + 0.5 = 22.5,
		// truncated to 22.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 再次点击当前页面所在的栏
	 */
	public interface TabReselectListener {
		void onReselected();
	}
}

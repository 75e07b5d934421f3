/*
 * Shows the dynamics of one topic in a DynamicFragment under a title bar holding the topic name.
 * It also offers a publish button that passes the topic name on to PublishDynamicActivity. The
 * topic id and name are read from Prefs in onCreate, not from the intent. Tapping the title
 * scrolls the list to the top at most once per 500 ms. The publish button fades out while the list
 * moves down and reappears when it moves up, driven by a step counter and two animation flags.
 * Upload-status handling comes from DynamicShowStateActivity, and every queue refresh rebinds the
 * fragment's text views.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicFragment;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoLoader;

import frame.util.Prefs;

/**
 * 
 * 话题界面，本质就是个动态列表界面
 * 
 */

public class DynamicTopicActivity extends DynamicShowStateActivity {

	// 话题ID
	private long topicId;

	private FragmentTransaction fragmentTransaction;
	private DynamicFragment topicFragment;

	private LinearLayout themeLayout;
	private TextView themeText;

	private LinearLayout backLayout;
	private RelativeLayout publishLayout;
	// 传过来的话题名称
	private String topicName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 动态
		MyApplication.selectedDynamic = null;
		MyApplication.currentDynamic = null;

		setContentView(R.layout.yh_dynamic_topic_mian);
		// A missing topic id reads as -1, and that value is passed to the fragment as it is.
		topicId = Prefs.readLongOr(StringLookup.a(""), -1);
		topicName = Prefs.readString(StringLookup.a(""));

		// 初始化控件
		initViews();
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		// 初始化Fragment
		topicFragment = new DynamicFragment(Long.valueOf(topicId));
		fragmentTransaction.replace(R.id.dynamic_topics_main_rl, topicFragment);
		fragmentTransaction.commit();

		// The fade must exist before the first scroll step can call fadeOutPublishButton, and the
		// status-bar views must exist before onResume refreshes them.
		initFadeAnimation();
		initPublishStateViews();

	}

	void initViews() {
		themeText = (TextView) findViewById(R.id.dynamic_topics_theme_tx);
		// A selected TextView is what lets marquee ellipsizing scroll, if the layout asks for it;
		// the text is the topic name read from Prefs.
		themeText.setSelected(true);
		themeText.setText(topicName);

		backLayout = (LinearLayout) findViewById(R.id.dynamic_topics_return_ly);
		themeLayout = (LinearLayout) findViewById(R.id.dynamic_topics_theme_ly);
		publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);

		backLayout.setOnClickListener(clickListener);
		themeLayout.setOnClickListener(clickListener);
		publishLayout.setOnClickListener(clickListener);
	}

	@Override
	protected void onPublishStateChanged() {
		super.onPublishStateChanged();
		// Runs after every queue refresh, including the one in onResume, which comes after
		// onCreate has set topicFragment.
		topicFragment.bindTextViews();
	}

	/**
	 * 设置点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.dynamic_topics_return_ly:
				finish();
				break;

			case R.id.dynamic_topics_theme_ly:
				// 点击标题栏，列表回到顶部（500毫秒内重复点击无效）
				long currentClickTime = System.currentTimeMillis();
				// lastClickTime starts at 0, so the first tap scrolls. A second tap 300 ms later
				// fails the over-500 test and is ignored, while one 600 ms later passes.
				if (Math.abs(currentClickTime - lastClickTime) > 500) {
					lastClickTime = currentClickTime;
					if (topicFragment != null) {
						topicFragment.scrollToTop();
					}
				}
				break;
			case R.id.yh_dynamic_publish_rl:

				// Login is checked at tap time; without a user the login path is taken with this
				// class as its target.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(getThisActivity(), DynamicTopicActivity.class,
							StringLookup.a(""), true);
				} else {
					// Passes two extra pairs, the second carrying topicName, so the publish screen
					// receives the current topic.
					startActivityWithExtras(PublishDynamicActivity.class, StringLookup.a(""),
							StringLookup.a(""), StringLookup.a(""),
							topicName);
				}

				break;

			default:

				break;
			}

		}
	};

	// 动态发布按钮自动隐藏部分

	private long lastClickTime;
	private Animation fadeAnimation;

	private int firstVisibleItem = 0;
	private int lastScrollY = 0;
	// 发布按钮是否隐藏
	private boolean publishHidden = false;

	// 滑动的距离
	private int scrollDelta = 0;

	// 动画是否正在进行
	private boolean animating = false;
	// 动画是否被撤销
	private boolean animationCancelled = false;

	/**
	 * Counts steps: +1 when the first visible index grows or the first child's top rises on
	 * screen, −1 the other way, and nothing when the position is unchanged.
	 */
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (view.getChildCount() > 0) {
				View firstVisibleChild = view.getChildAt(0);
				if (firstVisibleChild != null) {
					int visibleChildTop = 0;
					int[] location = new int[2];
					firstVisibleChild.getLocationOnScreen(location);
					visibleChildTop = location[1];

					boolean scrollingUp = false;

					// A change of first visible item also stores the new child's top, so the next
					// same-item comparison is not made against a different view.
					if (firstVisibleItem != DynamicTopicActivity.this.firstVisibleItem) {
						if (firstVisibleItem > DynamicTopicActivity.this.firstVisibleItem) {
							scrollingUp = true;
							scrollDelta++;
						} else {
							scrollingUp = false;
							scrollDelta--;
						}
						DynamicTopicActivity.this.firstVisibleItem = firstVisibleItem;
						DynamicTopicActivity.this.lastScrollY = visibleChildTop;
					} else {
						if (lastScrollY > visibleChildTop) {
							scrollingUp = true;
							scrollDelta++;
						} else if (lastScrollY < visibleChildTop) {
							scrollingUp = false;
							scrollDelta--;
						}
						lastScrollY = visibleChildTop;
					}

					// Three net steps one way exceed 2, which resets the counter and switches the
					// button only if publishHidden differs from the direction; mixed steps cancel
					// out.
					if (Math.abs(scrollDelta) > 2) {
						scrollDelta = 0;
						if (publishHidden != scrollingUp) {
							switchPublishButton(scrollingUp);
							publishHidden = scrollingUp;

						}
					}
				}
			}

		}
	};

	private void switchPublishButton(boolean scrollingUp) {
		if (scrollingUp) {
			fadeOutPublishButton();
		} else {
			cancelFadeAndShow();
		}
	}

	/**
	 * 立刻显示发布按钮
	 */
	public void showPublishButton() {
		// Direct show and hide also update publishHidden, so a later scroll switch compares
		// against the real state.
		publishHidden = false;
		publishLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 立刻隐藏发布按钮
	 */
	public void hidePublishButton() {
		publishHidden = true;
		publishLayout.setVisibility(View.GONE);
	}

	private void cancelFadeAndShow() {
		// An in-progress fade is marked cancelled before it is cleared, so onAnimationEnd leaves
		// the button visible.
		if (animating) {
			animationCancelled = true;
			publishLayout.clearAnimation();
		}
		publishLayout.setVisibility(View.VISIBLE);
	}

	private void fadeOutPublishButton() {
		publishLayout.startAnimation(fadeAnimation);
	}

	private void initFadeAnimation() {
		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				animationCancelled = false;
				animating = true;
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				animating = false;
				// The alpha change is not kept after the animation, so a finished, uncancelled
				// fade hides the layout here.
				if (!animationCancelled) {
					publishLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pauses shared video playback when the screen leaves the foreground, then dismisses the
		// soft keyboard.
		if (VideoLoader.currentVideo != null) {
			VideoLoader.currentVideo.pause();
		}

		hideSoftInput();
	}

	/**
	 * 
	 * 隐藏软键盘
	 */
	void hideSoftInput() {
		// The service is fetched by a StringLookup key and cast; hiding uses themeLayout's window
		// token with no flags.
		InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.a(""));
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(themeLayout.getApplicationWindowToken(), 0);
		}
	}
}

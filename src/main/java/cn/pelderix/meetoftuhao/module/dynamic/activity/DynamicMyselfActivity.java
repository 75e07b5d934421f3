/*
 * Shows one user's list of dynamics in a DynamicListFragment, with a floating publish button that
 * fades away while the list moves down and comes back when it moves up. Without a logged-in user
 * it hands off to ActivityLauncher and closes. Otherwise it reads the user id from Prefs and shows
 * the publish button only when that id equals the current user's register time. It also inherits
 * the upload-status bar from DynamicShowStateActivity. The public scrollListener feeds scroll
 * steps into a counter, and the animating and animationCancelled flags keep a running fade apart
 * from an early reappearance.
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

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicListFragment;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoLoader;

import frame.util.Prefs;

/**
 * 
 * 用户个人动态版块入口
 * 
 */

public class DynamicMyselfActivity extends DynamicShowStateActivity {

	private FragmentTransaction fragmentTransaction;
	private DynamicListFragment listFragment;

	private LinearLayout topLayout;
	private LinearLayout backLayout;
	private RelativeLayout publishLayout;

	// 用户Id
	private long userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a current user no views are built; startActivityIfLoggedIn gets this class as
		// its target and this instance finishes.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.startActivityIfLoggedIn(getThisActivity(), DynamicMyselfActivity.class);
			finish();
		} else {
			MyApplication.selectedDynamic = null;
			MyApplication.currentDynamic = null;
			setContentView(R.layout.yh_dynamic_myself);
			userId = Prefs.readLong(StringLookup.a(""));
			initViews();
			// The fragment receives the user id read above, so the list is built for that user.
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			listFragment = new DynamicListFragment(Long.valueOf(userId));
			fragmentTransaction.replace(R.id.yh_dynamic_myself_content_rl, listFragment);
			fragmentTransaction.commit();
			// initFadeAnimation must run before the first scroll event, since fadeOutPublishButton
			// starts fadeOutAnimation. initPublishStateViews must run before onResume refreshes
			// the status bar.
			initFadeAnimation();
			initPublishStateViews();

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the items already held by the adapter when coming back to this screen.
		if (listFragment != null) {
			if (listFragment.adapter != null) {
				listFragment.adapter.notifyDataSetChanged();
			}
		}
	}

	void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_dynamic_myself_back_ly);
		topLayout = (LinearLayout) findViewById(R.id.yh_dynamic_myself_top_ly);
		publishLayout = (RelativeLayout) findViewById(R.id.yh_dynamic_publish_rl);

		backLayout.setOnClickListener(clickListener);
		topLayout.setOnClickListener(clickListener);
		publishLayout.setOnClickListener(clickListener);

		long registerTime = MyApplication.currentUser.getRegisterTime();

		// 在非个人版块隐藏
		if (registerTime != userId) {
			publishLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_dynamic_myself_back_ly:
				finish();
				break;
			case R.id.yh_dynamic_myself_top_ly:
				long currentClickTime = System.currentTimeMillis();
				// lastTopClickTime starts at 0, so the first tap always scrolls. With taps at 1000
				// ms and 1300 ms the difference is 300, not over 500, so the second tap is
				// ignored.
				if (Math.abs(currentClickTime - lastTopClickTime) > 500) {
					lastTopClickTime = currentClickTime;
					if (listFragment != null) {
						listFragment.scrollToTop();
					}
				}
				break;
			case R.id.yh_dynamic_publish_rl:

				// Login is checked again at tap time; without a user the login path is taken with
				// this class as its target.
				if (MyApplication.currentUser == null) {
					ActivityLauncher.startActivityOrLogin(getThisActivity(), DynamicMyselfActivity.class, StringLookup.a(""), true);
				} else {
					startActivityWithExtras(PublishDynamicActivity.class, StringLookup.a(""), StringLookup
							.a(""));
				}

				break;
			default:
				break;
			}
		}
	};

	// 动态发布按钮自动隐藏部分

	private long lastTopClickTime;

	private Animation fadeOutAnimation;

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
	 * Counts direction steps. A larger first visible index, or the same index with the first
	 * child's top moved up on screen, counts +1. The opposite counts −1, and an unchanged position
	 * adds nothing.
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

					// When the first visible item changes, its index and top are stored, so later
					// top comparisons are made against the new child.
					if (firstVisibleItem != DynamicMyselfActivity.this.firstVisibleItem) {
						if (firstVisibleItem > DynamicMyselfActivity.this.firstVisibleItem) {
							scrollingUp = true;
							scrollDelta++;
						} else {
							scrollingUp = false;
							scrollDelta--;
						}
						DynamicMyselfActivity.this.firstVisibleItem = firstVisibleItem;
						DynamicMyselfActivity.this.lastScrollY = visibleChildTop;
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

					// Example: three +1 steps in a row reach 3, which is over 2, so the counter
					// resets and the button fades if it was shown. A +1 followed by a −1 cancels
					// back to 0 and nothing switches.
					if (Math.abs(scrollDelta) > 2) {
						scrollDelta = 0;
						// Switches only on a real change, so repeated triggers in one direction do
						// not restart the fade.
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
		// Skips the animation; setting publishHidden here and in hidePublishButton keeps the
		// scroll logic in step with what is on screen.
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
		// If the fade is still running, marking it cancelled keeps onAnimationEnd from hiding the
		// button after clearAnimation stops it.
		if (animating) {
			animationCancelled = true;
			publishLayout.clearAnimation();
		}
		publishLayout.setVisibility(View.VISIBLE);
	}

	private void fadeOutPublishButton() {
		publishLayout.startAnimation(fadeOutAnimation);
	}

	private void initFadeAnimation() {
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
				animationCancelled = false;
				animating = true;
			}

			public void onAnimationRepeat(Animation arg0) {
			}

			public void onAnimationEnd(Animation arg0) {
				animating = false;
				// The alpha change is not kept once the animation ends, so a finished, uncancelled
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
		// The service is looked up by a StringLookup key and cast to InputMethodManager; the
		// window token comes from topLayout.
		InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.a(""));
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(topLayout.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onPublishStateChanged() {
		super.onPublishStateChanged();
		// Only the user's own list rebinds its text views when the upload queue changes; this is
		// the same comparison that decides whether the publish button shows.
		if (MyApplication.currentUser.getRegisterTime() == userId) {
			listFragment.bindTextViews();
		}
	}
}

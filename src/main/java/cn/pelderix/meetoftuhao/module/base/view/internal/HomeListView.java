/*
 * A list with a zero-height header that grows as the user drags down at the top, and a footer
 * spinner for paging. onTouchEvent turns downward drags into header height and starts a refresh
 * according to refreshMode. A wrapped scroll listener starts loading more according to loadMode.
 * refreshing and loading block repeats until the owner calls stopRefresh or stopLoadMore, and both
 * features stay off until setCanRefresh and setCanLoadMore turn them on.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 首页动态列表: 顶部下拉刷新, 滑到底加载更多
 */
public class HomeListView extends PLA_ListView {
	/** 1: 下拉过刷新距离后松手才刷新; 其他: 拉过刷新距离即刷新 */
	public static int refreshMode = 1;
	/** 1: 列表停在底部时加载更多; 其他: 滑动中底部一露出就加载 */
	public int loadMode = 1;
	/**
	 * Outside listener; scroll events are forwarded to it with this list as the view.
	 */
	public PLA_AbsListView.OnScrollListener onScrollListener;

	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean refreshing;
	private boolean loading;
	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;
	private FrameLayout headerLayout;
	private ProgressBar headerProgress;
	private ProgressBar footerProgress;
	/**
	 * 60 dp in pixels, truncated: density 2 gives 120.
	 */
	private int pullThreshold;
	/**
	 * -1 marks that no press is recorded; a move arriving without a down records its own position.
	 */
	private float downY = -1;

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerLayout = new FrameLayout(context);
		headerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		headerProgress = new ProgressBar(context);
		headerLayout.addView(headerProgress, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Not selectable, and kept at height 0, so its spinner stays hidden until a pull or a
		// refresh.
		addHeaderView(headerLayout, null, false);

		FrameLayout footerLayout = new FrameLayout(context);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerLayout.addView(footerProgress, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addFooterView(footerLayout, null, false);

		// The wrapper takes the list's own scroll listener slot; other code hooks in through
		// onScrollListener.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(HomeListView.this, state);
				}
				if (loadMode == 1 && state == SCROLL_STATE_IDLE && isAtEnd()) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(HomeListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (loadMode != 1 && scrollState != SCROLL_STATE_IDLE && isAtEnd()) {
					startLoadMore();
				}
			}
		});
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	/**
	 * 回到顶部并刷新
	 */
	public void refreshList() {
		// Starts a refresh without checking canRefresh or refreshing.
		setSelection(0);
		startRefresh();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
	}

	public void scrollToPosition(int position, int offset) {
		setSelectionFromTop(position, offset);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = ev.getY();
				}
				// The header grows at half the finger's travel: a 300 px drag gives 150, which
				// passes a 120 px threshold.
				int pull = (int) ((ev.getY() - downY) / 2);
				if (pull > 0 && isAtTop()) {
					setHeaderHeight(pull);
					if (refreshMode != 1 && pull >= pullThreshold) {
						startRefresh();
					}
					// A cancel copy goes to the base list so it drops any scroll or press it
					// began, while this move is consumed.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// In mode 1 a release refreshes only past the threshold; otherwise the header
				// snaps back, which does nothing if it was never pulled because setHeaderHeight
				// skips equal heights.
				if (refreshMode == 1 && headerLayout.getLayoutParams().height >= pullThreshold) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		refreshing = true;
		// Holds the header at exactly the threshold height while refreshing, however far the pull
		// went.
		setHeaderHeight(pullThreshold);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!canLoadMore || loading || refreshing) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		if (loadListener != null) {
			loadListener.onLoad();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
		// Skipping equal heights avoids a layout request on every touch event.
		if (lp.height != height) {
			lp.height = height;
			headerLayout.setLayoutParams(lp);
		}
	}

	private boolean isAtTop() {
		// At the top when the first row is the header and no child sits above the top padding.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean isAtEnd() {
		int count = getCount();
		// The count includes the header and footer, so with no data rows (count 2) this is false;
		// otherwise it is true once the footer is the last visible row.
		return count > getHeaderViewsCount() + getFooterViewsCount() && getLastVisiblePosition() >= count - 1;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}

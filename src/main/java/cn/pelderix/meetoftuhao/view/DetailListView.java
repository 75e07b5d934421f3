/*
 * A ListView with an optional pull-down refresh header and an optional load-more footer, each
 * inflated the first time its feature is enabled through a setter or listener registration. Header
 * progress is the integer headState, advanced in onTouchEvent and rendered by updateHeaderState.
 * Footer progress is footerState: onScrollStateChanged advances it when the last row comes to rest
 * on screen, as does a footer click, and finishLoadMore resets it. A running load blocks header
 * pulls, and a refresh blocks loads. The view is its own scroll listener and forwards onScroll to
 * the public scrollListener field.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

public class DetailListView extends ListView implements AbsListView.OnScrollListener {
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	/**
	 * Measured header height in pixels. The header is hidden by this much negative top padding,
	 * and a pull must travel three times this distance to arm a refresh.
	 */
	private int pullThreshold;
	private LayoutInflater inflater;
	private LinearLayout headerLayout;
	private TextView headerText;
	private ImageView arrowImage;
	private ProgressBar headerProgress;
	private TextView footerText;
	private ProgressBar footerProgress;
	private View footerView;
	/**
	 * 0 means release to refresh, 1 pulling below the threshold, 2 refreshing, 3 hidden; 4 blocks
	 * pulls like 2.
	 */
	private int headState;
	/**
	 * 1 means loading, which blocks new loads and header pulls. 2 and 3 are idle and differ only
	 * in footer text when clickToLoad is set.
	 */
	private int footerState;
	private RefreshListener refreshListener;
	private int downY;
	private boolean touchStarted;
	/**
	 * Set when a pull crosses the threshold, so that dropping back to state 1 plays the arrow's
	 * reverse rotation once.
	 */
	private boolean reachedThreshold;
	private static final String tagName = StringLookup.get("");
	private static final String messageTag = StringLookup.get("");
	public AbsListView.OnScrollListener scrollListener;
	/**
	 * Both are onScroll positions minus 2 and are compared only with each other. They are equal
	 * exactly when first + visible == total, meaning the last row, footer included, is on screen.
	 */
	private int lastVisiblePosition;
	private int lastTotalPosition;
	private boolean canLoadMore = false;
	private LoadMoreListener loadListener;
	private boolean canRefresh = false;
	private int firstVisibleItem;
	private boolean clickToLoad = false;
	/**
	 * True loads as soon as the end is reached and idles in state 3. False only shows state 2 and
	 * waits for a footer click.
	 */
	private boolean autoLoadMore = true;
	private boolean contentOverflows;
	private boolean moveToFirstAfterRefresh = false;

	public DetailListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public DetailListView(Context context) {
		super(context);
		initialize(context);
	}

	/**
	 * Affects the footer's first text only if called before the footer is added.
	 */
	public void setData(boolean data) {
		clickToLoad = data;
	}

	/**
	 * Adds a footer only when none is attached, so repeated calls do not stack footers. False
	 * leaves the footer until the next scroll state change removes it.
	 */
	public void setCanLoadMore(boolean can) {
		canLoadMore = can;
		if (canLoadMore) {
			if (getFooterViewsCount() == 0) {
				addLoadMoreFooter();
			}
		}
	}

	public void setCanRefresh(boolean caop) {
		this.canRefresh = caop;
		if (canRefresh && headerLayout == null) {
			addRefreshHeader();
		}
	}

	public void setAutoLoadMore(boolean auto) {
		autoLoadMore = auto;
	}

	public void setMoveToFirstItemAfterRefresh(boolean move) {

		moveToFirstAfterRefresh = move;

	}

	private void initialize(Context context) {
		inflater = LayoutInflater.from(context);
		// Callers wanting scroll events must set scrollListener; calling setOnScrollListener would
		// replace this view's own listener.
		setOnScrollListener(this);
		initAnimations(0);
	}

	private void addLoadMoreFooter() {
		footerView = inflater.inflate(R.layout.listfooter_more, null);
		footerView.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
		if (clickToLoad) {
			footerText.setText(R.string.p2refresh_end_click_load_more);
		} else {
			footerText.setText(R.string.p2refresh_end_is_load_more);
		}
		// A click starts a load only when none is running and, with refresh enabled, no refresh is
		// in progress.
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (canLoadMore) {
					if (canRefresh) {
						if (footerState != 1 && headState != 2) {
							footerState = 1;
							notifyLoadMore();
						}
					} else {
						if (footerState != 1) {
							footerState = 1;
							notifyLoadMore();
						}
					}
				}
			}
		});
		addFooterView(footerView);
		if (autoLoadMore) {
			footerState = 3;
		} else {
			footerState = 2;
		}
	}

	private void addRefreshHeader() {
		headerLayout = (LinearLayout) inflater.inflate(R.layout.listheader_refresh, null);
		arrowImage = (ImageView) headerLayout.findViewById(R.id.iv_refresh_arrow);
		headerProgress = (ProgressBar) headerLayout
				.findViewById(R.id.pull_to_refresh_progress);
		headerText = (TextView) headerLayout.findViewById(R.id.tv_refresh);
		// Measuring with unspecified specs gives the natural height, which serves as both the pull
		// threshold and the negative padding that hides the header above the list.
		headerLayout.measure(0, 0);
		pullThreshold = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * pullThreshold, 0, 0);
		addHeaderView(headerLayout, null, false);
		headState = 3;
	}

	private void initAnimations(int time) {
		// Non-positive durations fall back to 250 ms; initialize passes 0.
		if (time <= 0) {
			time = 250;
		}
		LinearInterpolator intep = new LinearInterpolator();
		rotateUp = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(intep);
		rotateUp.setDuration(time);
		// Keeps the arrow at its rotated angle after the animation ends.
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(intep);
		rotateDown.setDuration(time);
		rotateDown.setFillAfter(true);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}

		this.firstVisibleItem = firstVisibleItem;
		lastVisiblePosition = firstVisibleItem + visibleItemCount - 2;
		lastTotalPosition = totalItemCount - 2;
		if (totalItemCount > visibleItemCount) {
			contentOverflows = true;
		} else {
			contentOverflows = false;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (canLoadMore) {
			// Fires only when scrolling comes to rest with the last row visible and no load is
			// already running.
			if (lastVisiblePosition == lastTotalPosition
					&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (footerState != 1) {
					if (autoLoadMore) {
						if (canRefresh) {
							if (headState != 2) {
								footerState = 1;
								notifyLoadMore();
								updateFooterState();
							}
						} else {
							footerState = 1;
							notifyLoadMore();
							updateFooterState();
						}
					} else {
						footerState = 2;
						updateFooterState();
					}
				}
			}
		} else {
			// With loading disabled, a visible footer is hidden and removed. setCanLoadMore(true)
			// adds a new one if no footer remains.
			if (footerView != null) {
				if (footerView.getVisibility() == View.VISIBLE) {
					footerView.setVisibility(View.GONE);
					this.removeFooterView(footerView);
				}
			}
		}
	}

	private void updateFooterState() {
		if (canLoadMore) {
			switch (footerState) {
			case 1:
				if (!footerText.getText().equals(
						R.string.p2refresh_doing_end_refresh)) {
					footerText.setText(R.string.p2refresh_doing_end_refresh);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				if (clickToLoad) {
					footerText.setText(R.string.p2refresh_end_click_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerText.setText(R.string.p2refresh_end_is_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (clickToLoad) {
					footerText.setText(R.string.p2refresh_end_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerText.setText(R.string.p2refresh_end_is_load_more);
					footerText.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (canRefresh) {
			if (canLoadMore) {
				// While a load runs, pull-to-refresh handling is bypassed entirely.
				if (footerState == 1) {
					return super.onTouchEvent(event);
				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only while the first row is visible. A down elsewhere can still
				// start tracking on a later move once the list reaches the top.
				if (firstVisibleItem == 0) {
					if (!touchStarted) {
						touchStarted = true;
						downY = (int) event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				if (!touchStarted) {
					if (firstVisibleItem == 0) {
						touchStarted = true;
						downY = y;
					}
				}
				if (headState == 2
				        || !touchStarted || headState == 4) {
					break;
				}
				if (headState == 0) {
					DetailListView.this.setSelection(0);
					// The pull distance is divided by 3 for resistance. With a 150px threshold, a
					// 300px drag gives 100 and state 1, while 450px gives 150 and state 0 (release
					// to refresh).
					if ((y - downY) / 3 < pullThreshold
							&& y - downY > 0) { 
						headState = 1;
						updateHeaderState();
					} else if (y - downY <= 0) {
						headState = 3;
						updateHeaderState(); 
					}
				}
				if (headState == 1) {
					DetailListView.this.setSelection(0);
					if ((y - downY) / 3 >= pullThreshold) { 
						headState = 0;
						reachedThreshold = true;
						updateHeaderState();
					} else if (y - downY <= 0) {
						headState = 3;
						updateHeaderState(); 
					}
				}
				// From hidden, any downward movement enters the pulling state.
				if (headState == 3) {
					if (y - downY > 0) { 
						headState = 1;
						updateHeaderState();
					}
				}
				// Top padding tracks a third of the pull: it starts at −threshold and reaches 0 at
				// the threshold. For example, a 600px drag with a 150px threshold gives padding 50
				// in state 0.
				if (headState == 1) {
					headerLayout.setPadding(0, -1 * pullThreshold + (y - downY)
							/ 3, 0, 0);
				}
				if (headState == 0) {
					headerLayout.setPadding(0,
							(y - downY) / 3 - pullThreshold, 0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Releasing below the threshold hides the header; releasing at or past it enters
				// refreshing and notifies the listener. The tracking flags reset on every up.
				if (headState != 2 && headState != 4) {
					if (headState == 3) {
					}
					if (headState == 1) {
						headState = 3;
						updateHeaderState();
					}
					if (headState == 0) {
						headState = 2;
						updateHeaderState();
						notifyRefresh();
					}
				}
				touchStarted = false;
				reachedThreshold = false;
				break;
			default:
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	private void updateHeaderState() {
		switch (headState) {
		case 0:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			headerText.setText(R.string.p2refresh_release_refresh);
			break;
		case 1:
			headerProgress.setVisibility(View.GONE);
			headerText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// Only the step back from release-to-refresh animates the arrow down. Entering state 1
			// from hidden shows it still.
			if (reachedThreshold) {
				reachedThreshold = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				headerText.setText(R.string.p2refresh_pull_to_refresh);
			} else {
				headerText.setText(R.string.p2refresh_pull_to_refresh);
			}
			break;
		case 2:
			// Zero padding keeps the whole header visible with the spinner while refreshing.
			headerLayout.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		case 3:
			// Hiding restores the negative padding and the default arrow image.
			headerLayout.setPadding(0, -1 * pullThreshold, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.arrow);
			headerText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	public void setOnRefreshListener(RefreshListener listener) {
		// Null is ignored, so the listener cannot be cleared here. A non-null listener also
		// enables refresh and adds the header.
		if (listener != null) {
			refreshListener = listener;
			setCanRefresh(true);

		}
	}

	/**
	 * A non-null listener enables loading and adds a footer if none is attached; null is ignored.
	 */
	public void setOnLoadListener(LoadMoreListener listener) {
		if (listener != null) {
			loadListener = listener;
			canLoadMore = true;
			if (canLoadMore) {
				if (getFooterViewsCount() == 0) {
					addLoadMoreFooter();
				}
			}
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * The loading text and spinner appear only when a listener is set. Callers have already moved
	 * footerState to 1 either way.
	 */
	private void notifyLoadMore() {
		if (loadListener != null) {
			footerText.setText(R.string.p2refresh_doing_end_refresh);
			footerText.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoadMore();
		}
	}

	/**
	 * The owner must call this once loading finishes. Until then footerState stays 1, which blocks
	 * further loads and pulls.
	 */
	public void finishLoadMore() {
		if (autoLoadMore) {
			footerState = 3;
		} else {
			footerState = 2;
		}
		updateFooterState();
	}

	public void scrollToPosition(int pos, int off) {
		// Places item pos with its top off pixels below the list's top edge.
		setSelectionFromTop(pos, off);
	}

	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public void onLoadMoreComplete() {
		finishLoadMore();
	}
}

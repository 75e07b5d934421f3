/*
 * Extends ListView with a pull-down refresh header and a load-more footer. The header is built in
 * the constructor and hidden by a negative top padding equal to its height. Touch moves drive
 * headerState from NORMAL through FPULLDING to RELEASE; lifting the finger in RELEASE switches to
 * REFRESHING and calls RefreshListener. The caller ends a refresh with finishRefresh. When loading
 * is enabled, a footer is added; reaching the list end while idle, or tapping the footer, calls
 * LoadListener, and finishLoadMore resets the footer. Scroll events are also forwarded to up to
 * three optional external listeners.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ciweidz.gyregr.R;

import frame.util.Logger;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Updated by onScroll; a pull can start only while this is 0, so the header row is at the top.
	 */
	private int firstVisibleItem;
	/**
	 * Holds the adapter position of the last visible row minus 2.
	 */
	private int lastVisibleItem;
	private int lastItemIndex;// 最后一条index（索引从0开始）
	/**
	 * Set by onScroll to true when the list has more rows than fit on screen.
	 */
	private boolean hasMoreItems;// 是否有更多记录

	private RefreshListener refreshListener;
	private LoadListener loadListener;

	private boolean hasData = false;// 如果有内容，提示称为更多内容；没有内容则不提示
	private boolean canLoadMore = false;// 是否可以加载更多
	private boolean canRefresh = false;// 是否可以下拉刷新
	private boolean autoLoadMore = true;// 是否自动加载更多
	private boolean moveToFirstItemAfterRefresh = false;
	/**
	 * Set when the drag crosses into RELEASE; updateHeaderState consumes it to play the
	 * rotate-down animation if the drag falls back to FPULLDING.
	 */
	private boolean needFlipArrow;
	/**
	 * Ensures startY is recorded once per gesture, on ACTION_DOWN or the first qualifying
	 * ACTION_MOVE.
	 */
	private boolean pullStarted;

	private int headerState;// 标记header的状态
	private int footerState;// 标记footer的状态

	/**
	 * Header and footer constants overlap: footer code assigns STATE_NORMAL, which equals
	 * STATE_LOADINGFINISHED (3), so updateFooterState renders it as the finished case. Compare
	 * each state field only with its own set.
	 */
	private final static int STATE_NORMAL = 3;
	private final static int STATE_RELEASE = 0;// 松开刷新
	private final static int STATE_FPULLDING = 1;// 下拉刷新
	private final static int STATE_REFRESHING = 2;// 正在刷新
	private final static int STATE_HEADER_LOADING = 4;
	private final static int STATE_LOADING = 1; // 正在加载
	private final static int STATE_CLICKLOADING = 2;// 不自动加载
	private final static int STATE_LOADINGFINISHED = 3;// 加载完成

	private LinearLayout headerView;
	private View footerView;

	private ProgressBar headerProgress;
	private TextView headerTextView;
	private ImageView arrowImage;
	private ProgressBar footerProgress;
	private TextView footerTextView;

	/**
	 * Measured once in initHeader; the drag thresholds in onTouchEvent are in these same pixels.
	 */
	private int headerHeight;
	private int headerWidth;
	private int startY;

	private LayoutInflater inflater;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshListView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 设置Listview是否有数据
	 * 
	 * @param hasData
	 */
	public void setData(boolean hasData) {
		this.hasData = hasData;
	}

	/**
	 * 设置是否可以自动加载更多，默认不加载
	 * 
	 * @param canLoad
	 */
	public void setCanLoadMore(boolean canLoad) {
		this.canLoadMore = canLoad;
		if (canLoadMore && getFooterViewsCount() == 0) {
			initFooter();
		}
	}

	/**
	 * 设置是否可以刷新，默认不刷新
	 * 
	 * @param canRefresh
	 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/**
	 * 设置向下滑动是否自动加载更多
	 * 
	 * @param autoLoadMore
	 */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/**
	 * 是否刷新完后滚动至第一项
	 * 
	 * @param move
	 */
	public void setMoveToFirstItemAfterRefresh(boolean move) {
		this.moveToFirstItemAfterRefresh = move;
	}

	/**
	 * Adds the header in the constructor, before callers set an adapter; the duration 0 makes
	 * initAnimation fall back to 250 ms.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		initHeader();
		setOnScrollListener(this);
		initAnimation(0);
	}

	private void initHeader() {
		headerView = (LinearLayout) inflater.inflate(R.layout.ab, null);
		arrowImage = (ImageView) headerView.findViewById(R.id.g0);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.g1);
		headerTextView = (TextView) headerView.findViewById(R.id.g2);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		// Pushes the header above the list: a height of 80 gives a top padding of -80, so nothing
		// shows until a drag reduces it.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		Logger.debug("size", "width:" + headerWidth + " height:" + headerHeight);
		// Passing false as the last argument makes the header row unselectable.
		addHeaderView(headerView, null, false);
		headerState = STATE_NORMAL;
	}

	private void initFooter() {
		footerView = inflater.inflate(R.layout.aa, null);
		footerView.setVisibility(View.VISIBLE);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.fx);
		footerTextView = (TextView) footerView.findViewById(R.id.fy);
		// Chooses the text from hasData as it is at creation time, so setData should be called
		// before loading is enabled.
		if (hasData) {
			footerTextView.setText(R.string.bw);
		} else {
			footerTextView.setText(R.string.bx);
		}
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canLoadMore) {
					if (canRefresh) {
						// When refresh is enabled, a tap is ignored while either a load or a
						// refresh is running; otherwise only a running load blocks it.
						if (footerState != STATE_LOADING && headerState != STATE_REFRESHING) {
							footerState = STATE_LOADING;
							notifyLoadMore();
						}
					} else {
						if (footerState != STATE_LOADING) {
							footerState = STATE_LOADING;
							notifyLoadMore();
						}
					}
				}
			}
		});
		addFooterView(footerView);
		// Sets the initial footer state to match the autoLoadMore setting.
		if (autoLoadMore) {
			footerState = STATE_NORMAL;
		} else {
			footerState = STATE_CLICKLOADING;
		}
	}

	private void initAnimation(int duration) {
		if (duration <= 0) {
			duration = 250;
		}
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		// Rotates about the image centre; setFillAfter keeps the final angle after the animation
		// ends.
		rotateUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(linearInterpolator);
		rotateUpAnimation.setDuration(duration);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(linearInterpolator);
		rotateDownAnimation.setDuration(duration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * Estimates a view's size
	 * 
	 * @param child
	 *            a view to measure
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		// A parent spec of 0 means UNSPECIFIED with size 0, so only an exact width constrains the
		// child; MATCH_PARENT or WRAP_CONTENT is measured without a limit.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Uses a positive declared height exactly; otherwise the view is measured UNSPECIFIED so
		// it reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollCallback != null)
			scrollCallback.onScroll2(view, firstVisibleItem, visibleItemCount, totalItemCount);
		this.firstVisibleItem = firstVisibleItem;
		// Both values subtract 2, so they are equal exactly when firstVisibleItem +
		// visibleItemCount == totalItemCount, meaning the last row is on screen. Example: total
		// 12, first 6, visible 6 gives 10 and 10.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 2;// 减1去掉footer
																		// view
		lastItemIndex = totalItemCount - 2;// 减2得到真正数据最后一条item的索引
		if (totalItemCount > visibleItemCount) {
			hasMoreItems = true;
		} else {
			hasMoreItems = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateCallback != null)
			scrollStateCallback.onScrollStateChanged2(view, scrollState);
		if (canLoadMore) {
			// scrollState 0 is SCROLL_STATE_IDLE, so loading starts only after the list comes to
			// rest at its end.
			if (lastVisibleItem == lastItemIndex && scrollState == 0) {
				if (footerState != STATE_LOADING) {
					if (autoLoadMore) {
						if (canRefresh) {
							if (headerState != STATE_REFRESHING) {
								footerState = STATE_LOADING;
								notifyLoadMore();
								updateFooterState();
							}
						} else {
							footerState = STATE_LOADING;
							notifyLoadMore();
							updateFooterState();
						}
					} else {
						footerState = STATE_CLICKLOADING;
						updateFooterState();
					}
				}
			}
		} else {
			// Once loading is disabled, the footer is hidden and removed the first time scrolling
			// stops. Re-enabling through setCanLoadMore or setOnLoadListener builds a new footer,
			// because the footer count is then zero.
			if (footerView != null && footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
				removeFooterView(footerView);
			}
		}
	}

	private void updateFooterState() {
		if (canLoadMore) {
			switch (footerState) {
			case STATE_LOADING:
				if (!footerTextView.getText().equals(R.string.bu)) {
					footerTextView.setText(R.string.bu);
					footerTextView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
				break;
			// In click mode, the footer shows the text chosen by hasData, with the progress bar
			// hidden.
			case STATE_CLICKLOADING:
				if (hasData) {
					footerTextView.setText(R.string.bw);
					footerTextView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerTextView.setText(R.string.bx);
					footerTextView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			case STATE_LOADINGFINISHED:
				if (hasData) {
					footerTextView.setText(R.string.by);
					footerTextView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerTextView.setText(R.string.bx);
					footerTextView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
					footerView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (canRefresh) {
			// Ignores pull gestures while a footer load is running.
			if (canLoadMore && footerState == STATE_LOADING) {
				return super.onTouchEvent(event);
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !pullStarted) {
					pullStarted = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Snaps an unarmed pull (FPULLDING) back to NORMAL on release; an armed pull
				// (RELEASE) becomes REFRESHING and calls the listener. A running refresh is left
				// untouched.
				if (headerState != STATE_REFRESHING && headerState != STATE_HEADER_LOADING) {
					if (headerState == STATE_NORMAL) {
					}
					if (headerState == STATE_FPULLDING) {
						headerState = STATE_NORMAL;
						updateHeaderState();
					}
					if (headerState == STATE_RELEASE) {
						headerState = STATE_REFRESHING;
						updateHeaderState();
						notifyRefresh();
					}
				}
				// Resets the gesture flags so the next touch records a fresh startY.
				pullStarted = false;
				needFlipArrow = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				// Allows a pull to begin mid-gesture when the finger went down before the list
				// reached its top.
				if (!pullStarted && firstVisibleItem == 0) {
					pullStarted = true;
					startY = currentY;
				}
				if (headerState != STATE_REFRESHING && pullStarted && headerState != STATE_HEADER_LOADING) {
					if (headerState == STATE_RELEASE) {
						// Keeps the list pinned to its top row while the header is being
						// stretched.
						setSelection(0);

						// The header follows one third of the finger distance. Example: with
						// headerHeight 80, a 150 px drag gives 50, which is below 80, so the pull
						// stays or returns to FPULLDING; 240 px gives 80 and arms RELEASE.
						if (((currentY - startY) / 3 < headerHeight) && (currentY - startY) > 0) {
							headerState = STATE_FPULLDING;
							updateHeaderState();
						} else if (currentY - startY <= 0) {
							headerState = STATE_NORMAL;
							updateHeaderState();
						}
					}
					if (headerState == STATE_FPULLDING) {
						setSelection(0);

						if ((currentY - startY) / 3 >= headerHeight) {
							headerState = STATE_RELEASE;
							needFlipArrow = true;
							updateHeaderState();
						} else if (currentY - startY <= 0) {
							headerState = STATE_NORMAL;
							updateHeaderState();
						}
					}

					// Any downward movement from NORMAL starts a visible pull.
					if (headerState == STATE_NORMAL && (currentY - startY) > 0) {
						headerState = STATE_FPULLDING;
						updateHeaderState();
					}

					if (headerState == STATE_FPULLDING) {
						// Example: headerHeight 80 and a 150 px drag give a top padding of -80 +
						// 50 = -30, so 50 px of the header show.
						headerView.setPadding(0, -1 * headerHeight + (currentY - startY) / 3, 0, 0);
					}
					if (headerState == STATE_RELEASE) {
						// Past the threshold, the padding turns positive: a 300 px drag gives 100
						// - 80 = 20 px of space above the header.
						headerView.setPadding(0, (currentY - startY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Always passes the event on, so normal list scrolling continues alongside the pull
		// handling.
		return super.onTouchEvent(event);
	}

	/**
	 * Gives the same look as the REFRESHING case of updateHeaderState, for refreshes started from
	 * code.
	 */
	public void showRefreshing() {
		headerView.setPadding(0, 0, 0, 0);
		headerProgress.setVisibility(View.VISIBLE);
		arrowImage.clearAnimation();
		arrowImage.setVisibility(View.GONE);
		headerTextView.setText(R.string.bv);
	}

	private void updateHeaderState() {
		switch (headerState) {
		case STATE_RELEASE:
			arrowImage.setVisibility(View.VISIBLE);
			headerProgress.setVisibility(View.GONE);
			headerTextView.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			headerTextView.setText(R.string.c2);
			break;
		case STATE_FPULLDING:
			headerProgress.setVisibility(View.GONE);
			headerTextView.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// Flips the arrow back down only when the drag returns from RELEASE; a fresh pull just
			// shows the arrow.
			if (needFlipArrow) {
				needFlipArrow = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnimation);
				headerTextView.setText(R.string.c0);
			} else {
				headerTextView.setText(R.string.c0);
			}
			break;
		case STATE_REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			headerProgress.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			headerTextView.setText(R.string.bv);
			break;
		case STATE_NORMAL:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			headerProgress.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			// Restores the arrow drawable and hides the header again with the negative padding.
			arrowImage.setImageResource(R.drawable.hh);
			headerTextView.setText(R.string.c0);
			break;
		}
	}

	/**
	 * 设置刷新回调
	 * 
	 * @param refreshListener
	 */
	public void setOnRefreshListener(RefreshListener refreshListener) {
		// A null argument is ignored and leaves refresh enabled; use setCanRefresh(false) to turn
		// it off.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			canRefresh = true;
		}
	}

	/**
	 * 设置加载更多回调
	 * 
	 * @param loadListener
	 */
	public void setOnLoadListener(LoadListener loadListener) {
		if (loadListener != null) {
			this.loadListener = loadListener;
			// Registering a listener turns loading on and adds the footer if none exists yet.
			this.canLoadMore = true;
			if (canLoadMore && getFooterViewsCount() == 0)
				initFooter();
		}
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Must be called once the refresh completes: until then headerState stays REFRESHING, which
	 * blocks new pulls and, with refresh enabled, footer loads.
	 */
	public void finishRefresh() {
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
		headerState = STATE_NORMAL;
		updateHeaderState();
	}

	private void notifyLoadMore() {
		if (loadListener != null) {
			// Shows the loading text before onLoad runs, so a listener that calls finishLoadMore
			// synchronously still gets the final footer text.
			footerTextView.setText(R.string.bu);
			footerTextView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	/**
	 * With autoLoadMore on, the state becomes 3, which updateFooterState shows as the finished
	 * text.
	 */
	public void finishLoadMore() {
		if (autoLoadMore) {
			footerState = STATE_NORMAL;
		} else {
			footerState = STATE_CLICKLOADING;
		}
		updateFooterState();
	}

	/**
	 * 刷新接口
	 */
	public static interface RefreshListener {
		public void onRefresh();
	}

	/**
	 * 加载更多接口
	 */
	public static interface LoadListener {
		public void onLoad();
	}

	/**
	 * Accepts only BaseAdapter and passes it straight to ListView.
	 */
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public ScrollStateCallback getOnMyScrollStateChanged() {
		return scrollStateCallback;
	}

	public void setOnMyScrollStateChanged(ScrollStateCallback l) {
		scrollStateCallback = l;
	}
	
	public ScrollCallback getOnMyScroll(){
		return scrollCallback;
	}
	
	public void setOnMyScroll(ScrollCallback l){
		scrollCallback = l;
	}

    public static interface ScrollStateCallback {
        void onScrollStateChanged2(AbsListView view, int scrollState);
    }

    public static interface ScrollCallback {
        void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
    
    /**
     * Receives every scroll-state change before the load-more check runs.
     */
    ScrollStateCallback scrollStateCallback;
    ScrollCallback scrollCallback;
    
    public void setOnMyScrollListener(AbsListView.OnScrollListener listener) {
   	 this.userScrollListener = listener;
    }

    /**
     * Receives every onScroll call before this list updates its own position fields.
     */
    AbsListView.OnScrollListener userScrollListener;
    
    /**
     * Starts a refresh from code with no touch: the header is shown fully, the listener is called,
     * and finishRefresh ends it as usual.
     */
    public void startRefresh(){
   	 headerState = STATE_REFRESHING;
   	 showRefreshing();
   	 notifyRefresh();
    }
	
	public void refresh() {
		startRefresh();
	}
}

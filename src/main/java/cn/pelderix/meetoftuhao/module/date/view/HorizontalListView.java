/*
 * AdapterView that lays its adapter's items in one row and scrolls them sideways by keeping its
 * own offset, scrollX, instead of using View scrolling. Every layout pass rebuilds all children
 * starting at x = -scrollX and recomputes maxScrollX, so the scroll setters only change scrollX
 * and request a layout. A GestureDetector fed from dispatchTouchEvent handles drags, taps and
 * flings. A fling runs in a Scroller that each layout samples, then reposts a layout until it
 * finishes.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滑动的列表(礼物列表等), 子项从左到右排列, 可拖动和甩动
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int dividerWidth = 0;
	private int scrollX = 0;
	private int maxScrollX = 0;
	/**
	 * When false, drags and flings are ignored and left to the parent; taps still reach the item
	 * listener.
	 */
	private boolean needScroll = true;
	private boolean horizontalDrag = false;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// An invalidated data set restarts from the left edge.
			scrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				horizontalDrag = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!needScroll) {
					return false;
				}
				horizontalDrag = Math.abs(distanceX) > Math.abs(distanceY);
				// distanceX is the old position minus the new one, so moving the finger 20 px left
				// adds 20 to scrollX and reveals items further right.
				scrollTo((int) (scrollX + distanceX));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (!needScroll) {
					return false;
				}
				// Velocity is negated because a leftward fling, with negative velocityX, must
				// raise scrollX; the fling stays between 0 and maxScrollX.
				scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested; the child index equals the adapter position because every
					// item is laid out as a child.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						OnItemClickListener listener = getOnItemClickListener();
						if (listener != null) {
							listener.onItemClick(HorizontalListView.this, child, i, adapter.getItemId(i));
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	public void setDividerWidth(int width) {
		this.dividerWidth = width;
		requestLayout();
	}

	/**
	 * 子项都放得下时关掉拖动
	 */
	public void setIsNeedScroll(boolean needScroll) {
		this.needScroll = needScroll;
	}

	/**
	 * 滑到给定的横向偏移(布局后不超过最右)
	 */
	public void scrollToOffset(int offset) {
		// Only the lower bound is applied here; onLayout pulls an offset above maxScrollX back
		// down to it.
		scrollX = Math.max(0, offset);
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		scrollX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() + scrollX);
		}
	}

	private void scrollTo(int x) {
		scrollX = Math.max(0, Math.min(x, maxScrollX));
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		if (scroller.computeScrollOffset()) {
			scrollX = scroller.getCurrX();
		}
		int count = adapter.getCount();
		int height = bottom - top;
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Current children are remembered by index and offered back to the adapter as convert
		// views after all are removed.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int x = -scrollX;
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			// A fixed width in the params is enforced; otherwise the child picks its own width,
			// with height at most this view's.
			int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : childWidthSpec;
			child.measure(widthSpec, childHeightSpec);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + (i < count - 1 ? dividerWidth : 0);
		}
		// Total row width minus visible width: three 100 px items with 10 px dividers make 320 px,
		// so in a 250 px view the maximum is 70.
		maxScrollX = Math.max(0, x + scrollX - (right - left));
		// When the row has shrunk, the offset is clamped and another layout is posted so the
		// children move to it.
		if (scrollX > maxScrollX) {
			scrollX = maxScrollX;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
		// While a fling runs, each layout schedules the next so the scroll keeps following the
		// Scroller.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestureDetector.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_MOVE && needScroll && horizontalDrag) {
			// Once a drag is mostly horizontal, a scrolling parent may no longer take over the
			// touch.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Non-short-circuit or, so normal dispatch to the children always runs as well.
		return handled | super.dispatchTouchEvent(ev);
	}
}

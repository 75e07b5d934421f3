/*
 * Touch moves go to doScroll, which adds to offset and shifts currentItem by one whenever offset
 * passes half an item, carrying the rest of the offset over. On release, a fast fling runs a
 * Scroller, and each computeScroll frame feeds the change since lastScrollY into doScroll. A slow
 * release, or the end of a fling, calls justify, which animates offset back to 0. finishScrolling
 * then notifies the listeners. startScrolling must run before any movement so itemAtScrollStart is
 * recorded, and scrollMode tells computeScroll which phase it is driving.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items of an ArrayWheelAdapter roll past a
 * centre band, the item in the band is the current one. It scrolls by drag
 * and fling, settles on the nearest item, and can run round (cyclic).
 */
public class WheelView extends View {

	/**
	 * Told the text of the current item when the wheel settles on another
	 * item, or when the current item is tapped.
	 */
	public interface OnNowItemClickListener {
		void onNowItemClick(String item);
	}

	/**
	 * Only sets the measured height; onDraw draws as many rows as the actual height holds.
	 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length in milliseconds of a settle or tap-scroll animation.
	 */
	private static final int JUSTIFY_DURATION = 400;
	/**
	 * In MODE_NONE, computeScroll does nothing. When a fling ends, computeScroll switches to
	 * justify. When a justify ends, it calls finishScrolling.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;

	private ArrayWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;

	/** how far (px) the items are moved from their rest place; positive is down */
	private int offset;
	/**
	 * Derived from the text size: 18sp at 3x density is 54 px, so rows are (int)(54 * 2.4) = 129
	 * px.
	 */
	private int itemHeight;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private Scroller scroller;
	private int scrollMode = MODE_NONE;
	/**
	 * The Scroller position already applied, so doScroll receives only the change since the last
	 * frame.
	 */
	private int lastScrollY;

	private VelocityTracker velocityTracker;
	private float downY;
	private float lastTouchY;
	private boolean scrolling;
	/**
	 * Compared with currentItem in finishScrolling to decide whether the settled item changed.
	 */
	private int itemAtScrollStart;
	private final int touchSlop;
	private final int minFlingVelocity;
	/**
	 * The maximum caps the release velocity; only velocities above the minimum start a fling.
	 */
	private final int maxFlingVelocity;

	private final List<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();
	private OnNowItemClickListener nowItemClickListener;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF999999);
		currentPaint.setTextSize(textSize * 1.1f);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setColor(0xFF333333);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
		itemHeight = (int) (textSize * 2.4f);

		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps the current item inside the new adapter; with no items it becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// The new items are drawn at rest, with no leftover drag offset.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public ArrayWheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Makes index the current item. Out of range, a cyclic wheel counts on round
	 * the items; other wheels keep their item.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// For a cyclic wheel of 5 items, -7 % 5 is -2, and adding 5 gives item 3.
			index %= count;
			if (index < 0) {
				index += count;
			}
		}
		// Any running fling or settle is cancelled, so it cannot move the wheel off the new item.
		scroller.forceFinished(true);
		scrollMode = MODE_NONE;
		offset = 0;
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * @return the text of the current item, null when the wheel has no items
	 */
	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Sets how the wheel moves when it settles on an item.
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		// The Scroller is replaced, so any motion still running is stopped and dropped.
		scroller = new Scroller(getContext(), interpolator);
		scrollMode = MODE_NONE;
	}

	public void addChangingListener(WheelChangeListener listener) {
		changingListeners.add(listener);
	}

	public void setNowitemClickListener(OnNowItemClickListener listener) {
		this.nowItemClickListener = listener;
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getItemsCount(); i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				// The width is the widest item measured with the larger current-item paint, plus
				// one row height of margin and the padding.
				wantedWidth = Math.max(wantedWidth, (int) currentPaint.measureText(text)
						+ getPaddingLeft() + getPaddingRight() + itemHeight);
			}
		}
		// Five rows: with 129 px rows that is 645 px plus padding.
		int wantedHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
				resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;

		// The two lines bound the centre band, one row high.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With a height of 645 and rows of 129 this gives 645 / 129 / 2 + 1 = 3, so rows -3 to 3
		// are drawn; the extra row covers items sliding in while offset is not 0.
		int reach = getHeight() / itemHeight / 2 + 1;
		for (int i = -reach; i <= reach; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// The double modulo also wraps negative indices: -1 with 5 items gives ((-1 % 5) +
				// 5) % 5 = 4.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// offset moves every row together, so the items glide between rest places while
			// dragged.
			float itemCenter = centerY + i * itemHeight + offset;
			float distance = Math.abs(itemCenter - centerY);
			// Whichever item is within half a row of the centre gets the larger, darker paint,
			// even mid-scroll.
			Paint paint = distance < itemHeight / 2f ? currentPaint : itemPaint;
			// items fade out towards the edges
			int alpha = (int) (255 * Math.max(0f, 1f - distance / (getHeight() / 2f + itemHeight / 2f)));
			// Both paints are shared by all rows, so alpha is set again before each draw. At a 645
			// px height with 129 px rows, an item two rows away gets 255 * (1 - 258 / 387), about
			// 85.
			paint.setAlpha(alpha);
			// ascent is negative, so this shifts the baseline to centre the text vertically on
			// itemCenter.
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the touch go to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getParent() != null) {
					// Keeps a scrolling parent from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (scrollMode != MODE_NONE) {
					// catching a moving wheel: keep scrolling by hand
					scroller.forceFinished(true);
					scrollMode = MODE_NONE;
				}
				downY = event.getY();
				lastTouchY = downY;
				break;

			case MotionEvent.ACTION_MOVE:
				// Scrolling begins only after the finger moves past the touch slop, so small
				// jitter still counts as a tap.
				if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
					startScrolling();
				}
				if (scrolling) {
					int delta = (int) (event.getY() - lastTouchY);
					doScroll(delta);
					// Adding the truncated delta, instead of setting lastTouchY to the event's Y,
					// keeps the fraction for the next move, so no pixels are lost.
					lastTouchY += delta;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					// Velocity is in pixels per second, capped at the system maximum.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					int velocity = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocity) > minFlingVelocity) {
						lastScrollY = 0;
						scrollMode = MODE_FLING;
						// The bounds are effectively unlimited; a non-cyclic wheel is stopped at
						// its ends through doScroll's return value.
						scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
						invalidate();
					} else {
						// A slow release settles on the nearest item instead.
						justify();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onTap(event.getY());
				}
				// The tracker is obtained fresh on the next event, so it is recycled after every
				// gesture.
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	private void onTap(float y) {
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		// With a centre at 322.5 and 129 px rows, a tap at y = 100 gives round(-1.72) = -2, two
		// items above.
		int steps = Math.round((y - centerY) / itemHeight);
		if (steps == 0) {
			if (nowItemClickListener != null && getCurrentItemValue() != null) {
				nowItemClickListener.onNowItemClick(getCurrentItemValue());
			}
			return;
		}
		int target = currentItem + steps;
		if (!cyclic) {
			// A non-cyclic target is clamped to the ends; if that leaves no steps, the tap does
			// nothing.
			target = Math.max(0, Math.min(getItemsCount() - 1, target));
			steps = target - currentItem;
			if (steps == 0) {
				return;
			}
		}
		startScrolling();
		lastScrollY = 0;
		scrollMode = MODE_JUSTIFY;
		// The scroll distance also cancels the current offset, so the wheel comes to rest exactly
		// on the target: steps -2 scrolls 258 px down, less any offset.
		scroller.startScroll(0, 0, 0, -steps * itemHeight - offset, JUSTIFY_DURATION);
		invalidate();
	}

	/**
	 * The guard makes listeners hear one start per scroll, however many moves or taps feed it.
	 */
	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			itemAtScrollStart = currentItem;
			for (WheelChangeListener listener : changingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Moves the items by delta px; the item nearest the centre becomes current.
	 *
	 * @return false when a non-cyclic wheel has run against its end
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		offset += delta;
		// With rows of 129 (half is 64), an offset of 200 becomes 71 and then -58, moving two
		// items up the list.
		while (offset > itemHeight / 2) {
			// A non-cyclic wheel stops changing item at the first item; the clamp below limits how
			// far the offset can go past it.
			if (!cyclic && currentItem <= 0) {
				break;
			}
			currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2) {
			if (!cyclic && currentItem >= count - 1) {
				break;
			}
			currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
			offset += itemHeight;
		}
		boolean free = true;
		// While settling the clamp is skipped, and the justify target of offset 0 lies inside the
		// limit anyway.
		if (!cyclic && scrollMode != MODE_JUSTIFY) {
			// a little give at the ends, no further (settling always comes back to rest)
			int limit = itemHeight / 2;
			if (currentItem <= 0 && offset > limit) {
				offset = limit;
				free = false;
			} else if (currentItem >= count - 1 && offset < -limit) {
				offset = -limit;
				free = false;
			}
		}
		invalidate();
		// A false result makes computeScroll stop a fling that ran into an end.
		return free;
	}

	private void justify() {
		// Already at rest: nothing to animate, so the scroll ends at once.
		if (offset == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scrollMode = MODE_JUSTIFY;
		// Scrolling by -offset brings the items back to offset 0 on the current item.
		scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
		invalidate();
	}

	private void finishScrolling() {
		scrollMode = MODE_NONE;
		invalidate();
		// setCurrentItem and cancelled animations can reach here without a scroll, and they notify
		// nobody.
		if (!scrolling) {
			return;
		}
		scrolling = false;
		for (WheelChangeListener listener : changingListeners) {
			listener.onScrollingFinished(this);
		}
		// The item listener hears only a settle on a different item than the scroll started from.
		if (currentItem != itemAtScrollStart && nowItemClickListener != null
				&& getCurrentItemValue() != null) {
			nowItemClickListener.onNowItemClick(getCurrentItemValue());
		}
	}

	@Override
	public void computeScroll() {
		if (scrollMode == MODE_NONE) {
			return;
		}
		// computeScrollOffset is true while the animation runs and false on the frame after it
		// ends.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			boolean free = doScroll(y - lastScrollY);
			lastScrollY = y;
			// A fling that hits the end of a non-cyclic wheel is stopped; the next frame then
			// settles it.
			if (!free && scrollMode == MODE_FLING) {
				scroller.forceFinished(true);
			}
			// Asks for the next frame, so computeScroll keeps running until the motion ends.
			postInvalidateOnAnimation();
		} else if (scrollMode == MODE_FLING) {
			// A finished fling rarely lands exactly on an item, so it is settled before the scroll
			// ends.
			justify();
		} else {
			finishScrolling();
		}
	}
}

/*
 * A horizontal drawer container. The first child fills the view, and the second child sits just
 * past its right edge; scrolling the whole group right by up to rightLimit pixels reveals the
 * second child. dispatchTouchEvent drags the scroll offset directly once the finger has moved past
 * touchSlop, and on release it snaps open or closed with the Scroller. computeScroll then applies
 * each animation frame. expand and collapse start the same kind of animation from code and notify
 * the SwitchListener. Drags and animations both write scrollPosition, so each one continues from
 * where the other stopped.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;
import frame.util.Prefs;

public class DetailButtomScrollView extends ViewGroup {
	/**
	 * Bounds for the horizontal scroll offset. rightLimit is also the exact width given to the
	 * second child.
	 */
	private int leftLimit;
	private int rightLimit;
	/**
	 * Static and read only in initialize, so a change affects only views created afterwards.
	 */
	public static int offsetDp = 36;
	/**
	 * Current scroll offset, updated by drags (clamped to leftLimit..rightLimit) and by
	 * computeScroll during animations.
	 */
	int scrollPosition;
	boolean isDragging;
	private Scroller scroller;
	private View menuView;
	private View contentView;
	private SwitchListener switchListener;
	private boolean slideEnabled = true;
	/**
	 * Horizontal distance in pixels from the down point that must be exceeded before moves count
	 * as a drag.
	 */
	private int touchSlop = 50;
	private PointF downPoint = new PointF();
	private PointF lastPoint = new PointF();

	public DetailButtomScrollView(Context context) {
		super(context);
		initialize(context);
	}

	public DetailButtomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public DetailButtomScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		scroller = new Scroller(context);
		// Display width in pixels. rightLimit becomes that width minus offsetDp in pixels; for
		// example, 1080 − 108 = 972 where 36dp is 108px.
		int withdPi = ((WindowManager) context
				.getSystemService(StringLookup.get("")))
				.getDefaultDisplay().getWidth();
		leftLimit = 0;
		rightLimit = withdPi
				- MyApplication.deviceInfo.dpToPx(offsetDp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSize = MeasureSpec.getSize(widthMeasureSpec);
		int hSize = MeasureSpec.getSize(heightMeasureSpec);
		// Needs at least two children. Index 0 is sized to the full view, and index 1 must be a
		// ViewGroup because of the cast.
		contentView = getChildAt(0);
		contentView.setVisibility(View.VISIBLE);
		contentView.measure(
				MeasureSpec.makeMeasureSpec(wSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY));
		menuView = (ViewGroup) getChildAt(1);
		menuView.setVisibility(View.VISIBLE);
		menuView.measure(
				MeasureSpec.makeMeasureSpec(rightLimit, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY));
		setMeasuredDimension(wSize, hSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The menu is placed beyond the right edge, so it becomes visible only as scrollX grows
		// toward rightLimit.
		contentView.layout(0, 0, this.getWidth(), this.getHeight());
		menuView.layout(getWidth(), 0, this.getWidth() + rightLimit,
				this.getHeight());

	}

	@Override
	public void computeScroll() {
		// On each frame while the Scroller runs, its x is copied into scrollPosition and applied.
		// postInvalidate requests the next frame until computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			scrollPosition = scroller.getCurrX();
			scrollTo(scrollPosition, 0);
			postInvalidate();
		}
	}

	public SwitchListener getSwitchListtener() {
		return switchListener;
	}

	public void setSwitchListtener(SwitchListener switchListtener) {
		this.switchListener = switchListtener;
	}

	public void collapse() {
		int offset = getScrollX();
		Logger.info(StringLookup.get(""),
				StringLookup.get("")
						+ getScrollX() + StringLookup.get("") + offset);
		// Acts only when scrolled at least 20px either way. A view closer to closed than that is
		// left in place, and the listener is not called.
		if (Math.abs(offset) >= 20) {

			scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 500);
			Logger.info(StringLookup.get(""),
					StringLookup.get("")
              + getScrollX() + StringLookup.get("") + offset
              + StringLookup.get("")
							+ getScrollY());
			invalidate();
			if (switchListener != null) {
				switchListener.onClosed();
			}
		}
	}

	/**
	 * Open means scrolled more than 20px right, so exactly 20 counts as closed here while collapse
	 * would still animate it.
	 */
	public boolean isExpanded() {
		if (getScrollX() > 20) {
			return true;
		} else {
			return false;
		}
	}

	public void expand() {
		int offset = getScrollX();
		// Distance to fully open; for example, at scrollX 100 with rightLimit 972 it scrolls 872
		// over 500 ms. onOpened fires when the animation starts, not when it ends.
		offset = -getScrollX() + rightLimit;
		scroller.startScroll(getScrollX(), 0, offset, 0, 500);
		Logger.info(StringLookup.get(""),
				StringLookup.get("")
            + getScrollX() + StringLookup.get("") + offset
            + StringLookup.get("")
						+ getScrollY());

		invalidate();
		if (switchListener != null) {
			switchListener.onOpened();
		}
	}

	public void setSlide(boolean allow) {
		this.slideEnabled = allow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Writes true to a stored boolean preference on every touch down.
			Prefs.saveBoolean(StringLookup.get(""), true);
			isDragging = false;
			downPoint.set(ev.getX(), ev.getY());
			lastPoint.set(ev.getX(), ev.getY());
			// Down always reaches the children but returns true regardless, so the following moves
			// are delivered here.
			super.dispatchTouchEvent(ev);
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!slideEnabled) {
				ret = super.dispatchTouchEvent(ev);
			} else {
				// Once the finger passes touchSlop from the down point, the gesture stays a drag
				// until up, even if the finger comes back.
				if (Math.abs(downPoint.x - ev.getX()) > touchSlop) {
					isDragging = true;
				}
				// Moving the finger left gives a positive offX, which increases scrollX and opens
				// the menu. Adding it to the int scrollPosition truncates the fraction.
				float offX = lastPoint.x - ev.getX();
				lastPoint.x = ev.getX();
				if (isDragging) {
					scrollPosition += offX;
					if (scrollPosition < -leftLimit) 
						scrollPosition = -leftLimit;
					if (scrollPosition > rightLimit) 
						scrollPosition = rightLimit;
					scrollTo(scrollPosition, 0);
					setPressed(false);
					invalidate();

					ret = true;
				} else {
					ret = super.dispatchTouchEvent(ev);
				}
			}
			break;
		default:
			ret = super.dispatchTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:

			// The pressed state is cleared after the system pressed duration, so a tap's highlight
			// still shows briefly.
			postDelayed(new Runnable() {
				public void run() {
					setPressed(false);
				}
			}, ViewConfiguration.getPressedStateDuration());
			// Taps and short moves go to the children as a normal up; only drags are consumed
			// here.
			if (!isDragging) {
				isDragging = false;

				invalidate();
				ret = super.dispatchTouchEvent(ev);
			} else {
				isDragging = false;
				// The default snaps back to 0. Past half of rightLimit it snaps fully open
				// instead: with rightLimit 972 and scrollX 600 > 486, dx is 372, ending at 972;
				// scrollX 400 returns by −400.
				int dx = -getScrollX();
				if (getScrollX() <= 0) { 

					if (-getScrollX() > leftLimit / 2) {
						dx = -getScrollX() - leftLimit;
					}
				} else {

					isDragging = false;

					if (getScrollX() > rightLimit / 2) {
						dx = -getScrollX() + rightLimit;
					}
				}
				// Snaps over 100 ms. No listener callback is made on this path.
				scroller.startScroll(getScrollX(), 0, dx, 0, 100);
				invalidate();

			}
			break;
		}
		return ret;
	}

	public interface SwitchListener {
		void onOpened();

		void onClosed();
	}
}

/*
 * WheelView calls onScrollingStarted once when a drag, fling or tap-scroll begins, and
 * onScrollingFinished once when it settles.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * Told when a WheelView starts and stops scrolling.
 */
public interface WheelChangeListener {

	void onScrollingStarted(WheelView wheel);

	/**
	 * The wheel has settled; getCurrentItem() holds the chosen item.
	 */
	void onScrollingFinished(WheelView wheel);
}

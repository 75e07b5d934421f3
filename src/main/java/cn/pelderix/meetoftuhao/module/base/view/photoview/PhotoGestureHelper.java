/*
 * Drives zooming and panning of an ImageView through its image matrix, and hands horizontal drags
 * back to an enclosing pager once the image reaches an edge. Touch events go first to a
 * ScaleGestureDetector (pinch) and then to a GestureDetector (drag, double tap, single tap). Both
 * feed zoomBy or a translation into zoomMatrix. Every change ends in applyMatrix, which combines
 * the fit-to-view baseMatrix with zoomMatrix, pulls the result back inside the view and pushes it
 * to the ImageView. update must run whenever the drawable or the view size changes; it rebuilds
 * baseMatrix and resets the zoom.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 图片缩放手势: 双指缩放, 双击放大/还原, 放大后拖动, 单击回调; 拖到图片左右边缘时交还给外层的 ViewPager 翻页
 */
public class PhotoGestureHelper implements View.OnTouchListener, View.OnLayoutChangeListener {
	/**
	 * The zoom limit is relative to the fitted size: 1 is the fitted image and 3 is three times
	 * that.
	 */
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;

	private final ImageView imageView;
	/**
	 * Scales and centres the drawable so the whole image fits inside the padded view; it is
	 * rebuilt only in update.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * Holds the user's zoom and pan on top of baseMatrix. Its X scale is the current zoom level,
	 * and applyMatrix also adds its edge corrections here so they persist.
	 */
	private final Matrix zoomMatrix = new Matrix();
	/**
	 * Built from baseMatrix followed by zoomMatrix on every applyMatrix call; this is the matrix
	 * the ImageView actually draws with.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch buffer for reading matrix values in getScale, kept as a field to avoid an allocation
	 * on every call.
	 */
	private final float[] matrixValues = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoGestureHelper(ImageView view) {
		imageView = view;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Two-finger movement during a pinch also produces scroll callbacks, so panning is
				// skipped until the scale gesture ends.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// dx and dy are the distances scrolled, which run opposite to the finger, so they
				// are negated to make the image follow the finger.
				zoomMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				ViewParent parent = imageView.getParent();
				if (parent != null) {
					// The parent may intercept only when the image cannot move further in the drag
					// direction, which lets the pager turn the page from an edge.
					parent.requestDisallowInterceptTouchEvent(!isAtHorizontalEdge(dx));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1.01 tolerance absorbs float drift. For example, at scale 2.4 the target is
				// 1, so the factor is 1/2.4; at scale 1.0 the target is 2, so the factor is 2.
				float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				// Taps outside the drawn image are ignored. The reported coordinates are fractions
				// of the image size: a tap 150px right of rect.left on a 600px-wide image gives x
				// = 0.25.
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * 图片或视图大小变了: 图片重新居中铺满视图, 缩放还原
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		// Padding is excluded so the fitted image sits inside the content area.
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		zoomMatrix.reset();
		baseMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			// ScaleToFit.CENTER keeps the aspect ratio: a 2000x1000 drawable in a 1000x1000 area
			// becomes 1000x500, centred vertically.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Claiming the gesture on the first touch stops the pager from stealing it; onScroll later
		// releases it again when the image is at an edge.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector runs first so that isInProgress is already current when the gesture
		// detector calls onScroll.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consuming the event keeps later events of the gesture coming to this listener.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a real size change refits the image; a move without resizing keeps the current
		// zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Clamps the resulting zoom to the range 1 to MAX_SCALE. For example, scale 2.5 with
		// factor 1.5 would give 3.75, so the factor becomes 3/2.5 = 1.2; scale 1.2 with factor 0.5
		// would give 0.6, so the factor becomes 1/1.2.
		if (scale * factor > MAX_SCALE) {
			factor = MAX_SCALE / scale;
		} else if (scale * factor < 1f) {
			factor = 1f / scale;
		}
		zoomMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private float getScale() {
		zoomMatrix.getValues(matrixValues);
		// Scaling is always uniform, so the X scale alone gives the zoom level.
		return matrixValues[Matrix.MSCALE_X];
	}

	// 图片在视图中的位置和大小
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Maps the drawable's own bounds through the current drawMatrix, so applyMatrix must have
		// built drawMatrix before this is read.
		drawMatrix.mapRect(rect);
		return rect;
	}

	// 限定图片不离开视图: 比视图小的一边居中, 比视图大的一边不露出空白, 再交给 ImageView
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(zoomMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			float dx = fitOffset(rect.left, rect.right, imageView.getWidth());
			float dy = fitOffset(rect.top, rect.bottom, imageView.getHeight());
			// The correction goes into zoomMatrix as well, so the next gesture starts from the
			// corrected position rather than drifting back.
			zoomMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * Returns the shift needed along one axis. For example, with a view of 1000 and an image
	 * spanning 100 to 700 (size 600), it returns (1000 - 600) / 2 - 100 = 100, moving the image to
	 * 200..800. For a larger image spanning 50 to 1550 it returns -50, so the left gap closes.
	 */
	private static float fitOffset(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	// 手指这次拖动的方向上, 图片是否已到边缘
	private boolean isAtHorizontalEdge(float dx) {
		RectF rect = getDisplayRect();
		// An image no wider than the view, with a 0.5px tolerance, cannot pan sideways, so every
		// drag counts as being at the edge.
		if (rect == null || rect.width() <= imageView.getWidth() + 0.5f) {
			return true;
		}
		// A negative dx means the finger moves right, so what matters is whether the left side is
		// already showing; otherwise the right side is checked.
		return dx < 0 ? rect.left >= -0.5f : rect.right <= imageView.getWidth() + 0.5f;
	}

	public interface OnPhotoTapListener {
		/**
		 * @param x 点在图片上的横向位置, 0 到 1
		 * @param y 点在图片上的纵向位置, 0 到 1
		 */
		void onPhotoTap(View view, float x, float y);
	}
}

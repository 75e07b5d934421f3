/*
 * An ImageView that creates a PhotoGestureHelper for itself, so zoom and pan work without further
 * setup. Each image setter is overridden to call the helper's update, which refits the new image
 * and resets the zoom.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片视图, 手势由 PhotoGestureHelper 处理
 */
public class PhotoView extends ImageView {
	private PhotoGestureHelper gestureHelper;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The helper switches the scale type to MATRIX and takes over this view's touch listener,
		// so a touch listener set later by a caller would replace the gestures.
		gestureHelper = new PhotoGestureHelper(this);
	}

	public void setOnPhotoTapListener(PhotoGestureHelper.OnPhotoTapListener listener) {
		gestureHelper.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView 的构造里也会走到这里, 那时还没有 gestureHelper
		if (gestureHelper != null) {
			gestureHelper.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// The null check is needed here too, because the superclass constructor can load an image
		// from XML attributes before gestureHelper is assigned.
		if (gestureHelper != null) {
			gestureHelper.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (gestureHelper != null) {
			gestureHelper.update();
		}
	}
}

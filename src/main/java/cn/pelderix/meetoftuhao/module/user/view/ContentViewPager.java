/*
 * Measures a ViewPager for use inside a scrolling parent, which would otherwise pass an unbounded
 * height. Every visible, non-decor page is measured at the exact page width with no height limit;
 * the current page is found by comparing each child's laid-out left edge with where the current
 * item should sit. The chosen height plus vertical padding becomes an EXACTLY spec handed to
 * ViewPager's own measuring.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 放在滚动容器里的 ViewPager: 高度取当前页面内容的高度(当前页还没排版时取各页中最高的), 换页后重新排版即随之变化
 */
public class ContentViewPager extends ViewPager {

	public ContentViewPager(Context context) {
		super(context);
	}

	public ContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Pages are assumed to fill the width inside the padding, the same width the pager lays
		// them out at.
		int pageWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
		// ViewPager places page n at padding plus n times (page width plus margin); for example a
		// 1000 px page, a 20 px margin and current item 2 give a left edge of padding + 2040.
		int currentLeft = getPaddingLeft() + getCurrentItem() * (pageWidth + getPageMargin());
		int maxHeight = 0;
		// Stays -1 when no laid-out child sits at the current position, as on the first measure,
		// and then the tallest page is used instead.
		int currentHeight = -1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || ((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = child.getMeasuredHeight();
			maxHeight = Math.max(maxHeight, height);
			// Children never laid out have left and right both 0, so the width check stops them
			// from matching when the current item is 0 and there is no left padding.
			if (child.getLeft() == currentLeft && child.getRight() > child.getLeft()) {
				currentHeight = Math.max(currentHeight, height);
			}
		}
		int height = (currentHeight >= 0 ? currentHeight : maxHeight) + getPaddingTop() + getPaddingBottom();
		// An exact height from the parent is left unchanged; only AT_MOST and UNSPECIFIED specs
		// are replaced with the computed height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

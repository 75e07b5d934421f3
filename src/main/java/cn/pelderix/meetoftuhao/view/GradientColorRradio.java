/*
 * When checked, the label is drawn as text filled with a diagonal two-colour gradient, replacing
 * RadioButton's own drawing. When unchecked, the shader is cleared and the button draws normally.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class GradientColorRradio extends RadioButton {
	private int viewWidth = 0;
	private int viewHeight = 0;
	private Paint paint;
	private LinearGradient gradient;
	private Rect textBounds = new Rect();

	public GradientColorRradio(Context context) {
		super(context);
	}

	public GradientColorRradio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradientColorRradio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		// When checked, super.onDraw is skipped, so only the text is drawn, at x 0 with a baseline
		// of |fontMetrics.top|, which puts its top at the view's top.
		if (isChecked()) {
			viewWidth = this.getMeasuredWidth();
			viewHeight = this.getMeasuredHeight();
			paint = this.getPaint();
			String text = this.getText().toString();
			paint.getTextBounds(text, 0, text.length(), textBounds);
			// The gradient runs from bottom-left to top-right across the measured size and is
			// rebuilt on every checked draw.
			gradient = new LinearGradient(0, viewHeight, viewWidth, 0,
					new int[] { 0xFF804AD4, 0xFFEB5DA7 }, null,
					Shader.TileMode.CLAMP);
			paint.setShader(gradient);
			canvas.drawText(text, 0,
					Math.abs(paint.getFontMetrics().top), paint);
		} else {
			paint = this.getPaint();
			// The paint is shared with later draws, so the shader left by a checked draw must be
			// removed before normal drawing.
			paint.setShader(null);
			super.onDraw(canvas);
		}
	}
}

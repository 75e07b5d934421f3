/*
 * Draws the text centred in the view with a diagonal two-colour gradient shader. TextView's own
 * onDraw is never called, so gravity, padding and line wrapping are not applied.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView extends TextView {

	private int viewWidth = 0;
	private int viewHeight = 0;

	private Paint paint;
	private LinearGradient gradient;

	private Rect textBounds = new Rect();

	public GradientColorTextView(Context context) {
		super(context);
	}

	public GradientColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GradientColorTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
		paint = this.getPaint();
		String text = this.getText().toString();
		// Ink bounds centre the text: with a 200×60 view and 120×30 bounds, x is 100 − 60 = 40 and
		// the baseline is 30 + 15 = 45.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// Runs from bottom-left to top-right and is recreated on each draw, so it follows size
		// changes.
		gradient = new LinearGradient(0, viewHeight, viewWidth, 0,
				new int[] { 0xFF804AD4, 0xFFEB5DA7 }, null,
				Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawText(text, this.getMeasuredWidth() / 2
				- textBounds.width() / 2, this.getMeasuredHeight() / 2
				+ textBounds.height() / 2, paint);
	}
}

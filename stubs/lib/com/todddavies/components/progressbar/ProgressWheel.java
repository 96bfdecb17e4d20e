// Stand-in for the ProgressWheel library: draws an arc of its progress (0-360 degrees) with its text in the middle.
// Its setters are called from background threads, so they only store values and ask for a redraw.
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
	private volatile int progress = 0;
	private volatile String text = "";
	private volatile int barColor = Color.GREEN;
	private volatile int textColor = Color.WHITE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context) {
		this(context, null);
	}

	/**
	 * This stub reads none of the custom XML attributes, unlike the library, whose constructor
	 * takes the wheel's colours and sizes from them.
	 */
	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(360, progress));
		postInvalidate();
	}

	public synchronized void incrementProgress() {
		setProgress(progress + 1);
	}

	public void refreshTheWheel() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 10f);
		bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.DKGRAY);
		canvas.drawArc(bounds, 0, 360, false, paint);
		paint.setColor(barColor);
		canvas.drawArc(bounds, -90, progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(Math.max(12, getHeight() / 4f));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
	}
}

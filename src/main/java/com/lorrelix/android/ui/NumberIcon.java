package com.lorrelix.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * An icon with a red number badge in its top-right corner; no badge for numbers of 0 or less,
 * "99+" above 99.
 */
public class NumberIcon extends Drawable {

	private final Bitmap icon;
	private final int number;
	private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberIcon(Bitmap icon, int number) {
		this.icon = icon;
		this.number = number;
		badgePaint.setColor(Color.RED);
		borderPaint.setColor(Color.WHITE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (bounds.isEmpty()) {
			return;
		}
		if (icon != null && !icon.isRecycled()) {
			canvas.drawBitmap(icon, null, bounds, iconPaint);
		}
		if (number <= 0) {
			return;
		}
		String text = number > 99 ? "99+" : String.valueOf(number);
		float height = Math.min(bounds.width(), bounds.height()) * 0.4f;
		float border = height / 12f;
		textPaint.setTextSize(height * 0.65f);
		float width = Math.max(height, textPaint.measureText(text) + height * 0.5f);
		width = Math.min(width, bounds.width());
		RectF outer = new RectF(bounds.right - width, bounds.top, bounds.right, bounds.top + height);
		RectF inner = new RectF(outer.left + border, outer.top + border, outer.right - border, outer.bottom - border);
		canvas.drawRoundRect(outer, height / 2f, height / 2f, borderPaint);
		canvas.drawRoundRect(inner, inner.height() / 2f, inner.height() / 2f, badgePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = outer.centerY() - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(text, outer.centerX(), baseline, textPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return icon == null ? -1 : icon.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return icon == null ? -1 : icon.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		iconPaint.setAlpha(alpha);
		badgePaint.setAlpha(alpha);
		borderPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		iconPaint.setColorFilter(cf);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}

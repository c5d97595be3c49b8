/*
 * Keeps the last 200 samples in a ring buffer and draws each one as a vertical bar centred on the
 * middle line, from the oldest on the left to the newest on the right.
 */
package com.taltavik.athome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest recorded samples as a wave across the view, the newest on the right.
 */
public class WaveView extends View {
	private static final int POINTS = 200;
	private final short[] samples = new short[POINTS];
	private int next;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.rgb(0x2B, 0x5F, 0x8C));
		paint.setStrokeWidth(2);
	}

	public void addData(short sample) {
		samples[next] = sample;
		// next always points at the oldest slot, so onDraw, starting there, runs from oldest to
		// newest.
		next = (next + 1) % POINTS;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f;
		float step = getWidth() / (float) POINTS;
		for (int i = 0; i < POINTS; i++) {
			// Short.MAX_VALUE reaches the top and bottom edges; the bar is symmetric, so a
			// negative sample draws like its positive.
			float y = samples[(next + i) % POINTS] * mid / Short.MAX_VALUE;
			canvas.drawLine(i * step, mid - y, i * step, mid + y, paint);
		}
	}
}

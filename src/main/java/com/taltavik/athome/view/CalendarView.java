/*
 * Draws a month as a seven-by-six grid of days beginning at the Sunday on or before the 1st, and
 * reports taps to a listener. The month calendar is its only date state: setCurDate and the arrow
 * methods move it, and cell derives every day from it, so onDraw and onTouchEvent show and report
 * the same dates. A day is marked only when setData passes both its date and its cell.
 */
package com.taltavik.athome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.util.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A month as a grid of six weeks, from the Sunday on or before the 1st. A tap on a day hands on
 * the grid's first and last days, the tapped day and its cell (0-41); the selected day is marked.
 */
public class CalendarView extends View {
	public interface OnItemClickListener {
		void OnItemClick(Date dateStart, Date dateEnd, Date date, int downIndex);
	}

	/**
	 * Six weeks always suffice: a 31-day month whose 1st is a Saturday fills cells 6 to 36.
	 */
	private static final int CELLS = 42;

	/** The selected day with its cell, shared by the calendars. */
	public static Map<Date, Integer> dateIntegerMap = new HashMap<Date, Integer>();

	/** The first day of the shown month. */
	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener listener;
	private Date selected;
	private int selectedIndex = -1;
	private int downIndex = -1;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCurDate(new Date());
		paint.setTextSize(AppUtils.dip2px(context, 14));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the month of this day. */
	public void setCurDate(Date date) {
		month.setTime(date);
		// Clearing the day and the time makes cell yield midnight dates, which onDraw compares
		// with equals against the selected Date.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	/** Marks the selected day (null: none) at its cell. */
	public void setData(Date selected, int downIndex) {
		this.selected = selected;
		this.selectedIndex = downIndex;
		invalidate();
	}

	public Calendar clickLeftMonth() {
		return moveMonth(-1);
	}

	public Calendar clickRightMonth() {
		return moveMonth(1);
	}

	private Calendar moveMonth(int by) {
		month.add(Calendar.MONTH, by);
		invalidate();
		return (Calendar) month.clone();
	}

	private Calendar cell(int index) {
		Calendar day = (Calendar) month.clone();
		// The offset is the weekday of the 1st counted from Sunday: for a Wednesday (4) it is 3,
		// so cell 0 is three days before the 1st and cell 3 is the 1st.
		day.add(Calendar.DAY_OF_MONTH, index - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return day;
	}

	private int cellAt(float x, float y) {
		// Math.max avoids a division by zero before layout, and the clamps keep edge touches
		// inside the grid: x equal to the width gives column 7, which becomes 6.
		int column = (int) (x * 7 / Math.max(1, getWidth()));
		int row = (int) (y * 6 / Math.max(1, getHeight()));
		return Math.min(CELLS - 1, Math.max(0, row * 7 + Math.min(6, column)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A height of six sevenths of the width keeps the cells square.
		setMeasuredDimension(width, width * 6 / 7);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth() / 7f;
		float h = getHeight() / 6f;
		for (int i = 0; i < CELLS; i++) {
			Calendar day = cell(i);
			float x = (i % 7) * w;
			float y = (i / 7) * h;
			// The date check stops the mark from staying on the same cell index after the month
			// changes.
			if (i == selectedIndex && selected != null && day.getTime().equals(selected)) {
				paint.setColor(getResources().getColor(R.color.calendar_selected));
				canvas.drawRect(x, y, x + w, y + h, paint);
			}
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			paint.setColor(getResources().getColor(inMonth ? R.color.calendar_day : R.color.calendar_other_day));
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x + w / 2, y + h / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downIndex = cellAt(event.getX(), event.getY());
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& downIndex == cellAt(event.getX(), event.getY()) && listener != null) {
			listener.OnItemClick(cell(0).getTime(), cell(CELLS - 1).getTime(), cell(downIndex).getTime(), downIndex);
		}
		// Consuming ACTION_DOWN is what lets the view receive the matching ACTION_UP.
		return true;
	}
}

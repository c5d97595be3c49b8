package com.taltavik.athome.camera.timeLine;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.util.AppDirUtils;
import com.taltavik.athome.util.AppUtils;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.athome.util.DateUtils;
import com.taltavik.athome.util.DebugLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Viewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A vertical 24-hour timeline of one day: 24:00 at the top, 00:00 at the bottom, the day's records
 * as bars and its alarm events as marks. The time under the indicator line (indicateLine pixels
 * below the view's top) is the timeline's time. A drag by the user reports onScroll, and
 * onScrollFinished when the finger lifts. When a day's records arrive the timeline moves to the
 * record to play and asks for it through OnPlayTimeLineListener.
 */
public class BaseTimeLineView extends View {
	public interface OnTimeLineScrollListener {
		/** A drag by the user ended at this time; place is the scroll position. */
		void onScrollFinished(String time, int place);

		/** The timeline moved: by the user when isTouch is set, else by the program. */
		void onScroll(String time, int place);
	}

	public interface OnPlayTimeLineListener {
		void onPlayTimeLine(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long HOUR = 3600000L;
	/** Event pictures are named by the slot of this many minutes they fall in. */
	private static final int ICON_SLOT = 3;

	/** The content position of each hour 0..24; positions shrink toward 24:00. */
	public Map<Integer, Integer> allScaleMap = new HashMap<Integer, Integer>();
	/** Distance of the indicator line from the view's top. */
	public int indicateLine;
	/** The day's records, latest first. */
	public List<TimeLineRecord> timeLineRecordList = new ArrayList<TimeLineRecord>();
	/** A time this close (ms) before a record's start plays that record. */
	public long attractDis;
	/** Seconds of playback per pixel: the timeline moves once in rateMax seconds. */
	public int rateMax;
	/** Whether the last movement was the user's. */
	public boolean isTouch;

	protected final Command command = Viewer.getViewer().getCommand();
	protected TimeLineCallback callback;
	protected long cid;
	protected int cameraId;
	/** The shown day, "yyyy-MM-dd". */
	protected String day = DateUtils.getCurrentTime("yyyy-MM-dd");
	/** Raised by release, so that answers to earlier requests are dropped. */
	protected int generation;
	private OnTimeLineScrollListener scrollListener;
	private OnPlayTimeLineListener playListener;
	private List<String> eventTimes = new ArrayList<String>();
	private final int hourHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private boolean dragged;

	public BaseTimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One hour is 120 dp; at density 2 that is 240 px, so a day is 5760 px tall.
		hourHeight = AppUtils.dip2px(context, 120);
		// Seconds per pixel, at least 1: 3600 / 240 = 15. The division truncates.
		rateMax = (int) Math.max(1, HOUR / 1000 / hourHeight);
		// Twenty pixels' worth of time in ms: 20 * 15 * 1000 = 300000, five minutes.
		attractDis = 20L * rateMax * 1000;
		for (int h = 0; h <= 24; h++) {
			// Later hours sit higher: 24:00 at 0, 00:00 at 24 * hourHeight.
			allScaleMap.put(h, (24 - h) * hourHeight);
		}
		paint.setTextSize(AppUtils.dip2px(context, 12));
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setTimeLineCallback(TimeLineCallback callback) {
		this.callback = callback;
	}

	public void setOnScrollListener(OnTimeLineScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setPlayTimeLineListener(OnPlayTimeLineListener listener) {
		this.playListener = listener;
	}

	/** The scroll position that puts the time ("yyyy-MM-dd HH:mm:ss") under the indicator line. */
	public long getPositionByTime(String time) {
		// Time since the shown day's midnight; a time on another day lands outside 0..24 hours.
		long ms = CacheKeyUtils.parseTime(time) - CacheKeyUtils.parseTime(day + " 00:00:00");
		// Multiplying before dividing keeps the seconds. With hourHeight 240 and indicateLine 500,
		// 12:00:00 gives 5760 - 2880 - 500 = 2380.
		return 24L * hourHeight - ms * hourHeight / HOUR - indicateLine;
	}

	/** The time under the indicator line at this scroll position, kept within the day. */
	public String getTimeByPosition(int place) {
		// The inverse: 2380 gives (5760 - 2380 - 500) * 3600000 / 240 = 43200000 ms, which is
		// 12:00:00.
		long ms = (24L * hourHeight - place - indicateLine) * HOUR / hourHeight;
		// Clamped to 00:00:00..23:59:59, so a position past either end still names a time of the
		// day.
		return CacheKeyUtils.formatTime(CacheKeyUtils.parseTime(day + " 00:00:00")
				+ Math.max(0, Math.min(24 * HOUR - 1000, ms)));
	}

	/** Moves the timeline in a short animation (it only moves vertically). */
	public void smoothScrollTo(int x, int y) {
		// x is ignored. Each frame goes through scrollTo, so onScroll reports every step; isTouch
		// is left as it is.
		ObjectAnimator.ofInt(this, "scrollY", y).setDuration(300).start();
	}

	/** Drops the shown records and events; answers to earlier requests are ignored from now on. */
	public void release() {
		// Answers carry the generation they were asked in; raising it makes them stale.
		generation++;
		// New lists rather than clear(), because the record list may be the one a caller passed
		// in.
		timeLineRecordList = new ArrayList<TimeLineRecord>();
		eventTimes = new ArrayList<String>();
		invalidate();
	}

	/** Fetches the pictures of the day's events into the day's icon directory, then hands it on. */
	public void requestEventJpeg() {
		final int gen = generation;
		final File dir = getIconDir(day);
		// Counts every answer, failed ones too, so the directory is handed on once all have come.
		// With no events nothing is asked and nothing is handed on.
		final int[] left = { eventTimes.size() };
		// Iterates a copy, because an event-list answer may replace eventTimes.
		for (final String time : new ArrayList<String>(eventTimes)) {
			command.reqEventJpeg(cid, cameraId, time, (id, status, jpeg) -> {
				if (gen != generation) {
					return;
				}
				// A missing picture is skipped but still counted.
				if (jpeg != null) {
					write(new File(dir, iconName(time)), jpeg);
				}
				if (--left[0] == 0) {
					callback.onGetIconPath(dir.getAbsolutePath());
				}
			});
		}
	}

	/** The directory of the event pictures of this camera's day. */
	protected File getIconDir(String day) {
		return AppDirUtils.getDir(getContext(), "AtHome/event/" + cid + "_" + cameraId + "/" + day);
	}

	/** Whether an answer belongs to the current requests and came; a failed one is told. */
	protected boolean answered(int gen, Object result) {
		// Stale answers are dropped silently, failed ones included.
		if (gen != generation) {
			return false;
		}
		if (result == null) {
			callback.onDismissProgressDialog();
			callback.onShowToast(getContext().getString(R.string.warnning_request_failed));
		}
		return result != null;
	}

	/**
	 * Shows the day's records (latest first) and their events, moves to the focus time when a
	 * record holds it, else to the latest record's start, and asks to play there.
	 */
	protected void showRecords(List<TimeLineRecord> records, String focus) {
		callback.onDismissProgressDialog();
		// Latest end first. String order equals time order for the fixed-width "yyyy-MM-dd
		// HH:mm:ss".
		Collections.sort(records, (a, b) -> b.getEndTime().compareTo(a.getEndTime()));
		timeLineRecordList = records;
		invalidate();
		// With no records there is no scroll, no event request and nothing played.
		if (records.isEmpty()) {
			callback.onShowToast(getContext().getString(R.string.video_list_empty));
			return;
		}
		String play = records.get(0).getStartTime();
		for (TimeLineRecord r : records) {
			// Matches when start <= focus < end. The loop keeps the last match, which is the
			// earliest-ending holder.
			if (focus != null && focus.compareTo(r.getStartTime()) >= 0 && focus.compareTo(r.getEndTime()) < 0) {
				play = focus;
			}
		}
		// Set before scrollTo, which calls onScrollChanged at once when the position changes, so
		// onScroll sees a program move.
		isTouch = false;
		scrollTo(0, (int) getPositionByTime(play));
		final int gen = generation;
		command.reqEventList(cid, cameraId, day + " 00:00:00", day + " 23:59:59", (id, status, times) -> {
			if (gen == generation && times != null) {
				eventTimes = times;
				invalidate();
				callback.onGetALLTimeLineEvent(times.size());
			}
		});
		if (playListener != null) {
			playListener.onPlayTimeLine(play);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The line stays in the middle, with the same time under it.
		int old = indicateLine;
		indicateLine = h / 2;
		scrollBy(0, old - indicateLine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A tap without movement reports no onScrollFinished.
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			dragged = true;
			// Clamp so that 24:00 (top) and 00:00 (bottom) can reach the line but never pass it.
			int top = allScaleMap.get(24) - indicateLine;
			int bottom = allScaleMap.get(0) - indicateLine;
			// A finger moving up raises scrollY, showing earlier hours.
			scrollTo(0, Math.max(top, Math.min(bottom, getScrollY() + (int) (lastY - event.getY()))));
			break;
		case MotionEvent.ACTION_UP:
			if (dragged && scrollListener != null) {
				scrollListener.onScrollFinished(getTimeByPosition(getScrollY()), getScrollY());
			}
			break;
		default:
			break;
		}
		// Also set on DOWN, so the first MOVE is measured from the touch point.
		lastY = event.getY();
		// True keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			// Reports every change, by the user or the program; listeners read isTouch to tell
			// them apart.
			scrollListener.onScroll(getTimeByPosition(t), t);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int left = w / 4;
		paint.setColor(getResources().getColor(R.color.timeline_record));
		for (TimeLineRecord r : timeLineRecordList) {
			// The canvas is already shifted by the scroll, so content positions are drawn as they
			// are; the end lies above the start.
			canvas.drawRect(left, contentY(r.getEndTime()), w, contentY(r.getStartTime()), paint);
		}
		paint.setColor(getResources().getColor(R.color.timeline_event));
		for (String time : eventTimes) {
			float y = contentY(time);
			// Marks are 4 px tall, centred on the event time.
			canvas.drawRect(left, y - 2, w, y + 2, paint);
		}
		paint.setColor(getResources().getColor(R.color.timeline_scale));
		for (int h = 0; h <= 24; h++) {
			int y = allScaleMap.get(h);
			canvas.drawLine(0, y, left, y, paint);
			canvas.drawText(String.format(Locale.US, "%02d:00", h), 0, y - 4, paint);
		}
		paint.setColor(getResources().getColor(R.color.timeline_indicate));
		// Content position of the line, so it stays fixed on screen.
		int y = getScrollY() + indicateLine;
		canvas.drawLine(0, y, w, y, paint);
	}

	private float contentY(String time) {
		// Adding indicateLine back makes the result independent of it.
		return getPositionByTime(time) + indicateLine;
	}

	/** "yyyyMMdd_HHmm00_HHmmss.jpg": the slot the event falls in, then its own time. */
	private static String iconName(String time) {
		// Characters 14..15 of "yyyy-MM-dd HH:mm:ss" are the minutes.
		int minute = Integer.parseInt(time.substring(14, 16));
		// 14:37:52 falls in the 14:36 slot and is named yyyyMMdd_143600_143752.jpg.
		return String.format(Locale.US, "%s%02d00_%s.jpg", DateUtils.convertDate(time, FORMAT, "yyyyMMdd_HH"),
				minute - minute % ICON_SLOT, DateUtils.convertDate(time, FORMAT, "HHmmss"));
	}

	private static void write(File file, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			// A failed write is only logged; the answer still counts toward the hand-on.
			DebugLog.log("event picture " + file + ": " + e);
		}
	}
}

package com.taltavik.athome.camera.timeLine;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.athome.camera.R;
import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.rvs.viewer.bean.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The timeline of a camera's SD-card recordings: the days that have some, one day's records of
 * the chosen sub-camera with their alarm events, and the directory of the event pictures.
 */
public class TimeLineViewEx extends BaseTimeLineView {

	public TimeLineViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hands on the days ("yyyy-MM-dd", oldest first) the camera has recordings of. */
	public void getTimeLineCalendar() {
		callback.onShowProgressDialog();
		final int gen = generation;
		command.reqRecordList(cid, null, (id, status, records) -> {
			if (!answered(gen, records)) {
				return;
			}
			// answered() dismisses only on failure, so a success is dismissed here.
			callback.onDismissProgressDialog();
			TreeSet<String> days = new TreeSet<String>();
			// The days come from every returned record, of any sub-camera.
			for (RecordFileInfo r : records) {
				// Start and end day both count, so a record across midnight marks two days.
				// TreeSet sorts and drops repeats; string order is date order here.
				days.add(r.startTime.substring(0, 10));
				days.add(r.endTime.substring(0, 10));
			}
			if (days.isEmpty()) {
				callback.onShowToast(getContext().getString(R.string.video_list_empty));
			} else {
				callback.onGetTimeLineCalendar(days.toArray(new String[0]));
			}
		});
	}

	/** The day to show, from the query's begin ("yyyy-MM-dd H:mm:ss"). */
	public void setQueryTime(String begin, String end) {
		// The first ten characters are the day.
		day = begin.substring(0, 10);
	}

	/** Shows the chosen sub-camera's recordings that reach into [begin, end]. */
	public void getTimeLineRecordList(String begin, String end) {
		final long from = CacheKeyUtils.parseTime(begin);
		final long to = CacheKeyUtils.parseTime(end);
		final int gen = generation;
		callback.onShowProgressDialog();
		command.reqRecordList(cid, null, (id, status, records) -> {
			if (!answered(gen, records)) {
				return;
			}
			List<TimeLineRecord> list = new ArrayList<TimeLineRecord>();
			for (int i = 0; i < records.size(); i++) {
				RecordFileInfo r = records.get(i);
				// Overlap test: a record ending exactly at from is left out, and one starting
				// exactly at to is kept.
				if (r.camIndex == cameraId && CacheKeyUtils.parseTime(r.endTime) > from
						&& CacheKeyUtils.parseTime(r.startTime) <= to) {
					// SD-card records carry no cloud parameters.
					list.add(new TimeLineRecord(r.startTime, r.endTime, i, null));
				}
			}
			showRecords(list, null);
		});
	}

	/** Hands on the directory of the day's event pictures ("yyyy-MM-dd"). */
	public void getTimeLineIconPath(String day) {
		callback.onGetIconPath(getIconDir(day).getAbsolutePath());
	}

	/** The day has no recordings: the timeline shows none and says so. */
	public void getTimeLineRecordFailed() {
		// Goes first, so an answer still on its way cannot show records afterwards.
		release();
		callback.onDismissProgressDialog();
		callback.onShowToast(getContext().getString(R.string.video_list_empty));
	}
}

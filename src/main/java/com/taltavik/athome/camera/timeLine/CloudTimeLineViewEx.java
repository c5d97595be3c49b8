package com.taltavik.athome.camera.timeLine;

import android.content.Context;
import android.util.AttributeSet;

import com.taltavik.athome.util.CacheKeyUtils;
import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.constant.RvsRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline of a camera's cloud records of one day. In the new mode it shows the records of
 * every type, played by time; in the old mode those of one record type, each played by its file.
 */
public class CloudTimeLineViewEx extends BaseTimeLineView {
	private int recordType;
	private String focusTime;
	private TimeLineMode mode;

	public CloudTimeLineViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * day: "yyyy-MM-dd"; date: the same day as "yyyyMMdd"; focusTime: the record to start at
	 * ("yyyy-MM-dd HH:mm:ss", may be null).
	 */
	public void setParameter(long cid, int recordType, String day, String date, String focusTime, TimeLineMode mode) {
		// cameraId is not set here; setCameraId picks the sub-camera.
		this.cid = cid;
		this.recordType = recordType;
		this.day = day;
		this.focusTime = focusTime;
		this.mode = mode;
	}

	/** Shows the day's cloud records of the chosen sub-camera. */
	public void getCloudTimeLineRecordList() {
		callback.onShowProgressDialog();
		final int gen = generation;
		// Null asks for every type; the old mode asks only for recordType.
		RvsRecordType type = mode == TimeLineMode.MODE_CLOUD_OLD ? RvsRecordType.valueOfInt(recordType) : null;
		command.reqCloudRecordList(cid, day, type, (id, status, files) -> {
			if (!answered(gen, files)) {
				return;
			}
			List<TimeLineRecord> list = new ArrayList<TimeLineRecord>();
			for (int i = 0; i < files.size(); i++) {
				CloudFileInfo f = files.get(i);
				// The section keeps i, the place in the full list, not in the filtered one.
				if (f.camIndex == cameraId) {
					// Whole seconds: 10:00:00 to 10:05:30 gives 330.
					int seconds = (int) ((CacheKeyUtils.parseTime(f.endTime) - CacheKeyUtils.parseTime(f.startTime)) / 1000);
					list.add(new TimeLineRecord(f.startTime, f.endTime, i,
							new TimeLineRecord.TimeLineRecordParams(seconds, f.camIndex, recordType, f.fileId)));
				}
			}
			// focusTime is kept across calls, so each reload starts there when a record holds it.
			showRecords(list, focusTime);
		});
	}
}

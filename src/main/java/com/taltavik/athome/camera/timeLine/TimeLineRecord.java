package com.taltavik.athome.camera.timeLine;

/**
 * One recording on a timeline: start and end ("yyyy-MM-dd HH:mm:ss"), its section (its place in
 * the list the camera gave) and, for cloud records, what opens it by file.
 */
public class TimeLineRecord {
	private final String startTime;
	private final String endTime;
	private final Section section;
	private final TimeLineRecordParams recordParams;

	/**
	 * section is the record's index in the camera's unfiltered list, so indexes may skip numbers.
	 */
	public TimeLineRecord(String startTime, String endTime, int section, TimeLineRecordParams recordParams) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.section = new Section(section);
		// Null for SD-card records; only cloud records carry file parameters.
		this.recordParams = recordParams;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Section getSection() {
		return section;
	}

	public TimeLineRecordParams getRecordParams() {
		return recordParams;
	}

	public static class Section {
		private final int index;

		/**
		 * Package-private, so only the record builds its section.
		 */
		Section(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}
	}

	/** A cloud record's length (seconds), sub-camera, record type and file id. */
	public static class TimeLineRecordParams {
		/**
		 * Whole seconds, end minus start, rounded down.
		 */
		private final int duration;
		private final int camIndex;
		private final int recordType;
		private final String fileId;

		public TimeLineRecordParams(int duration, int camIndex, int recordType, String fileId) {
			this.duration = duration;
			this.camIndex = camIndex;
			this.recordType = recordType;
			this.fileId = fileId;
		}

		public int getDuration() {
			return duration;
		}

		public int getCamIndex() {
			return camIndex;
		}

		public int getRecordType() {
			return recordType;
		}

		public String getFileId() {
			return fileId;
		}
	}
}

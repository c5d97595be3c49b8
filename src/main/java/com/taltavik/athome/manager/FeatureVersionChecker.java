package com.taltavik.athome.manager;

import com.taltavik.athome.modelBean.AvsInfoBean;

/**
 * Whether a camera's firmware is new enough for a feature.
 */
public class FeatureVersionChecker {
	/** The first version that keeps alarm recordings apart. */
	static final String ALARM_RECORD_VERSION = "3.3.0";

	/** True when the camera's version is minVersion or later; false for a camera with no info. */
	public static boolean isVersionSupported(String cid, String minVersion) {
		AvsInfoBean info = AvsInfoManager.getInstance().getAvsInfo(cid);
		if (info == null || info.getBasicInfo() == null) {
			return false;
		}
		String[] have = info.getBasicInfo().getVersion().split("\\.");
		String[] need = minVersion.split("\\.");
		for (int i = 0; i < Math.max(have.length, need.length); i++) {
			int diff = number(have, i) - number(need, i);
			if (diff != 0) {
				return diff > 0;
			}
		}
		return true;
	}

	public static boolean isAlarmRecordSupported(String cid) {
		return isVersionSupported(cid, ALARM_RECORD_VERSION);
	}

	/** The leading digits of part i, 0 when there are none. */
	private static int number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*$", "$1") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}

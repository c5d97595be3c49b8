package com.taltavik.athome.camera.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.taltavik.athome.util.AppUtils;

/**
 * The app's version as the update check sends and shows it.
 */
public class l {

	public static PackageInfo i(Context context) {
		return AppUtils.getPackageInfo(context);
	}

	/** The version number the update server knows the app by (its version code). */
	public static String g(PackageInfo info) {
		// Decimal digits only, with no separators.
		return String.valueOf(AppUtils.getVersionCode(info));
	}

	/** A version number as text: 10203 is "1.2.3". */
	public static String a(int version) {
		// The two lower parts take two digits each: 21507 is "2.15.7".
		return (version / 10000) + "." + (version / 100 % 100) + "." + (version % 100);
	}
}

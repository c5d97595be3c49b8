package com.taltavik.athome.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's directories and files: named directories under the app's external files (or its
 * internal files when there is no external storage), and the external storage's state.
 */
public class AppDirUtils {

	/** The named directory (a relative path), created when missing. */
	public static File getDir(Context context, String name) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root != null ? root : context.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	/** The path of a file in a directory path that ends with a separator. */
	public static String getFilePath(String dirPath, String fileName) {
		return dirPath + fileName;
	}

	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteFile(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free space of the external storage in MB. */
	public static long getSdFreeSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() / (1024 * 1024);
	}
}

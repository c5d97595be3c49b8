package com.taltavik.athome.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taltavik.athome.modelBean.AvsBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The cameras saved by cid: the cid servers of the app's database (athome.db, table SERVERS).
 */
public class CidOperation {
	private final Context context;

	private CidOperation(Context context) {
		this.context = context;
	}

	/** The context is used only when the list is read. */
	public static CidOperation getInstance(Context context) {
		return new CidOperation(context);
	}

	public List<AvsBean> getAvsList() {
		List<AvsBean> list = new ArrayList<AvsBean>();
		File file = context.getDatabasePath("athome.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS SERVERS (_id INTEGER PRIMARY KEY AUTOINCREMENT, servname TEXT,"
					+ " name TEXT, password TEXT, serv_cid TEXT, serv_ip TEXT, serv_port INTEGER,"
					+ " serv_type INTEGER, rem_pw INTEGER)");
			Cursor c = db.rawQuery("SELECT serv_cid, servname FROM SERVERS WHERE serv_type = ?", new String[] { "0" });
			while (c.moveToNext()) {
				list.add(new AvsBean(c.getString(0), c.getString(1)));
			}
			c.close();
		} finally {
			db.close();
		}
		return list;
	}
}

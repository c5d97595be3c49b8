package com.taltavik.athome.manager;

import android.content.Context;
import android.database.Cursor;

import com.taltavik.athome.core.ServerContract;
import com.taltavik.athome.modelBean.AvsBean;
import com.taltavik.athome.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras saved by cid: the cid servers of the app's database.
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
		new DatabaseHelper(context);
		Cursor c = DatabaseHelper.query(ServerContract.SERVERS, "_id asc");
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("serv_type")) == 0) {
				list.add(new AvsBean(c.getString(c.getColumnIndex("serv_cid")), c.getString(c.getColumnIndex("servname"))));
			}
		}
		c.close();
		DatabaseHelper.closeDatabase();
		return list;
	}
}

/*
 * Shows each saved server's "servname" from the Bundles that AtHomeCamera.loadServers returns, and
 * shows or hides each row's edit mark from the activity's editMode as the row is drawn.
 */
package com.taltavik.athome.camera;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The saved servers (Bundles in list order) by name; in edit mode each row shows its edit mark. */
class ServerListAdapter extends ItemsAdapter {
	private final AtHomeCamera activity;
	private final LayoutInflater inflater;

	ServerListAdapter(Context context, AtHomeCamera activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		items = activity.loadServers();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.server_list_item, parent, false);
		}
		((TextView) view.findViewById(R.id.server_name)).setText(((Bundle) items.get(position)).getString("servname"));
		// Read on each getView, so a change to editMode shows after notifyDataSetChanged or a
		// redraw.
		view.findViewById(R.id.server_edit).setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		return view;
	}
}

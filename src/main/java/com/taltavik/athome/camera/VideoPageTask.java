/*
 * Fetches one page of a video list in the background and merges it into a list that the owning
 * screen shares with its adapter. doInBackground reads the text at url[0] through Logger.get and
 * turns each line of exactly two space-separated fields into a map with "video_name" and
 * "video_size". onPostExecute then runs on the main thread and changes the shared list there,
 * before calling notifyDataSetChanged. A failed fetch gives null, so the list stays as it was, but
 * the button text is still reset.
 */
package com.taltavik.athome.camera;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.taltavik.athome.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of a server's video list (lines "name size", 26 a page) and replaces the list
 * with it (a first page) or appends it (load more); the load-more footer shows while pages are full.
 */
class VideoPageTask extends AsyncTask<String, Void, List<Map<String, String>>> {
	private final boolean replace;
	private final List videos;
	private final BaseAdapter adapter;
	private final View footer;
	private final Button loadMore;

	VideoPageTask(boolean replace, List videos, BaseAdapter adapter, View footer, Button loadMore) {
		this.replace = replace;
		this.videos = videos;
		this.adapter = adapter;
		this.footer = footer;
		this.loadMore = loadMore;
	}

	@Override
	protected List<Map<String, String>> doInBackground(String... url) {
		List<Map<String, String>> page = new ArrayList<Map<String, String>>();
		try {
			// Only the first URL argument is read. A line "a.mp4 1024" gives one entry; a blank
			// line splits to one field, and a line with a double space splits to three, so both
			// are skipped.
			for (String line : Logger.get(url[0]).split("\n")) {
				String[] fields = line.trim().split(" ");
				if (fields.length == 2) {
					Map<String, String> video = new HashMap<String, String>();
					video.put("video_name", fields[0]);
					video.put("video_size", fields[1]);
					page.add(video);
				}
			}
		} catch (IOException e) {
			Logger.log(Log.WARN, "VideoPageTask", url[0] + ": " + e);
			// Null, not an empty page, marks a failure, so onPostExecute can tell it apart from a
			// server answer with no videos.
			return null;
		}
		return page;
	}

	@Override
	protected void onPostExecute(List<Map<String, String>> page) {
		// This comes before the null check, so the load-more button loses its loading text on
		// failure too.
		loadMore.setText(R.string.load_more_videofile);
		if (page == null) {
			return;
		}
		if (replace) {
			videos.clear();
		}
		videos.addAll(page);
		adapter.notifyDataSetChanged();
		// The count is of parsed entries, not raw lines. With 26 entries the page was full and
		// more may follow, so the footer shows; with 0 to 25 it hides.
		footer.setVisibility(page.size() >= 26 ? View.VISIBLE : View.GONE);
	}
}

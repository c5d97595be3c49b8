package com.taltavik.athome.http;

import com.google.gson.Gson;

/**
 * Reads the servers' JSON answers into beans.
 */
public class JsonSerializer {
	private static final Gson GSON = new Gson();

	public static <T> T a(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}
}

package com.taltavik.athome.camera;

/** A tab page of the camera tabs; each page overrides what it does. */
public interface Refreshable {
	/**
	 * Empty defaults let a page implement only what it needs.
	 */
	default void reload() {
	}

	default void refresh() {
	}

	default void save() {
	}
}

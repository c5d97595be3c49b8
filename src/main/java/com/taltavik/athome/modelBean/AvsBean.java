package com.taltavik.athome.modelBean;

/**
 * A camera (AVS) saved by cid in the app's database.
 */
public class AvsBean {
	private final String cid;
	private final String name;

	public AvsBean(String cid, String name) {
		this.cid = cid;
		this.name = name;
	}

	/** The name it was saved under (null when not known). */
	public String getName() {
		return name;
	}

	public String getCid() {
		return cid;
	}
}

package com.taltavik.athome.modelBean;

/**
 * A camera (AVS) saved by cid in the app's database.
 */
public class AvsBean {
	private final String cid;

	public AvsBean(String cid) {
		this.cid = cid;
	}

	public String getCid() {
		return cid;
	}
}

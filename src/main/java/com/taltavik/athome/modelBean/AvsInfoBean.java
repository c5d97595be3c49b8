package com.taltavik.athome.modelBean;

import com.taltavik.rvs.viewer.bean.StreamerInfo;

/**
 * A camera's cid with the basic info the camera SDK keeps of it (null while the SDK has none).
 */
public class AvsInfoBean {
	private final String cid;
	private final StreamerInfo basicInfo;

	public AvsInfoBean(String cid, StreamerInfo basicInfo) {
		this.cid = cid;
		this.basicInfo = basicInfo;
	}

	public String getCid() {
		return cid;
	}

	public StreamerInfo getBasicInfo() {
		return basicInfo;
	}
}

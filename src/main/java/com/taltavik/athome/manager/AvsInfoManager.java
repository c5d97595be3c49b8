package com.taltavik.athome.manager;

import com.taltavik.athome.modelBean.AvsInfoBean;
import com.taltavik.rvs.viewer.Viewer;

/**
 * The info of the cameras, from the camera SDK's streamer info.
 */
public class AvsInfoManager {
	private static final AvsInfoManager INSTANCE = new AvsInfoManager();

	public static AvsInfoManager getInstance() {
		return INSTANCE;
	}

	/** The camera's info (its basic info null while the SDK has none); null for a cid that is no number. */
	public AvsInfoBean getAvsInfo(String cid) {
		long id;
		try {
			id = Long.parseLong(cid);
		} catch (NumberFormatException e) {
			return null;
		}
		return new AvsInfoBean(cid, Viewer.getViewer().getStreamerInfoMgr().getStreamerInfo(id));
	}
}

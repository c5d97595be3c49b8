package com.taltavik.athome.manager;

import com.taltavik.athome.http.AtHomeHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud services bought for the cameras, as the account server answers them (unpaid when it
 * does not answer), and the signed-in account's ids.
 */
public class CloudServiceManager {
	private static final CloudServiceManager INSTANCE = new CloudServiceManager();

	public static CloudServiceManager getInstance() {
		return INSTANCE;
	}

	/** Whether the camera has the cloud service. */
	public boolean hasCloudService(String cid) {
		JSONObject status = AtHomeHttpClient.getInstance().getCloudStatus(cid);
		return status != null && status.optBoolean("paid");
	}

	/** Whether the camera has the service of this ServiceType. */
	public boolean hasService(long cid, int serviceType) {
		JSONObject status = AtHomeHttpClient.getInstance().getCloudStatus(String.valueOf(cid));
		JSONArray services = status == null ? null : status.optJSONArray("services");
		for (int i = 0; services != null && i < services.length(); i++) {
			if (services.optInt(i) == serviceType) {
				return true;
			}
		}
		return false;
	}

	public String getAccountId() {
		return AtHomeHttpClient.getInstance().getAccountId();
	}

	public String getSessionId() {
		return AtHomeHttpClient.getInstance().getSessionId();
	}
}

/*
 * Carries a client's authentication state as JSON: Jackson reads and writes app, time and uid
 * under those exact keys, and skips unknown fields. cloudEnable, agreePolicy and upsName are local
 * only and never serialized.
 */
package powerpanel.business.cloud;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientAuthInfo {

	@JsonProperty("app")
	private String app;

	@JsonProperty("time")
	private long time;

	@JsonProperty("uid")
	private String uid;

	@JsonIgnore
	private boolean cloudEnable;

	@JsonIgnore
	private boolean agreePolicy;

	@JsonIgnore
	private String upsName;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isCloudEnable() {
		return cloudEnable;
	}

	public void setCloudEnable(boolean cloudEnable) {
		this.cloudEnable = cloudEnable;
	}

	public boolean isAgreePolicy() {
		return agreePolicy;
	}

	public void setAgreePolicy(boolean agreePolicy) {
		this.agreePolicy = agreePolicy;
	}

	public String getUpsName() {
		return upsName;
	}

	public void setUpsName(String upsName) {
		this.upsName = upsName;
	}

}

package powerpanel.business.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The social account that signed in on the cloud website for this software.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountInfo {

	/**
	 * Unknown JSON properties are ignored, so only email, pid and platform are read; a missing one
	 * keeps its default of null or 0.
	 */
	private String email;
	private String pid;
	private int platform;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

}

package powerpanel.business.cloud.website;

/**
 * The body of a social account login: the account's email, platform and pid, and a code that proves the client.
 */
public class AccountLoginRequest {

	private String email;
	/**
	 * appId and platform are ints, so when left unset they are 0 rather than absent; email, pid
	 * and code stay null.
	 */
	private int appId;
	private int platform;
	private String pid;
	private String code;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}

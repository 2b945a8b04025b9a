package powerpanel.business.cloud.database.model;

/**
 * The cloud account of the user and the consent to use the cloud. Platform -1 is the password
 * login; any other platform is a social account (email and pid).
 */
public class CloudPreference {

	private boolean cloudEnable;
	private String account;
	/**
	 * Held as given; this class neither encrypts nor checks it.
	 */
	private String password;
	private boolean agreePolicy;
	private String pid;
	private String email;
	/**
	 * Starts at -1, so a new preference counts as a password login until a social platform is set.
	 */
	private int platform = -1;

	public boolean isCloudEnable() {
		return cloudEnable;
	}

	public void setCloudEnable(boolean cloudEnable) {
		this.cloudEnable = cloudEnable;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAgreePolicy() {
		return agreePolicy;
	}

	public void setAgreePolicy(boolean agreePolicy) {
		this.agreePolicy = agreePolicy;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	/**
	 * Both the cloud switch and the policy consent must be true; either one alone gives false.
	 */
	public boolean isCloudEnableAndAgreePolicy() {
		return cloudEnable && agreePolicy;
	}

}

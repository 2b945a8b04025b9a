package powerpanel.business.cloud.website;

/**
 * The body of a password login: the account, its password hash and the application id.
 */
public class LoginRequest {

	private String account;
	private String password;
	private int appId;

	/**
	 * There are no setters, so the body is fixed here. The password is kept as given, with no
	 * hashing in this class.
	 */
	public LoginRequest(String account, String password, int appId) {
		this.account = account;
		this.password = password;
		this.appId = appId;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}

	public int getAppId() {
		return appId;
	}

}

/*
 * Holds the EMQ account and password strings exactly as set; no encryption or decryption happens
 * in this class.
 */
package powerpanel.business.cloud.database.model;

/**
 * The EMQ broker account, stored encrypted with CryptoUtil.encrypt3des.
 */
public class EmqAuthentication {

	private String account;
	private String password;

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

}

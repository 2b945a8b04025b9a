/*
 * Holds one login outcome: an int status and the AccountInfo returned as the authentication
 * result.
 */
package powerpanel.business.cloud;

public class LoginResult {
	private int status;
	private AccountInfo authResult;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public AccountInfo getAuthResult() {
		return authResult;
	}

	public void setAuthResult(AccountInfo authResult) {
		this.authResult = authResult;
	}

}

/*
 * The object Jackson reads for the reply that names the social account for a uid: success,
 * data.account as an AccountInfo, and error.body. Each of the three classes ignores unknown keys.
 */
package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import powerpanel.business.cloud.AccountInfo;

/**
 * The answer to "which social account signed in for this uid": the account on success, an error
 * otherwise.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareAccountResponse {

	/**
	 * Nothing here ties success to which of data and error is filled, so a missing key still
	 * leaves that field null.
	 */
	private boolean success;
	private Data data;
	private Error error;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public Error getError() {
		return error;
	}

	public void setError(Error error) {
		this.error = error;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		private AccountInfo account;

		public AccountInfo getAccount() {
			return account;
		}

		public void setAccount(AccountInfo account) {
			this.account = account;
		}

	}

	/**
	 * Inside this class the name Error hides java.lang.Error, so code here that means the JDK type
	 * must qualify it.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Error {

		private String body;

		public String getBody() {
			return body;
		}

		public void setBody(String body) {
			this.body = body;
		}

	}

}

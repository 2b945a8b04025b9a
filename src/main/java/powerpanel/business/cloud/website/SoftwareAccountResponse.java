package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to "which social account signed in for this uid": the account on success, an error
 * otherwise.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SoftwareAccountResponse {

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

		private Account account;

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Account {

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

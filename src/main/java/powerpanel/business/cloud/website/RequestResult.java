package powerpanel.business.cloud.website;

/**
 * The outcome of one HTTP post: whether a body came back, and the body.
 */
public class RequestResult {

	/**
	 * When success is false no body came back, and response stays null unless it is set.
	 */
	private boolean success;
	private String response;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

}

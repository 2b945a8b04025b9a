package powerpanel.business.cloud.website;

/**
 * The body of a logout: the OTP of the session and the logout type.
 */
public class LogoutRequest {

	private String otp;
	private int loginType;

	/**
	 * No setters; both values are set only here.
	 */
	public LogoutRequest(String otp, int loginType) {
		this.otp = otp;
		this.loginType = loginType;
	}

	public String getOtp() {
		return otp;
	}

	public int getLoginType() {
		return loginType;
	}

}

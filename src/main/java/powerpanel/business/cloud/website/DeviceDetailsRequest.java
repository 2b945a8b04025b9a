package powerpanel.business.cloud.website;

/**
 * The body that asks for the details of a device of the logged in account.
 */
public class DeviceDetailsRequest {

	/**
	 * otp names the logged in session, as in LogoutRequest and UpdateRequest.
	 */
	private String otp;
	private String deviceSn;

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

}

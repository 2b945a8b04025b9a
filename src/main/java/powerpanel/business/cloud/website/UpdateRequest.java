package powerpanel.business.cloud.website;

/**
 * The body that renames a device of the logged in account.
 */
public class UpdateRequest {

	private String otp;
	/**
	 * The spelling deviceSN differs from deviceSn in the other bodies; keep it as it is.
	 */
	private String deviceSN;
	private String deviceName;

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}

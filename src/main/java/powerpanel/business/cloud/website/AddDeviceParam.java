/*
 * Holds the fields of a device that a login registers under the account. It is carried as
 * addDeviceParam by both LoginWithDeviceInfoRequest and SocialLoginRequest. It has no logic: each
 * field has a plain getter and setter.
 */
package powerpanel.business.cloud.website;

/**
 * The device that a login with device info registers under the account.
 */
public class AddDeviceParam {

	private String account;
	private String deviceSn;
	/**
	 * The int and long fields are 0 rather than null when their setter is never called.
	 */
	private int deviceType;
	private String deviceName;
	private String model;
	private long brd;
	private int brdFrom;
	private int brdm;
	private String deviceOS;
	/**
	 * Its accessors are getOSVersion and setOSVersion, so renaming them can change the key a JSON
	 * mapper uses for this field.
	 */
	private String OSVersion;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public long getBrd() {
		return brd;
	}

	public void setBrd(long brd) {
		this.brd = brd;
	}

	public int getBrdFrom() {
		return brdFrom;
	}

	public void setBrdFrom(int brdFrom) {
		this.brdFrom = brdFrom;
	}

	public int getBrdm() {
		return brdm;
	}

	public void setBrdm(int brdm) {
		this.brdm = brdm;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}

}

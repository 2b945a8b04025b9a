package powerpanel.business.cloud.database.model;

/**
 * The device name that the user gave the UPS on the cloud website.
 */
public class CloudDeviceInfo {

	/**
	 * Null until set; nothing here rejects an empty name.
	 */
	private String deviceName;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}

package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One device of the account as the cloud website lists it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDeviceEntry {

	/**
	 * Other keys in a listed device are skipped through ignoreUnknown rather than failing the
	 * read.
	 */
	private String deviceSn;
	private String deviceName;

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

}

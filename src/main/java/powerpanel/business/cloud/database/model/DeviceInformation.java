/*
 * Plain holder for the reported UPS: model, serial number, firmware, operating system and the last
 * battery test's result, date and source. DeviceInformationDao loads it field by field and stores
 * it with one bound parameter per field.
 */
package powerpanel.business.cloud.database.model;

/**
 * The UPS that this software reports to the cloud, and its last battery test.
 */
public class DeviceInformation {

	private String modelName;
	private String serialNumber;
	private String firmwareVersion;
	/**
	 * A boxed Integer that starts at 3, so a new object reports 3 until set, and it may be set to
	 * null. Loading from the table with getInt turns a NULL column into 0, not 3.
	 */
	private Integer batTRes = 3;
	/**
	 * A primitive, so an unset date is 0; DeviceInformationDao stores it with setLong.
	 */
	private long batTDate;
	private int batTFrom;
	private String deviceOS;
	private String osVersion;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public Integer getBatTRes() {
		return batTRes;
	}

	public void setBatTRes(Integer batTRes) {
		this.batTRes = batTRes;
	}

	public long getBatTDate() {
		return batTDate;
	}

	public void setBatTDate(long batTDate) {
		this.batTDate = batTDate;
	}

	public int getBatTFrom() {
		return batTFrom;
	}

	public void setBatTFrom(int batTFrom) {
		this.batTFrom = batTFrom;
	}

	public String getDeviceOS() {
		return deviceOS;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

}

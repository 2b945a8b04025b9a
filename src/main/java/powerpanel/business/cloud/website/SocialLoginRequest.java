/*
 * Adds to the social login body the same device data that LoginWithDeviceInfoRequest carries, set
 * here through setters, along with a flag named withDeviceInfo.
 */
package powerpanel.business.cloud.website;

/**
 * The body of a social account login that also registers the device.
 */
public class SocialLoginRequest extends AccountLoginRequest {

	/**
	 * False by default. Nothing here clears the device fields when it is false; they stay as set.
	 */
	private boolean withDeviceInfo;
	/**
	 * Each object field below stays null until its setter is called.
	 */
	private AddDeviceParam addDeviceParam;
	private BatteryTestInfo batteryTestInfo;
	private BatteryReplacementInfo batteryReplacementInfo;
	private String deviceSn;

	public boolean isWithDeviceInfo() {
		return withDeviceInfo;
	}

	public void setWithDeviceInfo(boolean withDeviceInfo) {
		this.withDeviceInfo = withDeviceInfo;
	}

	public AddDeviceParam getAddDeviceParam() {
		return addDeviceParam;
	}

	public void setAddDeviceParam(AddDeviceParam addDeviceParam) {
		this.addDeviceParam = addDeviceParam;
	}

	public BatteryTestInfo getBatteryTestInfo() {
		return batteryTestInfo;
	}

	public void setBatteryTestInfo(BatteryTestInfo batteryTestInfo) {
		this.batteryTestInfo = batteryTestInfo;
	}

	public BatteryReplacementInfo getBatteryReplacementInfo() {
		return batteryReplacementInfo;
	}

	public void setBatteryReplacementInfo(BatteryReplacementInfo batteryReplacementInfo) {
		this.batteryReplacementInfo = batteryReplacementInfo;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

}

/*
 * Adds to the password login body the device to register, its battery test and replacement data,
 * and the serial number. Every value is fixed in the constructor and only getters follow, so a
 * built request cannot be changed.
 */
package powerpanel.business.cloud.website;

/**
 * The body of a password login that also registers the device with its battery data.
 */
public class LoginWithDeviceInfoRequest extends LoginRequest {

	private AddDeviceParam addDeviceParam;
	private BatteryTestInfo batteryTestInfo;
	private BatteryReplacementInfo batteryReplacementInfo;
	/**
	 * Held apart from the deviceSn inside addDeviceParam; the constructor takes both and does not
	 * check that they agree.
	 */
	private String deviceSn;

	public LoginWithDeviceInfoRequest(String account, String password, int appId, AddDeviceParam addDeviceParam,
			BatteryTestInfo batteryTestInfo, BatteryReplacementInfo batteryReplacementInfo, String deviceSn) {
		super(account, password, appId);
		this.addDeviceParam = addDeviceParam;
		this.batteryTestInfo = batteryTestInfo;
		this.batteryReplacementInfo = batteryReplacementInfo;
		this.deviceSn = deviceSn;
	}

	public AddDeviceParam getAddDeviceParam() {
		return addDeviceParam;
	}

	public BatteryTestInfo getBatteryTestInfo() {
		return batteryTestInfo;
	}

	public BatteryReplacementInfo getBatteryReplacementInfo() {
		return batteryReplacementInfo;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

}

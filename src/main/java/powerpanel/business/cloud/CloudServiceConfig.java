/*
 * Holds the settings that CloudService.loadConfig reads from the properties file. The public
 * static strings are the property keys it looks up, and the instance fields hold the values found.
 * Values never set stay null, except encryptionEnabled, which defaults to false.
 */
package powerpanel.business.cloud;

public class CloudServiceConfig {

	public static String websiteAuthHostKey = "WEBSITE_AUTH_HOST";
	public static String websiteDeviceHostKey = "WEBSITE_DEVICE_HOST";

	public static String emqHostKey = "EMQ_HOST";
	public static String emqPortKey = "EMQ_PORT";
	public static String emqTlsEnableKey = "EMQ_TLS_ENABLE";
	public static String emqKeystorePathKey = "EMQ_KEYSTORE_PATH";
	public static String softwareKey = "SOFTWARE";
	public static String redirectHostKey = "REDIRECT_HOST";
	public static String encryptionEnableKey = "ENCRYPTION_ENABLE";

	/**
	 * Compared exactly, letter case included, against software by isPowerPanel and isPowerMaster.
	 */
	private static String powerPanelType = "PowerPanel";
	private static String powerMasterType = "PowerMaster";

	private String authHost;

	private String deviceHost;

	private String emqHost;
	/**
	 * Kept as the raw property text; no number parsing happens here.
	 */
	private String emqPort;
	/**
	 * This is a boxed Boolean, so it is null when loading never set it, unlike encryptionEnabled.
	 */
	private Boolean emqTlsEnable;
	private String emqKeystorePath;
	private String software;
	private String redirectHost;
	private boolean encryptionEnabled = false;

	public String getAuthHost() {
		return authHost;
	}

	public void setAuthHost(String authHost) {
		this.authHost = authHost;
	}

	public String getDeviceHost() {
		return deviceHost;
	}

	public void setDeviceHost(String deviceHost) {
		this.deviceHost = deviceHost;
	}

	public String getEmqHost() {
		return emqHost;
	}

	public void setEmqHost(String emqHost) {
		this.emqHost = emqHost;
	}

	public String getEmqPort() {
		return emqPort;
	}

	public void setEmqPort(String emqPort) {
		this.emqPort = emqPort;
	}

	public Boolean getEmqTlsEnable() {
		return emqTlsEnable;
	}

	public void setEmqTlsEnable(Boolean emqTlsEnable) {
		this.emqTlsEnable = emqTlsEnable;
	}

	public String getEmqKeystorePath() {
		return emqKeystorePath;
	}

	public void setEmqKeystorePath(String emqKeystorePath) {
		this.emqKeystorePath = emqKeystorePath;
	}

	public String getSoftware() {
		return software;
	}

	public void setSoftware(String software) {
		this.software = software;
	}

	public String getRedirectHost() {
		return redirectHost;
	}

	public void setRedirectHost(String redirectHost) {
		this.redirectHost = redirectHost;
	}

	public boolean isEncryptionEnabled() {
		return encryptionEnabled;
	}

	public void setEncryptionEnabled(boolean encryptionEnabled) {
		this.encryptionEnabled = encryptionEnabled;
	}

	/**
	 * Null or empty software gives false. Otherwise only an exact, case-sensitive match with
	 * powerPanelType is true, so the same word in lower case fails.
	 */
	public boolean isPowerPanel() {
		if (software == null || software.isEmpty()) {
			return false;
		}
		return software.equals(powerPanelType);
	}

	public boolean isPowerMaster() {
		if (software == null || software.isEmpty()) {
			return false;
		}
		return software.equals(powerMasterType);
	}
}

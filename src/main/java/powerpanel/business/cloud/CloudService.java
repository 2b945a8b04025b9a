/*
 * Acts as the single entry point for the cloud feature: it loads settings from a classpath
 * properties file, sets up the file and memory databases, and owns one website client and one
 * EmqSubscriber that share a daemon timer. Callers change preferences or device information
 * through it, and each change may log the website session out, log it back in, and drop or renew
 * the subscription. Incoming publish data must pass a chain of checks (cloud enabled and policy
 * agreed, logged in, device stored) before it is sent. Most getters just read the matching
 * database service; some refresh that data from the website first.
 */
package powerpanel.business.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.MemoryDatabaseHelper;
import powerpanel.business.cloud.database.model.ActiveMessage;
import powerpanel.business.cloud.database.model.BatteryReplacementDateInformation;
import powerpanel.business.cloud.database.model.BatteryReplacementDateMessage;
import powerpanel.business.cloud.database.model.BatteryTestMessage;
import powerpanel.business.cloud.database.model.CloudDeviceDetailsStatus;
import powerpanel.business.cloud.database.model.CloudDeviceInfo;
import powerpanel.business.cloud.database.model.CloudPreference;
import powerpanel.business.cloud.database.model.DeviceInformation;
import powerpanel.business.cloud.database.model.UpsBHIinfo;
import powerpanel.business.cloud.database.model.UpsStatusRecord;
import powerpanel.business.cloud.database.model.WebsiteSetting;
import powerpanel.business.cloud.database.service.ActiveMessageService;
import powerpanel.business.cloud.database.service.BatteryReplacementDateInformationService;
import powerpanel.business.cloud.database.service.BatteryReplacementDateMessageService;
import powerpanel.business.cloud.database.service.BatteryTestMessageService;
import powerpanel.business.cloud.database.service.CloudDeviceDetailsStatusService;
import powerpanel.business.cloud.database.service.CloudDeviceInformationService;
import powerpanel.business.cloud.database.service.CloudPreferenceService;
import powerpanel.business.cloud.database.service.DeviceInformationService;
import powerpanel.business.cloud.database.service.UpsStatusRecordService;
import powerpanel.business.cloud.database.service.WebsiteSettingService;
import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.website.CloudWebsiteClient;

public class CloudService {

	/**
	 * Looked up through the class loader, so the name is resolved from the classpath root, not
	 * from the working directory.
	 */
	private String CONFIG_FILE = "cloudConfig.properties";

	/**
	 * Assigned only by loadConfig during construction, then handed to the databases, the website
	 * client and the subscriber.
	 */
	private CloudServiceConfig config = null;

	/**
	 * volatile lets the unlocked first check in getInstance see an instance that another thread
	 * has fully built.
	 */
	private static volatile CloudService instance = null;

	private CloudPreferenceService cloudPreferenceService = null;
	private DeviceInformationService deviceInformationService = null;
	private WebsiteSettingService websiteSettingService = null;
	private ActiveMessageService activeMessageService = null;
	private UpsStatusRecordService upsStatusRecordService = null;
	private BatteryTestMessageService batteryTestMessageService = null;
	private BatteryReplacementDateMessageService batteryReplacementDateMessageService = null;
	private BatteryReplacementDateInformationService batteryReplacementDateInformationService = null;
	private CloudDeviceDetailsStatusService cloudDeviceDetailsStatusService = null;

	private CloudWebsiteClient websiteManager = null;

	private EmqSubscriber emqSubscriber = null;

	private Timer timer = null;
	private TimerTask cleanupTask = null;

	/**
	 * 60 * 1000 = 60000 ms, used both as the first delay and as the repeat period of the cleanup
	 * task.
	 */
	private final long cleanupIntervalMillis = 60 * 1000;

	/**
	 * Double-checked locking: once the instance exists, callers return without locking. The second
	 * null check inside the lock stops two threads that both saw null from each running the
	 * constructor.
	 */
	public static CloudService getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (CloudService.class) {
			if (instance == null) {
				instance = new CloudService();
			}
			return instance;
		}
	}

	/**
	 * Order matters: the logger starts first so config loading can log, and config must exist
	 * before initDatabase receives it. The timer must be created before the website client and
	 * subscriber are built, because both are handed it.
	 */
	private CloudService() {
		initLogger();
		loadConfig();
		initServices();
		initDatabase(config);
		startCleanupTimer();
		websiteManager = new CloudWebsiteClient(timer, config);
		emqSubscriber = new EmqSubscriber(this, timer, config);
	}

	private void initLogger() {
		LogUtil.init();
	}

	/**
	 * A missing file or a read error is only logged, so hosts, port and keystore path may stay
	 * null. emqTlsEnable stays null because its setter is never reached, and encryptionEnabled
	 * keeps its false default. Every loaded key and value is echoed to the info log.
	 */
	private void loadConfig() {
		config = new CloudServiceConfig();

		InputStream inputStream = null;
		try {
			inputStream = getClass().getClassLoader().getResourceAsStream(CONFIG_FILE);
			LogUtil.println(LogUtil.LEVEL_INFO, "read config file: " + CONFIG_FILE);
			if (inputStream != null) {
				Properties properties = new Properties();
				properties.load(inputStream);
				LogUtil.println(LogUtil.LEVEL_INFO, "loaded properties: ");
				properties.forEach((key, value) -> LogUtil.println(LogUtil.LEVEL_INFO, "key: " + key + ", value: " + value));

				String authHost = properties.getProperty(CloudServiceConfig.websiteAuthHostKey);
				config.setAuthHost(authHost);

				String deviceHost = properties.getProperty(CloudServiceConfig.websiteDeviceHostKey);
				config.setDeviceHost(deviceHost);

				String emqHost = properties.getProperty(CloudServiceConfig.emqHostKey);
				config.setEmqHost(emqHost);

				String emqPort = properties.getProperty(CloudServiceConfig.emqPortKey);
				config.setEmqPort(emqPort);

				// TLS is on only when the value reads "enable", in any letter case. Any other text, or
				// no key, turns it off.
				Boolean emqTlsEnable = "enable".equalsIgnoreCase(properties.getProperty(CloudServiceConfig.emqTlsEnableKey));
				config.setEmqTlsEnable(emqTlsEnable);

				String emqKeystorePath = properties.getProperty(CloudServiceConfig.emqKeystorePathKey);
				config.setEmqKeystorePath(emqKeystorePath);

				String software = properties.getProperty(CloudServiceConfig.softwareKey);
				config.setSoftware(software);
				
				String redirectHost = properties.getProperty(CloudServiceConfig.redirectHostKey);
				config.setRedirectHost(redirectHost);

				Boolean encryptionEnable = "enable".equalsIgnoreCase(properties.getProperty(CloudServiceConfig.encryptionEnableKey));
				config.setEncryptionEnabled(encryptionEnable);
			} else {
				LogUtil.println(LogUtil.LEVEL_WRONG, "can not load resource file: " + CONFIG_FILE);
			}
		} catch (IOException e) {
			LogUtil.println(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtil.println(e);
				}
			}
		}
	}

	private void initServices() {
		cloudPreferenceService = new CloudPreferenceService();
		deviceInformationService = new DeviceInformationService();
		websiteSettingService = new WebsiteSettingService();
		activeMessageService = new ActiveMessageService();
		upsStatusRecordService = new UpsStatusRecordService();
		batteryTestMessageService = new BatteryTestMessageService();
		batteryReplacementDateMessageService = new BatteryReplacementDateMessageService();
		batteryReplacementDateInformationService = new BatteryReplacementDateInformationService();
		cloudDeviceDetailsStatusService = new CloudDeviceDetailsStatusService();
	}

	private void initDatabase(CloudServiceConfig c) {
		FileDatabaseHelper.initDatabase(c);
		MemoryDatabaseHelper.initDatabase();
	}

	/**
	 * The second argument makes the timer thread a daemon, so it does not keep the JVM running.
	 */
	private void startCleanupTimer() {
		timer = new Timer("Cloud Service Timer", true);
		cleanupTask = new TimerTask() {
			@Override
			public void run() {
				// The retention length is read on every run, so a changed website setting takes
				// effect at the next tick. A null setting, a null length or a value of zero or
				// less skips the purge; for example, evt_log_dur 0 keeps every record.
				WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
				if (websiteSetting != null) {
					Integer timeLength = websiteSetting.getEvt_log_dur();
					if (timeLength != null && timeLength > 0) {
						upsStatusRecordService.deleteUpsStatusRecordWithTimeLength(timeLength);
					}
				}
			}
		};
		timer.schedule(cleanupTask, cleanupIntervalMillis, cleanupIntervalMillis);
	}

	/**
	 * Subscription and device sync happen only after a successful website login. The sync runs
	 * only when the stored device info passes isDeviceInfoValid. The return value is the website
	 * login result alone.
	 */
	public boolean login() {
		boolean isSuccess = websiteManager.loginWebsite();
		if (isSuccess) {
			emqSubscriber.ensureSubscribed();
			DeviceInformation deviceInformation = deviceInformationService.getDeviceInformation();
			if (DeviceInformationService.isDeviceInfoValid(deviceInformation)) {
				websiteManager.syncLoginWithDeviceInfo();
			}
		}
		return isSuccess;
	}

	/**
	 * Unsubscribes before the website logout; the return value reflects only the logout.
	 */
	public boolean logout() {
		emqSubscriber.unsubscribe();
		return websiteManager.logoutWebsite();
	}

	public CloudPreference getCloudPreference() {
		return cloudPreferenceService.getCloudPreference();
	}

	/**
	 * Accepts a preference that is valid, or one whose identification is empty; the second kind is
	 * stored with cloud disabled. A changed preference logs out first, then the preference is
	 * stored, and a fresh login runs if cloud is enabled and policy agreed. The return value
	 * reports only whether storing worked; a failed login is just logged.
	 */
	public boolean updateCloudPreference(CloudPreference cloudPreference) {
		boolean isUpdated = false;

		LogUtil.println(LogUtil.LEVEL_INFO, "Update cloud preference.");

		boolean isEmptyIdentification = hasEmptyIdentification(cloudPreference);
		if(!isPreferenceValid(cloudPreference) && !isEmptyIdentification) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "cloud preference is invalid");
		} else {
			boolean isPreferenceChanged = cloudPreferenceService.isPreferenceChanged(cloudPreference);
			if (isPreferenceChanged) {
				LogUtil.println(LogUtil.LEVEL_INFO, "Cloud preference changed, start logout process.");
				logout();
			}

			if (isEmptyIdentification) {
				cloudPreference.setCloudEnable(false);
			}

			isUpdated = cloudPreferenceService.setCloudPreference(cloudPreference);
			boolean isEnableAndAgreePolicy = cloudPreference.isCloudEnableAndAgreePolicy();
			if (isEnableAndAgreePolicy) {
				LogUtil.println(LogUtil.LEVEL_INFO, "Cloud preference was enable and policy was agree, start login process.");
				if(!login()) {
					LogUtil.println(LogUtil.LEVEL_WRONG, "Something wrong, login website failed.");
				}
			}
		}
		return isUpdated;
	}

	public boolean isPreferenceValid(CloudPreference preference) {
		return CloudPreferenceService.isCloudPreferenceValid(preference);
	}

	public boolean hasEmptyIdentification(CloudPreference preference) {
		return CloudPreferenceService.isCloudPreferenceWithEmptyIdentification(preference);
	}

	/**
	 * Unlike login, this only tries the website login: no subscription or device sync follows.
	 */
	public boolean verifyLogin() {
		LogUtil.println(LogUtil.LEVEL_INFO, "Verify cloud preference, try to login ...");
		boolean isSuccess = websiteManager.loginWebsite();
		LogUtil.println(LogUtil.LEVEL_INFO, "Verify cloud preference, try to login ..., result: " + isSuccess);
		return isSuccess;
	}

	/**
	 * Returns false without contacting the website when cloud is disabled or the policy is not
	 * agreed.
	 */
	public boolean verifyAuthCode(String authCode) {
		boolean isUpdated = false;
		if (cloudPreferenceService.isCloudEnableAndAgreePolicy()) {
			isUpdated = websiteManager.updateDeviceName(authCode);
		}
		return isUpdated;
	}

	/**
	 * Refreshes the name from the website, then picks the cloud name when it is non-empty, else
	 * the stored model name, else "". With no stored cloud device info the result is "" even when
	 * a model name exists.
	 */
	public String getCloudDeviceName() {
		String cloudDeviceName = "";
		websiteManager.syncCloudDeviceName();
		CloudDeviceInformationService service = new CloudDeviceInformationService();
		CloudDeviceInfo cloudDeviceInfo = service.getCloudDeviceInfo();
		DeviceInformationService disService = new DeviceInformationService();
		DeviceInformation deviceInformation = disService.getDeviceInformation();
		if (cloudDeviceInfo != null) {
			if (cloudDeviceInfo.getDeviceName() == null || cloudDeviceInfo.getDeviceName().isEmpty()) {
				if (deviceInformation == null) {
					cloudDeviceName = "";
				} else {
					cloudDeviceName = deviceInformation.getModelName();
				}
			} else {
				cloudDeviceName = cloudDeviceInfo.getDeviceName();
			}
		}
		return cloudDeviceName;
	}

	public UpsBHIinfo getBhiInfo() {
		// update
		websiteManager.fetchDeviceDetails();

		// get info
		CloudDeviceDetailsStatus deviceDetailsStatus = cloudDeviceDetailsStatusService.getCloudDeviceDetailsStatus();
		// copy info
		UpsBHIinfo upsBHIinfo = new UpsBHIinfo();
		// With no stored details status, the result is BHI -1 and BHI_Enable false.
		if (deviceDetailsStatus == null) {
			upsBHIinfo.setBHI(-1);
			upsBHIinfo.setBHI_Enable(false);
		} else {
			upsBHIinfo.setBHI(deviceDetailsStatus.getBHI());
			upsBHIinfo.setBHI_Enable(deviceDetailsStatus.getBHI_Enable());
		}
		return upsBHIinfo;
	}

	/**
	 * Does nothing and returns false unless cloud is enabled and policy agreed. A changed device
	 * drops the subscription, so the ensureSubscribed call below subscribes again with the newly
	 * stored serial number. The website sync runs only when the store succeeds.
	 */
	public boolean updateDeviceInformation(DeviceInformation deviceInformation) {
		boolean isUpdated = false;
		if (cloudPreferenceService.isCloudEnableAndAgreePolicy()) {
			boolean isChanged = deviceInformationService.isDeviceInfoChanged(deviceInformation);
			if (isChanged) {
				emqSubscriber.unsubscribe();
			}
			isUpdated = deviceInformationService.setDeviceInformation(deviceInformation);
			if (isUpdated) {
				websiteManager.syncLoginWithDeviceInfo();
			}
			emqSubscriber.ensureSubscribed();
		}
		return isUpdated;
	}

	public WebsiteSetting getWebsiteSetting() {
		return websiteSettingService.getWebsiteSetting();
	}

	public ActiveMessage getActiveMessage() {
		return activeMessageService.getActiveMessage();
	}

	public BatteryTestMessage getBatteryTestMessage() {
		return batteryTestMessageService.getBatteryTestMessage();
	}

	public BatteryReplacementDateMessage getBatteryReplacementDateMessage() {
		return batteryReplacementDateMessageService.getBatteryReplacementDateMessage();
	}
	
	public boolean updateBatteryReplacementDateInformation(BatteryReplacementDateInformation batteryReplacementDateInformation) {
		if(batteryReplacementDateInformationService.setBatteryReplacementDateInformation(batteryReplacementDateInformation)){
			return true;
		}
		LogUtil.println(LogUtil.LEVEL_WRONG, "Update Battery Replacement Date Information Failed : BatteryReplacementDate "+batteryReplacementDateInformation.getBatteryReplacementDate()+
				" / BatteryReplacementDateFrom "+batteryReplacementDateInformation.getBatteryReplacementDateFrom()+
				" / BatteryReplacementDateUpdateTime "+batteryReplacementDateInformation.getBatteryReplacementDateUpdateTime()+
				" / BatteryLifeMonth "+batteryReplacementDateInformation.getBatteryLifeMonth());
		return false;
	}

	/**
	 * Each gate logs and returns early: null data, cloud off or policy not agreed, website login
	 * failing, device info not ready. Only when all of them pass is the data published.
	 */
	public void handlePublishData(PublishData publishData) {
		if (publishData == null) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "Invalid publish data: null");
			return;
		}

		if (!cloudPreferenceService.isCloudEnableAndAgreePolicy()) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "isCloudEnableAndAgreePolicy: false. Ignore notification.");
			return;
		}

		if (!websiteManager.ensureLoggedIn()) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "Login failed!!. Ignore notification.");
			return;
		}

		if (!ensureDeviceInformation(publishData)) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "Update device failed!!. Ignore nitification.");
			return;
		}

		emqSubscriber.publish(publishData);
	}

	/**
	 * Copies model, firmware version and serial number from the publish data onto the stored
	 * device record, or onto a new one when none is stored. If isDeviceInformationExist accepts
	 * the merged record, the device is ready. Otherwise the record is stored and then synced with
	 * the website login, and readiness needs both steps to succeed. Example: a serial number not
	 * yet stored goes through setDeviceInformation and then syncLoginWithDeviceInfo.
	 */
	private boolean ensureDeviceInformation(PublishData publishData) {
		boolean isReady = false;

		DeviceInformation localDeviceInfo = deviceInformationService.getDeviceInformation();
		DeviceInformation deviceInformation = (localDeviceInfo == null) ? new DeviceInformation() : localDeviceInfo;
		deviceInformation.setModelName(publishData.Model);
		deviceInformation.setFirmwareVersion(publishData.FV);
		deviceInformation.setSerialNumber(publishData.SN);

		if (deviceInformationService.isDeviceInformationExist(deviceInformation)) {
			isReady = true;
		} else {
			boolean isUpdated = deviceInformationService.setDeviceInformation(deviceInformation);
			if (isUpdated) {
				if (websiteManager.syncLoginWithDeviceInfo()) {
					isReady = true;
				}
			}
		}

		return isReady;
	}

	public void addUpsStatusRecord(UpsStatusRecord upsStatusRecord) {
		upsStatusRecordService.addUpsStatusRecord(upsStatusRecord);
	}

	public void onWebsiteEvent(CloudWebsiteEvent.Event event) {
		// Website events are dropped unless cloud is enabled and policy agreed.
		if (cloudPreferenceService.isCloudEnableAndAgreePolicy()) {
			LogUtil.println(LogUtil.LEVEL_INFO, "Cloud website event occurred, event: " + event + ", event id: "
					+ event.value());
			websiteManager.onWebsiteEvent(event);
		}
	}

	public String requestWebsite(int platform, ClientAuthInfo clientAuthInfo) {
		return websiteManager.buildSocialLoginUrl(platform, clientAuthInfo);
	}

	public AccountInfo fetchAuthResult(ClientAuthInfo clientAuthInfo) {
		return websiteManager.fetchAccountByUid(clientAuthInfo);
	}
	
	/**
	 * Reports the EmqClient's own connection check, not the website login state.
	 */
	public boolean isConnected() {
		return emqSubscriber.isConnected();
	}

}

/*
 * Talks to a cloud website over HTTPS JSON POSTs: logs in with a password or a social account,
 * sends this device and its battery data along with a login, renames the device, reads device
 * details, logs out, and reports UPS status logs when a configured event fires. Each call builds a
 * request object, serializes it with Jackson, sends it through postJson, sanitizes the reply and
 * parses it into a response type. Success is decided by a flag or result field in that reply, not
 * by the HTTP status. The WebsiteSetting stored after a successful login is the shared state: its
 * OTP key is needed by the rename, device-detail, device-list and logout calls, and its Acode
 * decides whether a new login is needed. Failures are logged and turned into false or null rather
 * than thrown, and status reports run on the shared Timer, queued from onWebsiteEvent.
 */
package powerpanel.business.cloud.website;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.json.JsonSanitizer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import powerpanel.business.cloud.AccountInfo;
import powerpanel.business.cloud.CloudServiceConfig;
import powerpanel.business.cloud.CloudWebsiteEvent;
import powerpanel.business.cloud.ClientAuthInfo;
import powerpanel.business.cloud.database.model.BatteryReplacementDateInformation;
import powerpanel.business.cloud.database.model.CloudDeviceDetailsStatus;
import powerpanel.business.cloud.database.model.CloudDeviceInfo;
import powerpanel.business.cloud.database.model.CloudPreference;
import powerpanel.business.cloud.database.model.DeviceInformation;
import powerpanel.business.cloud.database.model.DevicesInfor;
import powerpanel.business.cloud.database.model.WebsiteSetting;
import powerpanel.business.cloud.database.service.BatteryReplacementDateInformationService;
import powerpanel.business.cloud.database.service.CloudDeviceDetailsStatusService;
import powerpanel.business.cloud.database.service.CloudDeviceInformationService;
import powerpanel.business.cloud.database.service.CloudPreferenceService;
import powerpanel.business.cloud.database.service.DeviceInformationService;
import powerpanel.business.cloud.database.service.UpsStatusRecordService;
import powerpanel.business.cloud.database.service.WebsiteSettingService;
import powerpanel.business.cloud.hardware.CryptoUtil;
import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.hardware.TrustStoreHttpClientFactory;

/**
 * Holds endpoint URLs built once from CloudServiceConfig and one instance of each local storage
 * service. No method is synchronized; the report task is the only code shown that runs on another
 * thread, the Timer's.
 */
public class CloudWebsiteClient {
	/**
	 * Timer shared with the caller; onWebsiteEvent queues UpsStatusReportTask on it with zero
	 * delay, so reports run on its thread, not the caller's.
	 */
	private final Timer scheduler;
	
	/**
	 * Authentication host; the login, OAuth login, logout, device-info, device-detail and
	 * software-read URLs are all built on it.
	 */
	private final String host;
	private final String loginUrl;
	private final String logoutUrl;
	private final String loginWithDeviceInfoUrl;
	private final String updateDeviceInfoUrl;
	private final String readDeviceInfoUrl;
	private final String deviceDetailsUrl;
	
	/**
	 * Device host, used only for the UPS status log URL.
	 */
	private final String statusHost;
	private final String upsStatusLogUrl;
	
	/**
	 * When true, encryptPassword puts an MD5 hex digest of the plain password in front of the
	 * HMAC.
	 */
	private final Boolean encryptionEnabled;
	
	/**
	 * Redirect host; only the browser social login URL is built on it.
	 */
	private final String socialHost;
	private final String swReadUrl;
	private final String socialLoginUrl;
	private final String oauthLoginUrl;
	
	/**
	 * Never used as is: every use passes it through CryptoUtil.decrypt3des first, and the result
	 * keys the HMAC-SHA512 for passwords and for the time-based login code.
	 */
	private static String encryptionKey = "C6DCED092D212FD8872F6B1AA559406A51DB5E1865B93E653C0A8968A084580F";
	/**
	 * Sent as the app id in every login request, password and social alike.
	 */
	private int appId = 12;
	/**
	 * Sent together with the OTP key in the logout request.
	 */
	private int logoutType = 13;
	
	/**
	 * Each service is created once in the constructor and used for the life of this client.
	 */
	CloudPreferenceService cloudPreferenceService = null;
	WebsiteSettingService websiteSettingService   = null;
	DeviceInformationService deviceInformationService = null;
	CloudDeviceInformationService cloudDeviceInformationService = null;
	UpsStatusRecordService upsStatusRecordService = null;
	BatteryReplacementDateInformationService batteryReplacementDateInformationService = null;
	CloudDeviceDetailsStatusService cloudDeviceDetailsStatusService = null;
	
	public CloudWebsiteClient(Timer scheduler, CloudServiceConfig config) {
		this.scheduler = scheduler;
		this.host = config.getAuthHost();
		this.loginUrl = "https://" + host + "/LoginAccount";
		this.oauthLoginUrl = "https://" + host + "/account/oauth/login";
		this.logoutUrl = "https://" + host + "/Personal/api/Service/LogoutAccount";
		this.loginWithDeviceInfoUrl = "https://" + host + "/LoginAccountWithDeviceInfo";
		this.updateDeviceInfoUrl = "https://" + host + "/Personal/api/Service/UpdateDeviceInfo";
		this.readDeviceInfoUrl = "https://" + host + "/Personal/api/Service/ReadDeviceInforByAccount";
		this.deviceDetailsUrl = "https://" + host + "/device/read/details";

		this.statusHost = config.getDeviceHost();
		this.upsStatusLogUrl = "https://" + statusHost + "/status/log/app/add";
		
		this.encryptionEnabled = config.isEncryptionEnabled();
		
		this.socialHost = config.getRedirectHost();
	    this.socialLoginUrl = "https://" + socialHost + "/login/social/sw";
	    // Built on the auth host, not on the redirect host that socialLoginUrl uses.
	    this.swReadUrl = "https://" + host + "/account/oauth/sw/read";
		
		cloudPreferenceService = new CloudPreferenceService();
		websiteSettingService = new WebsiteSettingService();
		deviceInformationService = new DeviceInformationService();
		cloudDeviceInformationService = new CloudDeviceInformationService();
		upsStatusRecordService = new UpsStatusRecordService();
		batteryReplacementDateInformationService = new BatteryReplacementDateInformationService();
		cloudDeviceDetailsStatusService = new CloudDeviceDetailsStatusService();
	}
	
	/**
	 * Returns "" for null or empty input, so a login then carries an empty password. Otherwise the
	 * password is HMAC-SHA512'd under the decrypted key, and with encryption enabled the MD5 hex
	 * of the plain password comes first. MD5 yields 16 bytes and HMAC-SHA512 64, so at two hex
	 * characters per byte the result is 32 + 128 = 160 characters, or 128 without the prefix.
	 */
	private String encryptPassword(String password) {
		if (password == null || password.isEmpty()) {
			return "";
		}
		
        String passwordSh512 = CryptoUtil.hmacSha512Hex(password, CryptoUtil.decrypt3des(encryptionKey));
        
        return encryptionEnabled ? CryptoUtil.md5Hex(password).concat(passwordSh512) : passwordSh512;
	}
	
	/**
	 * Reads the stored preference with its password decrypted; loginWebsite and logoutWebsite read
	 * it here, while the device-info logins call the service directly.
	 */
	private CloudPreference getCloudPreference() {
		return cloudPreferenceService.getCloudPreferenceWithDecryption();
	}
	
	/**
	 * Posts the device-info login with a fixed serial number and model. The stored setting is
	 * replaced, and true returned, only when the server's flag reports success.
	 */
	public boolean loginWithDeviceInfo() {
		// Returns false without a request when no preference is stored. Unlike
		// syncLoginWithDeviceInfo it neither validates the preference nor logs in first, and it
		// ignores stored device and battery data, sending empty BatteryTestInfo and
		// BatteryReplacementInfo.
		CloudPreference cloudPreference = cloudPreferenceService.getCloudPreferenceWithDecryption();
		
		if(null != cloudPreference) {
			String account = cloudPreference.getAccount();
			String encryptedPwd = encryptPassword(cloudPreference.getPassword());
			String deviceSN = "7655_OLS1000_BFEBFBFF000506E3_80A8BF5F-134F-11E6-9C43-BC0000640000";
			
			AddDeviceParam addDeviceParam = new AddDeviceParam();
			addDeviceParam.setAccount(account);
			addDeviceParam.setDeviceSn(deviceSN);
			addDeviceParam.setDeviceType(0);
			addDeviceParam.setDeviceName("");
			addDeviceParam.setModel("OLS1000");
			
			BatteryTestInfo batteryTestInfo = new BatteryTestInfo();
			
			BatteryReplacementInfo batteryReplacementInfo = new BatteryReplacementInfo();
			
			LoginWithDeviceInfoRequest loginBodyParam = new LoginWithDeviceInfoRequest(account, encryptedPwd, appId, 
					addDeviceParam, batteryTestInfo, batteryReplacementInfo, deviceSN);
			
			try {
				ObjectMapper mapper = new ObjectMapper();
				String requestInJson = mapper.writeValueAsString(loginBodyParam);
				
				// postJson success only means a body arrived; the Flag parsed from that body
				// decides the result, and a failed post leaves isSuccess false.
				RequestResult httpResult = postJson(loginWithDeviceInfoUrl, requestInJson);
				boolean isSuccess = false;
				if(httpResult.isSuccess()) {
					WebsiteSetting websiteSetting = mapper.readValue(JsonSanitizer.sanitize(httpResult.getResponse()), WebsiteSetting.class);
					isSuccess = websiteSetting.getFlag();
					if(isSuccess) {
						websiteSettingService.setWebsiteSetting(websiteSetting);
					}
				}
				
				return isSuccess;
			} catch (JsonGenerationException e) {
				LogUtil.println(e);
			} catch (JsonMappingException e) {
				LogUtil.println(e);
			} catch (IOException e) {
				LogUtil.println(e);
			}
		}
		
		return false;
	}
	
	public boolean syncLoginWithDeviceInfo() {
		// Makes sure a session exists, then sends the stored account, device and battery data with
		// a login. Platform -1 is posted to loginWithDeviceInfoUrl with the password digest; any
		// other platform goes to oauthLoginUrl with email, pid and a time-based code. Returns true
		// only when the reply's Flag is true.
		if(!ensureLoggedIn()) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "Login failed!!. Ignore login with device info.");
			return false;
		}
		
		// All four reads happen before the checks; battery replacement data may be null and is
		// then left out of both the device parameter and the replacement info.
		CloudPreference cloudPreference = cloudPreferenceService.getCloudPreferenceWithDecryption();
		CloudDeviceInfo cloudDeviceInfo = cloudDeviceInformationService.getCloudDeviceInfo();
		DeviceInformation deviceInformation = deviceInformationService.getDeviceInformationWithSnComplete();
		BatteryReplacementDateInformation batteryReplacementDateInformation = batteryReplacementDateInformationService.getBatteryReplacementDateInformation();

		if(!CloudPreferenceService.isCloudPreferenceValid(cloudPreference)) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "cloud preference is invalid, ignore login with device info.");
			return false;
		}

		if(!DeviceInformationService.isDeviceInfoValid(deviceInformation)) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "device info is invalid, ignore login with device info.");
			return false;
		}
				
		String deviceSN = deviceInformation.getSerialNumber();
		String account = cloudPreference.getAccount();
		String encryptedPwd = encryptPassword(cloudPreference.getPassword());
		
		AddDeviceParam addDeviceParam = new AddDeviceParam();
		addDeviceParam.setDeviceSn(deviceSN);
		addDeviceParam.setDeviceType(0);
		addDeviceParam.setAccount(account);
		addDeviceParam.setDeviceName("");
		addDeviceParam.setModel(deviceInformation.getModelName());
		
		// Null battery replacement data leaves brd, brdFrom and brdm unset in the device
		// parameter.
		if(batteryReplacementDateInformation != null) {
			addDeviceParam.setBrd(batteryReplacementDateInformation.getBatteryReplacementDate());
			addDeviceParam.setBrdFrom(batteryReplacementDateInformation.getBatteryReplacementDateFrom());
			addDeviceParam.setBrdm(batteryReplacementDateInformation.getBatteryLifeMonth());
		}
		addDeviceParam.setDeviceOS(deviceInformation.getDeviceOS());
		addDeviceParam.setOSVersion(deviceInformation.getOsVersion());
		
		BatteryTestInfo batteryTestInfo = new BatteryTestInfo();
		// Test results are sent only for result codes 0 or 2 with a positive date; any other code,
		// or a date of 0, sends an empty BatteryTestInfo.
		if(deviceInformation.getBatTRes().equals(0) || deviceInformation.getBatTRes().equals(2)) {
			if(deviceInformation.getBatTDate() > 0) {
				batteryTestInfo.setRes(deviceInformation.getBatTRes());
				batteryTestInfo.setDate(deviceInformation.getBatTDate());
				batteryTestInfo.setFrom(deviceInformation.getBatTFrom());
			}
		}
		
		BatteryReplacementInfo batteryReplacementInfo = new BatteryReplacementInfo();
		if(batteryReplacementDateInformation != null) {
			batteryReplacementInfo.setBrd(batteryReplacementDateInformation.getBatteryReplacementDate());
			batteryReplacementInfo.setBrdFrom(batteryReplacementDateInformation.getBatteryReplacementDateFrom());
			batteryReplacementInfo.setUpdateTime(batteryReplacementDateInformation.getBatteryReplacementDateUpdateTime());
			batteryReplacementInfo.setBrdm(batteryReplacementDateInformation.getBatteryLifeMonth());
		}
		
		try {
			boolean isSuccess = false;
			// -1 marks the password-account platform, as in loginWebsite and logoutWebsite.
			if(cloudPreference.getPlatform() == -1) {

				LoginWithDeviceInfoRequest loginBodyParam = new LoginWithDeviceInfoRequest(account, encryptedPwd, appId, 
						addDeviceParam, batteryTestInfo, batteryReplacementInfo, deviceSN);
				
				ObjectMapper mapper = new ObjectMapper();
				String requestInJson = mapper.writeValueAsString(loginBodyParam);
				
				RequestResult httpResult = postJson(loginWithDeviceInfoUrl, requestInJson);
				if(httpResult.isSuccess()) {
					WebsiteSetting websiteSetting = mapper.readValue(
							JsonSanitizer.sanitize(httpResult.getResponse()), WebsiteSetting.class);
					
					isSuccess = websiteSetting.getFlag();
					if(isSuccess) {
						LogUtil.println(LogUtil.LEVEL_INFO, "logging website with device info success!");
						// The new setting, with its OTP and Acode, is stored before the device
						// list is read, so an error while reading the list still leaves the
						// session stored.
						websiteSettingService.setWebsiteSetting(websiteSetting);
						
						// Every entry whose serial matches, ignoring case, sets the name, so the
						// last match wins; a null name falls back to the model. The device info is
						// saved whenever the list is non-null, even with no match, and left
						// untouched when the list is null.
						if(websiteSetting.DevicesInfor != null) {
							for (DevicesInfor devicesInfor : websiteSetting.DevicesInfor) {
								if(devicesInfor.DeviceSN.equalsIgnoreCase(deviceSN)) {
									if(devicesInfor.DeviceName == null) {
										cloudDeviceInfo.setDeviceName(devicesInfor.Model);
									} else {
										cloudDeviceInfo.setDeviceName(devicesInfor.DeviceName);
									}
								}	
							}
						
							cloudDeviceInformationService.setCloudDeviceInfo(cloudDeviceInfo);
						}
					} else {
						LogUtil.println(LogUtil.LEVEL_WRONG, "logging website with device info failed!");
					}
				}
				
			} else {
				// Carries the same device and battery data as the password branch, but the account
				// is identified by email, platform and pid, with a code in place of a password.
				SocialLoginRequest request = new SocialLoginRequest();
				request.setWithDeviceInfo(true);
				request.setEmail(cloudPreference.getEmail());
				request.setAppId(appId);
				request.setPlatform(cloudPreference.getPlatform());
				request.setPid(cloudPreference.getPid());
				request.setAddDeviceParam(addDeviceParam);
				request.setBatteryReplacementInfo(batteryReplacementInfo);
				request.setBatteryTestInfo(batteryTestInfo);
				request.setDeviceSn(deviceSN);
				
				// Seconds since the epoch as text, e.g. 1234567 ms gives "1234"; its HMAC-SHA512
				// under the decrypted key, lowercased, becomes the code.
				String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
			    String code = CryptoUtil.hmacSha512Hex(currentTime, CryptoUtil.decrypt3des(encryptionKey));
				request.setCode(code.toLowerCase());
				
				ObjectMapper mapper = new ObjectMapper();
				String requestInJson = mapper.writeValueAsString(request);
				LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
				
				RequestResult httpResult = postJson(oauthLoginUrl, requestInJson);
				if(httpResult.isSuccess()) {
					String body = JsonSanitizer.sanitize(httpResult.getResponse());
					// an empty DevicesInfor object is read as null
					if(body.indexOf("\"DevicesInfor\":{}") > 0) {
						body = body.replace("\"DevicesInfor\":{}", "\"DevicesInfor\":null");
					}
					
					WebsiteSetting websiteSetting = mapper.readValue(body, WebsiteSetting.class);
					
					isSuccess = websiteSetting.getFlag();
					if(isSuccess) {
						LogUtil.println(LogUtil.LEVEL_INFO, "logging website(social login) with device info success!");
						websiteSettingService.setWebsiteSetting(websiteSetting);
						
						if(websiteSetting.DevicesInfor != null) {
							for (DevicesInfor devicesInfor : websiteSetting.DevicesInfor) {
								if(devicesInfor.DeviceSN.equalsIgnoreCase(deviceSN)) {
									if(devicesInfor.DeviceName == null) {
										cloudDeviceInfo.setDeviceName(devicesInfor.Model);
									} else {
										cloudDeviceInfo.setDeviceName(devicesInfor.DeviceName);
									}
								}	
							}
						
							cloudDeviceInformationService.setCloudDeviceInfo(cloudDeviceInfo);
						}
					} else {
						LogUtil.println(LogUtil.LEVEL_WRONG, "logging website with device info failed!");
					}
				} 
			}
			
			return isSuccess;
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}
		
		return false;
	}
	
	/**
	 * Posts the request as given and reports the reply's Flag; updateDeviceName fills in the OTP,
	 * serial and name before calling.
	 */
	public boolean updateDeviceInfo(UpdateRequest updateParam) {
		boolean isSuccess = false;
		RequestResult httpResult = null;
		try {
			ObjectMapper mapper = new ObjectMapper();
			String requestInJson = mapper.writeValueAsString(updateParam);
			LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
			
			httpResult = postJson(updateDeviceInfoUrl, requestInJson);
			if(httpResult.isSuccess()) {
				// readTree accepts any reply shape: a missing Flag gives a MissingNode whose
				// asBoolean is false, and a body that is not JSON throws and is caught below.
				isSuccess = mapper.readTree(JsonSanitizer.sanitize(httpResult.getResponse())).path("Flag").asBoolean();
			}
			if(isSuccess) {
				// A new CloudDeviceInfo carrying only the new name is handed to the service.
				CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();
				cloudDeviceInfo.setDeviceName(updateParam.getDeviceName());
				cloudDeviceInformationService.setCloudDeviceInfo(cloudDeviceInfo);
			}
			
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}
		
		// Reports true only when the server's Flag confirms the change. Only then is the local
		// device name overwritten.
		return isSuccess;
	}
	
	/**
	 * Runs only with an existing OTP key. It still performs a full login first, and then uses the
	 * OTP of that login.
	 */
	public void syncCloudDeviceName() {
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();

		if(websiteSetting != null && websiteSetting.getOtpKey() != null) {
			if(!loginWebsite()) {
				LogUtil.println(LogUtil.LEVEL_WRONG, "Login failed, abort sync cloud device name.");
				return;
			}
			
			// An empty or null name from the server leaves the stored device info unchanged.
			String cloudDeviceName = this.fetchCloudDeviceName(websiteSettingService.getWebsiteSetting().getOtpKey());
			if(cloudDeviceName != null && !cloudDeviceName.isEmpty()) {
				CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();
				cloudDeviceInfo.setDeviceName(cloudDeviceName);
				cloudDeviceInformationService.setCloudDeviceInfo(cloudDeviceInfo);
			}
		}
	}
	
	/**
	 * Asks the server for every device on the account and returns the name of the first entry
	 * whose serial matches the local one, ignoring case. Returns null when no local serial is
	 * stored, when the post or parse fails, or when nothing matches.
	 */
	private String fetchCloudDeviceName(String otp) {
		String cloudDeviceName = null;
		String cloudLoginDeviceSn = null;

		DeviceInformation deviceInformation = deviceInformationService.getDeviceInformationWithSnComplete();
		if(deviceInformation != null) {
			cloudLoginDeviceSn = deviceInformation.getSerialNumber();
		}
		
		if(cloudLoginDeviceSn == null || cloudLoginDeviceSn.isEmpty()) {
			LogUtil.println(LogUtil.LEVEL_INFO, "device info sn not exist, abort get cloud device name.");
			return null;
		}
		
		// The body is the OTP as a bare JSON string, e.g. OTP abc is sent as "abc" with the
		// quotes; no escaping is applied.
		String requestInJson = "\"" + otp + "\"";
		
		RequestResult httpResult = postJson(readDeviceInfoUrl, requestInJson);
		if(httpResult.isSuccess()) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				List<CloudDeviceEntry> cloudDeviceList = mapper.readValue(
						JsonSanitizer.sanitize(httpResult.getResponse()), new TypeReference<List<CloudDeviceEntry>>(){});

				// break keeps the first match; a null or empty name is returned as is and then
				// ignored by syncCloudDeviceName.
				for(CloudDeviceEntry cloudDeviceEntry : cloudDeviceList) {
					if(cloudDeviceEntry.getDeviceSn().equalsIgnoreCase(cloudLoginDeviceSn)) {
						cloudDeviceName = cloudDeviceEntry.getDeviceName();
						break;
					}
				}
			} catch (Exception e) {
				LogUtil.println(LogUtil.LEVEL_WRONG, "request cloud device name failed.");
				LogUtil.println(e);
			} 
		} else {
			LogUtil.println(LogUtil.LEVEL_WRONG, "get cloud device name failed.");
		}
		
		LogUtil.println(LogUtil.LEVEL_INFO, "cloud device name: " + cloudDeviceName);
		
		return cloudDeviceName;
	}
	
	/**
	 * Logs in with whichever credentials the stored preference holds, and the called method stores
	 * the new WebsiteSetting. An invalid preference returns false without a request.
	 */
	public boolean loginWebsite() {
		CloudPreference cloudPreference = getCloudPreference();
		if(CloudPreferenceService.isCloudPreferenceValid(cloudPreference)) {
			boolean isSuccess = true;
			if(cloudPreference.getPlatform() == -1) {
				String account = cloudPreference.getAccount();
				String password = cloudPreference.getPassword();
				String encryptedPwd = encryptPassword(password);
				// The password leaves only as the encryptPassword digest.
				LoginRequest loginRequest = new LoginRequest(account, encryptedPwd, appId);
				isSuccess = loginWithPassword(loginRequest);
				if(!isSuccess) {
					LogUtil.println("Login website failed.");
				}
			} else {
				AccountLoginRequest accountLoginRequest = new AccountLoginRequest();
				accountLoginRequest.setEmail(cloudPreference.getEmail());
				accountLoginRequest.setAppId(appId);
				accountLoginRequest.setPlatform(cloudPreference.getPlatform());
				accountLoginRequest.setPid(cloudPreference.getPid());
				isSuccess = loginWithAccount(accountLoginRequest);
				if(!isSuccess) {
					LogUtil.println("Login website failed.");
				}
			}
			
			return isSuccess;
		} else {
			LogUtil.println("cloud preference is invalid, ignore login website.");
		}
		
		return false;
	}

	/**
	 * Posts account, digest and app id to loginUrl. The returned WebsiteSetting replaces the
	 * stored one only when its Flag is true, so a refused login keeps the old session data.
	 */
	public boolean loginWithPassword(LoginRequest loginRequest) {
		boolean isSuccess = false;
		RequestResult httpResult = null;
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			String requestInJson = mapper.writeValueAsString(loginRequest);
			
			httpResult = postJson(loginUrl, requestInJson);
			
			if(httpResult.isSuccess()) {
				WebsiteSetting websiteSetting = mapper.readValue(
						JsonSanitizer.sanitize(httpResult.getResponse()), WebsiteSetting.class);
				
				isSuccess = websiteSetting.getFlag();
				if(isSuccess) {
					LogUtil.println(LogUtil.LEVEL_INFO, "logging website success! store website setting.");
					
					websiteSettingService.setWebsiteSetting(websiteSetting);
				} else {
					LogUtil.println(LogUtil.LEVEL_WRONG, "logging website failed!!!");
				}
			}
			
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}
		
		return isSuccess;
	}
	
	/**
	 * Changes the caller's request object: its code is overwritten with a fresh time-based value
	 * before serialization, then the reply is handled as in loginWithPassword.
	 */
	public boolean loginWithAccount(AccountLoginRequest accountLoginRequest) {
		boolean isSuccess = false;
		RequestResult httpResult = null;
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
		    // Same code scheme as the social branch of syncLoginWithDeviceInfo: epoch seconds,
		    // HMAC-SHA512 under the decrypted key, lowercased.
		    String code = CryptoUtil.hmacSha512Hex(currentTime, CryptoUtil.decrypt3des(encryptionKey));
			accountLoginRequest.setCode(code.toLowerCase());
			String requestInJson = mapper.writeValueAsString(accountLoginRequest);
			LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
			
			httpResult = postJson(oauthLoginUrl, requestInJson);
			
			if(httpResult.isSuccess()) {
				WebsiteSetting websiteSetting = mapper.readValue(
						JsonSanitizer.sanitize(httpResult.getResponse()), WebsiteSetting.class);
				
				isSuccess = websiteSetting.getFlag();
				if(isSuccess) {
					LogUtil.println(LogUtil.LEVEL_INFO, "logging website success! store website setting.");
					
					websiteSettingService.setWebsiteSetting(websiteSetting);
				} else {
					LogUtil.println(LogUtil.LEVEL_WRONG, "logging website failed!!!");
				}
			} 
			
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}
		
		return isSuccess;
	}
	
	/**
	 * Needs a stored preference and OTP, plus a non-blank password for platform -1 or a non-blank
	 * pid for any other platform. If any is missing it returns false without contacting the server
	 * and leaves the stored setting in place.
	 */
	public boolean logoutWebsite() {
		boolean isSuccess = false;
		CloudPreference cloudPreference = getCloudPreference();
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
		if( cloudPreference == null ||
			websiteSetting == null ||
			websiteSetting.getOtpKey() == null || websiteSetting.getOtpKey().isEmpty() ||
			(cloudPreference.getPlatform() == -1 && 
			 (cloudPreference.getPassword() == null || cloudPreference.getPassword().trim().isEmpty())) ||
			(cloudPreference.getPlatform() != -1 &&
			 (cloudPreference.getPid() == null || cloudPreference.getPid().trim().isEmpty()))
		)
		{
			return isSuccess;
		}
		
		RequestResult httpResult = null;
		LogoutRequest logoutRequest = new LogoutRequest(websiteSetting.getOtpKey(), logoutType);
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			String requestInJson = mapper.writeValueAsString(logoutRequest);
			LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
			
			httpResult = postJson(logoutUrl, requestInJson);
			
			if(httpResult.isSuccess()) {
				LogoutResponse logoutResponse = mapper.readValue(
						JsonSanitizer.sanitize(httpResult.getResponse()), LogoutResponse.class);
				
				// Only a true Flag clears the stored setting; after a refused or failed logout,
				// needLogin still sees the old Acode.
				isSuccess = logoutResponse.Flag;
				if(isSuccess) {
					LogUtil.println(LogUtil.LEVEL_INFO, "logout website success! clear website setting.");
					
					websiteSettingService.clearWebsiteSetting();
				} else {
					LogUtil.println(LogUtil.LEVEL_WRONG, "logout website failed!!!");
				}
			}
			
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}

		return isSuccess;
	}
	
	/**
	 * Each call gets a new client from TrustStoreHttpClientFactory, and a null client returns the
	 * result without a request. Success is set after the body is read, whatever the HTTP status,
	 * so a 4xx or 5xx reply with a body counts as sent and callers judge by fields in that body.
	 * Any exception leaves success unset.
	 */
	private RequestResult postJson(String url, String requestInJson) {
		RequestResult result = new RequestResult();
		
		HttpClient httpClient = TrustStoreHttpClientFactory.createHttpClient();
		if(httpClient != null) {
			try {
				LogUtil.println(LogUtil.LEVEL_INFO, "request url: " + url);
				
				HttpPost post = new HttpPost(url);

				post.setHeader("Content-type", "application/json");
				// The body is encoded as UTF-8; the Content-type header carries no charset.
				StringEntity postingString = new StringEntity(requestInJson, "UTF-8");
				post.setEntity(postingString);
				
	            HttpResponse response = httpClient.execute(post);
	            
	            // The whole reply is read into memory as UTF-8 text and logged.
	            String entity = EntityUtils.toString(response.getEntity(), "UTF-8");
	            LogUtil.println(LogUtil.LEVEL_INFO, "response: " + entity);
	            
	            result.setSuccess(true);
	            result.setResponse(entity);
	            
			} catch (ClientProtocolException e) {
				LogUtil.println(e);
			} catch (IOException e) {
				LogUtil.println(e);
			} catch(Exception e) {
				LogUtil.println("Unexcepted exception occurred!!");
				LogUtil.println(e);
			}
		}
		
		return result;
	}
	

	/**
	 * Requires a stored, non-empty OTP and stored device information, otherwise returns false
	 * without a request. The serial is copied as stored, with no emptiness check.
	 */
	public boolean updateDeviceName(String deviceName) {
		boolean isSuccess = false;
		
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
		DeviceInformation deviceInformation = deviceInformationService.getDeviceInformationWithSnComplete();
		
		if(websiteSetting != null && 
		   websiteSetting.getOtpKey()!= null && !websiteSetting.getOtpKey().isEmpty() &&
		   deviceInformation != null) {
			UpdateRequest updateRequest = new UpdateRequest();
			updateRequest.setOtp(websiteSetting.getOtpKey());
			updateRequest.setDeviceSN(deviceInformation.getSerialNumber());
			updateRequest.setDeviceName(deviceName);
			
			isSuccess = updateDeviceInfo(updateRequest);
		}
		
		return isSuccess;
	}
	
	/**
	 * Returns false without a request unless both an OTP and a non-empty serial are stored;
	 * otherwise returns whatever reportDeviceDetails returns.
	 */
	public boolean fetchDeviceDetails() {
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
		if(websiteSetting == null || websiteSetting.getOtpKey() == null || websiteSetting.getOtpKey().isEmpty()) {
			return false;
		}
		
		DeviceInformation deviceInformation = deviceInformationService.getDeviceInformationWithSnComplete();
		if(deviceInformation == null || deviceInformation.getSerialNumber() == null || deviceInformation.getSerialNumber().isEmpty()) {
			return false;
		}
		
		DeviceDetailsRequest deviceDetailsRequest = new DeviceDetailsRequest();
		deviceDetailsRequest.setOtp(websiteSetting.getOtpKey());
		deviceDetailsRequest.setDeviceSn(deviceInformation.getSerialNumber());
		
		return reportDeviceDetails(deviceDetailsRequest);
	}
	
	/**
	 * A false result in the reply stores an empty CloudDeviceDetailsStatus, replacing any earlier
	 * details. A true one turns data.details back into text with toString and parses that text
	 * into the status, and the service's return value becomes the result.
	 */
	private boolean reportDeviceDetails(DeviceDetailsRequest deviceDetailsRequest) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			String requestInJson = mapper.writeValueAsString(deviceDetailsRequest);
			LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
			RequestResult httpResult = postJson(deviceDetailsUrl, requestInJson);
			// A request that was not sent or not read returns false and keeps the stored details.
			if(!httpResult.isSuccess()) {
				return false;
			}
			
			DeviceDetailsResponse deviceDetailsResponse = mapper.readValue(
					JsonSanitizer.sanitize(httpResult.getResponse()), DeviceDetailsResponse.class);
			
			if(deviceDetailsResponse.result) {
				CloudDeviceDetailsStatus cloudDeviceDetailsStatus = mapper.readValue(
						JsonSanitizer.sanitize(deviceDetailsResponse.data.details.toString()), CloudDeviceDetailsStatus.class);
				return cloudDeviceDetailsStatusService.setCloudDeviceDetailsStatus(cloudDeviceDetailsStatus);
			} else {
				CloudDeviceDetailsStatus cloudDeviceDetailsStatus = new CloudDeviceDetailsStatus();
				return cloudDeviceDetailsStatusService.setCloudDeviceDetailsStatus(cloudDeviceDetailsStatus);
			}
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		} catch(Exception e) {
			LogUtil.println("Unexcepted exception occurred!!");
			LogUtil.println(e);
		}

		return false;
	}
	
	/**
	 * Only the Acode counts: a stored setting with an OTP key but no Acode still needs a login.
	 */
	public boolean needLogin() {
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
		if(websiteSetting == null || websiteSetting.getAcode() == null || websiteSetting.getAcode().isEmpty()) {
			return true;
		}
		
		return false;
	}

	public boolean ensureLoggedIn() {
		// Logs in only when needLogin says so, and otherwise returns true without any network
		// call.
		if (needLogin()) {
			LogUtil.println(LogUtil.LEVEL_INFO, "Need to login.");
			return loginWebsite();
		}
		
		return true;
	}
	
	/**
	 * Runs on the shared Timer thread. A throw from run() would cancel that Timer for all later
	 * tasks, so without stored device information nothing is reported.
	 */
	class UpsStatusReportTask extends TimerTask {
		/**
		 * Length of history to include, passed to getUpsStatusRecordWithTimeLength; null or a
		 * value of zero or less stops the task before any read.
		 */
		private Integer duration = null;
		
		public UpsStatusReportTask(Integer duration) {
			this.duration = duration;
		}
		
		@Override
		public void run() {
			if(duration == null || duration <= 0) {
				LogUtil.println(LogUtil.LEVEL_WRONG, "Async report ups status record to cloud website failed due to invaild duration");
				return;
			}
			
			DeviceInformation deviceInformation = deviceInformationService.getDeviceInformationWithSnComplete();
			if(deviceInformation == null) {
				LogUtil.println(LogUtil.LEVEL_WRONG, "Async report ups status record to cloud website failed due to no device information");
				return;
			}
			
			UpsStatusLog upsStatusLog = new UpsStatusLog();
			// The serial goes out as dsn, together with whatever records the service returns for
			// that span.
			upsStatusLog.dsn = deviceInformation.getSerialNumber();
			upsStatusLog.logs = upsStatusRecordService.getUpsStatusRecordWithTimeLength(duration);
			reportUpsStatusLogs(upsStatusLog);
		}
	}
	
	/**
	 * Reads the cloud-side settings from the stored WebsiteSetting: evt_log_send is a hex bit map
	 * of events and evt_log_dur the history length. A report task is queued only when the map is
	 * non-empty, the length is positive and the event's bit is set; otherwise nothing happens.
	 */
	public void onWebsiteEvent(CloudWebsiteEvent.Event event) {
		WebsiteSetting websiteSetting = websiteSettingService.getWebsiteSetting();
		if(websiteSetting == null) {
			LogUtil.println(LogUtil.LEVEL_INFO, " website setting is null.");
			return;
		}
		
		LogUtil.println(LogUtil.LEVEL_INFO, "cloud website event setting, evt_log_send: " + websiteSetting.evt_log_send + ", evt_log_dur: " + websiteSetting.evt_log_dur);
		
		if(	(websiteSetting.evt_log_send != null && !websiteSetting.evt_log_send.isEmpty()) &&
			(websiteSetting.evt_log_dur != null && websiteSetting.evt_log_dur > 0)) {
			
			if(isEventToNotify(websiteSetting.evt_log_send, event)) {
				LogUtil.println(LogUtil.LEVEL_INFO, "Async report ups status record to cloud website");
				// Delay 0 queues the task to run as soon as the Timer thread is free; the caller
				// returns without waiting and never sees the report's result.
				scheduler.schedule(new UpsStatusReportTask(websiteSetting.evt_log_dur), 0);
			}
		}
	}
	
	// Expands each hex digit of the event map into bits and checks the bit at the event's value.
	public static boolean isEventToNotify(String eventMapToNotify, CloudWebsiteEvent.Event channelEvent) {
	    boolean needToNotify = false;

	    // Four slots per hex digit, e.g. "1A" gives 8. An empty map gives size 0, so every event
	    // returns false.
	    int size = eventMapToNotify.length() * 4;
	    int[] eventMap = new int[size];

	    for(int i = 0; i < eventMapToNotify.length(); i++) {
	        String eventMapInHex = String.valueOf(eventMapToNotify.charAt(i));
	        // Each character is parsed alone as base 16, so upper and lower case digits act alike;
	        // a character that is not a hex digit throws NumberFormatException.
	        int eventMapInDecimal = Integer.parseInt(eventMapInHex, 16);
	        String eventMapInBinary = Integer.toBinaryString(eventMapInDecimal);
	        
	        for(int j = 0; j < eventMapInBinary.length(); j++) {
	            // Each hex digit fills four slots, most significant digit at the highest index, so
	            // the string reads as a big-endian bit map. For "1A" (size 8), '1' sets index 4
	            // and 'A' (1010) sets indexes 3 and 1. The binary string has no leading zeros, so
	            // its character j lies 4 - length + j places below the digit's highest slot.
	            eventMap[(size - 1) - (i * 4 + (4 - eventMapInBinary.length() + j))] = Integer.valueOf(String.valueOf(eventMapInBinary.charAt(j)));
	        }
	    }
	    
	    int channelEventValue = channelEvent.value();
	    // With "1A" (slots 1, 3 and 4 set), event value 3 gives true and 2 gives false, while 8 or
	    // a negative value falls outside the array and gives false.
	    if(channelEventValue >=0 && channelEventValue < eventMap.length  && eventMap[channelEventValue] == 1 )
	        needToNotify = true;

	    // Writes the map from the highest slot to the lowest for the log, so "1A" shows as
	    // 00011010, the binary form of its hex digits.
	    String eventMapToShow = "";
	    for(int i = eventMap.length - 1; i >= 0; i--) {
	        eventMapToShow = eventMapToShow + eventMap[i];
	    }
	    
	    LogUtil.println(LogUtil.LEVEL_INFO, "eventMapToNotify: " + eventMapToNotify + ", CloudWebsiteEvent.Event: " + channelEvent);
	    LogUtil.println(LogUtil.LEVEL_INFO, "eventMap: " + eventMapToShow);
	    LogUtil.println(LogUtil.LEVEL_INFO, "needToNotify: " + needToNotify);
	    
	    return needToNotify;
	}
	
	/**
	 * Posts the collected logs to the device host and returns the reply's result flag; the report
	 * task ignores that return value.
	 */
	private boolean reportUpsStatusLogs(UpsStatusLog upsStatusLog) {
		boolean result = false;
		try {
			ObjectMapper mapper = new ObjectMapper();
			String requestInJson = mapper.writeValueAsString(upsStatusLog);
			LogUtil.println(LogUtil.LEVEL_INFO, "report ups status record, request: " + requestInJson);
			
			RequestResult httpResult = postJson(upsStatusLogUrl, requestInJson);
			if(httpResult.isSuccess()) {
				CommonResponse commonResponse = mapper.readValue(JsonSanitizer.sanitize(httpResult.getResponse()),
						CommonResponse.class);
				if(commonResponse.result) {
					LogUtil.println(LogUtil.LEVEL_INFO, "report ups status record list success!");
					result = true;
				} else {
					LogUtil.println(LogUtil.LEVEL_WRONG, "report ups status record list failed!!!");
				}
			}
			
		} catch (JsonGenerationException e) {
			LogUtil.println(e);
		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		}
		
		return result;
	}

	/**
	 * Builds the browser URL for a social login on the redirect host, with platform inserted as a
	 * number.
	 */
	public String buildSocialLoginUrl(int platform, ClientAuthInfo clientAuthInfo) {
		String url = "";
		ObjectMapper mapper = new ObjectMapper();
		
	    try {
	    	String authInfoStr = mapper.writeValueAsString(clientAuthInfo);
	        // The JSON auth info travels Base64-encoded, then URL-encoded, in the state query
	        // parameter. On a serialization error an empty string is returned, not a URL.
	        String authInfoForReport = CryptoUtil.base64Encode(authInfoStr);
	        // URL encoding keeps the Base64 intact in the query, e.g. '+', '/' and '=' become %2B,
	        // %2F and %3D.
	        url = this.socialLoginUrl + "?platform=" + platform + "&state=" + URLEncoder.encode(authInfoForReport, StandardCharsets.UTF_8);
		} catch (JsonProcessingException e) {
			LogUtil.println(e);
		}
	    
	    return url;
	}
	
	/**
	 * Builds a request from the auth info's app, time and uid and posts it to swReadUrl. When the
	 * reply reports success, email, pid and platform are copied into a new AccountInfo; a refused
	 * reply has its error body logged. Every other path, exceptions included, returns null.
	 */
	public AccountInfo fetchAccountByUid(ClientAuthInfo clientAuthInfo) {
	    RequestResult httpResult = null;
	    
	    try {
	        SoftwareInfoRequest softwareInfoRequest = new SoftwareInfoRequest();
	        softwareInfoRequest.setSw(clientAuthInfo.getApp());
	        softwareInfoRequest.setTime(clientAuthInfo.getTime());
	        softwareInfoRequest.setUid(clientAuthInfo.getUid());
	        
	        ObjectMapper mapper = new ObjectMapper();
	        String requestInJson = mapper.writeValueAsString(softwareInfoRequest);
	        LogUtil.println(LogUtil.LEVEL_INFO, "request: " + requestInJson);
	        
	        httpResult = postJson(swReadUrl, requestInJson);

	        if(httpResult.isSuccess()) {
		        SoftwareAccountResponse response = mapper.readValue(
		                JsonSanitizer.sanitize(httpResult.getResponse()), SoftwareAccountResponse.class);
	            
		        if (response.isSuccess()) {
		        		AccountInfo accountInfo = new AccountInfo();
		        		
		        		accountInfo.setEmail(response.getData().getAccount().getEmail());
		        		accountInfo.setPid(response.getData().getAccount().getPid());
		        		accountInfo.setPlatform(response.getData().getAccount().getPlatform());
		        		return accountInfo;
		        } else {
		        		LogUtil.println(response.getError().getBody());
		        }
	        }
	    } catch (JsonGenerationException e) {
            LogUtil.println(e);
        } catch (JsonParseException e) {
            LogUtil.println(e);
        } catch (JsonMappingException e) {
            LogUtil.println(e);
        } catch (IOException e) {
            LogUtil.println(e);
        } catch(Exception e) {
            LogUtil.println("Unexcepted exception occurred!!");
            LogUtil.println(e);
        }
	    
	    return null;
	}
}

/*
 * Drives CloudService's website jobs against an HTTPS server seeded with a test account: password
 * and social login, logout, device registration with battery data, renaming, and event-triggered
 * status upload. Results are checked three ways: through the service's own getters, by asking the
 * server for the account's devices with the session OTP, and by reading the server's log file.
 * Each test starts logged out. login() stores an enabled preference, which makes the service sign
 * in. device() and the request helpers build inputs and read the server's view.
 */
package powerpanel.business.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import powerpanel.business.cloud.database.dao.BatteryReplacementDateInformationDao;
import powerpanel.business.cloud.database.dao.CloudDeviceInfoDao;
import powerpanel.business.cloud.database.model.*;
import powerpanel.business.cloud.database.service.*;
import powerpanel.business.cloud.demo.CloudServiceDemo;
import powerpanel.business.cloud.hardware.CryptoUtil;
import powerpanel.business.cloud.hardware.TrustStoreHttpClientFactory;
import powerpanel.business.cloud.website.CloudWebsiteClient;

/**
 * The website jobs of CloudService against the running stand-in (stubs/website/start.sh), whose
 * seed holds test.user@mail.example and the social account below.
 */
class CloudWebsiteJobsTest {

	static final String ACCOUNT = "test.user@mail.example";
	static final String PASSWORD = "test-password-1";
	/**
	 * The event test scans this file for the line the server writes when it receives status logs.
	 */
	static final Path STANDIN_LOG = Path.of("/opt/cloud-standin/website.log");

	private final CloudService service = CloudService.getInstance();

	@BeforeEach
	void startLoggedOut() {
		// logout ends the session on the server side. The local clear that follows also removes
		// any session that logout left behind, for example when it returned false.
		service.logout();
		new WebsiteSettingService().clearWebsiteSetting();
	}

	/**
	 * The password is 3DES-encrypted because the preference holds the encrypted form. The return
	 * value only says the preference was accepted, not that login succeeded; a wrong password
	 * still returns true.
	 */
	static boolean login(String account, String password) {
		CloudPreference preference = CloudServiceTest.preference(account, CryptoUtil.encrypt3des(password), true);
		return CloudService.getInstance().updateCloudPreference(preference);
	}

	static DeviceInformation device(String sn) {
		DeviceInformation device = new DeviceInformation();
		device.setModelName("OLS1500");
		device.setSerialNumber(sn);
		device.setFirmwareVersion("2.1");
		return device;
	}

	/**
	 * Sends with a client from TrustStoreHttpClientFactory and returns the body as UTF-8 text. The
	 * status code is not checked.
	 */
	static String request(HttpRequestBase request) throws Exception {
		HttpResponse response = TrustStoreHttpClientFactory.createHttpClient().execute(request);
		return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
	}

	/** The account's devices as the stand-in holds them, read with the stored session's OTP. */
	static JsonNode standinDevices(String otp) throws Exception {
		HttpPost post = new HttpPost("https://iot.service.example/Personal/api/Service/ReadDeviceInforByAccount");
		// The body is the OTP as a quoted JSON string. With a valid session the reply is an array;
		// after logout it is not.
		post.setEntity(new StringEntity("\"" + otp + "\""));
		return new ObjectMapper().readTree(request(post));
	}

	/**
	 * A linear search on deviceSn. Null means the account holds no such device, which the tests
	 * use as "not registered".
	 */
	static JsonNode standinDevice(String otp, String sn) throws Exception {
		for (JsonNode device : standinDevices(otp)) {
			if (device.get("deviceSn").asText().equals(sn)) {
				return device;
			}
		}
		return null;
	}

	@Test
	void passwordLoginStoresTheSessionAndAWrongPasswordDoesNot() {
		assertTrue(login(ACCOUNT, "wrong-password"));
		assertEquals(ACCOUNT, service.getCloudPreference().getAccount());
		// The wrong password leaves no session, so verifyLogin fails even though the preference
		// was saved.
		assertNull(service.getWebsiteSetting());
		assertFalse(service.verifyLogin());

		login(ACCOUNT, PASSWORD);
		WebsiteSetting session = service.getWebsiteSetting();
		assertFalse(session.getOtpKey().isEmpty());
		assertFalse(session.getAcode().isEmpty());
		// "02" is the event map after login. Under the hex-digit rule tested in
		// CloudWebsiteClientTest, it notifies POWER_RESTORED but not POWER_FAILURE, which the
		// event test relies on.
		assertEquals("02", session.evt_log_send);
		assertTrue(service.verifyLogin());

		CloudServiceConfig config = new CloudServiceConfig();
		config.setAuthHost("iot.service.example");
		config.setEncryptionEnabled(true);
		// A separately built client with its own config signs in again from the stored preference.
		assertTrue(new CloudWebsiteClient(new Timer(true), config).loginWebsite());
	}

	@Test
	void logoutDropsTheSessionOnce() throws Exception {
		login(ACCOUNT, PASSWORD);
		String otp = service.getWebsiteSetting().getOtpKey();
		assertTrue(standinDevices(otp).isArray());

		assertTrue(service.logout());
		assertNull(service.getWebsiteSetting());
		assertFalse(standinDevices(otp).isArray());
		// A second logout finds no session and returns false.
		assertFalse(service.logout());
	}

	@Test
	void deviceIsRegisteredWithBatteryDataThenRenamed() throws Exception {
		// Resetting the cloud device info keeps a name from an earlier run from showing through.
		new CloudDeviceInformationService().setCloudDeviceInfo(new CloudDeviceInfo());
		login(ACCOUNT, PASSWORD);
		// 365 * 24 * 3600 * 1000 is 31,536,000,000 ms, more than an int can hold; the L on 365
		// makes the whole product long.
		long yearAgo = System.currentTimeMillis() - 365L * 24 * 3600 * 1000;
		BatteryReplacementDateInformation replacement = new BatteryReplacementDateInformation();
		replacement.setBatteryReplacementDate(yearAgo);
		replacement.setBatteryLifeMonth(48);
		service.updateBatteryReplacementDateInformation(replacement);
		String sn = "SN-WEB-" + System.nanoTime();
		DeviceInformation device = device(sn);
		device.setBatTRes(0);
		device.setBatTDate(1700000000000L);
		device.setBatTFrom(1);

		assertTrue(service.updateDeviceInformation(device));
		String otp = service.getWebsiteSetting().getOtpKey();
		JsonNode registered = standinDevice(otp, sn);
		assertEquals("OLS1500", registered.get("model").asText());
		assertEquals(0, registered.get("batteryTest").get("res").asInt());
		assertEquals(1700000000000L, registered.get("batteryTest").get("date").asLong());
		assertEquals(yearAgo, registered.get("brd").asLong());
		// After registration, the cloud device name defaults to the model name.
		assertEquals("OLS1500", service.getCloudDeviceName());

		UpsBHIinfo bhi = service.getBhiInfo();
		assertTrue(bhi.getBHI_Enable());
		// One year of a 48-month life leaves 36 of 48 months, which is 75; the delta of 1 gives
		// slack.
		assertEquals(75, bhi.getBHI(), 1);

		assertTrue(service.verifyAuthCode("Server Room"));
		assertEquals("Server Room", standinDevice(otp, sn).get("deviceName").asText());
		assertEquals("Server Room", service.getCloudDeviceName());

		new DeviceInformationService().setDeviceInformation(device("SN-UNREGISTERED-" + System.nanoTime()));
		// The locally stored device is unknown to the server, so the rename is refused and the
		// local name stays "Server Room".
		assertFalse(service.verifyAuthCode("Lab"));
		assertEquals("Server Room", new CloudDeviceInformationService().getCloudDeviceInfo().getDeviceName());

		new BatteryReplacementDateInformationDao().clearTable();
		new DeviceInformationService().setDeviceInformation(device(""));
		assertTrue(service.updateDeviceInformation(device));
		// With no replacement date stored, the update still succeeds but BHI turns off.
		assertFalse(service.getBhiInfo().getBHI_Enable());

		String invalid = "SN-INVALID-" + System.nanoTime();
		DeviceInformation noModel = device(invalid);
		noModel.setModelName("");
		// A device with no model name is not registered on the server; the call's result is not
		// asserted.
		service.updateDeviceInformation(noModel);
		assertNull(standinDevice(otp, invalid));

		service.logout();
		new CloudDeviceInfoDao().clearTable();
		// With no cloud device row, the name reads as an empty string, not null. The empty row is
		// stored again afterwards for later tests.
		assertEquals("", service.getCloudDeviceName());
		new CloudDeviceInformationService().setCloudDeviceInfo(new CloudDeviceInfo());
	}

	@Test
	void anEventSendsTheRecentStatusOnlyWhenItsBitIsSet() throws Exception {
		login(ACCOUNT, PASSWORD);
		new DeviceInformationService().setDeviceInformation(device(""));
		// An event sent before this test's device and records exist. The sleep gives its
		// asynchronous handling time to finish before the records are reset.
		service.onWebsiteEvent(CloudWebsiteEvent.Event.POWER_RESTORED);
		Thread.sleep(500);
		String sn = "SN-EVT-" + System.nanoTime();
		service.updateDeviceInformation(device(sn));
		// A time length of 0 deletes every stored record, so only the three added below remain.
		new UpsStatusRecordService().deleteUpsStatusRecordWithTimeLength(0);
		service.addUpsStatusRecord(CloudServiceTest.status(sn, 60 * 1000));
		service.addUpsStatusRecord(CloudServiceTest.status(sn, 2 * 60 * 1000));
		service.addUpsStatusRecord(CloudServiceTest.status(sn, 20 * 60 * 1000));
		String line = "status logs dsn=" + sn + " count=";

		service.onWebsiteEvent(CloudWebsiteEvent.Event.POWER_FAILURE);
		Thread.sleep(1500);
		// POWER_FAILURE is not set in the "02" map, so after 1.5 s the server log still holds no
		// line for this serial.
		assertFalse(Files.readString(STANDIN_LOG).contains(line));

		service.onWebsiteEvent(CloudWebsiteEvent.Event.POWER_RESTORED);
		// Polls the log for up to 50 × 100 ms = 5 s. The expected count of 2 shows the
		// 20-minute-old record is left out of the upload.
		for (int i = 0; i < 50 && !Files.readString(STANDIN_LOG).contains(line); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(STANDIN_LOG).contains(line + "2 registered=True"));
	}

	@Test
	void socialSignInGivesTheAccountAndItLogsIn() throws Exception {
		ClientAuthInfo authInfo = new ClientAuthInfo();
		authInfo.setApp("ups-software");
		authInfo.setTime(System.currentTimeMillis() / 1000);
		// "~~~" is "fn5+" in Base64: the state carries a '+', which the URL must keep.
		authInfo.setUid("uid~~~~~" + System.nanoTime());
		// No sign-in has happened for this uid yet, so there is no result.
		assertNull(service.fetchAuthResult(authInfo));

		// The URL carries platform 2 and a state built from authInfo. Fetching it completes the
		// sign-in on the server, after which fetchAuthResult returns the account.
		String url = service.requestWebsite(2, authInfo);
		assertTrue(url.startsWith("https://iot.service.example/login/social/sw?platform=2&state="), url);
		assertTrue(request(new HttpGet(url)).contains("social.user@mail.example"));
		AccountInfo account = service.fetchAuthResult(authInfo);
		assertEquals("social.user@mail.example", account.getEmail());
		assertEquals("social-pid-1001", account.getPid());
		assertEquals(2, account.getPlatform());

		CloudPreference social = CloudServiceTest.preference(account.getEmail(), "", true);
		social.setPlatform(account.getPlatform());
		social.setEmail(account.getEmail());
		social.setPid("unknown-pid");
		service.updateCloudPreference(social);
		// A pid the server does not know gives no session, even with the right email and platform.
		assertNull(service.getWebsiteSetting());
		social.setPid(account.getPid());
		service.updateCloudPreference(social);
		assertFalse(service.getWebsiteSetting().getOtpKey().isEmpty());
	}

	@Test
	void loginWithDeviceInfoRegistersTheFixedDeviceOnlyWithTheRightPassword() throws Exception {
		CloudServiceConfig config = new CloudServiceConfig();
		config.setAuthHost("iot.service.example");
		login(ACCOUNT, "wrong-password");
		// With the wrong password, the device login fails and stores no session.
		assertFalse(new CloudWebsiteClient(new Timer(true), config).loginWithDeviceInfo());
		assertNull(service.getWebsiteSetting());

		login(ACCOUNT, PASSWORD);
		// The session from the password login is cleared, so the following success comes from
		// loginWithDeviceInfo alone.
		new WebsiteSettingService().clearWebsiteSetting();
		assertTrue(new CloudWebsiteClient(new Timer(true), config).loginWithDeviceInfo());
		String otp = service.getWebsiteSetting().getOtpKey();
		// The device appears under this fixed ID only after the device login with the right
		// password.
		assertNotNull(standinDevice(otp, "7655_OLS1000_BFEBFBFF000506E3_80A8BF5F-134F-11E6-9C43-BC0000640000"));
	}

	/**
	 * A main class that the demo test runs as its own process to call CloudServiceDemo.sendHello.
	 */
	public static class Hello {
		public static void main(String[] args) {
			CloudServiceDemo.sendHello();
		}
	}

	@Test
	void demoPrintsTheCloudDeviceNameAndThenHello(@TempDir Path dir) throws Exception {
		// Runs the demo in a separate process with the temp directory. The (?s) flag lets .* span
		// lines, while the name itself must fill one whole line.
		String first = CloudServiceStartTest.start(dir, CloudServiceDemo.class);
		assertTrue(first.matches("(?s).*\ncloud device name: [^\n]+\n.*"), first);
		assertFalse(first.contains("cloud device name: null"), first);
		CloudServiceStartTest.start(dir, Hello.class);
		// The same directory is reused across the three runs, so the name set by the Hello run
		// shows up in the third.
		assertTrue(CloudServiceStartTest.start(dir, CloudServiceDemo.class).contains("\ncloud device name: hello\n"));
	}

}

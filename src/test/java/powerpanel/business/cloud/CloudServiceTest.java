/*
 * Tests CloudService's stored-data jobs against the local database while the cloud is switched
 * off: saving and checking preferences, replacing the battery replacement date, reading back
 * stored EMQ messages, keeping and pruning UPS status records, and refusing device and rename work
 * without consent. All tests share the one CloudService singleton and the database, so a test
 * clears the tables it reads instead of relying on run order. Before each test, the session is
 * wiped and a disabled preference is stored.
 */
package powerpanel.business.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import powerpanel.business.cloud.database.dao.ActiveMessageDao;
import powerpanel.business.cloud.database.dao.BatteryReplacementDateMessageDao;
import powerpanel.business.cloud.database.dao.BatteryTestMessageDao;
import powerpanel.business.cloud.database.dao.CloudDeviceDetailsStatusDao;
import powerpanel.business.cloud.database.dao.DeviceInformationDao;
import powerpanel.business.cloud.database.model.*;
import powerpanel.business.cloud.database.service.*;

/**
 * The stored-data jobs of CloudService, with cloud disabled: nothing here reaches a server.
 */
class CloudServiceTest {

	/**
	 * This is the process-wide singleton, so its state and the database rows it uses carry over
	 * between tests and test classes.
	 */
	private final CloudService service = CloudService.getInstance();

	@BeforeEach
	void disableCloud() {
		new WebsiteSettingService().clearWebsiteSetting();
		// Storing the preference directly through the database service, rather than through
		// updateCloudPreference, sets cloudEnable false without triggering any login attempt.
		new CloudPreferenceService().setCloudPreference(preference("user@mail.example", "secret", false));
	}

	/**
	 * The password is stored as given, so callers pass the encrypted form (see
	 * CloudWebsiteJobsTest.login). Policy agreement is always set, so only account, password and
	 * the enable flag vary.
	 */
	static CloudPreference preference(String account, String encryptedPassword, boolean cloudEnable) {
		CloudPreference preference = new CloudPreference();
		preference.setAccount(account);
		preference.setPassword(encryptedPassword);
		preference.setCloudEnable(cloudEnable);
		preference.setAgreePolicy(true);
		return preference;
	}

	@Test
	void preferenceIsStoredWhenValidOrEmptyAndRefusedWhenInvalid() {
		assertTrue(service.updateCloudPreference(preference("new@mail.example", "pw", false)));
		CloudPreference stored = service.getCloudPreference();
		assertEquals("new@mail.example", stored.getAccount());
		assertEquals("pw", stored.getPassword());
		// No platform was set, so the stored preference is expected to report -1.
		assertEquals(-1, stored.getPlatform());

		// An account with an empty password is refused, and the stored account is left as it was.
		assertFalse(service.updateCloudPreference(preference("other@mail.example", "", false)));
		assertEquals("new@mail.example", service.getCloudPreference().getAccount());

		// A fully empty account and password is accepted even with cloudEnable true, but it comes
		// back with cloud disabled.
		assertTrue(service.updateCloudPreference(preference("", "", true)));
		assertEquals("", service.getCloudPreference().getAccount());
		assertFalse(service.getCloudPreference().isCloudEnable());
	}

	@Test
	void socialPreferenceNeedsEmailAndPid() {
		CloudPreference social = preference("", "", false);
		social.setPlatform(2);
		social.setEmail("social@mail.example");
		// On platform 2 the identification counts as empty while the pid is missing, even though
		// an email is present.
		assertTrue(service.hasEmptyIdentification(social));
		social.setPid("pid-1");
		assertTrue(service.isPreferenceValid(social));
		assertTrue(service.updateCloudPreference(social));
		assertEquals("pid-1", service.getCloudPreference().getPid());
		assertEquals(2, service.getCloudPreference().getPlatform());
		// The stored social preference now differs from a plain empty one, so a change is
		// reported.
		assertTrue(new CloudPreferenceService().isPreferenceChanged(preference("", "", false)));
		social.setEmail("");
		assertFalse(service.isPreferenceValid(social));
	}

	@Test
	void batteryReplacementDateIsReplaced() {
		BatteryReplacementDateInformation first = new BatteryReplacementDateInformation();
		first.setBatteryReplacementDate(1700000000000L);
		first.setBatteryLifeMonth(36);
		// The second update must overwrite the first; the 36-month life and the missing source and
		// update time of the first entry must not survive.
		assertTrue(service.updateBatteryReplacementDateInformation(first));
		BatteryReplacementDateInformation second = new BatteryReplacementDateInformation();
		second.setBatteryReplacementDate(1710000000000L);
		second.setBatteryReplacementDateFrom(1);
		second.setBatteryReplacementDateUpdateTime(1710000001000L);
		second.setBatteryLifeMonth(48);
		assertTrue(service.updateBatteryReplacementDateInformation(second));

		BatteryReplacementDateInformation stored = new BatteryReplacementDateInformationService()
				.getBatteryReplacementDateInformation();
		assertEquals(1710000000000L, stored.getBatteryReplacementDate());
		assertEquals(1, stored.getBatteryReplacementDateFrom());
		assertEquals(1710000001000L, stored.getBatteryReplacementDateUpdateTime());
		assertEquals(48, stored.getBatteryLifeMonth());
	}

	@Test
	void emqMessagesAreNullUntilStoredThenTheNewest() {
		// Emptying the three tables makes each getter return null rather than a default object.
		new ActiveMessageDao().clearTable();
		new BatteryTestMessageDao().clearTable();
		new BatteryReplacementDateMessageDao().clearTable();
		assertNull(service.getActiveMessage());
		assertNull(service.getBatteryTestMessage());
		assertNull(service.getBatteryReplacementDateMessage());

		ActiveMessage active = new ActiveMessage();
		active.setTimes(1);
		// The same object is stored twice with different fields; the getter must return the
		// second, newest row.
		new ActiveMessageService().setActiveMessage(active);
		active.setTimes(3);
		active.setHmac("hmac-a");
		active.setDur(30);
		active.setActive(true);
		active.setTs(1700000000L);
		new ActiveMessageService().setActiveMessage(active);
		ActiveMessage storedActive = service.getActiveMessage();
		assertEquals(3, storedActive.getTimes());
		assertEquals("hmac-a", storedActive.getHmac());
		assertEquals(30, storedActive.getDur());
		assertTrue(storedActive.getActive());
		assertEquals(1700000000L, storedActive.getTs());

		BatteryTestMessage test = new BatteryTestMessage();
		test.setB_test(2);
		test.setUsn("SN-1");
		test.setHmac("hmac-t");
		test.setDtime(10);
		test.setFrom(1);
		test.setTs(1700000001L);
		new BatteryTestMessageService().setBatteryTestMessage(test);
		BatteryTestMessage storedTest = service.getBatteryTestMessage();
		assertEquals(2, storedTest.getB_test());
		assertEquals("SN-1", storedTest.getUsn());
		assertEquals("hmac-t", storedTest.getHmac());
		assertEquals(10, storedTest.getDtime());
		assertEquals(1, storedTest.getFrom());
		assertEquals(1700000001L, storedTest.getTs());

		BatteryReplacementDateMessage replacement = new BatteryReplacementDateMessage();
		replacement.setCmd(1);
		replacement.setUsn("SN-1");
		replacement.setBrd(1690000000000L);
		replacement.setFrom(2);
		replacement.setHmac("hmac-r");
		replacement.setTs(1700000002L);
		replacement.setUpdate_ts(1700000003L);
		new BatteryReplacementDateMessageService().setBatteryReplacementDateMessage(replacement);
		BatteryReplacementDateMessage storedReplacement = service.getBatteryReplacementDateMessage();
		assertEquals(1, storedReplacement.getCmd());
		assertEquals("SN-1", storedReplacement.getUsn());
		assertEquals(1690000000000L, storedReplacement.getBrd());
		assertEquals(2, storedReplacement.getFrom());
		assertEquals("hmac-r", storedReplacement.getHmac());
		assertEquals(1700000002L, storedReplacement.getTs());
		assertEquals(1700000003L, storedReplacement.getUpdate_ts());
	}

	/**
	 * The timestamp is back-dated by ageMillis from now, so status(sn, 60 * 1000) looks one minute
	 * old. The other fields are fixed values that the assertions read back.
	 */
	static PublishData status(String sn, long ageMillis) {
		PublishData status = new PublishData();
		status.ts = System.currentTimeMillis() - ageMillis;
		status.SN = sn;
		status.Model = "OLS1000";
		status.FV = "1.0";
		status.InVolt = 230.5;
		status.BatCap = 100.0;
		status.upsState = 1;
		return status;
	}

	@Test
	void statusRecordsOfTheLastMinutesAndTheCleanup() throws Exception {
		// A serial made unique with nanoTime keeps this test's rows apart from rows left by other
		// tests; ofDevice filters on it.
		String sn = "SN-" + System.nanoTime();
		// The records are inserted out of age order (10, 1 and 2 minutes old) to show the query
		// sorts them by ts.
		service.addUpsStatusRecord(status(sn, 10 * 60 * 1000));
		service.addUpsStatusRecord(status(sn, 60 * 1000));
		service.addUpsStatusRecord(status(sn, 2 * 60 * 1000));

		// A 5-minute window keeps the 1- and 2-minute records and drops the 10-minute one, giving
		// 2. The oldest (2-minute) record comes first.
		List<UpsStatusRecord> recent = ofDevice(new UpsStatusRecordService().getUpsStatusRecordWithTimeLength(5), sn);
		assertEquals(2, recent.size());
		assertTrue(recent.get(0).ts < recent.get(1).ts);
		assertEquals(230.5, recent.get(0).InVolt);
		assertEquals(1, recent.get(0).upsState);

		// The cleanup task is private, so it is read by reflection and run directly instead of
		// waiting for its timer.
		Field field = CloudService.class.getDeclaredField("cleanupTask");
		field.setAccessible(true);
		TimerTask cleanup = (TimerTask) field.get(service);
		cleanup.run();
		// With no website session stored, the cleanup removes none of the three records.
		assertEquals(3, ofDevice(new UpsStatusRecordService().getUpsStatusRecordWithTimeLength(60), sn).size());

		new WebsiteSettingService().setWebsiteSetting(session("", 5));
		// After a session with evt_log_dur 5 is stored, the same run drops one record, the
		// 10-minute-old one, and keeps the two recent ones.
		cleanup.run();
		assertEquals(2, ofDevice(new UpsStatusRecordService().getUpsStatusRecordWithTimeLength(60), sn).size());
	}

	/** A stored-form website session with the given OTP and event log duration. */
	static WebsiteSetting session(String otp, Integer evtLogDur) {
		WebsiteSetting setting = new WebsiteSetting();
		setting.setTopicId("");
		setting.setMessage("");
		setting.setOtpKey(otp);
		setting.setExtMsg("");
		setting.setAcode("");
		// "FF" is the event map string; evt_log_dur is the value the cleanup reads.
		setting.evt_log_send = "FF";
		setting.evt_log_dur = evtLogDur;
		return setting;
	}

	/**
	 * The list returned by toList is unmodifiable.
	 */
	private static List<UpsStatusRecord> ofDevice(List<UpsStatusRecord> records, String sn) {
		return records.stream().filter(r -> sn.equals(r.SN)).toList();
	}

	@Test
	void withoutConsentNothingIsStoredOrSent() {
		new DeviceInformationDao().clearTable();
		new CloudDeviceDetailsStatusDao().clearTable();
		DeviceInformation device = new DeviceInformation();
		device.setModelName("OLS1000");
		device.setSerialNumber("SN-GATE");
		device.setFirmwareVersion("1.0");

		// Cloud is disabled by the setup, so the update returns false and writes no device row.
		assertFalse(service.updateDeviceInformation(device));
		assertNull(new DeviceInformationService().getDeviceInformation());

		assertNull(service.getWebsiteSetting());
		UpsBHIinfo bhi = service.getBhiInfo();
		// With no session and no battery data, BHI reports -1 and stays disabled.
		assertEquals(-1, bhi.getBHI());
		assertFalse(bhi.getBHI_Enable());

		// With a session and a device stored, only the gate keeps the rename from being sent.
		new DeviceInformationService().setDeviceInformation(device);
		new WebsiteSettingService().setWebsiteSetting(session("otp-gate", 5));
		assertFalse(service.verifyAuthCode("new name"));
	}

}

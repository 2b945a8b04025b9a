/*
 * Tests CloudService's MQTT side against a broker. The test owns its own Paho client, which plays
 * the cloud: it publishes commands to "<serial>/cmd/..." topics and subscribes to "+/status". The
 * tests check that commands are stored only while logged in, that status goes to the serial
 * number's topic only with consent, that a new serial moves the subscription, and that TLS
 * connects only with a trust store holding the broker's certificate. The cloud client connects
 * before each test, and the service is logged out after each one.
 */
package powerpanel.business.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import powerpanel.business.cloud.database.dao.BatteryTestMessageDao;
import powerpanel.business.cloud.database.model.*;
import powerpanel.business.cloud.database.service.*;
import powerpanel.business.cloud.emq.EmqClient;

/**
 * The EMQ jobs of CloudService against mosquitto (stubs/emq/start.sh); a Paho client of the test's
 * own plays the cloud's side.
 */
class EmqJobsTest {

	private final CloudService service = CloudService.getInstance();
	/**
	 * A new client per test, kept in memory so nothing is written to disk.
	 */
	private MqttClient cloud;

	@BeforeEach
	void connectTheCloudSide() throws Exception {
		cloud = new MqttClient("tcp://iot.service.example:1883", MqttClient.generateClientId(), new MemoryPersistence());
		cloud.connect();
	}

	@AfterEach
	void logout() throws Exception {
		service.logout();
		cloud.disconnect();
	}

	/**
	 * Polls up to 50 × 100 ms (about 5 s) for a non-null value. It returns the last read, which
	 * can still be null on timeout.
	 */
	static <T> T await(Supplier<T> value) throws InterruptedException {
		for (int i = 0; i < 50 && value.get() == null; i++) {
			Thread.sleep(100);
		}
		return value.get();
	}

	void send(String topic, String payload) throws Exception {
		// QoS 1, not retained, so the broker keeps no copy for clients that subscribe later.
		cloud.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
	}

	/** Logs the test account in with a device of a new serial number and returns it. */
	String loginWithNewDevice() {
		// The device is stored before login, so the service subscribes under this new serial; the
		// unique value keeps earlier tests' topics apart.
		String sn = "SN-EMQ-" + System.nanoTime();
		new DeviceInformationService().setDeviceInformation(CloudWebsiteJobsTest.device(sn));
		assertTrue(CloudWebsiteJobsTest.login(CloudWebsiteJobsTest.ACCOUNT, CloudWebsiteJobsTest.PASSWORD));
		return sn;
	}

	@Test
	void theCloudsCommandsAreStoredUntilLogout() throws Exception {
		String sn = loginWithNewDevice();
		assertTrue(service.isConnected());
		// Clearing the table makes the first await wait for this test's message, not a row left
		// from before.
		new BatteryTestMessageDao().clearTable();

		send(sn + "/cmd/battery_test_message", "{\"B_TEST\":1,\"USN\":\"" + sn + "\",\"hmac\":\"h1\",\"DTIME\":10,\"FROM\":2,\"TS\":1700000000}");
		BatteryTestMessage test = await(service::getBatteryTestMessage);
		assertEquals(1, test.getB_test());
		assertEquals(sn, test.getUsn());
		assertEquals("h1", test.getHmac());
		assertEquals(10, test.getDtime());
		assertEquals(2, test.getFrom());
		assertEquals(1700000000L, test.getTs());

		send(sn + "/cmd/battery_test_message", "{\"B_TEST\":3,\"USN\":\"" + sn + "\",\"hmac\":\"h2\",\"DTIME\":20,\"FROM\":1,\"TS\":1700000100}");
		// Waits for "h2" itself, since the already stored "h1" would end a plain non-null wait at
		// once.
		assertNotNull(await(() -> {
			BatteryTestMessage message = service.getBatteryTestMessage();
			return message != null && "h2".equals(message.getHmac()) ? message : null;
		}));
		// The invalid payload is sent before the active message. Once that message is stored, the
		// check that "h2" is still there shows the bad payload replaced nothing.
		send(sn + "/cmd/battery_test_message", "not json");
		send(sn + "/cmd/active_message", "{\"times\":2,\"hmac\":\"ha\",\"dur\":60,\"active\":true,\"TS\":1700000200}");
		ActiveMessage active = await(() -> {
			ActiveMessage message = service.getActiveMessage();
			return message != null && "ha".equals(message.getHmac()) ? message : null;
		});
		assertEquals(2, active.getTimes());
		assertEquals(60, active.getDur());
		assertTrue(active.getActive());
		assertEquals(1700000200L, active.getTs());
		assertEquals("h2", service.getBatteryTestMessage().getHmac());

		send(sn + "/cmd/battery_replacement_date_message",
				"{\"CMD\":1,\"USN\":\"" + sn + "\",\"BRD\":1690000000000,\"FROM\":2,\"hmac\":\"hr\",\"TS\":1700000300,\"UPDATE_TS\":1700000301}");
		BatteryReplacementDateMessage replacement = await(() -> {
			BatteryReplacementDateMessage message = service.getBatteryReplacementDateMessage();
			return message != null && "hr".equals(message.getHmac()) ? message : null;
		});
		assertEquals(1, replacement.getCmd());
		assertEquals(sn, replacement.getUsn());
		assertEquals(1690000000000L, replacement.getBrd());
		assertEquals(2, replacement.getFrom());
		assertEquals(1700000300L, replacement.getTs());
		assertEquals(1700000301L, replacement.getUpdate_ts());

		assertTrue(service.logout());
		assertFalse(service.isConnected());
		// After logout, the service is no longer subscribed, so this command never replaces the
		// stored "h2".
		send(sn + "/cmd/battery_test_message", "{\"B_TEST\":4,\"hmac\":\"after-logout\"}");
		Thread.sleep(1000);
		assertEquals("h2", service.getBatteryTestMessage().getHmac());
	}

	@Test
	void statusIsPublishedToTheSerialNumbersTopicOnlyWithConsent() throws Exception {
		String sn = loginWithNewDevice();
		BlockingQueue<String> received = new ArrayBlockingQueue<String>(10);
		// "+" matches any single topic level, so a status published under any serial is caught.
		cloud.subscribe("+/status", 1, (topic, message) -> received.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));

		String newSn = "SN-PUB-" + System.nanoTime();
		service.handlePublishData(CloudServiceTest.status(newSn, 0));
		String published = received.poll(5, TimeUnit.SECONDS);
		assertTrue(published.startsWith(newSn + "/status "), published);
		JsonNode status = new ObjectMapper().readTree(published.substring(published.indexOf(' ') + 1));
		assertEquals(230.5, status.get("InVolt").asDouble());
		// Publishing a status with a new serial also stores that serial and model as the device
		// and registers it on the server.
		assertEquals(newSn, new DeviceInformationService().getDeviceInformation().getSerialNumber());
		assertEquals("OLS1000", new DeviceInformationService().getDeviceInformation().getModelName());
		String otp = service.getWebsiteSetting().getOtpKey();
		assertNotNull(CloudWebsiteJobsTest.standinDevice(otp, newSn));

		service.handlePublishData(CloudServiceTest.status("", 0));
		// A status with an empty SN is still published, under the serial already stored.
		assertTrue(received.poll(5, TimeUnit.SECONDS).startsWith(newSn + "/status "));

		// Null input is taken without an exception. The disabled preference then stops publishing,
		// so nothing arrives within a second.
		service.handlePublishData(null);
		new CloudPreferenceService().setCloudPreference(CloudServiceTest.preference("user@mail.example", "secret", false));
		service.handlePublishData(CloudServiceTest.status(newSn, 0));
		assertNull(received.poll(1, TimeUnit.SECONDS));
	}

	@Test
	void aNewSerialNumberMovesTheSubscription() throws Exception {
		String oldSn = loginWithNewDevice();
		String newSn = "SN-MOVE-" + System.nanoTime();
		// Changing the serial moves the subscription: the old topic is ignored, and the new one is
		// stored.
		assertTrue(service.updateDeviceInformation(CloudWebsiteJobsTest.device(newSn)));
		assertTrue(service.isConnected());
		new BatteryTestMessageDao().clearTable();

		send(oldSn + "/cmd/battery_test_message", "{\"B_TEST\":1,\"hmac\":\"old\"}");
		Thread.sleep(1000);
		assertNull(service.getBatteryTestMessage());
		send(newSn + "/cmd/battery_test_message", "{\"B_TEST\":1,\"hmac\":\"new\"}");
		assertEquals("new", await(service::getBatteryTestMessage).getHmac());
	}

	/**
	 * Port 8883 with TLS on; the keystore path is used as the trust store for the broker's
	 * certificate.
	 */
	static EmqClient tlsClient(String keystorePath) {
		CloudServiceConfig config = new CloudServiceConfig();
		config.setEmqHost("iot.service.example");
		config.setEmqPort("8883");
		config.setEmqTlsEnable(true);
		config.setEmqKeystorePath(keystorePath);
		return EmqClient.create(new Timer(true), config);
	}

	@Test
	void tlsConnectsOnlyWithTheBrokersCertificateInTheStore() throws Exception {
		EmqClient client = tlsClient("/opt/cloud-standin/emq-truststore.jks");
		client.subscribe("SN-TLS");
		assertTrue(client.checkConnection());
		assertTrue(client.isSubscribed());
		client.unsubscribe();

		// The JDK's default cacerts file does not hold the broker's certificate, so neither
		// connecting nor subscribing succeeds.
		EmqClient untrusting = tlsClient(System.getProperty("java.home") + "/lib/security/cacerts");
		untrusting.subscribe("SN-TLS");
		assertFalse(untrusting.checkConnection());
		assertFalse(untrusting.isSubscribed());
	}

}

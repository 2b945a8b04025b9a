/*
 * Keeps one MQTT connection to the broker named in CloudServiceConfig, logging in with the stored
 * account and password when they decrypt. subscribe connects on demand and listens on sn/cmd/+,
 * and each command that arrives is parsed by its last topic segment and saved through the matching
 * message service. publish sends status text on sn/status. When Paho reports a lost connection, a
 * timer task retries connect and subscribe every 10 seconds until one works or unsubscribe clears
 * the serial number. The synchronized methods share the client, subscribedSn and reconnectTask
 * between callers and the timer thread.
 */
package powerpanel.business.cloud.emq;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import powerpanel.business.cloud.CloudServiceConfig;
import powerpanel.business.cloud.database.model.ActiveMessage;
import powerpanel.business.cloud.database.model.BatteryReplacementDateMessage;
import powerpanel.business.cloud.database.model.BatteryTestMessage;
import powerpanel.business.cloud.database.model.EmqAuthentication;
import powerpanel.business.cloud.database.service.ActiveMessageService;
import powerpanel.business.cloud.database.service.BatteryReplacementDateMessageService;
import powerpanel.business.cloud.database.service.BatteryTestMessageService;
import powerpanel.business.cloud.database.service.EmqAuthenticationService;
import powerpanel.business.cloud.hardware.CryptoUtil;
import powerpanel.business.cloud.hardware.KeystoreSecrets;
import powerpanel.business.cloud.hardware.LogUtil;

/**
 * MQTT client of the EMQ broker. It subscribes the cloud's commands for one serial number, keeps
 * the messages in the memory database, and publishes the UPS status.
 */
public class EmqClient implements MqttCallback {

	/**
	 * Quality of service 1, at least once, for both subscribe and publish, so the same message can
	 * arrive more than once.
	 */
	private static final int QOS = 1;

	/**
	 * After a lost connection, connect and subscribe are tried again every 10 seconds.
	 */
	private static final long reconnectIntervalMillis = 10 * 1000;

	/**
	 * Supplied by the caller; the reconnect task runs on this timer's thread.
	 */
	private final Timer timer;
	private final CloudServiceConfig config;
	/**
	 * Case-insensitive property matching lets payload keys differ from the model fields in letter
	 * case.
	 */
	private final ObjectMapper mapper = JsonMapper.builder()
			.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES).build();

	/**
	 * Built on the first connect and reused after that, so host, port and TLS are read from config
	 * only once.
	 */
	private MqttClient client = null;
	/**
	 * Set only after a subscribe succeeds and cleared by unsubscribe. Null means no reconnect is
	 * wanted. It is volatile so that isSubscribed and the timer task can read it without the lock.
	 */
	private volatile String subscribedSn = null;
	/**
	 * At most one retry task is pending at a time; null when none is scheduled.
	 */
	private TimerTask reconnectTask = null;

	private EmqClient(Timer timer, CloudServiceConfig config) {
		this.timer = timer;
		this.config = config;
	}

	/**
	 * Nothing connects here; the first subscribe or publish does.
	 */
	public static EmqClient create(Timer timer, CloudServiceConfig config) {
		return new EmqClient(timer, config);
	}

	/**
	 * Returns true at once when already connected; otherwise it builds the client if needed and
	 * tries once. Any failure is logged and gives false, not an exception.
	 */
	private synchronized boolean connect() {
		if (checkConnection()) {
			return true;
		}
		try {
			if (client == null) {
				boolean isTls = Boolean.TRUE.equals(config.getEmqTlsEnable());
				String url = (isTls ? "ssl://" : "tcp://") + config.getEmqHost() + ":" + config.getEmqPort();
				client = new MqttClient(url, MqttClient.generateClientId(), new MemoryPersistence());
				client.setCallback(this);
			}
			MqttConnectOptions options = new MqttConnectOptions();
			// With a clean session the broker forgets subscriptions on disconnect, which is why
			// the retry task subscribes again after it connects.
			options.setCleanSession(true);
			EmqAuthentication authentication = new EmqAuthenticationService().getAuthentication();
			if (authentication != null) {
				// Only a value that decrypts is given to the broker.
				String account = decrypt(authentication.getAccount());
				String password = decrypt(authentication.getPassword());
				if (account != null) {
					options.setUserName(account);
				}
				if (password != null) {
					options.setPassword(password.toCharArray());
				}
			}
			// The scheme is taken from the client's own URI, so the socket factory always fits the
			// URL chosen when the client was built.
			if (client.getServerURI().startsWith("ssl://")) {
				options.setSocketFactory(createSocketFactory());
			}
			client.connect(options);
			LogUtil.println(LogUtil.LEVEL_INFO, "EMQ connected: " + client.getServerURI());
			return true;
		} catch (MqttException | GeneralSecurityException | IOException e) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "EMQ connect failed: " + e);
			return false;
		}
	}

	/**
	 * Null or empty gives null, so a stored account of "" leaves the options without a user name.
	 */
	private static String decrypt(String value) {
		return (value == null || value.isEmpty()) ? null : CryptoUtil.decrypt3des(value);
	}

	/**
	 * Trusts only the certificates in the JKS key store at EMQ_KEYSTORE_PATH.
	 */
	private SSLSocketFactory createSocketFactory() throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(config.getEmqKeystorePath())) {
			keyStore.load(in, KeystoreSecrets.getKeystorePassword().toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
		// Only trust managers are given and the key managers are null: the broker's certificate is
		// checked, and no client certificate is offered.
		sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
		return sslContext.getSocketFactory();
	}

	/**
	 * When connect fails this returns and subscribedSn is left unchanged. The + matches one level,
	 * so for sn A1 it takes A1/cmd/active_message but not A1/cmd/a/b.
	 */
	public synchronized void subscribe(String sn) {
		if (!connect()) {
			return;
		}
		try {
			client.subscribe(sn + "/cmd/+", QOS);
			subscribedSn = sn;
			LogUtil.println(LogUtil.LEVEL_INFO, "EMQ subscribed: " + sn + "/cmd/+");
		} catch (MqttException e) {
			LogUtil.println(e);
		}
	}

	public synchronized void unsubscribe() {
		String sn = subscribedSn;
		// The serial number is cleared first, so scheduleReconnect starts no new task after this.
		subscribedSn = null;
		cancelReconnect();
		try {
			// When not connected, nothing goes to the broker and only the local state is reset.
			if (checkConnection()) {
				client.unsubscribe(sn + "/cmd/+");
				client.disconnect();
			}
		} catch (MqttException e) {
			LogUtil.println(e);
		}
	}

	public boolean isSubscribed() {
		return subscribedSn != null;
	}

	/**
	 * When connect fails, the message is dropped and only the connect error is logged. The text is
	 * sent as UTF-8, QoS 1, not retained.
	 */
	public synchronized void publish(String sn, String message) {
		if (!connect()) {
			return;
		}
		try {
			client.publish(sn + "/status", message.getBytes(StandardCharsets.UTF_8), QOS, false);
		} catch (MqttException e) {
			LogUtil.println(e);
		}
	}

	public boolean checkConnection() {
		return client != null && client.isConnected();
	}

	@Override
	public void connectionLost(Throwable cause) {
		LogUtil.println(LogUtil.LEVEL_WRONG, "EMQ connection lost: " + cause);
		scheduleReconnect();
	}

	private synchronized void scheduleReconnect() {
		// No task starts while one is pending or while nothing is subscribed, so a connection lost
		// after unsubscribe is only logged.
		if (reconnectTask != null || subscribedSn == null) {
			return;
		}
		reconnectTask = new TimerTask() {
			@Override
			public void run() {
				String sn = subscribedSn;
				if (sn == null) {
					cancelReconnect();
				} else if (connect()) {
					// The subscription has to be made again because the clean session dropped it
					// with the old connection.
					subscribe(sn);
					cancelReconnect();
				}
			}
		};
		// The first run is 10 seconds after the loss, then one every 10 seconds; a failed connect
		// just waits for the next run.
		timer.schedule(reconnectTask, reconnectIntervalMillis, reconnectIntervalMillis);
	}

	private synchronized void cancelReconnect() {
		if (reconnectTask != null) {
			reconnectTask.cancel();
			reconnectTask = null;
		}
	}

	/**
	 * A command is stored through its service, replacing the one before. A payload that is not
	 * JSON is logged and dropped; nothing is thrown, since that would drop the connection.
	 */
	@Override
	public void messageArrived(String topic, MqttMessage message) {
		String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
		// The command is the text after the last slash, e.g. A1/cmd/battery_test_message gives
		// battery_test_message.
		String command = topic.substring(topic.lastIndexOf('/') + 1);
		LogUtil.println(LogUtil.LEVEL_INFO, "EMQ message, topic: " + topic + ", payload: " + payload);
		try {
			if (command.equals("active_message")) {
				new ActiveMessageService().setActiveMessage(mapper.readValue(payload, ActiveMessage.class));
			} else if (command.equals("battery_test_message")) {
				new BatteryTestMessageService().setBatteryTestMessage(mapper.readValue(payload, BatteryTestMessage.class));
			} else if (command.equals("battery_replacement_date_message")) {
				new BatteryReplacementDateMessageService().setBatteryReplacementDateMessage(
						mapper.readValue(payload, BatteryReplacementDateMessage.class));
			} else {
				LogUtil.println(LogUtil.LEVEL_INFO, "EMQ command ignored: " + command);
			}
		} catch (Exception e) {
			LogUtil.println(LogUtil.LEVEL_WRONG, "EMQ message dropped, topic: " + topic + ", " + e);
		}
	}

	/**
	 * Nothing is done once a publish is acknowledged.
	 */
	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

}

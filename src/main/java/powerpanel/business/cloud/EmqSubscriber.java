/*
 * Links CloudService to the EmqClient: it subscribes under the serial number of the stored device
 * record, turns PublishData into JSON and publishes it under that serial number. After a publish
 * attempt it checks the subscription again. It keeps no subscription state of its own and asks the
 * client each time.
 */
package powerpanel.business.cloud;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.Timer;

import powerpanel.business.cloud.emq.EmqClient;
import powerpanel.business.cloud.database.model.DeviceInformation;
import powerpanel.business.cloud.database.service.DeviceInformationService;
import powerpanel.business.cloud.database.service.WebsiteSettingService;
import powerpanel.business.cloud.hardware.LogUtil;

public class EmqSubscriber {

	private final CloudService cloudService;
	private final EmqClient emqClient;

	public EmqSubscriber(CloudService cloudService, Timer timer, CloudServiceConfig serviceConfig) {
		this.cloudService = cloudService;
		this.emqClient = EmqClient.create(timer, serviceConfig);
	}

	private void subscribeDevice() {
		String serialNumber = getSerialNumber();
		// With no complete serial number stored, the subscribe is only logged and skipped; a later
		// ensureSubscribed tries again.
		if (serialNumber == null || serialNumber.isEmpty()) {
			LogUtil.println("EMQ subscribe ignored. SN is null or empty.");
		} else {
			emqClient.subscribe(serialNumber);
		}
	}

	public void ensureSubscribed() {
		if (emqClient.isSubscribed()) {
			return;
		}
		subscribeDevice();
	}

	public void unsubscribe() {
		if (emqClient.isSubscribed()) {
			emqClient.unsubscribe();
		}
	}

	public void publish(PublishData publishData) {
		boolean hasWebsiteSetting = new WebsiteSettingService().getWebsiteSetting() != null;
		// Without a stored website setting nothing is sent, and the subscription is not checked
		// again.
		if (!hasWebsiteSetting) {
			return;
		}

		try {
			fillSerialNumber(publishData);

			ObjectMapper objectMapper = new ObjectMapper();
			// Enums are written as their ordinal numbers, so reordering enum constants changes the
			// payload.
			objectMapper.enable(SerializationFeature.WRITE_ENUMS_USING_INDEX);
			String payload = objectMapper.writeValueAsString(publishData);
			sendMessage(publishData.SN, payload);

		} catch (JsonParseException e) {
			LogUtil.println(e);
		} catch (JsonMappingException e) {
			LogUtil.println(e);
		} catch (IOException e) {
			LogUtil.println(e);
		}

		ensureSubscribed(); // make sure EMQ is subscribed
	}

	private void fillSerialNumber(PublishData publishData) {
		if (publishData.SN == null || publishData.SN.isEmpty()) {
			publishData.SN = getSerialNumber();
		}
	}

	private String getSerialNumber() {
		String sn = null;
		DeviceInformationService disService = new DeviceInformationService();
		DeviceInformation deviceInformation = disService.getDeviceInformationWithSnComplete();
		if (deviceInformation != null) {
			sn = deviceInformation.getSerialNumber();
		}
		return sn;
	}

	private void sendMessage(String sn, String message) {
		emqClient.publish(sn, message);
	}

	public boolean isConnected() {
		return emqClient.checkConnection();
	}

}

package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The answer to a device details request. The details stay a JSON tree, read again as
 * CloudDeviceDetailsStatus.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceDetailsResponse {

	public boolean result;

	/**
	 * Null when the answer carries no data; check it before reading details.
	 */
	public Data data;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {

		public JsonNode details;

	}

}

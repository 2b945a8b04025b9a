package powerpanel.business.cloud.database.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The battery health index that the cloud website computed for the device, read from the
 * "details" of its device details answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CloudDeviceDetailsStatus {

	/**
	 * JsonProperty fixes the JSON names BHI and BHI_Enable; bean naming would derive other names
	 * from these accessors.
	 */
	@JsonProperty("BHI")
	private int BHI;

	@JsonProperty("BHI_Enable")
	private boolean BHI_Enable;

	public int getBHI() {
		return BHI;
	}

	public void setBHI(int BHI) {
		this.BHI = BHI;
	}

	public boolean getBHI_Enable() {
		return BHI_Enable;
	}

	public void setBHI_Enable(boolean BHI_Enable) {
		this.BHI_Enable = BHI_Enable;
	}

}

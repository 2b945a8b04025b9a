package powerpanel.business.cloud.database.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One device of the account, as the cloud website lists it after a login.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicesInfor {

	/**
	 * Public fields named as the website's JSON keys; any other keys are ignored.
	 */
	public String DeviceSN;

	public String DeviceName;

	public String Model;

}

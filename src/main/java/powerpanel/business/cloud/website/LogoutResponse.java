package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer to a logout; Flag is true when the session ended.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutResponse {

	/**
	 * Capitalised to match the answer's key; a missing key leaves it false.
	 */
	public boolean Flag;

}

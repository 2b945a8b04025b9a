package powerpanel.business.cloud.website;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An answer that only says whether the request was done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonResponse {

	/**
	 * Left false when the answer has no result key.
	 */
	public boolean result;

}

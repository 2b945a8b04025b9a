/*
 * Jackson-mapped reply that pairs a url with socialState, a ClientAuthInfo carrying app, time and
 * uid. Unknown JSON fields are skipped instead of failing deserialization.
 */
package powerpanel.business.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialLink {

	@JsonProperty("socialState")
	private ClientAuthInfo socialState;

	@JsonProperty("url")
	private String url;

	public ClientAuthInfo getSocialState() {
		return socialState;
	}

	public void setSocialState(ClientAuthInfo socialState) {
		this.socialState = socialState;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

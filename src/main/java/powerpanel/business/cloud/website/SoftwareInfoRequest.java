package powerpanel.business.cloud.website;

/**
 * The body that asks which social account signed in for this software's uid.
 */
public class SoftwareInfoRequest {

	private String sw;
	/**
	 * time is a long and is 0 until set; sw and uid stay null.
	 */
	private long time;
	private String uid;

	public String getSw() {
		return sw;
	}

	public void setSw(String sw) {
		this.sw = sw;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}

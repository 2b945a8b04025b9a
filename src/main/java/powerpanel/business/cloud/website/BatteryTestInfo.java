package powerpanel.business.cloud.website;

/**
 * The last battery test of the device; empty when there is none to report.
 */
public class BatteryTestInfo {

	/**
	 * res is an Integer, so it can be null when there is no result, while date and from default to
	 * 0.
	 */
	private Integer res;
	private long date;
	private int from;

	public Integer getRes() {
		return res;
	}

	public void setRes(Integer res) {
		this.res = res;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}

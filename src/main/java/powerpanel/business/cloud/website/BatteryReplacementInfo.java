package powerpanel.business.cloud.website;

/**
 * The battery replacement date of the device, where it came from and the battery life in months.
 */
public class BatteryReplacementInfo {

	private long brd;
	private int brdFrom;
	/**
	 * brd and updateTime are longs, unlike brdFrom and brdm; all four are 0 when not set.
	 */
	private long updateTime;
	private int brdm;

	public long getBrd() {
		return brd;
	}

	public void setBrd(long brd) {
		this.brd = brd;
	}

	public int getBrdFrom() {
		return brdFrom;
	}

	public void setBrdFrom(int brdFrom) {
		this.brdFrom = brdFrom;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getBrdm() {
		return brdm;
	}

	public void setBrdm(int brdm) {
		this.brdm = brdm;
	}

}

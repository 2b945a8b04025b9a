/*
 * Plain holder for a battery replacement date, the int code of where it came from, when it was
 * last updated and the battery life in months, with getters and setters and no validation.
 */
package powerpanel.business.cloud.database.model;

/**
 * The battery replacement date of the UPS, where it came from and the battery life in months.
 */
public class BatteryReplacementDateInformation {

	/**
	 * All fields are primitives, so an object that was never filled reads as 0, which a caller
	 * cannot tell from a stored zero.
	 */
	private long batteryReplacementDate;
	private int batteryReplacementDateFrom;
	private long batteryReplacementDateUpdateTime;
	private int batteryLifeMonth;

	public long getBatteryReplacementDate() {
		return batteryReplacementDate;
	}

	public void setBatteryReplacementDate(long batteryReplacementDate) {
		this.batteryReplacementDate = batteryReplacementDate;
	}

	public int getBatteryReplacementDateFrom() {
		return batteryReplacementDateFrom;
	}

	public void setBatteryReplacementDateFrom(int batteryReplacementDateFrom) {
		this.batteryReplacementDateFrom = batteryReplacementDateFrom;
	}

	public long getBatteryReplacementDateUpdateTime() {
		return batteryReplacementDateUpdateTime;
	}

	public void setBatteryReplacementDateUpdateTime(long batteryReplacementDateUpdateTime) {
		this.batteryReplacementDateUpdateTime = batteryReplacementDateUpdateTime;
	}

	public int getBatteryLifeMonth() {
		return batteryLifeMonth;
	}

	public void setBatteryLifeMonth(int batteryLifeMonth) {
		this.batteryLifeMonth = batteryLifeMonth;
	}

}

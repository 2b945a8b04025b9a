package powerpanel.business.cloud.database.model;

/**
 * The battery health index of the UPS as the caller sees it; BHI -1 means unknown.
 */
public class UpsBHIinfo {

	/**
	 * A new instance holds 0, not -1, so a caller must set -1 itself to mean unknown.
	 */
	private int BHI;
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

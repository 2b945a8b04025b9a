package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.BatteryReplacementDateInformationDao;
import powerpanel.business.cloud.database.model.BatteryReplacementDateInformation;

/**
 * The battery replacement date of the local UPS.
 */
public class BatteryReplacementDateInformationService {

	private BatteryReplacementDateInformationDao dao = new BatteryReplacementDateInformationDao();

	public BatteryReplacementDateInformation getBatteryReplacementDateInformation() {
		return dao.getBatteryReplacementDateInformation();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setBatteryReplacementDateInformation(BatteryReplacementDateInformation value) {
		// The clear comes first so that only one row exists; if the insert then fails, no
		// replacement date remains stored, and a reader between the two calls finds none.
		dao.clearTable();
		return dao.insertBatteryReplacementDateInformation(value);
	}

}

package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.BatteryReplacementDateMessageDao;
import powerpanel.business.cloud.database.model.BatteryReplacementDateMessage;

/**
 * The newest battery replacement date message that the cloud sent over EMQ.
 */
public class BatteryReplacementDateMessageService {

	private BatteryReplacementDateMessageDao dao = new BatteryReplacementDateMessageDao();

	public BatteryReplacementDateMessage getBatteryReplacementDateMessage() {
		return dao.getBatteryReplacementDateMessage();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setBatteryReplacementDateMessage(BatteryReplacementDateMessage value) {
		// Clears first so only the newest message is kept; if the insert fails, nothing remains
		// stored and false is returned.
		dao.clearTable();
		return dao.insertBatteryReplacementDateMessage(value);
	}

}

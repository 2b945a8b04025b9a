package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.BatteryTestMessageDao;
import powerpanel.business.cloud.database.model.BatteryTestMessage;

/**
 * The newest battery test message that the cloud sent over EMQ.
 */
public class BatteryTestMessageService {

	private BatteryTestMessageDao dao = new BatteryTestMessageDao();

	public BatteryTestMessage getBatteryTestMessage() {
		return dao.getBatteryTestMessage();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setBatteryTestMessage(BatteryTestMessage value) {
		// Clears first so only the newest command is kept; a failed insert leaves nothing stored
		// and returns false.
		dao.clearTable();
		return dao.insertBatteryTestMessage(value);
	}

}

package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.ActiveMessageDao;
import powerpanel.business.cloud.database.model.ActiveMessage;

/**
 * The newest active message that the cloud sent over EMQ.
 */
public class ActiveMessageService {

	private ActiveMessageDao dao = new ActiveMessageDao();

	public ActiveMessage getActiveMessage() {
		return dao.getActiveMessage();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setActiveMessage(ActiveMessage value) {
		// Clears first, so at most one message is stored; if the insert fails, no message remains.
		dao.clearTable();
		return dao.insertActiveMessage(value);
	}

}

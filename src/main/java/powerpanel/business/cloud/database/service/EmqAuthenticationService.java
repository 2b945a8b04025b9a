package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.EmqAuthenticationDao;
import powerpanel.business.cloud.database.model.EmqAuthentication;

/**
 * The EMQ broker account, kept encrypted.
 */
public class EmqAuthenticationService {

	private EmqAuthenticationDao dao = new EmqAuthenticationDao();

	public EmqAuthentication getAuthentication() {
		return dao.getAuthentication();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean updateAuthentication(EmqAuthentication value) {
		// Clears and then inserts, so at most one account is stored; a failed insert leaves none.
		dao.clearTable();
		return dao.insertAuthentication(value);
	}

}

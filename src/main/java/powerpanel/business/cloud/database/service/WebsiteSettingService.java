package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.WebsiteSettingDao;
import powerpanel.business.cloud.database.model.WebsiteSetting;

/**
 * The session of the last website login; none is stored while logged out.
 */
public class WebsiteSettingService {

	private WebsiteSettingDao dao = new WebsiteSettingDao();

	public WebsiteSetting getWebsiteSetting() {
		return dao.getWebsiteSetting();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setWebsiteSetting(WebsiteSetting websiteSetting) {
		// Cleared first so only the new session is kept.
		dao.clearTable();
		return dao.insertWebsiteSetting(websiteSetting);
	}

	/**
	 * Used at logout; afterwards no session is stored.
	 */
	public void clearWebsiteSetting() {
		dao.clearTable();
	}

}

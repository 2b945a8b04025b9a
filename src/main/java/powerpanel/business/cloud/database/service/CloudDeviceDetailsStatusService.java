package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.CloudDeviceDetailsStatusDao;
import powerpanel.business.cloud.database.model.CloudDeviceDetailsStatus;

/**
 * The device details (battery health index) that the cloud website last gave.
 */
public class CloudDeviceDetailsStatusService {

	private CloudDeviceDetailsStatusDao dao = new CloudDeviceDetailsStatusDao();

	public CloudDeviceDetailsStatus getCloudDeviceDetailsStatus() {
		return dao.getCloudDeviceDetailsStatus();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setCloudDeviceDetailsStatus(CloudDeviceDetailsStatus value) {
		// Clearing first keeps this table at one row at most; if the insert then fails, the old
		// row is already gone and none is stored.
		dao.clearTable();
		return dao.insertCloudDeviceDetailsStatus(value);
	}

}

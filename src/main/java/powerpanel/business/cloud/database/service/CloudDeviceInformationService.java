package powerpanel.business.cloud.database.service;

import powerpanel.business.cloud.database.dao.CloudDeviceInfoDao;
import powerpanel.business.cloud.database.model.CloudDeviceInfo;

/**
 * The name of the device on the cloud website.
 */
public class CloudDeviceInformationService {

	private CloudDeviceInfoDao dao = new CloudDeviceInfoDao();

	public CloudDeviceInfo getCloudDeviceInfo() {
		return dao.getCloudDeviceInfo();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setCloudDeviceInfo(CloudDeviceInfo value) {
		// Cleared before the insert so that only one row is kept; a failed insert leaves none
		// stored.
		dao.clearTable();
		return dao.insertCloudDeviceInformation(value);
	}

}

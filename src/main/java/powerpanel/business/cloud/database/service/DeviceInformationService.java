package powerpanel.business.cloud.database.service;

import java.util.Objects;

import powerpanel.business.cloud.database.dao.DeviceInformationDao;
import powerpanel.business.cloud.database.model.DeviceInformation;

/**
 * The local UPS that is reported to the cloud; its serial number keys the EMQ subscription.
 */
public class DeviceInformationService {

	private DeviceInformationDao dao = new DeviceInformationDao();

	public DeviceInformation getDeviceInformation() {
		return dao.getDeviceInformation();
	}

	/**
	 * Replaces the stored one. Returns whether the new one was inserted.
	 */
	public boolean setDeviceInformation(DeviceInformation deviceInformation) {
		dao.clearTable();
		return dao.insertDeviceInformation(deviceInformation);
	}

	/**
	 * The stored device when it has a serial number, else null.
	 */
	public DeviceInformation getDeviceInformationWithSnComplete() {
		DeviceInformation deviceInformation = dao.getDeviceInformation();
		// An empty serial number counts as none, the same as null.
		if (deviceInformation == null || isEmpty(deviceInformation.getSerialNumber())) {
			return null;
		}
		return deviceInformation;
	}

	/**
	 * True when the stored device has the given one's model name, firmware version and serial
	 * number. A given device without a serial number is the stored one, whose serial number the
	 * publisher then fills in.
	 */
	public boolean isDeviceInformationExist(DeviceInformation deviceInformation) {
		DeviceInformation stored = dao.getDeviceInformation();
		// The given device must not be null when something is stored, since its fields are read
		// after the stored one is found.
		return stored != null
				&& Objects.equals(stored.getModelName(), deviceInformation.getModelName())
				&& Objects.equals(stored.getFirmwareVersion(), deviceInformation.getFirmwareVersion())
				&& (isEmpty(deviceInformation.getSerialNumber())
						|| Objects.equals(stored.getSerialNumber(), deviceInformation.getSerialNumber()));
	}

	/**
	 * True when the given device's serial number is not the stored one; with none stored, any
	 * serial number is a change.
	 */
	public boolean isDeviceInfoChanged(DeviceInformation deviceInformation) {
		DeviceInformation stored = dao.getDeviceInformation();
		// With none stored, a given null serial number is no change, but an empty string is one,
		// because Objects.equals(null, "") is false.
		String storedSerialNumber = (stored == null) ? null : stored.getSerialNumber();
		return !Objects.equals(storedSerialNumber, deviceInformation.getSerialNumber());
	}

	/**
	 * A null device is invalid; model name, serial number and firmware version must each be
	 * non-null and non-empty.
	 */
	public static boolean isDeviceInfoValid(DeviceInformation deviceInformation) {
		return deviceInformation != null
				&& !isEmpty(deviceInformation.getModelName())
				&& !isEmpty(deviceInformation.getSerialNumber())
				&& !isEmpty(deviceInformation.getFirmwareVersion());
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

}

package powerpanel.business.cloud.database.service;

import java.util.Objects;

import powerpanel.business.cloud.database.dao.CloudPreferenceDao;
import powerpanel.business.cloud.database.model.CloudPreference;
import powerpanel.business.cloud.hardware.CryptoUtil;

/**
 * The cloud account and consent. The stored password is the one CryptoUtil.encrypt3des gives; the
 * "WithDecryption" and "WithEncryption" forms convert between it and the plain password.
 */
public class CloudPreferenceService {

	private CloudPreferenceDao dao = new CloudPreferenceDao();

	public CloudPreference getCloudPreference() {
		return dao.getCloudPreference();
	}

	/**
	 * Stores the preference as given, its password already encrypted. Returns whether it was
	 * inserted.
	 */
	public boolean setCloudPreference(CloudPreference cloudPreference) {
		dao.clearTable();
		return dao.insertCloudPreference(cloudPreference);
	}

	/**
	 * Stores the preference with its plain password encrypted.
	 */
	public boolean setCloudPreferenceWithEncryption(CloudPreference cloudPreference) {
		// The caller's object holds the encrypted password only while it is stored; the plain one
		// is put back afterwards.
		String plainPassword = cloudPreference.getPassword();
		// A null password is stored as null, without encryption.
		if (plainPassword != null) {
			cloudPreference.setPassword(CryptoUtil.encrypt3des(plainPassword));
		}
		boolean isStored = setCloudPreference(cloudPreference);
		// Put back whether or not the insert succeeded, so the caller never keeps the encrypted
		// form.
		cloudPreference.setPassword(plainPassword);
		return isStored;
	}

	/**
	 * The stored preference with its password decrypted, or null when none is stored.
	 */
	public CloudPreference getCloudPreferenceWithDecryption() {
		CloudPreference cloudPreference = dao.getCloudPreference();
		// A stored preference without a password is returned with its password still null.
		if (cloudPreference != null && cloudPreference.getPassword() != null) {
			cloudPreference.setPassword(CryptoUtil.decrypt3des(cloudPreference.getPassword()));
		}
		return cloudPreference;
	}

	public boolean isCloudEnableAndAgreePolicy() {
		CloudPreference cloudPreference = dao.getCloudPreference();
		return cloudPreference != null && cloudPreference.isCloudEnableAndAgreePolicy();
	}

	/**
	 * True when a preference is stored and the given one logs in with other values.
	 */
	public boolean isPreferenceChanged(CloudPreference cloudPreference) {
		CloudPreference stored = dao.getCloudPreference();
		// With nothing stored, no preference counts as changed.
		if (stored == null) {
			return false;
		}
		// The stored password is the encrypted one, so the given password compares equal only when
		// it is also in encrypted form.
		return !Objects.equals(stored.getAccount(), cloudPreference.getAccount())
				|| !Objects.equals(stored.getPassword(), cloudPreference.getPassword())
				|| stored.getPlatform() != cloudPreference.getPlatform()
				|| !Objects.equals(stored.getPid(), cloudPreference.getPid())
				|| !Objects.equals(stored.getEmail(), cloudPreference.getEmail());
	}

	/**
	 * A password login (platform -1) needs account and password; a social login email and pid.
	 */
	public static boolean isCloudPreferenceValid(CloudPreference cloudPreference) {
		if (cloudPreference == null) {
			return false;
		}
		// -1 is the password login; every other platform value is treated as a social login.
		if (cloudPreference.getPlatform() == -1) {
			return !isEmpty(cloudPreference.getAccount()) && !isEmpty(cloudPreference.getPassword());
		}
		return !isEmpty(cloudPreference.getEmail()) && !isEmpty(cloudPreference.getPid());
	}

	/**
	 * True when the identification of the preference's platform (account for -1, pid otherwise)
	 * is missing.
	 */
	public static boolean isCloudPreferenceWithEmptyIdentification(CloudPreference cloudPreference) {
		// Unlike isCloudPreferenceValid, a null preference gives false here, so a missing
		// preference is not reported as missing identification.
		if (cloudPreference == null) {
			return false;
		}
		if (cloudPreference.getPlatform() == -1) {
			return isEmpty(cloudPreference.getAccount());
		}
		return isEmpty(cloudPreference.getPid());
	}

	/**
	 * An empty string counts as missing, the same as null.
	 */
	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

}

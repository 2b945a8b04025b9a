package powerpanel.business.cloud.website;

import java.util.List;

import powerpanel.business.cloud.database.model.UpsStatusRecord;

/**
 * The status records that an event sends to the cloud website for one device.
 */
public class UpsStatusLog {

	/**
	 * Public fields with no accessors; both are null until assigned.
	 */
	public String dsn;

	public List<UpsStatusRecord> logs;

}

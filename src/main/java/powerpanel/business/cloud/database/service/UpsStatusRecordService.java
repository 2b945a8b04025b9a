package powerpanel.business.cloud.database.service;

import java.util.List;

import powerpanel.business.cloud.database.dao.UpsStatusRecordDao;
import powerpanel.business.cloud.database.model.UpsStatusRecord;

/**
 * The UPS status records; a time length is in minutes back from now, against the records' ts in
 * epoch milliseconds.
 */
public class UpsStatusRecordService {

	private UpsStatusRecordDao dao = new UpsStatusRecordDao();

	public boolean addUpsStatusRecord(UpsStatusRecord upsStatusRecord) {
		return dao.insertUpsStatusRecord(upsStatusRecord);
	}

	/**
	 * The records of the last timeLength minutes, oldest first.
	 */
	public List<UpsStatusRecord> getUpsStatusRecordWithTimeLength(int timeLength) {
		return dao.getUpsStatusRecordSince(startOf(timeLength));
	}

	/**
	 * Deletes the records older than the last timeLength minutes.
	 */
	public void deleteUpsStatusRecordWithTimeLength(int timeLength) {
		// Uses the same cut-off as the getter, so what is deleted is exactly what the getter would
		// not return for the same timeLength.
		dao.deleteUpsStatusRecordBefore(startOf(timeLength));
	}

	private static long startOf(int timeLength) {
		// 60L makes the product long, so a large timeLength cannot overflow int. For example, 10
		// minutes gives now minus 600000 ms. A negative timeLength gives a start in the future.
		return System.currentTimeMillis() - timeLength * 60L * 1000L;
	}

}

/*
 * Reads, clears and inserts rows of emq_battey_test_message in the in-memory database from
 * MemoryDatabaseHelper. Each method opens its own connection and releases the statement and
 * connection in finally through clearConnection. SQL errors are only logged. Reads return the
 * lowest-id row, and inserts report whether a row was written.
 */
package powerpanel.business.cloud.database.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.MemoryDatabaseHelper;
import powerpanel.business.cloud.database.QueryHelper;
import powerpanel.business.cloud.database.model.BatteryTestMessage;

public class BatteryTestMessageDao {

	/**
	 * Maps the lowest-id row into a BatteryTestMessage, or returns null when the table is empty or
	 * the query fails. Integer and long columns read as 0 when NULL, and usn and hmac pass through
	 * QueryHelper.
	 */
	public BatteryTestMessage getBatteryTestMessage() {
		BatteryTestMessage btm = null;
		Connection c = null;
		Statement stat = null;
		String sql = "";
		try {
			c = MemoryDatabaseHelper.getConnection();
			stat = c.createStatement();
			sql = "SELECT * FROM emq_battey_test_message ORDER BY id LIMIT 1";
			ResultSet rs = stat.executeQuery(sql);
			if (rs.next()) {
				btm = new BatteryTestMessage();
				btm.setB_test(rs.getInt("b_test"));
				btm.setUsn(QueryHelper.getStringResult(rs, "usn"));
				btm.setHmac(QueryHelper.getStringResult(rs, "hmac"));
				btm.setDtime(rs.getInt("dtime"));
				btm.setFrom(rs.getInt("from"));
				btm.setTs(rs.getLong("ts"));
			}
		} catch (SQLException e) {
			LogUtil.println("sql: " + sql);
			LogUtil.println(e);
		} finally {
			MemoryDatabaseHelper.clearConnection(null, stat, c);
		}

		return btm;
	}

	/**
	 * clear table
	 */
	public void clearTable() {
		Connection c = null;
		Statement stat = null;
		String sql = "";
		try {
			c = MemoryDatabaseHelper.getConnection();
			stat = c.createStatement();
			sql = "TRUNCATE TABLE emq_battey_test_message;";
			stat.executeUpdate(sql);
		} catch (SQLException e) {
			LogUtil.println("sql: " + sql);
			LogUtil.println(e);
		} finally {
			MemoryDatabaseHelper.clearConnection(null, stat, c);
		}
	}

	/**
	 * insert information to table, if inserted, returns true, otherwise false
	 */
	public boolean insertBatteryTestMessage(BatteryTestMessage r) {
		Connection c = null;
		PreparedStatement stat = null;
		int res = 0;
		try {
			c = MemoryDatabaseHelper.getConnection();

			// USN is bound as parameter 1 and HMAC as parameter 2; the other values are
			// concatenated unquoted. Example: b_test 1, dtime 30, from 0, ts 99 gives
			// VALUES(1,?,?,30,0,99);
			String sql = "INSERT INTO emq_battey_test_message (B_TEST, USN, HMAC, DTIME, FROM, TS)VALUES(" + r.getB_test()
					+ ",?,?," + r.getDtime() + "," + r.getFrom() + ","
					+ r.getTs() + ");";
			stat = c.prepareStatement(sql);
			stat.setString(1, r.getUsn());
			stat.setString(2, r.getHmac());
			LogUtil.println(LogUtil.LEVEL_INFO, "sql: " + sql);
			res = stat.executeUpdate();
			LogUtil.println(LogUtil.LEVEL_INFO, "res: " + res);
		} catch (SQLException e) {
			LogUtil.println(e);
		} finally {
			MemoryDatabaseHelper.clearConnection(null, stat, c);
		}

		// Returns false when the insert threw, because res then keeps its initial 0.
		return res != 0;
	}

}

/*
 * Reads, clears and inserts rows of emq_battey_replacement_date_message in the in-memory database
 * from MemoryDatabaseHelper. Each method opens a fresh connection, runs one statement and releases
 * the statement and connection in finally through clearConnection. Errors are logged, not thrown.
 * The read maps only the lowest-id row, so with several stored messages the earliest one is
 * returned, and null means the table is empty or the query failed.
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
import powerpanel.business.cloud.database.model.BatteryReplacementDateMessage;

public class BatteryReplacementDateMessageDao {

    /**
     * get the first battery replacement date message, or null if there is none
     */
    public BatteryReplacementDateMessage getBatteryReplacementDateMessage() {
        BatteryReplacementDateMessage brdm = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = MemoryDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Taking one row ordered by the increasing id returns the oldest stored message.
            sql = "SELECT * FROM emq_battey_replacement_date_message ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                brdm = new BatteryReplacementDateMessage();
                brdm.setCmd(rs.getInt("cmd"));
                brdm.setUsn(QueryHelper.getStringResult(rs, "usn"));
                brdm.setBrd(rs.getLong("brd"));
                // The column was created as the quoted identifier FROM. JDBC matches column labels
                // case-insensitively, so "from" finds it.
                brdm.setFrom(rs.getInt("from"));
                brdm.setHmac(QueryHelper.getStringResult(rs, "hmac"));
                brdm.setTs(rs.getLong("ts"));
                // Long and int getters give 0 for SQL NULL; usn and hmac use QueryHelper, so the
                // text "null" becomes null.
                brdm.setUpdate_ts(rs.getLong("update_ts"));
            }
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            MemoryDatabaseHelper.clearConnection(null, stat, c);
        }

        return brdm;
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
            stat  = c.createStatement();
            sql = "TRUNCATE TABLE emq_battey_replacement_date_message;";
            stat.executeUpdate( sql );
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            MemoryDatabaseHelper.clearConnection(null, stat, c);
        }
    }

    /**
     * insert information to table, if inserted, returns true, otherwise false
     */
    public boolean insertBatteryReplacementDateMessage(BatteryReplacementDateMessage r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = MemoryDatabaseHelper.getConnection();

            // USN and HMAC are bound as parameters 1 and 2 in that order. cmd, from, ts and
            // update_ts are concatenated unquoted, while brd is wrapped in single quotes. Example:
            // cmd 2, brd 1700, from 1, ts 10, update_ts 20 gives VALUES(2,?,'1700',1,?,10,20);
            String sql="INSERT INTO emq_battey_replacement_date_message (CMD, USN, BRD, FROM, HMAC, TS, UPDATE_TS)VALUES("
                +r.getCmd()+",?,'"+r.getBrd()+"',"+r.getFrom()+",?,"+r.getTs()+","+ r.getUpdate_ts()+");";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getUsn());
            stat.setString(2, r.getHmac());
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            MemoryDatabaseHelper.clearConnection(null, stat, c);
        }

        // A caught SQLException leaves res at 0, so false means nothing was inserted.
        return res != 0;
    }

}

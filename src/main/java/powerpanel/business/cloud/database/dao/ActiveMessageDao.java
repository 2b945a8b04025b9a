/*
 * Reads, clears and inserts rows of the emq_active_message table in the in-memory database from
 * MemoryDatabaseHelper. Each method opens its own connection, runs one statement and releases the
 * statement and connection in finally through clearConnection. Any SQLException is logged instead
 * of thrown. The read returns only the row with the lowest id, or null when the table is empty or
 * the query fails.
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
import powerpanel.business.cloud.database.model.ActiveMessage;

public class ActiveMessageDao {

    /**
     * get the first active message, or null if there is none
     */
    public ActiveMessage getActiveMessage() {
        ActiveMessage activeMessage = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = MemoryDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Ordering by the auto-increment id and taking one row returns the earliest inserted
            // message still in the table.
            sql = "SELECT * FROM emq_active_message ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                activeMessage = new ActiveMessage();
                // getInt, getBoolean and getLong return 0 or false for SQL NULL, so a missing
                // value reads the same as zero. hmac goes through QueryHelper, so the text "null"
                // becomes null.
                activeMessage.setTimes(rs.getInt("times"));
                activeMessage.setHmac(QueryHelper.getStringResult(rs, "hmac"));
                activeMessage.setDur(rs.getInt("dur"));
                activeMessage.setActive(rs.getBoolean("active"));
                activeMessage.setTs(rs.getLong("ts"));
            }
            // The ResultSet is closed together with its statement.
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            MemoryDatabaseHelper.clearConnection(null, stat, c);
        }

        return activeMessage;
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
            sql = "TRUNCATE TABLE emq_active_message;";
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
    public boolean insertActiveMessage(ActiveMessage r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = MemoryDatabaseHelper.getConnection();

            // Only hmac is bound as a parameter; the numbers and the boolean are concatenated as
            // literals. Example: times 3, dur 60, active true, ts 1000 gives
            // VALUES(3,?,60,true,1000); and the logged sql shows ? in place of the hmac.
            String sql="INSERT INTO emq_active_message (TIMES, HMAC, DUR, ACTIVE, TS)VALUES("
                +r.getTimes()+",?,"+r.getDur()+","+r.getActive()+","+r.getTs()+");";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getHmac());
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            MemoryDatabaseHelper.clearConnection(null, stat, c);
        }

        // executeUpdate reports 1 for the inserted row. If an SQLException is caught, res stays 0
        // and the method returns false.
        return res != 0;
    }

}

/*
 * Stores and reads the EMQ broker account in the emq_authentication table of the file database.
 * Account and password are written and read as plain strings, with no encoding or decoding here.
 * Each method opens its own connection, releases it in finally, and logs SQL errors without
 * rethrowing. Replacing the account means clearTable followed by insertAuthentication, because
 * reads return only the lowest-id row.
 */
package powerpanel.business.cloud.database.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.QueryHelper;
import powerpanel.business.cloud.database.model.EmqAuthentication;

/**
 * Keeps the EMQ broker account, encrypted as given, in the persistent file database.
 */
public class EmqAuthenticationDao {

    /**
     * get the stored EMQ account, or null if there is none
     */
    public EmqAuthentication getAuthentication() {
        EmqAuthentication obj = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // With more than one row present, the oldest by id wins.
            sql = "SELECT * FROM emq_authentication ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                obj = new EmqAuthentication();
                obj.setAccount(QueryHelper.getStringResult(rs, "account"));
                // Returned exactly as stored, so any decryption is left to the caller.
                obj.setPassword(QueryHelper.getStringResult(rs, "password"));
            }
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        return obj;
    }

    /**
     * clear table
     */
    public void clearTable() {
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Errors are logged and swallowed, so a failed clear leaves the old account in place.
            sql = "TRUNCATE TABLE emq_authentication;";
            stat.executeUpdate( sql );
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }
    }

    /**
     * insert information to table, if inserted, returns true, otherwise false
     */
    public boolean insertAuthentication(EmqAuthentication r) {
        Connection c = null;
        PreparedStatement stat = null;
        // Stays 0 when an exception is thrown, so the method returns false.
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            String sql="INSERT INTO emq_authentication(ACCOUNT, PASSWORD)VALUES(?, ?);";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getAccount());
            stat.setString(2, r.getPassword());
            // Only the statement text with placeholders is logged, not the bound account and
            // password.
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        return res != 0;
    }

}

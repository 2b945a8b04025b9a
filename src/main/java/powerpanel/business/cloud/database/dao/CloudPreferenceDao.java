/*
 * Stores and reads cloud settings in cloud_preference, through connections from
 * FileDatabaseHelper: the enable flag, account, password, policy agreement, pid, email and
 * platform. Each method opens a connection, runs one statement, closes the statement and
 * connection in finally, and logs SQL errors instead of throwing. The getter returns the lowest-id
 * row or null. The insert binds the four strings and concatenates the booleans and platform.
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
import powerpanel.business.cloud.database.model.CloudPreference;

public class CloudPreferenceDao {

    /**
     * get the stored cloud preference, or null if there is none
     */
    public CloudPreference getCloudPreference() {
    	CloudPreference obj = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Only the first row by id is read, so any later rows have no effect on the returned
            // preference.
            sql = "SELECT * FROM cloud_preference ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
            	obj = new CloudPreference();
            	// Booleans read as false and platform as 0 when the column is NULL; the string
            	// fields go through QueryHelper, so "null" becomes null.
            	obj.setCloudEnable(rs.getBoolean("cloud_enable"));
            	obj.setAccount(QueryHelper.getStringResult(rs, "cloud_account"));
            	obj.setPassword(QueryHelper.getStringResult(rs, "cloud_password"));
            	obj.setAgreePolicy(rs.getBoolean("cloud_agree_policy"));
            	obj.setPid(QueryHelper.getStringResult(rs, "pid"));
            	obj.setEmail(QueryHelper.getStringResult(rs, "email"));
            	obj.setPlatform(rs.getInt("platform"));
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
            sql = "TRUNCATE TABLE cloud_preference;";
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
    public boolean insertCloudPreference(CloudPreference r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            // The two booleans are concatenated inside single quotes as 'true' or 'false', and
            // platform is an unquoted number. The four strings are bound in order: 1 account, 2
            // password, 3 pid, 4 email. Example: enabled, agreed, platform 2 gives VALUES('true',
            // ?, ?, 'true', ?, ?, 2);
            String sql="INSERT INTO cloud_preference(CLOUD_ENABLE, CLOUD_ACCOUNT, CLOUD_PASSWORD, CLOUD_AGREE_POLICY, PID, EMAIL, PLATFORM)"
            		+ "VALUES('"
                +r.isCloudEnable()+"', ?, ?, '"
                +r.isAgreePolicy()+"', ?, ?, "+r.getPlatform()+");";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getAccount());
            stat.setString(2, r.getPassword());
            stat.setString(3, r.getPid());
            stat.setString(4, r.getEmail());
            // The logged text contains ? placeholders, not the bound account, password, pid or
            // email values.
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // A caught SQLException leaves res at 0, so false means no row was written.
        return res != 0;
    }

}

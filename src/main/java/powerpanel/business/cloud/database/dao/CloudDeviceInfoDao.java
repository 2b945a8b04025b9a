/*
 * Stores and reads a user-defined device name in cloud_device_information, through connections
 * from FileDatabaseHelper. Each method opens a connection, runs one statement and releases the
 * statement and connection in finally, logging any SQLException. The getter returns a
 * CloudDeviceInfo only for the lowest-id row, or null when the table is empty or the query fails.
 * The insert binds the name as a parameter.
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
import powerpanel.business.cloud.database.model.CloudDeviceInfo;

public class CloudDeviceInfoDao {

    /**
     * get the stored cloud device information, or null if there is none
     */
    public CloudDeviceInfo getCloudDeviceInfo() {
    	CloudDeviceInfo obj = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Ordering by id and limiting to one row picks the earliest stored name.
            sql = "SELECT * FROM cloud_device_information ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
            	obj = new CloudDeviceInfo();
            	// QueryHelper turns both SQL NULL and the text "null" into a null name.
            	obj.setDeviceName(QueryHelper.getStringResult(rs, "user_define_device_name"));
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
            sql = "TRUNCATE TABLE cloud_device_information;";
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
    public boolean insertCloudDeviceInformation(CloudDeviceInfo r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            // The device name is the only value and is bound as parameter 1, so the logged sql
            // shows just the ? placeholder.
            String sql="INSERT INTO CLOUD_DEVICE_INFORMATION (USER_DEFINE_DEVICE_NAME)VALUES(?);";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getDeviceName());
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // true only when executeUpdate reported a written row; a caught SQLException leaves res at
        // 0.
        return res != 0;
    }

}

/*
 * Stores and reads the bhi value and its enable flag in cloud_device_details_status, through
 * connections from FileDatabaseHelper. Each method opens a connection, runs one statement, closes
 * the statement and connection in finally, and logs instead of throwing on SQL errors. The getter
 * returns the lowest-id row or null, and the insert concatenates both values into the SQL text.
 */
package powerpanel.business.cloud.database.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.model.CloudDeviceDetailsStatus;

public class CloudDeviceDetailsStatusDao {

    /**
     * get the stored cloud device details status, or null if there is none
     */
    public CloudDeviceDetailsStatus getCloudDeviceDetailsStatus() {
    	CloudDeviceDetailsStatus obj = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Only the row with the smallest id is read; other rows are ignored.
            sql = "SELECT * FROM cloud_device_details_status ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
            	obj = new CloudDeviceDetailsStatus();
            	// getInt and getBoolean return 0 and false for SQL NULL, so a missing value reads
            	// as disabled with bhi 0.
            	obj.setBHI(rs.getInt("bhi"));
            	obj.setBHI_Enable(rs.getBoolean("bhi_enable"));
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
            sql = "TRUNCATE TABLE cloud_device_details_status;";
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
    public boolean insertCloudDeviceDetailsStatus(CloudDeviceDetailsStatus r) {
        Connection c = null;
        Statement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();

            // BHI is concatenated inside single quotes, and BHI_ENABLE is an unquoted true or
            // false literal. For example, BHI 80 and enabled give VALUES('80',true). No parameters
            // are bound, so the logged sql is exactly the text executed.
            String sql="INSERT INTO cloud_device_details_status(BHI, BHI_ENABLE)VALUES('"+r.getBHI()+"',"+r.getBHI_Enable()+")";
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate( sql );
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // res stays 0 when the insert throws, giving false.
        return res != 0;
    }

}

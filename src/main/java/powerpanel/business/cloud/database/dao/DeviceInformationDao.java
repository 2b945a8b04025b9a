/*
 * Reads, clears and inserts rows of the device_information table in the file database. Each method
 * takes its own connection from FileDatabaseHelper, runs one statement and hands statement and
 * connection back to clearConnection in finally. SQL errors are logged through LogUtil and never
 * rethrown, so callers see null or false instead. Reads take only the lowest-id row, so replacing
 * the stored device means clearTable followed by insertDeviceInformation, the clear-then-insert
 * order the service classes use for their own tables.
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
import powerpanel.business.cloud.database.model.DeviceInformation;

/**
 * Keeps the local UPS and its last battery test in the persistent file database.
 */
public class DeviceInformationDao {

    /**
     * get the stored device information, or null if there is none
     */
    public DeviceInformation getDeviceInformation() {
        // Stays null when the table is empty or any step throws, which gives the null return.
        DeviceInformation obj = null;
        Connection c = null;
        Statement stat = null;
        // Starts empty so the catch block can log it even when getConnection fails before the
        // query text is assigned.
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // If rows were inserted without a clear, this returns the oldest one by id, not the
            // newest.
            sql = "SELECT * FROM device_information ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                obj = new DeviceInformation();
                obj.setModelName(QueryHelper.getStringResult(rs, "model_name"));
                obj.setSerialNumber(QueryHelper.getStringResult(rs, "serial_number"));
                obj.setFirmwareVersion(QueryHelper.getStringResult(rs, "firmware_version"));
                // getInt returns 0 for SQL NULL, so a missing result loads as 0 and not as the
                // model's default of 3.
                obj.setBatTRes(rs.getInt("battery_test_result"));
                obj.setBatTDate(rs.getLong("battery_test_date"));
                obj.setBatTFrom(rs.getInt("battery_test_from"));
                obj.setDeviceOS(QueryHelper.getStringResult(rs, "device_os"));
                obj.setOsVersion(QueryHelper.getStringResult(rs, "os_version"));
            }
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            // Runs on every path, including after an exception, so no connection is held past the
            // call.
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
            // A failed truncate is only logged, so the old row stays and a following insert adds a
            // second row that reads will not return.
            sql = "TRUNCATE TABLE device_information;";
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
    public boolean insertDeviceInformation(DeviceInformation r) {
        Connection c = null;
        PreparedStatement stat = null;
        // Remains 0 if anything throws, which makes the method return false.
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            String sql="INSERT INTO device_information(MODEL_NAME, SERIAL_NUMBER, FIRMWARE_VERSION, BATTERY_TEST_RESULT, "
                + "BATTERY_TEST_DATE, BATTERY_TEST_FROM, DEVICE_OS, OS_VERSION)VALUES(?, ?, ?, ?, ?, ?, ?, ?);";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getModelName());
            stat.setString(2, r.getSerialNumber());
            stat.setString(3, r.getFirmwareVersion());
            // setObject takes the Integer as it is, whereas setInt would throw
            // NullPointerException on unboxing a null result.
            stat.setObject(4, r.getBatTRes());
            stat.setLong(5, r.getBatTDate());
            stat.setInt(6, r.getBatTFrom());
            stat.setString(7, r.getDeviceOS());
            stat.setString(8, r.getOsVersion());
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // executeUpdate returns the affected row count, 1 for this single-row insert.
        return res != 0;
    }

}

/*
 * Stores and reads a battery replacement date record in the database reached through
 * FileDatabaseHelper. It uses the same pattern as the message DAOs: open a connection, run one
 * statement, release both in finally, and log any SQLException. The getter maps the lowest-id row
 * of battery_replacement_date_information, or returns null when there is none or the query fails.
 * clearTable empties the table, and the insert builds a plain SQL string with all four values and
 * reports whether a row was written.
 */
package powerpanel.business.cloud.database.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.model.BatteryReplacementDateInformation;

public class BatteryReplacementDateInformationDao {

    /**
     * get Battery replacement date information object
     */
    public BatteryReplacementDateInformation getBatteryReplacementDateInformation() {
    	BatteryReplacementDateInformation brdi = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // Only the first row by id is read, and any further rows are ignored.
            sql = "SELECT * FROM battery_replacement_date_information ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                brdi = new BatteryReplacementDateInformation();
                // The numeric getters return 0 for SQL NULL, so an unset date or life reads back
                // as 0.
                brdi.setBatteryReplacementDate(rs.getLong("battery_replacement_date"));
                brdi.setBatteryReplacementDateFrom(rs.getInt("battery_replacement_date_from"));
                brdi.setBatteryReplacementDateUpdateTime(rs.getLong("battery_replacement_date_update_time"));
                brdi.setBatteryLifeMonth(rs.getInt("battery_life_month"));
            }
        } catch ( SQLException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        return brdi;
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
            sql = "TRUNCATE TABLE battery_replacement_date_information;";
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
    public boolean insertBatteryReplacementDateInformation(BatteryReplacementDateInformation r) {
        Connection c = null;
        Statement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();

            // No parameters are bound; each value is concatenated inside single quotes. Example:
            // date 5, from 1, update time 7, life 36 gives VALUES('5', '1', '7', '36'); and that
            // exact text is logged before it runs.
            String sql="INSERT INTO battery_replacement_date_information (BATTERY_REPLACEMENT_DATE, BATTERY_REPLACEMENT_DATE_FROM, "
            		+ "BATTERY_REPLACEMENT_DATE_UPDATE_TIME, BATTERY_LIFE_MONTH )VALUES('"
                +r.getBatteryReplacementDate()+"', '"+r.getBatteryReplacementDateFrom()+"', '"
                +r.getBatteryReplacementDateUpdateTime()+"', '"+ r.getBatteryLifeMonth()+"');";
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate( sql );
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // True when executeUpdate reports a written row; a caught SQLException leaves res at 0 and
        // gives false.
        return res != 0;
    }

}

/*
 * Keeps one website session row in the website_setting table of the file database.
 * getWebsiteSetting maps the lowest-id row to a WebsiteSetting, clearTable empties the table, and
 * insertWebsiteSetting writes the twelve stored fields. The DevicesInfor list is neither written
 * nor read, so it is null on a loaded setting. Each method uses its own connection, released in
 * finally, and logs SQL errors without rethrowing, so callers get null or false.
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
import powerpanel.business.cloud.database.model.WebsiteSetting;

/**
 * Keeps the website session of the last login in the persistent file database.
 */
public class WebsiteSettingDao {

    /**
     * get the stored website setting, or null if there is none
     */
    public WebsiteSetting getWebsiteSetting() {
        WebsiteSetting obj = null;
        Connection c = null;
        Statement stat = null;
        String sql = "";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.createStatement();
            // With several rows present, only the oldest by id is returned.
            sql = "SELECT * FROM website_setting ORDER BY id LIMIT 1";
            ResultSet rs = stat.executeQuery( sql );
            if ( rs.next() ) {
                obj = new WebsiteSetting();
                obj.setTopicId(QueryHelper.getStringResult(rs, "topic_id"));
                // getBoolean and getInt return false and 0 for SQL NULL, so a missing value reads
                // the same as a stored zero.
                obj.setFlag(rs.getBoolean("flag"));
                obj.setMessage(QueryHelper.getStringResult(rs, "message"));
                obj.setOtpKey(QueryHelper.getStringResult(rs, "otp_key"));
                obj.setExtMsg(QueryHelper.getStringResult(rs, "ext_msg"));
                obj.setFreqConstant(rs.getInt("freq_constant"));
                obj.setFreqAppAct(rs.getInt("freq_app_act"));
                obj.setDurStatLost(rs.getInt("dur_stat_lost"));
                obj.setDurApnLost(rs.getInt("dur_apn_lost"));
                obj.setAcode(QueryHelper.getStringResult(rs, "acode"));
                // evt_log_send and evt_log_dur are public fields without setters and are assigned
                // directly.
                obj.evt_log_send = QueryHelper.getStringResult(rs, "evt_log_send");
                // getObject keeps SQL NULL as null for the Integer field. The cast requires the
                // driver to return this column as an Integer.
                obj.evt_log_dur = (Integer) rs.getObject("evt_log_dur");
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
            // A failed truncate is only logged, leaving the previous session in place.
            sql = "TRUNCATE TABLE website_setting;";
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
    public boolean insertWebsiteSetting(WebsiteSetting r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            // The column order here fixes the parameter indices 1 to 12 set below; the two must
            // change together.
            String sql="INSERT INTO website_setting(TOPIC_ID, FLAG, MESSAGE, OTP_KEY, EXT_MSG, FREQ_CONSTANT, FREQ_APP_ACT, "
                + "DUR_STAT_LOST, DUR_APN_LOST, ACODE, EVT_LOG_SEND, EVT_LOG_DUR)VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            stat  = c.prepareStatement( sql );
            stat.setString(1, r.getTopicId());
            stat.setBoolean(2, r.getFlag());
            stat.setString(3, r.getMessage());
            stat.setString(4, r.getOtpKey());
            stat.setString(5, r.getExtMsg());
            stat.setInt(6, r.getFreqConstant());
            stat.setInt(7, r.getFreqAppAct());
            stat.setInt(8, r.getDurStatLost());
            stat.setInt(9, r.getDurApnLost());
            stat.setString(10, r.getAcode());
            stat.setString(11, r.evt_log_send);
            // setObject binds a null evt_log_dur without unboxing, which setInt could not do.
            stat.setObject(12, r.evt_log_dur);
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // True only when executeUpdate reported a row written; any exception leaves res at 0.
        return res != 0;
    }

}

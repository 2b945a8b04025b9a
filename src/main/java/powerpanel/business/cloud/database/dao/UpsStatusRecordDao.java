/*
 * Stores UPS status records and reads or prunes them by time window. Columns are mapped to fields
 * by reflection, not by hand. The static columns array lists each public field of UpsStatusRecord.
 * The insert builds its column list from that array and the select fills fields by the same names,
 * so a new public field needs a table column of the same name. Each call uses its own connection,
 * released in finally, and logs SQL and reflection errors without rethrowing.
 */
package powerpanel.business.cloud.database.dao;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.model.UpsStatusRecord;

/**
 * Keeps the UPS status records in the persistent file database. Each public field of
 * UpsStatusRecord is the column of the same name.
 */
public class UpsStatusRecordDao {

    /**
     * getFields returns fields in no guaranteed order, but both insert loops walk this one array,
     * so column names and bound values stay paired.
     */
    private static final Field[] columns = UpsStatusRecord.class.getFields();

    /**
     * get the records whose ts is at or after the given time, oldest first
     */
    public List<UpsStatusRecord> getUpsStatusRecordSince(long ts) {
        List<UpsStatusRecord> records = new ArrayList<UpsStatusRecord>();
        Connection c = null;
        PreparedStatement stat = null;
        // Rows with the same millisecond ts are ordered by id.
        String sql = "SELECT * FROM ups_status_record WHERE ts >= ? ORDER BY ts, id";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.prepareStatement( sql );
            // For example, passing the current epoch milliseconds minus 600000 returns the last
            // ten minutes of records.
            stat.setLong(1, ts);
            ResultSet rs = stat.executeQuery();
            while ( rs.next() ) {
                UpsStatusRecord record = new UpsStatusRecord();
                for (Field column : columns) {
                    // Field.set needs each column value to fit the field type. For the primitive
                    // fields ts, Type and Dev it unwraps and widens the returned wrapper.
                    column.set(record, rs.getObject(column.getName()));
                }
                records.add(record);
            }
        } catch ( SQLException | IllegalAccessException e ) {
            LogUtil.println("sql: "+sql);
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        // Never null; it is empty when no rows match or the query failed before the first row.
        return records;
    }

    /**
     * delete the records whose ts is before the given time
     */
    public void deleteUpsStatusRecordBefore(long ts) {
        Connection c = null;
        PreparedStatement stat = null;
        // The comparison is strict, so a record at exactly ts is kept and is still returned by
        // getUpsStatusRecordSince(ts).
        String sql = "DELETE FROM ups_status_record WHERE ts < ?";
        try {
            c = FileDatabaseHelper.getConnection();
            stat  = c.prepareStatement( sql );
            stat.setLong(1, ts);
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+stat.executeUpdate());
        } catch ( SQLException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }
    }

    /**
     * insert information to table, if inserted, returns true, otherwise false
     */
    public boolean insertUpsStatusRecord(UpsStatusRecord r) {
        Connection c = null;
        PreparedStatement stat = null;
        int res=0;
        try {
            c = FileDatabaseHelper.getConnection();

            // Column names come from the record's own fields; every value is bound.
            List<String> names = new ArrayList<String>();
            List<String> marks = new ArrayList<String>();
            for (Field column : columns) {
                names.add(column.getName());
                marks.add("?");
            }
            // The 40 public fields give "INSERT INTO ups_status_record(ts, tsFormated, InSta,
            // ...)VALUES(?, ?, ?, ...);" with 40 marks, one per field.
            String sql="INSERT INTO ups_status_record(" + String.join(", ", names) + ")VALUES(" + String.join(", ", marks) + ");";
            stat  = c.prepareStatement( sql );
            for (int i = 0; i < columns.length; i++) {
                // JDBC parameters start at 1, so field i binds to mark i + 1. A null wrapper field
                // is passed on as null.
                stat.setObject(i + 1, columns[i].get(r));
            }
            LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+sql);
            res = stat.executeUpdate();
            LogUtil.println(LogUtil.LEVEL_INFO, "res: "+res);
        } catch ( SQLException | IllegalAccessException e ) {
            LogUtil.println( e);
        } finally {
            FileDatabaseHelper.clearConnection(null, stat, c);
        }

        return res != 0;
    }

}

/*
 * Manages an HSQLDB in-memory database that holds three message tables; the mem: URL keeps its
 * data in process memory, not on disk. initDatabase opens a connection, creates the tables if they
 * are absent and closes it. getConnection gives each caller a new connection, which the caller
 * releases through clearConnection. Both connection-opening methods pass the stored username and
 * password through CryptoUtil.decrypt3des and synchronize on the same lock, so a caller asking for
 * a connection while initialization runs waits until the tables exist. SQL errors are logged
 * through LogUtil and never rethrown.
 */
package powerpanel.business.cloud.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import powerpanel.business.cloud.hardware.CryptoUtil;
import powerpanel.business.cloud.hardware.LogUtil;

public class MemoryDatabaseHelper {
	/**
	 * Every connection uses this one URL, so all callers in the process share the same in-memory
	 * database and its tables.
	 */
	private static String dbUrl = "jdbc:hsqldb:mem:./db_cloud/memdb.db";
    /**
     * Both credential literals are passed through CryptoUtil.decrypt3des before each connection,
     * and the results are the values handed to the driver.
     */
    private static String username  = "6AE000A7D14D8DCAB368E8B3B41F70C1";
    private static String password  = "A0F09B4C9AABAF0FE350B99A17E48FE2";
    /**
     * Shared monitor for initDatabase and getConnection; clearConnection does not take it.
     */
    private static Object lock = new Object();

    /**
     * init memory database
     */
    public static void initDatabase()
    {
        synchronized (lock) {
            Connection c = null;
            try {
                String dbTmpUser = CryptoUtil.decrypt3des(username);
                String dbTmpPwd = CryptoUtil.decrypt3des(password);
                c =  DriverManager.getConnection(dbUrl, dbTmpUser, dbTmpPwd);
                //init table first
                initTables(c);
                //init data
                initData();
            }
            catch ( SQLException e ) {
                // When the connection fails, the error is only logged, no tables are created and
                // the method returns normally.
                LogUtil.println(e);
            }
            finally {
                // Closing this setup connection does not drop the in-memory database, so the
                // tables stay available to later getConnection calls.
                if(c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        LogUtil.println(e);
                    }
                }
            }
        }
    }

    /**
     * init table
     * @param c Connection is a connection of this database
     */
    private static void initTables(final Connection c) {
        //emq_active_message
        try {
            String sql = "CREATE TABLE IF NOT EXISTS emq_active_message (id INTEGER IDENTITY PRIMARY KEY,times INTEGER,hmac VARCHAR(256),dur INTEGER NOT NULL,active BOOLEAN NOT NULL,TS BIGINT);";
            Statement stat = c.createStatement();
            stat.executeUpdate( sql );
            stat.close();
        }
        catch ( SQLException e ) {
            LogUtil.println(e);
        }

        //emq_battey_test_message
        try {
            // FROM is a reserved SQL word, so the column name is double-quoted to be accepted as
            // an identifier.
            String sql = "CREATE TABLE IF NOT EXISTS emq_battey_test_message (id INTEGER IDENTITY PRIMARY KEY,B_TEST INTEGER,USN VARCHAR(256),hmac VARCHAR(256),DTIME INTEGER,\"FROM\" INTEGER,TS BIGINT);";
            Statement stat = c.createStatement();
            stat.executeUpdate( sql );
            stat.close();
        }
        catch ( SQLException e ) {
            LogUtil.println(e);
        }

        //emq_battey_replacement_date_message
        try {
            String sql = "CREATE TABLE IF NOT EXISTS emq_battey_replacement_date_message (id INTEGER IDENTITY PRIMARY KEY,CMD INTEGER,USN VARCHAR(256),BRD BIGINT,\"FROM\" INTEGER,hmac VARCHAR(256),TS BIGINT,UPDATE_TS BIGINT);";
            Statement stat = c.createStatement();
            stat.executeUpdate( sql );
            stat.close();
        }
        catch ( SQLException e ) {
            LogUtil.println(e);
        }
    }

    /**
     * init data, currently nothing to insert
     */
    private static void initData() {

    }

    /**
     *  get Memory database connection
     */
    public static Connection getConnection() {
        // Stays null if the driver throws, since the exception is logged and not passed on.
        Connection c = null;
        // Holding the lock makes this wait for any running initDatabase, so a returned connection
        // sees the created tables.
        synchronized (lock) {
            try {
                String dbTmpUser = CryptoUtil.decrypt3des(username);
                String dbTmpPwd = CryptoUtil.decrypt3des(password);
                c =  DriverManager.getConnection(dbUrl, dbTmpUser, dbTmpPwd);
            }
            catch ( SQLException e ) {
                LogUtil.println(e);
            }
        }
        return c;
    }

    /**
     * clear Memory Database Connection
     */
    public static void clearConnection(final ResultSet rs, final Statement stat, final Connection c) {
        // Closes in dependency order: result set, statement, then connection. Null arguments are
        // skipped, so callers can pass only what they actually opened.
        try {
            if(rs != null) {
                rs.close();
            }
            if(stat != null) {
                stat.close();
            }
            if(c != null) {
                c.close();
            }

        } catch (SQLException e) {
            LogUtil.println(e);
        }
    }
}

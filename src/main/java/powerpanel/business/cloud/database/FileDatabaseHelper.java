/*
 * Creates, upgrades and serves the embedded HSQLDB file database under ./db_cloud. initDatabase
 * first builds or updates the schema: with plain JDBC when the directory is new or already
 * present, then with Flyway migrations. Only after that does it store the MQ broker account,
 * holding the shared lock. getConnection opens a fresh connection under that same lock, and
 * callers hand it back through clearConnection. The database login is kept encrypted and is
 * decrypted with CryptoUtil.decrypt3des before every connect.
 */
package powerpanel.business.cloud.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.flywaydb.core.Flyway;
import org.flywaydb.core.api.configuration.FluentConfiguration;

import powerpanel.business.cloud.CloudServiceConfig;
import powerpanel.business.cloud.hardware.CryptoUtil;
import powerpanel.business.cloud.hardware.LogUtil;
import powerpanel.business.cloud.database.model.EmqAuthentication;
import powerpanel.business.cloud.database.service.EmqAuthenticationService;

public class FileDatabaseHelper
{
	/**
	 * HSQLDB file URL relative to the process working directory, so the database files are created
	 * with the filedb.db prefix inside ./db_cloud.
	 */
	private static String dbUrl = "jdbc:hsqldb:file:./db_cloud/filedb.db";
	/**
	 * Stored encrypted; each connect site (schema setup, Flyway, getConnection) decrypts both
	 * values again rather than caching plain text.
	 */
	private static String username = "6AE000A7D14D8DCAB368E8B3B41F70C1";
	private static String password = "A0F09B4C9AABAF0FE350B99A17E48FE2";

	/**
	 * Written to emq_authentication exactly as stored, without decryption, when initData selects
	 * the PowerPanel variant.
	 */
	private static String mq_ppb_account = "60078A27A912C6B84361C4C790147867";
	private static String mq_ppb_password = "31F87A1677103B655A27716893100D98F6DB77DC18B1647A216DD1DBF943EFA4A47B8775B36F21265456C3015782E06F";
	
	/**
	 * Written as stored when initData selects the PowerMaster variant.
	 */
	private static String mq_pmp_account = "9C7A58F0D0B085D7";
	private static String mq_pmp_password = "54F3123CBB18D9C862353FDE1F3B50AE87C5F0D275B4DA8FDF0A4C028AE9824385840270D017148A775EB3C02573371587E477BE7D734B672B2D7CD48F54C5DCE852F78F78B62AFF2878373E9141320DB3FE07563AA3E6569883B0FC280338C8AB296BDEE71CFBF22539E98ACE5AA8F5EB5C7015D9B214F58E57D98D5F6F67768D3ECF0901FEAF14";
	
	/**
	 * Monitor shared by initData and getConnection; Java monitors are reentrant, so a
	 * getConnection call made on the same thread inside initData does not block.
	 */
	private static Object lock = new Object();
	/**
	 * Init cloud database 
	 */
	public static void initDatabase(final CloudServiceConfig cloudServiceConfig)
	{
		// Runs outside the lock and must finish first, because initData reads and writes the
		// emq_authentication table that this step creates.
		initDatabaseTable();
		synchronized (lock)
		{
			initData(cloudServiceConfig);
		}
	}
	
	/**
	 * Init database table
	 */
	public static void initDatabaseTable()
	{
		// JDBC setup runs before Flyway so the tables already exist when Flyway opens the
		// database; an exception from Flyway is not caught here and propagates to the caller.
		initDatabaseTableSchema();
		runFlywayMigration();		
	}

	private static void initDatabaseTableSchema()
	{
		String un = CryptoUtil.decrypt3des(username);
		String pw = CryptoUtil.decrypt3des(password);

		// The directory's presence alone decides between the first-run branch and the update
		// branch.
		File file = new File("./db_cloud");
		if(!file.exists())
		{
			LogUtil.println(LogUtil.LEVEL_INFO, "database not exist");
			Connection conn = null;
			Statement stmt = null;
			Statement stmt_shutdown = null;
			try
			{
				// HSQLDB creates the database files on first connect to a file: URL that does not
				// exist yet.
				conn = DriverManager.getConnection(dbUrl, un, pw);
				stmt = conn.createStatement();
				if(stmt != null)
				{
					// HSQLDB settings: the .script file is stored compressed and the .log file is
					// checkpointed at about 5 MB.
					stmt.execute("SET FILES SCRIPT FORMAT COMPRESSED");
					stmt.execute("SET FILES LOG SIZE 5");
				}
				// Exceptions inside initTables are logged per table, so SHUTDOWN below is still
				// reached when one CREATE fails.
				initTables(conn);
				stmt_shutdown = conn.createStatement();
				if(stmt_shutdown != null)
				{
					// SHUTDOWN closes the database and writes its files; conn.close in the finally
					// block still runs afterwards.
					stmt_shutdown.execute("SHUTDOWN");
				}
				LogUtil.println("Cloud database init complete");
			}
			catch(Exception e)
			{
				// Failures are only logged, so initDatabaseTable continues to the Flyway step even
				// if this branch stopped early.
				LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
			}
			finally
			{
				try
				{
					if(stmt != null)
					{
						stmt.close();
						stmt = null;
					}
					if(stmt_shutdown != null)
					{
						stmt_shutdown.close();
						stmt_shutdown = null;
					}
					if(conn != null)
					{
						conn.close();
						conn = null;
					}
				}
				catch(Exception e)
				{
					LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
				}
			}
		}
		else
		{
			LogUtil.println(LogUtil.LEVEL_INFO, "database file exist");
			Connection conn = null;
			Statement stmt = null;
			Statement stmt_shutdown = null;
			try
			{
				conn = DriverManager.getConnection(dbUrl, un, pw);
				stmt = conn.createStatement();
				if(stmt != null)
				{
					stmt.execute("SET FILES SCRIPT FORMAT COMPRESSED");
					stmt.execute("SET FILES LOG SIZE 5");
				}
				
				// addColumnIfNotExist builds its ALTER only when the table, column and type each
				// match an entry here exactly, so a new column needs entries in these lists as
				// well as its own call below.
				List<String> tableNameWhiteList = new ArrayList<String>(); 
				List<String> columnNameWhiteList = new ArrayList<String>();
				List<String> columnDataTypeWhiteList = new ArrayList<String>();
				
				tableNameWhiteList.add("DEVICE_INFORMATION");
				columnNameWhiteList.add("BATTERY_TEST_RESULT");
				columnNameWhiteList.add("BATTERY_TEST_DATE");
				columnNameWhiteList.add("BATTERY_TEST_FROM");
				columnDataTypeWhiteList.add("INTEGER DEFAULT 3 NOT NULL");
				columnDataTypeWhiteList.add("BIGINT DEFAULT 0 NOT NULL");
				columnDataTypeWhiteList.add("INTEGER DEFAULT 0 NOT NULL");
				
				// The defaults let NOT NULL columns be added to tables that already hold rows; for
				// example, each existing device row gets BATTERY_TEST_RESULT 3 and
				// BATTERY_TEST_DATE 0.
				addColumnIfNotExist("DEVICE_INFORMATION", "BATTERY_TEST_RESULT", "INTEGER DEFAULT 3 NOT NULL", conn, tableNameWhiteList, columnNameWhiteList, columnDataTypeWhiteList);
				addColumnIfNotExist("DEVICE_INFORMATION", "BATTERY_TEST_DATE", "BIGINT DEFAULT 0 NOT NULL", conn, tableNameWhiteList, columnNameWhiteList, columnDataTypeWhiteList);
				addColumnIfNotExist("DEVICE_INFORMATION", "BATTERY_TEST_FROM", "INTEGER DEFAULT 0 NOT NULL", conn, tableNameWhiteList, columnNameWhiteList, columnDataTypeWhiteList);
				// The name is uppercase because unquoted identifiers are stored uppercase in
				// INFORMATION_SCHEMA, which is what the existence check compares against.
				addTableIfNotExist("BATTERY_REPLACEMENT_DATE_INFORMATION", "CREATE TABLE BATTERY_REPLACEMENT_DATE_INFORMATION (id INTEGER IDENTITY PRIMARY KEY,BATTERY_REPLACEMENT_DATE BIGINT NOT NULL,BATTERY_REPLACEMENT_DATE_FROM INTEGER NOT NULL,BATTERY_REPLACEMENT_DATE_UPDATE_TIME BIGINT NOT NULL,BATTERY_LIFE_MONTH INTEGER NOT NULL);", conn);
				// The DROP is executed only if the lookup finds a table with this name.
				removeTableIfExist("FCM_AUTHENTICATION", "DROP TABLE FCM_AUTHENTICATION", conn);
				
				stmt_shutdown = conn.createStatement();
				if(stmt_shutdown != null)
				{
					stmt_shutdown.execute("SHUTDOWN");
				}
				LogUtil.println("Cloud database update complete");
			}
			catch(Exception e)
			{
				LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
			}
			finally
			{
				try
				{
					if(stmt != null)
					{
						stmt.close();
						stmt = null;
					}
					if(stmt_shutdown != null)
					{
						stmt_shutdown.close();
						stmt_shutdown = null;
					}
					if(conn != null)
					{
						conn.close();
						conn = null;
					}
				}
				catch(Exception e)
				{
					LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Adds one column when INFORMATION_SCHEMA has no row for it; a missing table, a failed query
	 * or a whitelist mismatch leaves the schema unchanged, and errors are logged, not thrown.
	 */
	private static void addColumnIfNotExist(String tableName, String columnName, String dataType, Connection con, List<String> tableNameWhiteList, List<String> columnNameWhiteList, List<String> dataTypeWhiteList)
	{
		if(con != null)
		{
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			try
			{
				boolean has_value = true;
				// The lookup is limited to schema PUBLIC and matches names case-sensitively, so
				// callers pass uppercase names.
				pstmt = con.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_NAME = ? AND COLUMN_NAME = ?");
				if(pstmt != null)
				{
					pstmt.setString(1, tableName);
					pstmt.setString(2, columnName);
					rs = pstmt.executeQuery();
					if(rs != null)
					{
						// An empty result means the column is absent; has_value stays true if the
						// statement or result set is null, which skips the ALTER.
						if(rs.next() == false)
						{
							has_value = false;
						}
						rs.close();
						rs = null;
					}			
					pstmt.close();
					pstmt = null;
				}			
				if(has_value == false)
				{
					// only whitelisted identifiers are concatenated into the statement
					if(checkInputParameterInWhiteList(tableName, tableNameWhiteList) && checkInputParameterInWhiteList(columnName, columnNameWhiteList) && checkInputParameterInWhiteList(dataType, dataTypeWhiteList))
					{
						// Identifiers cannot be bound as parameters, so the values are
						// concatenated, which is why the whitelist check above gates this line.
						pstmt = con.prepareStatement("ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType);
						if(pstmt != null)
						{
							pstmt.executeUpdate();
							pstmt.close();
							pstmt = null;
						}
					}
				}
			}
			catch(Exception e)
			{
				LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
			}
			finally
			{
				try
				{
					if(rs != null)
					{
						rs.close();
						rs = null;
					}
					if(pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
				}
				catch(Exception e)
				{
					LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Runs sqlString as given when no table with tableName exists in any schema; unlike the column
	 * lookup, this check has no schema filter.
	 */
	private static void addTableIfNotExist(String tableName, String sqlString, Connection con)
	{
		if(con != null)
		{
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			try
			{
				boolean has_table = true;
				pstmt = con.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");
				if(pstmt != null)
				{
					pstmt.setString(1, tableName);
					rs = pstmt.executeQuery();
					if(rs != null)
					{
						if(rs.next() == false)
						{
							has_table = false;
						}
						rs.close();
						rs = null;
					}			
					pstmt.close();
					pstmt = null;
				}			
				if(has_table == false)
				{
					pstmt = con.prepareStatement(sqlString);
					if(pstmt != null)
					{
						pstmt.executeUpdate();
						pstmt.close();
						pstmt = null;
					}
				}
			}
			catch(Exception e)
			{
				LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
			}
			finally
			{
				try
				{
					if(rs != null)
					{
						rs.close();
						rs = null;
					}
					if(pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
				}
				catch(Exception e)
				{
					LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Mirror of addTableIfNotExist: sqlString runs only when the lookup returns a row for
	 * tableName.
	 */
	private static void removeTableIfExist(String tableName, String sqlString, Connection con)
	{
		if(con != null)
		{
			ResultSet rs = null;
			PreparedStatement pstmt = null;
			try
			{
				boolean has_table = true;
				pstmt = con.prepareStatement("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?");
				if(pstmt != null)
				{
					pstmt.setString(1, tableName);
					rs = pstmt.executeQuery();
					if(rs != null)
					{
						if(rs.next() == false)
						{
							has_table = false;
						}
						rs.close();
						rs = null;
					}			
					pstmt.close();
					pstmt = null;
				}			
				if(has_table == true)
				{
					pstmt = con.prepareStatement(sqlString);
					if(pstmt != null)
					{
						pstmt.executeUpdate();
						pstmt.close();
						pstmt = null;
					}
				}
			}
			catch(Exception e)
			{
				LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
			}
			finally
			{
				try
				{
					if(rs != null)
					{
						rs.close();
						rs = null;
					}
					if(pstmt != null)
					{
						pstmt.close();
						pstmt = null;
					}
				}
				catch(Exception e)
				{
					LogUtil.println(LogUtil.LEVEL_WRONG, e.getMessage());
				}
			}
		}
	}
	
	private static void runFlywayMigration()
	{
		String un = CryptoUtil.decrypt3des(username);
		String pw = CryptoUtil.decrypt3des(password);
		FluentConfiguration config = new FluentConfiguration();
		// Without a prefix Flyway resolves this as a classpath location.
		config.locations("db/cloudMigration");
		config.dataSource(dbUrl, un, pw);
		// Lets Flyway adopt a database that already has tables but no history table, by recording
		// a baseline before migrating.
		config.baselineOnMigrate(true);
		Flyway flyway = new Flyway(config);
		flyway.migrate();
		LogUtil.println("Cloud migration");
	}

	/**
	 * init table
	 */
	private static void initTables(Connection conn)
	{
		// init cloud preference
		try
		{
			// Each table has its own try block, so a failure on one table does not stop the tables
			// after it.
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS cloud_preference (id INTEGER IDENTITY PRIMARY KEY,cloud_enable BOOLEAN NOT NULL,cloud_account VARCHAR(256) NOT NULL,cloud_password VARCHAR(256) NOT NULL,cloud_agree_policy BOOLEAN NOT NULL);";
				statement.executeUpdate(table_create);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// init website setting
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS website_setting (id INTEGER IDENTITY PRIMARY KEY,topic_id VARCHAR(256) NOT NULL,flag BOOLEAN NOT NULL,message VARCHAR(256) NOT NULL,otp_key VARCHAR(256) NOT NULL,ext_msg VARCHAR(256) NOT NULL,freq_constant INTEGER NOT NULL,freq_app_act INTEGER NOT NULL,dur_stat_lost INTEGER NOT NULL,dur_apn_lost INTEGER NOT NULL,acode VARCHAR(256) NOT NULL,evt_log_send VARCHAR(256),evt_log_dur INTEGER);";
				statement.executeUpdate(table_create);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// init device information
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS device_information (id INTEGER IDENTITY PRIMARY KEY,model_name VARCHAR(256) NOT NULL,serial_number VARCHAR(256) NOT NULL,firmware_version VARCHAR(256) NOT NULL,battery_test_result INTEGER NOT NULL,battery_test_date BIGINT NOT NULL,battery_test_from INTEGER NOT NULL);";
				statement.executeUpdate(table_create);
				// check column
				List<String> column_list = new ArrayList<String>();
				// Reads the column names from the result set metadata and lowercases them so they
				// can be compared with the lowercase literals below.
				ResultSet rs = statement.executeQuery("SELECT * FROM device_information");
				ResultSetMetaData rsmd = rs.getMetaData();
				for(int i = 1;i <= rsmd.getColumnCount();i++)
				{
					column_list.add(rsmd.getColumnName(i).toLowerCase());
				}
				// On a table just created by the statement above, all three columns already exist
				// and none of the ALTERs run.
				if(column_list.contains("battery_test_result") == false)
				{
					// add column
					statement.executeUpdate("ALTER TABLE device_information ADD COLUMN BATTERY_TEST_RESULT INTEGER NOT NULL");
				}
				if(column_list.contains("battery_test_date") == false)
				{
					// add column
					statement.executeUpdate("ALTER TABLE device_information ADD COLUMN BATTERY_TEST_DATE BIGINT NOT NULL");
				}
				if(column_list.contains("battery_test_from") == false)
				{
					// add column
					statement.executeUpdate("ALTER TABLE device_information ADD COLUMN BATTERY_TEST_FROM INTEGER NOT NULL");
				}
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// init BatteryReplacementDateInformation
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS battery_replacement_date_information (id INTEGER IDENTITY PRIMARY KEY,battery_replacement_date BIGINT NOT NULL,battery_replacement_date_from INTEGER NOT NULL,battery_replacement_date_update_time BIGINT NOT NULL,battery_life_month INTEGER NOT NULL);";
				statement.executeUpdate(table_create);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// init EmqAuthentication
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS emq_authentication (id INTEGER IDENTITY PRIMARY KEY,account VARCHAR(256) NOT NULL,password VARCHAR(256) NOT NULL);";
				statement.executeUpdate(table_create);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// init CloudDeviceInformation
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS cloud_device_information (id INTEGER IDENTITY PRIMARY KEY,user_define_device_name VARCHAR(256));";
				statement.executeUpdate(table_create);
				// Seeds one row with an empty device name; initTables is called only on the
				// first-run branch, so this insert runs once per new database.
				String insertSql = "INSERT INTO CLOUD_DEVICE_INFORMATION (USER_DEFINE_DEVICE_NAME)VALUES('');";
				LogUtil.println(LogUtil.LEVEL_INFO, "sql: "+insertSql);
				statement.executeUpdate(insertSql);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
		// UPS recording
		try
		{
			Statement statement = conn.createStatement();
			if(statement != null)
			{
				String table_create = "CREATE TABLE IF NOT EXISTS ups_status_record (id BIGINT IDENTITY PRIMARY KEY,ts BIGINT NOT NULL,tsFormated VARCHAR(256),InSta INTEGER,InVolt FLOAT,InFreq FLOAT,OutSta INTEGER,OutVolt FLOAT,OutFreq FLOAT,OutCur FLOAT,BatSta INTEGER,BatCap FLOAT,BatRun INTEGER,BatVolt FLOAT,BatWar INTEGER,SysSta INTEGER,SysTemp FLOAT,EnvTemp FLOAT,EnvHumi FLOAT,SN VARCHAR(256) NOT NULL,rFV VARCHAR(256),rSN VARCHAR(256),ReDate VARCHAR(256),LP FLOAT,Model VARCHAR(256) NOT NULL,FV VARCHAR(256) NOT NULL,RatPow FLOAT,VoltRat VARCHAR(256),WorFreq VARCHAR(256),upsState INTEGER,Type INTEGER NOT NULL,Event VARCHAR(256),NclOut VARCHAR(256),DevOut INTEGER,PowSour INTEGER,Dev INTEGER NOT NULL,DevLoad FLOAT,BatVoltRat FLOAT,lFV VARCHAR(256),uFV VARCHAR(256),ExtData VARCHAR(256));";
				statement.executeUpdate(table_create);
				statement.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
	}
	
	/**
	 * init data
	 */
	private static void initData(final CloudServiceConfig cloudServiceConfig)
	{
		//init mqtt broker account
		String mqAccount = "";
		// Both values stay empty when the config selects neither variant, and those empty strings
		// are then stored.
		String mqPassword = "";
		if(cloudServiceConfig.isPowerPanel())
		{
			LogUtil.println(LogUtil.LEVEL_INFO, "PPB cloud emq");
			mqAccount = mq_ppb_account;
			mqPassword = mq_ppb_password;
		}
		else if(cloudServiceConfig.isPowerMaster())
		{
			LogUtil.println(LogUtil.LEVEL_INFO, "PMP cloud emq");
			mqAccount = mq_pmp_account;
			mqPassword = mq_pmp_password;
		}
		EmqAuthenticationService emqAuthenticationService = new EmqAuthenticationService();
		EmqAuthentication emqAuthentication = emqAuthenticationService.getAuthentication();
		// No stored row yet: create one with the selected account.
		if(emqAuthentication == null)
		{
			emqAuthentication = new EmqAuthentication();
			emqAuthentication.setAccount(mqAccount);
			emqAuthentication.setPassword(mqPassword);
			emqAuthenticationService.updateAuthentication(emqAuthentication);
		}
		else
		{
			// Case-insensitive comparison, so stored values that differ only in letter case are
			// not rewritten; any other difference updates the row.
			if(emqAuthentication.getAccount().equalsIgnoreCase(mqAccount) == false || emqAuthentication.getPassword().equalsIgnoreCase(mqPassword) == false)
			{
				emqAuthentication.setAccount(mqAccount);
				emqAuthentication.setPassword(mqPassword);
				emqAuthenticationService.updateAuthentication(emqAuthentication);
			}
		}
	}

	/**
	 * Get connection for query . 
	 */
	public static Connection getConnection()
	{
		// Returns null when the connect fails, so callers must check the result before using it.
		Connection connection = null;
		synchronized (lock)
		{
			try
			{
				String un = CryptoUtil.decrypt3des(username);
				String pw = CryptoUtil.decrypt3des(password);
				connection = DriverManager.getConnection(dbUrl, un, pw);
			}
			catch (SQLException e)
			{
				LogUtil.println(e);
			}
		}
		return connection;
	}

	/**
	 * Close connection. 
	 */
	public static void clearConnection(ResultSet rs, Statement statement, Connection connection)
	{
		// Each argument is closed only if non-null, in the order result set, statement,
		// connection; callers can pass null for anything they did not open.
		try
		{
			if(rs != null)
			{
				rs.close();
			}
			if(statement != null)
			{
				statement.close();
			}
			if(connection != null)
			{
				connection.close();
			}
		}
		catch (SQLException e)
		{
			LogUtil.println(e);
		}
	}

	/**
	 * Exact, case-sensitive List.contains match; a null whitelist always yields false.
	 */
	public static boolean checkInputParameterInWhiteList(String inputParameter, List<String> whiteList)
	{
		boolean result = false;
		if(whiteList != null)
		{
			if(whiteList.contains(inputParameter))
			{
				result = true;
			}
		}
		return result;
	}
}

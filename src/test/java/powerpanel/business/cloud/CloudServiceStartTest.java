/*
 * Runs CloudService in a new JVM inside a temporary directory and reads its printed output. The
 * first start must report the database missing and create the tables, one EMQ row, the account and
 * the timer thread. A second JVM in the same directory must report the database file and keep that
 * data. The nested Start main does the work in the child and prints the lines the tests search
 * for, and start launches it. Another test removes two keys from the bundled properties and checks
 * that the service still starts.
 */
package powerpanel.business.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.MemoryDatabaseHelper;
import powerpanel.business.cloud.database.model.CloudPreference;

/**
 * CloudService started in a working directory of its own, twice, each time in a new JVM as a
 * restart of the program would.
 */
class CloudServiceStartTest {

	/** What the started program reports, read by the test from its output. */
	public static class Start {
		public static void main(String[] args) throws Exception {
			// getInstance runs before the connections are opened, so its start-up work is done by
			// the time the tables are read.
			CloudService service = CloudService.getInstance();
			try (Connection file = FileDatabaseHelper.getConnection();
					Connection memory = MemoryDatabaseHelper.getConnection()) {
				ResultSet tables = file.createStatement().executeQuery(
						"SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY TABLE_NAME");
				while (tables.next()) {
					System.out.println("table " + tables.getString(1));
				}
				ResultSet columns = file.createStatement().executeQuery(
						"SELECT PID, EMAIL, PLATFORM FROM cloud_preference UNION ALL SELECT DEVICE_OS, OS_VERSION, 0 FROM device_information");
				columns.close();
				ResultSet emq = file.createStatement().executeQuery("SELECT COUNT(*) FROM emq_authentication");
				emq.next();
				System.out.println("emq rows " + emq.getInt(1));
				// Likewise this only proves that the memory database has this table.
				memory.createStatement().executeQuery("SELECT * FROM emq_active_message").close();
			}
			// With an argument the account is stored; without one, the run only reads back what an
			// earlier run kept.
			if (args.length > 0) {
				CloudPreference preference = new CloudPreference();
				preference.setAccount(args[0]);
				preference.setPassword("pw");
				service.updateCloudPreference(preference);
			}
			System.out.println("account " + service.getCloudPreference().getAccount());
			// A live thread with this name shows that the service's timer has started.
			boolean timer = Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t.getName().equals("Cloud Service Timer"));
			System.out.println("timer " + timer);
		}
	}

	/**
	 * Runs the main of mainClass in a new JVM in dir, with dir before this JVM's class path (so a
	 * cloudConfig.properties there is read first) and this JVM's Java home.
	 */
	static String start(Path dir, Class<?> mainClass, String... args) throws Exception {
		String javaHome = System.getProperty("java.home");
		// Five fixed entries, then the arguments: one argument gives java, -Djava.home, -cp, the
		// path, the class name and that argument.
		String[] command = new String[5 + args.length];
		command[0] = javaHome + File.separator + "bin" + File.separator + "java";
		command[1] = "-Djava.home=" + javaHome;
		command[2] = "-cp";
		command[3] = dir + File.pathSeparator + System.getProperty("java.class.path");
		command[4] = mainClass.getName();
		System.arraycopy(args, 0, command, 5, args.length);
		// Running in dir keeps relative files such as db_cloud inside it. stderr is merged, so a
		// failed assertion shows all the output.
		Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so a child that fills the pipe cannot block forever.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	@Test
	void firstStartCreatesTheDatabaseAndARestartKeepsIt(@TempDir Path dir) throws Exception {
		String first = start(dir, Start.class, "kept@mail.example");
		assertTrue(first.contains("database not exist"), first);
		for (String table : new String[] { "BATTERY_REPLACEMENT_DATE_INFORMATION", "CLOUD_DEVICE_DETAILS_STATUS",
				"CLOUD_DEVICE_INFORMATION", "CLOUD_PREFERENCE", "DEVICE_INFORMATION", "EMQ_AUTHENTICATION",
				"UPS_STATUS_RECORD", "WEBSITE_SETTING" }) {
			// The trailing newline stops a name from matching as the prefix of a longer one.
			assertTrue(first.contains("table " + table + "\n"), table);
		}
		assertTrue(first.contains("emq rows 1"), first);
		assertTrue(first.contains("account kept@mail.example"), first);
		assertTrue(first.contains("timer true"), first);
		assertTrue(Files.isDirectory(dir.resolve("db_cloud")));

		// No argument is given, so the account line can only come from the preference the first
		// run stored.
		String second = start(dir, Start.class);
		assertTrue(second.contains("database file exist"), second);
		assertTrue(second.contains("emq rows 1"), second);
		assertTrue(second.contains("account kept@mail.example"), second);
	}

	@Test
	void aConfigWithoutTheTlsAndEncryptionKeysStillStarts(@TempDir Path dir) throws Exception {
		String config = new String(CloudService.class.getClassLoader().getResourceAsStream("cloudConfig.properties")
				.readAllBytes(), StandardCharsets.UTF_8);
		Files.writeString(dir.resolve("cloudConfig.properties"),
				config.replaceAll("(?m)^(EMQ_TLS_ENABLE|ENCRYPTION_ENABLE)=.*$", ""));
		assertTrue(start(dir, Start.class, "tls.off@mail.example").contains("timer true"));
	}

}

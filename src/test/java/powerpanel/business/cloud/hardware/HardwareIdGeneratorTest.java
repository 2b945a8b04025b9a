/*
 * Checks on Linux that buildHardwareId joins the language code, model, processor ID and machine
 * UUID with underscores.
 */
package powerpanel.business.cloud.hardware;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HardwareIdGeneratorTest {

	@Test
	void hardwareIdJoinsLanguageModelAndThisMachinesIds() {
		assertTrue(OsUtil.isLinux());
		LinuxHardwareIdProvider provider = new LinuxHardwareIdProvider();
		String expected = "11_OLS1000_" + provider.getProcessorId() + "_" + provider.getMachineUuid();
		assertEquals(expected, HardwareIdGenerator.buildHardwareId("11", "OLS1000"));
	}

}

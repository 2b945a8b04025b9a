/*
 * Builds a hardware id by choosing a HardwareIdProvider for the running OS and joining language,
 * model name, processor id and machine UUID with underscores.
 */
package powerpanel.business.cloud.hardware;

public class HardwareIdGenerator {
    public static String buildHardwareId(String language, String modelName) {
        HardwareIdProvider hardwareIdProvider;
        if (OsUtil.isWindows()) {
            hardwareIdProvider = new WindowsHardwareInfo();
        } else if (OsUtil.isLinux()) {
            hardwareIdProvider = new LinuxHardwareIdProvider();
        } else if (OsUtil.isMacOSX()) {
            hardwareIdProvider = new MacHardwareIdProvider();
        } else {
            // Any OS not matched above, including one with no os.name property, takes the Windows
            // provider.
            hardwareIdProvider = new WindowsHardwareInfo();
        }
        return language + "_" + modelName + "_" + hardwareIdProvider.getProcessorId() + "_" + hardwareIdProvider.getMachineUuid();
    }
}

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
            hardwareIdProvider = new WindowsHardwareInfo();
        }
        return new StringBuilder().append(language).append("_").append(modelName).append("_").append(hardwareIdProvider.getProcessorId()).append("_").append(hardwareIdProvider.getMachineUuid()).toString();
    }
}

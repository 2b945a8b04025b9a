/*
 * Supplies macOS hardware identifiers: the hardware UUID taken from system_profiler output and an
 * empty processor id.
 */
package powerpanel.business.cloud.hardware;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MacHardwareIdProvider implements HardwareIdProvider { public MacHardwareIdProvider() {}

    /**
     * Takes the first line that contains "UUID: " after its first character and drops the label,
     * so "      Hardware UUID: ABC" gives "ABC". A line starting with the label is skipped. No
     * match, or a failure (which is logged), leaves "".
     */
    public String getMachineUuid() {
        String command = "system_profiler SPHardwareDataType";
        String machineUuid = "";
        try {
            Process p = Runtime.getRuntime().exec(command);
            if (p != null) {
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String line = "";
                while ((line = br.readLine()) != null)
                {
                    if (line.indexOf("UUID: ") > 0) {
                        machineUuid = line.substring(line.indexOf("UUID: "), line.length()).replace("UUID: ", ""); break;
                    }
                }
                p.waitFor();
                br.close();
                p.destroy();
            }
        } catch (Exception ex) {
            LogUtil.println(ex);
        }

        LogUtil.println(LogUtil.LEVEL_INFO, "get SMBios UUID: " + machineUuid);
        return machineUuid;
    }


    /**
     * Returns "" on every call, still logging the value.
     */
    public String getProcessorId()
    {
        String processorId = "";

        LogUtil.println(LogUtil.LEVEL_INFO, "get Processor id: " + processorId);
        return processorId;
    }
  }

/*
 * Supplies Linux hardware identifiers: the machine UUID from dmidecode output and an empty
 * processor id.
 */
package powerpanel.business.cloud.hardware;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LinuxHardwareIdProvider implements HardwareIdProvider {
    public LinuxHardwareIdProvider() {}



    /**
     * Keeps only the first output line, trimmed; no output gives "", and a process that cannot
     * start is logged and also leaves "". The result is logged at info level either way.
     */
    public String getMachineUuid()
    {
      String command = "dmidecode -s system-uuid";
      String machineUuid = "";
      try {
        Process p = Runtime.getRuntime().exec(command);
        if (p != null) {
          BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
          String line = br.readLine();
          machineUuid = line == null ? "" : line.trim();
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

/*
 * Reads hardware identifiers on Windows by running wmic commands and parsing their text output.
 * Both methods follow the same steps: start the process, skip the header and blank lines, take the
 * first trimmed value, and return an empty string when nothing is read or an IOException occurs.
 */
package powerpanel.business.cloud.hardware;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WindowsHardwareInfo implements HardwareIdProvider
{
	/**
	 * Get SMBios UUID
	 */
	@Override
	public String getMachineUuid()
	{
		String machineUuid = "";
		String result;
		try
		{
			Process process = Runtime.getRuntime().exec("wmic path win32_computersystemproduct get uuid");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// skip the header line and blank lines, take the first value
			while((result = bufferedReader.readLine()) != null)
			{
				// Any line containing the header text is skipped along with blank lines; the first
				// remaining line wins, and later lines are never read.
				if(result.contains("UUID") || result.trim().isEmpty())
					continue;
				machineUuid = result.trim();
				break;
			}
			bufferedReader.close();
			// The process is destroyed right after the first value is read, without waiting for it
			// to exit.
			process.destroy();
		}
		catch (IOException e)
		{
			LogUtil.println(e);
		}
		LogUtil.println(LogUtil.LEVEL_INFO, "get SMBios UUID: "+machineUuid);
		return machineUuid;
	}

	/**
	 * get Processor ID
	 */
	@Override
	public String getProcessorId()
	{
		String processorId = "";
		String result;
		try
		{
			Process process = Runtime.getRuntime().exec("wmic path win32_processor get processorid");
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// skip the header line and blank lines, take the first value
			while((result = bufferedReader.readLine()) != null)
			{
				// Same parsing as getMachineUuid; on machines reporting several processors, only
				// the first processor's ID is returned.
				if(result.contains("ProcessorId") || result.trim().isEmpty())
					continue;
				processorId = result.trim();
				break;
			}
			bufferedReader.close();
			process.destroy();
		}
		catch (IOException e)
		{
			LogUtil.println(e);
		}
		LogUtil.println(LogUtil.LEVEL_INFO, "get Processor id: "+processorId);
		return processorId;
	}
}

/*
 * Contract for OS-specific sources of the machine UUID and processor id.
 */
package powerpanel.business.cloud.hardware;

public interface HardwareIdProvider
{
  String getMachineUuid();

  String getProcessorId();
}

package powerpanel.business.cloud.hardware;

public abstract interface HardwareIdProvider
{
  public abstract String getMachineUuid();

  public abstract String getProcessorId();
}

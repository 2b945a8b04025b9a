/*
 * Runs an end-to-end cloud sign-in as a standalone program. It prepares storage, saves an account
 * preference and a device record, logs in to the cloud website, syncs the device name and prints
 * the stored name. runDemo fixes the order: createCloudConfig supplies the hosts, initDatabase
 * opens the file and memory stores, the two setup methods write through their services, and only
 * then does a CloudWebsiteClient log in and sync. sendHello is a separate path that builds its own
 * config and pushes a device name with no storage setup.
 */
package powerpanel.business.cloud.demo;

import powerpanel.business.cloud.CloudServiceConfig;
import powerpanel.business.cloud.database.FileDatabaseHelper;
import powerpanel.business.cloud.database.MemoryDatabaseHelper;
import powerpanel.business.cloud.database.model.CloudDeviceInfo;
import powerpanel.business.cloud.database.model.CloudPreference;
import powerpanel.business.cloud.database.model.DeviceInformation;
import powerpanel.business.cloud.database.service.CloudDeviceInformationService;
import powerpanel.business.cloud.database.service.CloudPreferenceService;
import powerpanel.business.cloud.database.service.DeviceInformationService;
import powerpanel.business.cloud.website.CloudWebsiteClient;

public class CloudServiceDemo {

    private static int version = 2;

    private CloudServiceConfig config;

    private static final String ACCOUNT_EMAIL = "demo.user@mail.example";

    private static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    public CloudServiceDemo() {

    }

    /**
     * The file-backed store is initialised from the config and the memory store without one;
     * runDemo calls this before any service writes.
     */
    private void initDatabase(CloudServiceConfig config) {
        FileDatabaseHelper.initDatabase(config);
        MemoryDatabaseHelper.initDatabase();
    }

    /**
     * Fills a device record with model, serial number and firmware version and hands it to
     * DeviceInformationService to store.
     */
    private void setupDeviceInfo() {
        DeviceInformationService deviceInformationService = new DeviceInformationService();
        DeviceInformation deviceInformation = new DeviceInformation();
        deviceInformation.setModelName("OLS1000");
        deviceInformation.setSerialNumber("11_OLS1000_0F8BFBFF000306C3_41594D56-79A0-8A8C-8272-C1483532F8DF");
        deviceInformation.setFirmwareVersion("1.0");
        deviceInformationService.setDeviceInformation(deviceInformation);
    }

    /**
     * Builds a preference with the demo account, cloud enabled and policy agreed, and stores it
     * through the service's encrypting setter.
     */
    private void setupCloudPreference() {
        CloudPreferenceService cloudPreferenceService = new CloudPreferenceService();

        CloudPreference cloudPreference = new CloudPreference();
        cloudPreference.setAccount(ACCOUNT_EMAIL);
        cloudPreference.setPassword(PASSWORD);
        cloudPreference.setCloudEnable(true);
        cloudPreference.setAgreePolicy(true);

        cloudPreferenceService.setCloudPreferenceWithEncryption(cloudPreference);
    }

    /**
     * Each call returns a new config that points the auth and device endpoints at the same host.
     */
    public static CloudServiceConfig createCloudConfig() {
        
            CloudServiceConfig config = new CloudServiceConfig();
            config.setAuthHost("iot.service.example");
            config.setDeviceHost("iot.service.example");
            return config;
        
    }

    /**
     * Creates a client with a null first argument and a fresh config and sends a device name,
     * without initialising any database first.
     */
    public static void sendHello() {
        CloudServiceConfig config = createCloudConfig();
        CloudWebsiteClient client = new CloudWebsiteClient(null, config);
        client.updateDeviceName("hello");
    }

    public static void main(String[] args) {
        runDemo();
    }

    /**
     * The setup steps run before the client is created, so the stored preference and device record
     * exist by the time loginWebsite and syncCloudDeviceName run.
     */
    public static void runDemo() {
        CloudServiceConfig config = createCloudConfig();
        CloudServiceDemo demo = new CloudServiceDemo();

        demo.initDatabase(config);
        demo.setupCloudPreference();
        demo.setupDeviceInfo();

        CloudWebsiteClient client = new CloudWebsiteClient(null, config);
        client.loginWebsite();
        client.syncCloudDeviceName();

        // After the sync, the cloud device info is read back through its own service and its
        // device name is printed.
        CloudDeviceInformationService cloudDeviceInformationService = new CloudDeviceInformationService();
        CloudDeviceInfo cloudDeviceInfo = cloudDeviceInformationService.getCloudDeviceInfo();
        System.out.println("cloud device name: " + cloudDeviceInfo.getDeviceName());
    }
}

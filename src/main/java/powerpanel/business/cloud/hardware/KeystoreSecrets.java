/*
 * Holds a debug flag and the password TrustStoreHttpClientFactory uses to open the JRE cacerts
 * keystore.
 */
package powerpanel.business.cloud.hardware;

public class KeystoreSecrets
{
  public static final boolean ENABLE_DEBUG = false;


  public static final String getKeystorePassword()
  {
    return "KEYSTORE_PASSWORD_PLACEHOLDER";
  }
}

/*
 * Builds an Apache HttpClient whose TLS 1.2 context trusts the certificates in the running JRE's
 * cacerts keystore. The keystore is opened with the password from KeystoreSecrets and cached in a
 * static field after its first successful load. If it cannot be loaded, the client gets a trust
 * manager that rejects every certificate, so HTTPS handshakes fail. Setup exceptions are logged
 * and leave createHttpClient returning null.
 */
package powerpanel.business.cloud.hardware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;

public class TrustStoreHttpClientFactory {
  /**
   * Set only on a successful load, so a failed load is attempted again on the next call.
   */
  private static KeyStore cachedKeyStore = null;


  /**
   * Callers must handle null, which results when TLSv1.2 is unavailable or the trust manager
   * factory rejects the keystore. The request config carries no custom settings, so the builder's
   * defaults apply.
   */
  public static HttpClient createHttpClient() {

        HttpClient httpclient = null;
        RequestConfig.Builder requestBuilder = RequestConfig.custom();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");

            KeyStore ks = loadCaCertsKeyStore();
            TrustManager[] trustManagers = null;
            if (ks == null) {
                // Without a trust store, reject every certificate
                X509TrustManager emptyTm = new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        throw new CertificateException();
                    }
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        throw new CertificateException();
                    }
                    // An empty issuer list means the empty trust manager names no acceptable
                    // certificate authority.
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                };
                trustManagers = new TrustManager[] {emptyTm};
            } else {
                // Uses the platform's default trust algorithm over the loaded keystore.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(ks);
                trustManagers = tmf.getTrustManagers();
            }

            // The trust managers chosen above go in; a null key manager list leaves the client key
            // choice to the provider's default.
            sslContext.init(null, trustManagers, new SecureRandom());

            HttpClientBuilder clientBuilder = HttpClientBuilder.create();
            clientBuilder.setDefaultRequestConfig(requestBuilder.build());
            clientBuilder.setSSLContext(sslContext);

            httpclient = clientBuilder.build();
        } catch (KeyManagementException ex) {
            LogUtil.println(ex);
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.println(ex);
        } catch (KeyStoreException ex) {
            LogUtil.println(ex);
        }
        return httpclient;
    }


    /**
     * Resolves java.home/lib/security/cacerts and loads it as a JKS store. A wrong password or
     * unreadable file surfaces as IOException, which is logged and returns null. The stream is
     * closed in finally on every path.
     */
    private static KeyStore loadCaCertsKeyStore() {
        if (cachedKeyStore != null) {
            return cachedKeyStore;
        }

        FileInputStream caCertsIn = null;
        StreamCloser streamCloser = new StreamCloser();
        try {
            String keyStorePwd = KeystoreSecrets.getKeystorePassword();
            String separator = File.separator;
            String filePath = System.getProperty("java.home") + separator;
            String path = filePath + "lib" + separator + "security" + separator + "cacerts";

            // Goes through LogUtil's one-argument println, so it is logged at TRACE, which maps to
            // JUL INFO.
            LogUtil.println("CACERTS PATH : " + path);
            KeyStore result = KeyStore.getInstance("JKS");

            caCertsIn = new FileInputStream(path);
            result.load(caCertsIn, keyStorePwd.toCharArray());
            cachedKeyStore = result;
            return result;
        } catch (IOException ex) {
            LogUtil.println(ex);
            return null;
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.println(ex);
            return null;
        } catch (KeyStoreException ex) {
            LogUtil.println(ex);
            return null;
        } catch (CertificateException ex) {
            LogUtil.println(ex);
            return null;
        } finally {
            streamCloser.cleanUp(caCertsIn);
        }
    }
 }

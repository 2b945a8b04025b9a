/*
 * Classifies the running OS from the os.name property: Windows and Linux by name prefix, macOS by
 * substring. Each check returns false when the property is missing, so at most one matches.
 */
package powerpanel.business.cloud.hardware;

public class OsUtil {
  public static boolean isLinux() {
        String osName = System.getProperty("os.name");
        if (osName != null) {
            return osName.startsWith("Linux");
        }
        return false;
    }


    public static boolean isWindows()
    {
        String osName = System.getProperty("os.name");
        if (osName != null) {
            return osName.startsWith("Windows");
        }
        return false;
    }


    public static boolean isMacOSX()
    {
        String osName = System.getProperty("os.name");
        if (osName != null) {
            return osName.contains("Mac OS X");
        }
        return false;
    }
  }

/*
 * Wraps java.util.logging behind integer levels. Each message is mapped to a JUL level, stripped
 * of line breaks and sent to one logger named after this class, and exceptions raised while
 * logging are swallowed. init can load ./jul.properties into the LogManager. getCallingClass finds
 * the class that called into LogUtil by reading the call stack through a SecurityManager subclass;
 * that probe is created at most once and then reused.
 */
package powerpanel.business.cloud.hardware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class LogUtil {
    private static final boolean DEBUG_ENABLED = false;


    private static final String JUL_PROPERTIES_PATH = "./jul.properties";

    public static final int LEVEL_NONE = 0;

    public static final int LEVEL_TRACE = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_WRONG = 4;

    public static int level = LEVEL_TRACE;




  public static void println(String content)
  {
      println(LEVEL_TRACE, content);
  }


    /**
     * A null ex throws NullPointerException here, outside the guarded logMessage; a null message
     * is logged as the text "null" through sanitizeLogStr.
     */
    public static void println(Exception ex)
    {
        println(LEVEL_WRONG, ex.getLocalizedMessage());
    }


    public static void println(Throwable th)
    {
        println(LEVEL_WRONG, th.getLocalizedMessage());
    }


    public static void println(int logMessageLevel, String logMessageContent)
    {
        logMessage(logMessageLevel, logMessageContent);
    }

    /**
     * TRACE and INFO both map to INFO and NONE to ALL; a value outside 0-4 keeps Level.OFF.
     * Passing the text as the {0} parameter keeps braces or quotes in it from being read as a
     * MessageFormat pattern.
     */
    private static void logMessage(int logMessageLevel, String logMessageContent)
    {
         try
         {
           Level level = Level.OFF;
           Logger logger = Logger.getLogger(LogUtil.class.getName());

           switch (logMessageLevel) {
             case LEVEL_NONE:
               level = Level.ALL;
               break;
             case LEVEL_TRACE:
               level = Level.INFO;
               break;
             case LEVEL_INFO:
               level = Level.INFO;
               break;
             case LEVEL_WARNING:
               level = Level.WARNING;
               break;
             case LEVEL_WRONG:
               level = Level.SEVERE;
               break;
           }

           logger.log(level, "{0}", sanitizeLogStr(logMessageContent));
         }
         catch (Exception ignored) {}
    }

    /**
     * The path is relative to the working directory; when the file is absent, JUL keeps its
     * current configuration.
     */
    public static void init() {
        File logPropertyFile = new File(JUL_PROPERTIES_PATH);

        if (logPropertyFile.exists())
            loadProperty(logPropertyFile);
    }


    /**
     * Reinitialises the LogManager properties from the file; security and I/O errors are ignored,
     * and the stream is closed in finally on every path.
     */
    public static void loadProperty(File logPropertyFile)
    {
      FileInputStream fis = null;
      StreamCloser streamCloser = new StreamCloser();
      try {
        fis = new FileInputStream(logPropertyFile.getAbsolutePath());
        LogManager logManager = LogManager.getLogManager();
        logManager.readConfiguration(fis);
      }
      catch (SecurityException ex) {
      }
      catch (FileNotFoundException ex)
      {
      }
      catch (IOException ex)
      {
      } finally {
        streamCloser.cleanUp(fis);
      }
    }


    // Strips line breaks (raw and URL-encoded) to prevent log forging
    public static String sanitizeLogStr(String logStr)
    {
        // NFKC-normalises first, then removes each token in turn, e.g. "a%0d%0ab\n" becomes "ab";
        // a null input becomes the text "null" through String.valueOf.
        List<String> invalidStrList = new ArrayList<String>();
        invalidStrList.add("\r");
        invalidStrList.add("\n");
        invalidStrList.add("%0d");
        invalidStrList.add("%0a");

        String result = Normalizer.normalize(String.valueOf(logStr), Normalizer.Form.NFKC);
        for (String invalidStr : invalidStrList)
        {
        	result = result.replace(invalidStr, "");
        }

        return result;
    }





    /**
     * Marks that creating the probe was already tried, so a failed attempt is not repeated.
     */
    private static boolean securityProbeInitialized = false;

    private static CallerStackProbe cachedSecurityProbe;

    /**
     * Constructing a SecurityManager throws SecurityException when an installed security manager
     * forbids it; that case gives null.
     */
    private static CallerStackProbe newSecurityProbe()
    {
        try
        {
            return new CallerStackProbe();
        }
        catch (SecurityException ex)
        {
            return null;
        }
    }

    /**
     * Returns the cached probe, or null after a failed attempt; otherwise makes the single attempt
     * and records it.
     */
    private static CallerStackProbe getSecurityProbe()
    {
        if (cachedSecurityProbe != null)
        {
            return cachedSecurityProbe;
        }
        if (securityProbeInitialized)
        {
            return null;
        }
        cachedSecurityProbe = newSecurityProbe();
        securityProbeInitialized = true;
        return cachedSecurityProbe;
    }

    // Exposes the protected call stack of SecurityManager
    private static final class CallerStackProbe extends SecurityManager
    {
        /**
         * Overrides only to make the protected stack available to LogUtil; index 0 is the most
         * recent frame.
         */
        protected Class[] getClassContext()
        {
            return super.getClassContext();
        }
    }


    /**
     * Scans from the oldest frame toward index 0 and stops at the first LogUtil frame, returning
     * the class just older. For a stack of probe, LogUtil, Caller, Main, i runs 3, 2, 1, stops at
     * LogUtil and returns Caller. Without a probe the answer is LogUtil itself.
     */
    public static Class<?> getCallingClass()
    {
        CallerStackProbe securityProbe = getSecurityProbe();
        if (securityProbe == null)
        {
            return LogUtil.class;
        }

        Class[] stack = securityProbe.getClassContext();

        String simpleClassName = LogUtil.class.getName();
        Class<?> result = LogUtil.class;
        if (stack != null)
        {
            int i = stack.length - 1;
            for (; (i > 0) && (!simpleClassName.equals(stack[i].getName())); i--)
            {
            }

            result = stack[(i + 1)];
        }
        return result;
    }
}

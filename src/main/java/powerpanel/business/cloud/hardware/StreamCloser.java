/*
 * Closes I/O objects without throwing, so callers can call it from finally blocks. Each overload
 * ignores null, closes the object and logs an IOException through LogUtil. Java overload
 * resolution picks the most specific type, so a FileInputStream argument reaches the
 * FileInputStream overload rather than the InputStream one. Setting the parameter to null in
 * finally changes only this method's copy, so the caller still holds the closed object and must
 * not use it again.
 */
package powerpanel.business.cloud.hardware;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.ZipInputStream;

public class StreamCloser {
    /**
     * A null reader is skipped; a close failure is logged at LogUtil's error level.
     */
    public void cleanUp(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                br = null;
            }
        }
    }

    public void cleanUp(BufferedInputStream bis) {
        if (bis != null) {
            try {
                bis.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                bis = null;
            }
        }
    }

    public void cleanUp(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                fis = null;
            }
        }
    }

    public void cleanUp(FileReader fr) {
        if (fr != null) {
            try {
                fr.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                fr = null;
            }
        }
    }

    /**
     * Covers input streams with no more specific overload, such as one from
     * Process.getInputStream().
     */
    public void cleanUp(InputStream is) {
        if (is != null) {
            try {
                is.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                is = null;
            }
        }
    }

    public void cleanUp(InputStreamReader isr) {
        if (isr != null) {
            try {
                isr.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                isr = null;
            }
        }
    }

    public void cleanUp(BufferedOutputStream bos) {
        if (bos != null) {
            try {
                bos.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                bos = null;
            }
        }
    }

    /**
     * Flushes before closing so buffered characters reach the file; a failure in either call is
     * logged.
     */
    public void cleanUp(FileWriter fw) {
        if (fw != null) {
            try {
                fw.flush();
                fw.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                fw = null;
            }
        }
    }

    public void cleanUp(FileOutputStream fos) {
        if (fos != null) {
            try {
                fos.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                fos = null;
            }
        }
    }

    public void cleanUp(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                os = null;
            }
        }
    }

    public void cleanUp(OutputStreamWriter osw) {
        if (osw != null) {
            try {
                osw.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                osw = null;
            }
        }
    }

    /**
     * Closing a ZipInputStream also closes the stream it wraps.
     */
    public void cleanUp(ZipInputStream zis) {
        if (zis != null) {
            try {
                zis.close();
            }
            catch (IOException ex) {
                LogUtil.println(ex);
            } finally {
                zis = null;
            }
        }
    }

    /**
     * PrintWriter records errors instead of throwing IOException, so a catch of IOException here
     * would not compile; Exception is caught instead.
     */
    public void cleanUp(PrintWriter pw) {
        if (pw != null) {
            try {
                pw.flush();
                pw.close();
            }
            catch (Exception ex) {
                LogUtil.println(ex);
            } finally {
                pw = null;
            }
        }
    }
}

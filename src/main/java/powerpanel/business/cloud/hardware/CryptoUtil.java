/*
 * Provides Triple-DES CBC encryption and decryption with hex text, MD5 and HMAC-SHA512 digests as
 * uppercase hex, and Base64 encoding. encrypt3des and decrypt3des build the cipher from the same
 * key and IV sources, so one reverses the other. byte2hex and hex2byte are the text form carried
 * between them. Expected crypto failures are logged through LogUtil and turned into a null result.
 */
package powerpanel.business.cloud.hardware;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String DESEDE_ALGORITHM = "DESede";
    private static final String DESEDE_CBC_TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    /**
     * DESedeKeySpec uses the first 24 default-charset bytes of this string; fewer than 24 make it
     * throw InvalidKeyException, which callers log before returning null.
     */
    private static final String getKeySource() {
        return "REPLACE_WITH_24_BYTE_KEY";
    }


    /**
     * DESede in CBC mode needs an 8-byte IV, else cipher.init throws
     * InvalidAlgorithmParameterException. Both cipher methods must share this IV and the key, or
     * decryption fails or yields wrong bytes.
     */
    private static final String getIvSource()
    {
      return String.valueOf((char) 80) + "pBePP" + String.valueOf((char) 66) + "E";
    }


  /**
   * PKCS5 padding rounds up to the next 8-byte block: 5 input bytes give 8 cipher bytes (16 hex
   * characters), and exactly 8 give 16 bytes (32 characters). A null plainText throws
   * NullPointerException, which no catch here handles.
   */
  public static String encrypt3des(String plainText)
  {
        String result = null;
        try {
            SecureRandom sr = new SecureRandom();

            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(getKeySource().getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DESEDE_ALGORITHM);
            SecretKey key = keyFactory.generateSecret(deSedeKeySpec);

            IvParameterSpec iParamSpec = new IvParameterSpec(getIvSource().getBytes());
            Cipher cipher = Cipher.getInstance(DESEDE_CBC_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iParamSpec, sr);

            result = byte2hex(cipher.doFinal(plainText.getBytes()));
        } catch (InvalidKeyException ex) {
            LogUtil.println(ex);
        } catch (InvalidAlgorithmParameterException ex) {
            LogUtil.println(ex);
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.println(ex);
        } catch (NoSuchPaddingException ex) {
            LogUtil.println(ex);
        } catch (IllegalBlockSizeException ex) {
            LogUtil.println(ex);
        } catch (BadPaddingException ex) {
            LogUtil.println(ex);
        } catch (InvalidKeySpecException ex) {
            LogUtil.println(ex);
        }
        return result;
    }


        /**
         * Turns hex into bytes, decrypts and decodes with the default charset, so a round trip is
         * exact only under the same charset on both sides. Odd-length hex throws an uncaught
         * IllegalArgumentException from hex2byte. A byte count not a multiple of 8, or bad
         * padding, is logged and gives null.
         */
        public static String decrypt3des(String cipherText) {
        String result = null;
        try {
            SecureRandom sr = new SecureRandom();

            DESedeKeySpec deSedeKeySpec = new DESedeKeySpec(getKeySource().getBytes());

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DESEDE_ALGORITHM);
            SecretKey key = keyFactory.generateSecret(deSedeKeySpec);

            IvParameterSpec iParamSpec = new IvParameterSpec(getIvSource().getBytes());
            Cipher cipher = Cipher.getInstance(DESEDE_CBC_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iParamSpec, sr);

            byte[] encryptedPlainText = hex2byte(cipherText.getBytes());

            result = new String(cipher.doFinal(encryptedPlainText));
        } catch (InvalidKeyException ex) {
            LogUtil.println(ex);
        } catch (InvalidAlgorithmParameterException ex) {
            LogUtil.println(ex);
        } catch (NoSuchAlgorithmException ex) {
            LogUtil.println(ex);
        } catch (NoSuchPaddingException ex) {
            LogUtil.println(ex);
        } catch (IllegalBlockSizeException ex) {
            LogUtil.println(ex);
        } catch (BadPaddingException ex) {
            LogUtil.println(ex);
        } catch (InvalidKeySpecException ex) {
            LogUtil.println(ex);
        }
        return result;
    }


    /**
     * Masking with 0xFF maps negative bytes to 0-255, and single digits get a leading zero. Byte
     * -1 gives "ff" and byte 10 gives "a", then "0a", so {10, -1} becomes "0AFF" after
     * uppercasing; an empty array gives "".
     */
    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String stmp = "";
        for (int n=0; n<b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0xFF));
            sb.append((stmp.length()==1)? "0"+stmp : stmp);
        }
        return sb.toString().toUpperCase();
    }


    /**
     * Packs each pair of ASCII hex characters into one byte as high nibble times 16 plus low: "0A"
     * gives 0*16+10 = 10. A non-hex character makes Character.digit return -1, which is summed in
     * without an error.
     */
    public static byte[] hex2byte(byte[] b) {
      if ((b.length % 2) != 0)
            throw new IllegalArgumentException("length must be multiple of 2");
        byte[] b2 = new byte[b.length/2];
        for (int n=0; n<b.length; n+=2) {
            b2[(n/2)] = (byte) ((Character.digit((char) b[n], 16) << 4) + Character.digit((char) b[(n + 1)], 16));
        }
        return b2;
    }

    /**
     * Hashes UTF-8 bytes, so a success gives a 16-byte digest as 32 uppercase hex characters; any
     * failure, including a null text, is logged and returns null.
     */
    public static String md5Hex(String text) {
        try {
            MessageDigest md5Hasher = MessageDigest.getInstance("MD5");
            md5Hasher.reset();
            byte[] digest = md5Hasher.digest(text.getBytes(StandardCharsets.UTF_8));

            return byte2hex(digest);
        } catch (Exception ex) {
            LogUtil.println(ex);
        }
        return null;
    }


    /**
     * Unlike md5Hex, the key and value use the default charset. The 64-byte MAC becomes 128 hex
     * characters; an empty key makes SecretKeySpec throw IllegalArgumentException, logged like any
     * failure, giving null.
     */
    public static String hmacSha512Hex(String value, String key) {
        try {
            String algorithm = "HmacSHA512";
            Mac sha512_HMAC = Mac.getInstance(algorithm);

            // Compute key for HMAC
            Key secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            sha512_HMAC.init(secretKey);

            byte[] digest = sha512_HMAC.doFinal(value.getBytes());
            return byte2hex(digest);
        } catch (Exception ex) {
            LogUtil.println(ex);
        }
        return null;
    }


    /**
     * Standard Base64 with padding over UTF-8 bytes, e.g. "abc" becomes "YWJj"; a null input is
     * logged and returns null.
     */
    public static String base64Encode(String plainText) {
        try {
            return Base64.getEncoder().encodeToString(plainText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            LogUtil.println(ex);
        }
        return null;
    }
  }

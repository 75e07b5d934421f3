/*
 * Turns a string into the MD5 digest of its UTF-8 bytes, written as 32 hex characters.
 * FileNameUtil, Digest and its subclasses all hash through the one-argument form, which gives
 * lowercase hex.
 */
package frame.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串的MD5摘要, 以十六进制文本给出
 */
public class HashUtils {

    public static String hash(String text) {
        return hash(text, false);
    }

    /**
     * @param upperCase true时十六进制字母用大写
     */
    public static String hash(String text, boolean upperCase) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // MD5 always yields 16 bytes, so the result is always 32 characters. A null text
            // throws a NullPointerException.
            byte[] bytes = md.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // b & 0xff turns a negative byte into 0 to 255, and %02x pads with a zero: a byte
                // of -1 becomes "ff" and a byte of 10 becomes "0a".
                hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5 and UTF-8, so these checked exceptions are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

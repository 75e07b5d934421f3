/*
 * Offers HashUtils.hash under the name digest: digest(text) gives the same lowercase hex MD5.
 */
package frame.util;

/**
 * 即 HashUtils, 以 digest 为名
 */
public class Digest extends HashUtils {

    public static String digest(String text) {
        return hash(text);
    }
}

package frame.util;

/**
 * 即 HashUtils
 */
public class Digests extends HashUtils {
}

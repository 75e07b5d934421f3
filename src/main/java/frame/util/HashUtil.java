package frame.util;

/**
 * 即 Digest
 */
public class HashUtil extends Digest {
}

/*
 * Returns its argument unchanged, null included, and the private constructor means decode can only
 * be called statically.
 */
package cn.pelderix.meetoftuhao;

/**
 * The app's hidden-string decoder. Nothing is decoded here: it hands its argument back as it is.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }
}

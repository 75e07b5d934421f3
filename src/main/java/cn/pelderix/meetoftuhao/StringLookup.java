/*
 * Every static lookup here returns its argument unchanged, so null or any string comes back
 * exactly as passed. BaseWithRedActivity builds its broadcast filter through get, and the private
 * constructor means the class can only be used statically.
 */
package cn.pelderix.meetoftuhao;

/**
 * The app's hidden-string lookups. Nothing is decoded here: each lookup hands its argument back as it is.
 */
public final class StringLookup {

    private StringLookup() {
    }

    public static String get(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }

    public static String lookup(String value) {
        return value;
    }

    public static String a(String value) {
        return value;
    }

    public static String resolve(String value) {
        return value;
    }
}

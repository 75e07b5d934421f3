/*
 * Holds event parameter keys and groups of channel strings, each resolved through StringLookup
 * when the class is first loaded. The arrays are final only as references and are public, so any
 * code can overwrite an element and every later reader sees the change.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringLookup;

/**
 * 事件参数
 */
public class EventKeys {
    /**
     * Lower-case-lettered keys; each is a separate lookup call, so two keys are equal only if
     * their lookups return equal strings.
     */
    public static final String keyB = StringLookup.lookup("");
    public static final String keyC = StringLookup.lookup("");
    public static final String keyD = StringLookup.lookup("");
    public static final String keyF = StringLookup.lookup("");
    public static final String keyG = StringLookup.lookup("");
    public static final String keyH = StringLookup.lookup("");
    public static final String keyJ = StringLookup.lookup("");
    public static final String keyK = StringLookup.lookup("");
    public static final String keyL = StringLookup.lookup("");
    public static final String keyN = StringLookup.lookup("");
    public static final String keyO = StringLookup.lookup("");
    public static final String keyP = StringLookup.lookup("");
    public static final String keyR = StringLookup.lookup("");
    public static final String keyS = StringLookup.lookup("");
    public static final String keyT = StringLookup.lookup("");
    public static final String keyV = StringLookup.lookup("");
    public static final String keyW = StringLookup.lookup("");
    public static final String keyX = StringLookup.lookup("");
    public static final String keyZ = StringLookup.lookup("");

    /**
     * Upper-case-lettered keys, resolved the same way as the lower-case group.
     */
    public static final String keyUpperA = StringLookup.lookup("");
    public static final String keyUpperB = StringLookup.lookup("");
    public static final String keyUpperD = StringLookup.lookup("");
    public static final String keyUpperE = StringLookup.lookup("");
    public static final String keyUpperF = StringLookup.lookup("");
    public static final String keyUpperH = StringLookup.lookup("");
    public static final String keyUpperI = StringLookup.lookup("");
    public static final String keyUpperJ = StringLookup.lookup("");
    public static final String keyUpperK = StringLookup.lookup("");
    public static final String keyUpperL = StringLookup.lookup("");
    public static final String keyUpperM = StringLookup.lookup("");
    public static final String keyUpperN = StringLookup.lookup("");
    public static final String keyUpperO = StringLookup.lookup("");

    /**
     * Five entries, kept apart from firstEventChannels, which holds none.
     */
    public static final String[] firstEventDefaultChannels = {StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")};
    /**
     * Empty array, so a loop or membership check over it finds nothing.
     */
    public static final String[] firstEventChannels = {};
    /**
     * Four entries, with a separate twelve-entry alternative group on the next line.
     */
    public static final String[] secondEventChannels = {StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")};
    public static final String[] secondEventAltChannels = {StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")};
    /**
     * Four entries, with a separate eleven-entry alternative group on the next line.
     */
    public static final String[] thirdEventChannels = {StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")};
    public static final String[] thirdEventAltChannels = {StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup(""), StringLookup.lookup("")};
    /**
     * Two entries.
     */
    public static final String[] fourthEventChannels = {StringLookup.lookup(""), StringLookup.lookup("")};

    /**
     * The fifth and sixth groups hold two entries each.
     */
    public static final String[] fifthEventChannels = {StringLookup.lookup(""), StringLookup.lookup("")};
    public static final String[] sixthEventChannels = {StringLookup.lookup(""), StringLookup.lookup("")};
}

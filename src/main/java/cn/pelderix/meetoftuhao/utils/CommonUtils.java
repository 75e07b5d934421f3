package cn.pelderix.meetoftuhao.utils;

/**
 * The name some screens use for AppUtils2: dpToPx, formatNumber, normalizeUrl
 * and the other helpers live there.
 */
public class CommonUtils extends AppUtils2 {
}

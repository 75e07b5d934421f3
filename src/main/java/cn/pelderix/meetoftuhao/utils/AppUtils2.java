/*
 * Static Android helpers with no instance state: checking input against looked-up patterns,
 * building a display name, stopping list flings by reflection, throttling by time, formatting and
 * parsing numbers, dates and JSON, checking amounts against the current user's limits, sizing
 * views, and reading device and network state. The shared mutable state is the throttle clock and
 * the two reflection handles, which every stopListFling call overwrites. Several short methods at
 * the end only delegate to the ones above them.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_AbsListView;
import cn.pelderix.meetoftuhao.module.base.view.internal.PLA_ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils2 {
    /**
     * Both stopListFling overloads reassign these on every call, so after a call they hold the
     * handles for whichever list type was handled last.
     */
    private static Field flingRunnableField = null;
    private static Method flingMethod = null;

    /**
     * Time in milliseconds of the last call to isIntervalElapsed that returned true. It is shared
     * by every caller, so a pass by one caller restarts the window for all. Starting at 0 makes
     * the first call pass for any interval smaller than the current epoch time.
     */
    static long lastTime = 0L;

    public static boolean isPhoneNumber(String phoneNumber) {
        // The pattern is compiled on every call, and matches() needs the whole input to match, not
        // just part of it. A null input throws NullPointerException from matcher().
        Pattern p = Pattern.compile(StringLookup.lookup(""));
        java.util.regex.Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static boolean isIdCard(String idcard) {
        Pattern p = Pattern.compile(StringLookup.lookup(""));
        java.util.regex.Matcher m = p.matcher(idcard);
        return m.matches();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(StringLookup.lookup(""));
    }

    public static String buildDisplayName(String firstName, String lastName) {
        // Exactly one trailing character is dropped, whatever the length of the suffix that
        // matched.
        if (firstName.endsWith(StringLookup.lookup("")) || firstName.endsWith(StringLookup.lookup(""))) {
            firstName = firstName.substring(0, firstName.length() - 1);
        }
        // Whichever prefix matches, firstName must have at least two characters here, or three for
        // the last prefix, or substring throws StringIndexOutOfBoundsException.
        if (firstName.startsWith(StringLookup.lookup("")) || firstName.startsWith(StringLookup.lookup("")) ||
                firstName.startsWith(StringLookup.lookup("")) || firstName.startsWith(StringLookup.lookup(""))) {
            firstName = firstName.substring(0, 2);
        } else if (firstName.startsWith(StringLookup.lookup(""))) {
            firstName = firstName.substring(0, 3);
        }
        if (lastName.endsWith(StringLookup.lookup(""))) {
            lastName = lastName.substring(0, lastName.length() - 1);
        }

        // Example: firstName "AB" and lastName "CDEFGH" give "AB" + "CDEF" = "ABCDEF". When the
        // two are equal, only the four-character cut applies and no prefix is added.
        if (firstName.equals(lastName)) {
            if (lastName.length() > 4) {
                lastName = lastName.substring(0, 4);
            }
        } else {
            if (lastName.length() > 4) {
                lastName = lastName.substring(0, 4);
            }
            lastName = firstName + lastName;
        }
        return lastName;
    }

    public static void stopListFling(ListView lv) {
        try {
            // The private field and its no-argument method are looked up again on each call. Any
            // failure, such as a field this platform lacks, sets flingMethod to null and makes the
            // call do nothing.
            flingRunnableField = android.widget.AbsListView.class.getDeclaredField(StringLookup.lookup(""));
            flingRunnableField.setAccessible(true);
            flingMethod = flingRunnableField.getType().getDeclaredMethod(StringLookup.lookup(""));
            flingMethod.setAccessible(true);
        } catch (Exception e) {
            flingMethod = null;
        }
        if (flingMethod != null) {
            try {
                // If the field holds null because no fling is running, invoke throws and the empty
                // catch hides it.
                Object obj = flingRunnableField.get(lv);
                flingMethod.invoke(obj);
            } catch (Exception e) {
            }
        }
    }

    public static void stopListFling(PLA_ListView lv) {
        try {
            // Same lookup as the ListView overload, but on the custom PLA_AbsListView base class.
            flingRunnableField = PLA_AbsListView.class.getDeclaredField(StringLookup.lookup(""));
            flingRunnableField.setAccessible(true);
            flingMethod = flingRunnableField.getType().getDeclaredMethod(StringLookup.lookup(""));
            flingMethod.setAccessible(true);
        } catch (Exception e) {
            flingMethod = null;
        }
        if (flingMethod != null) {
            try {
                Object obj = flingRunnableField.get(lv);
                flingMethod.invoke(obj);
            } catch (Exception e) {
            }
        }
    }

    public static Boolean isIntervalElapsed(long interval) {
        Boolean result = false;
        long curTime = System.currentTimeMillis();
        // Math.abs lets a clock that moved backwards still pass once the gap is large enough.
        // Example: interval 1000 and lastTime 5000 give false at 5800 with lastTime unchanged,
        // then true at 6200, which sets lastTime to 6200.
        long delta = Math.abs((curTime - lastTime));
        if (delta > interval) {
            lastTime = curTime;
            result = true;
        }
        return result;
    }

    public static String stripSpecialChars(String text) {
        String	 pattern = StringLookup.lookup("");
        String	 replacement = "";

        // The first pass deletes every match of one looked-up pattern. The second pass replaces
        // each match of another looked-up regex with a single space, because String.replaceAll
        // also treats its argument as a regex.
        text = Pattern.compile(pattern).matcher(text).replaceAll(
                replacement);
        pattern = StringLookup.lookup("");
        replacement = " ";

        text = text.replaceAll(pattern, replacement);

        return text;
    }

    public static String formatNumber(double number) {
        // NaN is formatted as "0". Whole values lose their decimal part, so 3.0 gives "3". Other
        // values are rounded half-up to two places, and doubleValue drops trailing zeros, so 1.5
        // gives "1.5" rather than "1.50". An infinite value reaches new BigDecimal, which throws
        // NumberFormatException.
        if (Double.isNaN(number)) {
            number = 0d;
        }
        if (number % 1 == 0) {
            return String.valueOf((long) number);
        }
        BigDecimal b = new BigDecimal(number);
        return String.valueOf(b.setScale(2, RoundingMode.HALF_UP).doubleValue());
    }

    public static String normalizeUrl(String url) {
        // A null or empty URL, or one that starts with neither looked-up prefix, is replaced by a
        // looked-up default. Any other URL is returned unchanged.
        if (TextUtils.isEmpty(url)||
                !(url.startsWith(StringLookup.lookup(""))||
                        url.startsWith(StringLookup.lookup("")))) {
            url = StringLookup.lookup("");
        }
        return url;
    }

    public static void setMargins2(View view, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left untouched without any error.
        // requestLayout is needed so the new margins take effect.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view
                    .getLayoutParams();
            p.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(StringLookup.lookup(""));
        // getRunningTasks(1) returns at most one task. If the list is empty, get(0) throws
        // IndexOutOfBoundsException.
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        RunningTaskInfo rti = runningTaskInfos.get(0);
        return rti.topActivity.getClassName();
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(StringLookup.lookup(""));
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isSameDay(java.util.Date today, java.util.Date otherDay) {

        if (today == null || otherDay == null) {
            return false;
        }

        // Both dates are read in the default time zone, and only year, month and day of month are
        // compared, so the time of day is ignored.
        Calendar otherCal = Calendar.getInstance();
        otherCal.setTime(otherDay);

        Calendar today1 = Calendar.getInstance();
        today1.setTime(today);

        if ((otherCal.get(Calendar.YEAR) == today1.get(Calendar.YEAR))
                && (otherCal.get(Calendar.MONTH) == today1.get(Calendar.MONTH))
                && (otherCal.get(Calendar.DATE) == today1.get(Calendar.DATE))) {
            return true;
        } else {
            return false;
        }
    }

    public static Date parseDate(String str, String format) {
        Date d = null;
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(format)) {
            // The format uses the default locale. Unparseable text is logged and returns null, as
            // does an empty string or format. An invalid pattern makes the constructor throw
            // IllegalArgumentException, which is not caught.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            try {
                d = sdf.parse(str);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    public static int compareDates(java.util.Date today, java.util.Date otherDay) {
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTime(today);
        Calendar otherCal = Calendar.getInstance();
        otherCal.setTime(otherDay);
        // Returns a negative number, zero or a positive number as today is before, equal to or
        // after otherDay, compared to the millisecond.
        return todayCal.compareTo(otherCal);
    }

    public static boolean isValidJson(String json) {
        try {
            // Null or empty input becomes "", which JSONObject rejects, so the result is false.
            // Only a JSON object counts: a top-level array also fails.
            new JSONObject(TextUtils.isEmpty(json) ? "" : json);
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public static String getFormattedString(Context ctx, Object[] object2format, int source) {
        String str = ctx.getResources().getString(source);
        // The array is passed as varargs, so each element fills one format specifier in turn.
        return String.format(str, object2format);
    }

    public static long computeLimit(Double ownerLimit) {
        // Example: ownerLimit 3.7 and a max of 50 give dstLimit 30, and 50 >= 30 returns 3. With a
        // max of 20, 20 < 30, so the long division 20 / 10 gives 2. A null ownerLimit throws on
        // unboxing, and currentUser must be non-null.
        long dstLimit = Long.parseLong(formatNumber(Math.floor(ownerLimit))) * 10;
        long ownerMaxLimit = Long.parseLong(formatNumber(Math.floor(MyApplication.currentUser.getMaxLimit() != null ?
                MyApplication.currentUser.getMaxLimit() : 0d)));
        if (ownerMaxLimit >= dstLimit) {
            return dstLimit / 10;
        } else {
            return Long.parseLong(formatNumber(Math.floor(Double.parseDouble(ownerMaxLimit / 10 + ""))));
        }
    }

    public static boolean isAboveMinimum(double limit) {
        if (limit == Double.NaN) {
            limit = 0;
        }
        // A null minimum counts as 0, and the test is strict, so a limit equal to the minimum
        // returns false.
        double minLimit = MyApplication.currentUser.getMinLimit() != null ?
                MyApplication.currentUser.getMinLimit() : 0d;
        return Double.compare(limit, minLimit) > 0;
    }

    public static boolean isAboveMaximum(double limit) {
        if (limit == Double.NaN) {
            limit = 0;
        }
        // A null maximum counts as 0, so any positive limit then counts as above the maximum.
        double maxLimit = MyApplication.currentUser.getMaxLimit() != null ?
                MyApplication.currentUser.getMaxLimit() : 0d;
        return Double.compare(limit, maxLimit) > 0;
    }

    public static String getIpAddress2(Context context) {
        String ip = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(StringLookup.lookup(""));
        // Mobile networks return the first non-loopback IPv4 address found on any interface, in
        // enumeration order. Wi-Fi reads the address from WifiInfo. Any other network type, no
        // connection or a swallowed exception leaves the result as "".
        NetworkInfo infos = connectivityManager.getActiveNetworkInfo();
        try {
            if (infos != null && infos.isConnected()) {
                if (infos.getType() == ConnectivityManager.TYPE_MOBILE) {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements();) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } else if (infos.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wifiManager = (WifiManager) context
                            .getSystemService(StringLookup.lookup(""));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ip = intToIp(wifiInfo.getIpAddress());
                }
            }
        } catch (SocketException ex) {

        } catch (Exception e) {

        }
        return ip;
    }

    private static String intToIp(int i)
    { // 得到字符串形式的ip地址
        StringBuilder sb = new StringBuilder();
        // The lowest byte becomes the first octet. Example: 0x0101A8C0 gives 192, 168, 1, 1,
        // joined by the looked-up separator.
        sb.append(i & 0xFF).append(StringLookup.lookup("")) ;
        sb.append((i >> 8) & 0xFF).append(StringLookup.lookup(""));
        sb.append((i >> 16) & 0xFF).append(StringLookup.lookup(""));
        sb.append((i >> 24) & 0xFF);
        return sb.toString();
    }

    public static int dpToPx(Context context, float dp) {
        final float scale =context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel: density 2.0 and 10.3dp give
        // 21.1, which becomes 21. A negative result is truncated toward zero, so -10dp at density
        // 2.0 gives -19.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same result as isPhoneNumber, like the other wrappers below, which give the same results as
     * dpToPx, setMargins2 and getFormattedString.
     */
    public static boolean isValidPhone(String phoneNumber) {
        return isPhoneNumber(phoneNumber);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static void setMargins(View view, int l, int t, int r, int b) {
        setMargins2(view, l, t, r, b);
    }

    public static String formatResString(Context ctx, Object[] object2format, int source) {
        return getFormattedString(ctx, object2format, source);
    }
}

/*
 * Holds one day of a sign-in log: a year, month, day, status and coin. It can tell whether that
 * day is today.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.Calendar;

public class SignLog {
    private int status;
    private int coin;
    private int year;
    private int month;
    private int day;

    /**
     * Compares against the current date in the default time zone. Calendar.MONTH counts from 0, so
     * 1 is added, which means month must be 1-based: a log for 5 March needs month 3. On 5 March
     * the check then gives 2 + 1 = 3 and matches.
     */
    public boolean isToday() {
        Calendar now = Calendar.getInstance();
        return year == now.get(Calendar.YEAR) && month == now.get(Calendar.MONTH) + 1
                && day == now.get(Calendar.DAY_OF_MONTH);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCoin() {
        return coin;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    // the log's "signed" is its status: 1 signed, 0 not
    public void setSigned(boolean signed) {
        this.status = signed ? 1 : 0;
    }
}

package cn.pelderix.meetoftuhao.bean;

public class SignLog {
    private boolean today;
    private int status;
    private int coin;
    private int year;
    private int month;
    private int day;

    public boolean isToday() {
        return today;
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

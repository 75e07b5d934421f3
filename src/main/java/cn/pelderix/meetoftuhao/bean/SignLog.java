package cn.pelderix.meetoftuhao.bean;

public class SignLog {
    private boolean today;
    private int status;
    private int coin;
    private int year;
    private int month;
    private int day;
    private boolean signed;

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

    public void setSigned(boolean signed) {
        this.signed = signed;
    }
}

/*
 * Holds the result of a sign-in: a status, a count, an amount, an image, a type, a message and two
 * date strings.
 */
package cn.pelderix.meetoftuhao.bean;

public class Sign {
    private int status;
    private int count;
    private String imageUrl;
    private int type;
    private double amount;
    private String message;
    /**
     * signDate and currentDate are Strings with setters only; nothing here compares or parses
     * them.
     */
    private String signDate;
    private String currentDate;

    public int getStatus() {
        return status;
    }

    // the reward is the amount parseSign sets, the days signed its count
    public double getReward() {
        return amount;
    }

    /**
     * getCount, getSignDays and getSignCount all read count, so one setCount call feeds all three.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSignDays() {
        return count;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The amount that getAmount and getReward both return.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMessage() {
        return message;
    }

    public int getSignCount() {
        return count;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }
}

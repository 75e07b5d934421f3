/*
 * A cash coupon held by a user. Only its id and value can be read back; the other fields can only
 * be set.
 */
package cn.pelderix.meetoftuhao.bean;

public class UserCashCoupon implements java.io.Serializable {
    private long id;
    private double money;
    private long expireTime;
    private String name;
    private int minAmount;
    private int status;
    private String description;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setAmount(int amount) {
        // Widens the int into the double money field, so setAmount(5) makes getMoney return 5.0.
        // This is money's only writer, so the value never has a fractional part.
        this.money = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }
}

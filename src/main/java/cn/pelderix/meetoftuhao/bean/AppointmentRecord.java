/*
 * Holds one appointment list entry: its id, the user shown on it, price, status, age, message,
 * read flag, favor count and a day count. Most accessors read or write their own field directly,
 * but setCreditFlag and getDateMessage forward to favorCount and message, so each of those fields
 * has two names. toString joins a subset of the fields with separator strings taken from
 * StringLookup.
 */
package cn.pelderix.meetoftuhao.bean;

import cn.pelderix.meetoftuhao.StringLookup;

/**
 * @Description: 约会列表项数据
 */
public class AppointmentRecord {
    private int appointmentId;//约会Id

    private User user;//约会上显示的用户信息

    private Double price;//约会价格

    private int status;//约会状态

    private int age;//年龄

    private AppointmentMessage message;

    private int readFlag;

    private Integer favorCount;

    private int days;


    public int getAge() {
        return age;
    }
    public void setAge(int age) {
        this.age = age;
    }

    public Integer getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(Integer favorCount) {
        this.favorCount = favorCount;
    }

    /**
     * Stores the credit flag in favorCount, so the value written here is what getFavorCount
     * returns; a later setFavorCount call overwrites it.
     */
    public void setCreditFlag(Integer creditFlag) {
        setFavorCount(creditFlag);
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public AppointmentMessage getMessage() {
        return message;
    }

    /**
     * Same result as getMessage.
     */
    public AppointmentMessage getDateMessage() {
        return getMessage();
    }

    public void setMessage(AppointmentMessage message) {
        this.message = message;
    }

    public int getAppointmentId() {
        return appointmentId;
    }
    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }
    public User getUser() {
        return user;
    }
    public void setUser(User user) {
        this.user = user;
    }
    public void setPrice(Double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Covers only id, user, price, status and message; age, readFlag, favorCount and days
        // never appear in the output.
        return StringLookup.get("") + appointmentId + StringLookup.get("") + user + StringLookup.get("") + price
                + StringLookup.get("") + status + StringLookup.get("") + message + StringLookup.get("");
    }
}

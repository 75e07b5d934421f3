/*
 * Carries one date theme's place data, pricing, want status and visitor list as plain fields with
 * getters and setters and no checks. Several fields can only be written here, such as phone,
 * placeId, price, description and the booked or paid flags. Others, namely category, updateTime
 * and wantCount, can be read but have no setter, so a fresh instance reports 0 for them. The
 * visitors list and the want-users list are one field, so setting either one sets both.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.ArrayList;
import java.util.List;

public class DateThemeDetail {
    /**
     * Boxed Double, so both coordinates are null until set, and unboxing them into a double
     * without a check throws NullPointerException.
     */
    private Double longitude;
    private Double latitude;
    private String address;
    private String name;
    private String imageUrl;
    private int category;
    private boolean wanted;
    /**
     * Held by reference: getSections returns this same list, so edits made through it change this
     * object. The field stays null until setSections is called.
     */
    private ArrayList<LongContentSection> sections;
    private long updateTime;
    /**
     * Kept apart from visitors: nothing here keeps wantCount equal to that list's size or changes
     * it when wanted flips.
     */
    private long wantCount;
    private String phone;
    private Long placeId;
    private String price;
    private String description;
    /**
     * Whole-number prices kept beside the String price; none of the three is derived from another.
     */
    private int doublePrice;
    private int alonePrice;
    private long userId;
    private double distance;
    private boolean favorite;
    private boolean booked;
    private boolean paid;
    private long time;
    private List<User> visitors;

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCategory() {
        return category;
    }

    public boolean isWanted() {
        return wanted;
    }

    public void setWanted(boolean wanted) {
        this.wanted = wanted;
    }

    public ArrayList<LongContentSection> getSections() {
        return sections;
    }

    public void setSections(ArrayList<LongContentSection> sections) {
        this.sections = sections;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    // the users who want to go are the visitors parseDateThemeDetail sets
    public List<User> getWantUsers() {
        return visitors;
    }

    public long getWantCount() {
        return wantCount;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoublePrice(int doublePrice) {
        this.doublePrice = doublePrice;
    }

    public void setAlonePrice(int alonePrice) {
        this.alonePrice = alonePrice;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setVisitors(List<User> visitors) {
        this.visitors = visitors;
    }
}

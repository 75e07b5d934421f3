/*
 * Describes a popular place with its host user, image, text, prices and the users who want to go.
 * Several names share fields: setUsers, setVisitors, getUsers and getWantGoUsers all use
 * wantGoUsers. getUserCount and getWantGoCount read userCount, isSignedUp and isWantGo read
 * signedUp, and getTitle reads name. Price, address, distance and checked can only be written
 * here. priceInfo, timeInfo, ruleInfo, city and description have getters but no setters.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class HotPlace {
    private long id;
    private String priceInfo;
    private String timeInfo;
    private String ruleInfo;
    private boolean signedUp;
    /**
     * Held apart from wantGoUsers: setting a list of 3 users leaves a count of 10 at 10, because
     * the two are set independently.
     */
    private int userCount;
    private User user;
    private String imageUrl;
    private String city;
    private String description;
    private List<User> wantGoUsers;
    private String name;
    private String price;
    private String address;
    /**
     * Int prices stored next to the String price, each set on its own.
     */
    private int doublePrice;
    private int alonePrice;
    private double distance;
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public String getRuleInfo() {
        return ruleInfo;
    }

    public boolean isSignedUp() {
        return signedUp;
    }

    public void setSignedUp(boolean signedUp) {
        this.signedUp = signedUp;
    }

    public List<User> getUsers() {
        return wantGoUsers;
    }

    public void setUsers(List<User> users) {
        this.wantGoUsers = users;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<User> getWantGoUsers() {
        return wantGoUsers;
    }

    public int getWantGoCount() {
        return userCount;
    }

    /**
     * Reads the same flag as isSignedUp, so setSignedUp(true) makes this return true.
     */
    public boolean isWantGo() {
        return signedUp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDoublePrice(int doublePrice) {
        this.doublePrice = doublePrice;
    }

    public void setAlonePrice(int alonePrice) {
        this.alonePrice = alonePrice;
    }

    // the users who went there are the ones HotPlaceAdapter shows as wanting to go
    public void setVisitors(List<User> visitors) {
        this.wantGoUsers = visitors;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

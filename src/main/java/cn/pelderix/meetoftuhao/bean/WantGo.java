/*
 * Holds one want-to-go entry: id, name, title, image, owner avatar and id, a price as text, an
 * address, and two integer prices. getArea returns the address and getImage returns the image
 * address. The title, avatar, owner id and all three prices are only written through their
 * setters.
 */
package cn.pelderix.meetoftuhao.bean;

public class WantGo {
    private String name;
    private long id;
    private String title;
    private String imageUrl;
    private String avatar;
    private long userId;
    /**
     * The price is kept as text while alonePrice and doublePrice are ints; no conversion happens
     * between them.
     */
    private String price;
    private String address;
    private int alonePrice;
    private int doublePrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return address;
    }

    public String getImage() {
        return imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlonePrice(int alonePrice) {
        this.alonePrice = alonePrice;
    }

    public void setDoublePrice(int doublePrice) {
        this.doublePrice = doublePrice;
    }
}

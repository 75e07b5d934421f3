/*
 * Describes a mall item or owned good, with several parallel prices, gender flags, stock and sales
 * numbers, and an owner. It is Serializable with a fixed version number. Some getters are aliases:
 * getMoneyPrice and getCoinPrice both read coinPrice, getCreditPrice and getFcoinPrice both read
 * fcoinPrice, and getType, getTypeId and getKey all read type. Many setters write fields that have
 * no getter. A few prices have a getter but no setter, so they read 0 on a new instance.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Goods implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Public flag with no accessor, changed directly by callers and serialized like the other
     * fields.
     */
    public boolean selected;
    private long id;
    private String name;
    private String imageUrl;
    /**
     * Each price is its own field, with no conversion between them. vipPrice is a whole number,
     * and discount is boxed and stays null until set.
     */
    private double goldPrice;
    private double price;
    private double salePrice;
    private String image;
    private String description;
    private double coinPrice;
    private double fcoinPrice;
    /**
     * Int flags with getters only; the class gives them no meaning beyond the stored number.
     */
    private int manFlag;
    private int womanFlag;
    /**
     * Boxed and without a setter here, so getTagType returns null on a new instance.
     */
    private Integer tagType;
    private long recordId;
    private double cashPrice;
    private int type;
    /**
     * state and status are different fields: getState and setState use state, while setStatus
     * writes status, which nothing here reads.
     */
    private int state;
    private int priceType;
    private int bonus;
    private int vipPrice;
    private int sales;
    private int duration;
    private Double discount;
    private String icon;
    private int stock;
    private int kind;
    private double originalPrice;
    private int times;
    private int amount;
    private int secondAmount;
    private int iconType;
    private Integer vipLevel;
    private long ownerId;
    /**
     * Read back through getQuantity, and setCount is its only writer.
     */
    private int count;
    private int sort;
    private int soldCount;
    private int status;
    private int limit;
    private int category;
    private User user;
    private String productCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public double getGoldPrice() {
        return goldPrice;
    }

    // the mall charges the credit price it shows as the fcoin price, and the coin price from the balance
    public double getCreditPrice() {
        return fcoinPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the same field as getCoinPrice; there is no separate money price.
     */
    public double getMoneyPrice() {
        return coinPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCoinPrice() {
        return coinPrice;
    }

    public void setCoinPrice(double coinPrice) {
        this.coinPrice = coinPrice;
    }

    public double getFcoinPrice() {
        return fcoinPrice;
    }

    public int getManFlag() {
        return manFlag;
    }

    public int getWomanFlag() {
        return womanFlag;
    }

    public Integer getTagType() {
        return tagType;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public double getCashPrice() {
        return cashPrice;
    }

    // the number the user owns: parsePersonalHome sets it as count
    public int getQuantity() {
        return count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    // the user's goods map is keyed by type (parsePersonalHome); parseUser2 keys it by getKey, GiftActivity by getTypeId
    public int getTypeId() {
        return type;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    /**
     * Boxes type for use as a map key, so type 3 gives Integer 3. That equals, and hashes the same
     * as, an int 3 from getTypeId once autoboxed, so both reach one entry. Compare results with
     * equals, since Integer.valueOf caches only values from -128 to 127.
     */
    public Integer getKey() {
        return Integer.valueOf(type);
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setSecondAmount(int secondAmount) {
        this.secondAmount = secondAmount;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getProductCode() {
        return productCode;
    }
}

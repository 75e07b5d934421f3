/*
 * Describes one VIP package: name, current and original price, length in months and days, an
 * auto-renew value, display texts, icon, background, tag, type, recommended value and sort order.
 * Every field is filled through its setter. Some fields are read back only through getters named
 * for a display role, so a field's setter name and getter name can differ.
 */
package cn.pelderix.meetoftuhao.bean;

public class VipTag {
    private String name;
    /**
     * Prices are doubles, so arithmetic on them can pick up binary rounding; nothing here rounds
     * or formats them.
     */
    private double price;
    private long id;
    /**
     * Stored as an int and returned raw by getAutoRenew, so callers compare the number themselves.
     */
    private int autoRenew;
    private int months;
    private double originalPrice;
    private String title;
    private int days;
    private String description;
    private String tag;
    private String icon;
    private String background;
    private String payLabel;
    private int type;
    /**
     * Returned unchanged by getLabelState, so the caller decides which numbers count as
     * recommended.
     */
    private int recommended;
    private int sort;
    private String subtitle;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * No conversion happens here; the value is exactly what was passed to the field.
     */
    public int getAutoRenew() {
        return autoRenew;
    }

    // the adapter's names for what parseVip sets: the title, description and subtitle, whether the package is
    // recommended (its labels shown), the pay label under its button, its tag and its type (the label's picture)
    public String getTypeDesc() {
        return title;
    }

    public String getDesc() {
        return description;
    }

    public String getUnivalent() {
        return subtitle;
    }

    public int getLabelState() {
        return recommended;
    }

    public String getBuyText() {
        return payLabel;
    }

    public String getLabelText() {
        return tag;
    }

    public int getLabelType() {
        return type;
    }

    /**
     * months and days are stored separately; nothing here derives one from the other, so a caller
     * that sets only one leaves the other at 0.
     */
    public void setMonths(int months) {
        this.months = months;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setPayLabel(String payLabel) {
        this.payLabel = payLabel;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

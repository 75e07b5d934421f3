/*
 * Holds one payment option for the pay screens: a price, name, label, colour, description, id and
 * flags, plus the date, account and target ids it applies to. Several getters are aliases over one
 * field, so a value set under one name reads back under another. It is Serializable with
 * serialVersionUID 1.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PayTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean selected;
    private String source;
    /**
     * Kept as a String. setPrice(String), setPrice(long) and setIcon all write this field, so the
     * last of them called decides what both getPrice and getIcon return.
     */
    private String price;
    private Long recordId;
    private String label;
    private Integer sortOrder;
    private String name;
    /**
     * Boxed, so isPrepaidShown returns null until the field is filled. Using it directly in a
     * condition would unbox null and throw NullPointerException.
     */
    private Boolean prepaidShown;
    private String activityDesc;
    private String color;
    /**
     * autoRenew is also a boxed Boolean and is only set here, never read.
     */
    private Boolean autoRenew;
    private long id;
    private String description;
    private int type;
    private String dateId;
    private String accid;
    private String targetId;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // the coin count a silver-coin tag shows is its name (parsePayTags sets it there)
    public String getCoinCount() {
        return name;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    // one id under three names: id (parsePayTags), tagId (the pay screens), cardId (GainFcionActivity)
    public long getCardId() {
        return id;
    }

    public Long getRecordId() {
        return recordId;
    }

    // the limit note is the tag's description (parsePayTags sets it there)
    public String getLimitText() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Boxed, so a tag with no sort order returns null here rather than 0.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    // the price under the pay screens' name: VipActivity sets it as icon, PayTagAdapter shows it as the price
    public String getIcon() {
        return price;
    }

    public void setIcon(String icon) {
        this.price = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isPrepaidShown() {
        return prepaidShown;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public long getTagId() {
        return id;
    }

    public void setTagId(long tagId) {
        this.id = tagId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setAutoRenew(Boolean autoRenew) {
        this.autoRenew = autoRenew;
    }

    /**
     * Writes the same id as setTagId, so either setter changes getTagId and getCardId.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Converts with String.valueOf, so a price of 1200 is stored as "1200" and read back as that
     * string by getPrice and getIcon.
     */
    public void setPrice(long price) {
        this.price = String.valueOf(price);
    }
}

package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PayTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean selected;
    private String coinCount;
    private String source;
    private String price;
    private long cardId;
    private Long recordId;
    private String limitText;
    private String label;
    private Integer sortOrder;
    private String icon;
    private String name;
    private Boolean prepaidShown;
    private String activityDesc;
    private long tagId;
    private String color;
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

    public String getCoinCount() {
        return coinCount;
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

    public long getCardId() {
        return cardId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public String getLimitText() {
        return limitText;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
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

    public void setPrice(long price) {
        this.price = String.valueOf(price);
    }
}

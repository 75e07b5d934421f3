/*
 * A payment option built on PayGroup: the constructor fills the inherited type, title and icon and
 * adds a platform string. setNote writes the inherited tips field, and setExtra appends to
 * children and returns this, so calls can be chained and repeated calls add several extras.
 */
package cn.pelderix.meetoftuhao.module.pay.bean;

import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;

public class PayItem extends PayGroup {
    public String platform;

    public PayItem(int type, String title, int iconRes, String platform) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
        this.platform = platform;
    }

    public void setNote(String note) {
        this.tips = note;
    }

    public PayItem setExtra(PayItemExtra extra) {
        children.add(extra);
        return this;
    }
}

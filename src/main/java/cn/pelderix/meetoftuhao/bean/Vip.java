/*
 * Bundles lists of VipTag packages, Privileges and PhoneBillName entries with one UserCashCoupon.
 * The getters return the stored lists themselves, so a caller that changes a returned list also
 * changes what this object holds.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.ArrayList;
import java.util.List;

public class Vip {
    /**
     * items and vipTags hold the same element type but are separate fields: setVipTags never
     * touches items, and this class has no setter for items.
     */
    private List<VipTag> items;
    private ArrayList<VipTag> vipTags;
    private ArrayList<Privileges> privileges;
    private ArrayList<PhoneBillName> phoneBillNames;
    private UserCashCoupon cashCoupon;

    public List<VipTag> getItems() {
        return items;
    }

    public ArrayList<VipTag> getVipTags() {
        return vipTags;
    }

    public void setVipTags(ArrayList<VipTag> vipTags) {
        this.vipTags = vipTags;
    }

    public ArrayList<Privileges> getPrivileges() {
        return privileges;
    }

    public UserCashCoupon getCashCoupon() {
        return cashCoupon;
    }

    public void setPrivileges(ArrayList<Privileges> privileges) {
        this.privileges = privileges;
    }

    public void setPhoneBillNames(ArrayList<PhoneBillName> phoneBillNames) {
        this.phoneBillNames = phoneBillNames;
    }

    public void setCashCoupon(UserCashCoupon cashCoupon) {
        this.cashCoupon = cashCoupon;
    }
}

/*
 * Plain holder for a payment group's type, title, icon, tips and extras. children starts as an
 * empty list and is never null unless a caller reassigns it.
 */
package cn.pelderix.meetoftuhao.module.pay.model;

import cn.pelderix.meetoftuhao.module.pay.bean.PayItemExtra;
import java.util.ArrayList;
import java.util.List;

public class PayGroup {
    public int type;
    public String title;
    public int iconRes;
    public String tips;
    public List<PayItemExtra> children = new ArrayList<PayItemExtra>();
}

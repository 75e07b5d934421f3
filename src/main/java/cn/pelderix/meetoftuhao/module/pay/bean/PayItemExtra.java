package cn.pelderix.meetoftuhao.module.pay.bean;

public class PayItemExtra {
    /**
     * The only data an extra carries; PayItem appends extras to its inherited children list.
     */
    public int type;

    public PayItemExtra(int type) {
        this.type = type;
    }
}

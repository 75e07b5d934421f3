/*
 * Holds the goods-list target that a grid tap stores: the kind, a title and an id parameter.
 */
package cn.pelderix.meetoftuhao.module.mall.bean;

public class JumpMall {
    public int type;
    public String title;
    public Long param;

    public JumpMall(int type, String title, Long param) {
        this.type = type;
        this.title = title;
        this.param = param;
    }
}

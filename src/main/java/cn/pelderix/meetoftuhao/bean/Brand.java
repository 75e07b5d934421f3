package cn.pelderix.meetoftuhao.bean;

public class Brand {
    private String name;
    private String logo;

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}

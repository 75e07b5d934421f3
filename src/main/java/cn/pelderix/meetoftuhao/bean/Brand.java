/*
 * Brand entry with a name, logo and numeric id; id is a primitive long and reads 0 until setId
 * runs.
 */
package cn.pelderix.meetoftuhao.bean;

public class Brand {
    private String name;
    private String logo;
    private long id;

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

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}

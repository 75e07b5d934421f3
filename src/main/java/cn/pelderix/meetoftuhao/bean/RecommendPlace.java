/*
 * Holds one recommended place: its id, name, coordinates, address, picture URL, price, area and
 * the id of the user it belongs to.
 */
package cn.pelderix.meetoftuhao.bean;

public class RecommendPlace {
    private long id;
    private String name;
    /**
     * Latitude and longitude are boxed Doubles, so a place without coordinates returns null from
     * their getters rather than 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String address;
    private String picUrl;
    /**
     * The price is kept as a String, stored as given and never parsed here.
     */
    private String price;
    private long userId;
    private String area;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Writes picUrl, the field getPicUrl returns; the setter and getter use different names for
     * the same value.
     */
    public void setImageUrl(String imageUrl) {
        this.picUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setArea(String area) {
        this.area = area;
    }
}

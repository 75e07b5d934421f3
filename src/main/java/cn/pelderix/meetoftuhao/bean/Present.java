/*
 * Holds one gift option: an int id, price and count, a name, two image fields, a type and a
 * selected flag. imageUrl and image are separate fields; getImageUrl reads the first and getImage
 * the second.
 */
package cn.pelderix.meetoftuhao.bean;

public class Present {
    private int price;
    private int id;
    private String name;
    private String imageUrl;
    private int count;
    private boolean selected;
    /**
     * Read by getImage but with no setter here; setImageUrl writes imageUrl and never this field.
     */
    private String image;
    private int type;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this Present. Clearing the flag on other options is left to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }
}

/*
 * Holds one section of long content: its text and an optional image with a width and height. It is
 * Serializable, with a fixed serialVersionUID of 1.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class LongContentSection implements Serializable {
    private static final long serialVersionUID = 1L;

    private String text;
    private String imageUrl;
    private double imageWidth;
    private double imageHeight;

    /**
     * Returns the same text field as getText, so the two getters always agree.
     */
    public String getContent() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Takes a boxed Double and unboxes it into the primitive imageHeight, so a null argument
     * throws NullPointerException. It writes the same field as setImageHeight.
     */
    public void setHeight(Double height) {
        this.imageHeight = height;
    }

    /**
     * Unboxes into imageWidth like setHeight does, so a null width throws NullPointerException; it
     * shares its field with setImageWidth.
     */
    public void setWidth(Double width) {
        this.imageWidth = width;
    }
}

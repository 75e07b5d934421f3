/*
 * Holds body measurements as boxed Doubles next to a primitive rate. Only rate can be read back,
 * since the measurements have setters but no getters.
 */
package cn.pelderix.meetoftuhao.bean;

public class Metrics {
    private double rate;
    /**
     * The measurement fields are boxed, so an unset one stays null rather than 0.
     */
    private Double height;
    private Double weight;
    private Double bust;
    private Double waist;
    private Double hip;
    private Double shoeSize;

    public double getRate() {
        return rate;
    }

    /**
     * rate is a primitive double, so it reads as 0.0 until set.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public void setBust(Double bust) {
        this.bust = bust;
    }

    public void setWaist(Double waist) {
        this.waist = waist;
    }

    public void setHip(Double hip) {
        this.hip = hip;
    }

    public void setShoeSize(Double shoeSize) {
        this.shoeSize = shoeSize;
    }
}

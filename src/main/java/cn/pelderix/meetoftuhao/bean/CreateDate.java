/*
 * Serializable form of a new date being created, with public fields written directly: content,
 * place and coordinates, fee and payment, limits, time and coin amounts. setLocation holds the
 * only logic, turning coordinate text into doubles.
 */
package cn.pelderix.meetoftuhao.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class CreateDate implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String content;
    public String address;
    public String cityId;
    public double fee;
    public int payType;
    public int genderLimit;
    public int peopleCount;
    public String remark;
    public String contact;
    public int duration;
    public String placeName;
    public String placeAddress;
    /**
     * -1.0 on both coordinates marks no location; it is set at construction and again by
     * setLocation on empty text.
     */
    public double latitude = -1.0;
    public double longitude = -1.0;
    public long placeId;
    public int dateType;
    public String theme;
    public int timeType;
    public String time;
    public String dateTypeName;
    public int byCar;
    public String bizGroup;
    public String bizId;
    public String picUrl;
    public double payCoin;
    public double deductibleCoin;

    // 坐标以文字传来, 空时保留 -1.0 (不上传)
    public void setLocation(String lat, String lng) {
        // TextUtils.isEmpty treats null and "" alike; other text goes to Double.parseDouble, so
        // "31.23" gives 31.23. Text that is not a number throws NumberFormatException, and if the
        // latitude throws, longitude is left unchanged.
        latitude = TextUtils.isEmpty(lat) ? -1.0 : Double.parseDouble(lat);
        longitude = TextUtils.isEmpty(lng) ? -1.0 : Double.parseDouble(lng);
    }
}

// Stand-in for the Tencent location SDK's fix com.tencent.a.a.c (TencentLocation); not the real library.
package com.tencent.a.a;

public class c {
    private final double latitude;
    private final double longitude;
    private final String address;
    private final String province;
    private final String city;
    private final String district;

    c(double latitude, double longitude, String address, String province, String city, String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    /** Latitude. */
    public double b() {
        return latitude;
    }

    /** Longitude. */
    public double c() {
        return longitude;
    }

    /** Address. */
    public String e() {
        return address;
    }

    /** Province. */
    public String f() {
        return province;
    }

    /** City. */
    public String g() {
        return city;
    }

    /** District. */
    public String h() {
        return district;
    }
}

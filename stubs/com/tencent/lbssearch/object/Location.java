// Stand-in for the Tencent search SDK's com.tencent.lbssearch.object.Location (a point in degrees); not the real library.
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location lat(float lat) {
        this.lat = lat;
        return this;
    }

    public Location lng(float lng) {
        this.lng = lng;
        return this;
    }
}

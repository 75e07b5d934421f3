// Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.LatLng (a point in degrees); not the real library.
package com.tencent.mapsdk.raster.model;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

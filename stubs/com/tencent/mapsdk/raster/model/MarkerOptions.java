// Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.MarkerOptions; not the real library.
// The stand-in map draws each marker as a dot centred on its point, so icon and anchor change nothing.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}

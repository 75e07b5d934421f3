// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.TencentMap; not the real library.
// Keeps the camera (centre and zoom level) and the markers of its MapView, which it redraws on each change.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final MapView view;
    final List<Marker> markers = new ArrayList<>();
    LatLng center = new LatLng(39.90923, 116.397428);
    int zoom = 11;

    TencentMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        view.postInvalidate();
    }

    /** Moves the camera to the point (the stand-in does not animate). */
    public void animateTo(LatLng center) {
        setCenter(center);
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        view.postInvalidate();
    }
}

// Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.Marker; not the real library.
// Keeps its point, title and whether its info window (the title) shows; each change redraws the map view
// that holds it. A marker added with both a point and a title is told to the search stand-in's PlaceBook.
package com.tencent.mapsdk.raster.model;

import android.view.View;

import com.tencent.lbssearch.PlaceBook;

public class Marker {
    private final View mapView;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        this.position = options.position;
        this.title = options.title;
        if (position != null) {
            PlaceBook.remember(title, position.getLatitude(), position.getLongitude());
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }

    public void setTitle(String title) {
        this.title = title;
        mapView.postInvalidate();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        mapView.postInvalidate();
    }
}

// Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.BitmapDescriptor (a marker icon); not the real library.
// The stand-in map draws every marker as a dot, so an icon holds nothing.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}

// Stand-in for the Tencent map SDK's com.tencent.mapsdk.raster.model.BitmapDescriptorFactory; not the real library.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }
}

// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.UiSettings; not the real library.
// Keeps the settings; the stand-in map draws no scale bar and takes no gestures.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    private int scaleViewPosition;
    private boolean zoomGesturesEnabled;

    public void setScaleViewPosition(int position) {
        this.scaleViewPosition = position;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
    }
}

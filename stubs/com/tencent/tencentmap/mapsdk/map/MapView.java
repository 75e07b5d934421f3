// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.MapView; not the real library.
// A plain android View with no map tiles: it draws a blank ground and each marker of its TencentMap as a dot,
// placed by Web Mercator projection around the camera centre at the zoom level, with the title beside a marker
// whose info window shows.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;

public class MapView extends View {
    private final TencentMap map = new TencentMap(this);
    private final UiSettings uiSettings = new UiSettings();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(238, 234, 226));
        double worldSize = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
        double[] centre = project(map.center, worldSize);
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            double[] point = project(marker.getPosition(), worldSize);
            float x = (float) (getWidth() / 2.0 + point[0] - centre[0]);
            float y = (float) (getHeight() / 2.0 + point[1] - centre[1]);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y, radius, paint);
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + radius * 1.5f, y, paint);
            }
        }
    }

    private static double[] project(LatLng point, double worldSize) {
        double sin = Math.sin(Math.toRadians(point.getLatitude()));
        double x = (point.getLongitude() + 180) / 360 * worldSize;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        return new double[]{x, y};
    }
}

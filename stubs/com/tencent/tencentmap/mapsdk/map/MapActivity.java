// Stand-in for the Tencent map SDK's com.tencent.tencentmap.mapsdk.map.MapActivity (base activity of a screen
// holding a MapView); not the real library. The stand-in map needs no lifecycle care, so it is a plain Activity.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}

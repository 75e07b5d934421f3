// Stand-in for the Tencent location SDK's manager com.tencent.a.a.e (TencentLocationManager); not the real library.
// There is no positioning: the device's position is a setting, the SharedPreferences file "tencent_location"
// of the app, with the string keys "lat" and "lng" (decimal degrees) and, optional, "address", "province",
// "city" and "district". A test or a developer writes them, e.g.
//     context.getSharedPreferences("tencent_location", Context.MODE_PRIVATE).edit()
//             .putString("lat", "39.9042").putString("lng", "116.4074").putString("city", "...").apply();
// A request is answered on the main thread through the listener: error 0 with that position, or error 404 when
// no position is set. With an interval above 0 the answer repeats at that interval until a(listener) removes it.
package com.tencent.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class e {
    private static final String PREFS_NAME = "tencent_location";
    private static final int ERROR_UNKNOWN = 404;

    private static e instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<d, Runnable> requests = new HashMap<>();

    private e(Context context) {
        this.context = context;
    }

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Starts answering the listener; returns 0 (accepted). */
    public int a(final g request, final d listener) {
        a(listener);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (request.interval > 0) {
                    handler.postDelayed(this, request.interval);
                } else {
                    requests.remove(listener);
                }
                c fix = readFix(request.level);
                if (fix != null) {
                    listener.a(fix, 0, "OK");
                } else {
                    listener.a((c) null, ERROR_UNKNOWN, "no position set in " + PREFS_NAME);
                }
            }
        };
        requests.put(listener, answer);
        handler.post(answer);
        // The real manager can refuse a request with a nonzero code, for example when the key or
        // the manifest setup is wrong; this stub checks nothing and always answers 0.
        return 0;
    }

    /** Stops the updates for this listener. */
    public void a(d listener) {
        Runnable answer = requests.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }

    private c readFix(int level) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            double lat = Double.parseDouble(prefs.getString("lat", ""));
            double lng = Double.parseDouble(prefs.getString("lng", ""));
            boolean named = level >= g.REQUEST_LEVEL_NAME;
            boolean admin = level >= g.REQUEST_LEVEL_ADMIN_AREA;
            return new c(lat, lng, named ? prefs.getString("address", "") : null,
                    admin ? prefs.getString("province", "") : null,
                    admin ? prefs.getString("city", "") : null,
                    admin ? prefs.getString("district", "") : null);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

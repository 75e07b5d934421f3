// Stand-in for the Tencent search SDK's com.tencent.lbssearch.TencentSearch; not the real library.
// No server is asked. Search and reverse geocoding answer, on the main thread, from the places the app itself
// has given: the titled markers it put on a map (PlaceBook) and the device position of the location stand-in's
// setting (SharedPreferences "tencent_location": lat, lng, address, province, city, district).
// search: places whose title or address holds the keyword (an empty keyword takes all), inside a Nearby circle
// (nearest first) or, for a Region, whose address names it or is unknown; then the asked page.
// geo2address: the address of the nearest known place within 200 m, else onFailure with status 404.
package com.tencent.lbssearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    private static final double GEOCODE_RANGE_METRES = 200;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        this.context = context;
    }

    public void search(final SearchParam param, final HttpResponseListener listener) {
        List<SearchResultData> found = new ArrayList<>();
        for (SearchResultData place : knownPlaces()) {
            if (matchesKeyword(place, param.keyword) && inside(place, param.boundary)) {
                found.add(place);
            }
        }
        if (param.boundary instanceof SearchParam.Nearby) {
            final Location centre = ((SearchParam.Nearby) param.boundary).point;
            Collections.sort(found, new Comparator<SearchResultData>() {
                @Override
                public int compare(SearchResultData a, SearchResultData b) {
                    return Double.compare(distance(centre, a.location), distance(centre, b.location));
                }
            });
        }
        int size = param.pageSize > 0 ? param.pageSize : 10;
        int from = Math.max(param.pageIndex - 1, 0) * size;
        final SearchResultObject result = new SearchResultObject();
        for (int i = from; i < found.size() && i < from + size; i++) {
            result.data.add(found.get(i));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, new Header[0], result);
            }
        });
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        SearchResultData nearest = null;
        for (SearchResultData place : knownPlaces()) {
            double metres = distance(param.location, place.location);
            if (metres <= GEOCODE_RANGE_METRES
                    && (nearest == null || metres < distance(param.location, nearest.location))) {
                nearest = place;
            }
        }
        // A point with no known place within 200 m fails here with 404; the real SDK sends the
        // point to Tencent's reverse geocoding web service rather than looking only at places this
        // device has recorded.
        if (nearest == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(404, new Header[0], "no known address near this point", null);
                }
            });
            return;
        }
        final Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.result = new Geo2AddressResultObject.ReverseAddressResult();
        result.result.address = nearest.address.length() > 0 ? nearest.address : nearest.title;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, new Header[0], result);
            }
        });
    }

    private List<SearchResultData> knownPlaces() {
        List<SearchResultData> places = PlaceBook.all();
        SharedPreferences device = context.getSharedPreferences("tencent_location", Context.MODE_PRIVATE);
        try {
            SearchResultData here = new SearchResultData();
            here.location = new Location().lat(Float.parseFloat(device.getString("lat", "")))
                    .lng(Float.parseFloat(device.getString("lng", "")));
            here.address = device.getString("province", "") + device.getString("city", "")
                    + device.getString("district", "") + device.getString("address", "");
            here.title = device.getString("address", "").length() > 0 ? device.getString("address", "") : here.address;
            if (here.title.length() > 0) {
                places.add(here);
            }
        } catch (NumberFormatException e) {
            // no device position set
        }
        return places;
    }

    private static boolean matchesKeyword(SearchResultData place, String keyword) {
        return keyword == null || keyword.length() == 0
                || place.title.contains(keyword) || place.address.contains(keyword);
    }

    private static boolean inside(SearchResultData place, SearchParam.Boundary boundary) {
        if (boundary instanceof SearchParam.Nearby) {
            SearchParam.Nearby nearby = (SearchParam.Nearby) boundary;
            return nearby.point != null && distance(nearby.point, place.location) <= nearby.radius;
        }
        if (boundary instanceof SearchParam.Region) {
            String region = ((SearchParam.Region) boundary).poi;
            return region == null || place.address.length() == 0 || place.address.contains(region);
        }
        return true;
    }

    /** Great-circle distance in metres. */
    private static double distance(Location a, Location b) {
        double lat1 = Math.toRadians(a.lat), lat2 = Math.toRadians(b.lat);
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

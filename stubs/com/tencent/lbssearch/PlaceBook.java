// Part of the Tencent search stand-in (no such class in the real SDK); not the real library.
// The places this device knows, which TencentSearch answers from: every marker the app adds to a map with a
// point and a title (the map stand-in tells this book), kept in memory for the life of the process.
package com.tencent.lbssearch;

import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import java.util.ArrayList;
import java.util.List;

public class PlaceBook {
    private static final List<SearchResultData> places = new ArrayList<>();

    public static synchronized void remember(String title, double lat, double lng) {
        if (title == null || title.length() == 0) {
            return;
        }
        for (SearchResultData place : places) {
            if (title.equals(place.title) && place.location.lat == (float) lat && place.location.lng == (float) lng) {
                return;
            }
        }
        SearchResultData place = new SearchResultData();
        place.title = title;
        place.address = "";
        place.location = new Location().lat((float) lat).lng((float) lng);
        places.add(place);
    }

    static synchronized List<SearchResultData> all() {
        return new ArrayList<>(places);
    }
}

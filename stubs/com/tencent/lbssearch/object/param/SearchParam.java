// Stand-in for the Tencent search SDK's com.tencent.lbssearch.object.param.SearchParam (place search query); not the real library.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class SearchParam {
    // The fields are read by the stand-in's TencentSearch.
    public String keyword;
    public Boundary boundary;
    public int pageIndex = 1;
    public int pageSize = 10;

    /** Where to search: a Region (by name) or a Nearby circle. */
    public interface Boundary {
    }

    public static class Region implements Boundary {
        public String poi;

        public Region poi(String poi) {
            this.poi = poi;
            return this;
        }
    }

    public static class Nearby implements Boundary {
        public Location point;
        public int radius;

        public Nearby point(Location point) {
            this.point = point;
            return this;
        }

        /** Radius in metres. */
        public Nearby r(int radius) {
            this.radius = radius;
            return this;
        }
    }

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Boundary boundary) {
        this.boundary = boundary;
        return this;
    }

    /** Page number, from 1. */
    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /** Results per page; 0 or less keeps the default of 10. */
    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}

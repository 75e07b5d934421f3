// Stand-in for the Tencent search SDK's com.tencent.lbssearch.object.param.Geo2AddressParam (reverse geocoding query); not the real library.
package com.tencent.lbssearch.object.param;

import com.tencent.lbssearch.object.Location;

public class Geo2AddressParam {
    // Read by the stand-in's TencentSearch.
    public Location location;

    public Geo2AddressParam location(Location location) {
        this.location = location;
        return this;
    }
}

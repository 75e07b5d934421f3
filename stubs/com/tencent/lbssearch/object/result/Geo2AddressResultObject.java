// Stand-in for the Tencent search SDK's com.tencent.lbssearch.object.result.Geo2AddressResultObject (reverse geocoding answer); not the real library.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
    }
}
